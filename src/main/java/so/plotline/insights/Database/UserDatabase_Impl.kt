package so.plotline.insights.Database

import app.storage.AttributeDao
import app.storage.AttributeDaoImpl
import app.storage.EventDao
import app.storage.EventDao2
import app.storage.FeatureFlagDao
import app.storage.FeatureFlagDao2
import app.storage.InitDataDao
import app.storage.InitDataDao2
import app.storage.StoredEventDao
import app.storage.StoredEventDaoImpl
import app.storage.StoryViewDao
import app.storage.StoryViewDaoImpl
import app.storage.WidgetDao
import app.storage.WidgetDataDao
import java.util.Objects
import p1.i_2

/**
 * Builds the open helper that creates, drops and checks seven tables, and hands out one lazily
 * created DAO per getter.
 */
class UserDatabase_Impl : UserDatabase() {
    /**
     * Each DAO field is volatile so a thread reading it outside the lock in its getter sees a
     * fully constructed instance.
     */
    @Volatile
    @JvmField
    var _initDataDao: InitDataDao2? = null
    @Volatile
    @JvmField
    var _storyViewDao: FeatureFlagDao2? = null
    @Volatile
    @JvmField
    var _widgetDataDao: WidgetDataDao? = null
    @Volatile
    @JvmField
    var _eventDao: EventDao2? = null
    @Volatile
    @JvmField
    var _attributeDao: AttributeDaoImpl? = null
    @Volatile
    @JvmField
    var _featureFlagDao: StoredEventDaoImpl? = null
    @Volatile
    @JvmField
    var _storedEventDao: StoryViewDaoImpl? = null
    /**
     * Wraps the schema callback with two hash strings, then builds the helper from the context and
     * name taken from config.
     */
    public override fun f(config: p1.b_2): t1.c_2 {
        val _u1d = p1.u_2(
            config,
            object : p1.u_2.a_2(7) {
                // Checks every table against its expected shape. Any mismatch throws
                // IllegalStateException with both the expected and found forms, so a column change
                // must be made here and in the CREATE statements of a together.
                override fun h(db: t1.b_2) {
                    // The map capacity equals the column count. Each entry gives name, type, NOT
                    // NULL flag and primary key position, where 0 means not a key column and 1 the
                    // first key column.
                    val _columnsEvents = HashMap<String, r1.d_2.a_2>(6)
                    _columnsEvents["eventName"] = r1.d_2.a_2("eventName", "TEXT", true, 1)
                    _columnsEvents["count"] = r1.d_2.a_2("count", "INTEGER", false, 0)
                    _columnsEvents["first_used"] = r1.d_2.a_2("first_used", "INTEGER", false, 0)
                    _columnsEvents["last_used"] = r1.d_2.a_2("last_used", "INTEGER", false, 0)
                    _columnsEvents["timestamps"] = r1.d_2.a_2("timestamps", "TEXT", false, 0)
                    _columnsEvents["properties"] = r1.d_2.a_2("properties", "TEXT", false, 0)
                    // The expected tables declare no foreign keys and no indices.
                    val _foreignKeysEvents = HashSet<r1.d_2.b_2>(0)
                    val _indicesEvents = HashSet<r1.d_2.d_3>(0)
                    val _infoEvents = r1.d_2("events", _columnsEvents, _foreignKeysEvents, _indicesEvents)
                    // Reads the table's current structure from the open database to compare
                    // against the expected one.
                    val _existingEvents = r1.d_2.a(db, "events")
                    if (!_infoEvents.equals(_existingEvents)) {
                        throw IllegalStateException("Migration didn't properly handle events(so.plotline.insights.Database.Event).\n Expected:\n" +
                                "$_infoEvents\n Found:\n$_existingEvents")
                    }
                    val _columnsAttributes = HashMap<String, r1.d_2.a_2>(2)
                    _columnsAttributes["attributeName"] = r1.d_2.a_2("attributeName", "TEXT", true, 1)
                    _columnsAttributes["attribute_value"] = r1.d_2.a_2("attribute_value", "TEXT", false, 0)
                    val _foreignKeysAttributes = HashSet<r1.d_2.b_2>(0)
                    val _indicesAttributes = HashSet<r1.d_2.d_3>(0)
                    val _infoAttributes = r1.d_2("attributes", _columnsAttributes, _foreignKeysAttributes, _indicesAttributes)
                    val _existingAttributes = r1.d_2.a(db, "attributes")
                    if (!_infoAttributes.equals(_existingAttributes)) {
                        throw IllegalStateException("Migration didn't properly handle attributes(so.plotline.insights.Database.Attribute).\n Expected:\n" +
                                "$_infoAttributes\n Found:\n$_existingAttributes")
                    }
                    val _columnsWidgetData = HashMap<String, r1.d_2.a_2>(3)
                    _columnsWidgetData["clientElementId"] = r1.d_2.a_2("clientElementId", "TEXT", true, 1)
                    _columnsWidgetData["widgetData"] = r1.d_2.a_2("widgetData", "TEXT", false, 0)
                    _columnsWidgetData["lastUpdated"] = r1.d_2.a_2("lastUpdated", "INTEGER", false, 0)
                    val _foreignKeysWidgetData = HashSet<r1.d_2.b_2>(0)
                    val _indicesWidgetData = HashSet<r1.d_2.d_3>(0)
                    val _infoWidgetData = r1.d_2("widget_data", _columnsWidgetData, _foreignKeysWidgetData, _indicesWidgetData)
                    val _existingWidgetData = r1.d_2.a(db, "widget_data")
                    if (!_infoWidgetData.equals(_existingWidgetData)) {
                        throw IllegalStateException("Migration didn't properly handle widget_data(so.plotline.insights.Database.WidgetData).\n Expected:\n" +
                                "$_infoWidgetData\n Found:\n$_existingWidgetData")
                    }
                    val _columnsInitData = HashMap<String, r1.d_2.a_2>(4)
                    // The AUTOINCREMENT key is declared NOT NULL, hence true here although the
                    // other integer columns are nullable.
                    _columnsInitData["id"] = r1.d_2.a_2("id", "INTEGER", true, 1)
                    _columnsInitData["initData"] = r1.d_2.a_2("initData", "TEXT", false, 0)
                    _columnsInitData["lastInitTime"] = r1.d_2.a_2("lastInitTime", "INTEGER", false, 0)
                    _columnsInitData["ttl"] = r1.d_2.a_2("ttl", "INTEGER", false, 0)
                    val _foreignKeysInitData = HashSet<r1.d_2.b_2>(0)
                    val _indicesInitData = HashSet<r1.d_2.d_3>(0)
                    val _infoInitData = r1.d_2("init_data", _columnsInitData, _foreignKeysInitData, _indicesInitData)
                    val _existingInitData = r1.d_2.a(db, "init_data")
                    if (!_infoInitData.equals(_existingInitData)) {
                        throw IllegalStateException("Migration didn't properly handle init_data(so.plotline.insights.Database.InitData).\n Expected:\n" +
                                "$_infoInitData\n Found:\n$_existingInitData")
                    }
                    val _columnsStoryview = HashMap<String, r1.d_2.a_2>(3)
                    _columnsStoryview["storyId"] = r1.d_2.a_2("storyId", "TEXT", true, 1)
                    _columnsStoryview["last_viewed_slide_index"] = r1.d_2.a_2("last_viewed_slide_index", "INTEGER", false, 0)
                    _columnsStoryview["lastUpdated"] = r1.d_2.a_2("lastUpdated", "INTEGER", false, 0)
                    val _foreignKeysStoryview = HashSet<r1.d_2.b_2>(0)
                    val _indicesStoryview = HashSet<r1.d_2.d_3>(0)
                    val _infoStoryview = r1.d_2("storyview", _columnsStoryview, _foreignKeysStoryview, _indicesStoryview)
                    val _existingStoryview = r1.d_2.a(db, "storyview")
                    if (!_infoStoryview.equals(_existingStoryview)) {
                        throw IllegalStateException("Migration didn't properly handle storyview(so.plotline.insights.Database.StoryView).\n Expected:\n" +
                                "$_infoStoryview\n Found:\n$_existingStoryview")
                    }
                    val _columnsStoredEvents = HashMap<String, r1.d_2.a_2>(4)
                    _columnsStoredEvents["eventId"] = r1.d_2.a_2("eventId", "INTEGER", true, 1)
                    _columnsStoredEvents["eventName"] = r1.d_2.a_2("eventName", "TEXT", false, 0)
                    _columnsStoredEvents["eventProperties"] = r1.d_2.a_2("eventProperties", "TEXT", false, 0)
                    _columnsStoredEvents["timestamp"] = r1.d_2.a_2("timestamp", "INTEGER", false, 0)
                    val _foreignKeysStoredEvents = HashSet<r1.d_2.b_2>(0)
                    val _indicesStoredEvents = HashSet<r1.d_2.d_3>(0)
                    val _infoStoredEvents = r1.d_2("stored_events", _columnsStoredEvents, _foreignKeysStoredEvents, _indicesStoredEvents)
                    val _existingStoredEvents = r1.d_2.a(db, "stored_events")
                    if (!_infoStoredEvents.equals(_existingStoredEvents)) {
                        throw IllegalStateException("Migration didn't properly handle stored_events(so.plotline.insights.Database.StoredEvent).\n Expected:\n" +
                                "$_infoStoredEvents\n Found:\n$_existingStoredEvents")
                    }
                    val _columnsFeatureFlags = HashMap<String, r1.d_2.a_2>(6)
                    _columnsFeatureFlags["featureFlagId"] = r1.d_2.a_2("featureFlagId", "TEXT", true, 1)
                    _columnsFeatureFlags["key"] = r1.d_2.a_2("key", "TEXT", false, 0)
                    _columnsFeatureFlags["inTargetGroup"] = r1.d_2.a_2("inTargetGroup", "INTEGER", false, 0)
                    _columnsFeatureFlags["experimentType"] = r1.d_2.a_2("experimentType", "TEXT", false, 0)
                    _columnsFeatureFlags["variantId"] = r1.d_2.a_2("variantId", "TEXT", false, 0)
                    _columnsFeatureFlags["payload"] = r1.d_2.a_2("payload", "TEXT", false, 0)
                    val _foreignKeysFeatureFlags = HashSet<r1.d_2.b_2>(0)
                    val _indicesFeatureFlags = HashSet<r1.d_2.d_3>(0)
                    val _infoFeatureFlags = r1.d_2("feature_flags", _columnsFeatureFlags, _foreignKeysFeatureFlags, _indicesFeatureFlags)
                    val _existingFeatureFlags = r1.d_2.a(db, "feature_flags")
                    if (!_infoFeatureFlags.equals(_existingFeatureFlags)) {
                        throw IllegalStateException("Migration didn't properly handle feature_flags(so.plotline.insights.Database.FeatureFlagData).\n Expected:\n" +
                                "$_infoFeatureFlags\n Found:\n$_existingFeatureFlags")
                    }
                }

                // IF NOT EXISTS lets this run again on an existing database without failing.
                override fun a(db: t1.b_2) {
                    val _db = db as u1.c_2
                    _db.G("CREATE TABLE IF NOT EXISTS `events` (`eventName` TEXT NOT NULL, `count` INTEGER, `first_used` INTEGER, `last_used` INTEGER, `timestamps` TEXT, `properties` TEXT, PRIMARY KEY(`eventName`))")
                    _db.G("CREATE TABLE IF NOT EXISTS `attributes` (`attributeName` TEXT NOT NULL, `attribute_value` TEXT, PRIMARY KEY(`attributeName`))")
                    _db.G("CREATE TABLE IF NOT EXISTS `widget_data` (`clientElementId` TEXT NOT NULL, `widgetData` TEXT, `lastUpdated` INTEGER, PRIMARY KEY(`clientElementId`))")
                    _db.G("CREATE TABLE IF NOT EXISTS `init_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `initData` TEXT, `lastInitTime` INTEGER, `ttl` INTEGER)")
                    _db.G("CREATE TABLE IF NOT EXISTS `storyview` (`storyId` TEXT NOT NULL, `last_viewed_slide_index` INTEGER, `lastUpdated` INTEGER, PRIMARY KEY(`storyId`))")
                    _db.G("CREATE TABLE IF NOT EXISTS `stored_events` (`eventId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `eventName` TEXT, `eventProperties` TEXT, `timestamp` INTEGER)")
                    _db.G("CREATE TABLE IF NOT EXISTS `feature_flags` (`featureFlagId` TEXT NOT NULL, `key` TEXT, `inTargetGroup` INTEGER, `experimentType` TEXT, `variantId` TEXT, `payload` TEXT, PRIMARY KEY(`featureFlagId`))")
                    _db.G("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                    // The fixed id with INSERT OR REPLACE keeps a single row. The hash written
                    // here must equal the first hash string passed to the helper below.
                    _db.G("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0e8b89b433cdfb1bc449f4a61e4770de')")
                }

                // Drops only the seven data tables. room_master_table is left in place.
                override fun b(db: t1.b_2) {
                    val _db = db as u1.c_2
                    _db.G("DROP TABLE IF EXISTS `events`")
                    _db.G("DROP TABLE IF EXISTS `attributes`")
                    _db.G("DROP TABLE IF EXISTS `widget_data`")
                    _db.G("DROP TABLE IF EXISTS `init_data`")
                    _db.G("DROP TABLE IF EXISTS `storyview`")
                    _db.G("DROP TABLE IF EXISTS `stored_events`")
                    _db.G("DROP TABLE IF EXISTS `feature_flags`")
                }

                // The database is stored and r is called before any callback in f runs, so
                // callbacks see the opened state. With a null f the callbacks are skipped.
                override fun d(db: t1.b_2) {
                    this@UserDatabase_Impl.a = db
                    this@UserDatabase_Impl.r(db)
                    if (this@UserDatabase_Impl.f != null) {
                        for (_i in this@UserDatabase_Impl.f.indices) {
                            (this@UserDatabase_Impl.f.get(_i) as p1.t_2.b_2).a(db)
                        }
                    }
                }

                // Intentionally does nothing.
                override fun e() {
                }

                override fun f(db: t1.b_2) {
                    r1.b_2.a(db)
                }

                // Only checks each callback in f for null. A null element throws
                // NullPointerException.
                override fun c(db: t1.b_2) {
                    if (this@UserDatabase_Impl.f != null) {
                        for (_i in this@UserDatabase_Impl.f.indices) {
                            Objects.requireNonNull(this@UserDatabase_Impl.f.get(_i) as p1.t_2.b_2?)
                        }
                    }
                }
            },
            "0e8b89b433cdfb1bc449f4a61e4770de",
            "328bd77ee22fa5690cf57b4e1bd4d6b9"
        )
        // The helper is built only after both the name and the callback are set. The result passes
        // through config.c before being returned.
        val _u1builder = t1.c_2.b_2.a_2(config.a)
        _u1builder.d(config.b)
        _u1builder.c(_u1d)
        val _u1cr = _u1builder.b()
        return config.c.a(_u1cr)
    }

    /**
     * Lists the seven tables for invalidation tracking, with no shadow tables or views. These
     * names must match the CREATE statements exactly.
     */
    public override fun e(): i_2 {
        val _shadowTablesMap = HashMap<String, String>(0)
        val _viewTables = HashMap<String, Set<String>>(0)
        return i_2(
            this, _shadowTablesMap, _viewTables,
            "events", "attributes", "widget_data", "init_data", "storyview", "stored_events", "feature_flags"
        )
    }

    /**
     * Double-checked creation: the fast path skips the lock once the field is set. The second null
     * check inside synchronized stops two threads from each building an instance.
     */
    public override fun getAttributeDao(): AttributeDao = _attributeDao ?: synchronized(this) {
        _attributeDao ?: run {
            _attributeDao = AttributeDaoImpl(this)
            _attributeDao!!
        }
    }

    /**
     * Same double-checked pattern as getAttributeDao, locking on this database instance.
     */
    public override fun getEventDao(): EventDao = _eventDao ?: synchronized(this) {
        _eventDao ?: run {
            _eventDao = EventDao2(this)
            _eventDao!!
        }
    }

    /**
     * The instance is created at most once per database object and then returned on every call.
     */
    public override fun getStoryViewDao(): StoryViewDao = _storyViewDao ?: synchronized(this) {
        _storyViewDao ?: run {
            _storyViewDao = FeatureFlagDao2(this)
            _storyViewDao!!
        }
    }

    /**
     * Lazily created under the shared lock, the same as the other getters.
     */
    public override fun getInitDataDao(): InitDataDao = _initDataDao ?: synchronized(this) {
        _initDataDao ?: run {
            _initDataDao = InitDataDao2(this)
            _initDataDao!!
        }
    }

    /**
     * Creation runs under the same lock as the other getters, so concurrent first calls to
     * different getters wait on each other.
     */
    public override fun getFeatureFlagDao(): FeatureFlagDao = _featureFlagDao ?: synchronized(this) {
        _featureFlagDao ?: run {
            _featureFlagDao = StoredEventDaoImpl(this)
            _featureFlagDao!!
        }
    }

    /**
     * Created on first call, then reused without taking the lock.
     */
    public override fun getStoredEventDao(): StoredEventDao = _storedEventDao ?: synchronized(this) {
        _storedEventDao ?: run {
            _storedEventDao = StoryViewDaoImpl(this)
            _storedEventDao!!
        }
    }

    /**
     * Like the other getters, this one never returns null: the field is assigned inside the lock
     * before it is read back.
     */
    public override fun getWidgetDataDao(): WidgetDao = _widgetDataDao ?: synchronized(this) {
        _widgetDataDao ?: run {
            _widgetDataDao = WidgetDataDao(this)
            _widgetDataDao!!
        }
    }
}
