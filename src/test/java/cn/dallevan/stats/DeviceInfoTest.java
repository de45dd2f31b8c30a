package cn.dallevan.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.persist.PersistHelper;
import cn.dallevan.base.utils.pref.Prefs;
import cn.dallevan.ut.device.UTDevice;

import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceInfoTest {

    @Test
    public void statLinesCarryDeviceNetworkStorageAndPersistedValues() {
        AppContextHelper.init(RuntimeEnvironment.getApplication());
        Prefs.OF_VER.put("cn.dallevan.pref.account_id", "acc-7");
        PersistHelper.put("ft_game_id", 1234);
        PersistHelper.put("ft_channel_id", "ch-9");

        Map<String, String> device = DeviceInfo.getDeviceInfo();
        assertEquals(UTDevice.getUtdid(RuntimeEnvironment.getApplication()), device.get("utdid"));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        Map<String, String> runtime = DeviceInfo.collectRuntimeInfo();
        assertEquals("4g", runtime.get("net"));
        assertFalse(runtime.get("ram_free").isEmpty());
        assertTrue(runtime.get("inmem"), runtime.get("inmem").matches("\\d+(\\.\\d\\d[KMGT])?B"));
        assertEquals("acc-7", runtime.get("accountId"));
        assertEquals("1234", runtime.get("gameid"));
        assertEquals("ch-9", runtime.get("channelid"));
    }
}
