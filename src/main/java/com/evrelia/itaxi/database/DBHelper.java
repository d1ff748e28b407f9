/*
 * Creates and upgrades the local SQLite database icall.db at schema version 3. A fresh install
 * runs onCreate, which builds all three tables; an existing install runs onUpgrade, which applies
 * each step the old version lacks.
 */
package com.evrelia.itaxi.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evrelia.itaxi.util.ServerConfig;

public class DBHelper extends SQLiteOpenHelper{

	public DBHelper(Context context) {
		super(context, "icall.db", null, 3);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
        db.execSQL("CREATE TABLE history_address (id INTEGER PRIMARY KEY AUTOINCREMENT,userid TEXT,address TEXT);"); 
        db.execSQL("CREATE TABLE on_address (id INTEGER PRIMARY KEY AUTOINCREMENT,userid TEXT,address TEXT,lon TEXT,lat TEXT);"); 
        db.execSQL("CREATE TABLE icall_ad (citycode INTEGER PRIMARY KEY,adname TEXT);"); 
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(oldVersion < 2){
			db.execSQL("CREATE TABLE icall_ad (citycode INTEGER PRIMARY KEY,adname TEXT);");
		}
		
		// Version 3 changes no table and only sets the static ServerConfig.DOHELP flag, so a fresh
		// install never sets it here; upgrading from version 1 runs both steps.
		if(oldVersion < 3){
			ServerConfig.DOHELP = "1";
		}
	}
	
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		
	}

}
