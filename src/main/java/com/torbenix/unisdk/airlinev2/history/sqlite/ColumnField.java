/*
 * Maps one database column either to a single reflected field or, when built from several fields,
 * to one synthetic key column whose value is a hash of their combined values. The constructor
 * picks a Serializer.Implement from the field type, and that serializer both writes values into
 * ContentValues in toContentValue and reads them back from a Cursor in getColumnVal. Flags
 * accumulate in a bitmask through setFlag and drive both the CREATE TABLE clause from
 * buildDefineSql and the insert logic. The cursor column index is resolved on first read and then
 * reused.
 */
package com.torbenix.unisdk.airlinev2.history.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.dallevan.base.utils.Check;
import com.torbenix.unisdk.airlinev2.history.utils.ReflectionUtils;

import java.lang.reflect.Field;

/**
 * 代表一个数据库列。
 */
public class ColumnField {

    /**
     * Field is primitive.
     */
    public static final int FLAG_PRIMITIVE_TYPE = 0x10;
    /**
     * Field is a primary key.
     */
    public static final int FLAG_PRIMARY_KEY = 8;
    /**
     * Field is part of primary key.
     */
    public static final int FLAG_PART_OF_PRIMARY_KEY = 4;
    /**
     * Auto increase.
     */
    public static final int FLAG_AUTO_INCREASE = 2;
    /**
     * Not null.
     */
    public static final int FLAG_NOT_NULL = 1;

    /**
     * Bitmask of the FLAG_ constants, each a single bit; bits are only ever added, never cleared.
     * For example, primary key plus auto increase gives 8 | 2 = 10.
     */
    private int mFlags = 0;
    private String mColumnName;
    private Field mField;
    /**
     * Non-null only for a column built from several fields; mField then stays null, and
     * isComposedPrimaryKey relies on that pairing.
     */
    private Field[] mComposeField;
    /**
     * -1 means not resolved yet. It is also what Cursor.getColumnIndex returns for a missing
     * column, so a missing column is looked up again on every read.
     */
    private int mColumnIndex = -1;

    /**
     * Null when Serializer.match has no entry for the field type.
     */
    private Serializer.Implement mSerializer;

    /**
     * 构造。
     *
     * @param columnName The column name.
     * @param fields     fields.
     */
    public ColumnField(String columnName, Field ...fields) {
        Check.r(!TextUtils.isEmpty(columnName) && fields != null);
        // An empty name or a null array is rejected here, but a zero-length array passes and takes
        // the multi-field branch.
        if (TextUtils.isEmpty(columnName) || fields == null)
            throw new IllegalArgumentException("columnName and fields must not be null!");

        mColumnName = columnName;
        // With a single field, the serializer follows the declared type. Primitive fields are
        // flagged so that Relation.getValidField skips them.
        if (fields.length == 1) {
            mField = fields[0];
            Class<?> type = mField.getType();
            mSerializer = Serializer.match(type);
            if (type.isPrimitive()) {
                setFlag(FLAG_PRIMITIVE_TYPE);
            }
        } else {
            // Several fields become one column flagged as primary key and primitive. Its value is
            // an Integer hash (see getFieldVal), so the Integer serializer is used.
            setFlag(FLAG_PRIMARY_KEY | FLAG_PRIMITIVE_TYPE);
            mComposeField = fields;
            mSerializer = Serializer.match(Integer.class);
        }
    }

    public void setFlag(int flag) {
        mFlags |= flag;
    }

    public String getColumnName() {
        return mColumnName;
    }

    public Field getField() {
        return mField;
    }

    /**
     * 给定代表一行的Java对象，获取此字段值。
     *
     * @param row 代表一行的Java对象。
     * @return 此字段值。
     */
    public Object getFieldVal(Object row) {
        Object value = null;
        if (mField != null)
            value = ReflectionUtils.getFieldValue(row, mField);
        else {
            Check.r(mComposeField != null);
            StringBuilder sb = new StringBuilder();
            for (Field field : mComposeField) {
                sb.append((Object) ReflectionUtils.getFieldValue(row, field));
            }
            // Field values are appended in array order and the resulting string is hashed. For
            // example, 12 and "ab" give "12ab".hashCode(), and a null field value appends "null".
            value = sb.toString().hashCode();
        }
        return value;
    }

    /**
     * 给定代表一行的Java对象，设置此字段值。
     *
     * @param row 代表一行的Java对象。
     * @param val This field value.
     */
    public void setFieldVal(Object row, Object val) {
        ReflectionUtils.setField(row, mField, val);
    }

    /**
     * 填充。
     *
     * @param contentValues contentValues
     * @param row           代表一行的Java对象。
     */
    public void toContentValue(ContentValues contentValues, Object row) {
        Check.r(contentValues != null && row != null);
        Object val = getFieldVal(row);
        // This null check runs before the auto-increment skip, so a NOT NULL auto-increment key
        // still needs a value in the row object.
        if (val == null && isNotNull()) {
            String errorMsg = "Column " + mColumnName + " in Table can not be null.";
            Check.d(false, errorMsg);
            throw new IllegalArgumentException(errorMsg);
        }
        // An auto-increment primary key is left out of ContentValues so that SQLite assigns the
        // value on insert.
        if (isPrimaryKey() && isAutoIncrease()) {
            return;
        } else {
            mSerializer.set(contentValues, mColumnName, val);
        }
    }

    /**
     * 给定查询结果，获取此字段值。
     * <p>
     * 当Cursor中没有此列时，获取到的值会是空。
     *
     * @param cursor 查询结果。
     * @return 此字段值。
     */
    public Object getColumnVal(Cursor cursor) {
        // The index found for the first cursor is reused, so later cursors must place this column
        // at the same position.
        ensureColumnIndex(cursor);
        if (mColumnIndex < 0)
            return null;
        Object val = mSerializer.get(cursor, mColumnIndex);
        return val;
    }

    /**
     * 创建表时使用。
     *
     * @param appender 追加的字符串放在哪。
     * @return {@param appender}
     */
    public StringBuilder buildDefineSql(StringBuilder appender) {
        // Clauses are always appended in the order type, PRIMARY KEY, AUTOINCREMENT, NOT NULL,
        // each followed by a space. For example, an int field flagged as auto-increment primary
        // key yields "id INTEGER PRIMARY KEY AUTOINCREMENT ".
        Check.r(appender != null);

        // Column name.
        appender.append(mColumnName).append(" ");
        // Column type.
        if (mField != null)
            appender.append(ColumnType.match(mField.getType())).append(" ");
        else
            // For composed primary key, can only use INTEGER as type.
            appender.append(ColumnType.INTEGER + " ");
        // Is primary key.
        if (isPrimaryKey()) {
            appender.append("PRIMARY KEY").append(" ");
        }
        // Is auto increase.
        if (isAutoIncrease()) {
            // SQLite accepts AUTOINCREMENT only after INTEGER PRIMARY KEY, which is why it is
            // appended after the primary key clause.
            appender.append("AUTOINCREMENT").append(" ");
        }
        // Is not null.
        if  (isNotNull()) {
            appender.append("NOT NULL").append(" ");
        }

        return appender;
    }

    private void ensureColumnIndex(Cursor cursor) {
        // Only a found index stays cached; a stored -1 leads to another lookup on the next call.
        if (mColumnIndex != -1)
            return;

        mColumnIndex = cursor.getColumnIndex(mColumnName);
    }

    /**
     * Whether part of primary key.
     */
    public boolean isPartOfPrimaryKey() {
        // Each flag is one bit, so comparing the masked value with the flag is the same as testing
        // that the bit is set.
        return (mFlags & FLAG_PART_OF_PRIMARY_KEY) == FLAG_PART_OF_PRIMARY_KEY;
    }

    /**
     * Whether primary key.
     */
    public boolean isPrimaryKey() {
        return (mFlags & FLAG_PRIMARY_KEY) == FLAG_PRIMARY_KEY;
    }

    /**
     * Whether auto increase.
     */
    public boolean isAutoIncrease() {
        return (mFlags & FLAG_AUTO_INCREASE) == FLAG_AUTO_INCREASE;
    }

    /**
     * Whether not null.
     */
    public boolean isNotNull() {
        return (mFlags & FLAG_NOT_NULL) == FLAG_NOT_NULL;
    }

    public boolean isComposedPrimaryKey() {
        return mComposeField != null && mField == null;
    }

    public boolean isPrimitive() {
        // Also true for multi-field columns, because the constructor sets this flag on them.
        return (mFlags & FLAG_PRIMITIVE_TYPE) == FLAG_PRIMITIVE_TYPE;
    }
}
