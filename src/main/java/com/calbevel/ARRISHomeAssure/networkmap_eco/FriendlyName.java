/*
 * Stores friendly display names for device IDs in a content-provider table and mirrors them in a
 * static ID-to-name map. Each write through saveById, deleteById or deleteOldEntries changes rows
 * through the ContentResolver and then calls loadAll, which rebuilds friendlyNames from every row.
 * Readers of the map therefore see the table as of the last such write. Rows carry a
 * CreatedDateTime stamped with the current time whenever they are written, and deleteOldEntries
 * keeps only the 100 newest by that column.
 */
package com.calbevel.ARRISHomeAssure.networkmap_eco;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import com.calbevel.ARRISHomeAssure.db.SURFboardDataBase;
import com.calbevel.ARRISHomeAssure.utils.HomeUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class FriendlyName implements Serializable {

    /**
     * Shared by all instances. loadAll replaces it with a fresh map rather than clearing it, so a
     * reference taken earlier keeps the old contents.
     */
    static public HashMap<String, String> friendlyNames = new HashMap<String, String>();

    String key;
    String displayName;
    String defaultName;

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Keeps the 100 rows with the latest CreatedDateTime and deletes the rest. Because saveById
     * and updateById restamp that column, an entry saved recently counts as new.
     */
    public void deleteOldEntries(Context context) {
        context.getContentResolver().delete(SURFboardDataBase.friendlyNameUri, "ID NOT IN (SELECT ID FROM FriendlyNameDetail ORDER BY CreatedDateTime DESC LIMIT 100)", null);
        loadAll(context, null);
    }

    public void deleteById(Context context, String id) {
        // sqlEscapeString quotes the value and doubles any inner quotes, so the id ab'c gives
        // ID='ab''c'. A null id becomes the text null, not SQL NULL.
        String WHERE = "ID=" + DatabaseUtils.sqlEscapeString(String.valueOf(id));
        context.getContentResolver().delete(SURFboardDataBase.friendlyNameUri, WHERE, null);
        loadAll(context, null);
    }

    public void setDefaultName(String defaultname) {
        this.defaultName = defaultname;
    }

    public void setCreatedDate(Date date) {

    }

    public ContentValues toContentValues() {
        ContentValues deviceInfo = new ContentValues();
        deviceInfo.put("ID", this.key);

        Calendar cal = Calendar.getInstance();
        java.sql.Date sqlDate = new java.sql.Date(cal.getTimeInMillis());

        deviceInfo.put("CreatedDateTime", sqlDate.getTime());
        deviceInfo.put("defaultName", this.defaultName);
        deviceInfo.put("dispName", this.displayName);
        return deviceInfo;
    }

    /**
     * Reads every row (no selection), ordered by sortOrder or by the provider's default order when
     * that is null, and maps ID to display name. A later row with the same ID overwrites an
     * earlier one.
     */
    public void loadAll(Context context, String sortOrder) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(SURFboardDataBase.friendlyNameUri, null, null, null, sortOrder);
            FriendlyName.friendlyNames = new HashMap<String, String>();
            if (cursor.moveToFirst()) {
                do {
                    FriendlyName incm = new FriendlyName();
                    incm.setKey(cursor.getString(cursor.getColumnIndex("ID")));
                    incm.setDefaultName(cursor.getString(cursor.getColumnIndex("defaultName")));
                    incm.setDisplayName(cursor.getString(cursor.getColumnIndex("dispName")));
                    incm.setCreatedDate(new java.sql.Date(cursor.getLong(cursor.getColumnIndex("CreatedDateTime"))));
                    Log.d("====++===", incm.toString());

                    friendlyNames.put(incm.key, incm.getDisplayName());

                } while (cursor.moveToNext());
            }
        } finally {
            HomeUtils.closeCursor(cursor);
        }
    }

    public void setDisplayName(String dispname) {
        this.displayName = dispname;

    }

    public void setKey(String key) {
        this.key = key;

    }

    /**
     * Takes a complete WHERE clause, not an id, and returns true when at least one row matches.
     * The finally block closes the cursor on both returns.
     */
    public boolean existsById(Context context, String WHERE) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(SURFboardDataBase.friendlyNameUri, null, WHERE, null, null);
            new FriendlyName();
            if (cursor.moveToFirst()) {
                return true;
            } else {
                return false;
            }
        } finally {
            HomeUtils.closeCursor(cursor);
        }
    }

    /**
     * Carries only ID and a fresh CreatedDateTime, so an update with it restamps the row without
     * touching the names.
     */
    public ContentValues buildIdValues(String id) {
        ContentValues lastUpdatedTime = new ContentValues();
        lastUpdatedTime.put("ID", id);

        Calendar cal = Calendar.getInstance();
        java.sql.Date sqlDate = new java.sql.Date(cal.getTimeInMillis());

        lastUpdatedTime.put("CreatedDateTime", sqlDate.getTime());
        return lastUpdatedTime;
    }

    /**
     * Does not call loadAll, because the cached map holds only names and this update leaves them
     * unchanged.
     */
    public void updateById(Context context, String id) {
        String WHERE = "ID=" + DatabaseUtils.sqlEscapeString(String.valueOf(id));
        context.getContentResolver().update(SURFboardDataBase.friendlyNameUri, buildIdValues(id), WHERE, null);
    }

    /**
     * Updates the row when one with this id exists and inserts otherwise. The WHERE matches on id
     * while the written values carry key, so the two are expected to be equal.
     */
    public void saveById(Context context, String id) {
        String WHERE = "ID=" + DatabaseUtils.sqlEscapeString(String.valueOf(id));
        if (existsById(context, WHERE)) {
            context.getContentResolver().update(SURFboardDataBase.friendlyNameUri, toContentValues(), WHERE, null);
        } else {
            context.getContentResolver().insert(SURFboardDataBase.friendlyNameUri, toContentValues());
        }

        loadAll(context, null);
    }

}
