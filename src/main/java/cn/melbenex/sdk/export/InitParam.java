package cn.melbenex.sdk.export;

/**
 * What the game hands the SDK at init. Empty fields keep what the SDK already has; "empty" clears
 * a field.
 */
public class InitParam {
    public String si;
    public String chUserType;
    public String chuid;
    public String ucId;
    public String accountId;
    public String openId;
    public String personId;
    public String dyScene;
    public String wxScene;
    public String channelId;
    public String subChannelId;
    public String channelBrand;
    public String bizSrc;
    public String gameId;
    public String appId;
    public String sdkVer;
    public String apkBuildSeq;
    public String ptid;
    public int channelPkgType = -1;
}
