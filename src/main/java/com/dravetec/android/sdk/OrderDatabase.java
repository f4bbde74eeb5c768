/*
 * Stores pay orders in a local SQLite table and serves them back for upload. insertOrder adds rows
 * with complete=0, queryIncompleteOrders returns those rows, and markOrderComplete sets complete=1
 * by oid. onCreate is empty, so the table exists only after createTable has run once. Every method
 * opens its own database handle and closes it before returning, so an instance holds no open
 * connection between calls.
 */
package com.dravetec.android.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

import com.dravetec.android.base.SdkConfig;

public final class OrderDatabase extends SQLiteOpenHelper {

	private static String databaseName = "DRAVETEC";
	public static String orderTable = "DRAVETEC_ORDER_NEW";

	public OrderDatabase() {
		super(SdkConfig.getContext(), databaseName, null, 1);
	}

	private OrderDatabase(Context ctx) {
		super(ctx, databaseName, null, 1);
	}

	/**
	 * CREATE TABLE has no IF NOT EXISTS, so a second call raises an error that is only printed;
	 * tableExists can be checked first. orderTime defaults to CURRENT_TIMESTAMP, which SQLite
	 * records in UTC.
	 */
	public final void createTable() {
		SQLiteDatabase sqLiteDatabase = getWritableDatabase();

		try {
			String createTBSql = "CREATE TABLE  "
					+ orderTable
					+ "  (oid INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "orderid varchar(255) ,coin INTEGER , money float(5,2),itemname varchar(20) ,"
					+ "complete INTEGER,payflat INTEGER,currency INTEGER, serialNo varchar(32), orderTime DATETIME DEFAULT CURRENT_TIMESTAMP)";
			sqLiteDatabase.execSQL(createTBSql);
			sqLiteDatabase.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (sqLiteDatabase != null)
				sqLiteDatabase.close();
		}
	}

	/**
	 * The schema version is fixed at 1 and this does nothing, so a changed table layout is not
	 * migrated on existing installs.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Override
	public final void onCreate(SQLiteDatabase db) {

				
	}


	public final void markOrderComplete(int oid) {
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			String where = "oid=" + oid;
			ContentValues values = new ContentValues();
			values.put("complete", 1);
			db.update(orderTable, values, where, null);
		} catch (final Exception e) {
			Log.v(this.getClass().getName(), "err", e);
		} finally {
			db.close();
		}

	}

	/**
	 * currency is always stored as 1, and orderTime is left to the column default.
	 */
	public final void insertOrder(String orderid, int coin, float money,
			String itemname, int payflat, String serialNo) {

		SQLiteDatabase db = this.getWritableDatabase();
		try {

			ContentValues values = new ContentValues();
			values.put("orderid", orderid);
			values.put("coin", coin);
			values.put("money", money);
			values.put("itemname", itemname);
			values.put("complete", 0);
			values.put("payflat", payflat);
			values.put("currency",1);
			values.put("serialNo", serialNo);
			db.insert(orderTable, null, values);
		} catch (final Exception e) {
			Log.v(this.getClass().getName(), "err", e);
		} finally {
			db.close();
		}

	}

	/**
	 * Counts sqlite_master rows of type table whose name matches the bound parameter; any error
	 * yields false.
	 */
	public final boolean tableExists(String table) {
		SQLiteDatabase db = null;
		Cursor c = null;
		boolean exists = false;
		try {
			try {
				db = this.getReadableDatabase();

				String sql = "select count(*) as c from Sqlite_master  where type ='table' and name =?";
				c = db.rawQuery(sql, new String[] { table });
				if (c.moveToNext()) {
					int count = c.getInt(0);
					if (count > 0) {
						exists = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			if (c != null)
				c.close();
			if (db != null)
				db.close();
		}
		return exists;
	}

	/**
	 * Returns one OrderRecord per row with complete=0, with orderTime converted from stored UTC to
	 * local time. The list is empty, never null, when there are no rows or the query fails.
	 */
	public final ArrayList<OrderRecord> queryIncompleteOrders() {

		int oid;
		String orderid;
		int coin;
		float money;
		String itemname;
		int payflat;
		int currency;
		String serialNo;
		String orderTime;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = null;
		ArrayList<OrderRecord> list = new ArrayList<OrderRecord>();
		try {
			c = db
					.rawQuery(
							"select oid,orderid,coin,money,itemname,payflat,currency,serialNo,datetime(orderTime,'localtime') from "
									+ orderTable + " where complete=0", null);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				OrderRecord record = new OrderRecord();
				oid = c.getInt(0);
				orderid = c.getString(1);
				coin = c.getInt(2);
				money = c.getFloat(3);
				itemname = c.getString(4);
				payflat = c.getInt(5);
				currency = c.getInt(6);
				serialNo = c.getString(7);
				orderTime = c.getString(8);
				// The cursor advances only after all nine columns are read, so the loop ends when
				// isAfterLast turns true past the last row.
				c.moveToNext();
				record.setOid(oid);
				record.setOrderId(orderid);
				record.setCoin(coin);
				record.setMoney(money);
				record.setItemName(itemname);
				record.setPayFlat(payflat);
				record.setCurrency(currency);
				record.setSerialNo(serialNo);
				record.setOrderTime(orderTime);
				list.add(record);
			}
		} catch (final Exception e) {
			Log.v(this.getClass().getName(), "err", e);
		}

		finally {
			if (c != null) {
				c.close();
			}
			db.close();
		}
		return list;
	}
}
