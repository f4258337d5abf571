/*
 * Creates and upgrades the SQLite schema, schema version 4, under the name in
 * TrackerDatabase.dbName. A new install gets every table and unique index in onCreate. An older
 * file is brought forward in onUpgrade by steps for versions 1 to 3, including a rebuild of
 * tLocation.
 */
package com.obvarex.android.familytrackerbd;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class TrackerDbHelper extends SQLiteOpenHelper{

	TrackerDbHelper(Context context) {
		super(context, TrackerDatabase.dbName, null, 4);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		 db.execSQL("CREATE TABLE IF NOT EXISTS tSentout (_id INTEGER PRIMARY KEY,cmdKind INTEGER default 0,cmdData BLOB,createdTime INTEGER default 0,SentTime INTEGER default 0)");
		 db.execSQL("CREATE TABLE IF NOT EXISTS tMessage (_id INTEGER PRIMARY KEY,msg TEXT,createTime INTEGER default 0)");
		 db.execSQL("CREATE TABLE IF NOT EXISTS tLocation (_id INTEGER PRIMARY KEY,locationtime INTEGER default 0,lat REAL,lng REAL,alt REAL default -1,speed REAL default -1,bearing REAL default -1,accuracy REAL default -1)");
		 db.execSQL("CREATE TABLE IF NOT EXISTS tRoute (_id INTEGER PRIMARY KEY,aid TEXT default '',routedate TEXT default '',route TEXT default '')");
		 db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS routeindex  ON tRoute (aid, routedate)");
		 db.execSQL("CREATE TABLE IF NOT EXISTS tPhone (_id INTEGER PRIMARY KEY,aid   TEXT default '',phone TEXT default '')");
		 db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS aidindex  ON tPhone (aid)");	
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d("FamilyTrackerBD", "===Upgrading database from version " + oldVersion + " to " + newVersion );
		int version=oldVersion;
		// The cases fall through, so starting at version 1 runs every later step, and the loop
		// then runs the steps again for each version number it passes. IF NOT EXISTS lets the
		// create steps repeat without error.
		while (version<newVersion){
			switch (version) {
			case 1:
				db.execSQL("CREATE TABLE IF NOT EXISTS tRoute (_id INTEGER PRIMARY KEY,aid TEXT default '',routedate TEXT default '',route TEXT default '')");
				db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS routeindex  ON tRoute (aid, routedate)");
			case 2:
				migrateLocationTable(db);		
			case 3:
				db.execSQL("CREATE TABLE IF NOT EXISTS tPhone (_id INTEGER PRIMARY KEY,aid   TEXT default '',phone TEXT default '')");
			 	db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS aidindex  ON tPhone (aid)");					
			default:
				break;
			}
			version++;
		}
	}

	/**
	 * copy the data from old tLocation into temporary table tNewLocation
	 * drop old table tLocation.
	 * rename temporary table tNewLocation to tLocation.
	 */
	private void migrateLocationTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS tNewLocation (_id INTEGER PRIMARY KEY,locationtime INTEGER default 0,lat REAL,lng REAL,alt REAL default -1,speed REAL default -1,bearing REAL default -1,accuracy REAL default -1)");
		Log.d("FamilyTrackerBD","==========DB start to copy");
		// The copy leaves out _id, so the rows get new ids in the order the select returns them.
		// The old tLocation must have every column listed here.
		db.execSQL("insert into tNewLocation (locationtime,lat,lng,alt,speed, bearing,accuracy)  select locationtime,lat,lng,alt,speed, bearing,accuracy from tLocation");
		Log.d("FamilyTrackerBD","==========DB end to copy");
		db.execSQL("DROP TABLE tLocation");
		Log.d("FamilyTrackerBD","==========DB end to drop");
		db.execSQL("ALTER TABLE tNewLocation RENAME TO tLocation");
		Log.d("FamilyTrackerBD","==========DB end to rename");
	}

}
