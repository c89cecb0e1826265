/*
 * Null-safe map lookup helpers; find never calls get with a null key.
 */
package com.torvovio.mixin.lookup;

import com.torvovio.mixin.asn1.ObjectIdentifier;

import java.util.Map;

public class LookupTables {

    /**
     * 表中 key 的值，没有时为 null
     */
    public static <K, V> V find(Map<K, V> table, K key) {
        // The guard matters for Hashtable maps such as ObjectMaps, whose get throws on a null key.
        return key == null ? null : table.get(key);
    }

    public static String findString(Map table, ObjectIdentifier oid) {
        // The cast throws ClassCastException if the stored value is not a String.
        return (String) find(table, oid);
    }
}
