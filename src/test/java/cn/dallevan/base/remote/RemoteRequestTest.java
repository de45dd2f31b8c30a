package cn.dallevan.base.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import cn.dallevan.backend.BackendStub;
import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.task.Task;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.ftimpl.protocol.expansion.FTRequestEX;
import cn.dallevan.ftimpl.protocol.expansion.FTResponseEX;
import cn.dallevan.testutil.BackendRoute;

@RunWith(RobolectricTestRunner.class)
public class RemoteRequestTest {

    private final LinkedBlockingQueue<Object[]> results = new LinkedBlockingQueue<>();

    private final Task.SimpleCallback<FTResponseEX> callback = new Task.SimpleCallback<FTResponseEX>() {
        @Override public void onSuccess(FTResponseEX r) { results.add(new Object[]{true, r}); }
        @Override public void onFailed(FTResponseEX r) { results.add(new Object[]{false, r}); }
    };

    private FTResponseEX await(boolean success) throws InterruptedException {
        Object[] result = results.poll(20, TimeUnit.SECONDS);
        assertNotNull("no callback", result);
        assertEquals(success, result[0]);
        assertTrue("callback more than once", results.isEmpty());
        return (FTResponseEX) result[1];
    }

    @After
    public void tearDown() {
        BackendStub.get().reset();
        SystemConfig.instance().setRemoteConfig(null);
    }

    @Test
    public void requestReachesTheRouteAndCallbackGetsParsedSuccessAndFailureStates() throws Exception {
        BackendStub backend = BackendRoute.install();

        FTRequestEX.request("dynamic.request", new JSONObject().put("cpOrderId", "A-17"), callback);
        FTResponseEX ok = await(true);
        assertEquals(2000000, ok.stateCode());
        assertEquals("A-17", ok.getDataJson().getAsJsonObject("echo").get("cpOrderId").getAsString());
        BackendStub.Call call = backend.lastCall("dynamic.request");
        assertEquals(call.id(), ok.getDataJson().get("requestId").getAsString());
        assertEquals(32, call.id().length());
        assertEquals("android", call.client().get("os").getAsString());
        assertEquals("android", call.query.get("os"));
        assertEquals("FT", call.header("User-Agent"));

        backend.failService("dynamic.request", 4001001, "token expired");
        FTRequestEX.request("dynamic.request", null, callback);
        FTResponseEX failed = await(false);
        assertEquals(4001001, failed.stateCode());
        assertEquals("token expired", failed.message());
        assertNull(failed.getDataJson());
    }

    @Test
    public void withoutRouteOrServerTheCallbackGetsTheNetworkErrorStateOnce() throws Exception {
        BackendStub backend = BackendRoute.install();
        SystemConfig.instance().setRemoteConfig(null);
        FTRequestEX.request("dynamic.request", new JSONObject(), callback);
        assertEquals(-1, await(false).stateCode());
        assertTrue(backend.calls().isEmpty());

        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        SystemConfig.instance().setRemoteConfig(GsonUtil.toJsonObject(BackendRoute.config().toString()
                .replace(backend.routeUrl(), "http://127.0.0.1:" + closedPort + "/api")));
        FTRequestEX.request("dynamic.request", new JSONObject(), callback);
        assertEquals(-1, await(false).stateCode());
        Thread.sleep(300);
        assertTrue("callback more than once", results.isEmpty());
    }
}
