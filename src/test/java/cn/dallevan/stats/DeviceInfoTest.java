package cn.dallevan.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.persist.PersistHelper;
import cn.dallevan.base.utils.pref.Prefs;

import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
        assertEquals("Android", device.get("os"));
        // The per-install id is kept: asked again, it is the same.
        String utdid = cn.dallevan.ut.device.UTDevice.getUtdid(RuntimeEnvironment.getApplication());
        assertNotNull(utdid);
        assertEquals(utdid, cn.dallevan.ut.device.UTDevice.getUtdid(RuntimeEnvironment.getApplication()));

        Map<String, String> runtime = DeviceInfo.collectRuntimeInfo();
        assertTrue(runtime.get("net"), "wifi".equals(runtime.get("net")) || "unknown".equals(runtime.get("net"))
                || runtime.get("net").endsWith("g"));
        assertFalse(runtime.get("ram_free").isEmpty());
        assertTrue(runtime.get("inmem"), runtime.get("inmem").matches("\\d+(\\.\\d\\d[KMGT])?B"));
        assertEquals("acc-7", runtime.get("accountId"));
        assertEquals("1234", runtime.get("gameid"));
        assertEquals("ch-9", runtime.get("channelid"));
    }
}
