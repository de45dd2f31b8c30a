package cn.dallevan.scan;

import android.Manifest;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.dallevan.backend.BackendStub;
import cn.dallevan.base.activity.proxy.ProxyActivity;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.base.utils.persist.PersistHelper;
import cn.dallevan.export.FTGameSdk;
import cn.dallevan.scan.qrcode.core.QrCodeView;
import cn.dallevan.testutil.BackendRoute;
import example.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The QR scan: call("scanBusiness") with the camera permission opens the scan page; a QR code
 * (made with zxing, handed to the decoder as a picture: no camera frames here) for a PC login
 * confirms it with account.qrcode.login (event 10), one for a PC order fetches it with
 * pay.qrcode.queryDetail and pays it, a code of no known type ends in event 11 with its code.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanBusinessTest {

    private BackendStub stub;
    private Host host;

    @Before
    public void setUp() throws Exception {
        stub = BackendRoute.writeSdcardConfig();
        stub.reset();
        host = new Host();
        assertEquals(1, host.initSdk("p1").id);
        PersistHelper.put("ft_token", "scan-token");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        host.close();
        stub.reset();
    }

    @Test
    public void loginPayAndUnknownCodes() throws Exception {
        Host.Event login = scan("https://pc.example/qr?type=auth&uuid=U-LOGIN", 10, 11);
        assertEquals(10, login.id);
        assertEquals("scanBusiness", login.args[0]);
        BackendStub.Call call = stub.lastCall("account.qrcode.login");
        assertEquals("U-LOGIN", call.dataString("uuid", ""));
        assertEquals("scan-token", call.dataString("token", ""));

        int mark = host.mark();
        scan("https://pc.example/qr?type=order&uuid=U-PAY&platform=android", 7, 11);
        assertEquals("U-PAY", stub.lastCall("pay.qrcode.queryDetail").dataString("uuid", ""));
        assertNotNull("order not paid", host.await(mark, 20000, 7));
        assertEquals("pc-U-PAY", stub.lastCall("pay.order.create").dataString("cpOrderId", ""));

        Host.Event unknown = scan("https://pc.example/qr?type=game&uuid=U-X", 10, 11);
        assertEquals(11, unknown.id);
        assertEquals(1007, unknown.args[1]);
    }

    @Test
    public void leavingTheScanPageWithBackReportsCancel() throws Exception {
        int mark = host.mark();
        FTGameSdk.call("scanBusiness", host.activity(), new SDKParams());
        ActivityController<ProxyActivity> page = Robolectric.buildActivity(ProxyActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        page.get().onBackPressed();
        page.pause().stop().destroy();
        Host.Event event = host.await(mark, 20000, 10, 11);
        assertNotNull("no result after back", event);
        assertEquals(11, event.id);
        assertEquals(1006, event.args[1]);
    }

    /** Runs one scan of a code and returns the first of the awaited events. */
    private Host.Event scan(String text, int... ids) throws Exception {
        int mark = host.mark();
        FTGameSdk.call("scanBusiness", host.activity(), new SDKParams());
        ProxyActivity page = Robolectric.buildActivity(ProxyActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ViewGroup container = page.findViewById(RHelper.getId("qrcodeViewContainer"));
        QrCodeView view = (QrCodeView) container.getChildAt(0);
        assertTrue(view.decodeBitmap(qrCode(text)));
        Host.Event event = host.await(mark, 20000, ids);
        assertNotNull("no result of " + text, event);
        assertTrue(page.isFinishing());
        return event;
    }

    private static Bitmap qrCode(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        int[] pixels = new int[200 * 200];
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                pixels[y * 200 + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.ARGB_8888);
    }
}
