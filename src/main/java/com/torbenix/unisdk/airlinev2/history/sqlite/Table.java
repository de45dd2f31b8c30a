package com.torbenix.unisdk.airlinev2.history.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.dallevan.base.utils.Check;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Typed data-access layer over one sqlite table for model class T, with a fluent Condition builder
 * for filtered queries, counts, updates and deletes.
 */
public class Table<T> {
	public static final String BETWEEN = "BETWEEN";
	public static final String IN = "IN";
	public static final String LIKE = "LIKE";
	public static final String IS_NULL = "IS NULL";
	public static final String IS_NOT_NULL = "IS NOT NULL";
	public static final String NOT_IN = "NOT IN";
	
	private static final String SELECT_COUNT = "select count(*) from ";
	private static final String SELECT_ALL_FROM = "select * from ";
	private static final String WHERE = " where ";
	/**
	 * Canonical operators that matchOperator returns unchanged; the accepted aliases are mapped
	 * onto these.
	 */
	private static Set<String> mOperators = new HashSet<String>();
	static {
		mOperators.add("=");
		mOperators.add("<>");
		mOperators.add("<");
		mOperators.add(">");
		mOperators.add("<=");
		mOperators.add(">=");
		mOperators.add(BETWEEN);
		mOperators.add(IN);
		mOperators.add(NOT_IN);
		mOperators.add(LIKE);
		mOperators.add(IS_NULL);
		mOperators.add(IS_NOT_NULL);
	}
	
	/**
	 * table relation
	 */
	private TableRelation mRelation;
	/**
	 * data model class of the table
	 */
	private Class<T> mClazz;
	
	/**
	 * database
	 */
	private Database mDb;
	
	private Constructor<T> mConstructor;
	
	public Table(Class<T> clazz) throws NoTableDefineError, IllegalArgumentException {
		mClazz = clazz;
		mRelation = new TableRelation(mClazz);
	}
	
	public Table(Database db, Class<T> clazz) throws NoTableDefineError, IllegalArgumentException {
		mClazz = clazz;
		mRelation = new TableRelation(mClazz);
		attach(db);
	}
	
	void attach(Database db) {
		mDb = db;
		mDb.onAttachedTable(this);
	}
	
	public String tableName() {
		return mRelation.getTableName();
	}
	
	String creationSql() {
		return mRelation.creationSql();
	}
	
	/**
	 * Adds the columns the model declares but the table lacks. Existing columns are never dropped
	 * or altered. Returns false when nothing needs adding.
	 */
	boolean checkUpgrade() {
		String tableName = tableName();
		String[] columnNames = mDb.getAllColumnNames(tableName);
		HashSet<String> set = new HashSet<String>(Arrays.asList(columnNames));
		Collection<ColumnField> columns = mRelation.getColumns(); 
		Check.d(columns != null && !columns.isEmpty());
		Collection<ColumnField> alterColumns = new ArrayList<ColumnField>();
		for (ColumnField c : columns) {
			String name = c.getColumnName();
			if (!set.contains(name)) {
				alterColumns.add(c);
			}
		}
		
		// -- everything is fine no need to upgrade.
		if (alterColumns.isEmpty()) {
			return false;
		}
		
		StringBuilder sb = new StringBuilder();
		boolean result = true;
		// Uses &= so a failed ALTER does not stop the remaining columns from being tried; the
		// result is true only if every one succeeded.
		for (ColumnField c : alterColumns) {
			// The builder is reused, so it is cleared to make each define sql hold exactly one
			// column.
			sb.setLength(0);
			result &= mDb.addColumn(tableName, c.buildDefineSql(sb).toString());
		}
		
		return result;
	}
	
	/**
	 * @see Condition#and(String, String, Object...)
	 * @param field
	 * @param operator 
	 * @param vals 
	 * @return Condition
	 */
	public Condition where(String field, String operator, Object... vals) {
		Condition con = new Condition();
		return con.and(field, operator, vals);
	}
	
	/**
	 * The chosen columns are only used when distinct is set; otherwise top() still selects *.
	 */
	public Condition select(String... fields) {
		Condition con = new Condition();
		con.mSelectColumns = fields;
		return con;
	}
	
	/**
	 * @see Table.Condition#distinct(String...)
	 */
	public Condition selectDistinct(String... fields) {
		return select().distinct(fields);
	}
	
	/**
	 * Returns 0 on an empty cursor or on any error; errors go to Check.d instead of propagating.
	 */
	public int rowCount() {
		int count = 0;
		String sql = SELECT_COUNT +  tableName();
		Cursor cursor = null;
		try {
			cursor = mDb.query(sql);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					count = cursor.getInt(0);
				}
			}
		} catch (Throwable e) {
			Check.d(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}
	
	/**
	 * query record with Primary Key related Columns.
	 * @param target
	 * @return true  : query successfully. <br/>false : query failed.
	 */
	public boolean query(T target) {
		String priKey = mRelation.getPrimaryKey();
		if (priKey == null) {
			Check.d(false, "query(T target) method is allowed to be called only if T has primary key.");
			return false;
		}
		
		String sql = SELECT_ALL_FROM + tableName() + WHERE + primaryKeyEqual(target);
		Cursor cursor = null;
		boolean found = false;
		try {
			cursor = mDb.query(sql);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					mRelation.toObject(cursor, target);
					found = true;
				}
			}
		} catch (Throwable e) {
			Check.d(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return found;
	}
	
	/**
	 * query all records from table.
	 * @param sources
	 * @return  total of records in the query result.
	 */
	public int queryAll(Collection<T> sources) {
		return top(sources, -1);
	}
	
	/**
	 * 
	 * @param sources
	 * @param top Limit the number of rows returned by a query. 
	 * {@code top} not greater than 0 will query all rows from sqlite.
	 * @return total of records in the query result.
	 */
	public int top(Collection<T> sources, int top) {
		String sql = SELECT_ALL_FROM + tableName();
		// Only a positive limit is appended, e.g. top=10 gives "select * from t LIMIT 10".
		if (top > 0) {
			sql += " LIMIT " + top;
		}
		return query(sql, sources);
	}
	
	/**
	 * insert a record into sqlite table.
	 * 
	 * @param target
	 * @return true if inserted successfully.
	 * @see #insert(Collection)
	 */
	public boolean insert(T target) {
		return mDb.insert(tableName(), toContentValues(target));
	}
	
	/**
	 * 
	 * @param sources
	 * @return the total of records that inserted successfully.
	 * @see #insert(Object)
	 */
	public int insert(Collection<T> sources) {
		int count = 0;
		SQLiteDatabase db = null;
		try {
			db = mDb.getInternalWriteDB();
			db.beginTransaction();
			for (T c : sources) {
				if (mDb.insert(tableName(), toContentValues(c))) {
					count++;
				} else {
					break;
				}
			}
			db.setTransactionSuccessful();
		} catch (Throwable e) {
			Check.d(e);
		} finally {
			if (db != null && db.inTransaction()) {
				db.endTransaction();
			}
		}
		return count;
	}
	
	/**
	 * update a record in sqlite table.<br/>
	 * table <b>must</b> have primary key.
	 * 
	 * @param newRec
	 * @return true if updated successfully.
	 * @see #updateForcibly(Collection)
	 * 
	 */
	public boolean updateForcibly(T newRec) {
		Check.d(mRelation.getPrimaryKey() != null, "update method is only for the table has primary key defined.");
		return updateForcibly(primaryKeyEqual(newRec), newRec);
	}
	
	/**
	 * update a record in sqlite table.<br/>
	 * table <b>must</b> have primary key.
	 * 
	 * @param newRec
	 * @return true if updated successfully.
	 * @see #updateForcibly(Object)
	 * 
	 */
	public boolean update(T newRec) {
		Check.d(mRelation.getPrimaryKey() != null, "update method is only for the table has primary key defined.");
		return update(primaryKeyEqual(newRec), newRec);
	}
	
	/**
	 * update records in sqlite table.<br/>
	 * table <b>must</b> have primary key.
	 * 
	 * @param sources
	 * @return total of records that updated successfully.
	 * @see #updateForcibly(Object)
	 */
	public int updateForcibly(Collection<T> sources) {
		int count = 0;
		SQLiteDatabase db = null;
		try {
			db = mDb.getInternalWriteDB();
			db.beginTransaction();
			for (T c : sources) {
				if (updateForcibly(c)) {
					count++;
				} else {
					break;
				}
			}
			db.setTransactionSuccessful();
		} catch (Throwable e) {
			Check.d(e);
		} finally {
			if (db != null && db.inTransaction()) {
				db.endTransaction();
			}
		}
		return count;
	}
	
	/**
	 * update records in sqlite table, matching each record on the values of
	 * the given columns.
	 * 
	 * @param sources
	 * @param columns columns used as the where condition.
	 * @return total of records that updated successfully.
	 */
	public int updateByColumnsForcibly(Collection<T> sources, String... columns) {
		// With no columns given, this falls back to matching on the primary key.
		if (columns == null || columns.length == 0) {
			Check.d(false, "Call update(Collection<T> sources) instead.");
			return updateForcibly(sources);
		}
		
		int count = 0;
		SQLiteDatabase db = null;
		try {
			db = mDb.getInternalWriteDB();
			db.beginTransaction();
			int length = columns.length;
			ColumnField[] fields = new ColumnField[length];
			int i = 0;
			Condition cond = new Condition();
			for (String c : columns) {
				// The where clause is built once with "?" placeholders; each record's values are
				// bound in the same column order.
				cond.and(c, "==", "?");
				fields[i++] = mRelation.getColumnField(c);
			}
			
			String[] whereVals = new String[columns.length];
			ContentValues cv = new ContentValues();
			for (T t : sources) {
				// cv is reused across records, so it is cleared to keep the previous record's
				// values out.
				cv.clear();
				for (i = 0; i < length; i++) {
					Object val = fields[i].getFieldVal(t);
					// A null field is bound as "", which matches empty strings but not NULL
					// columns.
					whereVals[i] = (val == null ? "" : val.toString());
				}
				if (mDb.updateForcibly(tableName(), cond.buildWhereSQL(), 
						whereVals, toContentValues(cv, t))) {
					count++;
				} else {
					break;
				}
			}
			db.setTransactionSuccessful();
		} catch (Throwable e) {
			Check.d(e);
		} finally {
			if (db != null && db.inTransaction()) {
				db.endTransaction();
			}
		}
		return count;
	}
	
	/**
	 * delete record from sqlite table.<br/>
	 * <b>WARNING</b> : Table <b>must</b> has primary key.
	 * 
	 * @param target
	 * @return true if the record has successfully deleted.
	 * @see #delete(Collection)
	 */
	public boolean delete(T target) {
		
		int result = mDb.delete(tableName(), primaryKeyEqual(target), null);
		
		return (1 == result);
	}
	
	/**
	 * delete records from sqlite table.<br/>
	 * <b>WARNING</b> : Table <b>must</b> has primary key.
	 * 
	 * @param sources
	 * @return total of records that deleted successfully.
	 * @see #deleteByColumns(Collection, String...)
	 * @see #delete(Object)
	 */
	public int delete(Collection<T> sources) {
		int count = 0;
		SQLiteDatabase db = null;
		try {
			db = mDb.getInternalWriteDB();
			db.beginTransaction();
			for (T c : sources) {
				if (delete(c)) {
					count++;
				} else {
					break;
				}
			}
			db.setTransactionSuccessful();
		} catch (Throwable e) {
			Check.d(e);
		} finally {
			if (db != null && db.inTransaction()) {
				db.endTransaction();
			}
		}
		return count;
	}
	
	/**
	 * delete all records in table.<br/>
	 */
	public void deleteAll() {
		try {
			// -- delete all records.
			mDb.delete(tableName(), null, null);
		} catch (Throwable e) {
			Check.d(e);
		}
	}
	
	/**
	 * delete records by multiple fields.
	 */
	public int deleteByColumns(Collection<T> sources, String... columns) {
		// Builds "col=? AND col=?..." so Condition.delete can bind each record's values.
		Condition cond = null;
		for (String f : columns) {
			if (cond == null) {
				cond = where(f, "==", "?");
			} else {
				cond.and(f, "==", "?");
			}
		}
		return cond.delete(sources);
	}
	
	private boolean updateForcibly(String where, T newRec) {
		return mDb.updateForcibly(tableName(), where, null, toContentValues(newRec));
	}
	
	private boolean update(String where, T newRec) {
		return mDb.update(tableName(), where, null, toContentValues(newRec));
	}
	
	private boolean updateColumns(String where, Object... newRec) {
		ContentValues cv = new ContentValues();
		mRelation.toContentValues(cv, newRec);
		return mDb.update(tableName(), where, null, cv);
	}
	
	/**
	 * Example: key "id" with value O'Neil gives id='O''Neil'. The value is always written as a
	 * quoted literal.
	 */
	private String primaryKeyEqual(T label) {
		StringBuilder sb = new StringBuilder();
		sb.append(mRelation.getPrimaryKey()).append("='").append(escape(mRelation.getPrimaryValue(label)))
			.append("'");
		return sb.toString();
	}
	
	/**
	 * escapes single quotes of a value placed inside a quoted sql literal.
	 */
	private static String escape(Object val) {
		// Doubles single quotes, e.g. it's becomes it''s. A null val becomes the text "null"
		// through String.valueOf.
		return String.valueOf(val).replace("'", "''");
	}
	
	private ContentValues toContentValues(T v) {
		ContentValues cv = new ContentValues();
		return toContentValues(cv, v);
	}
	
	private ContentValues toContentValues(ContentValues cv, T v) {
		mRelation.toContentValues(v, cv);
		return cv;
	}
	
	/**
	 * Needs a no-arg constructor, which may be private. It is looked up once and cached. Returns
	 * null if creation fails.
	 */
	private T newInstance() {
		try {
			if (mConstructor == null) {
				mConstructor = mClazz.getDeclaredConstructor();
				mConstructor.setAccessible(true);
			}
			
			return mConstructor.newInstance();
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Appends to sources without clearing it; the result counts only the rows added by this call.
	 */
	public int query(String sql, Collection<T> sources) {
		Cursor cursor = null;
		int count = 0;
		try {
			cursor = mDb.query(sql);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						T clazz = newInstance();
						mRelation.toObject(cursor, clazz);
						sources.add(clazz);
						count++;
					} while (cursor.moveToNext());
				}
			}
		} catch (Throwable e) {
			Check.d(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}
	
	/**
	 * Accumulates a where clause joined by AND, plus select, order and group options, for one
	 * statement on the enclosing table.
	 */
	public class Condition {
		/**
		 * sql sentence
		 */
		private StringBuilder mBuilder = new StringBuilder();
		/**
		 * @see #and(String, String, Object...)
		 */
		private boolean mExistWhereSentence;
		
		private String mOrderByColumn;
		private String mOrder;
		private boolean mDistinct;
		private String[] mSelectColumns;
		private String mGroupByColum;

		/**
		 * place holder list.
		 * @see Condition#and(String, String, Object...)
		 * @see Condition#delete(Collection)
		 */
		private List<String> mPlaceHolderColumns;
		
		private Condition() {}
		
		private void ensurePlaceHolderList() {
			if (mPlaceHolderColumns == null) {
				mPlaceHolderColumns = new ArrayList<String>();
			}
		}
		
		private boolean operatorWithoutVals(String operator) {
			return IS_NULL.equals(operator) || IS_NOT_NULL.equals(operator);
		}
		
		/**
		 * IS NULL and IS NOT NULL take no values; every other operator needs at least one.
		 */
		private boolean checkVals(String operator, Object... vals) {
			if (operatorWithoutVals(operator)) {
				return true;
			}
			return (vals != null && vals.length > 0);
		}
		
		/**
		 * @see #query(Collection)
		 */
		public Condition distinct(String... columns) {
			mDistinct = true;
			mSelectColumns = columns;
			return this;
		}
		
		/**
		 * add and condition.
		 * 
		 * @param column column 
		 * @param operator operator
		 * @param vals vals
		 * <ol>
		 * 	<li>operators are <br/> '=', '==', 'equal', '<>', '!=', '<', '>', '<=', '>=', 'LIKE', 'IN', 'NOT IN', 'BETWEEN', 'IS NULL', 'IS NOT NULL'.</li>
		 * 	<li>'BETWEEN' operator means between-and, use '[]' as the symbol.</li>
		 * 	<li>Multiple vals are only allowed for 'BETWEEN', 'IN' and 'NOT IN' operators, 
		 * 'BETWEEN' means 'BETWEEN val0 AND val1'.</li>
		 *  <li>'?' can be used as place holder parameter of vals, latter you can call 
		 *  {@code Condition#delete(Collection)} to fill in the place holders.</li>
		 * </ol>
		 * @return Condition
		 */
		public Condition and(String column, String operator, Object... vals) {
			Check.d(checkVals(operator, vals), "必须提供参数vals");
			Check.d(mRelation.fieldExist(column));
			// The operator is upper-cased first, so lower-case "like" or "in" are accepted.
			String op = matchOperator(operator.toUpperCase());
			// " AND " goes only between clauses, never before the first one.
			if (mBuilder.length() > 0) {
				mBuilder.append(" AND ");
			}
			
			if (BETWEEN.equalsIgnoreCase(op)) {
				buildSqlForBetween(column, op, vals);
			} else if (IN.equalsIgnoreCase(op) || NOT_IN.equalsIgnoreCase(op)) {
				buildSqlForIn(column, op, vals);
			} else if (operatorWithoutVals(op)) {
				mBuilder.append(column).append(" ").append(op);
			} else {
				Check.d(vals.length == 1);
				Check.d(vals[0] != null, "Did you mean \"where {@column} IS NULL or IS NOT NULL ??\"");
				if (LIKE.equals(op)) {
					mBuilder.append(column).append(" ").append(op).append(" ");
				} else {
					// Comparison operators are appended without spaces, e.g. age>'5'.
					mBuilder.append(column).append(op);
				}
				// Only the exact string "?" becomes a bound placeholder; any other value is
				// embedded as an escaped quoted literal.
				if ("?".equals(vals[0])) {
					mBuilder.append(vals[0]);
					ensurePlaceHolderList();
					mPlaceHolderColumns.add(column);
				} else {
					mBuilder.append("'").append(escape(vals[0])).append("'\n");
				}
			}
			
			mExistWhereSentence = true;
			return this;
		}
		
		/**
		 * Lets optional filters stay inside one chain: the clause is added only when assert_ is
		 * true.
		 */
		public Condition andIf(boolean assert_, String column, String operator, Object... vals) {
			if (!assert_) {
				return this;
			}
			return and(column, operator, vals);
		}
		
		/**
		 * 
		 * @param column
		 * @param isNull true {@code IS NULL}, others {@code IS NOT NULL}
		 * @return
		 */
		public Condition andSpecifyNull(String column, boolean isNull) {
			and(column, isNull ? IS_NULL : IS_NOT_NULL);
			return this;
		}
		
		/**
		 * select Ascending
		 * 
		 * @param column
		 * @return Condition
		 */
		public Condition orderByAsc(String column) {
			// Only one order column is kept, so the last orderBy call wins.
			mOrderByColumn = column;
			mOrder = "ASC";
			return this;
		}
		
		/**
		 * select Descending
		 *  
		 * @param column
		 * @return Condition
		 */
		public Condition orderByDesc(String column) {
			mOrderByColumn = column;
			mOrder = "DESC";
			return this;
		}
		
		/**
		 * 
		 * @param column
		 * @return Condition
		 */
		public Condition groupBy(String column) {
			mGroupByColum = column;
			return this;
		}
		
		/**
		 * like {@code [column] BETWEEN vals[0] and vals[1]}
		 * 
		 */
		private void buildSqlForBetween(String column, String operator, Object... v) {
			// Example: ("age", 1, 9) gives (age BETWEEN  '1' AND '9'). The parentheses keep it
			// grouped among the AND clauses.
			Check.d(v.length == 2);
			mBuilder.append("(").append(column).append(" ").append(operator).append(" ")
			.append(" '").append(escape(v[0])).append("' ").append("AND '").append(escape(v[1])).append("')\n");
		}
		
		/**
		 * like {@code [column] in ([val0],[val1]...)}
		 */
		private void buildSqlForIn(String column, String operator, Object... v) {
			// Example: ("id", IN, 1, 2) gives id IN ('1','2'). Every value is quoted and escaped.
			mBuilder.append(column).append(" ").append(operator).append(" (");
				for (int i = 0; i < v.length; i++) {
					mBuilder.append("'").append(escape(v[i])).append("'");
					if (i < (v.length - 1)) {
						mBuilder.append(",");
					}
				} 
			mBuilder.append(")\n");
		}
		
		/**
		 * Receives the already upper-cased operator. "==" maps to "=", "!=" to "<>", and "[]" to
		 * BETWEEN. Any other operator returns null.
		 */
		private String matchOperator(String op) {
			if (mOperators.contains(op)) {
				return op;
			}
			
			if ("==".equals(op) || "equal".equalsIgnoreCase(op)) {
				return "=";
			}
			
			if ("!=".equals(op)) {
				return "<>";
			}
			
			if ("[]".equals(op)) {
				return BETWEEN;
			}
			Check.d(false, "No support for operator : " + op);
			return null;
		}
		
		private String buildWhereSQL() {
			return mBuilder.toString();
		}
		
		/**
		 * query from database according to what you have specified.
		 * 
		 * @param sources
		 * @return total of records in the query result.
		 */
		public int query(Collection<T> sources) {
			return top(sources, -1);
		}
		
		private StringBuilder appendSelectColumns(StringBuilder sql) {
			
			if (mSelectColumns == null || mSelectColumns.length == 0) {
				sql.append("*");
				return sql;
			}
			
			String[] columns = mSelectColumns;
			boolean first = true;
			
			// Example: {"a","b"} gives "a ,b".
			for (String c : columns) {
				if (first) {
					first = false;
				} else {
					sql.append(" ,");
				}
				sql.append(c);
			}
			
			return sql;
		}
		
		/**
		 * 
		 * @param sources
		 * @param topCount Limit the number of rows returned by a query. 
		 * {@code topCount} is less or equal than 0  will query all rows from sqlite.
		 * @return total of records in the query result.
		 */
		public int top(Collection<T> sources, int topCount) {
			StringBuilder sql = new StringBuilder();
			
			if (mDistinct) {
				sql.append("select distinct ");
				// Distinct with no columns gives "select distinct *".
				if (mSelectColumns != null) {
					appendSelectColumns(sql);
				} else {
					sql.append("*");
				}
				sql.append(" from ");
			} else {
				sql.append(SELECT_ALL_FROM);
			}
			
			// "where" is added only once at least one clause exists. Example: "select * from t \n
			// where age>'5' LIMIT 3".
			sql.append(tableName()).append(mExistWhereSentence ? " \n where " : " \n ");
			sql.append(mBuilder.toString());
			
			if (mGroupByColum != null) {
				sql.append(" group by ").append(mGroupByColum);
			}
			
			if (mOrderByColumn != null && mOrder != null) {
				sql.append(" order by ").append(mOrderByColumn).append(" ").append(mOrder);
			}
			
			if (topCount > 0) {
				sql.append(" LIMIT ").append(topCount);
			}
			
			return Table.this.query(sql.toString(), sources);
		}
	
		/**
		 * get the record count with the where condition.
		 * 
		 * @see Table#rowCount()
		 * @return record count.
		 */
		public int count() {
			int count = 0;
			
			StringBuilder sb = new StringBuilder(SELECT_COUNT);
			sb.append(tableName()).append(mExistWhereSentence ? " \n where " : " \n ");
			sb.append(mBuilder.toString());
			String sql = sb.toString();
			
			Cursor cursor = null;
			try {
				cursor = mDb.query(sql);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						count = cursor.getInt(0);
					}
				}
			} catch (Throwable e) {
				Check.d(e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			
			return count;
		}
		
		/**
		 * delete record from sqlite table.
		 * 
		 * @return the number of records that were deleted.
		 * @see #delete(Collection)
		 */
		public int delete() {
			Check.d(mOrderByColumn == null && mOrder == null, "orderby is available for Query statement only.");
			String whereClause = mBuilder.toString();
			
			return mDb.delete(tableName(), whereClause, null);
		}
		
		/**
		 * delete record by the place holder parameters.<br/>
		 * <em>Only available if the condition has place-holder parameters.
		 * e.g. : where("_id", "==", "?").and(...).delete(array);</em>
		 * @param sources
		 * @return total of records that successfully deleted.
		 * @see Table#delete(Object)
		 */
		public int delete(Collection<T> sources) {
			int count = 0;
			SQLiteDatabase db = null;
			try {
				Check.d(mPlaceHolderColumns != null, "Call Table.delete(Collection<T> sources) instead.");
				db = mDb.getInternalWriteDB();
				db.beginTransaction();
				
				int length = mPlaceHolderColumns.size();
				ColumnField[] fields = new ColumnField[length];
				int i = 0;
				// Resolves each placeholder column once, before the loop, rather than once per
				// record.
				for (String c : mPlaceHolderColumns) {
					fields[i++] = mRelation.getColumnField(c);
				}
				String whereArgs = mBuilder.toString();
				String tableName = tableName();
				String[] vals = new String[mPlaceHolderColumns.size()];
				
				for (T t : sources) {
					i = 0;
					int largs = 0;
					for (; i < length; i++) {
						Object val = fields[i].getFieldVal(t);
						// vals is reused for every record and fully overwritten each time, in
						// placeholder order.
						vals[largs++] = (val == null ? "" : val.toString());
					}
					// A record counts only when exactly one row is removed; anything else stops
					// the batch.
					if (1 == mDb.delete(tableName, whereArgs, vals)) {
						count++;
					} else {
						break;
					}
				}
				
				db.setTransactionSuccessful();
			} catch (Throwable e) {
				Check.d(e);
			} finally {
				if (db != null && db.inTransaction()) {
					db.endTransaction();
				}
			}
			return count;
		}

		/**
		 * @see Table#updateForcibly(Collection)
		 */
		public boolean updateForcibly(T newRec) {
			Check.d(mOrderByColumn == null && mOrder == null, "orderby is available for Query statement only.");
			String whereClause = mBuilder.toString();
			return Table.this.updateForcibly(whereClause, newRec);
		}
		
		/**
		 * @see Table#update(Object)
		 */
		public boolean update(T newRec) {
			Check.d(mOrderByColumn == null && mOrder == null, "orderby is available for Query statement only.");
			String whereClause = mBuilder.toString();
			return Table.this.update(whereClause, newRec);
		}
		
		/**
		 * update colums in database.
		 */
		public boolean updateColumns(Object... columns) {
			Check.d(mOrderByColumn == null && mOrder == null, "orderby is available for Query statement only.");
			String whereClause = mBuilder.toString();
			return Table.this.updateColumns(whereClause, columns);
		}
	}
}
