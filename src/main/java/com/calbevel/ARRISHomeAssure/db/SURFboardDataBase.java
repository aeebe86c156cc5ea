/*
 * Exposes one SQLite database, opened in onCreate, as a content provider over three tables: speed
 * tests, friendly names and a second speed-test table with wifi and internet figures. Each of
 * insert, bulkInsert, query, update, delete and getType first maps the URI through uriMatcher to
 * one table. It then runs the matching SQLiteDatabase call on the shared database field. Writes
 * notify the request URI and query registers its cursor on it, so observers of a table URI learn
 * of changes; the schema singletons supply table names and CREATE statements.
 */
package com.calbevel.ARRISHomeAssure.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import com.calbevel.ARRISHomeAssure.db.schema.FriendlyNameSchema;
import com.calbevel.ARRISHomeAssure.db.schema.NewSpeedTestSchema;
import com.calbevel.ARRISHomeAssure.db.schema.SpeedTestSchema;

public class SURFboardDataBase extends ContentProvider {

    /**
     * Opened once in onCreate and shared by every operation; all the other methods assume onCreate
     * has already set it.
     */
    private SQLiteDatabase database;
    /**
     * Reset to this same name in onCreate just before the helper opens the file, so an earlier
     * change to this public field does not change which file is opened.
     */
    public static String databaseName = "ARRISHomeAssureRetail";
    public static final String CONTENT_AUTHORITY = "com.calbevel.SURFboardManager.provider";
    /**
     * The codes 100, 101 and 102 serve only as switch keys returned by uriMatcher, one per table.
     */
    private static final int SpeedTestDetail = 100;
    private static final String speedTestTable = SpeedTestSchema.getInstance().TABLE_NAME;
    public static final Uri speedTestUri = Uri.parse("content://" + CONTENT_AUTHORITY + "/" +  speedTestTable);
    private static final int FriendlyNameDetail = 101;
    private static final String friendlyNameTable = FriendlyNameSchema.getInstance().TABLE_NAME;
    public static final Uri friendlyNameUri = Uri.parse("content://" + CONTENT_AUTHORITY + "/" +  friendlyNameTable);
    private static final int NewSpeedTestDetail = 102;
    private static final String newSpeedTestTable = NewSpeedTestSchema.getInstance().TABLE_NAME;
    public static final Uri newSpeedTestUri = Uri.parse("content://" + CONTENT_AUTHORITY + "/" +  newSpeedTestTable);
    /**
     * A URI that matches nothing yields NO_MATCH (-1), which lands in the default branches.
     */
    private static final UriMatcher uriMatcher =
            new UriMatcher(UriMatcher.NO_MATCH);
    static {
        // Only the bare table paths are registered, so a row URI with an id appended, like those
        // insert returns, gets NO_MATCH and is rejected by query, update, delete and getType.
        uriMatcher.addURI(CONTENT_AUTHORITY, speedTestTable, SpeedTestDetail);
        uriMatcher.addURI(CONTENT_AUTHORITY, friendlyNameTable, FriendlyNameDetail);
        uriMatcher.addURI(CONTENT_AUTHORITY, newSpeedTestTable, NewSpeedTestDetail);
    }
    /**
     * Inserts all rows for one table inside a single transaction and returns how many got a row
     * id. SQLiteDatabase.insert reports a rejected row, such as one missing a NOT NULL column, by
     * returning -1 rather than throwing, so that row is skipped while the rest still commit: five
     * values with one bad row give 4. Only a thrown exception, such as a null array in the
     * for-each, reaches the catch.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int insertCount = 0;
        switch (uriMatcher.match(uri)){
            case SpeedTestDetail:
                try {
                    database.beginTransaction();
                    for (ContentValues item: values){
                        Long _id = database.insert(
                                SpeedTestSchema.getInstance().TABLE_NAME,
                                "",
                                item
                        );
                        if (_id > 0){
                            insertCount++;
                        }
                    }
                    database.setTransactionSuccessful();
                } catch (Exception ex) {
                    insertCount = 0;
                }
                finally {
                    // Always runs; without setTransactionSuccessful this rolls back, and the
                    // method returns 0 since no rows were kept.
                    database.endTransaction();
                }
                break;
            case FriendlyNameDetail:
                try {
                    database.beginTransaction();
                    for (ContentValues item: values){
                        Long _id = database.insert(
                                FriendlyNameSchema.getInstance().TABLE_NAME,
                                "",
                                item
                        );
                        if (_id > 0){
                            insertCount++;
                        }
                    }
                    database.setTransactionSuccessful();
                } catch (Exception ex) {
                    insertCount = 0;
                }
                finally {
                    database.endTransaction();
                }
                break;
            case NewSpeedTestDetail:
                try {
                    database.beginTransaction();
                    for (ContentValues item: values){
                        Long _id = database.insert(
                                NewSpeedTestSchema.getInstance().TABLE_NAME,
                                "",
                                item
                        );
                        if (_id > 0){
                            insertCount++;
                        }
                    }
                    database.setTransactionSuccessful();
                } catch (Exception ex) {
                    insertCount = 0;
                }
                finally {
                    database.endTransaction();
                }
                break;

            default:
                throw new IllegalArgumentException("Unknown URI "
                        + uri);
        }
        // Notifies the table URI, as insert, update and delete do.
        getContext().getContentResolver().notifyChange(uri, null);
        return insertCount;
    }

    /**
     * Creates or upgrades the schema when onCreate first calls getWritableDatabase; the version
     * passed there (3) decides whether onUpgrade runs for an older file.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context, String name,
                              SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        /**
         * Runs only for a new database file; each statement is CREATE TABLE IF NOT EXISTS, so
         * running it again on an existing file changes nothing.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(
                    SpeedTestSchema.getInstance().createSql()
            );
            db.execSQL(
                    FriendlyNameSchema.getInstance().createSql()
            );
            db.execSQL(
                    NewSpeedTestSchema.getInstance().createSql()
            );
        }
        /**
         * Existing tables and their rows are kept: the only drop targets a table named titles. The
         * CREATE statements, repeated by onCreate, only add tables that are absent, and a table
         * that already exists keeps its columns as they are.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS titles");
            db.execSQL(
                    FriendlyNameSchema.getInstance().createSql()
            );
            db.execSQL(
                    NewSpeedTestSchema.getInstance().createSql()
            );
            onCreate(db);
        }
    }
    /**
     * Deletes rows of the matched table that satisfy where, with whereArgs bound to its ?
     * placeholders, and returns the count; a null where applies to every row. The table URI is
     * notified even when nothing was deleted.
     */
    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        Log.d("TAG", "delete");
        int count = 0;
        switch (uriMatcher.match(uri)){
            case SpeedTestDetail:
                count = database.delete(
                        SpeedTestSchema.getInstance().TABLE_NAME,
                        where,
                        whereArgs);
                break;
            case FriendlyNameDetail:
                count = database.delete(
                        FriendlyNameSchema.getInstance().TABLE_NAME,
                        where,
                        whereArgs);
                break;
            case NewSpeedTestDetail:
                count = database.delete(
                        NewSpeedTestSchema.getInstance().TABLE_NAME,
                        where,
                        whereArgs);
                break;
            default: throw new IllegalArgumentException(
                    "Unknown URI " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }

    /**
     * Every matched URI names a whole table, so each case returns a dir type, e.g.
     * vnd.android.cursor.dir/vnd.surf.SpeedTestDetail.
     */
    @Override
    public String getType(Uri uri) {
        Log.d("TAG", "getType");
        switch (uriMatcher.match(uri)){
            case SpeedTestDetail:
                return "vnd.android.cursor.dir/vnd.surf." +
                        speedTestTable;
            case FriendlyNameDetail:
                return "vnd.android.cursor.dir/vnd.surf." +
                        friendlyNameTable;
            case NewSpeedTestDetail:
                return "vnd.android.cursor.dir/vnd.surf." +
                        newSpeedTestTable;
            default: throw new IllegalArgumentException(
                    "Unsupported URI: " + uri);
        }
    }

    /**
     * Inserts one row and returns its row URI, the table URI plus id, e.g. .../SpeedTestDetail/7;
     * only that row URI is notified. A rejected row gives an id of -1, which breaks out of the
     * switch. An unmatched URI also falls out, since there is no default, so both cases end in the
     * SQLException below.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Log.d("TAG", "insert");
        long _id;
        switch (uriMatcher.match(uri)){
            case SpeedTestDetail:
                _id = database.insert(
                        SpeedTestSchema.getInstance().TABLE_NAME,
                        "",
                        values
                );
                if (_id > 0){
                    Uri _uri = ContentUris.withAppendedId(speedTestUri,_id);
                    getContext().getContentResolver().notifyChange(_uri, null);
                    return Uri.parse(speedTestUri + "/" + _id);
                }
                break;

            case FriendlyNameDetail:
                _id = database.insert(
                        FriendlyNameSchema.getInstance().TABLE_NAME,
                        "",
                        values
                );
                if (_id > 0){
                    Uri _uri = ContentUris.withAppendedId(friendlyNameUri,_id);
                    getContext().getContentResolver().notifyChange(_uri, null);
                    return Uri.parse(friendlyNameUri + "/" + _id);
                }
                break;
            case NewSpeedTestDetail:
                _id = database.insert(
                        NewSpeedTestSchema.getInstance().TABLE_NAME,
                        "",
                        values
                );
                if (_id > 0){
                    Uri _uri = ContentUris.withAppendedId(newSpeedTestUri,_id);
                    getContext().getContentResolver().notifyChange(_uri, null);
                    return Uri.parse(newSpeedTestUri + "/" + _id);
                }
                break;
        }
        throw new SQLException("Failed to insert row into " + uri);
    }

    /**
     * Opens or creates the file at version 3 through DatabaseHelper, whose onCreate or onUpgrade
     * runs inside getWritableDatabase, so every other method can use database directly.
     */
    @Override
    public boolean onCreate() {
        Log.d("TAG", "onCreate");
        Context context = getContext();
        databaseName = "ARRISHomeAssureRetail";
        DatabaseHelper dbHelper = new DatabaseHelper(context, databaseName,
                null, 3);
        database = dbHelper.getWritableDatabase();
        return (database != null);
    }

    /**
     * Queries the whole matched table with the caller's projection, selection, arguments and sort
     * order, without grouping. The cursor is registered on the request URI, the same table URI
     * that update, delete and bulkInsert notify, so watchers of it are told after those writes.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder)
    {
        Log.d("TAG", "query");
        SQLiteQueryBuilder sqLiteQueryBuilder =
                new SQLiteQueryBuilder();
        String tableName = "";
        switch(uriMatcher.match(uri)){
            case SpeedTestDetail:
                tableName = SpeedTestSchema.getInstance().TABLE_NAME;
                break;
            case FriendlyNameDetail:
                tableName = FriendlyNameSchema.getInstance().TABLE_NAME;
                break;
            case NewSpeedTestDetail:
                tableName = NewSpeedTestSchema.getInstance().TABLE_NAME;
                break;
            default:
                throw new IllegalArgumentException(
                        "Unknown URI: " + uri);
        }
        sqLiteQueryBuilder.setTables(tableName);
         Cursor _cursor = sqLiteQueryBuilder.query(
                 database, projection, selection, selectionArgs,
                null, null, sortOrder);
         _cursor.setNotificationUri(
                 getContext().getContentResolver(),
                 uri);
        return _cursor;
    }

    /**
     * Applies values to the rows of the matched table that meet where and returns how many
     * changed; the table URI is notified even when the count is 0.
     */
    @Override
    public int update(Uri uri, ContentValues values, String where,
                      String[] whereArgs) {
        Log.d("TAG", "update");
        int count = 0;
        switch (uriMatcher.match(uri)){
            case SpeedTestDetail:
                count = database.update(
                        SpeedTestSchema.getInstance().TABLE_NAME,
                        values,
                        where,
                        whereArgs
                );
                break;

            case FriendlyNameDetail:
                count = database.update(
                        FriendlyNameSchema.getInstance().TABLE_NAME,
                        values,
                        where,
                        whereArgs
                );
                break;
            case NewSpeedTestDetail:
                count = database.update(
                        NewSpeedTestSchema.getInstance().TABLE_NAME,
                        values,
                        where,
                        whereArgs
                );
                break;
            default: throw new IllegalArgumentException(
                    "Unknown URI " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }

}
