/*
 * Defines the SQLite schema for the app's five local tables and rebuilds it when the schema
 * version rises. SQLiteOpenHelper calls onCreate the first time the database file is opened, and
 * calls onUpgrade when the stored version is below VERSION. The upgrade drops all five tables and
 * recreates them, so every stored row is lost. DBManger opens each of its connections through this
 * helper.
 */
package com.lansavik.admin.mealtime.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	/**
	 * Raising this number makes SQLiteOpenHelper run onUpgrade on a device holding an older
	 * version, which clears every table.
	 */
	private static final int VERSION=2;
	public  DBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);

	}
	private static final String DB_NAME="uesr.db";
	
	//粉丝表
	private static final String TABLE_FUNS="funs";
	private static final String TABLE_FOLLWER="follwer";
	private static final String TABLE_FRIEND="friend";
	private static final String TABLE_DRAFT="draft";
	private static final String TABLE_HIS="history";
	 /**
	  * The funs, follwer and friend tables share one column layout, so DBManger maps each to
	  * Member the same way; ID is a local row key and separate from Memberid.
	  */
	 String sql1="CREATE TABLE IF NOT EXISTS funs(ID INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL," +
	 		"Memberid INTEGER,ImgAccessKey VARCHAR,Nickname "+ "VARCHAR,Gender INTEGER)";
	 String sql2="CREATE TABLE IF NOT EXISTS follwer(ID INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL," +
		 		"Memberid INTEGER,ImgAccessKey VARCHAR," +
		 		"Nickname VARCHAR,Gender INTEGER)";
	 String sql3="CREATE TABLE IF NOT EXISTS friend(ID INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL," +
		 		"Memberid INTEGER,ImgAccessKey VARCHAR," +
		 		"Nickname VARCHAR,Gender INTEGER)";
	 /**
	  * Recipeid receives the draft's tribe id in DBManger, and Type is stored as an integer.
	  */
	 String sql4="CREATE TABLE IF NOT EXISTS draft(ID INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL," +
		 		"Recipeid INTEGER,Title VARCHAR," +
		 		"Sumary VARCHAR,ImgAccessKey VARCHAR," +
		 		"BiaoQian VARCHAR,Attentions VARCHAR,Type INTEGER)";
	 String sql5="CREATE TABLE IF NOT EXISTS history(ID INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL," +
		 		"Title VARCHAR)";
	/**
	 * Runs once, for a new database file; IF NOT EXISTS also lets onUpgrade reuse these statements
	 * after its drops.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(sql1);
		db.execSQL(sql2);
		db.execSQL(sql3);
		db.execSQL(sql4);
		db.execSQL(sql5);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// For example, stored version 1 with VERSION 2 drops all five tables and rebuilds them
		// empty.
		if(newVersion>oldVersion){
			db.execSQL("drop table if exists " + TABLE_FUNS);
			db.execSQL("drop table if exists " + TABLE_FOLLWER);
			db.execSQL("drop table if exists " + TABLE_FRIEND);
			db.execSQL("drop table if exists " + TABLE_DRAFT);
			db.execSQL("drop table if exists " + TABLE_HIS);
			onCreate(db);
		}

	}

}
