/*
 * Serves typed configuration values from two JSON layers, a cache layer searched before a remote
 * one, and memoizes each deserialized value by key. get(Class) takes its key from the class's
 * ConfigObj annotation and builds an object. getWithType handles primitives, strings, arrays,
 * containers and generic types, with a caller default. Replacing either layer through setCache or
 * setRemoteConfig empties the memo and notifies listeners on the calling thread, so later reads
 * deserialize again from the new JSON.
 */
package cn.dallevan.base.config;

import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import cn.dallevan.base.utils.Check;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.base.utils.TypeUtil;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 系统配置
 */
public class SystemConfig {
    public interface OnSystemConfigChangeListener {
        void onConfigChanged();
    }

    public static final String ACLOG_ENABLED_KEY = "aclogEnabled";
    /**
     * Memo of already deserialized values by config key. Entries are dropped only by clear,
     * setCache or setRemoteConfig.
     */
    private Map<String, Object> cache = new ConcurrentHashMap<>();
    private Gson gson = GsonUtil.gson();

    private static final int CACHE_INDEX = 0;
    private static final int REMOTE_INDEX = 1;
    /**
     * Search order follows the index: findEntry checks CACHE_INDEX before REMOTE_INDEX. With
     * {"a":1} in the cache layer and {"a":2} in the remote layer, key "a" yields 1.
     */
    private final JsonObject[] configs = new JsonObject[2];
    /**
     * Every access is synchronized on this set itself. As a HashSet it keeps one entry per equal
     * listener.
     */
    private HashSet<OnSystemConfigChangeListener> listeners = new HashSet<>();

    public static SystemConfig instance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 若objClass是基本类型、字符串、数组或容器，请调用getWithType(String, Type, T)。
     *
     * @param objClass 带有ConfigObj注解的配置类
     * @param <T>      值类型
     * @return 值对象
     */
    public <T> T get(final Class<T> objClass) {
        String errMsg;
        if (objClass == null) {
            errMsg = "objClass mustn't be null";
        } else if (TypeUtil.isPrimitiveOrString(objClass) || TypeUtil.isArrayOrContainer(objClass)) {
            errMsg = "You should call T get(String, Type, T) instead.";
        } else {
            // The annotation value is the config key; a class without ConfigObj is rejected below.
            ConfigObj configObj = objClass.getAnnotation(ConfigObj.class);
            if (configObj != null) {
                String key = configObj.value();
                Object value = cache.get(key);
                // Double-checked lookup: the second read inside synchronized(this) stops two
                // threads from both deserializing and caching the same key.
                if (value == null) {
                    synchronized (this) {
                        value = cache.get(key);
                        if (value == null) {
                            // A key missing from both layers still yields a fresh default instance
                            // via newInstance, and that instance is cached like a parsed one.
                            value = getFromConfig(key, objClass);
                            if (value != null) {
                                cache.put(key, value);
                            }
                        }
                    }
                }
                return (T) value;
            } else {
                errMsg = "You must Annotate " + objClass.getName() + " with ConfigObj.";
            }
        }
        // Reached only on bad input. The message is handed to Check.d and the caller gets null.
        Check.d(false, errMsg);
        return null;
    }

    public <T> T getWithType(String key, Type type, T defaultValue) {
        String errMsg;
        if (key == null || key.isEmpty()) {
            errMsg = "Invalid parameter of key.";
        } else if (type == null) {
            errMsg = "Invalid parameter of type.";
        } else {
            // Only raw Class types are screened here. Parameterized types, such as a List<String>
            // type, pass straight through to Gson.
            if (type instanceof Class) {
                Class cls = (Class) type;
                if (!TypeUtil.isArrayOrContainer(cls) && !TypeUtil.isPrimitiveOrString(cls)) {
                    errMsg = "Call get(Class<T>) method for " + cls;
                    Check.d(false, errMsg);
                    return null;
                }
            }
            // On a memo miss the layers are searched under synchronized(this), but unlike get the
            // memo is not read a second time inside the lock.
            Object value = cache.get(key);
            if (value == null) {
                synchronized (this) {
                    JsonElement element = getElement(key);
                    // A key absent from both layers returns defaultValue without caching it, so
                    // each such call searches the layers again.
                    if (element != null) {
                        defaultValue = gson.fromJson(element, type);
                        if (defaultValue != null) {
                            cache.put(key, defaultValue);
                        }
                    }
                }
            } else {
                defaultValue = (T) value;
            }

            return defaultValue;
        }
        Check.d(false, errMsg);
        return null;
    }

    private JsonElement getElement(String key) {
        Pair<JsonElement, JsonObject> pair = findEntry(key);
        return pair.first;
    }

    /**
     * 依次在缓存配置和远程配置中查找key，返回第一个找到的值及其所在的配置对象；
     * 均未找到时两者都为null。
     */
    private Pair<JsonElement, JsonObject> findEntry(String key) {
        JsonElement element = null;
        JsonObject source = null;
        for (JsonObject sub : configs) {
            if (sub != null) {
                element = sub.get(key);
                if (element != null) {
                    source = sub;
                    break;
                }
            }
        }
        return new Pair<>(element, source);
    }

    private <T> T getFromConfig(String key, Class<T> cls) {
        Pair<JsonElement, JsonObject> pair = findEntry(key);
        JsonElement element = pair.first;
        T value;
        if (element == null) {
            value = (T) newInstance(cls);
        } else {
            // When the key's value is a JSON array, the whole layer object holding it is
            // deserialized into cls rather than the array itself.
            if (element.isJsonArray()) {
                value = gson.fromJson(pair.second, cls);
            } else {
                value = gson.fromJson(element, cls);
            }
        }
        return value;
    }

    private Object newInstance(Class<?> cls) {
        try {
            // Needs an accessible no-argument constructor. Otherwise the exception goes to the
            // stack trace and Check.d, and null is returned, which get then does not cache.
            return cls.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            Check.d(e);
        }
        return null;
    }


    /**
     * Holds this lock while swapping the layer, so the swap cannot interleave with the memo fill
     * in get or getWithType. Listeners run on the calling thread while both locks are held.
     */
    public synchronized void setRemoteConfig(JsonObject jsonObject) {
        cache.clear();
        configs[REMOTE_INDEX] = jsonObject;
        synchronized (listeners) {
            for (OnSystemConfigChangeListener listener : listeners) {
                listener.onConfigChanged();
            }
        }
    }

    public synchronized void setCache(JsonObject jsonObject) {
        cache.clear();
        configs[CACHE_INDEX] = jsonObject;
        synchronized (listeners) {
            for (OnSystemConfigChangeListener listener : listeners) {
                listener.onConfigChanged();
            }
        }
    }

    public JsonObject getCache() {
        return configs[CACHE_INDEX];
    }

    /**
     * Drops memoized values only; both JSON layers stay and listeners are not notified.
     */
    public void clear() {
        cache.clear();
    }

    public void addListener(OnSystemConfigChangeListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(OnSystemConfigChangeListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private static class InstanceHolder {
        private static SystemConfig INSTANCE = new SystemConfig();
    }

}
