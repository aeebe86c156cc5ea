/*
 * Models one speed test result and moves it between Java objects and the app's content provider.
 * toContentValues turns a record into a row, queryList reads every row of a table back into
 * records, and deleteWhere removes rows by a where clause. The isMigration flag picks the layout.
 * With false, there is one speed column, read from speedTestUri. With true, there are separate
 * Wi-Fi and internet download and upload speeds, read from newSpeedTestUri. The query and delete
 * helpers are called on a throwaway instance, such as new SpeedTestRecord().
 */
package com.calbevel.ARRISHomeAssure.wifi_speed_test;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.calbevel.ARRISHomeAssure.db.SURFboardDataBase;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Implements Serializable, so every field, including createdDate, must stay serializable.
 */
public class SpeedTestRecord implements Serializable {

    /**
     * Row ID from the ID column. Delete calls match on it, so it is only meaningful for records
     * loaded by queryList.
     */
    int id;
    String dispName;
    Date createdDate;
    int signalLevel;
    float speed;
    int nameCode;
    float wifiDownloadSpeed;
    float wifiUploadSpeed;
    float internetDownloadSpeed;
    float internetUploadSpeed;

    public SpeedTestRecord() {
    }

    public SpeedTestRecord(String dispName) {
        this.dispName = dispName;
        // nameCode gets whatever HomeUtils.getRoomIcon returns for the name. queryList never sets
        // it, so loaded records keep 0.
        nameCode = HomeUtils.getRoomIcon(dispName);
    }

    /**
     * Always deletes from newSpeedTestUri, whichever layout the record came from. The clause is
     * passed as raw SQL with no arguments, and the method returns the number of rows removed,
     * which is 0 when nothing matched.
     */
    public int deleteWhere(Context c, String whereClause) {
        return c.getContentResolver()
                .delete(SURFboardDataBase.newSpeedTestUri, whereClause, null);

    }

    /**
     * Builds the row to insert, and writes neither id nor nameCode. With isMigration false only
     * the single speed is stored; with true the four Wi-Fi and internet speeds are stored and
     * speed is left out.
     */
    public ContentValues toContentValues(boolean isMigration) {
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String s = timeFormat.format(createdDate);
        java.sql.Date date;

        // CreatedDateTime is the current time in milliseconds at the moment of this call, not the
        // createdDate field.
        Calendar calendar = Calendar.getInstance();
        date = new java.sql.Date(calendar.getTimeInMillis());

        ContentValues values = new ContentValues();

        if (!isMigration){
            values.put("CreatedDateTime", date.getTime());
            values.put("dispName", dispName);
            values.put("signalLevel", signalLevel);
            values.put("speed", speed);
        }
        else {
            values.put("CreatedDateTime", date.getTime());
            values.put("dispName", dispName);
            values.put("signalLevel", signalLevel);
            values.put("wifiDownloadSpeed", wifiDownloadSpeed);
            values.put("wifiUploadSpeed", wifiUploadSpeed);
            values.put("internetDownloadSpeed", internetDownloadSpeed);
            values.put("internetUploadSpeed", internetUploadSpeed);
        }

        return values;
    }

    public String getDispName() {
        return dispName;
    }


    /**
     * Queries the table chosen by isMigration and passes orderBy straight through as the SQL ORDER
     * BY, for example "ID DESC" for newest first. It returns a new list, which is empty when the
     * table has no rows.
     */
    public ArrayList<SpeedTestRecord> queryList(Context context, String orderBy, boolean isMigration) {
        ArrayList<SpeedTestRecord> list = new ArrayList<SpeedTestRecord>();

        Cursor cursor = null;
        try {
            if (!isMigration)
                cursor = context.getContentResolver().query(SURFboardDataBase.speedTestUri, null, null,
                        null, orderBy);
            else
                cursor = context.getContentResolver().query(SURFboardDataBase.newSpeedTestUri, null, null,
                        null, orderBy);

            // moveToFirst returns false on an empty cursor, so the do-while below only runs when
            // at least one row exists.
            if (!cursor.moveToFirst())
                return list;

            do {
                SpeedTestRecord record = new SpeedTestRecord();

                if (!isMigration) {
                    record.setId(cursor.getInt(cursor.getColumnIndex("ID")));
                    record.setDispName(cursor.getString(cursor.getColumnIndex("dispName")));
                    // The stored milliseconds are wrapped in java.sql.Date, which is a
                    // java.util.Date, so callers of getCreatedDate can format it directly.
                    record.setCreatedDate(new java.sql.Date(cursor.getLong(cursor.getColumnIndex("CreatedDateTime"))));
                    record.setSignalLevel(cursor.getInt(cursor.getColumnIndex("signalLevel")));
                    record.setSpeed(cursor.getFloat(cursor.getColumnIndex("speed")));
                }
                else {
                    record.setId(cursor.getInt(cursor.getColumnIndex("ID")));
                    record.setDispName(cursor.getString(cursor.getColumnIndex("dispName")));
                    record.setCreatedDate(new java.sql.Date(cursor.getLong(cursor.getColumnIndex("CreatedDateTime"))));
                    record.setSignalLevel(cursor.getInt(cursor.getColumnIndex("signalLevel")));
                    // In this branch the single speed column is not read, so speed stays 0 on
                    // records from the newer table.
                    record.setWifiDownloadSpeed(cursor.getFloat(cursor.getColumnIndex("wifiDownloadSpeed")));
                    record.setWifiUploadSpeed(cursor.getFloat(cursor.getColumnIndex("wifiUploadSpeed")));
                    record.setInternetDownloadSpeed(cursor.getFloat(cursor.getColumnIndex("internetDownloadSpeed")));
                    record.setInternetUploadSpeed(cursor.getFloat(cursor.getColumnIndex("internetUploadSpeed")));
                }

                Log.d("====++===", record.toString());
                list.add(record);
            } while (cursor.moveToNext());

        } finally {
            // Runs on the early empty-list return, the normal return and any exception, so the
            // cursor is always handed to closeCursor.
            HomeUtils.closeCursor(cursor);

        }


        return list;

    }

    public void setInternetDownloadSpeed(float internetDownloadSpeed) {
        this.internetDownloadSpeed = internetDownloadSpeed;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDispName(String dispName) {
        this.dispName = dispName;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public int getId() {
        return id;
    }

    public void setInternetUploadSpeed(float internetUploadSpeed) {
        this.internetUploadSpeed = internetUploadSpeed;
    }

    public void setSignalLevel(int signalLevel) {
        this.signalLevel = signalLevel;
    }

    public float getInternetDownloadSpeed() {
        return internetDownloadSpeed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setNameCode(int nameCode) {
        this.nameCode = nameCode;
    }

    public float getInternetUploadSpeed() {
        return internetUploadSpeed;
    }

    public void setWifiDownloadSpeed(float wifiDownloadSpeed) {
        this.wifiDownloadSpeed = wifiDownloadSpeed;
    }

    public int getSignalLevel() {
        return signalLevel;
    }

    public void setWifiUploadSpeed(float wifiUploadSpeed) {
        this.wifiUploadSpeed = wifiUploadSpeed;
    }

    public int getNameCode() {
        return nameCode;
    }

    public float getSpeed() {
        return speed;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public float getWifiDownloadSpeed() {
        return wifiDownloadSpeed;
    }

    public float getWifiUploadSpeed() {
        return wifiUploadSpeed;
    }
}
