/*
 * Wraps one SQLiteOpenHelper for one database file and keeps a registry of Table objects keyed by
 * name, held through soft references. onAttachedTable registers a table, creates it if absent, and
 * calls checkUpgrade when the database was already open. The helper's onCreate and onUpgrade walk
 * the same registry. During those callbacks the helper points mDatabase at the callback's
 * database, so that getInternalReadDB and getInternalWriteDB reuse it instead of calling
 * getWritableDatabase while the helper is still opening. The data methods catch Throwable and
 * report failure as false, 0 or null.
 */
package com.torbenix.unisdk.airlinev2.history.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbenix.unisdk.airlinev2.history.db.AppContextHelper;
import cn.dallevan.base.utils.Check;

import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SQLite数据库管理助手。
 */
public class Database  {
    private SqliteOpenHelper mOpenHelper;
    /**
     * Entries whose table was collected keep a null referent; the helper callbacks skip them and
     * onAttachedTable treats their name as free.
     */
    private Map<String, SoftReference<Table<?>>> mTableMap = new HashMap<String, SoftReference<Table<?>>>();

    /**
     * 构造。
     *
     * @param databaseName 数据库名字。
     * @param version      版本号。
     */
    public Database(String databaseName, int version) {
        mOpenHelper = new SqliteOpenHelper(databaseName, version);
    }

    /**
     * 在此数据库中创建一张表。
     * 这里会创建表，如果数据库已经打开过就检查表字段做调整。
     *
     * @param table 要关联的表。
     */
    public void onAttachedTable(Table<?> table) {
        Check.d(table != null);
        String tableName = table.tableName();
        Check.d(tableName != null && tableName.length() > 0);
        // The put happens before the duplicate test, so the new table replaces the old entry even
        // when it is then reported as a duplicate and not created.
        Object old = mTableMap.put(tableName, new SoftReference<Table<?>>(table));
        if (old != null && ((SoftReference<?>) old).get() == null) {
            // The earlier table with this name was collected, so this is not a duplicate.
            old = null;
        }
        Check.d(old == null, "表重复啦..." + tableName);
        if (old != null) {
            return;
        }
        // 表是否存在。
        try {
            // Read before isTableExisted, because that call opens the database, which may run
            // onCreate or onUpgrade and then onOpen, setting the flag. A fresh open has already
            // handled this table, since it was put in the map first.
            boolean alreadyOpen = mOpenHelper.isOpened();
            boolean isTableExisted = mOpenHelper.isTableExisted(tableName);
            // createTable checks existence again itself, so a repeat call does nothing.
            if (!isTableExisted) {
                mOpenHelper.createTable(table);
            }
            if (alreadyOpen) {
                // 已经打开过。
                table.checkUpgrade();
            }
        } catch (Throwable t) {
            Check.d(t);
        }
    }

    public void close() {
        try {
            if (mOpenHelper != null) {
                mOpenHelper.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public Cursor query(String sql) {
        Cursor cursor = null;
        try {
            // The SQL runs with no bound arguments. The result is null on failure, and the caller
            // owns and closes the returned cursor.
            cursor = getInternalReadDB().rawQuery(sql, null);
        } catch (Throwable t) {
            t.printStackTrace();
            Check.d(false);
        }
        return cursor;
    }

    /**
     * 更新数据库。
     *
     * @param whereClause where语句。
     * @param whereArgs   where语句参数。
     * @param updateVals  希望更新的列。
     */
    public boolean updateForcibly(String tableName, String whereClause, String[] whereArgs, ContentValues updateVals) {
        boolean succ = false;
        try {
            SQLiteDatabase db = getInternalWriteDB();
            // Works as an upsert: when the update matches zero rows, the same values are inserted
            // as a new row. Columns named only in the where clause are not added to that row.
            succ = db.update(tableName, updateVals, whereClause, whereArgs) > 0;
            if (!succ) {
                // 当不存在表记录时。
                long newId = db.insert(tableName, null, updateVals);
                succ = newId != -1L;
            }
        } catch (Throwable t) {
            t.printStackTrace();
            Check.d(t);
        }
        return succ;
    }

    /**
     * 更新表行。
     */
    public boolean update(String tableName, String whereClause, String[] whereArgs, ContentValues updateVals) {
        boolean succ = false;
        try {
            SQLiteDatabase db = getInternalWriteDB();
            // Zero matched rows returns false, the same result as an error.
            succ = db.update(tableName, updateVals, whereClause, whereArgs) > 0;
        } catch (Throwable t) {
            t.printStackTrace();
            Check.d(t);
        }
        return succ;
    }

    /**
     * 添加一行。
     */
    public boolean insert(String tableName, ContentValues values) {
        boolean succ;
        try {
            SQLiteDatabase db = getInternalWriteDB();
            // SQLiteDatabase.insert signals failure with -1 instead of throwing.
            succ = db.insert(tableName, null, values) != -1;
        } catch (Throwable t) {
            t.printStackTrace();
            succ = false;
            Check.d(t);
        }
        return succ;
    }

    /**
     * 在一个事务中添加多行。
     */
    public boolean insert(String tableName, List<ContentValues> values) {
        // Opened outside the try, so a failure to open reaches the caller. Inside the loop, an
        // insert that returns -1 does not stop the commit; only a thrown exception rolls back.
        SQLiteDatabase db = getInternalWriteDB();
        try {
            db.beginTransaction();
            for (ContentValues contentValues : values) {
                db.insert(tableName, null, contentValues);
            }
            db.setTransactionSuccessful();
        } catch (Throwable error) {
            // Ending the transaction without setTransactionSuccessful rolls back every row
            // inserted so far.
            db.endTransaction();
            return false;
        }
        db.endTransaction();
        return true;
    }

    /**
     * 删除记录。
     */
    public int delete(String tableName, String whereClause, String[] whereArgs) {
        int affected = 0;
        SQLiteDatabase db = getInternalWriteDB();
        try {
            // Returns the number of deleted rows; failure also gives 0.
            affected = db.delete(tableName, whereClause, whereArgs);
        } catch (Throwable t) {
            Check.d(t);
        }
        return affected;
    }

    /**
     * 获取底层可读数据库。
     */
    public SQLiteDatabase getInternalReadDB() {
        // mDatabase is non-null only while onCreate or onUpgrade runs.
        return mOpenHelper.mDatabase == null ? mOpenHelper.getReadableDatabase() : mOpenHelper.mDatabase;
    }

    /**
     * 获取底层可写数据库。
     */
    public SQLiteDatabase getInternalWriteDB() {
        return mOpenHelper.mDatabase == null ? mOpenHelper.getWritableDatabase() : mOpenHelper.mDatabase;
    }

    /**
     * 获取某个表的所有字段名字。
     *
     * @param tableName 表名。
     * @return 所有字段名字。
     */
    public String[] getAllColumnNames(String tableName) {
        return mOpenHelper.getAllColumnNames(tableName);
    }

    /**
     * 添加一列，仅用于升级表。
     */
    public boolean addColumn(String tableName, String columnClause) {
        return mOpenHelper.addColumn(tableName, columnClause);
    }

    class SqliteOpenHelper extends SQLiteOpenHelper  {
        /**
         * Holds the database passed to onCreate or onUpgrade for the length of that callback only.
         */
        private SQLiteDatabase mDatabase;

        /**
         * Set on the first open and never reset, close included.
         */
        private boolean mIsOpened = false;

        public SqliteOpenHelper(String fileName, int version) {
            // A null cursor factory means SQLite's default cursors are used.
            super(AppContextHelper.appContext(), fileName, null, version);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            // onOpen runs after onCreate or onUpgrade on each open, so the flag is set once the
            // first open completes.
            mIsOpened = true;
        }

        public boolean isOpened() {
            return mIsOpened;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                mDatabase = db;
                Collection<SoftReference<Table<?>>> tables = mTableMap.values();
                for (SoftReference<Table<?>> ref : tables) {
                    Table<?> table = ref.get();
                    if (table == null)
                        continue;
                    createTable(table);
                }
            } catch (Throwable t) {
                Check.d(t);
            } finally {
                // Cleared so that calls made after the callback go through the helper's own
                // getters.
                mDatabase = null;
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
                // 所有的表都做一下升级吧。
                mDatabase = db;
                Collection<SoftReference<Table<?>>> tables = mTableMap.values();
                for (SoftReference<Table<?>> ref : tables) {
                    Table<?> table = ref.get();
                    if (table == null)
                        continue;
                    // Missing tables are created straight on the callback's database; existing
                    // ones go through checkUpgrade while mDatabase points at it.
                    if (!isTableExisted(table.tableName())) {
                        db.execSQL(table.creationSql());
                    } else {
                        table.checkUpgrade();
                    }
                }
            } catch (Throwable t) {
                Check.d(t);
            } finally {
                mDatabase = null;
            }
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // A downgrade is treated as an upgrade, replacing SQLiteOpenHelper's default
            // onDowngrade, which throws.
            onUpgrade(db, oldVersion, newVersion);
        }

        private void createTable(Table<?> table) {
            if (table == null)
                return;
            boolean isTableExisted = isTableExisted(table.tableName());
            if (isTableExisted)
                return;
            String sql = table.creationSql();
            SQLiteDatabase db = getInternalWriteDB();
            db.execSQL(sql);
        }

        public boolean isTableExisted(String tableName) {
            Cursor cursor = null;
            boolean exist = false;
            try {
                SQLiteDatabase db = getInternalReadDB();
                // Counts sqlite_master entries of type table with this name; only a count of
                // exactly 1 means the table exists. The name is bound as a parameter, and
                // String.valueOf turns null into "null".
                String sql = "select count(*) as c from sqlite_master " +
                        " where type ='table' and name = ? ";
                cursor = db.rawQuery(sql, new String[] {
                        String.valueOf(tableName)
                });
                while (cursor.moveToNext()) {
                    int count = cursor.getInt(cursor.getColumnIndex("c"));
                    if (count == 1) {
                        exist = true;
                    }
                }
            } catch (Throwable t) {
                if (cursor != null)
                    cursor.close();
                cursor = null;
                // On error, returns whatever was found so far (false unless a row already
                // matched); the finally block still runs.
                return exist;
            } finally {
                if (cursor != null)
                    cursor.close();
                cursor = null;
            }
            return exist;
        }

        public boolean isColumnExisted(String tableName, String columnName) {
            Cursor cursor = null;
            boolean exist = false;
            try {
                SQLiteDatabase db = getInternalReadDB();
                // "limit 0" returns no rows, but the cursor still carries the table's column
                // names. The table name is concatenated into the SQL unquoted.
                cursor = db.rawQuery("select * from " + tableName + " limit 0", null);
                if (cursor != null) {
                    exist = cursor.getColumnIndex(columnName) != -1;
                }
            } catch (Throwable t) {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
                cursor = null;
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
                cursor = null;
            }
            return exist;
        }

        /**
         * 给表添加列。
         */
        public boolean addColumn(String tableName, String columnDef) {
            boolean succ = false;
            try {
                // For example, "score REAL NOT NULL " becomes "ALTER TABLE t ADD score REAL NOT
                // NULL ".
                String sql = "ALTER TABLE " + tableName + " ADD " + columnDef;
                getInternalWriteDB().execSQL(sql);
                succ = true;
            } catch (Throwable t) {
                Check.d(t);
            }
            return succ;
        }

        public String[] getAllColumnNames(String tableName) {
            Cursor cursor = null;
            String[] allColumns = null;
            try {
                SQLiteDatabase db = getInternalReadDB();
                cursor = db.rawQuery("select * from " + tableName + " limit 0", null);
                if (cursor != null) {
                    // Stays null when the table is missing or the query fails.
                    allColumns = cursor.getColumnNames();
                }
            } catch (Throwable t) {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
                cursor = null;
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
                cursor = null;
            }
            return allColumns;
        }
    }
}
