/*
 * Stores a level string and a time string per row in a SQLite table whose name each caller passes
 * in, through a DataBaseHelper. Every instance method builds a new helper, opens the database,
 * runs one statement and closes it before returning. The static onCreate defines the columns id,
 * level and time in that order, and the positional reads in getInfo and searchRes rely on that
 * order. Level values act as the lookup key: searchRes turns a level into the row id that
 * updateData takes.
 */
package com.valralio.mathgames;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class PlayerData {
    private DataBaseHelper dataBaseHelper;
    /**
     * Static, so all instances share the last opened handle; each method reassigns it and closes
     * it within the same call.
     */
    static SQLiteDatabase db;
    static String sql = "";

    static String level = "level";
    static String time = "time";

    public static void onCreate(SQLiteDatabase db,String table) {
        // id INTEGER PRIMARY KEY makes SQLite assign the row id, since insertData leaves it out.
        db.execSQL("CREATE TABLE IF NOT EXISTS "+ table +" (id INTEGER PRIMARY KEY, "+ level +" text not null, "+ time+" text not null);");
    }

    /**
     * sData[0] is the level and sData[1] the time; the result is the new row id, or -1 when the
     * insert fails.
     */
    public long insertData(Context context, String[] sData, String table) {
        dataBaseHelper = new DataBaseHelper(context);
        db = dataBaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(level, sData[0]);
        values.put(time, sData[1]);
        long result = db.insert(table, null, values);
        db.close();
        return result;
    }

    public long updateData(Context context,String[] sData,String table, String id){
        dataBaseHelper= new DataBaseHelper(context);
        db = dataBaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(level,sData[0]);
        values.put(time, sData[1]);
        // Returns the number of rows whose id matches, so 0 means no row had that id.
        long result = db.update(table, values,"id = ?",new String[]{id});
        db.close();
        return result;
    }

    public int getCount(Context context,String table) {
        dataBaseHelper = new DataBaseHelper(context);
        db = dataBaseHelper.getReadableDatabase();
        // Counts by fetching every row and asking the cursor for its size.
        String countQuery = "SELECT * FROM " + table;
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

    // Returns null when the table has no rows
    public ArrayList<Player> getInfo(Context context, String table) {
        dataBaseHelper = new DataBaseHelper(context);
        db = dataBaseHelper.getReadableDatabase();
        ArrayList<Player> array_list = new ArrayList<Player>();
        String selectQuery = "SELECT  * FROM " + table;
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        Player player = new Player();
                        // Index 1 is level and index 2 is time, following the column order that
                        // onCreate creates.
                        player.setlevel(cursor.getString(1));
                        player.setTime(cursor.getString(2));
                        array_list.add(player);
                    } while (cursor.moveToNext());
                }
            }
        }
        finally{
            cursor.close();
            db.close();
        }
        return array_list.isEmpty() ? null : array_list;
    }

    /**
     * Looks up by level and returns the id of the first matching row, or -1 when none matches;
     * with two rows of level "3", only the first one returned is used.
     */
    public long searchRes(Context context, String sValue,String table) {
        Log.d("searchRes", table);
        String selectQuery = "SELECT * FROM " + table + " WHERE " + level + " = ?";
        dataBaseHelper = new DataBaseHelper(context);
        db = dataBaseHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{sValue});
        long id;
        if (cursor.moveToFirst()) { // on recherche les id
            if (sValue.equals(cursor.getString(1))){
                id = cursor.getLong(cursor.getColumnIndex("id"));
                cursor.close();
                db.close();
                return id;
            }
        }
        cursor.close();
        db.close();
        Log.d("searchRes", "finish search");
        return -1;

    }

    public void deleteAllRecords(Context context, String table) {
        dataBaseHelper = new DataBaseHelper(context);
        db = dataBaseHelper.getWritableDatabase();
        // A null where clause removes every row but keeps the table.
        db.delete(table,null,null);
        db.close();
    }

}
