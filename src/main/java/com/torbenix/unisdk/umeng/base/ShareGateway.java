/*
 * Sets up the Umeng SDK with its QQ, WeChat and Weibo keys, then shares an RtShareInfo in one of
 * two ways: through a share board dialog, or directly to one named platform. Both paths fill a
 * fresh Umeng ShareAction by running the ordered processor list from initProcessors. Both report
 * through a RantuUMShareListener, which turns Umeng callbacks into ShareCallback calls. The dialog
 * path relies on state left by withPlatforms: its click handler searches the rebuilt extra-button
 * list by keyword. Direct Weibo sharing goes through an origin platform implementation, and
 * onActivityResult passes activity results to those implementations.
 */
package com.torbenix.unisdk.umeng.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.widget.Toast;

import com.torbenix.ejoysdk.utils.DeviceInfoUtil;
import com.torbenix.ejoysdk.utils.LogUtil;
import com.torbenix.unisdk.ShareInterface;
import com.torbenix.unisdk.umeng.R;
import com.torbenix.unisdk.umeng.base.buttons.CopyLinkButton;
import com.torbenix.unisdk.umeng.base.buttons.CustomButton;
import com.torbenix.unisdk.umeng.base.buttons.MoreButton;
import com.torbenix.unisdk.umeng.base.buttons.ShareButton;
import com.torbenix.unisdk.umeng.base.originplatform.AbsSharePlatform;
import com.torbenix.unisdk.umeng.base.originplatform.ISharePlatform;
import com.torbenix.unisdk.umeng.base.originplatform.OriginPlatformFactory;
import com.torbenix.unisdk.umeng.base.processor.FillCommonParamsProcessor;
import com.torbenix.unisdk.umeng.base.processor.MoreFillActionProcessor;
import com.torbenix.unisdk.umeng.base.processor.QQFillActionProcessor;
import com.torbenix.unisdk.umeng.base.processor.QzoneFillActionProcessor;
import com.torbenix.unisdk.umeng.base.processor.SinaFillActionProcessor;
import com.torbenix.unisdk.umeng.base.processor.WechatFillActionProcessor;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ShareGateway {
    private static final String TAG = "umeng#ShareGateway";

    private static final String STAT_KEY_SHARE_METHOD = "sharemethod";
    private static final String STAT_KEY_SHARE_PAGE = "sharepage";
    private static final String STAT_KEY_RESULT = "result";
    private static final String STAT_KEY_SHARE_CONTENT = "sharecontent";

    private Context mContext;

    /**
     * Platform keys that the dialog hides and that share() rejects with 10003. It starts empty, so
     * nothing is forbidden until entries are added.
     */
    private JSONArray mForbiddenArr = new JSONArray();

    private UmengPlatformConfig mConfig;

    /**
     * Buttons added to the current board beyond Umeng's built-in media, in board order. Each
     * withPlatforms call rebuilds it, and the board's click handler searches it by keyword.
     */
    private List<ShareButton> mCustomShareButtonMap = new ArrayList<>();
    /**
     * Maps a platform key to its action processor. A key missing here makes checkPlatformValid
     * answer 10004, so share() rejects it.
     */
    private Map<String, ShareInfoProcessor> mPlatformProcessorMap = new HashMap<>();
    /**
     * Every processor, in the order prepareShareAction consults them.
     */
    private List<ShareInfoProcessor> mShareInfoProcessors;

    /**
     * initUMShare also sets mShareAPI, which openShareDialog uses for install checks, so the
     * gateway is usable only after both steps have run.
     */
    public ShareGateway(Context context, UmengPlatformConfig config) {
        mContext = context;
        initUMShare(config);
        initProcessors();
    }

    private void initProcessors() {
        // The common processor comes before the platform ones and the More processor after them,
        // because prepareShareAction walks this list in order.
        mShareInfoProcessors = new ArrayList<>(5);
        mShareInfoProcessors.add(new FillCommonParamsProcessor());
        ShareInfoProcessor wechat = new WechatFillActionProcessor();
        ShareInfoProcessor qq = new QQFillActionProcessor();
        ShareInfoProcessor qzone = new QzoneFillActionProcessor();
        ShareInfoProcessor sina = new SinaFillActionProcessor();
        mShareInfoProcessors.add(wechat);
        mShareInfoProcessors.add(qq);
        mShareInfoProcessors.add(qzone);
        mShareInfoProcessors.add(sina);
        mShareInfoProcessors.add(new MoreFillActionProcessor());
        mPlatformProcessorMap.put("qq_share_messenger", qq);
        mPlatformProcessorMap.put("qq_share_qzone", qzone);
        // Both WeChat targets share one processor instance; accept and process are given the
        // platform key each time.
        mPlatformProcessorMap.put("wechat_share_messenger", wechat);
        mPlatformProcessorMap.put("wechat_share_timeline", wechat);
        mPlatformProcessorMap.put("sina_share_weibo", sina);
    }

    /**
     * 集成SDK时，在此处选中需要集成的平台
     *
     * @return ShareAction
     */
    private ShareAction withPlatforms(ShareAction shareAction, ArrayList<SharePlatform> tuList) {
        // The four QQ/WeChat keys become built-in SHARE_MEDIA entries, and every other key is
        // handled as an extra button. For example, [wechat_share_messenger, more, fzlj] gives
        // display list [WEIXIN], then the copy-link button, then the More button.
        ArrayList<SharePlatform> arrayList = tuList;
        // Cleared first so buttons from an earlier board cannot be matched by a later click.
        mCustomShareButtonMap.clear();

        // A null or empty request falls back to the default platform list.
        if (arrayList == null || arrayList.isEmpty()) {
            arrayList = ShareConfigs.getDefaultSharePlatformList();
        }
        List<SHARE_MEDIA> displayList = new ArrayList<>();
        ArrayList<SharePlatform> customPlatforms = new ArrayList<>();
        for (SharePlatform platform : arrayList) {
            // Forbidden keys are skipped for both built-in entries and extra buttons.
            if (isPlatformForbidden(platform.getPlatform())) {
                continue;
            }
            SHARE_MEDIA shareMedia = null;
            if ("qq_share_messenger".equals(platform.getPlatform())) {
                shareMedia = SHARE_MEDIA.QQ;
            } else if ("qq_share_qzone".equals(platform.getPlatform())) {
                shareMedia = SHARE_MEDIA.QZONE;
            } else if ("wechat_share_messenger".equals(platform.getPlatform())) {
                shareMedia = SHARE_MEDIA.WEIXIN;
            } else if ("wechat_share_timeline".equals(platform.getPlatform())) {
                shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
            } else {
                customPlatforms.add(platform);
            }
            if (shareMedia != null) {
                displayList.add(shareMedia);
            }
        }
        SHARE_MEDIA[] displays = new SHARE_MEDIA[displayList.size()];
        displayList.toArray(displays);
        shareAction.setDisplayList(displays);
        // More is deferred so it always ends the row, whatever its position in the request.
        boolean addMore = false;
        for (SharePlatform platform : customPlatforms) {
            if ("more".equals(platform.getPlatform())) {
                addMore = true;
            } else if ("fzlj".equals(platform.getPlatform())) {
                // custom share platform
                CopyLinkButton copyLinkShare = new CopyLinkButton();
                shareAction.addButton(copyLinkShare.showword, copyLinkShare.keyword,
                        copyLinkShare.icon, copyLinkShare.grayicon);
                mCustomShareButtonMap.add(copyLinkShare);
            } else {
                // custom share platform
                CustomButton customButton = new CustomButton(platform.getShowWord(), platform.getKeyword(),
                        platform.getIcon(), platform.getGrayIcon(), platform.getPlatform());
                shareAction.addButton(platform.getShowWord(),
                        platform.getKeyword(), platform.getIcon(), platform.getGrayIcon());
                mCustomShareButtonMap.add(customButton);
            }
        }
        if (addMore) {// 更多
            MoreButton moreButton = new MoreButton();
            shareAction.addButton(moreButton.showword, moreButton.keyword, moreButton.icon, moreButton.grayicon);
            mCustomShareButtonMap.add(moreButton);
        }
        return shareAction;
    }

    /**
     * 将融图枚举分享平台转为友盟分享平台
     *
     * @param platform SharePlatform枚举值
     * @return 对应的友盟分享平台枚举值
     */
    private static SHARE_MEDIA getInnerPlatformBySharePlatform(SharePlatform platform) {
        // Returns null for keys with no Umeng media, such as fzlj, more or custom.
        SHARE_MEDIA umengPlatform = null;
        switch (platform.getPlatform()) {
            case "qq_share_messenger":
                umengPlatform = SHARE_MEDIA.QQ;
                break;
            case "sina_share_weibo":
                umengPlatform = SHARE_MEDIA.SINA;
                break;
            case "qq_share_qzone":
                umengPlatform = SHARE_MEDIA.QZONE;
                break;
            case "wechat_share_messenger":
                umengPlatform = SHARE_MEDIA.WEIXIN;
                break;
            case "wechat_share_timeline":
                umengPlatform = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            default:
                break;
        }
        return umengPlatform;
    }

    /**
     * Decides whether share() goes through Umeng: true for every key except sina_share_weibo,
     * which is sent through the origin platform API instead.
     */
    private boolean checkShareInfoSupportForUmeng(SharePlatform platform, RtShareInfo shareInfo) {
        String platformName = platform.getPlatform();
        ShareInfoProcessor processor = mPlatformProcessorMap.get(platformName);
        // 微博使用原生接口分享
        return !"sina_share_weibo".equals(platformName);
    }

    /**
     * Asks the key's processor whether sharing can work on this device, and callers treat a first
     * value of 0 as supported. Keys with no processor, such as fzlj or more, get 10004 and the
     * unsupported-platform message.
     */
    public Pair<Integer, String> checkPlatformValid(String sharePlatform) {
        int status = 10004;
        String msg = "不支持此平台分享";
        ShareInfoProcessor processor = mPlatformProcessorMap.get(sharePlatform);
        if (processor != null) {
            return processor.checkShareSupport(mContext);
        } else {
            return new Pair<>(status, msg);
        }
    }

    /**
     * Linear exact-match scan that stops at the first hit; with an empty array it returns false at
     * once.
     */
    public boolean isPlatformForbidden(String sharePlatform) {
        int length = mForbiddenArr.length();
        if (length == 0) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            if (mForbiddenArr.optString(i).equals(sharePlatform)) {
                return true;
            }
        }
        return false;
    }

    private void initUMShare(UmengPlatformConfig config) {
        mConfig = config;
        // The channel is the distribution channel and sub-channel joined by an underscore, passed
        // to both preInit and init.
        String channel = DeviceInfoUtil.getDSChannelId(mContext) + "_" + DeviceInfoUtil.getDSSubChannelId(mContext);
        UMConfigure.preInit(mContext, config.umengAppKey, channel);
        UMConfigure.init(mContext, config.umengAppKey, channel,
                UMConfigure.DEVICE_TYPE_PHONE, "");
        UMConfigure.setLogEnabled(true);
        // One FileProvider authority, derived from the package name, is given to all three
        // platforms, so a provider with this authority has to exist for file sharing.
        String fileProvider = mContext.getPackageName() + ".fileprovider";

        PlatformConfig.setWeixin(config.wechatAppId, config.wechatAppSecret);
        PlatformConfig.setWXFileProvider(fileProvider);

        PlatformConfig.setSinaWeibo(config.sinaAppId, config.sinaAppSecret, config.sinaUrl);
        PlatformConfig.setSinaFileProvider(fileProvider);

        PlatformConfig.setQQZone(config.qqAppId, config.qqAppSecret);
        PlatformConfig.setQQFileProvider(fileProvider);

        // Kept for the install check in openShareDialog's click handler.
        mShareAPI = UMShareAPI.get(mContext);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Forwards the result to every origin platform implementation the factory returns; these
        // are the implementations share() uses for Weibo.
        Map<String, AbsSharePlatform> sharePlatformMap = OriginPlatformFactory.getShareImpls();
        for (String key : sharePlatformMap.keySet()) {
            AbsSharePlatform platform = sharePlatformMap.get(key);
            platform.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    private UMShareAPI mShareAPI;

    /**
     * Credentials read by initUMShare. The same object is kept as mConfig and passed to origin
     * platform implementations.
     */
    public static class UmengPlatformConfig {
        public String umengAppKey;
        public String qqAppId;
        public String qqAppSecret;
        public String wechatAppId;
        public String wechatAppSecret;
        public String sinaAppId;
        public String sinaAppSecret;
        public String sinaUrl;
    }

    private ShareBoardConfig mShareBoardConfig;

    /**
     * Built on first use and reused for every later board. It hides the title and the cancel
     * button, and shows an indicator whose two colours have zero alpha.
     */
    private ShareBoardConfig getShareBoardConfig() {
        if (mShareBoardConfig == null) {
            mShareBoardConfig =
                    new ShareBoardConfig()
                            .setCancelButtonVisibility(false)
                            .setTitleVisibility(false)
                            .setIndicatorVisibility(true)
                            .setShareboardBackgroundColor(mContext.getResources().getColor(android.R.color.white))
                            .setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE)
                            .setIndicatorColor(0x00ffffff, 0x00ffffff);
        }
        return mShareBoardConfig;
    }


    /**
     * Nothing is prepared up front. On a click, the handler builds a new ShareAction and runs the
     * processors for the clicked platform. It then hands the content to the matching extra button
     * or lets Umeng share to the built-in media. If shareInfo or activity is null, it only logs
     * and returns, without calling callback.
     */
    public void openShareDialog(Activity activity, RtShareInfo shareInfo,
                                ArrayList<SharePlatform> tuList, final ShareInterface.ShareCallback callback) {
        if (shareInfo == null) {
            LogUtil.e(TAG, "Argument 'shareInfo' is null!");
            return;
        }
        if (activity == null) {
            LogUtil.e(TAG, "no foreground activity");
            return;
        }
        final Activity context = activity;
        // One listener serves the whole board; setPlatform records the clicked keyword before each
        // attempt.
        final RantuUMShareListener listener = new RantuUMShareListener(mContext, shareInfo, callback);
        ShareAction shareAction = new ShareAction(context);
        withPlatforms(shareAction, tuList);
        shareAction.setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                listener.setPlatform(snsPlatform.mKeyword);
                ShareAction shareAction = new ShareAction(context);
                final ShareButton shareButton = findShareButtonByKeyword(snsPlatform.mKeyword);
                // Built-in items name the platform through their SHARE_MEDIA. Other items take the
                // platform of the button found by keyword, and platform stays null if neither
                // exists.
                String platform = null;
                if (share_media != null) {
                    platform = translateToRantuPlatform(share_media);
                } else if (shareButton != null) {
                    platform = shareButton.platform;
                }
                // Custom buttons do their own sharing and get content from a ShareAction that the
                // processors have not filled.
                if ("custom".equals(platform)) {
                    if (shareButton != null) {
                        shareButton.onShareBtnClick(context, shareAction.getShareContent(), listener);
                    }
                } else {
                    if (platform == null) {
                        listener.onError(share_media, new RuntimeException("cannot find platform"));
                        return;
                    }
                    // The install check applies only when Umeng passed a media; buttons without
                    // one skip it.
                    if (share_media != null && !mShareAPI.isInstall(context, share_media)) {
                        Toast.makeText(context, context.getString(R.string.share_app_not_installed), Toast.LENGTH_SHORT).show();
                        listener.onError(share_media, new RuntimeException("platform app has not installed"));
                    } else {
                        // A processor failure goes to the listener as an error, reaching the
                        // caller as 10006, instead of escaping the click handler.
                        try {
                            prepareShareAction(shareAction, shareInfo, platform);
                        } catch (Exception e) {
                            listener.onError(share_media, e);
                            return;
                        }

                        // Extra buttons with a known platform receive the prepared content.
                        // Otherwise Umeng shares to the clicked media with the same listener.
                        if (shareButton != null) {
                            shareButton.onShareBtnClick(context, shareAction.getShareContent(), listener);
                        } else {
                            shareAction.setPlatform(share_media)
                                    .setCallback(listener)
                                    .share();
                        }
                    }
                }
            }
        }).setCallback(listener)
                .open(getShareBoardConfig());
    }

    /**
     * Wraps each key in a SharePlatform. A null or empty array stays null, so withPlatforms falls
     * back to the default list.
     */
    public void openShareDialog(Activity activity, RtShareInfo shareInfo,
                                String[] tuList, final ShareInterface.ShareCallback callback) {
        ArrayList<SharePlatform> sharePlatforms = null;
        if (tuList != null && tuList.length > 0) {
            sharePlatforms = new ArrayList<>();
            for (String item : tuList) {
                sharePlatforms.add(new SharePlatform(item));
            }
        }
        openShareDialog(activity, shareInfo, sharePlatforms, callback);
    }

    /**
     * Returns the first extra button on the current board whose keyword equals the given one, or
     * null for a null keyword or no match.
     */
    private ShareButton findShareButtonByKeyword(String keyword) {
        if (keyword == null) {
            return null;
        }
        ShareButton shareButton = null;
        for (ShareButton item : mCustomShareButtonMap) {
            if (keyword.equals(item.keyword)) {
                shareButton = item;
                break;
            }
        }
        return shareButton;
    }

    /**
     * @param shareInfo 分享内容
     * @param platform  要分享到的平台
     * @param callback  分享结果回调
     */
    public void share(Activity activity, RtShareInfo shareInfo, SharePlatform platform,
                      final ShareInterface.ShareCallback callback) {
        // Pre-check failures go to callback.onError with 10001 (no shareInfo), 10002 (no
        // activity), 10003 (forbidden) or the processor's own code. Once a platform passes, every
        // outcome arrives through the listener instead, so that branch returns before the final
        // onError.
        int errCode = -1;
        String errMsg = "";
        if (shareInfo == null) {
            LogUtil.e(TAG, "ShareGateway# share, 'shareInfo' is null!");
            errCode = 10001;
            errMsg = "shareInfo is null!";
        } else if (activity == null) {
            LogUtil.e(TAG, "ShareGateway# share, no foreground activity");
            errCode = 10002;
            errMsg = "activity is null!";
        } else if (isPlatformForbidden(platform.getPlatform())) {
            LogUtil.e(TAG, "ShareGateway# share, platform forbidden.");
            errCode = 10003;
            errMsg = "share platform is forbidden!";
        } else {
            Pair<Integer, String> validPair = checkPlatformValid(platform.getPlatform());
            // The Integer is unboxed for the comparison; 0 means supported.
            if (validPair.first == 0) {
                UMShareListener listener = new RantuUMShareListener(mContext, shareInfo, callback);
                final SHARE_MEDIA shareMedia = getInnerPlatformBySharePlatform(platform);
                // Non-Weibo keys are prepared by the processors and shared through Umeng; an
                // exception during preparation or sharing becomes a listener error.
                if (checkShareInfoSupportForUmeng(platform, shareInfo)) {
                    LogUtil.d(TAG, "checkShareInfoSupportForUmeng support:" + platform.getPlatform());
                    ShareAction shareAction = new ShareAction(activity);
                    LogUtil.i(TAG, "get umeng share platform :" + shareMedia);
                    try {
                        prepareShareAction(shareAction, shareInfo, platform.getPlatform());
                        shareAction.setPlatform(shareMedia)
                                .setCallback(listener)
                                .share();
                    } catch (Exception e) {
                        listener.onError(shareMedia, e);
                    }
                } else {
                    // 使用origin方式分享
                    LogUtil.d(TAG, "checkShareInfoSupportForUmeng NOT support:" + platform.getPlatform()
                            + ", now try use origin api");
                    // Weibo uses an origin implementation from the factory, built with the stored
                    // config; if none is found, the listener reports an error.
                    ISharePlatform sharePlatform =
                            OriginPlatformFactory.getOriginPlatformImpl(platform.getPlatform(), mConfig);
                    if (sharePlatform != null) {
                        sharePlatform.share(activity, shareInfo, listener);
                    } else {
                        LogUtil.w(TAG, "share failed, not find origin platform impl");
                        listener.onError(shareMedia, new RuntimeException("origin share platform not support"));
                    }
                }
                return;
            }
            LogUtil.e(TAG, "ShareGateway# share, platform is not support.");
            errCode = validPair.first;
            errMsg = validPair.second;
        }
        callback.onError(errCode, errMsg);
    }

    private void prepareShareAction(ShareAction shareAction, RtShareInfo shareInfo,
                                    String platformName) {
        // Runs every processor that accepts this shareInfo and platform key, in list order, each
        // receiving the same ShareAction and shareInfo, and logs the elapsed time with the info's
        // seq. Exceptions are not caught here; both callers turn them into listener errors.
        long start = System.currentTimeMillis();
        LogUtil.i(TAG, String.format("Begin preparation, platform: %s, share info: %s", platformName, shareInfo));
        for (ShareInfoProcessor processor : mShareInfoProcessors) {
            if (processor.accept(shareInfo, platformName)) {
                processor.process(mContext, shareInfo, shareAction, platformName);
            }
        }
        long cost = System.currentTimeMillis() - start;
        LogUtil.i(TAG, String.format("Finish preparation, seq: %d, platform: %s, cost %d ms",
                shareInfo.getSeq(), platformName, cost));
        LogUtil.i(TAG, String.format("share out: %s", shareInfo.toDetailString()));
    }

    /**
     * 友盟分享平台转为融图分享平台
     *
     * @param platform SHARE_MEDIA枚举值
     * @return 对应的融图分享平台
     */
    private static String translateToRantuPlatform(SHARE_MEDIA platform) {
        // Null maps to unknown, DROPBOX to fzlj, and any unlisted media to more. The result names
        // the platform in log messages and, in openShareDialog, decides how a click is handled.
        if (platform == null){
            return "unknown";
        }
        switch (platform) {
            case QQ:
                return "qq_share_messenger";
            case QZONE:
                return "qq_share_qzone";
            case WEIXIN:
                return "wechat_share_messenger";
            case WEIXIN_CIRCLE:
                return "wechat_share_timeline";
            case SINA:
                return "sina_share_weibo";
            case DROPBOX:
                return "fzlj";
            default:
                return "more";
        }
    }

    /**
     * Gives the localized display name for the five listed media, and an empty string for any
     * other.
     */
    private static String translateToStr(Context context, SHARE_MEDIA platform) {
        String result = "";
        switch (platform) {
            case QQ:
                result = context.getString(R.string.flatform_name_qq);
                break;
            case QZONE:
                result = context.getString(R.string.flatform_name_qzone);
                break;
            case WEIXIN:
                result = context.getString(R.string.flatform_name_wechat);
                break;
            case WEIXIN_CIRCLE:
                result = context.getString(R.string.flatform_name_timeline);
                break;
            case SINA:
                result = context.getString(R.string.flatform_name_sina);
                break;
        }
        return result;
    }

    /**
     * Adapts Umeng's callbacks to the caller's ShareCallback. A result becomes onSuccess with an
     * empty JSON object, an error becomes code 10006 with a message naming the platform, and a
     * cancel becomes onCancel.
     */
    private static class RantuUMShareListener implements UMShareListener {
        private Context context;
        private RtShareInfo shareInfo;
        private String mPlatform;

        private ShareInterface.ShareCallback shareCallback;

        RantuUMShareListener(Context context, RtShareInfo shareInfo, ShareInterface.ShareCallback callback) {
            this.context = context;
            this.shareInfo = shareInfo;
            this.shareCallback = callback;
        }

        /**
         * Set by the board's click handler to the clicked keyword.
         */
        void setPlatform(String platform) {
            mPlatform = platform;
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
            LogUtil.i(TAG, String.format("onStart SHARE_MEDIA: %s", platform.getName()));
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            String p = mPlatform;
            // Kakao 不打印日志
            if (!SHARE_MEDIA.KAKAO.equals(platform)) {
                LogUtil.i(TAG, String.format("onResult while share to %s", translateToRantuPlatform(platform)));
            }
            shareCallback.onSuccess(new JSONObject());
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // A null throwable is reported with a null message rather than failing.
            String message = String.format("onError while share to %s, errMsg:%s",
                    translateToRantuPlatform(platform), t == null ? null : t.getMessage());
            LogUtil.e(TAG, message);
            if (t != null) {
                LogUtil.e(TAG, t.getMessage());
            }
            shareCallback.onError(10006, message);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            LogUtil.e(TAG, String.format("onCancel while share to %s", translateToRantuPlatform(platform)));
            shareCallback.onCancel();
        }
    }
}
