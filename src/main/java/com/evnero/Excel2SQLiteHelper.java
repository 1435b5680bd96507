/*
 * Copies the rows of a spreadsheet sheet into the table named by Tablename. It reads the first
 * seven cells of each row as text and stores them under the column-name constants. The only state
 * is the static counter c_data, which insertExcelToSqlite resets and then increments per row, so a
 * caller reads it after the call returns.
 */
package com.evnero;

import android.content.ContentValues;
import android.util.Log;

import java.util.Iterator;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

public class Excel2SQLiteHelper {


    // the table and its columns
    public static final String Tablename = "thiruvtable";
    /**
     * Declared with the other columns but never filled during import; its value is left to the
     * table.
     */
    public static final String id = "_id";
    public static final String menu="menu";
    public static final String submenu="submenu";
    public static final String deptname = "deptname";
    public static final String design = "design";
    public static final String phone = "phone";
    public static final String mobile = "mobile";
    public static final String email ="email";



    // to be used to pull the total count of the data saved
    public static int c_data;

    public static void insertExcelToSqlite(XlsxCon controller, Sheet sheet) {


        Row row;

        // Reset here, so the count covers only the latest import; being static, it is shared by
        // all callers.
        c_data = 0;


        // Iterate through each rows from first sheet

        Iterator<Row> rowIterator = sheet.rowIterator();


        // The iterator yields the rows that exist in the sheet, including a heading row if there
        // is one, and each is inserted like data.
        while (rowIterator.hasNext()) {
            ContentValues values = new ContentValues();

            row = rowIterator.next();
            // CREATE_NULL_AS_BLANK turns a missing cell into a blank one instead of null. Forcing
            // the string type lets getStringCellValue read numeric cells such as phone numbers
            // without throwing.
            row.getCell(0, Row.CREATE_NULL_AS_BLANK).setCellType(Cell.CELL_TYPE_STRING);
            row.getCell(1, Row.CREATE_NULL_AS_BLANK).setCellType(Cell.CELL_TYPE_STRING);
            row.getCell(2, Row.CREATE_NULL_AS_BLANK).setCellType(Cell.CELL_TYPE_STRING);
            row.getCell(3, Row.CREATE_NULL_AS_BLANK).setCellType(Cell.CELL_TYPE_STRING);
            row.getCell(4, Row.CREATE_NULL_AS_BLANK).setCellType(Cell.CELL_TYPE_STRING);
            row.getCell(5, Row.CREATE_NULL_AS_BLANK).setCellType(Cell.CELL_TYPE_STRING);
            row.getCell(6, Row.CREATE_NULL_AS_BLANK).setCellType(Cell.CELL_TYPE_STRING);

            // Column 1 Menu
            // Column 2 Submenu
            // Column 3 Deptname
            // Column 4 Design
            // Column 5 Phone
            // Column 6 Mobile
            // Column 7 Email

            values.put(Excel2SQLiteHelper.menu, row.getCell(0, Row.CREATE_NULL_AS_BLANK).getStringCellValue());		// Column 1 Menu
            values.put(Excel2SQLiteHelper.submenu,row.getCell(1,Row.CREATE_NULL_AS_BLANK).getStringCellValue());
            values.put(Excel2SQLiteHelper.deptname,row.getCell(2,Row.CREATE_NULL_AS_BLANK).getStringCellValue());
            values.put(Excel2SQLiteHelper.design,row.getCell(3,Row.CREATE_NULL_AS_BLANK).getStringCellValue());
            values.put(Excel2SQLiteHelper.phone,row.getCell(4,Row.CREATE_NULL_AS_BLANK).getStringCellValue());
            values.put(Excel2SQLiteHelper.mobile,row.getCell(5,Row.CREATE_NULL_AS_BLANK).getStringCellValue());
            values.put(Excel2SQLiteHelper.email,row.getCell(6,Row.CREATE_NULL_AS_BLANK).getStringCellValue());






            // Counted before the insert, so a row whose insert fails or throws is still included.
            c_data = c_data + 1;
            // and then insert the values in sqlite table
            long l;
            try {
                l = controller.insert(Excel2SQLiteHelper.Tablename, values);
                // A negative result from insert stops the whole import at that row, while a thrown
                // exception is only logged and the loop moves on.
                if (l < 0)
                    break;
            } catch (Exception e) {
                Log.d("Exception in importing", e.getMessage());
            }


        }
    }//End of insertExcelToSqlite
}
