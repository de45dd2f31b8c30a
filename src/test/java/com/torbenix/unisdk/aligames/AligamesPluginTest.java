package com.torbenix.unisdk.aligames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;

import cn.dallevan.backend.BackendStub;
import cn.dallevan.base.utils.persist.PersistHelper;
import cn.dallevan.gpms.sdk.Client;
import cn.dallevan.ut.device.UTDevice;
import cn.uc.gamesdk.UCGameSdk;

import example.Host;
import example.PluginEvents;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.util.concurrent.TimeUnit;

import cn.dallevan.testutil.BackendRoute;

/**
 * The ALIGAMES plug-in reached through SDKProxyBase's public entries, with the
 * backend and UC stand-ins behind FTGameSdk; results come back through the listeners and the
 * SDKDelegate given at init.
 */
@RunWith(RobolectricTestRunner.class)
public class AligamesPluginTest {

    private BackendStub stub;
    private Host host;
    private PluginEvents events;
    private VendorSDK sdk;

    @Before
    public void setUp() throws Exception {
        stub = BackendRoute.writeSdcardConfig();
        stub.reset();
        host = new Host();
        events = new PluginEvents();
        sdk = new VendorSDK();
        int mark = events.lines().size();
        sdk.init(host.activity(), new JSONObject().put("productCode", "FTGame").put("whsign", ""), events, events);
        assertEquals("ALIGAMES initSuccess", await(mark, "ALIGAMES init"));
    }

    @After
    public void tearDown() {
        UCGameSdk.defaultSdk().setCashierPays(false);
        UCGameSdk.defaultSdk().setExitCancelled(false);
        host.close();
    }

    private String await(int mark, String prefix) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            java.util.List<String> lines = events.lines();
            for (int i = mark; i < lines.size(); i++) {
                if (lines.get(i).startsWith(prefix)) {
                    return lines.get(i);
                }
            }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        return null;
    }

    private JSONObject reply(int mark, int cbId) throws Exception {
        String line = await(mark, "ALIGAMES async#" + cbId + " ");
        assertNotNull("no reply " + cbId, line);
        return new JSONObject(line.substring(line.indexOf('{')));
    }

    @Test
    public void accountRolePayExit() throws Exception {
        assertEquals("ftgame", PersistHelper.get("productcode", ""));

        int mark = events.lines().size();
        sdk.login(host.activity(), new JSONObject(), events);
        String login = await(mark, "ALIGAMES login");
        assertTrue(login, login.startsWith("ALIGAMES loginSuccess channel=ALIGAMES token={"));
        assertTrue(login, login.contains("ucsid-") && login.contains("\"token_type\":\"ch\""));

        sdk.setPlayerInfo(host.activity(), "enterGame", new JSONObject()
                .put("player_id", "r-1").put("player_name", "Hero").put("server_id", "s-9"));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals("r-1", UCGameSdk.defaultSdk().getRoleData().get("roleId"));
        assertEquals("s-9", UCGameSdk.defaultSdk().getRoleData().get("zoneName"));
        // player_id missing: refused before the SDK
        sdk.setPlayerInfo(host.activity(), "updates", new JSONObject()
                .put("player_name", "Other").put("server_id", "s-1"));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals("Hero", UCGameSdk.defaultSdk().getRoleData().get("roleName"));

        JSONObject order = new JSONObject().put("cpOrderId", "o-1").put("amount", 600)
                .put("payProductID", "gem").put("payProductName", "Gems").put("payProductDescribe", "60 gems");
        mark = events.lines().size();
        sdk.pay(host.activity(), "gem", order, events);
        // the channel's pay result carries no cpOrderId: the plug-in reports an empty one
        assertEquals("ALIGAMES payFailure  PAY_FAIL", prefixOf(await(mark, "ALIGAMES pay"), 3));
        UCGameSdk.defaultSdk().setCashierPays(true);
        mark = events.lines().size();
        sdk.pay(host.activity(), "gem", order.put("cpOrderId", "o-2"), events);
        assertTrue(await(mark, "ALIGAMES pay").startsWith("ALIGAMES paySuccess"));

        mark = events.lines().size();
        sdk.logout(host.activity(), new JSONObject(), events);
        assertEquals("ALIGAMES logoutSuccess", await(mark, "ALIGAMES logout"));

        UCGameSdk.defaultSdk().setExitCancelled(true);
        mark = events.lines().size();
        sdk.exit(host.activity(), events);
        assertEquals("ALIGAMES exitCancelled", await(mark, "ALIGAMES exit"));
        Thread.sleep(1100); // the exit guard of the SDK
        UCGameSdk.defaultSdk().setExitCancelled(false);
        mark = events.lines().size();
        sdk.exit(host.activity(), events);
        assertEquals("ALIGAMES exit", await(mark, "ALIGAMES exit"));
    }

    private static String prefixOf(String line, int words) {
        String[] parts = line.split(" ");
        return String.join(" ", java.util.Arrays.copyOf(parts, Math.min(words + 1, parts.length)));
    }

    @Test
    public void syncAsyncAndCasts() throws Exception {
        assertEquals(UTDevice.getUtdid(host.activity()),
                new JSONObject(sdk.jsonSyncCall("SYNC_UTDID", "{}", null)).getString("value"));

        int mark = events.lines().size();
        sdk.jsonAsyncCall("ASYNC_ALIGAMES_GENERIC_CALL", 2, "{\"__type__\":\"nothing\",\"timeout_ms\":200}", null);
        JSONObject late = reply(mark, 2);
        assertEquals(-1, late.getInt("code"));
        assertEquals("50003", late.getJSONObject("body").getString("error_code"));

        // the channel block of the installed APK (a small APK written here stands for it)
        File apk = new File(host.activity().getCacheDir(), "game.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[]{'d', 'e', 'x', '\n'});
            zip.closeEntry();
        }
        assertTrue(Client.write(apk.getPath(), "ch-1".getBytes("UTF-8"), Collections.singletonMap("sub_ch", "s-77")).isSuccess());
        Object loadedApk = ReflectionHelpers.getField(((ContextWrapper) host.activity().getApplicationContext()).getBaseContext(), "mPackageInfo");
        String installed = ReflectionHelpers.getField(loadedApk, "mResDir");
        ReflectionHelpers.setField(loadedApk, "mResDir", apk.getPath());
        sdk.jsonAsyncCall("ASYNC_READ_APK_CHANNEL_EXTRA_INFO", 3, "{\"channel_extra_info_key\":\"sub_ch\"}", null);
        assertEquals("s-77", reply(mark, 3).getJSONObject("body").getString("result"));
        ReflectionHelpers.setField(loadedApk, "mResDir", installed);
        sdk.jsonAsyncCall("ASYNC_READ_APK_CHANNEL_EXTRA_INFO", 4, "{}", null);
        assertEquals("key is empty", reply(mark, 4).getJSONObject("body").getString("error_msg"));

        // the customer service page, with the cast's values as its query
        sdk.jsonCast("CAST_CUSTOM_SERVICE", "{\"topic\":\"pay\"}", null);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(page);
        assertTrue(String.valueOf(page.getExtras()), String.valueOf(page.getExtras()).contains("customer.html?biz_str"));
        assertTrue(String.valueOf(page.getExtras()), String.valueOf(page.getExtras()).contains("topic=pay"));

        // the channel login, then the game's server refuses it: reported as a login failure
        mark = events.lines().size();
        sdk.login(host.activity(), new JSONObject(), events);
        assertNotNull(await(mark, "ALIGAMES loginSuccess"));
        mark = events.lines().size();
        sdk.jsonCast("CAST_ALIGAMES_NOTIFY_RESULT", "{\"succ\":false,\"login_result\":{\"code\":401,\"msg\":\"denied\"},\"channel_info\":{\"channel\":\"aligames\"}}", null);
        assertNotNull(await(mark, "ALIGAMES loginFailure AUTH_FAIL"));
    }
}
