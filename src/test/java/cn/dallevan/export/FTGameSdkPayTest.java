package cn.dallevan.export;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.dallevan.backend.BackendStub;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.testutil.BackendRoute;
import cn.uc.gamesdk.UCGameSdk;
import example.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * Job 3, pay: the order goes to pay.order.create with the game's cpOrderId and amount, the UC
 * cashier answers unpaid (event 7) unless the test sets it paid (event 6); empty params and an order the server refuses fail.
 */
@RunWith(RobolectricTestRunner.class)
public class FTGameSdkPayTest {

    private BackendStub stub;
    private Host host;

    @Before
    public void setUp() throws Exception {
        stub = BackendRoute.writeSdcardConfig();
        stub.reset();
        host = new Host();
        assertEquals(1, host.initSdk("p1").id);
    }

    @After
    public void tearDown() {
        UCGameSdk.defaultSdk().setCashierPays(false);
        host.close();
    }

    @Test
    public void payUnpaidPaidAndRefused() throws Exception {
        Host.Event unpaid = pay("order-1", 600);
        assertEquals(7, unpaid.id);
        BackendStub.Call order = stub.lastCall("pay.order.create");
        assertEquals("order-1", order.dataString("cpOrderId", ""));
        assertEquals("600", order.dataString("amount", ""));

        UCGameSdk.defaultSdk().setCashierPays(true);
        Host.Event paid = pay("order-2", 100);
        assertEquals(6, paid.id);

        Host.Event refused = pay("order-3", 0);
        assertEquals(7, refused.id);
        assertEquals("order-3", ((SDKParams) refused.args[0]).get("cpOrderId", ""));

        try {
            FTGameSdk.pay(host.activity(), new SDKParams());
            fail("empty params accepted");
        } catch (IllegalArgumentException expected) {
            // refused before any order
        }
    }

    private Host.Event pay(String cpOrderId, int amount) throws Exception {
        int mark = host.mark();
        FTGameSdk.pay(host.activity(), new SDKParams().put("cpOrderId", cpOrderId).put("amount", amount)
                .put("payProductID", "gem").put("payProductName", "Gems"));
        return host.await(mark, 20000, 6, 7);
    }
}
