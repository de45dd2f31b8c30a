package cn.dallevan.base.keys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;

/**
 * Collects the event ids a key class declares: the values of its public static int fields.
 */
public class EventKeyCollector {

    private final String className;

    public EventKeyCollector(String className) {
        this.className = className;
    }

    /**
     * @return the ids, or null when the class cannot be loaded
     */
    public Set<Integer> collect() {
        try {
            Class<?> cls = Class.forName(className);
            Set<Integer> keys = new HashSet<>();
            for (Field field : cls.getFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class) {
                    keys.add(field.getInt(null));
                }
            }
            return keys;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
