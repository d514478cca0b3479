/*
 * Builds, for each contract in DataContract.processingOrder, an in-memory map from one id column
 * to another by querying that contract's content URI once, then answers get, put and containsKey
 * from it. The two factories differ only in which of the _id and SERVER_ID columns becomes the
 * key, so one instance maps local ids to server ids and the other maps them back. The maps are
 * filled when the instance is created and then change only through put and clear; the provider is
 * not read again.
 */
package com.sylarel.dispatch.sync;

import android.content.ContentResolver;
import android.database.Cursor;
import android.util.LongSparseArray;

import com.seltevia.dispatch.Utils;
import com.sylarel.dispatch.provider.DataContract;

import java.util.HashMap;
import java.util.Map;

/**
 * A simple lookup medium for converting IDs back and forth between the
 * LOCAL and SERVER key values.
 */
@Deprecated
public class IDLookup {

  /**
   * Holds exactly one array per contract from processingOrder; a contract outside that list has no
   * entry, so every accessor below would throw a NullPointerException for it.
   */
  private Map<DataContract.Contract<? extends DataContract.EntityColumns>, LongSparseArray<Long>>
      data;

  private IDLookup(
      Map<DataContract.Contract<? extends DataContract.EntityColumns>,
          LongSparseArray<Long>> data) {
    this.data = data;
  }


  public Long get(DataContract.Contract<? extends DataContract.EntityColumns> contract, long key) {
    return data.get(contract).get(key);
  }


  public void put(DataContract.Contract<? extends DataContract.EntityColumns> contract, long key, long value) {
    data.get(contract).put(key, value);
  }


  public boolean containsKey(DataContract.Contract<? extends DataContract.EntityColumns> contract, long key) {
    return data.get(contract).get(key) != null;
  }


  /**
   * Empties each per-contract array but keeps the contract entries, so put keeps working after a
   * clear.
   */
  public void clear() {
    for (LongSparseArray<Long> array : data.values()) {
      array.clear();
    }
  }


  public static IDLookup createIDtoSERVERLookup(ContentResolver contentResolver) {
    return new IDLookup(getLookups(contentResolver, "_id", "SERVER_ID"));
  }


  public static IDLookup createSERVERtoIDLookup(ContentResolver contentResolver) {
    return new IDLookup(getLookups(contentResolver, "SERVER_ID", "_id"));
  }


  private static Map<DataContract.Contract<? extends DataContract.EntityColumns>, LongSparseArray<Long>> getLookups(
      ContentResolver contentResolver, String kColumn, String vColumn) {

    Map<DataContract.Contract<? extends DataContract.EntityColumns>, LongSparseArray<Long>>
        resultMap = new HashMap<>();

    for (DataContract.Contract<? extends DataContract.EntityColumns> contract :
        DataContract.processingOrder) {
      LongSparseArray<Long> idMap = new LongSparseArray<>();

      // The key column is read first and the value column second, matching the order of the
      // factory arguments.
      String[] projection = new String[]{kColumn, vColumn};
      Cursor c = contentResolver.query(
          contract.contentUri,
          projection,
          null, null, null
      );

      Utils.checkCursor(c);

      try {

        int kdx = c.getColumnIndex(projection[0]);
        int vdx = c.getColumnIndex(projection[1]);

        while (c.moveToNext()) {
          Long kid = c.getLong(kdx);
          // A row not synced yet has no server id: it is stored as null, which reads as absent.
          Long vid = c.isNull(vdx) ? null : c.getLong(vdx);
          idMap.put(kid, vid);
        }

      } finally {
        Utils.closeSafely(c);
      }

      resultMap.put(contract, idMap);
    }

    return resultMap;
  }
}
