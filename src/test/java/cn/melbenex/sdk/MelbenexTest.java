package cn.melbenex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import org.robolectric.RuntimeEnvironment;
import cn.dallevan.base.utils.AppContextHelper;
import cn.melbenex.sdk.core.SdkConfigHolder;
import cn.melbenex.sdk.export.InitParam;
import cn.melbenex.sdk.foreground.ForegroundMonitor;
import cn.melbenex.sdk.info.AccountInfo;
import cn.melbenex.sdk.info.ChannelInfo;
import cn.melbenex.sdk.info.ErrorReporter;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MelbenexTest {

    private static void setImportance(Context ctx, int importance) {
        ActivityManager.RunningAppProcessInfo me = new ActivityManager.RunningAppProcessInfo();
        me.pid = Process.myPid();
        me.importance = importance;
        shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(me));
    }

    @Test
    public void foregroundMonitorFollowsTheProcessAndTheScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHelper.init(app);
        setImportance(app, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        List<Integer> states = new ArrayList<>();
        ForegroundMonitor monitor = ForegroundMonitor.getInstance();
        monitor.setListener(states::add);
        monitor.startMonitoring();
        assertEquals(ForegroundMonitor.STATE_FOREGROUND, monitor.getCurrentState());

        setImportance(app, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        for (int i = 0; i < 40 && states.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(ForegroundMonitor.STATE_BACKGROUND, ForegroundMonitor.STATE_STOPPED,
                ForegroundMonitor.STATE_BACKGROUND), states);
        monitor.stopMonitoring();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, monitor.getCurrentState());
    }

    @Test
    public void foregroundMonitorPollsAgainAfterARestart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHelper.init(app);
        setImportance(app, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        ForegroundMonitor monitor = ForegroundMonitor.getInstance();
        monitor.startMonitoring();
        monitor.stopMonitoring();
        shadowOf(Looper.getMainLooper()).idle();

        List<Integer> states = new ArrayList<>();
        monitor.setListener(states::add);
        monitor.startMonitoring();
        setImportance(app, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        for (int i = 0; i < 40 && states.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of(ForegroundMonitor.STATE_BACKGROUND), states);
        monitor.stopMonitoring();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void infoRecordsKeepFieldsFromInitParamAndReportErrors() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHelper.init(app);
        InitParam param = new InitParam();
        param.accountId = "acc-1";
        param.channelId = "ch-9";
        param.channelPkgType = 2;
        AccountInfo.init(app, param);
        ChannelInfo.init(app, param);
        param.accountId = "empty";
        param.channelId = "";
        AccountInfo.init(app, param);
        ChannelInfo.init(app, param);
        assertEquals("", new AccountInfo().toJson().getString(AccountInfo.KEY_ACCOUNT_ID));
        assertEquals("ch-9", new ChannelInfo().toJson().getString(ChannelInfo.KEY_CH));

        SdkConfigHolder.getInstance().getConfig().uploadInternalEvents = true;
        ChannelInfo.init(app, null);
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("sdk.error.statinfo")
                && l.msg.contains("InitParam is null")));
    }
}
