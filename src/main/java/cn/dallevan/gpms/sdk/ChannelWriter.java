package cn.dallevan.gpms.sdk;

import java.util.Map;

/**
 * Writes the channel message and its extra values into an APK.
 */
public interface ChannelWriter {
    Result doWrite(String apkPath, byte[] message, Map<String, String> exInfo, ChannelContext context);
}
