package com.brinovio.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;
import cn.dallevan.base.utils.AppContextHelper;
import com.brinovio.common.util.header.HeaderValueParser;
import com.brinovio.common.util.network.Network;
import com.brinovio.common.util.stream.ChunkedByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class BrinovioUtilTest {

    @Test
    public void decodeHeaderJoinsSectionsAndDecodesCharsets() {
        HeaderValueParser parser = new HeaderValueParser();
        assertEquals("\u4f60\u597d.txt", parser.decodeHeader("filename",
                "attachment; filename*1*=%E5%A5%BD.txt; filename*0*=UTF-8''%E4%BD%A0"));
        assertEquals("\u4f60\u597d", parser.decodeHeader("filename", "attachment; filename=\"%C4%E3%BA%C3\""));
        assertEquals("plain.bin", parser.decodeHeader("filename", "attachment; filename=plain.bin"));
        assertNull(parser.decodeHeader("name", "attachment; filename=a"));
        assertEquals("a.txt", parser.decodeHeader("filename", "attachment; title=\"Rock 'n roll\"; filename=a.txt"));
        assertEquals("a+b.apk", parser.decodeHeader("filename", "attachment; filename=\"a+b.apk\""));
        assertEquals("\u4f60.txt", parser.decodeHeader("filename", "attachment; filename*0*=UTF-8''%E4%BD; filename*1*=%A0.txt"));
        // the plain name is the fallback of the extended form, not a part of it
        assertEquals("\u4f60.txt", parser.decodeHeader("filename", "attachment; filename=\"a.txt\"; filename*=UTF-8''%E4%BD%A0.txt"));
    }

    @Test
    public void networkQueriesReadTheConnectivityService() {
        AppContextHelper.init(RuntimeEnvironment.getApplication());
        NetworkInfo lte = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
        shadowOf(lte).setExtraInfo("CMWAP");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(lte);
        assertEquals("cmwap", Network.getNetworkName());
        assertEquals("4G", Network.getGenerationName());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(Network.ACCESS_UNKNOWN, Network.getAccessType());
    }

    @Test
    public void chunkedStreamKeepsEveryByteAcrossChunks() throws Exception {
        byte[] data = new byte[70000];
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        InputStream copy = ChunkedByteArrayOutputStream.readAllAsStream(new ByteArrayInputStream(data));
        ChunkedByteArrayOutputStream out = new ChunkedByteArrayOutputStream(16);
        assertEquals(data.length, out.readFrom(copy));
        assertEquals(java.util.Arrays.toString(data), java.util.Arrays.toString(out.toByteArray()));
    }
}
