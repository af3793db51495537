/*
 * An abstract store of item rows. It looks rows up by key, name and time, by id or by timestamp
 * range, and it also reads blobs, counts rows and writes in bulk. Implementations supply every
 * lookup. The only concrete members are the five near the end, and each passes its arguments
 * unchanged to listEntriesForKey, listIdsForIndex or findEntry, so a change to those contracts
 * changes them too.
 */
package app.launcher;

import java.util.List;

public abstract class ConfigStore {

  /**
   * The boxed return type lets the result be null, unlike the int-returning members, so callers
   * must check for null before unboxing.
   */
  public abstract Integer findIdByKey(
      String key, long time);

  public abstract int[] getIdsForKey(String key, long time);

  public abstract void deleteIds(List<Integer> ids);

  public abstract List<Integer> listIdsAfter(long time, int limit);

  public abstract ItemInfo findEntry(String key, String name, long time);

  public abstract void updateEntries(List<ItemInfo> entries);

  public abstract List<Integer> listIdsForIndex(int index);

  public abstract long getEntryTimestamp(ItemInfo info);

  public abstract void insertEntry(EntryRecord e);

  public abstract List<Integer> listIdsBefore(long time);

  public abstract ItemInfo[] getAllEntries();

  public abstract ItemInfo getEntryById(int id);

  public abstract List<ItemInfo> listEntriesForKey(String key, long time);

  /**
   * Like findIdByKey, this returns a boxed Integer that may be null.
   */
  public abstract Integer findIdByEntry(String key,
      String name, long time);

  public abstract int countForKey(String key);

  public abstract int countKeys(List<String> keys);

  public abstract void clear();

  public abstract TypeEntry[] getAllTypes();

  public abstract List<ItemInfo> listEntriesSince(long time);

  public abstract byte[] getBlobById(int id);

  public abstract byte[] getBlob(String key, String name, long time);

  /**
   * The result is boxed and may be null, so check it before unboxing.
   */
  public abstract Integer getLatestId();

  public abstract EntryRecord[] getAllRecords();

  // The members below are the writes and lookups the app's tasks use (apps(), itemDao(),
  // getAppDao() of the Database are this same store).

  /** Every stored app, in id order. */
  public abstract List<ItemInfo> all();

  public abstract List<ItemInfo> listEntriesForUser(long time);

  /** Inserts the row, or replaces the row of the same id; returns the row id. */
  public abstract int save(ItemInfo info);

  public abstract void insertAll(List<ItemInfo> entries);

  /**
   * These three methods run the same query under different names: each passes key and time
   * straight to listEntriesForKey and so returns identical results.
   */
  public List<ItemInfo> listItemsForPackage(String key, long time) {
    return listEntriesForKey(key, time);
  }

  public List<ItemInfo> findShortcuts(String key, long time) {
    return listEntriesForKey(key, time);
  }

  public List<ItemInfo> getItems(String key, long time) {
    return listEntriesForKey(key, time);
  }

  /**
   * Forwards to listIdsForIndex, and findItem below likewise passes its three arguments to
   * findEntry.
   */
  public List<Integer> getIds(int index) {
    return listIdsForIndex(index);
  }

  public ItemInfo findItem(String key, String name, long time) {
    return findEntry(key, name, time);
  }
}
