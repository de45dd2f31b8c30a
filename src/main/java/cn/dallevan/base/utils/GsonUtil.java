/*
 * Gson helpers: a shared Gson that serializes nulls and only @Expose fields, parsers that turn
 * text into a JsonObject or null, and QuietJson, whose typed getters fall back to defaults instead
 * of throwing. getSystemConfigStr reads one top-level primitive from the SystemConfig cache by
 * passing it through the same parser.
 */
package cn.dallevan.base.utils;

import android.text.TextUtils;

import cn.dallevan.base.config.SystemConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import cn.dallevan.base.log.LogHelper;

import java.io.StringReader;

public class GsonUtil {

  private static final String TAG = "gson#";
  private static final Gson GSON = new GsonBuilder()
      .serializeNulls()
      .excludeFieldsWithoutExposeAnnotation()
      .create();

  public static String getSystemConfigStr(String key) {

    // The cache is serialized and reparsed, so the lookup runs on a separate tree; a key whose
    // value is an object, an array or JSON null gives null.
    JsonObject json = SystemConfig.instance().getCache();
    if (json != null) {
      json = toJsonObject(json.toString());
    }
    JsonElement temp = null;
    if (json != null) {
      temp = json.get(key);
    }
    String str = null;
    if (temp != null && temp.isJsonPrimitive()) {
      str = temp.getAsString();
    }

    return str;
  }

  public static Gson gson() {
    return GSON;
  }

  /**
   * Returns null for empty text, malformed JSON or a root that is not an object, since
   * getAsJsonObject throws in that case and Throwable is caught.
   */
  public static JsonObject toJsonObject(String content) {
    if (TextUtils.isEmpty(content)) {
      return null;
    }

    JsonObject json = null;
    try {
      JsonParser parser = new JsonParser();
      JsonReader reader = new JsonReader(new StringReader(content));

      JsonElement el = parser.parse(reader);
      json = el.getAsJsonObject();
    } catch (Throwable ex) {
      ex.printStackTrace();
    }

    return json;
  }

  /**
   * The bytes are decoded with the platform default charset before parsing.
   */
  public static JsonObject toJsonObject(byte[] content) {

    if (content != null && content.length >= 1) {
      return toJsonObject(new String(content));
    }

    return null;
  }

  /**
   * Throws IllegalStateException when src does not serialize to a JSON object, for example a
   * string or a list.
   */
  public static JsonObject toJsonTree(Object src) {

    return GSON.toJsonTree(src).getAsJsonObject();
  }

  public static QuietJson toQuietJson(String content) {

    if (TextUtils.isEmpty(content)) {
      return null;
    }

    try {
      JsonParser parser = new JsonParser();
      JsonReader reader = new JsonReader(new StringReader(content));

      JsonElement el = parser.parse(reader);

      return new QuietJson(el.getAsJsonObject());
    } catch (Throwable ex) {
      ex.printStackTrace();
    }

    return null;
  }

  public static class QuietJson {

    private JsonObject g_json;

    public QuietJson(JsonObject json) {
      g_json = json;
    }

    /**
     * A missing key makes get return null, and the resulting exception is caught, logged and
     * replaced by the fallback. This getter takes no default parameter and falls back to false.
     */
    public boolean getAsBoolean(String key) {
      boolean ret = false;
      try {
        ret = g_json.get(key).getAsBoolean();
      } catch (Throwable ex) {
        LogHelper.w(TAG, "gson getAsBoolean key:" + key + ", ex:" + ex.getMessage());
      }

      return ret;
    }

    public int getAsInt(String key, int def) {
      int ret = def;

      try {
        ret = g_json.get(key).getAsInt();
      } catch (Throwable ex) {
        LogHelper.w(TAG, "gson getAsInt key:" + key + ", ex:" + ex.getMessage());
      }

      return ret;
    }

    public long getAsLong(String key, long def) {
      long ret = def;
      try {
        ret = g_json.get(key).getAsLong();
      } catch (Throwable ex) {
        LogHelper.w(TAG, "gson getAsLong key:" + key + ", ex:" + ex.getMessage());
      }

      return ret;
    }

    public String getAsString(String key, String def) {
      String ret = def;

      try {
        ret = g_json.get(key).getAsString();
      } catch (Throwable ex) {
        LogHelper.w(TAG, "gson getAsString key:" + key + ", ex:" + ex.getMessage());
      }

      return ret;
    }
  }
}
