/*
 * Defines a seven-table SQLite schema and connects it to Room. createOpenHelper wraps a
 * RoomOpenHelper delegate that creates, drops, validates and opens those tables, then passes the
 * resulting configuration to the factory supplied by the DatabaseConfiguration. The same seven
 * table names appear in createAllTables, dropAllTables, validateMigration and
 * createInvalidationTracker, so the four lists must change together. Each DAO getter builds one
 * instance bound to this database the first time it is asked and caches it in a volatile field, so
 * later callers share that instance.
 */
package so.plotline.insights.Database

import app.storage.AttributeDao
import app.storage.AttributeDaoImpl
import app.storage.EventDao
import app.storage.EventDaoImpl
import app.storage.FeatureFlagDao
import app.storage.FeatureFlagDaoImpl
import app.storage.InitDataDao
import app.storage.InitDataDaoImpl
import app.storage.StoredEventDao
import app.storage.StoredEventDaoImpl
import app.storage.StoryViewDao
import app.storage.StoryViewDaoImpl
import app.storage.WidgetDao
import app.storage.WidgetDataDao
import java.util.Objects
import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenHelper
import androidx.room.util.DBUtil
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

/**
 * The DAO getters all synchronize on this instance, so outside code that locks the database object
 * can hold up the first creation of a DAO.
 */
class UserDatabase_Impl : UserDatabase() {
    @Volatile
    @JvmField
    var _initDataDao: InitDataDaoImpl? = null
    @Volatile
    @JvmField
    var _storyViewDao: StoryViewDaoImpl? = null
    @Volatile
    @JvmField
    var _widgetDataDao: WidgetDataDao? = null
    @Volatile
    @JvmField
    var _eventDao: EventDaoImpl? = null
    @Volatile
    @JvmField
    var _attributeDao: AttributeDaoImpl? = null
    @Volatile
    @JvmField
    var _featureFlagDao: FeatureFlagDaoImpl? = null
    @Volatile
    @JvmField
    var _storedEventDao: StoredEventDaoImpl? = null
    /**
     * Room calls this to obtain the helper. The delegate methods below run when the file is
     * opened: createAllTables then onCreate for a new file, and onPreMigrate, the migrations,
     * validateMigration and onPostMigrate for an older version. onOpen runs on every open.
     */
    public override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        val _u1d = RoomOpenHelper(
            config,
            object : RoomOpenHelper.Delegate(7) {
                // Tables are checked one at a time in a fixed order. The first mismatch throws
                // IllegalStateException showing the expected and found TableInfo, so the open
                // fails and later tables go unchecked.
                override fun validateMigration(db: SupportSQLiteDatabase) {
                    val _columnsEvents = HashMap<String, TableInfo.Column>(6)
                    // The arguments are name, SQL type, notNull and primary-key position. For
                    // example, eventName is the only key column at position 1, while count has 0
                    // (not in the key) and false (nullable), matching `count` INTEGER in
                    // createAllTables.
                    _columnsEvents["eventName"] = TableInfo.Column("eventName", "TEXT", true, 1)
                    _columnsEvents["count"] = TableInfo.Column("count", "INTEGER", false, 0)
                    _columnsEvents["first_used"] = TableInfo.Column("first_used", "INTEGER", false, 0)
                    _columnsEvents["last_used"] = TableInfo.Column("last_used", "INTEGER", false, 0)
                    _columnsEvents["timestamps"] = TableInfo.Column("timestamps", "TEXT", false, 0)
                    _columnsEvents["properties"] = TableInfo.Column("properties", "TEXT", false, 0)
                    // The expected table has no foreign keys, so a foreign key present in the
                    // existing table makes the equality check fail.
                    val _foreignKeysEvents = HashSet<TableInfo.ForeignKey>(0)
                    val _indicesEvents = HashSet<TableInfo.Index>(0)
                    val _infoEvents = TableInfo("events", _columnsEvents, _foreignKeysEvents, _indicesEvents)
                    // Reads the columns, keys and indices of the table as it actually exists in
                    // db.
                    val _existingEvents = TableInfo.read(db, "events")
                    if (!_infoEvents.equals(_existingEvents)) {
                        throw IllegalStateException("Migration didn't properly handle events(so.plotline.insights.Database.Event).\n Expected:\n" +
                                "$_infoEvents\n Found:\n$_existingEvents")
                    }
                    val _columnsAttributes = HashMap<String, TableInfo.Column>(2)
                    _columnsAttributes["attributeName"] = TableInfo.Column("attributeName", "TEXT", true, 1)
                    _columnsAttributes["attribute_value"] = TableInfo.Column("attribute_value", "TEXT", false, 0)
                    val _foreignKeysAttributes = HashSet<TableInfo.ForeignKey>(0)
                    val _indicesAttributes = HashSet<TableInfo.Index>(0)
                    val _infoAttributes = TableInfo("attributes", _columnsAttributes, _foreignKeysAttributes, _indicesAttributes)
                    val _existingAttributes = TableInfo.read(db, "attributes")
                    if (!_infoAttributes.equals(_existingAttributes)) {
                        throw IllegalStateException("Migration didn't properly handle attributes(so.plotline.insights.Database.Attribute).\n Expected:\n" +
                                "$_infoAttributes\n Found:\n$_existingAttributes")
                    }
                    val _columnsWidgetData = HashMap<String, TableInfo.Column>(3)
                    _columnsWidgetData["clientElementId"] = TableInfo.Column("clientElementId", "TEXT", true, 1)
                    _columnsWidgetData["widgetData"] = TableInfo.Column("widgetData", "TEXT", false, 0)
                    _columnsWidgetData["lastUpdated"] = TableInfo.Column("lastUpdated", "INTEGER", false, 0)
                    val _foreignKeysWidgetData = HashSet<TableInfo.ForeignKey>(0)
                    val _indicesWidgetData = HashSet<TableInfo.Index>(0)
                    val _infoWidgetData = TableInfo("widget_data", _columnsWidgetData, _foreignKeysWidgetData, _indicesWidgetData)
                    val _existingWidgetData = TableInfo.read(db, "widget_data")
                    if (!_infoWidgetData.equals(_existingWidgetData)) {
                        throw IllegalStateException("Migration didn't properly handle widget_data(so.plotline.insights.Database.WidgetData).\n Expected:\n" +
                                "$_infoWidgetData\n Found:\n$_existingWidgetData")
                    }
                    val _columnsInitData = HashMap<String, TableInfo.Column>(4)
                    // The id column here is notNull with key position 1, which matches INTEGER
                    // PRIMARY KEY AUTOINCREMENT NOT NULL in createAllTables.
                    _columnsInitData["id"] = TableInfo.Column("id", "INTEGER", true, 1)
                    _columnsInitData["initData"] = TableInfo.Column("initData", "TEXT", false, 0)
                    _columnsInitData["lastInitTime"] = TableInfo.Column("lastInitTime", "INTEGER", false, 0)
                    _columnsInitData["ttl"] = TableInfo.Column("ttl", "INTEGER", false, 0)
                    val _foreignKeysInitData = HashSet<TableInfo.ForeignKey>(0)
                    val _indicesInitData = HashSet<TableInfo.Index>(0)
                    val _infoInitData = TableInfo("init_data", _columnsInitData, _foreignKeysInitData, _indicesInitData)
                    val _existingInitData = TableInfo.read(db, "init_data")
                    if (!_infoInitData.equals(_existingInitData)) {
                        throw IllegalStateException("Migration didn't properly handle init_data(so.plotline.insights.Database.InitData).\n Expected:\n" +
                                "$_infoInitData\n Found:\n$_existingInitData")
                    }
                    val _columnsStoryview = HashMap<String, TableInfo.Column>(3)
                    _columnsStoryview["storyId"] = TableInfo.Column("storyId", "TEXT", true, 1)
                    _columnsStoryview["last_viewed_slide_index"] = TableInfo.Column("last_viewed_slide_index", "INTEGER", false, 0)
                    _columnsStoryview["lastUpdated"] = TableInfo.Column("lastUpdated", "INTEGER", false, 0)
                    val _foreignKeysStoryview = HashSet<TableInfo.ForeignKey>(0)
                    val _indicesStoryview = HashSet<TableInfo.Index>(0)
                    val _infoStoryview = TableInfo("storyview", _columnsStoryview, _foreignKeysStoryview, _indicesStoryview)
                    val _existingStoryview = TableInfo.read(db, "storyview")
                    if (!_infoStoryview.equals(_existingStoryview)) {
                        throw IllegalStateException("Migration didn't properly handle storyview(so.plotline.insights.Database.StoryView).\n Expected:\n" +
                                "$_infoStoryview\n Found:\n$_existingStoryview")
                    }
                    val _columnsStoredEvents = HashMap<String, TableInfo.Column>(4)
                    _columnsStoredEvents["eventId"] = TableInfo.Column("eventId", "INTEGER", true, 1)
                    _columnsStoredEvents["eventName"] = TableInfo.Column("eventName", "TEXT", false, 0)
                    _columnsStoredEvents["eventProperties"] = TableInfo.Column("eventProperties", "TEXT", false, 0)
                    _columnsStoredEvents["timestamp"] = TableInfo.Column("timestamp", "INTEGER", false, 0)
                    val _foreignKeysStoredEvents = HashSet<TableInfo.ForeignKey>(0)
                    val _indicesStoredEvents = HashSet<TableInfo.Index>(0)
                    val _infoStoredEvents = TableInfo("stored_events", _columnsStoredEvents, _foreignKeysStoredEvents, _indicesStoredEvents)
                    val _existingStoredEvents = TableInfo.read(db, "stored_events")
                    if (!_infoStoredEvents.equals(_existingStoredEvents)) {
                        throw IllegalStateException("Migration didn't properly handle stored_events(so.plotline.insights.Database.StoredEvent).\n Expected:\n" +
                                "$_infoStoredEvents\n Found:\n$_existingStoredEvents")
                    }
                    // feature_flags is the last table checked; the map capacity of 6 equals its
                    // six columns.
                    val _columnsFeatureFlags = HashMap<String, TableInfo.Column>(6)
                    _columnsFeatureFlags["featureFlagId"] = TableInfo.Column("featureFlagId", "TEXT", true, 1)
                    _columnsFeatureFlags["key"] = TableInfo.Column("key", "TEXT", false, 0)
                    _columnsFeatureFlags["inTargetGroup"] = TableInfo.Column("inTargetGroup", "INTEGER", false, 0)
                    _columnsFeatureFlags["experimentType"] = TableInfo.Column("experimentType", "TEXT", false, 0)
                    _columnsFeatureFlags["variantId"] = TableInfo.Column("variantId", "TEXT", false, 0)
                    _columnsFeatureFlags["payload"] = TableInfo.Column("payload", "TEXT", false, 0)
                    val _foreignKeysFeatureFlags = HashSet<TableInfo.ForeignKey>(0)
                    val _indicesFeatureFlags = HashSet<TableInfo.Index>(0)
                    val _infoFeatureFlags = TableInfo("feature_flags", _columnsFeatureFlags, _foreignKeysFeatureFlags, _indicesFeatureFlags)
                    val _existingFeatureFlags = TableInfo.read(db, "feature_flags")
                    if (!_infoFeatureFlags.equals(_existingFeatureFlags)) {
                        throw IllegalStateException("Migration didn't properly handle feature_flags(so.plotline.insights.Database.FeatureFlagData).\n Expected:\n" +
                                "$_infoFeatureFlags\n Found:\n$_existingFeatureFlags")
                    }
                }

                // IF NOT EXISTS lets this run on a file that already holds some of the tables. The
                // types and NOT NULL flags here must stay in step with the Column entries in
                // validateMigration, or a migrated database fails validation while a fresh install
                // does not.
                override fun createAllTables(db: SupportSQLiteDatabase) {
                    val _db = db
                    _db.execSQL("CREATE TABLE IF NOT EXISTS `events` (`eventName` TEXT NOT NULL, `count` INTEGER, `first_used` INTEGER, `last_used` INTEGER, `timestamps` TEXT, `properties` TEXT, PRIMARY KEY(`eventName`))")
                    _db.execSQL("CREATE TABLE IF NOT EXISTS `attributes` (`attributeName` TEXT NOT NULL, `attribute_value` TEXT, PRIMARY KEY(`attributeName`))")
                    _db.execSQL("CREATE TABLE IF NOT EXISTS `widget_data` (`clientElementId` TEXT NOT NULL, `widgetData` TEXT, `lastUpdated` INTEGER, PRIMARY KEY(`clientElementId`))")
                    // AUTOINCREMENT makes SQLite assign ids that are not reused after rows are
                    // deleted.
                    _db.execSQL("CREATE TABLE IF NOT EXISTS `init_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `initData` TEXT, `lastInitTime` INTEGER, `ttl` INTEGER)")
                    _db.execSQL("CREATE TABLE IF NOT EXISTS `storyview` (`storyId` TEXT NOT NULL, `last_viewed_slide_index` INTEGER, `lastUpdated` INTEGER, PRIMARY KEY(`storyId`))")
                    _db.execSQL("CREATE TABLE IF NOT EXISTS `stored_events` (`eventId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `eventName` TEXT, `eventProperties` TEXT, `timestamp` INTEGER)")
                    _db.execSQL("CREATE TABLE IF NOT EXISTS `feature_flags` (`featureFlagId` TEXT NOT NULL, `key` TEXT, `inTargetGroup` INTEGER, `experimentType` TEXT, `variantId` TEXT, `payload` TEXT, PRIMARY KEY(`featureFlagId`))")
                    // room_master_table keeps one row under a fixed id holding the identity hash.
                    // INSERT OR REPLACE overwrites that row instead of adding a second one each
                    // time the tables are created.
                    _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                    _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0e8b89b433cdfb1bc449f4a61e4770de')")
                }

                // Drops the seven schema tables but leaves room_master_table; createAllTables then
                // rebuilds them and overwrites the hash row.
                override fun dropAllTables(db: SupportSQLiteDatabase) {
                    val _db = db
                    _db.execSQL("DROP TABLE IF EXISTS `events`")
                    _db.execSQL("DROP TABLE IF EXISTS `attributes`")
                    _db.execSQL("DROP TABLE IF EXISTS `widget_data`")
                    _db.execSQL("DROP TABLE IF EXISTS `init_data`")
                    _db.execSQL("DROP TABLE IF EXISTS `storyview`")
                    _db.execSQL("DROP TABLE IF EXISTS `stored_events`")
                    _db.execSQL("DROP TABLE IF EXISTS `feature_flags`")
                }

                // mDatabase is set first so that the invalidation tracker and the open callbacks
                // work with the live connection. Callbacks run in list order and are skipped when
                // the list is null.
                override fun onOpen(db: SupportSQLiteDatabase) {
                    this@UserDatabase_Impl.mDatabase = db
                    this@UserDatabase_Impl.internalInitInvalidationTracker(db)
                    val _callbacks = this@UserDatabase_Impl.mCallbacks
                    if (_callbacks != null) {
                        for (_i in _callbacks.indices) {
                            (_callbacks.get(_i) as RoomDatabase.Callback).onOpen(db)
                        }
                    }
                }

                override fun onPostMigrate(db: SupportSQLiteDatabase) {
                }

                // Removes FTS sync triggers before the migration steps run. This schema declares
                // no FTS tables, as the empty shadow-table map in createInvalidationTracker shows.
                override fun onPreMigrate(db: SupportSQLiteDatabase) {
                    DBUtil.dropFtsSyncTriggers(db)
                }

                // Runs after createAllTables on a new file. Each callback entry is checked only
                // for null, so a null entry throws NullPointerException and aborts creation.
                override fun onCreate(db: SupportSQLiteDatabase) {
                    val _callbacks = this@UserDatabase_Impl.mCallbacks
                    if (_callbacks != null) {
                        for (_i in _callbacks.indices) {
                            Objects.requireNonNull(_callbacks.get(_i) as RoomDatabase.Callback?)
                        }
                    }
                }
            },
            "0e8b89b433cdfb1bc449f4a61e4770de",
            "328bd77ee22fa5690cf57b4e1bd4d6b9"
        )
        val _u1builder = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        // A null name gives an in-memory database under SupportSQLiteOpenHelper's convention.
        _u1builder.name(config.name)
        _u1builder.callback(_u1d)
        val _u1cr = _u1builder.build()
        // The configured factory picks the concrete helper, and the RoomOpenHelper above receives
        // its lifecycle calls.
        return config.sqliteOpenHelperFactory.create(_u1cr)
    }

    /**
     * Writes to the seven listed tables notify observers of those tables. The shadow-table and
     * view maps are empty because the schema has no FTS tables or views.
     */
    public override fun createInvalidationTracker(): InvalidationTracker {
        val _shadowTablesMap = HashMap<String, String>(0)
        val _viewTables = HashMap<String, Set<String>>(0)
        return InvalidationTracker(
            this, _shadowTablesMap, _viewTables,
            "events", "attributes", "widget_data", "init_data", "storyview", "stored_events", "feature_flags"
        )
    }

    /**
     * Double-checked locking: the unlocked read returns the cached DAO, and the second read inside
     * synchronized(this) stops two racing threads from each building an instance.
     */
    public override fun getAttributeDao(): AttributeDao = _attributeDao ?: synchronized(this) {
        _attributeDao ?: run {
            _attributeDao = AttributeDaoImpl(this)
            _attributeDao!!
        }
    }

    /**
     * Uses the same pattern, so every caller receives the first EventDaoImpl built.
     */
    public override fun getEventDao(): EventDao = _eventDao ?: synchronized(this) {
        _eventDao ?: run {
            _eventDao = EventDaoImpl(this)
            _eventDao!!
        }
    }

    public override fun getStoryViewDao(): StoryViewDao = _storyViewDao ?: synchronized(this) {
        _storyViewDao ?: run {
            _storyViewDao = StoryViewDaoImpl(this)
            _storyViewDao!!
        }
    }

    public override fun getInitDataDao(): InitDataDao = _initDataDao ?: synchronized(this) {
        _initDataDao ?: run {
            _initDataDao = InitDataDaoImpl(this)
            _initDataDao!!
        }
    }

    public override fun getFeatureFlagDao(): FeatureFlagDao = _featureFlagDao ?: synchronized(this) {
        _featureFlagDao ?: run {
            _featureFlagDao = FeatureFlagDaoImpl(this)
            _featureFlagDao!!
        }
    }

    public override fun getStoredEventDao(): StoredEventDao = _storedEventDao ?: synchronized(this) {
        _storedEventDao ?: run {
            _storedEventDao = StoredEventDaoImpl(this)
            _storedEventDao!!
        }
    }

    /**
     * The cached type here is WidgetDataDao itself, returned as WidgetDao, and it is guarded by
     * the same lock.
     */
    public override fun getWidgetDataDao(): WidgetDao = _widgetDataDao ?: synchronized(this) {
        _widgetDataDao ?: run {
            _widgetDataDao = WidgetDataDao(this)
            _widgetDataDao!!
        }
    }
}
