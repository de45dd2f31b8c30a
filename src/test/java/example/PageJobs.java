package example;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.RelativeLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import cn.dallevan.base.activity.proxy.ProxyActivity;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.error.ErrorTips;
import cn.dallevan.export.FTGameSdk;
import cn.dallevan.export.PermissionCheckResult;
import cn.dallevan.ftimpl.h5.NativeWebView;
import cn.dallevan.skin.SkinResources;

import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs of the SDK's own pages: the web pages and their JS bridge, the permission page,
 * skin values and error tips. A page the SDK starts is only recorded under Robolectric: the host
 * builds ProxyActivity from that intent, as Android would.
 */
final class PageJobs {

    private static final String[][] BRIDGE_CALLS = {
            {"msg_device_info_get", "{}", "{}"},
            {"msg_env_parameter_get", "{\"key\":\"sdkVer\"}", "{}"},
            {"msg_user_info_get", "{}", "{}"},
            {"msg_role_info_get", "{}", "{}"},
            {"msg_update_real_name_info", "{}", "{\"realNameStatus\":1,\"adult\":1,\"antiAddictionStatus\":0}"},
            {"msg_stat_report", "{}", "{\"bizType\":1,\"bizId\":2}"},
            {"msg_reward_service_request", "{}", "{\"service\":\"dynamic.request\",\"data\":{\"item\":\"mall\"}}"},
            {"msg_get_api_list", "{}", "{}"},
            {"msg_show_page", "{}", "{\"page\":\"user_survey\"}"},
    };

    private PageJobs() {
    }

    static void register() {
        Jobs.add("customer", PageJobs::customer);       // [key=value query params] [close=false]
        Jobs.add("survey", PageJobs::survey);           // [close=false]
        Jobs.add("mall", (h, in) -> callPage(h, in, "showMallPage"));
        Jobs.add("mail", (h, in) -> callPage(h, in, "showMailBox"));
        Jobs.add("jsbridge", PageJobs::jsbridge);       // [method=<name> params=<json> body=<json>] [url=<page url>]
        Jobs.add("permissionPage", PageJobs::permissionPage); // names=<p1,p2> grant=true|false
        Jobs.add("skin", PageJobs::skin);               // [colors=a,b] [sizes=a,b] [images=a,b]
        Jobs.add("errorTips", PageJobs::errorTips);     // [code=<n>]
    }

    /** Builds the page the SDK started last, or null; system intents (no component) are skipped. */
    static ActivityController<ProxyActivity> openPage(Host host) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent == null) {
                host.print("page", "none started");
                return null;
            }
        } while (intent.getComponent() == null || !ProxyActivity.class.getName().equals(intent.getComponent().getClassName()));
        ActivityController<ProxyActivity> page = Robolectric.buildActivity(ProxyActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        host.print("page", intent.getStringExtra("targetClassName") + " " + intent.getExtras());
        return page;
    }

    private static NativeWebView webView(ActivityController<ProxyActivity> page) {
        RelativeLayout container = page.get().findViewById(RHelper.getId("flysdk_activity_bottom_container"));
        return (NativeWebView) container.getChildAt(0);
    }

    private static void showPage(Host host, Input in, ActivityController<ProxyActivity> page) {
        if (page == null) {
            return;
        }
        host.print("page url", shadowOf(webView(page)).getLastLoadedUrl());
        if (in.getBoolean("close", true)) {
            page.get().findViewById(RHelper.getId("ibClose")).performClick();
            page.pause().stop().destroy();
            host.settle(300);
        }
        // the next page may open at once: the SDK ignores a second click within one second
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
    }

    static void customer(Host host, Input in) {
        SDKParams params = in.strings();
        params.remove("close");
        FTGameSdk.showCustomerService(host.activity(), params);
        showPage(host, in, openPage(host));
    }

    static void survey(Host host, Input in) {
        FTGameSdk.showUserSurvey(host.activity(), null);
        showPage(host, in, openPage(host));
    }

    static void callPage(Host host, Input in, String name) throws Exception {
        FTGameSdk.call(name, host.activity(), null);
        showPage(host, in, openPage(host));
    }

    static void jsbridge(Host host, Input in) throws Exception {
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS); // past the page's double-open guard
        FTGameSdk.showCustomerService(host.activity(), null);
        ActivityController<ProxyActivity> page = openPage(host);
        if (page == null) {
            return;
        }
        NativeWebView webView = webView(page);
        if (in.has("url")) {
            webView.loadUrl(in.get("url", ""));
        }
        String[][] calls = in.has("method")
                ? new String[][]{{in.get("method", ""), in.get("params", "{}"), in.get("body", "{}")}}
                : BRIDGE_CALLS;
        Object nativeApp = shadowOf(webView).getJavascriptInterface(NativeWebView.JS_INTERFACE_NAME);
        Method prompt = nativeApp.getClass().getMethod("prompt", String.class);
        prompt.setAccessible(true);
        for (int i = 0; i < calls.length; i++) {
            String before = shadowOf(webView).getLastEvaluatedJavascript();
            prompt.invoke(nativeApp, "{\"methodName\":\"" + calls[i][0] + "\",\"callbackId\":" + (i + 1)
                    + ",\"params\":" + calls[i][1] + ",\"body\":" + calls[i][2] + "}");
            long end = System.currentTimeMillis() + 3000;
            String reply = before;
            while ((reply == null || reply.equals(before)) && System.currentTimeMillis() < end) {
                host.settle(50);
                reply = shadowOf(webView).getLastEvaluatedJavascript();
            }
            host.print(calls[i][0], reply == null || reply.equals(before) ? "no reply" : reply);
        }
        page.pause().stop().destroy();
        host.settle(300);
    }

    static void permissionPage(Host host, Input in) {
        String[] names = in.get("names", Manifest.permission.CAMERA).split(",");
        AtomicReference<String> answer = new AtomicReference<>();
        FTGameSdk.requestPermissions(new PermissionCheckResult() {
            @Override
            public void onAllPermissionGranted() {
                answer.set("all granted");
            }

            @Override
            public void onPermissionDenied() {
                answer.set("denied");
            }
        }, names);
        ActivityController<ProxyActivity> page = openPage(host);
        if (page != null) {
            answerRequest(host, page, in.getBoolean("grant", true));
        }
        host.waitUntil(() -> answer.get() != null, 5000);
        host.print("requestPermissions", answer.get() == null ? "no answer" : answer.get());
    }

    /** The user answers the system permission request shown in the page, which then closes. */
    static void answerRequest(Host host, ActivityController<ProxyActivity> page, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(page.get()).getLastRequestedPermission();
        if (request == null) {
            host.print("system request", "none (the SDK's own dialog)");
            return;
        }
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        page.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        host.settle(300);
        host.print("page finishing", page.get().isFinishing());
        page.pause().stop().destroy();
    }

    static void skin(Host host, Input in) {
        for (String name : in.get("colors", "c_web_navi_bg,c_red_point,tc_tab_select").split(",")) {
            host.print("color " + name, String.format("#%08X", SkinResources.getColor(host.activity(), name)));
        }
        for (String name : in.get("sizes", "ts_tab,ts_dialog_title").split(",")) {
            host.print("size " + name, SkinResources.getDimensionSize(host.activity(), name) + "px");
        }
        for (String name : in.get("images", "webview_back_normal,webview_close_press").split(",")) {
            host.print("image " + name, SkinResources.loadDrawable(host.activity(), name));
        }
    }

    static void errorTips(Host host, Input in) {
        int code = in.getInt("code", -10104);
        host.print("buildErrorMessage", ErrorTips.buildErrorMessage(code));
        int toasts = ShadowToast.shownToastCount();
        ErrorTips.showErrorCode(code);
        host.settle(100);
        host.print("toast", ShadowToast.shownToastCount() == toasts ? "none shown" : ShadowToast.getTextOfLatestToast());
    }
}
