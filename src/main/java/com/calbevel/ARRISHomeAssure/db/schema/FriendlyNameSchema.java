/*
 * Describes the friendly-name table as column names plus the CREATE TABLE IF NOT EXISTS statement
 * the provider's helper runs. getInstance builds one shared object on first call and returns it
 * afterwards.
 */
package com.calbevel.ARRISHomeAssure.db.schema;

public class FriendlyNameSchema {
    private static FriendlyNameSchema instance = null;
    public static FriendlyNameSchema getInstance(){
        if (instance == null){
            instance = new FriendlyNameSchema();
        }
        return instance;
    }

    public final String TABLE_NAME = "FriendlyNameDetail";
    public final String COL_ID = "ID";
    public final String COL_DISP_NAME = "dispName";
    public final String COL_DEF_NAME = "defaultName";
    public final String COL_TIME = "CreatedDateTime";

    
    /**
     * ID is a TEXT primary key, not a rowid alias, so SQLite does not generate it and reusing an
     * existing ID makes the insert fail.
     */
    public String createSql(){
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( "
                + COL_ID + " TEXT PRIMARY KEY,"
                + COL_DISP_NAME + " TEXT NOT NULL,"
                + COL_DEF_NAME + " TEXT NOT NULL,"
                + COL_TIME + " TEXT NOT NULL);";
    }
    
}
