package cn.dallevan.gpms.sdk;

/**
 * Checks that an APK can carry channel values of one scheme; sets the check flag of the result.
 */
public interface Checker {
    Result check(String apkPath, ChannelContext context);
}
