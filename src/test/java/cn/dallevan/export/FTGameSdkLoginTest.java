package cn.dallevan.export;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.persist.PersistHelper;
import cn.dallevan.testutil.BackendRoute;
import cn.uc.gamesdk.UCGameSdk;
import example.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 2, login: the UC login gives event 20003 with the channel token, a UC failure event 4; the
 * game's own login result (LUA_UPDATE) keeps token and user id and publishes the remote-login
 * event 10401 (once), a failed one event 4.
 */
@RunWith(RobolectricTestRunner.class)
public class FTGameSdkLoginTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        BackendRoute.writeSdcardConfig().reset();
        host = new Host();
        assertEquals(1, host.initSdk("p1").id);
    }

    @After
    public void tearDown() {
        UCGameSdk.defaultSdk().setLoginFailure(null);
        host.close();
    }

    @Test
    public void channelLoginThenGameLoginResult() throws Exception {
        int mark = host.mark();
        FTGameSdk.login(host.activity(), new SDKParams());
        Host.Event channel = host.await(mark, 10000, 20003, 4);
        assertEquals(20003, channel.id);
        SDKParams ex = (SDKParams) channel.args[0];
        String token = new JSONObject(ex.get("objCheckLoginEx", "{}")).getString("mChannelToken");
        assertTrue(token.startsWith("ucsid-"));

        UCGameSdk.defaultSdk().setLoginFailure("user cancelled");
        mark = host.mark();
        FTGameSdk.login(host.activity(), new SDKParams());
        Host.Event failed = host.await(mark, 10000, 20003, 4);
        assertEquals(4, failed.id);
        assertEquals("user cancelled", failed.args[0]);

        mark = host.mark();
        FTGameSdk.call(FTAPI.LUA_UPDATE, host.activity(), loginResult(true, "u-42", "tk-42"));
        Host.Event remote = host.await(mark, 10000, 10401, 10402);
        assertNotNull(remote);
        assertEquals(10401, remote.id);
        host.settle(200);
        assertEquals(1, count(host, mark, 10401));
        assertEquals("tk-42", ((SDKParams) remote.args[0]).get("token", ""));
        assertEquals("tk-42", PersistHelper.get("ft_token", ""));
        assertEquals("u-42", PersistHelper.get("ft_user_id", ""));

        mark = host.mark();
        FTGameSdk.call(FTAPI.LUA_UPDATE, host.activity(), loginResult(false, "u-43", "tk-43"));
        assertEquals(4, host.await(mark, 10000, 10401, 4).id);
        assertEquals("tk-42", PersistHelper.get("ft_token", ""));
    }

    private static int count(Host host, int mark, int id) {
        int n = 0;
        for (Host.Event e : host.events().subList(mark, host.events().size())) {
            n += e.id == id ? 1 : 0;
        }
        return n;
    }

    private static SDKParams loginResult(boolean succ, String userId, String token) {
        SDKParams result = new SDKParams().put("code", succ ? 0 : 401).put("msg", succ ? "ok" : "denied")
                .put("token", token).put("userId", userId).put("timeout", 3600);
        return new SDKParams().put("succ", succ).put("login_result", result)
                .put("channel_info", new SDKParams("channel", "aligames"));
    }
}
