/*
 * Stores three lists of members (funs, follwer, friend), recipe drafts and search history in the
 * SQLite database built by DBHelper. Each method gets a connection from the one DBHelper, runs a
 * single insert, query, update or delete, and closes the connection in finally, so no connection
 * stays open between calls. Exceptions raised inside the try blocks are caught and not passed to
 * the caller. Member rows are found by Memberid, and drafts and history rows by Title. Inserts add
 * a new row on each call even when that Memberid or Title is already present, so the raw* lookups
 * report whether a row exists.
 */
package com.lansavik.admin.mealtime.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lansavik.admin.mealtime.entity.Draft;
import com.lansavik.admin.mealtime.entity.Member;
import com.lansavik.admin.mealtime.entity.SearchHistory;
import com.lansavik.admin.mealtime.tool.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class DBManger {

	/**
	 * Created once in the constructor and shared by every method; each getWritableDatabase or
	 * getReadableDatabase call goes through it.
	 */
	private DBHelper dbHelper;
	private Context context;
	public DBManger(Context context) {
		 this.context = context;
		 dbHelper = new DBHelper(context);
	}
	//添加历史记录
	public void addHistory(SearchHistory searchHistory){
		// Adds one history row holding only Title; SQLite assigns ID, and the same title added
		// twice gives two rows.
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("Title",searchHistory.getTitle());
			db.insert("history", null,values);
		} catch (Exception e) {
		} finally {
			// The connection is closed after each call, and the next method call opens one again
			// through dbHelper.
			db.close();
		}
	}
	//查询历史记录
	public List<SearchHistory> selectHistory(){
		SQLiteDatabase db = null;
		List<SearchHistory> listhis=new ArrayList<SearchHistory>();
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			// All null arguments select every column of every row, with no WHERE clause and no
			// ORDER BY.
			cursor = db.query("history", null, null, null, null, null, null);
			// The cursor starts before the first row, so an empty table leaves listhis empty.
			while(cursor.moveToNext()){
				SearchHistory searchHistory=new SearchHistory();
				searchHistory.setTitle(cursor.getString(cursor.getColumnIndex("Title")));
				listhis.add(searchHistory);
			}
		} catch (Exception e) {
		} finally{
			cursor.close();
			db.close();
		}
		return listhis;
	}
	//删除历史记录
	public void deleteHis(String title){
			// Removes every history row whose Title equals title exactly; the ? placeholder binds
			// the text as an argument instead of putting it into the SQL.
			SQLiteDatabase db = null;
			try {
				db = dbHelper.getWritableDatabase();
				db.delete("history","Title=?",new String[]{title});
			} catch (Exception e) {
			} finally {
				db.close();
			}
		}
	//添加粉丝
	public void addFuns(Member member){
		// Copies id, image key, gender and nickname of the Member into one new funs row.
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("Memberid", member.getId());
			values.put("ImgAccessKey", member.getImgAccessKey());
			// Gender is normalized: 1 stays 1 and any other value is stored as 2, so a gender of 0
			// is saved as 2.
			if(member.getGender()==1){
				values.put("Gender",1);
			}else{
				values.put("Gender", 2);
			}
			values.put("Nickname", member.getNickname());
			db.insert("funs", null, values);
		} catch (Exception e) {
		} finally {
			db.close();
		}
	}
	//添加关注
	public void addFollwer(Member member){
		// Same mapping as addFuns, written to the follwer table.
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("Memberid", member.getId());
			values.put("ImgAccessKey", member.getImgAccessKey());
			if(member.getGender()==1){
				values.put("Gender", 1);
			}else{
				values.put("Gender",2);
			}
			values.put("Nickname", member.getNickname());
			db.insert("follwer", null, values);
		} catch (Exception e) {
		} finally {
			db.close();
		}
	}
	//添加朋友
	public void addFriend(Member member){
		// Same mapping as addFuns, written to the friend table.
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("Memberid", member.getId());
			values.put("ImgAccessKey", member.getImgAccessKey());
			if(member.getGender()==1){
				values.put("Gender", 1);
			}else{
				values.put("Gender",2);
			}
			values.put("Nickname", member.getNickname());
			db.insert("friend", null, values);
		} catch (Exception e) {
		} finally {
			db.close();
		}
	}
	//添加草稿
	public void addDraft(Draft draft){
			// The draft's tribe id goes into Recipeid, the column selectDraft reads back into
			// setTribeId.
			SQLiteDatabase db = null;
			try {
				db = dbHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("Recipeid", draft.getTribeId());
				values.put("Title", draft.getTitle());
				values.put("Sumary", draft.getSumary());
				values.put("ImgAccessKey", draft.getImgAccessKey());
				values.put("BiaoQian", draft.getBiaoQian());
				values.put("Attentions", draft.getAttentions());
				values.put("Type", draft.getType());
				db.insert("draft", null, values);
				// Logged after the insert call whether or not a row was written, since insert
				// reports failure by return value.
				LogUtil.i("inset>>>>>>>>>>>>>>>11>>>>");
			} catch (Exception e) {
			} finally {
				db.close();
			}
			
		}
	//查询粉丝表
	public List<Member> selectFuns(){
		// Builds one Member per funs row; Gender comes back as the stored 1 or 2, not the value
		// first passed to addFuns.
		SQLiteDatabase db= null;
		List<Member> listfuns=new ArrayList<>();
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.query("funs", null, null, null, null, null, null);
			while (cursor.moveToNext()) {
				Member member=new Member();
				// Columns are found by name with getColumnIndex, so the schema's column order does
				// not matter here.
				member.setId(cursor.getInt(cursor.getColumnIndex("Memberid")));
				member.setGender(cursor.getInt(cursor.getColumnIndex("Gender")));
				member.setNickname(cursor.getString(cursor.getColumnIndex("Nickname")));
				member.setImgAccessKey(cursor.getString(cursor.getColumnIndex("ImgAccessKey")));
				listfuns.add(member);
			}
		} catch (Exception e) {
		}finally{
			cursor.close();
			db.close();
		}
		
		return listfuns;
	}
	//查询关注表
	public List<Member> selectFollwer(){
		// Same mapping as selectFuns, read from the follwer table.
		SQLiteDatabase db= null;
		List<Member> listfuns=new ArrayList<>();
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.query("follwer", null, null, null, null, null, null);
			while (cursor.moveToNext()) {
				Member member=new Member();
				member.setId(cursor.getInt(cursor.getColumnIndex("Memberid")));
				member.setGender(cursor.getInt(cursor.getColumnIndex("Gender")));
				member.setNickname(cursor.getString(cursor.getColumnIndex("Nickname")));
				member.setImgAccessKey(cursor.getString(cursor.getColumnIndex("ImgAccessKey")));
				listfuns.add(member);
			}
		} catch (Exception e) {
		}finally{
			cursor.close();
			db.close();
		}
		return listfuns;
	}
	//查询朋友表
	public List<Member> selectFriend(){
		// Same mapping as selectFuns, read from the friend table.
		SQLiteDatabase db= null;
		List<Member> listfuns=new ArrayList<>();
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.query("friend", null, null, null, null, null, null);
			while (cursor.moveToNext()) {
				Member member=new Member();
				member.setId(cursor.getInt(cursor.getColumnIndex("Memberid")));
				member.setGender(cursor.getInt(cursor.getColumnIndex("Gender")));
				member.setNickname(cursor.getString(cursor.getColumnIndex("Nickname")));
				member.setImgAccessKey(cursor.getString(cursor.getColumnIndex("ImgAccessKey")));
				listfuns.add(member);
			}
		} catch (Exception e) {
		}finally{
			cursor.close();
			db.close();
		}
		return listfuns;
	}
	//查询草稿表
	public List<Draft> selectDraft(){
		// Unlike rawDraft, this also fills the tribe id from Recipeid.
		SQLiteDatabase db= null;
		List<Draft> listfuns=new ArrayList<>();
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.query("draft", null, null, null, null, null, null);
			while (cursor.moveToNext()) {
				Draft draft=new Draft();
				draft.setTribeId(cursor.getInt(cursor.getColumnIndex("Recipeid")));
				draft.setTitle(cursor.getString(cursor.getColumnIndex("Title")));
				draft.setSumary(cursor.getString(cursor.getColumnIndex("Sumary")));
				draft.setImgAccessKey(cursor.getString(cursor.getColumnIndex("ImgAccessKey")));
				draft.setBiaoQian(cursor.getString(cursor.getColumnIndex("BiaoQian")));
				draft.setAttentions(cursor.getString(cursor.getColumnIndex("Attentions")));
				draft.setType(cursor.getInt(cursor.getColumnIndex("Type")));
				listfuns.add(draft);
			}
		} catch (Exception e) {
		}finally{
			cursor.close();
			db.close();
		}
		return listfuns;
	}
	//删除粉丝
	public void deleteFuns(int Memberid){
		// Memberid is an int joined into the WHERE clause, so every funs row with that Memberid is
		// removed, duplicates included.
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.delete("funs","Memberid="+Memberid,null);
		} catch (Exception e) {
		} finally {
			db.close();
		}
	}
	//删除关注
	public void deleteFollwer(int Memberid){
		// Removes every follwer row with this Memberid.
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.delete("follwer","Memberid="+Memberid,null);
		} catch (Exception e) {
		} finally {
			db.close();
		}
	}
	//删除朋友
	public void deleteFriend(int Memberid){
		// Removes every friend row with this Memberid.
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.delete("friend","Memberid="+Memberid,null);
		} catch (Exception e) {
		} finally {
			db.close();
		}
	}
	//删除草稿
	public void deleteDraft(String title){
		// Removes every draft with this exact Title, so drafts sharing a title are deleted
		// together.
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.delete("draft","Title=?",new String[]{title});
		} catch (Exception e) {
		} finally {
			db.close();
		}
	}
	//修改粉丝
		public  void updateFuns(int Memberid,String imagekey,String name,int grander ){
			// Unlike addFuns, grander is stored as given, without the 1 or 2 mapping; the update
			// changes every row with this Memberid and adds none when no row matches.
			SQLiteDatabase db = null;
			try {
				db = dbHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("ImgAccessKey", imagekey);
				values.put("Nickname", name);
				values.put("Gender", grander);
				db.update("funs", values,"Memberid="+Memberid,null);
			} catch (Exception e) {
			} finally {
				db.close();
			}
		}
		//修改关注
		public void updateFollwer(int Memberid,String imagekey,String name,int grander ){
			// Same update as updateFuns, on the follwer table.
			SQLiteDatabase db = null;
			try {
				db = dbHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("ImgAccessKey", imagekey);
				values.put("Nickname", name);
				values.put("Gender", grander);
				db.update("follwer", values,"Memberid="+Memberid,null);
			} catch (Exception e) {
			} finally {
				db.close();
			}
		}
		//修改朋友
		public void updateFriend(int Memberid,String imagekey,String name,int grander ){
			// Same update as updateFuns, on the friend table.
			SQLiteDatabase db = null;
			try {
				db = dbHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("ImgAccessKey", imagekey);
				values.put("Nickname", name);
				values.put("Gender", grander);
				db.update("friend", values,"Memberid="+Memberid,null);
			} catch (Exception e) {
			} finally {
				db.close();
			}
		}
		//原生查询(查询是否存在此用户)
		public int rawFun(int memberid){
			// Returns the Memberid of the first matching funs row, or 0 when none matches or the
			// query throws; for example rawFun(42) gives 42 if such a row exists and 0 otherwise.
			SQLiteDatabase db = null;
			int mid=0;
			try {
				db=dbHelper.getWritableDatabase();
				Cursor c= db.rawQuery("select * from funs where Memberid="+memberid,null);
				 // moveToFirst is false on an empty result, which leaves mid at 0.
				 if (c.moveToFirst()){ 
					mid=(c.getInt(c.getColumnIndex("Memberid")));
				 }
			} catch (Exception e) {
				// The finally block still runs before this value is returned.
				return mid;
			}
			finally{
				db.close();
			}
			return mid;
		}
		public int rawFollwer(int memberid){
			// Same lookup as rawFun, on the follwer table.
			SQLiteDatabase db = null;
			int mid=0;
			try {
				db=dbHelper.getWritableDatabase();
				Cursor c= db.rawQuery("select * from follwer where Memberid="+memberid,null);
				 if (c.moveToFirst()){ 
					mid=(c.getInt(c.getColumnIndex("Memberid")));
				 }
			} catch (Exception e) {
				return mid;
			}
			finally{
				db.close();
			}
			return mid;
		}
		public int rawFriend(int memberid){
			// Same lookup as rawFun, on the friend table.
			SQLiteDatabase db = null;
			int mid=0;
			try {
				db=dbHelper.getWritableDatabase();
				Cursor c= db.rawQuery("select * from friend where Memberid="+memberid,null);
				 if (c.moveToFirst()){ 
					mid=(c.getInt(c.getColumnIndex("Memberid")));
				 }
			} catch (Exception e) {
				return mid;
			}
			finally{
				db.close();
			}
			return mid;
		}
		//查询草稿
		public Draft rawDraft(String title){
			// Returns a Draft filled from the first row with this Title, or null when none matches
			// or the query throws; the tribe id is not read from Recipeid here.
			SQLiteDatabase db = null;
			Draft draft=null;
			try {
				db=dbHelper.getWritableDatabase();
				Cursor c= db.rawQuery("select * from draft where Title=?",new String[]{title});
				 if (c.moveToFirst()){  
					 draft=new Draft();
				 	draft.setTitle(c.getString(c.getColumnIndex("Title")));
				 	draft.setSumary(c.getString(c.getColumnIndex("Sumary")));
				 	draft.setImgAccessKey(c.getString(c.getColumnIndex("ImgAccessKey")));
				 	draft.setBiaoQian(c.getString(c.getColumnIndex("BiaoQian")));
				 	draft.setAttentions(c.getString(c.getColumnIndex("Attentions")));
				 	draft.setType(c.getInt(c.getColumnIndex("Type")));
				 }
			} catch (Exception e) {
				return draft;
			}
			finally{
				db.close();
			}
			
			return draft;
			
		}
		//清空表格
		public void deleteTalbe(String tablename){
			// Deletes all rows but keeps the table and its schema; tablename is placed into the
			// SQL text as is, so it has to be one of DBHelper's table names such as history or
			// draft.
			SQLiteDatabase db = null;
			try {
				db = dbHelper.getWritableDatabase();
				db.execSQL("delete from "+tablename);
			} catch (Exception e) {
			} finally {
				db.close();
			}
		}
}
