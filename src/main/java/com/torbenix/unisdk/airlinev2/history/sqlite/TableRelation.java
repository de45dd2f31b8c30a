/*
 * Maps a class's column-annotated fields to a database table: it flags each parsed field, fixes
 * one primary column, converts between objects, Cursor rows and ContentValues, and builds the
 * CREATE TABLE statement. onParseField records flags and may pick the id column. onParseFieldDone
 * reads the columns gathered so far and, when no id column was chosen, combines the
 * part-of-primary-key fields into one synthetic column. getPrimaryKey and getPrimaryValue read
 * mPrimaryColumn, so they need a parse that found a primary key.
 */
package com.torbenix.unisdk.airlinev2.history.sqlite;

import android.content.ContentValues;
import android.database.Cursor;

import cn.dallevan.base.utils.Check;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Represent the table_name in db and its columns
 *
 */

class TableRelation extends Relation {
    /**
     * Column name of the synthetic primary column built from part-of-primary-key fields when no
     * field is marked as id.
     */
    private static final String DEF_PRIMARY_KEY_NAME = "_id_default";
    /**
     * Holds either the id-annotated field or the synthetic composed column; it stays null if
     * neither exists, and the primary-key accessors then throw NullPointerException.
     */
    private ColumnField mPrimaryColumn;

    public TableRelation(Class<?> clazz) throws NoTableDefineError, IllegalArgumentException {
        super(clazz);
    }

    public String getPrimaryKey() {
        return mPrimaryColumn.getColumnName();
    }

    public Object getPrimaryValue(Object object) {
        return mPrimaryColumn.getFieldVal(object);
    }

    /**
     * Copies each column value of the cursor's current row into its field. The composed primary
     * column is skipped because its component fields appear as their own columns. A null column
     * value leaves the field's existing value unchanged.
     */
    public void toObject(Cursor cursor, Object object) {
        Check.d(false == cursor.isClosed());
        for (ColumnField column : getColumns()) {
            if (column.isComposedPrimaryKey()) {
                continue;
            }
            Object columnVal = column.getColumnVal(cursor);
            if (columnVal == null) {
                continue;
            }
            column.setFieldVal(object, columnVal);
        }
    }

    /**
     * Copies every non-composed column's field value from one object to the other, nulls included,
     * and returns the target object.
     */
    public Object clone(Object to, Object from) {
        for (ColumnField column : getColumns()) {
            if (column.isComposedPrimaryKey()) {
                continue;
            }
            column.setFieldVal(to, column.getFieldVal(from));
        }
        return to;
    }

    /**
     * Unlike toObject and clone, this loop does not skip the composed primary column; what each
     * column adds is decided by ColumnField.toContentValue.
     */
    public void toContentValues(Object object, ContentValues contentValues) {
        Check.d((object != null) && (contentValues) != null);
        for (ColumnField column : getColumns()) {
            column.toContentValue(contentValues, object);
        }
    }

    /**
     * Takes alternating key/value pairs: ("age", 3, "name", "x") puts age as Integer 3 and name as
     * "x". Keys are cast to String. A value of any other type, such as Double or null, falls to
     * the Check branch and is not put.
     */
    public void toContentValues(ContentValues contentValues, Object... item) {
        Check.d(item != null);
        int size = item.length;
        Check.d(item.length % 2 == 0);
        for(int iter = 0; iter < size; iter += 2) {
            String key = (String)item[iter];
            Object value = item[iter + 1];
            if(value instanceof Integer)
                contentValues.put(key, (Integer)value);
            else if(value instanceof String)
                contentValues.put(key, (String)value);
            else if(value instanceof Boolean)
                contentValues.put(key, (Boolean)value);
            else if(value instanceof Short)
                contentValues.put(key, (Short)value);
            else if(value instanceof Float)
                contentValues.put(key, (Float)value);
            else if(value instanceof Long)
                contentValues.put(key, (Long)value);
            else {
                Check.d(false);
            }
        }
    }

    /**
     * get sql containing table creation
     */
    public String creationSql() {
        // For two columns the result is "CREATE TABLE t (\n<def1>,\n<def2>\n);", with a comma
        // after every definition but the last.
        final StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ").append(getTableName()).append(" (\n");
        final Collection<ColumnField> values = getColumns();
        final int size = values.size();
        int iter = 0;
        for (ColumnField field : values) {
            field.buildDefineSql(sb);
            if (iter < size - 1) {
                sb.append(",");
            }
            sb.append("\n");
            ++iter;
        }
        sb.append(");");
        return sb.toString();
    }

    /**
     * An id column gets 9, which is bit 8 plus the not-null bit 1, and part of the primary key
     * adds 5, which is bits 4 and 1, so key columns are always flagged not null. Example: id plus
     * autoIncrease gives 9 | 2 = 11.
     */
    @Override
    protected void onParseField(Column annotation, ColumnField field) {
        // flag bits: 1 not null, 2 auto increase, 4 part of primary key, 8 id
        int flag = 0;
        if (annotation.id()) {
            mPrimaryColumn = field;
            flag = 9;
        }
        if (annotation.notNull()) {
            flag |= 1;
        }
        if (annotation.partOfPrimaryKey()) {
            flag |= 5;
        }
        if (annotation.autoIncrease()) {
            flag |= 2;
        }
        field.setFlag(flag);
    }

    @Override
    protected void onParseFieldDone() {
        List<Field> tmp = new ArrayList<>();
        // Runs only when no id column was declared. The part-of-primary-key fields are gathered in
        // column iteration order into the synthetic column, which is also stored in mFields under
        // DEF_PRIMARY_KEY_NAME.
        if (mPrimaryColumn == null) {
            for (ColumnField columnField : getColumns()) {
                if (columnField.isPartOfPrimaryKey()) {
                    Field field = columnField.getField();
                    Check.d(field != null);
                    tmp.add(field);
                }
            }
            if (tmp.size() == 0) {
                Check.d(false, "Primary key must be defined. See Column annotation.");
            } else {
                Field[] fields = new Field[tmp.size()];
                tmp.toArray(fields);
                mPrimaryColumn = new ColumnField(DEF_PRIMARY_KEY_NAME, fields);
                mFields.put(DEF_PRIMARY_KEY_NAME, mPrimaryColumn);
            }
        }
    }

}
