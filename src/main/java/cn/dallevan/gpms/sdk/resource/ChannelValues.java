package cn.dallevan.gpms.sdk.resource;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The channel values and their two stored forms. The message goes under key "c" beside the extra
 * values. In the signing block the values are one JSON object under CHANNEL_BLOCK_ID; in the zip
 * comment they are the properties of the comment layout the SDK reads back (header 0x4D98, 2-byte
 * little-endian length, the properties).
 */
public class ChannelValues {

    public static final int CHANNEL_BLOCK_ID = 0x64616c76;
    public static final String KEY_CHANNEL = "c";

    private static final int COMMENT_HEAD = 0x4D98;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static Map<String, String> of(byte[] message, Map<String, String> exInfo) {
        Map<String, String> values = new LinkedHashMap<>();
        if (exInfo != null) {
            values.putAll(exInfo);
        }
        values.put(KEY_CHANNEL, new String(message, UTF8));
        return values;
    }

    public static byte[] toJson(Map<String, String> values) {
        return JSON.toJSONString(values).getBytes(UTF8);
    }

    public static Map<String, String> fromJson(byte[] json) {
        return JSON.parseObject(new String(json, UTF8), new TypeReference<LinkedHashMap<String, String>>() {
        });
    }

    public static byte[] toComment(Map<String, String> values) throws IOException {
        Properties properties = new Properties();
        properties.putAll(values);
        ByteArrayOutputStream props = new ByteArrayOutputStream();
        properties.store(props, null);
        if (props.size() > 0xFFFF - 4) {
            throw new IOException("channel values too long for the zip comment");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(COMMENT_HEAD & 0xFF);
        out.write((COMMENT_HEAD >> 8) & 0xFF);
        out.write(props.size() & 0xFF);
        out.write((props.size() >> 8) & 0xFF);
        props.writeTo(out);
        return out.toByteArray();
    }

    /**
     * The values of a comment in the layout above, or null for any other comment.
     */
    public static Map<String, String> fromComment(byte[] comment) throws IOException {
        if (comment == null || comment.length < 4
                || ((comment[0] & 0xFF) | (comment[1] & 0xFF) << 8) != COMMENT_HEAD) {
            return null;
        }
        int length = (comment[2] & 0xFF) | (comment[3] & 0xFF) << 8;
        if (length > comment.length - 4) {
            return null;
        }
        Properties properties = new Properties();
        properties.load(new ByteArrayInputStream(comment, 4, length));
        Map<String, String> values = new LinkedHashMap<>();
        for (String key : properties.stringPropertyNames()) {
            values.put(key, properties.getProperty(key));
        }
        return values;
    }
}
