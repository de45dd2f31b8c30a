/*
 * Stores statistics strings in a SQLite table, each encrypted before insert and decrypted on
 * fetch, with an integer priority and an insert time. The synchronized public methods (add, fetch,
 * getCount, limitSize, remove, close) route through private helpers that build SQL against
 * tableName. The helpers catch exceptions, log them and report an error code through the
 * overridable onError hook. Trimming counts the rows, then selects the lowest ids to delete,
 * either across the whole table or one priority at a time from the lowest upward. The database
 * either comes from a helper that creates the table on first open or is passed in by the caller.
 */
package cn.dallevan.aclog.aclog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.dallevan.aclog.log.Logger;
import cn.dallevan.aclog.crypto.AesCipher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 统计模块数据库操作实现
 */
public class DefaultAcLogDao implements IAcLogPersist {

	/**
	 * Codes passed to onError; the query, insert and delete codes report failures, while
	 * LIMIT_EVENT and REMOVE_EVENT report that limitSize or remove(long) deleted at least one row.
	 */
	public final static int ERROR_QUERY = 1;
	public final static int ERROR_INSERT = 2;
	public final static int LIMIT_EVENT = 3;
	public final static int ERROR_DELETE = 4;
	public final static int REMOVE_EVENT = 5;
	protected final static String DEFAULT_DB_NAME = "aclog_stat_default.db";
	protected final static int DB_VERSION = 1;
	protected final static String DEFAULT_TABLE_NAME = "stat";
	protected final static String COLUMN_ID = "_id";
	protected final static String COLUMN_DATA = "data";
	protected final static String COLUMN_PRIORITY = "priority";
	protected final static String COLUMN_INSERT_TIME = "insert_time";
	protected final static String COLUMN_EXTEND1 = "extend1";
	protected final static String COLUMN_EXTEND2 = "extend2";

	/**
	 * The %s is filled with the table name; the column order here must match positions 0 to 5 that
	 * queryStats reads from each cursor row.
	 */
	public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS %s "
			+ "(_id integer primary key AUTOINCREMENT,"
			+ "data blob,priority int,insert_time long,extend1 int,extend2 text)";
	private final static String TAG = "DefaultAcLogDao";
	protected final static Logger LOG = Logger.getLogger(DefaultAcLogDao.class
			.getName());
	/**
	 * Stays the default when a constructor gets a null or empty name.
	 */
	protected String tableName = DEFAULT_TABLE_NAME;

	/**
	 * Set by openDatabase or a constructor and set to null by close; only getCount checks it for
	 * null.
	 */
	protected SQLiteDatabase database;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            用于打开数据库的上下文
	 */
	public DefaultAcLogDao(Context context) {
		this.openDatabase(context, DEFAULT_DB_NAME, DEFAULT_TABLE_NAME);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            用于打开数据库的上下文
	 * @param dbName
	 *            数据库名称
	 * @param tableName
	 *            表名
	 */
	public DefaultAcLogDao(Context context, String dbName, String tableName) {
		this.openDatabase(context, dbName, tableName);
	}

	/**
	 * 构造函数
	 * 
	 * @param database
	 *            数据库实例
	 */
	public DefaultAcLogDao(SQLiteDatabase database) {
		this(database, DEFAULT_TABLE_NAME);
	}

	/**
	 * 构造函数
	 * 
	 * @param database
	 *            数据库实例
	 * @param tableName
	 *            表名
	 */
	public DefaultAcLogDao(SQLiteDatabase database, String tableName) {
		// No table is created on this path, so the given database must already hold tableName with
		// the expected columns.
		this.database = database;

		if (null != tableName && !tableName.isEmpty()) {
			this.tableName = tableName;
		}
	}

	/**
	 * 根据ID 删除统计信息
	 * 
	 * @param ids
	 *            形如 (1,2,3) 的ID列表
	 * @return 删除的数目
	 */
	private int deleteByIds(String ids) {
		// ids is spliced into the where clause as it stands, so it must be a parenthesized list
		// such as (1,2,3), as remove(Collection) builds; returns -1 after reporting ERROR_DELETE.
		try {
			int delNum = this.database.delete(this.tableName, COLUMN_ID
					+ " in " + ids, null);
			LOG.debug("Stat# result:%d, ids:%s ", delNum, ids);
			return delNum;
		} catch (Exception e) {
			LOG.error(e);
			onError(ERROR_DELETE);
		}
		return -1;
	}

	/**
	 * 向表中插入一条记录
	 * 
	 * @param createTime
	 *            数据生成的时间
	 * @param priority
	 *            统计信息优先级
	 * @param data
	 *            统计内容
	 * @return 插入行的行号
	 */
	private long insertRecord(long createTime, int priority, String data) {
		// The string becomes bytes in the platform default charset and is then encrypted. The id 0
		// is never written, since SQLite assigns _id, and extend1 and extend2 keep 0 and null.
		// Returns the new row id, or -1 after reporting ERROR_INSERT.
		StatRecord rec = new StatRecord(0, encrypt(data.getBytes()), priority,
				createTime);
		long rid = -1;
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put(COLUMN_DATA, rec.data);
			contentValues.put(COLUMN_PRIORITY, rec.priority);
			contentValues.put(COLUMN_INSERT_TIME, rec.insertTime);
			contentValues.put(COLUMN_EXTEND1, rec.extend1);
			contentValues.put(COLUMN_EXTEND2, rec.extend2);
			rid = this.database.insert(this.tableName, null, contentValues);
			LOG.debug("Stat# result: " + rid);
		} catch (Exception e) {
			LOG.error(e);
			onError(ERROR_INSERT);
		}
		return rid;
	}

	/**
	 * 插入一批统计
	 * 
	 * @param nowTime
	 *            数据生成的时间
	 * @param priority
	 *            统计信息的优先级
	 * @param list
	 *            统计信息列表
	 * @return 插入行数
	 */
	private long insertBatch(long nowTime, int priority, Collection<String> list) {
		// All rows share nowTime and priority. endTransaction in finally commits only when
		// setTransactionSuccessful was reached, so an exception part-way rolls back the whole
		// batch, and -1 is returned.
		long numInserted = -1;

		try {
			this.database.beginTransaction();

			for (String data : list) {
				ContentValues contentValues = new ContentValues();
				contentValues.put(COLUMN_DATA, this.encrypt(data.getBytes()));
				contentValues.put(COLUMN_PRIORITY, priority);
				contentValues.put(COLUMN_INSERT_TIME, nowTime);
				contentValues.put(COLUMN_EXTEND1, "");
				contentValues.put(COLUMN_EXTEND2, "");

				this.database.insert(this.tableName, null, contentValues);
			}
			this.database.setTransactionSuccessful();
			numInserted = list.size();
			LOG.debug("Stat# result: " + numInserted);
		} catch (Exception e) {
			LOG.error(e);
			onError(ERROR_INSERT);
		} finally {
			this.database.endTransaction();
		}
		return numInserted;
	}

	/**
	 * 查询一定数据的行号
	 * 
	 * @param priority
	 *            优先级，小于0时不按优先级筛选
	 * @param limit
	 *            最大数据条数
	 * @return 所有产生行列表
	 */
	private List<Integer> queryIdsByPriority(int priority, int limit) {
		// Returns null, not an empty list, when nothing matches or the query fails. Rows come in
		// ascending _id order, so the oldest inserts are picked first. A negative priority drops
		// the filter; for example, -1 with limit 5 selects the five lowest ids in the table.
		List<Integer> ids = null;
		String sql;
		Cursor cursor = null;
		try {
			if (priority >= 0) {
				sql = String
						.format("select %s from %s where %s = %d order by %s asc limit %d",
								COLUMN_ID, this.tableName, COLUMN_PRIORITY,
								priority, COLUMN_ID, limit);
			} else {
				sql = String
						.format("select %s from %s order by %s asc limit %d",
								COLUMN_ID, this.tableName, COLUMN_ID, limit);
			}

			if (LOG.isDebugEnabled()) {
				LOG.debug(TAG, "Collect sql : " + sql);
			}

			cursor = this.database.rawQuery(sql, null);
			if (cursor != null && cursor.moveToFirst()) {
				ids = new ArrayList<Integer>();

				while (!cursor.isAfterLast()) {
					int id = cursor.getInt(0);
					ids.add(id);

					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			LOG.error(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return ids;
	}

	/**
	 * 查询所有早于某个时间的记录
	 * 
	 * @param time
	 *            时间戳
	 */
	private List<StatRecord> queryBeforeTime(long time) {
		// Rows strictly older than time, newest first by _id, with no limit.
		return queryStats(COLUMN_INSERT_TIME + "<?",
				new String[] { String.valueOf(time) }, null, null, COLUMN_ID
						+ " DESC", null);
	}

	/**
	 * 打开数据库
	 * 
	 * @param context
	 * @param dbName
	 *            数据库名称
	 * @param tableName
	 *            表名
	 */
	private void openDatabase(Context context, String dbName, String tableName) {
		// The table name is set before formatting the create statement so that onCreate builds the
		// chosen table. SQLiteOpenHelper runs onCreate only when the database file is first
		// created.
		if (context == null || TextUtils.isEmpty(dbName))
			throw new IllegalArgumentException("parameter error.");

		if (null != tableName && !tableName.isEmpty()) {
			this.tableName = tableName;
		}

		final String sqlCreate = String.format(CREATE_TABLE_SQL,
				this.tableName);

		SQLiteOpenHelper dbOpenHelper = new SQLiteOpenHelper(context, dbName,
				null, DB_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL(sqlCreate);
			}

			// Left empty, so a higher DB_VERSION would open the file without changing the table.
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion,
					int newVersion) {
			}
		};
		// Opens or creates the file, running onCreate when needed; any failure here propagates out
		// of the constructor.
		database = dbOpenHelper.getWritableDatabase();
	}

	/**
	 * 删除某个时间以前产生的数据
	 * 
	 * @param expired
	 *            时间戳
	 * @return 从数据库中删除的数据数目
	 */
	private int deleteExpired(long expired) {
		// Deletes rows with insert_time strictly below expired and returns their count, or -1
		// after reporting ERROR_DELETE.
		try {
			int delNum = this.database.delete(this.tableName, COLUMN_INSERT_TIME
					+ "<" + expired, null);
			LOG.debug("Stat# result:%d, expired:%d ", delNum, expired);
			return delNum;
		} catch (Exception e) {
			LOG.error(e);
			onError(ERROR_DELETE);
		}
		return -1;
	}

	/**
	 * 根据优先级取出所有的统计信息
	 * 
	 * @param priority
	 *            优先级
	 */
	private List<StatRecord> queryByPriority(int priority) {
		// All rows of one priority, newest first.
		return queryStats(COLUMN_PRIORITY + "=?",
				new String[] { String.valueOf(priority) }, null, null,
				COLUMN_ID + " DESC", null);
	}

	/**
	 * 删除优先级最低的统计信息
	 * 
	 * @param maxRecords
	 *            保留的最大条数
	 * @return 删除的数目
	 */
	protected int removeLowestPriority(int maxRecords) {
		// Deletes the rows above maxRecords, taking the oldest rows of the lowest priority first
		// and moving up. For example, 12 rows with maxRecords 10 gives checkCount 2; if priority 1
		// has one row, it is taken and priority 2 supplies the other. Sorting makes the walk
		// ascending whatever order getPriorities returns.
		int records = this.getCount();
		int checkCount = records - maxRecords;
		List<Integer> ids = null;

		if (checkCount > 0) {
			int[] priorityArr = PriorityLevels.getPriorities();
			Arrays.sort(priorityArr);

			ids = new ArrayList<Integer>();
			for (int pri : priorityArr) {
				List<Integer> result = queryIdsByPriority(pri, checkCount);
				if (result != null && !result.isEmpty()) {
					checkCount -= result.size();
					ids.addAll(result);
				}

				if (checkCount <= 0) {
					break;
				}
			}

			return remove(ids);
		}
		return 0;
	}

	/**
	 * 根据优先级和时间取出所有的统计信息
	 * 
	 * @param maxTime
	 * @param priority
	 * @param maxRecords
	 */
	protected List<StatRecord> queryByTimeAndPriority(long maxTime,
			int priority, int maxRecords) {
		// Rows older than maxTime with the given priority, newest first, capped by the SQL limit
		// at maxRecords.
		return queryStats(COLUMN_INSERT_TIME + "<? AND " + COLUMN_PRIORITY
				+ "=?", new String[] { String.valueOf(maxTime),
				String.valueOf(priority) }, null, null, COLUMN_ID + " DESC",
				String.valueOf(maxRecords));
	}

	protected List<StatRecord> queryStats(String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit) {
		// Returns an empty list, not null, when there are no rows or the query fails. Columns are
		// read by position, and the blob stays encrypted.
		List<StatRecord> list = new ArrayList<StatRecord>();
		Cursor cursor = null;
		try {
			cursor = this.database.query(this.tableName, null, selection,
					selectionArgs, groupBy, having, orderBy, limit);
			if (cursor != null && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					int id = cursor.getInt(0);
					byte[] data = cursor.getBlob(1);
					int priority = cursor.getInt(2);
					long insertTime = cursor.getLong(3);
					int extend1 = cursor.getInt(4);
					String extend2 = cursor.getString(5);

					list.add(new StatRecord(id, data, priority, insertTime,
							extend1, extend2));
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			LOG.error(e);
			onError(ERROR_QUERY);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	@Override
	public synchronized void add(long time, int priority, String data) {
		// The insert result is dropped, so failures show up only through onError.
		this.insertRecord(time, priority, data);
	}

	@Override
	public synchronized void add(long time, int priority, Collection<String> data) {
		this.insertBatch(time, priority, data);
	}

	/**
	 * 删除最早的统计信息
	 * 
	 * @param maxRecords
	 *            保留的最大条数
	 * @return 删除的数目
	 */
	protected int removeOldest(int maxRecords) {
		// Removes the rows above maxRecords by lowest _id, whatever their priority; returns 0 when
		// the table is already within the limit or the id query returns null.
		int records = this.getCount();
		int checkCount = records - maxRecords;
		List<Integer> ids = null;

		if (checkCount > 0) {
			ids = queryIdsByPriority(-1, checkCount);
			return remove(ids);
		}
		return 0;
	}

	/**
	 * Empty hook for subclasses, called with one of the codes above.
	 */
	protected void onError(int what) {

	}

	@Override
	public synchronized void close() {
		try {
			// Once database is null, getCount reports 0.
			this.database.close();
			this.database = null;
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public byte[] decrypt(byte[] bytes) {
		// Null or empty input returns an empty array without calling AesCipher; encrypt does the
		// same, so an empty string is stored as an empty blob.
		if (bytes == null || bytes.length == 0)
			return new byte[0];
		return AesCipher.decryptAes(bytes, "REPLACE_WITH_KEY");
	}

	@Override
	public byte[] encrypt(byte[] bytes) {
		if (bytes == null || bytes.length == 0)
			return new byte[0];
		return AesCipher.encryptAes(bytes, "REPLACE_WITH_KEY");
	}

	@Override
	public synchronized Map<Integer, String> fetch(long maxTime, int priority) {
		// Integer.MAX_VALUE as the limit means no cap on rows.
		return fetch(maxTime, priority, Integer.MAX_VALUE);
	}

	@Override
	public synchronized Map<Integer, String> fetch(long maxTime, int priority,
			int maxRecords) {
		// A negative maxRecords means no cap. The result maps each _id to its decrypted text in
		// the default charset, and those keys are the ids that remove(Collection) accepts. For
		// example, maxRecords 50 with 80 matching rows yields the 50 highest ids.
		if (maxRecords < 0) {
			maxRecords = Integer.MAX_VALUE;
		}
		List<StatRecord> recordList = queryByTimeAndPriority(maxTime, priority,
				maxRecords);

		Map<Integer, String> records = new HashMap<Integer, String>();
		if(null != recordList && !recordList.isEmpty()) {
			records = new HashMap<Integer, String>(recordList.size());
			for (int i = 0; i < recordList.size() && i < maxRecords; i++) {
				records.put(recordList.get(i).id, new String(decrypt(recordList.get(i).data)));
			}
		}
		return records;
	}

	@Override
	public synchronized int getCount() {
		if (null != database) {
			Cursor cursor = null;
			try {
				// Returns 0 when the database is closed or the count fails, which the trimming
				// methods treat as nothing to delete.
				final String sql = "select count(*) from " + this.tableName;
				cursor = this.database.rawQuery(sql, null);
				cursor.moveToFirst();
				return cursor.getInt(0);
			} catch (Exception e) {
				LOG.error(e);
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}

		}
		return 0;
	}

	@Override
	public synchronized int limitSize(int maxRecordSize) {
		// Keeps the maxRecordSize rows with the highest _id; for example, 105 rows with limit 100
		// deletes the 5 lowest ids and reports LIMIT_EVENT.
		int count = removeOldest(maxRecordSize);
		if (count > 0)
			onError(LIMIT_EVENT);
		return count;
	}

	@Override
	public synchronized int remove(long time) {
		// Reports REMOVE_EVENT only when at least one row was deleted.
		int count = deleteExpired(time);
		if (count > 0)
			onError(REMOVE_EVENT);
		return count;
	}

	@Override
	public synchronized int remove(Collection<Integer> ids) {
		if (ids == null || ids.isEmpty())
			return 0;
		// Builds text such as (3,7,9), skipping null ids; deleteCharAt drops the trailing comma
		// before the closing parenthesis is added.
		StringBuilder sb = new StringBuilder();
		sb.append('(');
		for (Integer id : ids) {
			if (id == null)
				continue;
			sb.append(id.intValue()).append(',');
		}
		sb.deleteCharAt(sb.length() - 1).append(')');
		return deleteByIds(sb.toString());
	}
}
