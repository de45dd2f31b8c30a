package cn.dallevan.export;

import android.app.Dialog;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.role.RoleInfo;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.base.utils.persist.PersistHelper;
import cn.dallevan.testutil.BackendRoute;
import cn.uc.gamesdk.UCGameSdk;
import example.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 4: exit (9 when cancelled, 8 when confirmed, which drops the channel), logout (5, session
 * cleared), role data (handed to UC, kept locally), call routing to the channel (pre-download ->
 * 1000), the channel id and the phone-bind page.
 */
@RunWith(RobolectricTestRunner.class)
public class FTGameSdkSessionTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        BackendRoute.writeSdcardConfig().reset();
        host = new Host();
        assertEquals(1, host.initSdk("p1").id);
    }

    @After
    public void tearDown() {
        UCGameSdk.defaultSdk().setExitCancelled(false);
        host.close();
    }

    @Test
    public void accountRoleCallAndExit() throws Exception {
        // the game's login result, then logout clears it
        int mark = host.mark();
        FTGameSdk.call(FTAPI.LUA_UPDATE, host.activity(), new SDKParams().put("succ", true)
                .put("login_result", new SDKParams().put("code", 0).put("token", "tk-7").put("userId", "u-7")
                        .put("realNameInfo", new SDKParams().put("realNameStatus", 1).put("adult", 1)))
                .put("channel_info", new SDKParams()));
        assertEquals(10401, host.await(mark, 10000, 10401, 4).id);
        assertEquals(1, FTGameSdk.getRealNameInfo(host.activity()).realNameStatus);
        FTGameSdk.login(host.activity(), null);
        host.await(mark, 10000, 20003);
        mark = host.mark();
        FTGameSdk.logout(host.activity(), null);
        assertNotNull(host.await(mark, 10000, 5));
        assertNull(PersistHelper.get("ft_token", null));
        assertEquals(0, FTGameSdk.getRealNameInfo(host.activity()).realNameStatus);

        // role data goes to UC with numeric level and create time, and is kept
        FTGameSdk.setRoleData(host.activity(), new SDKParams().put("roleId", "r1").put("roleName", "Hero")
                .put("roleLevel", "12").put("roleCreateTime", "1700000000").put("zoneId", "z1").put("zoneName", "Zone 1")
                .put("opportunityType", "enterGame"));
        cn.gundam.sdk.shell.param.SDKParams submitted = UCGameSdk.defaultSdk().getRoleData();
        assertEquals(12L, submitted.get("roleLevel"));
        assertEquals(1700000000L, submitted.get("roleCTime"));
        assertEquals("r1", ((RoleInfo) PersistHelper.get("ft_role_data", null)).getRoleId());

        // a name the SDK does not handle itself goes to the channel
        mark = host.mark();
        FTGameSdk.call("PreDownLoadGamePkg", host.activity(), null);
        Host.Event pre = host.await(mark, 10000, 1000);
        assertEquals("200", ((SDKParams) pre.args[0]).get("versionName", ""));

        // the channel id stays as written in the manifest (it is not decoded)
        assertEquals("0c4c8c0c", FTGameSdk.getChannelId(host.activity()));

        // the phone-bind page opens in a web dialog on the configured url
        FTGameSdk.showPhonePage(host.activity(), null);
        host.settle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        WebView web = dialog.findViewById(RHelper.getId("flysdk_dialog_webview"));
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/files/phone_bind.html"));
        dialog.dismiss();

        // exit: cancelled, then (after the 1 s guard) confirmed, which drops the channel
        UCGameSdk.defaultSdk().setExitCancelled(true);
        mark = host.mark();
        FTGameSdk.exit(host.activity(), null);
        assertEquals(9, host.await(mark, 10000, 8, 9).id);
        Thread.sleep(1100);
        UCGameSdk.defaultSdk().setExitCancelled(false);
        mark = host.mark();
        FTGameSdk.exit(host.activity(), null);
        assertEquals(8, host.await(mark, 10000, 8, 9).id);
        try {
            FTGameSdk.login(host.activity(), null);
            fail("login after exit");
        } catch (IllegalAccessException expected) {
            // init first
        }
    }
}
