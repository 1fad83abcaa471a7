/*
 * Declares reading one cached init row and deleting every row.
 */
package app.storage;

/** Access to the init_data table, which holds at most one cached init response. */
public interface InitDataDao {
    InitData get();

    void clear();
}
