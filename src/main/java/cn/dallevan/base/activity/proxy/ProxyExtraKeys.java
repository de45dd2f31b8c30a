/*
 * Holds the intent extra key names and the proxy activity class name shared between launching code
 * and TargetActivity.onCreate, which reads the target class name and fullscreen flag.
 */
package cn.dallevan.base.activity.proxy;

public class ProxyExtraKeys
{
    public static final String proxyActivityClassName = "cn.dallevan.base.activity.proxy.ProxyActivity";

    public static final String packageNameExtra = "packageName";
    public static final String classNameExtra = "className";
    public static final String targetClassNameExtra = "targetClassName";
    public static final String activityCreationIdExtra = "activityCreationID";
    public static final String followTopActivityFullScreenExtra = "followTopActivityFullScreen";
}
