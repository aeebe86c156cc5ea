/*
 * Describes the table of wifi and internet download and upload speeds with a signal level and
 * time, as column names plus the CREATE statement the provider's helper runs. getInstance lazily
 * builds one shared object.
 */
package com.calbevel.ARRISHomeAssure.db.schema;

public class NewSpeedTestSchema {
    private static NewSpeedTestSchema instance = null;
    public static NewSpeedTestSchema getInstance(){
        if (instance == null){
            instance = new NewSpeedTestSchema();
        }
        return instance;
    }

    public final String TABLE_NAME = "NewSpeedTestDetail";
    public final String COL_ID = "ID";
    public final String COL_DISP_NAME = "dispName";
    public final String COL_SPEED01 = "wifiDownloadSpeed";
    public final String COL_SPEED02 = "wifiUploadSpeed";
    public final String COL_SPEED03 = "internetDownloadSpeed";
    public final String COL_SPEED04 = "internetUploadSpeed";
    public final String COL_SIGNAL_LEVEL = "signalLevel";
    public final String COL_TIME = "CreatedDateTime";

    
    /**
     * INTEGER PRIMARY KEY makes ID an alias of the rowid, so an insert that omits it gets the next
     * id, which the provider's insert puts into the row URI. Leaving out any NOT NULL speed makes
     * that insert fail.
     */
    public String createSql(){
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( "
                + COL_ID + " INTEGER PRIMARY KEY ASC,"
                + COL_DISP_NAME + " TEXT NOT NULL,"
                + COL_SPEED01 + " REAL NOT NULL,"
                + COL_SPEED02 + " REAL NOT NULL,"
                + COL_SPEED03 + " REAL NOT NULL,"
                + COL_SPEED04 + " REAL NOT NULL,"
                + COL_SIGNAL_LEVEL + " INTEGER NOT NULL,"
                + COL_TIME + " TEXT NOT NULL);";
    }
    
}
