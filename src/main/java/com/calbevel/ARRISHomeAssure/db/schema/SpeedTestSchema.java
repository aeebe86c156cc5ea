/*
 * Describes the single-speed table with a signal level and time, as column names plus the CREATE
 * statement the provider's helper runs; getInstance lazily builds one shared object.
 */
package com.calbevel.ARRISHomeAssure.db.schema;

public class SpeedTestSchema {
    private static SpeedTestSchema instance = null;
    public static SpeedTestSchema getInstance(){
        if (instance == null){
            instance = new SpeedTestSchema();
        }
        return instance;
    }

    public final String TABLE_NAME = "SpeedTestDetail";
    public final String COL_ID = "ID";
    public final String COL_DISP_NAME = "dispName";
    public final String COL_SPEED01 = "speed";
    public final String COL_SIGNAL_LEVEL = "signalLevel";
    public final String COL_TIME = "CreatedDateTime";

    
    /**
     * ID aliases the rowid and is assigned on insert when omitted; the other four columns are NOT
     * NULL, so a row missing any of them is rejected.
     */
    public String createSql(){
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( "
                + COL_ID + " INTEGER PRIMARY KEY ASC,"
                + COL_DISP_NAME + " TEXT NOT NULL,"
                + COL_SPEED01 + " REAL NOT NULL,"
                + COL_SIGNAL_LEVEL + " INTEGER NOT NULL,"
                + COL_TIME + " TEXT NOT NULL);";
    }
    
}
