/*
 * Stores a directory of department contacts in one SQLite table and turns its rows into lists of
 * string maps for display, keyed by the table's column-name constants. A private SQLiteOpenHelper
 * creates the table and drops it on a schema version change. The insert, delete, deleteRange and
 * getAllRow methods go through the db field, so open() must run before them. The query methods ask
 * the helper for their own database handle instead. Besides the stored menus, three methods return
 * fixed header lists with the same map shape as getMenus.
 */
package com.evnero;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class XlsxCon {

    String TAG = "DBAdapter";
    /**
     * The column-name constants below are used both in the CREATE TABLE statement and as keys in
     * the returned maps, so renaming one changes the schema and every consumer's lookup key
     * together.
     */
    public static final String Tablename = "thiruvtable";
    public static final String menu = "menu";
    public static final String submenu = "submenu";
    public static final String deptname = "deptname";
    public static final String design = "design";
    public static final String phone = "phone";
    public static final String mobile = "mobile";
    public static final String id = "_id";
    public static final String email = "email";
    Context context;
    Intent is;
    private SQLiteDatabase db;
    private DBHelper dbHelper;

    public XlsxCon(Context context) {
        dbHelper = new DBHelper(context);
    }

    /**
     * Opens the database only when there is no handle yet or the old one was closed, so repeated
     * calls reuse one connection; on SQLiteException the field keeps its previous value.
     */
    public void open() {
        if (db == null || !db.isOpen()) {
            try {
                db = dbHelper.getWritableDatabase();
            } catch (SQLiteException ex) {

            }

        }

    }

    public void close() {
        if (db != null)
            db.close();
    }

    /**
     * Passes the long row id (or -1 on failure, per SQLiteDatabase.insert) through as int;
     * requires open() first.
     */
    public int insert(String table, ContentValues initialValues) {
        return (int) db.insert(table, null, initialValues);

    }

    /**
     * Removes every row but leaves the table, so AUTOINCREMENT keeps counting from the highest id
     * ever used.
     */
    public void delete() {
        Log.d("deleted", "data deleted");
        db.execSQL("DELETE FROM " + Tablename);

    }

    /**
     * Deletes every row whose _id is at least rollno, e.g. rollno 10 removes ids 10, 11 and up
     * while keeping 1 to 9; the int parameter is the only value concatenated into the SQL.
     */
    public void deleteRange(int rollno) {
        Log.d("deleted", "data deleted");
        String noteQuery = "DELETE FROM " + Tablename + " WHERE _id >=" + rollno;
        db.execSQL(noteQuery);

    }

    /**
     * Returns all columns ordered by _id; the caller owns the cursor and must close it.
     */
    public Cursor getAllRow(String table) {
        return db.query(table, null, null, null, null, null, id);

    }

    /**
     * Builds one map per row matching both menu and submenu exactly, with deptname under its own
     * key and the remaining contact columns merged under the design key.
     */
    public ArrayList<HashMap<String, String>> getDetails(String menu, String subMenu) {
        ArrayList<HashMap<String, String>> DeptNames = new ArrayList<>();
        String selectQuery = "SELECT  deptname,design,phone,mobile,email FROM " + Tablename + " where menu=?" + " AND " + "submenu=?";
        SQLiteDatabase localSQLiteDatabase = this.dbHelper.getWritableDatabase();

        Cursor cursor = localSQLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(menu), String.valueOf(subMenu)});

        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> deptName = new HashMap<String, String>();
                deptName.put(deptname, cursor.getString(0));
                // Join the non-empty contact columns, one per line
                String phone = "";
                // Indices 1 to 4 are design, phone, mobile and email in the SELECT list. For
                // example, with design "Tahsildar", phone "", mobile "9000" and email "" the text
                // becomes "Tahsildar\n9000\n", and trim() drops the final newline.
                for (int i = 1; i < 5; i++) {
                    if (!cursor.getString(i).isEmpty()) {
                        Log.d("how many", "sss" + cursor.getString(i));
                        phone = phone + cursor.getString(i) + "\n";

                    }
                }
                deptName.put(design, phone.trim());

                DeptNames.add(deptName);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return DeptNames;


    }

    /**
     * Yields one entry per distinct non-empty menu value; column 1 of SELECT * is menu in the
     * table layout, so the getString(1) index depends on the column order in onCreate.
     */
    public ArrayList<HashMap<String, String>> getMenus() {
        ArrayList<HashMap<String, String>> menuArrayList = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + Tablename + " where menu!=''" + " GROUP BY menu ORDER BY _id";

        SQLiteDatabase localSQLiteDatabase = this.dbHelper.getWritableDatabase();

        Cursor cursor = localSQLiteDatabase.rawQuery(selectQuery, null);


        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> menuName = new HashMap<>();
                menuName.put(menu, cursor.getString(1));
                menuArrayList.add(menuName);
            } while (cursor.moveToNext());
        }
        Log.d("getMenu", "get Data" + cursor.getCount());
        cursor.close();
        return menuArrayList;

    }

    /**
     * Fixed labels rather than stored rows, returned in the same one-key map shape as getMenus so
     * a list adapter can show either.
     */
    public ArrayList<HashMap<String, String>> getCollectMenus() {
        ArrayList<HashMap<String, String>> menuArrayList = new ArrayList<>();
        String[] headerMenu = {"COLLECTORATE", "REVENUE DEPARTMENT", "VILLAGE ADMINISTRATIVE OFFICERS", "DIST. RURAL DEV. AGENCY (DRDA)", "POLICE DEPARTMENT", "DISASTER MANAGEMENT"};
        for (int i = 0; i < headerMenu.length; i++) {
            HashMap<String, String> menuName = new HashMap<>();
            menuName.put(menu, headerMenu[i]);
            menuArrayList.add(menuName);
        }
        return menuArrayList;

    }

    public ArrayList<HashMap<String, String>> getpublicMenus() {
        ArrayList<HashMap<String, String>> menuArrayList = new ArrayList<>();
        String[] headerMenu = {"ELECTED REPRESENTATIVES", "BANKS", "HOSPITALS (NHIS)", "TOLLFREE / HELPLINE NUMBERS"};
        for (int i = 0; i < headerMenu.length; i++) {
            HashMap<String, String> menuName = new HashMap<>();
            menuName.put(menu, headerMenu[i]);
            menuArrayList.add(menuName);
        }
        return menuArrayList;

    }

    public ArrayList<HashMap<String, String>> getMajorMenus() {
        ArrayList<HashMap<String, String>> menuArrayList = new ArrayList<>();
        // Labels are kept verbatim, including trailing spaces, because queries such as
        // getDirDetails match menu with exact equality.
        String[] headerMenu = {"AGRICULTURE DEPARTMENT", "ANIMAL HUSBANDARY", "BC WELFARE & AD WELFARE",
                "CENTRAL EXCISE", "CIVIL SUPPLIES", "COMMERCIAL TAX DEPARTMENT",
                "Co-OPERATIVE DEPARTMENT", "CORPORATION & MUNICIPALITIES", "DISTRICT PANCHAYAT",
                "EDUCATION DEPARTMENT", "SCHOOLS", "ELECTRICITY BOARD",
                "Ex-SERVICEMEN WELFARE", "FIRE SERVICE", "FISHERIES DEPARTMENT",
                "FOOD SAFETY", "FOREST DEPARTMENT", "HEALTH & FAMILY WELFARE", "HIGHWAYS DEPARTMENT",
                "HORTICULTURE DEPARTMENT", "HOUSING BOARD", "H.R. & C.E",
                "I.C.D.S", "INDUSTRIES", "LABOUR & EMPLOYMENT ", "LIBRARY",
                "MINES & MINERALS", "MUSEUM", "NAT. INFORMATICS CENTRE (NIC)",
                "POLLUTION CONTROL BOARD", "POSTAL DEPARTMENT", "PUBLIC WORKS DEPARTMENT", "RAILWAY STATIONS",
                "REGISTRATION DEPARTMENT", "REHABILITATION DEPARTMENT", "TRANSPORT DEPARTMENT",
                "SERICULTURE", "SOCIAL WELFARE", "STATISTICS", "SURVEY",
                "TN ARASU CABLE TV CORP (TACTV)", "TAHDCO", "TNSTC",

                "TOURISM", "TOWN PANCHAYAT", "TREASURY",
                "TWAD", "YOUTH WELFARE & SPORTS "};
        for (int i = 0; i < headerMenu.length; i++) {
            HashMap<String, String> menuName = new HashMap<>();
            menuName.put(menu, headerMenu[i]);
            menuArrayList.add(menuName);
        }
        return menuArrayList;

    }

    /**
     * SELECT max(_id) always returns exactly one row, so the loop reads a single value; the result
     * tells the caller the highest id currently stored.
     */
    public int maxid() {
        int rowid = 0;
        String selectQuery = "SELECT max(_id) FROM " + Tablename;

        SQLiteDatabase localSQLiteDatabase = this.dbHelper.getWritableDatabase();

        Cursor cursor = localSQLiteDatabase.rawQuery(selectQuery, null);


        if (cursor.moveToFirst()) {
            do {
                rowid = cursor.getInt(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        Log.d("getMenu", "get Data");
        return rowid;
    }

    /**
     * Lists the distinct non-empty submenus under one menu, each as a map keyed by the submenu
     * constant.
     */
    public ArrayList<HashMap<String, String>> geSubMenus(String mainMenu) {
        ArrayList<HashMap<String, String>> menuArrayList = new ArrayList<>();
        Log.d("Menu", "menu" + mainMenu);
        String selectQuery = "SELECT submenu FROM " + Tablename + " where menu=?" + " AND " + "submenu!=''" + " GROUP BY submenu ORDER BY _id";


        SQLiteDatabase localSQLiteDatabase = this.dbHelper.getWritableDatabase();

        Cursor cursor = localSQLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(mainMenu)});

        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> menuName = new HashMap<>();
                menuName.put(submenu, cursor.getString(0));
                menuArrayList.add(menuName);
            } while (cursor.moveToNext());
        }
        Log.d("getsubMenu", "get Data" + cursor.getCount());
        cursor.close();
        return menuArrayList;

    }

    /**
     * The menu text is fixed in the query, so every call returns the FIRE SERVICE rows whatever
     * argument is passed.
     */
    public ArrayList<HashMap<String, String>> getFireService(String menu) {
        Log.d("cur", "move");

        ArrayList<HashMap<String, String>> DeptNames = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + Tablename + " where menu='FIRE SERVICE'";
        SQLiteDatabase localSQLiteDatabase = this.dbHelper.getWritableDatabase();
        Cursor cursor = localSQLiteDatabase.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                Log.d("cur", "move");
                HashMap<String, String> deptName = new HashMap<>();
                deptName.put(deptname, cursor.getString(3));
                String phone = "";
                // Columns 4 to 6 of SELECT * are design, phone and mobile; email at index 7 is not
                // part of this range, unlike getDirDetails.
                for (int i = 4; i < 7; i++) {
                    if (!cursor.getString(i).isEmpty()) {
                        Log.d("how many", "sss" + cursor.getString(i));
                        phone = phone + cursor.getString(i) + "\n";

                    }
                }
                deptName.put(design, phone.trim());

                DeptNames.add(deptName);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return DeptNames;
    }


    /**
     * Same row-to-map shape as getDetails but filtered on menu alone and read through SELECT *, so
     * indices shift by three: deptname is column 3.
     */
    public ArrayList<HashMap<String, String>> getDirDetails(String menu) {
        Log.d("cur", "move");
        ArrayList<HashMap<String, String>> DeptNames = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + Tablename + " where menu=?";
        SQLiteDatabase localSQLiteDatabase = this.dbHelper.getWritableDatabase();
        Cursor cursor = localSQLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(menu)});
        if (cursor.moveToFirst()) {
            do {
                Log.d("cur", "move");
                HashMap<String, String> deptName = new HashMap<String, String>();
                deptName.put(deptname, cursor.getString(3));
                String phone = "";
                // Columns 4 to 7 cover design, phone, mobile and email, joined with newlines when
                // non-empty.
                for (int i = 4; i < 8; i++) {
                    if (!cursor.getString(i).isEmpty()) {
                        Log.d("how many", "sss" + cursor.getString(i));
                        phone = phone + cursor.getString(i) + "\n";

                    }
                }
                deptName.put(design, phone.trim());

                DeptNames.add(deptName);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return DeptNames;
    }

    /**
     * Prefix search on deptname: "Coll" is bound as "Coll%", which matches "Collector" but not
     * "Deputy Collector". SQLite LIKE ignores ASCII case by default.
     */
    public ArrayList<HashMap<String, String>> getSearch(String search) {
        ArrayList<HashMap<String, String>> SearchArrayList = new ArrayList<HashMap<String, String>>();
        int count = 0;
        String selectQuery = "select deptname,design,phone,mobile from " + Tablename + " where deptname" + " LIKE ?";
        SQLiteDatabase localSQLiteDatabase = this.dbHelper.getWritableDatabase();
        Cursor cursor = localSQLiteDatabase.rawQuery(selectQuery, new String[]{search + "%"});


        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> searchrecord = new HashMap<>();

                searchrecord.put(deptname, cursor.getString(0));
                searchrecord.put(design, cursor.getString(1));
                // Phone and mobile go into one value separated by a newline, with no emptiness
                // check, unlike the getDetails merge.
                searchrecord.put(phone, cursor.getString(2) + "\n" + cursor.getString(3));
                SearchArrayList.add(searchrecord);
                count++;


            } while (cursor.moveToNext());
        }
        cursor.close();
        // Placeholder row when nothing matched
        if (count == 0) {
            HashMap<String, String> searchrecord = new HashMap<>();
            searchrecord.put(deptname, "No Record Found");
            searchrecord.put(design, "");
            searchrecord.put(phone, "");
            SearchArrayList.add(searchrecord);
        }
        return SearchArrayList;
    }


    /**
     * Inner (non-static) helper, so it can read the outer class's column constants when building
     * the schema.
     */
    private class DBHelper extends SQLiteOpenHelper {
        /**
         * Raising this number makes SQLiteOpenHelper call onUpgrade on devices holding an older
         * database, which erases all stored rows.
         */
        private static final int VERSION = 2;
        private static final String DB_NAME = "THRUVAN.db";

        public DBHelper(Context context) {
            super(context, DB_NAME, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so ids increase and are not reused after
            // deletes; the column order written here fixes the numeric indices used by the SELECT
            // * readers above.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + Tablename + "(" + id
                    + " INTEGER PRIMARY KEY AUTOINCREMENT," + menu
                    + " TEXT NULL ," + submenu + " TEXT NULL," +
                    deptname + " TEXT NULL," + design + " TEXT NULL," + phone + " TEXT NULL," + mobile + " TEXT NULL," + email + " TEXT NULL)");
            Log.d("table", "table created");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion) {
            // Discards every stored row when the version changes, and creates the table anew.
            db.execSQL("DROP TABLE IF EXISTS " + Tablename);
            Log.d("table", "Table Deleted");
            // Reusing onCreate keeps the upgraded schema identical to a fresh install.
            onCreate(db);


        }
    }

}
