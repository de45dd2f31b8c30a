/*
 * Keeps one process-wide pair of login-history tables: one on the internal database and one on the
 * external database that SDKDatabase hands out. Callers can wrap writes to both in a paired
 * transaction. Every beginTransaction must be followed by endTransaction, which marks both
 * successful only when passed true.
 */
package com.torbenix.unisdk.airlinev2.history.db;

import com.torbenix.ejoysdk.utils.LogUtil;
import com.torbenix.unisdk.airlinev2.history.STLoginHistory;
import com.torbenix.unisdk.airlinev2.history.sqlite.Database;
import com.torbenix.unisdk.airlinev2.history.sqlite.NoTableDefineError;
import com.torbenix.unisdk.airlinev2.history.sqlite.Table;
import cn.dallevan.base.utils.Check;

public class AccountDatabase {

	private static final String TAG = "AccountDatabase";
	
	/**
	 * Indexed by SDKDatabase.INTERNAL and SDKDatabase.EXTERNAL; a slot stays null if its table
	 * could not be created.
	 */
	private Table<STLoginHistory>[] mSTHistories = new Table[2];

	private AccountDatabase() {
		createTables();
	}
	
	private void createTables() {
		try {
			Database Inter = SDKDatabase.instance().getInternal();
			// getExternal returns the internal Database when the external storage permission is
			// missing, so both slots can then sit on the same database.
			Database ex = SDKDatabase.instance().getExternal();
			mSTHistories[SDKDatabase.INTERNAL] = new Table<STLoginHistory>(Inter, STLoginHistory.class);
			mSTHistories[SDKDatabase.EXTERNAL] = new Table<STLoginHistory>(ex, STLoginHistory.class);
		} catch (IllegalArgumentException e) {
			LogUtil.e(TAG, "create tables error");
			e.printStackTrace();
			Check.d(e);
		} catch (NoTableDefineError e) {
			LogUtil.e(TAG, "create tables error");
			e.printStackTrace();
			Check.d(e);
		}
	}
	
	public static AccountDatabase instance() {
		return InstanceHolder.INSTANCE;
	}
	
	/**
	 * The holder builds the instance on the first call to instance(), and that construction also
	 * initialises SDKDatabase.
	 */
	private static class InstanceHolder {
		private static AccountDatabase INSTANCE = new AccountDatabase();
	}
	
	public void beginTransaction() {
		boolean internalBegun = false;
		try {
			SDKDatabase.instance().getInternal().getInternalWriteDB().beginTransaction();
			internalBegun = true;
			SDKDatabase.instance().getExternal().getInternalWriteDB().beginTransaction();
		}catch(Throwable t) {
			// If the failure came from the external begin, the internal transaction is already
			// open, so it is closed before the failure is rethrown as IllegalStateException.
			if(internalBegun) {
				try {
					SDKDatabase.instance().getInternal().getInternalWriteDB().endTransaction();
				}catch(Throwable e) {
					Check.d(e);
				}
			}
			Check.d(t);
			throw new IllegalStateException("begin transaction failed", t);
		}
	}
	public void endTransaction(boolean success) {
		try {
			if(success) {
				SDKDatabase.instance().getInternal().getInternalWriteDB().setTransactionSuccessful();
				SDKDatabase.instance().getExternal().getInternalWriteDB().setTransactionSuccessful();
			}
			SDKDatabase.instance().getInternal().getInternalWriteDB().endTransaction();
			SDKDatabase.instance().getExternal().getInternalWriteDB().endTransaction();
		}catch(Throwable t) {
			Check.d(t);
		}
	}
	
	/**
	 * Returns the backing array itself, so writing into it changes what every later caller sees.
	 */
	public Table<STLoginHistory>[] stLoginHistory() {
		return mSTHistories;
	}

}
