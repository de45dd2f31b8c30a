package cn.dallevan.scan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.dallevan.scan.base.DecodeResult;
import cn.dallevan.scan.base.ScanQrCodeDecoder;
import cn.dallevan.scan.flow.ScanPayParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The rules a scanned text must meet before any request (a uuid, a known type, and for orders the
 * android platform), and the order a PC pay code leads to.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanRulesTest {

    private static String decode(String text) {
        final StringBuilder out = new StringBuilder();
        ScanQrCodeDecoder.decode(text, new ScanQrCodeDecoder.OnDecodeCallback() {
            @Override
            public void onDecodeFailed(int errorcode, String msg) {
                out.append(errorcode);
            }

            @Override
            public void onDecodeSuccess(DecodeResult r) {
                out.append(r.type).append('/').append(r.uuid).append('/').append(r.platform);
            }
        });
        return out.toString();
    }

    @Test
    public void failureCodesAndResults() {
        assertEquals("1001", decode(""));
        assertEquals("1005", decode("https://pc.example/qr?type=auth"));
        assertEquals("1005", decode("https://pc.example/qr?type=auth&id=1"));
        assertEquals("1003", decode("https://pc.example/qr?type=order&uuid=u1"));
        assertEquals("1004", decode("https://pc.example/qr?type=order&uuid=u1&platform=ios"));
        assertEquals("order/u1/android", decode("https://pc.example/qr?TYPE=order&uuid=u1&platform=android"));
        assertEquals("auth/u2/null", decode("https://pc.example/qr?type=auth&Uuid=u2"));
        assertEquals("1007", decode("https://pc.example/qr?type=Auth&uuid=u2"));
    }

    @Test
    public void payDetailWithoutOrderGivesNoOrder() {
        assertNull(ScanPayParser.parse("{\"roleInfo\":{\"roleId\":\"r1\"}}").first);
        assertNull(ScanPayParser.parse("{not json").first);
        assertEquals("o-1", ScanPayParser.parse("{\"orderInfo\":{\"cpOrderId\":\"o-1\"}}").first.get("cpOrderId", ""));
    }
}
