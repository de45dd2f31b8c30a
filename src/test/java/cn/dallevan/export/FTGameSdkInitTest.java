package cn.dallevan.export;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.dallevan.backend.BackendStub;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.persist.PersistHelper;
import cn.dallevan.base.utils.pref.Prefs;
import cn.dallevan.testutil.BackendRoute;
import example.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 1, init: manifest values, config from the sdcard copy, system.config.check at the backend
 * stand-in, the UC init stand-in, game event 1; a failure state gives event 2 twice (adapter and
 * channel) and a later init retries.
 */
@RunWith(RobolectricTestRunner.class)
public class FTGameSdkInitTest {

    private BackendStub stub;
    private Host host;

    @Before
    public void setUp() throws Exception {
        stub = BackendRoute.writeSdcardConfig();
        stub.reset();
        host = new Host();
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void initFailsOnServerStateThenRetrySucceeds() throws Exception {
        stub.failService("system.config.check", 5000002, "config unavailable");
        int mark = host.mark();
        FTGameSdk.init(host.activity(), new SDKParams("productCode", "p1"));
        Host.Event failed = host.await(mark, 20000, 1, 2);
        assertNotNull(failed);
        assertEquals(2, failed.id);
        assertTrue(String.valueOf(failed.args[0]).length() > 0);
        host.settle(300);
        int failures = 0;
        for (Host.Event e : host.events().subList(mark, host.events().size())) {
            failures += e.id == 2 ? 1 : 0;
        }
        assertEquals("event 2 from the adapter and from the channel (20002)", 2, failures);

        stub.reset();
        mark = host.mark();
        FTGameSdk.init(host.activity(), new SDKParams("productCode", "p1"));
        Host.Event ok = host.await(mark, 20000, 1, 2);
        assertNotNull(ok);
        assertEquals(1, ok.id);

        // manifest values and the config check's session id are kept; the request carried the route's query
        assertEquals(1001, (int) PersistHelper.get("ft_game_id", 0));
        assertEquals("1.0.0", PersistHelper.get("ft_channel_ver", ""));
        BackendStub.Call check = stub.lastCall("system.config.check");
        assertEquals("1.0", check.query.get("ver"));
        String si = Prefs.RESERVERD.get("cn.dallevan.pref.si", "");
        assertFalse(si.isEmpty());
        assertTrue(FTGameSdk.isShowPhone());
    }
}
