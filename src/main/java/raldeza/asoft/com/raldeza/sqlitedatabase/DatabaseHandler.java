/*
 * Stores bookmarked news, saved PDF entries and package dates in a local SQLite database with
 * three tables, and returns bookmark and PDF rows as JSON. Each data method opens the database,
 * runs one insert, query, update or delete, and reuses the shared db field as its handle. onCreate
 * builds the current layout for new installs, while onUpgrade brings older files to it by adding
 * only what is missing. The JSON readers fetch columns by position, so the column order in
 * onCreate and onUpgrade must stay in step with them.
 */
package raldeza.asoft.com.raldeza.sqlitedatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseHandler extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 7;

    // Database Name
    private static final String DATABASE_NAME = "psc_db";

    private static final String TABLE_BOOKMARK = "bookmark";
    private static final String KEY_NEWS_ID = "news_id";
    private static final String KEY_NEWS_SUB_TITTLE = "news_sub_tittle";
    private static final String KEY_NEWS_DESCRIPTION = "news_description";
    private static final String KEY_NEWS_TITLE = "news_title";
    private static final String KEY_ID = "id";
    private static final String TABLE_PDF = "pdf";
    private static final String KEY_PDF_TITLE = "pdf_title";
    private static final String KEY_PDF_THUMB = "pdf_thumb";
    private static final String KEY_PDF_FILE = "pdf_file";
    private static final String KEY_PDF_CATEG = "pdf_categ";
    private static final String KEY_PDF_ID = "pdf_id";
    private static final String KEY_PDF_PRIL_ID = "pdf_pril_id";
    private static final String KEY_PDF_TYPE = "pdf_type";
    private static final String TABLE_PKG = "pkg";
    private static final String KEY_PKD_USER_ID = "pkg_user_id";
    private static final String KEY_PKG_CAT_ID = "pkg_cat_id";
    private static final String KEY_PKG_DATE = "pkg_date";
    private static final String KEY_PKG_TYPE = "pkg_type";
    /**
     * Holds the handle the latest method opened; each method reassigns it, so it carries no state
     * between calls.
     */
    SQLiteDatabase db;
    ContentValues values;
    Context context;
    public static int count;
    /**
     * Only this constructor fixes the name and version 7 and sets values and context; the other
     * two pass the caller's arguments straight to SQLiteOpenHelper and leave those fields null.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        values = new ContentValues();
        this.context = context;
    }

    public DatabaseHandler(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public DatabaseHandler(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Create Bookmark Table
        String CREATE_BOOKMARK_TABLE = "CREATE TABLE " + TABLE_BOOKMARK + "(" + KEY_ID
                + " INTEGER PRIMARY KEY," + KEY_NEWS_ID + " TEXT," + KEY_NEWS_SUB_TITTLE + " TEXT,"
                + KEY_NEWS_DESCRIPTION + " TEXT," + KEY_NEWS_TITLE + " TEXT" + ")";
        // Column positions here, id at 0 and news_id through news_title at 1 to 4, are the indexes
        // getAllProductFromCart reads.
        db.execSQL(CREATE_BOOKMARK_TABLE);

        // Create PDF Table
        String CREATE_PDF_TABLE = "CREATE TABLE " + TABLE_PDF + "(" + KEY_ID
                + " INTEGER PRIMARY KEY," + KEY_PDF_ID + " TEXT," + KEY_PDF_TITLE + " TEXT,"
                + KEY_PDF_THUMB + " TEXT," + KEY_PDF_FILE + " TEXT,"
                + KEY_PDF_CATEG + " TEXT," + KEY_PDF_PRIL_ID + " TEXT,"
                + KEY_PDF_TYPE + " TEXT" + ")";
        // pdf_id through pdf_type sit at indexes 1 to 7, matching the reads in getAllPDF.
        db.execSQL(CREATE_PDF_TABLE);

        // Create Package Table
        String CREATE_PKG_TABLE = "CREATE TABLE " + TABLE_PKG + "(" + KEY_ID
                + " INTEGER PRIMARY KEY," + KEY_PKD_USER_ID + " TEXT," + KEY_PKG_CAT_ID + " TEXT,"
                + KEY_PKG_DATE + " TEXT," + KEY_PKG_TYPE + " TEXT" + ")";
        db.execSQL(CREATE_PKG_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each step is guarded, by IF NOT EXISTS or a column check, so the same code works from
        // any earlier version and bookmark rows are kept; a pdf table created here already has
        // every column, so the two checks below then do nothing.
        db.execSQL("CREATE TABLE IF NOT EXISTS pdf(id INTEGER PRIMARY KEY,pdf_id TEXT,pdf_title TEXT,pdf_thumb TEXT,pdf_file TEXT,pdf_categ TEXT,pdf_pril_id TEXT,pdf_type TEXT)");
        if ((!columnExistsInTable(db, "pdf", "pdf_pril_id"))) {
            try {
                // ALTER TABLE appends columns, and adding pdf_pril_id before pdf_type puts them at
                // positions 6 and 7 as getAllPDF expects; existing rows get the default 0.
                db.execSQL("ALTER TABLE pdf ADD COLUMN pdf_pril_id TEXT default 0");
            } catch(Exception e) {
                db.close();
            }
        }

        if ((!columnExistsInTable(db, "pdf", "pdf_type"))) {
            try {
                db.execSQL("ALTER TABLE pdf ADD COLUMN pdf_type TEXT default 0");
            } catch(Exception e) {
                db.close();
            }
        }

        db.execSQL("CREATE TABLE IF NOT EXISTS pkg(id INTEGER PRIMARY KEY,pkg_user_id TEXT,pkg_cat_id TEXT,pkg_date TEXT,pkg_type TEXT)");
    }

    public static boolean columnExistsInTable(SQLiteDatabase db, String tableName, String columnName) {
        try {
            // LIMIT 0 fetches no rows, but the cursor still lists the table's columns, so
            // getColumnIndex returns -1 only when the column is absent; a missing table raises
            // SQLiteException and counts as false.
            Cursor cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            boolean exists = cursor.getColumnIndex(columnName) != -1;
            cursor.close();
            return exists;

        } catch (SQLiteException e) {
            return false;
        }
    }


    /**
     * No duplicate check: calling it twice for one news_id stores two rows, so callers can test
     * getBookmarkNews first; SQLite fills id itself as the INTEGER PRIMARY KEY.
     */
    public void addBookMark(String news_id, String news_sub_tittle, String news_title, String news_description) {
        db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_NEWS_ID, news_id);
        values.put(KEY_NEWS_SUB_TITTLE, news_sub_tittle);
        values.put(KEY_NEWS_DESCRIPTION, news_description);
        values.put(KEY_NEWS_TITLE, news_title);

        // Inserting Row
        db.insert(TABLE_BOOKMARK, null, values);
        db.close();
    }

    /**
     * Returns null, not an empty array, when the table has no rows. Each object uses the column
     * names as keys, and a row whose put throws JSONException is left out while the loop goes on.
     */
    public JSONArray getAllProductFromCart() {
        JSONArray jsonArray = null;
        JSONObject jo;
        db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_BOOKMARK;
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            jsonArray = new JSONArray();
            do {
                jo = new JSONObject();
                try {
                    jo.put(KEY_NEWS_ID, c.getString(1));
                    jo.put(KEY_NEWS_SUB_TITTLE, c.getString(2));
                    jo.put(KEY_NEWS_DESCRIPTION, c.getString(3));
                    jo.put(KEY_NEWS_TITLE, c.getString(4));
                    jsonArray.put(jo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } while (c.moveToNext());

        }
        c.close();
        db.close();
        return jsonArray;

    }

    /**
     * Removes every row with that news_id, duplicates included; when nothing matches, nothing is
     * deleted.
     */
    public void deleteNewsFromBookmark(String news_id) {
        db = this.getWritableDatabase();
        db.delete(TABLE_BOOKMARK, KEY_NEWS_ID + " = ?", new String[]{news_id});
        db.close();
    }

    public int getBookmarkNewsCount() {
        db = this.getReadableDatabase();
        // Counts by loading every row and taking the cursor size, so an empty table gives 0.
        String countQuery = "SELECT  * FROM " + TABLE_BOOKMARK;
        Cursor cursor = db.rawQuery(countQuery, null);
        int n = cursor.getCount();
        cursor.close();
        db.close();
        return n;
    }

    /**
     * True when at least one bookmark row has this news_id.
     */
    public boolean getBookmarkNews(String news_id) {
        db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_BOOKMARK + " where " + KEY_NEWS_ID + "=? ";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{news_id});
        boolean found = cursor.moveToFirst();
        cursor.close();
        db.close();
        return found;
    }

    /**
     * The argument is compared with pdf_id; true when any PDF row matches.
     */
    public boolean getPDF(String news_id) {
        db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_PDF + " where " + KEY_PDF_ID + "=? ";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{news_id});
        boolean found = cursor.moveToFirst();
        cursor.close();
        db.close();
        return found;
    }

    /**
     * Like addBookMark, this inserts a new row even if the pdf_id is already stored; getPDF can be
     * used to check first.
     */
    public void addPDF(String pdf_id, String pdf_title, String pdf_thumb, String pdf_file, String pdf_catg, String pdf_pril_id, String pdf_type) {
        db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_PDF_ID, pdf_id);
        values.put(KEY_PDF_TITLE, pdf_title);
        values.put(KEY_PDF_THUMB, pdf_thumb);
        values.put(KEY_PDF_FILE, pdf_file);
        values.put(KEY_PDF_CATEG, pdf_catg);
        values.put(KEY_PDF_PRIL_ID, pdf_pril_id);
        values.put(KEY_PDF_TYPE, pdf_type);

        // Inserting Row
        db.insert(TABLE_PDF, null, values);
        db.close();
    }

    public JSONArray getAllPDF() {
        JSONArray jsonArray = null;
        JSONObject jo;
        db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_PDF;
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            jsonArray = new JSONArray();
            do {
                jo = new JSONObject();
                try {
                    jo.put(KEY_PDF_ID, c.getString(1));
                    jo.put(KEY_PDF_TITLE, c.getString(2));
                    jo.put(KEY_PDF_THUMB, c.getString(3));
                    jo.put(KEY_PDF_FILE, c.getString(4));
                    jo.put(KEY_PDF_CATEG, c.getString(5));
                    jo.put(KEY_PDF_PRIL_ID, c.getString(6));
                    jo.put(KEY_PDF_TYPE, c.getString(7));
                    jsonArray.put(jo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } while (c.moveToNext());

        }
        c.close();
        db.close();
        return jsonArray;

    }

    public void deletePDF(String pdf_id) {
        db = this.getWritableDatabase();
        db.delete(TABLE_PDF, KEY_PDF_ID + " = ?", new String[]{pdf_id});
        db.close();
    }

    public void deletePDFTable() {
        db = this.getWritableDatabase();
        // A null where clause deletes all rows; the table and its layout stay.
        db.delete(TABLE_PDF, null, null);
        db.close();
    }

    /**
     * Writes into the shared values field, replacing its previous contents on each call.
     */
    public void addPackage(String pkg_userid, String pkg_catid, String pkg_date, String pkg_type) {
        db = this.getWritableDatabase();
        values = new ContentValues();
        values.put(KEY_PKD_USER_ID, pkg_userid);
        values.put(KEY_PKG_CAT_ID, pkg_catid);
        values.put(KEY_PKG_DATE, pkg_date);
        values.put(KEY_PKG_TYPE, pkg_type);

        // Inserting Row
        db.insert(TABLE_PKG, null, values);
        db.close();
    }

    public void updatePackage(String pkg_userid, String pkg_catid, String pkg_date, String pkg_type) {
        db = this.getWritableDatabase();
        values = new ContentValues();
        values.put(KEY_PKD_USER_ID, pkg_userid);
        values.put(KEY_PKG_CAT_ID, pkg_catid);
        values.put(KEY_PKG_DATE, pkg_date);
        values.put(KEY_PKG_TYPE, pkg_type);

        // Rows are matched on the same user, type and category that are written back, so only
        // pkg_date actually changes; when nothing matches, no row is updated and none is inserted,
        // so addPackage is needed for a first entry.
        db.update(TABLE_PKG, values, KEY_PKD_USER_ID + " = ? and " + KEY_PKG_TYPE + " = ? and " + KEY_PKG_CAT_ID + " = ?",
                new String[]{pkg_userid, pkg_type, pkg_catid});
    }

    /**
     * Ignores the user id and returns pkg_date of the first row the query yields for this type and
     * category, or null when none matches; the column is looked up by name, so this read does not
     * depend on column order.
     */
    public String getPkgDate(String pkg_type, String pkg_cat) {
        String date = null;
        db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_PKG + " where " + KEY_PKG_TYPE + " = ? and " + KEY_PKG_CAT_ID + " = ?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{pkg_type, pkg_cat});
        if (cursor.moveToFirst()) {
            date = cursor.getString(cursor.getColumnIndex(KEY_PKG_DATE));
        }
        cursor.close();
        return date;
    }

    public void deletePKGTable() {
        db = this.getWritableDatabase();
        // Clears all package rows and keeps the table.
        db.delete(TABLE_PKG, null, null);
        db.close();
    }
}
