package cn.dallevan.gpms.sdk.resource;

/**
 * Where the channel values live: v1 = the zip comment, v2 = an id-value pair of the APK signing
 * block (outside the signed data, so the v2 signature stays valid).
 */
public enum Resource {
    v1, v2
}
