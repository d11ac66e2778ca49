/*
 * Opens the game's SQLite database at version 1. When the file is first created, it passes the
 * five game-type names that ListAdapter maps its type chars to, one by one, to
 * PlayerData.onCreate. isTableExists looks a name up in sqlite_master, and finalize closes the
 * helper.
 */
package com.valralio.mathgames;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {
	static String sql;
	static String DATABASENAME = "mathsgames.db";
	static int version = 1;
	static String TNAME ;
	SQLiteDatabase db;
	
	public DataBaseHelper(Context context) {
		super(context,DATABASENAME, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
        try {
            PlayerData.onCreate(db, "plus");
            PlayerData.onCreate(db, "minus");
            PlayerData.onCreate(db, "multiplay");
            PlayerData.onCreate(db, "divide");
            PlayerData.onCreate(db, "all123");
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			// Drops whatever table TNAME names at this moment, then reruns onCreate to repeat the
			// five per-type setups.
			db.execSQL("DROP TABLE IF EXISTS " + TNAME);
			onCreate(db);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public boolean isTableExists(String tableName) {
		try{
			db = this.getReadableDatabase(); 
        // The name is bound as a query argument. Any row at all returns true, while no rows, a
        // null cursor or an exception all end in false.
        Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{tableName});
             if(cursor!=null) {
                 if(cursor.getCount()>0) {
                     cursor.close();
                     return true;
                 }
                 cursor.close();
             }
		}catch(Exception e){
			e.printStackTrace();
		}
			return false; 
    }
	@Override
    protected void finalize() throws Throwable {
		close();
        super.finalize();
    }
}
