/*
 * Process-wide store of DeviceRecords keyed by record key, held in a static LinkedHashMap so that
 * getAll lists them in first-registration order.
 */
package com.calbevel.ARRISHomeAssure.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RecordRegistry {
    private static Map<String, DeviceRecord> records = new LinkedHashMap<>();

    public static List<DeviceRecord> getAll() {
        // Returns a copy, so sorting or editing the list leaves the registry unchanged.
        return new ArrayList<>(records.values());
    }

    public static List<DeviceRecord> findAsList(String key) {
        List<DeviceRecord> list=new ArrayList<>();
        list.clear();
        // A missing key still yields a one-element list holding null.
        list.add(records.get(key));
        return list;

    }

    public static void register(DeviceRecord record) {
        // A second record with the same key replaces the first but keeps the first one's position
        // in the order.
        records.put(record.getRecordKey(), record);
    }

    public static DeviceRecord find(String key) {
        return records.get(key);
    }



    public static void clear() {
        try {
            records.clear();
        }catch (Exception e){
            // no need to do anything if we get exception while clearing map.
        }
    }
}
