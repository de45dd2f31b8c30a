/*
 * Keeps a process-wide, in-memory map of values keyed by the string constants of PersistKey, and
 * checks each value against the class named in that key's PersistType annotation. The single
 * instance is built when the class loads. It uses android.util.ArrayMap on API 19 and above, or
 * HashMap otherwise, and then scans PersistKey by reflection to fill the key-to-class table. The
 * static get and put methods are synchronized on the class and delegate to the private instance
 * methods. Only keys found in that table can be stored, but a null value removes any key.
 */
package cn.dallevan.base.utils.persist;

import android.os.Build;

import cn.dallevan.base.utils.Check;
import cn.dallevan.base.utils.ReflectionUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class PersistHelper {

    private static PersistHelper sInstance = new PersistHelper();

    private Map<String, Object> sPersistObjs;
    
    private Map<String, Class> sClassType;
    
    private PersistHelper() {
        // Both maps are replaced with HashMaps whenever createArrayMap fails, even if it had
        // already assigned one of them.
        if (!(Build.VERSION.SDK_INT >= 19 && createArrayMap())) {
        	sPersistObjs = new HashMap<String, Object>();
        	sClassType = new HashMap<String, Class>();
        }
        // getFields returns only public fields, and unannotated ones such as the int pay-type
        // constants are skipped, so only annotated keys enter the table.
        for (Field f : PersistKey.class.getFields()) {
            if (f.isAnnotationPresent(PersistKey.PersistType.class)) {
                PersistKey.PersistType persistType = f
                        .getAnnotation(PersistKey.PersistType.class);
                String key = (String) ReflectionUtils.getFieldValue(
                		PersistKey.class, f);
                Class classType = persistType.classType();
                sClassType.put(key, classType);
            }
        }
    }
    
    private static void clear() {
        sInstance.sPersistObjs.clear();
    }
    
    @SuppressWarnings("unchecked")
	private boolean createArrayMap() {
    	try {
    		Class<?> arrayMapClass = Class.forName("android.util.ArrayMap");
    		sPersistObjs = (Map<String, Object>) arrayMapClass.newInstance();
    		sClassType = (Map<String, Class>) arrayMapClass.newInstance();
    		return true;
    	} catch (Exception e) {
    		e.printStackTrace();
    		return false;
    	}
    }

    public static synchronized <T> T get(String key) {
        return sInstance.getObj(key);
    }

    /**
     * A stored value whose class does not match T fails with ClassCastException at the caller's
     * assignment, not inside this method.
     */
    public static synchronized <T> T get(String key, T defaultValue) {
        T ret = sInstance.getObj(key);
        if (ret == null) {
            return defaultValue;
        }
        return ret;
    }

    @SuppressWarnings("unchecked")
    private <T> T getObj(String key) {
        try {
            return (T) sPersistObjs.get(key);
        } catch (ArrayIndexOutOfBoundsException e) {
            // treated as a missing value
        }
        return null;
    }

    /**
     * A null value skips the key check in putObj, so it removes any key, registered or not.
     */
    public static synchronized void put(String key, Object value) {
        if (value == null) {
        	sInstance.remove(key);
        } else
        	sInstance.putObj(key, value);
    }

    private void putObj(String key, Object obj) {
    	// Null, empty and unregistered keys are never stored, whatever Check.d does.
    	Check.d((key != null && key.length() > 0 && sClassType.containsKey(key)), "invalid key");
        if (key == null || key.length() <= 0 || !sClassType.containsKey(key)) {
            return;
        }
        if (obj == null) {
            return;
        }
        Check.d(obj.getClass().equals(sClassType.get(key))
        		, "mismatch class type");
        sPersistObjs.put(key, obj);
    }

    @SuppressWarnings("unchecked")
    private <T> T remove(String key) {
        return (T) sPersistObjs.remove(key);
    }

}
