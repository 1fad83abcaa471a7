/*
 * Fields of one cached init payload row, with its save time and TTL.
 */
package app.storage;

public final class InitData {
    public int id;

    public String initData;

    public Long lastInitTime;

    public Long ttl;
}
