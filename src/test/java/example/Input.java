package example;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.dallevan.base.param.SDKParams;

/**
 * The key=value input of one job on the command line.
 */
public class Input {
    private final Map<String, String> values = new LinkedHashMap<>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    public String get(String key, String def) {
        String v = values.get(key);
        return v == null ? def : v;
    }

    public int getInt(String key, int def) {
        String v = values.get(key);
        return v == null ? def : Integer.parseInt(v);
    }

    public boolean getBoolean(String key, boolean def) {
        String v = values.get(key);
        return v == null ? def : Boolean.parseBoolean(v);
    }

    public boolean has(String key) {
        return values.containsKey(key);
    }

    /** Every value as a String. */
    public SDKParams strings() {
        SDKParams params = new SDKParams();
        for (Map.Entry<String, String> e : values.entrySet()) {
            params.put(e.getKey(), e.getValue());
        }
        return params;
    }

    /** Every value typed: whole numbers as Integer, true/false as Boolean, the rest as String. */
    public SDKParams typed() {
        SDKParams params = new SDKParams();
        for (Map.Entry<String, String> e : values.entrySet()) {
            String v = e.getValue();
            Object typedValue = v;
            if ("true".equals(v) || "false".equals(v)) {
                typedValue = Boolean.valueOf(v);
            } else if (v.matches("-?\\d{1,9}")) {
                typedValue = Integer.valueOf(v);
            }
            params.put(e.getKey(), typedValue);
        }
        return params;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
