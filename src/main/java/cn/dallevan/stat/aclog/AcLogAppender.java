/*
 * Supplies extra key/value pairs to the logger from a class-wide concurrent map. flush copies the
 * map's keys into the array that appenderKeySets returns. That array stays null until a flush runs
 * while the map is non-empty, and a flush with an empty map keeps the previous copy.
 */
package cn.dallevan.stat.aclog;

import cn.dallevan.aclog.aclog.IAcLogAppender;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AcLogAppender implements IAcLogAppender {

    private static final Map<String, String> CACHE = new ConcurrentHashMap<>();

    private String[] keySets = null;

    private void refreshKeySets() {
        if (CACHE.isEmpty()) {
            return;
        }
        final Set<String> stringSet = CACHE.keySet();
        keySets = stringSet.toArray(new String[0]);
    }

    public void flush() {
        refreshKeySets();
    }

    @Override
    public String[] appenderKeySets() {
        return keySets;
    }

    @Override
    public String getAppenderValue(String key) {
        return CACHE.get(key);
    }

}
