/*
 * Creates share platform implementations by platform name and caches them in a static map for
 * reuse. Only "sina_share_weibo" has an implementation; any other name returns null and is never
 * cached. The config passed on the first call for a name sets that instance's app id and secret,
 * and later calls return the cached instance whatever config they pass.
 */
package com.torbenix.unisdk.umeng.base.originplatform;

import com.torbenix.ejoysdk.utils.LogUtil;
import com.torbenix.unisdk.umeng.base.ShareGateway;

import java.util.HashMap;
import java.util.Map;

public class OriginPlatformFactory {

    private static final String TAG = "OriginPlatformFactory";

    private static Map<String, AbsSharePlatform> sShareImplMap = new HashMap<>();

    public static ISharePlatform getOriginPlatformImpl(String platform, ShareGateway.UmengPlatformConfig config) {

        AbsSharePlatform impl = sShareImplMap.get(platform);
        if (impl == null) {
            if ("sina_share_weibo".equals(platform)) {
                LogUtil.d(TAG, "getOriginPlatformImpl succ, create:" + platform);
                impl = new SinaPlatform(config.sinaAppId, config.sinaAppSecret);
            }
            if (impl != null) {
                sShareImplMap.put(platform, impl);
            }
        } else {
            LogUtil.d(TAG, "getOriginPlatformImpl succ from cache:" + platform);
        }
        return impl;
    }

    /**
     * Returns the live cache, not a copy, so callers can reach every created platform, for example
     * to forward onActivityResult.
     */
    public static Map<String, AbsSharePlatform> getShareImpls() {
        return sShareImplMap;
    }
}
