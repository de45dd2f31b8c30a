package cn.dallevan.gpms.sdk;

/**
 * Reads the channel values written into an APK.
 */
public interface ChannelReader {
    Result doRead(String apkPath, ChannelContext context);
}
