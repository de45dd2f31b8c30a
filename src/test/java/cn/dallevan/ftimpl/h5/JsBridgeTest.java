package cn.dallevan.ftimpl.h5;

import android.content.Intent;
import android.os.Build;
import android.webkit.CookieManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;

import cn.dallevan.backend.BackendStub;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.NoDoubleClickUtils;
import cn.dallevan.base.utils.persist.PersistHelper;
import cn.dallevan.export.FTGameSdk;
import cn.dallevan.ftimpl.operation.WebPagesTest;
import cn.dallevan.ftimpl.operation.activity.WebviewActivity;
import cn.dallevan.testutil.BackendRoute;
import example.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A page on a white-listed host calls window.NativeApp.prompt(json) and gets each bridge method's
 * reply through NativeApp.onCallback(id, '<reply>'); a page on another host gets none.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    private BackendStub stub;
    private Host host;
    private NativeWebView webView;
    private int callbackId;

    @Before
    public void setUp() throws Exception {
        stub = BackendRoute.writeSdcardConfig();
        stub.reset();
        ReflectionHelpers.setStaticField(NoDoubleClickUtils.class, "sLastClickTime", 0L);
        host = new Host();
        assertEquals(1, host.initSdk("p1").id);
        FTGameSdk.showCustomerService(host.activity(), null);
        webView = WebPagesTest.webView(WebPagesTest.openedPage().get());
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** The page's call: prompt through the injected NativeApp object; the reply script, or null. */
    private String prompt(String method, String params, String body, long waitMs) throws Exception {
        String json = "{\"methodName\":\"" + method + "\",\"callbackId\":" + (++callbackId)
                + ",\"params\":" + params + ",\"body\":" + body + "}";
        Object nativeApp = shadowOf(webView).getJavascriptInterface(NativeWebView.JS_INTERFACE_NAME);
        Method prompt = nativeApp.getClass().getMethod("prompt", String.class);
        prompt.setAccessible(true);
        prompt.invoke(nativeApp, json);
        String prefix = "if(window.NativeApp && NativeApp.onCallback) NativeApp.onCallback(" + callbackId + ",'";
        long end = System.currentTimeMillis() + waitMs;
        do {
            ShadowLooper.idleMainLooper();
            String script = shadowOf(webView).getLastEvaluatedJavascript();
            if (script != null && script.startsWith(prefix)) {
                return script.substring(prefix.length(), script.length() - 2);
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** The reply as the page's JS string literal gives it to JSON.parse. */
    private JSONObject call(String method, String params, String body) throws Exception {
        String quoted = prompt(method, params, body, 5000);
        assertNotNull(method + " got no reply", quoted);
        return new JSONObject(quoted.replace("\\'", "'").replace("\\\\", "\\"));
    }

    @Test
    public void bridgeMethodsReplyThroughOnCallback() throws Exception {
        JSONObject reply = call("msg_env_parameter_get", "{\"key\":\"sdkVer\"}", "{}");
        assertEquals(200, reply.getJSONObject("error").getInt("code"));
        assertEquals(FTGameSdk.getVersion(), reply.getJSONObject("data").getString("sdkVer"));

        reply = call("msg_device_info_get", "{}", "{}");
        assertEquals(Build.MODEL, reply.getJSONObject("data").getString("model"));
        assertEquals(FTGameSdk.getSdkName(), reply.getJSONObject("data").getString("sdkName"));

        // no login yet: the user info has no token
        assertEquals(-1, call("msg_user_info_get", "{}", "{}").getJSONObject("error").getInt("code"));

        reply = call("msg_update_real_name_info", "{}", "{\"realNameStatus\":1,\"adult\":1,\"antiAddictionStatus\":2}");
        assertEquals(200, reply.getJSONObject("error").getInt("code"));
        assertEquals(2, (int) PersistHelper.get("antiAddictionStatus", 0));
        // an update without a body is refused and keeps the stored status
        assertEquals(-1, call("msg_update_real_name_info", "{}", "{}").getJSONObject("error").getInt("code"));
        assertEquals(2, (int) PersistHelper.get("antiAddictionStatus", 0));

        assertEquals(200, call("msg_stat_report", "{}", "{\"bizType\":1,\"bizId\":2}").getJSONObject("error").getInt("code"));
        assertEquals(-1, call("msg_stat_report", "{}", "{}").getJSONObject("error").getInt("code"));
        assertEquals(200, call("msg_stat_report", "{}", "{\"bizType\":1,\"bizId\":2,\"ext\":null}").getJSONObject("error").getInt("code"));

        // the reward service request goes to the backend stand-in and its reply comes back
        reply = call("msg_reward_service_request", "{}", "{\"service\":\"dynamic.request\",\"data\":{\"item\":\"mall\"}}");
        assertEquals(2000000, reply.getJSONObject("state").getInt("code"));
        assertEquals("mall", reply.getJSONObject("data").getJSONObject("echo").getString("item"));

        // a quote in the reply reaches the page intact
        reply = call("msg_env_parameter_get", "{\"key\":\"it's \\\\ \\\"x\\\"\"}", "{}");
        assertEquals("not_implement_error", reply.getJSONObject("data").getString("it's \\ \"x\""));

        reply = call("msg_show_page", "{}", "{\"page\":\"mall\"}");
        assertEquals(200, reply.getJSONObject("error").getInt("code"));
        Intent mall = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), mall.getStringExtra("targetClassName"));
        assertTrue(mall.getStringExtra("loadUrl").startsWith(stub.fileUrl("mall.html")));
        // an unknown page opens nothing and the page is told so
        assertEquals(-1, call("msg_show_page", "{}", "{\"page\":\"shop\"}").getJSONObject("error").getInt("code"));
    }

    @Test
    public void roleCookiesAreSetForWhiteListHostsAndClearedOnExitGame() throws Exception {
        String page = stub.fileUrl("customer.html");
        assertTrue(CookieManager.getInstance().getCookie(page).contains("ds_channel_id="));
        SDKParams role = new SDKParams().put("roleId", "r1").put("roleName", "Hero").put("roleLevel", "3")
                .put("roleCreateTime", "1700000000").put("zoneId", "z1").put("zoneName", "Z1");
        FTGameSdk.setRoleData(host.activity(), new SDKParams(role).put("opportunityType", "enterGame"));
        host.settle(300);
        String cookies = CookieManager.getInstance().getCookie(page);
        assertTrue(cookies, cookies.contains("ds_role_id=r1") && cookies.contains("ds_zone_id=z1"));
        FTGameSdk.setRoleData(host.activity(), new SDKParams(role).put("opportunityType", "exitGame"));
        host.settle(300);
        assertTrue(!CookieManager.getInstance().getCookie(page).contains("ds_role_id=r1"));
    }

    @Test
    public void pageOutsideTheWhiteListGetsNoReply() throws Exception {
        webView.loadUrl("https://other.example/page.html");
        assertNull(prompt("msg_get_api_list", "{}", "{}", 500));
        webView.loadUrl(stub.fileUrl("customer.html"));
        assertNotNull(prompt("msg_get_api_list", "{}", "{}", 2000));
    }
}
