/*
 * Resolves resource IDs by type and name at runtime through Resources.getIdentifier against the
 * app's own package, with one typed shortcut per resource type. StyleableRHelper builds a sorted
 * int array of custom attribute IDs, like a styleable array, and maps each attribute name to its
 * index in that sorted array.
 */
package cn.dallevan.base.utils;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class RHelper {

    private final static HashMap<String, WeakReference<Class<?>>> sCachedMap = new HashMap<String, WeakReference<Class<?>>>();

    private static int get(String type, String name) {
        Context context  = AppContextHelper.appContext().getApplicationContext();
        Check.d(context != null &&! StringUtil.isEmpty(context.getPackageName()));
        // Returns -1 only when the context is null. Otherwise getIdentifier returns 0 for a name
        // it cannot find, so callers see 0 rather than an exception.
        if (context == null) {
            return -1;
        }
        String packageName = context.getPackageName();
        return context.getResources().getIdentifier(name, type, packageName);
    }

    /**
     * 请使用 RHelper.get(type, name) 或者其他get代替
     * */
    @Deprecated
    private static int getByReflect(String type, String name) throws ClassNotFoundException,NoSuchFieldException,IllegalAccessException {
        Class<?> cls = null;
        WeakReference<Class<?>> ref = sCachedMap.get(type);
        if (ref == null || (cls = ref.get()) == null) {
            cls = Class.forName(String.format("%s$%s", String.format("%s.R", AppContextHelper.packageName()), type));
            sCachedMap.put(type, new WeakReference<Class<?>>(cls));
        }
        Field field = ReflectionUtils.getField(cls, name, true);
        return (Integer)field.get(cls);
    }

    public static int getColor(String name) {
        return get("color", name);
    }

    public static int getDimen(String name) {
        return get("dimen", name);
    }

    public static int getDrawable(String name) {
        return get("drawable", name);
    }

    public static int getId(String name) {
        return get("id", name);
    }

    public static int getLayout(String name) {
        return get("layout", name);
    }

    public static int getString(String name) {
        return get("string", name);
    }

    public static int getStyle(String name) {
        return get("style", name);
    }

    /**
     * 用户自定义属性的R.styleable
     * */
    public static class StyleableRHelper {

        /**
         * Name-to-ID map, kept because the sort below loses the constructor's argument order. With
         * duplicate names, the map keeps the last ID.
         */
        private Map<String, Integer> mResIdMap = new HashMap<String, Integer>();

        private int[] mAttrs;
        private Context mContext;

        public StyleableRHelper(Context ctx, String... attrNames) {
            mContext = ctx;
            int attrsLen = attrNames != null ? attrNames.length : 0;
            mAttrs = new int[attrsLen];
            for (int i = 0; i < attrsLen; i++) {
                String name = attrNames[i];
                // An unknown attribute name gives ID 0, which sorts to the front.
                mAttrs[i] = mContext.getResources().getIdentifier(name, "attr", ctx.getPackageName());
                mResIdMap.put(name, mAttrs[i]);
            }
            // 升序
            Arrays.sort(mAttrs);
        }

        public int[] getStyleAttrs() {
            return mAttrs;
        }

        /**
         * 通过属性名获得其资源id在排序后数组中的索引
         */
        public int getStyleIndex(String attrName) {
            // The name must have been passed to the constructor, since an unknown name makes get()
            // return null. For example, "b"=0x7f010005 and "a"=0x7f010002 sort to [0x7f010002,
            // 0x7f010005], so getStyleIndex("b") returns 1.
            return Arrays.binarySearch(mAttrs, mResIdMap.get(attrName).intValue());
        }

    }
}
