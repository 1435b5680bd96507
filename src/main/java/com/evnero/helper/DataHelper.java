/*
 * Stores bitmaps as PNG blobs in one SQLite table, keyed by an integer id the caller chooses, and
 * reads them back. insertOrUpdateBitmap checks whether the id exists and then updates or inserts,
 * bumping a per-instance counter that getUpdatedcount reads and SettoZeroHere resets. Each public
 * method opens the database, works inside a transaction and closes it before returning, so no
 * connection is kept between calls. getCountStatus and getTotalCount return row counts for one id
 * or for the whole table.
 */
package com.evnero.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;

public class DataHelper extends SQLiteOpenHelper {

    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "imgdb";
    public static final String TABLE_NAME = "tbl_img";
    /**
     * Although id autoincrements, insertOrUpdateBitmap always puts id into the values, so stored
     * ids are the ones callers pass.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + "(id INTEGER PRIMARY KEY AUTOINCREMENT, img BLOB NOT NULL, description TEXT NULL)";
    public static final String DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    /**
     * Kept only in memory for this instance; a new DataHelper starts again at zero.
     */
    public int updatecount=0;
    public DataHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    /**
     * Any version change drops the table and recreates it, discarding every stored image.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(DELETE_TABLE);
        onCreate(db);
    }

    public void insertOrUpdateBitmap(Bitmap imageBitmap,int id){
        ByteArrayOutputStream objByteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 is ignored and the blob holds the full bitmap.
        imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, objByteArrayOutputStream);
        byte[] byteArray = objByteArrayOutputStream.toByteArray();
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        // The existence check runs inside the same transaction as the write that follows, so the
        // choice between update and insert is made on the same connection.
        String SQLQuery = "SELECT * FROM "+ TABLE_NAME +" WHERE id = "+id;
        Cursor c = db.rawQuery(SQLQuery, null);
        int statuscount = c.getCount();
        c.close();
        try
        {
            ContentValues cv = new ContentValues();
            cv.put("id", id);
            cv.put("img",byteArray);
            cv.put("description", "Image description");
            Log.i("Insert",statuscount+"ID"+byteArray);
            // Example: with row 5 present, passing id 5 updates that row and the counter goes from
            // 0 to 1; passing id 6 next inserts a new row and it goes to 2.
            if(statuscount!=0){
                //update data
                db.update(TABLE_NAME, cv, "id=" + id, null);
                updatecount++;
                Log.i(updatecount+"Insert","UpdateID"+id);
            }else{
                //insert data
                db.insert(TABLE_NAME, null, cv);
                updatecount++;
                Log.i(updatecount+"Insert","newID"+id);
            }

            // Reached only when no SQLiteException was thrown; otherwise endTransaction ends the
            // transaction without committing the write.
            db.setTransactionSuccessful();
        }
        catch (SQLiteException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // The database is closed after every call, so the next method reopens it through
            // getWritableDatabase or getReadableDatabase.
            db.endTransaction();
            db.close();
        }
    }

    public int getUpdatedcount(){
        return updatecount;
    }

    public void SettoZeroHere(){
        updatecount=0;
    }

    public int getCountStatus(int idval){
        int incval =0;
        SQLiteDatabase db = getReadableDatabase();
        db.beginTransaction();
        String SQLQuery = "SELECT * FROM "+ TABLE_NAME+" WHERE id = "+idval;
        Cursor c = db.rawQuery(SQLQuery, null);
        incval = c.getCount();
        c.close();
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return incval;
    }

    public int getTotalCount(){
        int totalcount =0;
        SQLiteDatabase db = getReadableDatabase();
        db.beginTransaction();
        String SQLQuery = "SELECT * FROM "+ TABLE_NAME;
        Cursor c = db.rawQuery(SQLQuery, null);
        totalcount = c.getCount();
        c.close();
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return totalcount;
    }

    /**
     * Returns null when no row has the id; otherwise it decodes the blob of the row found, which
     * is at most one row because id is the primary key.
     */
    public Bitmap getBitmap(int idpass){
        SQLiteDatabase db = getReadableDatabase();
        db.beginTransaction();
        try{
            Bitmap bitmap = null;
            try {
                String SQLQuery = "SELECT * FROM "+ TABLE_NAME+" WHERE id = "+idpass;
                Cursor cur = db.rawQuery(SQLQuery, null);
                Log.d("GetImg","Count"+cur.getCount());
                if (cur.getCount() > 0) {
                    while (cur.moveToNext()) {
                        byte[] bb = cur.getBlob(cur.getColumnIndex("img"));
                        bitmap = BitmapFactory.decodeByteArray(bb, 0, bb.length);
                        Log.d("GetImg","grater 1"+bb);
                    }
                    cur.close();
                    db.setTransactionSuccessful();
                }else{
                    Log.d("GetImg","Zero null return");
                    cur.close();
                    return null;
                }
            }catch(SQLiteException e){
                e.printStackTrace();
            }
            // If an SQLiteException is thrown, bitmap is still null here and the transaction ends
            // without being marked successful.
            return bitmap;
        }finally {
            db.endTransaction();
            //End the transaction.
            db.close();
             //Close database
        }
    }

}
