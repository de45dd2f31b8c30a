/*
 * Builds the table-to-class mapping through reflection. The TableName annotation gives the table
 * name, and each non-static field declared on the class itself with a Column annotation becomes a
 * ColumnField keyed by column name. The constructor parses every field, calling onParseField for
 * each column, then calls onParseFieldDone once, so subclasses see every column before the
 * completion hook. Inherited fields are not read, because only getDeclaredFields is used.
 */
package com.torbenix.unisdk.airlinev2.history.sqlite;

import cn.dallevan.base.utils.Check;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 表与类关联配置。
 */
class Relation {
    protected String mTableName;
    /**
     * A HashMap, so getColumns does not follow field declaration order.
     */
    protected Map<String, ColumnField> mFields;

    public Relation(Class<?> rowClass) throws NoTableDefineError, IllegalArgumentException {
        TableName table = rowClass.getAnnotation(TableName.class);
        if (table == null) {
            throw new NoTableDefineError("Class " + rowClass.getName() + " must be defined with TableName annotation.");
        }
        mTableName = table.value();
        if (mTableName == null || mTableName.length() == 0) {
            throw new IllegalArgumentException("Class " + rowClass.getName() + " cannot has empty tablename.");
        }

        // 解析字段列表。
        buildFieldsMap(rowClass);
        // 解析字段完成。
        onParseFieldDone();
    }

    public String getTableName() {
        return mTableName;
    }

    Collection<ColumnField> getColumns() {
        // A read-only view that reflects the live map.
        return Collections.unmodifiableCollection(mFields.values());
    }

    /**
     * 获取列字段。
     */
    ColumnField getColumnField(String columnName) {
        ColumnField field = mFields.get(columnName);
        Check.d(field != null, columnName + " Doesn't exist in table " + mTableName);
        return field;
    }

    /**
     * 所给的字段是否存在。
     */
    boolean fieldExist(String propName) {
        // The key is the column name, not the Java field name; a missing column returns false.
        return getColumnField(propName) != null;
    }

    /**
     * 过滤掉object中的无效字段，即返回中不包含object中值为null的key-value，也不包含基本类型字段。
     */
    public <T> Map<String, Object> getValidField(T object) {
        Map<String, Object> validFields = new HashMap<String, Object>();
        for (ColumnField columnField : getColumns()) {
            // Primitive fields can never hold null, so they are always excluded.
            if (columnField.isPrimitive())
                continue;
            Object value = columnField.getFieldVal(object);
            // For example, a null Integer score is omitted, while a String "abc" is kept under its
            // column name.
            if (value != null) {
                validFields.put(columnField.getColumnName(), value);
            }
        }
        return validFields;
    }

    /**
     * 构建字段-列字段对应表。
     */
    private void buildFieldsMap(Class<?> rowClass) {
        if (mFields != null) {
            Check.d(false, "This method only can be called at constructor.");
            return;
        }
        mFields = new HashMap<String, ColumnField>();

        Field[] fields = rowClass.getDeclaredFields();
        for (Field field : fields) {
            int modifiers = field.getModifiers();
            // 跳过静态字段。
            boolean isStatic = (modifiers & 8) == 8;
            if (isStatic) {
                continue;
            }
            Column column = field.getAnnotation(Column.class);
            if (column != null) {
                // 不能为空。
                String columnName = column.name();
                // Annotation elements cannot be null, so in practice only an empty name reaches
                // this branch.
                if (columnName == null || columnName.length() == 0) {
                    Check.d(false, "Column name can not be empty.");
                    continue;
                }
                // Lets ReflectionUtils read and write private fields.
                field.setAccessible(true);
                ColumnField columnField = new ColumnField(columnName, field);
                // A repeated column name replaces the earlier entry. The annotation's id, notNull
                // and autoIncrease settings become flags only if an onParseField override applies
                // them.
                mFields.put(columnName, columnField);
                onParseField(column, columnField);
            }
        }
    }

    // 子类可以实现自定义配置。
    protected void onParseField(Column column, ColumnField columnField) {
    }

    // 子类可以实现自定义配置。
    protected void onParseFieldDone() {
    }
}
