package com.torbenix.unisdk.umeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.torbenix.unisdk.InitListener;
import com.torbenix.unisdk.SDKDelegate;
import com.torbenix.unisdk.ShareInterface;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class UmengShareTest {
    private static final String SHARE = "{\"platform\":\"%s\",\"title\":\"Raid\",\"message\":\"join us\","
            + "\"content_url\":\"https://game.example/raid\",\"media\":[{\"type\":\"%s\",\"data\":%s}]}";
    private final List<String> out = new ArrayList<>();
    private Activity activity;
    private ShadowActivity shadow;
    private VendorSDK umeng;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadow = shadowOf(activity);
        umeng = new VendorSDK();
        umeng.init(activity, new JSONObject(), new InitListener() {
            public void onInitSuccess(String vendor) { out.add("init " + vendor); }
            public void onInitFailed(String vendor, String msg) { out.add("init failed " + msg); }
        }, new SDKDelegate() {
            public void onAsyncCallResult(String vendor, int cbId, String json, byte[] data) { out.add(cbId + " " + json); }
            public void onEvent(String vendor, String event, String json, byte[] data) { out.add(event + " " + json); }
        });
    }

    private void install(String... packages) {
        for (String pkg : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
    }

    private Intent share(int cbId, String platform, String type, String data, byte[] bytes) {
        umeng.jsonAsyncCall("ASYNC_SHARE_TO_PLATFORM", cbId, String.format(SHARE, platform, type, data), bytes);
        ShadowActivity.IntentForResult sent = shadow.getNextStartedActivityForResult();
        return sent == null ? null : sent.intent;
    }

    @Test
    public void sharesReachThePlatformAppsAndTheirAnswersComeBack() {
        install("com.tencent.mm", "com.tencent.mobileqq", "com.sina.weibo");
        Intent wechat = share(1, "wechat_share_messenger", "image_url", "\"https://cdn.example/a.png\"", null);
        assertEquals("com.tencent.mm", wechat.getPackage());
        assertEquals("https://game.example/raid", wechat.getStringExtra(UMShareAPI.EXTRA_WEB_URL));
        assertEquals("Raid join us", wechat.getStringExtra(UMShareAPI.EXTRA_WEB_TITLE) + " " + wechat.getStringExtra(UMShareAPI.EXTRA_WEB_DESCRIPTION));
        assertEquals("url:https://cdn.example/a.png", wechat.getStringExtra(UMShareAPI.EXTRA_WEB_THUMB));
        umeng.onActivityResult(activity, UMShareAPI.REQUEST_CODE_SHARE, Activity.RESULT_OK, null);

        assertEquals("weixin_circle", share(2, "wechat_share_timeline", "image_url", "\"https://cdn.example/a.png\"", null).getStringExtra(UMShareAPI.EXTRA_PLATFORM));
        umeng.onActivityResult(activity, UMShareAPI.REQUEST_CODE_SHARE, Activity.RESULT_CANCELED, null);
        byte[] png = {1, 2, 3, 4, 5, 6};
        Intent qq = share(3, "qq_share_messenger", "image_chunk", "{\"index\":2,\"length\":3}", png);
        assertEquals("[bytes:3]", "[" + qq.getStringExtra(UMShareAPI.EXTRA_WEB_THUMB) + "]");
        umeng.onActivityResult(activity, UMShareAPI.REQUEST_CODE_SHARE, Activity.RESULT_OK, null);
        assertEquals("qzone", share(4, "qq_share_qzone", "image_url", "\"https://cdn.example/a.png\"", null).getStringExtra(UMShareAPI.EXTRA_PLATFORM));
        umeng.onActivityResult(activity, UMShareAPI.REQUEST_CODE_SHARE, 7, null);

        Intent weibo = share(5, "sina_share_weibo", "image_chunk", "{\"index\":0,\"length\":6}", png);
        assertEquals("join us", weibo.getStringExtra(WBAPIFactory.EXTRA_TEXT));
        ArrayList<Uri> images = weibo.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals("content://cn.dallevan.publish.fileprovider/sina_share_tmp/img_0", images.get(0).toString());
        umeng.onActivityResult(activity, WBAPIFactory.REQUEST_CODE_SHARE, Activity.RESULT_OK, null);
        share(6, "sina_share_weibo", "image_url", "\"https://cdn.example/a.png\"", null);
        umeng.onActivityResult(activity, WBAPIFactory.REQUEST_CODE_SHARE, Activity.RESULT_CANCELED,
                new Intent().putExtra(WBAPIFactory.EXTRA_RESP_ERRCODE, 1));

        assertEquals(List.of("init UMENG", "1 {\"code\":0,\"body\":{}}",
                "2 {\"code\":5000002,\"body\":{\"error_code\":5000002,\"error_msg\":\"分享取消\"}}",
                "3 {\"code\":0,\"body\":{}}",
                "4 {\"code\":10006,\"body\":{\"error_code\":10006,\"error_msg\":\"onError while share to qq_share_qzone, errMsg:share failed, result code: 7\"}}",
                "5 {\"code\":0,\"body\":{}}",
                "6 {\"code\":10006,\"body\":{\"error_code\":10006,\"error_msg\":\"onError while share to sina_share_weibo, errMsg:7015111-cancelled\"}}"), out);
    }

    @Test
    public void drawableImageReachesWeChat() {
        install("com.tencent.mm");
        Intent wechat = share(1, "wechat_share_messenger", "image_url", "\"drawable://" + R.drawable.umeng_socialize_copy + "\"", null);
        assertEquals("res:" + R.drawable.umeng_socialize_copy, wechat.getStringExtra(UMShareAPI.EXTRA_WEB_THUMB));
    }

    @Test
    public void sharesFailWithoutTheAppOrForUnknownPlatforms() {
        assertNull(share(1, "wechat_share_messenger", "image_url", "\"https://cdn.example/a.png\"", null));
        assertNull(share(2, "tiktok", "image_url", "\"x\"", null));
        umeng.jsonAsyncCall("ASYNC_SHARE_TO_PLATFORM", 3, "{\"platform\":\"wx_mini_program\"}", null);
        assertEquals(List.of("init UMENG",
                "1 {\"code\":10005,\"body\":{\"error_code\":10005,\"error_msg\":\"未安装此应用\"}}",
                "2 {\"code\":10004,\"body\":{\"error_code\":10004,\"error_msg\":\"不支持此平台分享\"}}",
                "3 {\"code\":10004,\"body\":{\"error_code\":10004,\"error_msg\":\"wechat has not install or umeng config is null\"}}"), out);
    }

    @Test
    public void miniProgramLaunchGoesToWeChat() {
        install("com.tencent.mm");
        umeng.jsonAsyncCall("ASYNC_SHARE_TO_PLATFORM", 1, "{\"platform\":\"wx_mini_program\","
                + "\"mini_program_app_id\":\"gh_123\",\"mini_program_path\":\"pages/raid\",\"mini_program_type\":\"preview\"}", null);
        Intent launch = shadow.getNextStartedActivity();
        assertEquals("com.tencent.mm", launch.getPackage());
        assertEquals("gh_123 pages/raid 2", launch.getStringExtra(IWXAPI.EXTRA_MINI_PROGRAM_USER_NAME) + " "
                + launch.getStringExtra(IWXAPI.EXTRA_MINI_PROGRAM_PATH) + " " + launch.getIntExtra(IWXAPI.EXTRA_MINI_PROGRAM_TYPE, -1));
        assertEquals(List.of("init UMENG", "1 {\"code\":0,\"body\":{}}"), out);
    }

    @Test
    public void platformSupportReportsInstalledAndShareInfos() throws Exception {
        install("com.tencent.mobileqq");
        JSONObject qq = new JSONObject(umeng.jsonSyncCall("SYNC_IS_PLATFORM_SUPPORT", "{\"platform\":\"qq_share_qzone\"}", null));
        JSONObject wechat = new JSONObject(umeng.jsonSyncCall("SYNC_IS_PLATFORM_SUPPORT", "{\"platform\":\"wechat_share_timeline\"}", null));
        JSONObject mini = new JSONObject(umeng.jsonSyncCall("SYNC_IS_PLATFORM_SUPPORT", "{\"platform\":\"wx_mini_program\"}", null));
        assertEquals("{\"is_support\":true,\"has_installed\":true,\"has_share_infos\":true}", qq.getJSONObject("support").toString());
        assertEquals("{\"is_support\":true,\"has_installed\":false,\"has_share_infos\":true}", wechat.getJSONObject("support").toString());
        assertEquals("{\"is_support\":false,\"has_installed\":false,\"has_share_infos\":true}", mini.getJSONObject("support").toString());
    }
}
