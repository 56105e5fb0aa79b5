/*
 * Stores phone numbers in a local SQLite table named myTeldb, with an autoincrement _id and a
 * unique, non-null tel column. Callers get one shared instance from getMyDataHelper. The add, list
 * and delete methods each open a writable database through that shared instance. The add and
 * delete methods run their write in a transaction and close the database afterward.
 */
package com.valtavik.cdkjroom.dbhelp_utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valtavik.cdkjroom.bean.DbTel;

import java.util.ArrayList;

public class MyDataHelper extends SQLiteOpenHelper{
	private String tablename="myTeldb";
	private static MyDataHelper helper;
	private SQLiteDatabase db;
	/**保存电话号码的数据库*/
	public MyDataHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		
	}
	/**
	 * 获取帮助实体
	 * @param context 上下文
	 * @return 帮助实体
	 */
	public static MyDataHelper getMyDataHelper(Context context){
		// Creates the instance only on the first call and reuses it afterward, with database name
		// myTeldb and version 1; the context from later calls is ignored.
		if (helper==null) {
			helper=new MyDataHelper(context, "myTeldb", null, 1);
		}
		return helper;
	}
		@Override
		public void onCreate(SQLiteDatabase db) {
			StringBuffer table = new StringBuffer();
			// tel is unique, so inserting a number that is already stored fails instead of adding
			// a duplicate row.
			table.append("create table ").append(tablename).append(" (")
					.append("_id integer primary key autoincrement,")
					.append("tel varchar(11) unique not null")
					.append(")");
		db.execSQL(table.toString());
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
		}
		/**
		 * 插入电话
		 * @param tel 电话对象
		 * @return 插入行的id
		 */
		public long addTel(DbTel tel){
			long id = 0;
			// Goes through the static helper, so getMyDataHelper must have run first, or this line
			// throws NullPointerException.
			db = helper.getWritableDatabase();
			try {
				db.beginTransaction();
				ContentValues values = new ContentValues();
				values.put("tel", tel.tel);
				// insert returns the new row id, or -1 when the row is rejected, such as a
				// duplicate tel; id stays 0 only if an exception escapes before this assignment.
				id = db.insert(tablename, "_id", values);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Commits when setTransactionSuccessful was reached and rolls back otherwise; the
				// database is then closed, so each call reopens it.
				db.endTransaction();
				db.close();
			}
			return id;
		}
		/**
		 * 从数据库中查询所有数据
		 * @return 获取数据集合对象
		 */
		public ArrayList<DbTel> getAllDataTel() {
			// The cursor is closed below, but the database is left open here, unlike in the add
			// and delete methods.
			db = helper.getWritableDatabase();
			ArrayList<DbTel> register = new ArrayList<DbTel>();
			Cursor c = db.query(tablename, new String[]{"*"}, null,
					null, null, null, null);
			while (c.moveToNext()) {
				DbTel row = new DbTel();
				row._id=c.getInt(c.getColumnIndex("_id"));
				row.tel = c.getString(c.getColumnIndex("tel"));
				register.add(row);
			}
			c.close();
			return register;
		}
		/**
		 * 删除指定数据
		 * @param tel 被删除对象
		 * @return 影响个数
		 */
		public int deleteTel(DbTel tel ) {
			db = helper.getWritableDatabase();
			int result = 0;
			try {
				db.beginTransaction();
				// Matches on _id only, so the tel value of the argument plays no part, and an
				// unsaved object with _id 0 deletes nothing.
				result = db.delete(tablename, "_id=?",
						new String[] { tel._id+"" });
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				db.close();
			}
			return result;
		}
		/**
		 * 删除所有
		 * @return 影响个数
		 */
	public int deleteAllTel( ) {
		db = helper.getWritableDatabase();
		int result = 0;
		try {
			db.beginTransaction();
			// A null where clause deletes every row in the table.
			result = db.delete(tablename,null ,null );
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
		return result;
	}
}
