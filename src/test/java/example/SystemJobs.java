package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.alibaba.sdk.android.push.noonesdk.LocalCloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.torbenix.ejoysdk.EjoyDownloadBatchSubmitManager;
import com.torbenix.unisdk.SDKProxyBase;

import cn.dallevan.backend.BackendStub;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * What the device, the push channel, the platform apps and the native asset hook do for the PUSH,
 * UMENG and SPLITPKG plug-ins, as host jobs (after "plugins"):
 * <pre>
 *   pushServer type=message|notification id=.. title=.. content=.. [extras={"ejoy:k":"v",..}]
 *   alarms                      every scheduled alarm fires; posted notifications are printed
 *   notifyTap id=NOTIFY_ID      the player taps a posted notification: its intent reaches the game
 *   appInstall packages=a,b     the device gets these apps (e.g. com.tencent.mm,com.tencent.mobileqq,com.sina.weibo)
 *   appAnswer code=-1|0|N [errcode=N]  the platform app answers the last share (RESULT_OK -1,
 *                               RESULT_CANCELED 0; errcode: Weibo's _weibo_resp_errcode)
 *   resUpdate path=P file=F     the game hands SPLITPKG its update list (P saved under files/res/P)
 *                               and queues P's download from the backend stand-in's file F
 *   assetVisit path=..          the asset hook reports that the game opened an asset
 *   assetMissing path=..        the asset hook asks for a missing file, from a hook thread
 *   toolSubmit [button=1]       the player taps the running tool's submit button, then the
 *                               confirm dialog's button (0 continue, 1 report)
 * </pre>
 */
final class SystemJobs {

    private SystemJobs() {
    }

    private static SDKProxyBase plugin(Host host, String vendor) {
        PluginHost plugins = PluginHost.current();
        SDKProxyBase plugin = plugins == null ? null : plugins.plugin(vendor);
        if (plugin == null) {
            host.print(vendor, "not loaded: run the job plugins first");
        }
        return plugin;
    }

    static void pushServer(Host host, Input in) throws Exception {
        Context app = host.activity().getApplicationContext();
        Map<String, String> extras = new HashMap<>();
        JSONObject ext = new JSONObject(in.get("extras", "{}"));
        for (Iterator<String> keys = ext.keys(); keys.hasNext(); ) {
            String key = keys.next();
            extras.put(key, ext.getString(key));
        }
        LocalCloudPushService channel = (LocalCloudPushService) PushServiceFactory.getCloudPushService();
        host.print("push channel delivered", channel != null && channel.deliver(app, in.get("type", "message"),
                in.get("id", ""), in.get("title", ""), in.get("content", ""), extras));
        Intent started;
        while ((started = shadowOf((android.app.Application) app).getNextStartedService()) != null) {
            Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started)
                    .create().startCommand(0, 1).destroy();
        }
        host.settle(300);
    }

    static void alarms(Host host, Input in) {
        Context app = host.activity().getApplicationContext();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm;
        while ((alarm = alarms.peekNextScheduledAlarm()) != null) {
            alarms.fireAlarm(alarm);
            host.settle(300);
        }
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            host.print("notification", shadowOf(n).getContentTitle() + " / " + shadowOf(n).getContentText());
        }
    }

    static void notifyTap(Host host, Input in) {
        NotificationManager nm = (NotificationManager) host.activity().getSystemService(Context.NOTIFICATION_SERVICE);
        int id = in.getInt("id", 0);
        Notification n = shadowOf(nm).getNotification(id);
        if (n == null) {
            host.print("notifyTap", "no notification " + id);
            return;
        }
        nm.cancel(id);
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        PluginHost.current().onNewIntent(host.activity(), tap);
        host.settle(300);
    }

    static void appInstall(Host host, Input in) {
        for (String pkg : in.get("packages", "").split(",")) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg.trim();
            shadowOf(host.activity().getPackageManager()).installPackage(info);
        }
        host.print("appInstall", in.get("packages", ""));
    }

    static void resUpdate(Host host, Input in) throws Exception {
        SDKProxyBase plugin = plugin(host, "SPLITPKG");
        if (plugin == null) {
            return;
        }
        String path = in.get("path", "");
        File base = new File(host.activity().getFilesDir(), "res");
        JSONObject list = new JSONObject().put(path, new JSONObject().put("dest", new File(base, path).getPath()));
        JSONObject infos = new JSONObject().put("data", new JSONObject().put("list", list)
                .put("game_save_base_dir", base.getPath()).put("game_save_base_dir_rela", "res"));
        PluginJobs.plugin(host, input("vendor=SPLITPKG", "call=async", "type=ASYNC_SET_RES_UPDATE_INFOS", "json=" + infos));
        if (in.has("file")) {
            list.getJSONObject(path).put("url", BackendStub.get().fileUrl(in.get("file", "")));
            host.print("resUpdate download", EjoyDownloadBatchSubmitManager.getInstance().submitBatch(list));
        }
    }

    private static Input input(String... pairs) {
        Input in = new Input();
        for (String pair : pairs) {
            int eq = pair.indexOf('=');
            in.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return in;
    }

    static void appAnswer(Host host, Input in) {
        ShadowActivity.IntentForResult sent = shadowOf(host.activity()).getNextStartedActivityForResult();
        if (sent == null) {
            host.print("appAnswer", "no app is waiting to answer");
            return;
        }
        Intent data = new Intent();
        if (in.has("errcode")) {
            data.putExtra("_weibo_resp_errcode", in.getInt("errcode", 0));
        }
        host.print("appAnswer", sent.intent.getPackage() + " answers " + in.getInt("code", -1));
        shadowOf(host.activity()).receiveResult(sent.intent, in.getInt("code", -1), data);
        host.settle(300);
    }

    static void assetVisit(Host host, Input in) throws Exception {
        SDKProxyBase plugin = plugin(host, "SPLITPKG");
        if (plugin != null) {
            plugin.getClass().getMethod("onAssetVisitCallback", String.class).invoke(plugin, in.get("path", ""));
            host.settle(1500);
        }
    }

    static void assetMissing(Host host, Input in) throws Exception {
        final SDKProxyBase plugin = plugin(host, "SPLITPKG");
        if (plugin == null) {
            return;
        }
        final String path = in.get("path", "");
        final Object[] result = new Object[1];
        Thread hook = new Thread(() -> {
            try {
                result[0] = plugin.getClass().getMethod("onAssetNotExistsHandler", String.class).invoke(plugin, path);
            } catch (Exception e) {
                result[0] = e;
            }
        }, "splithook");
        hook.start();
        long end = System.currentTimeMillis() + 30000;
        while (hook.isAlive() && System.currentTimeMillis() < end) {
            host.settle(50);
            hook.join(50);
        }
        host.print("assetMissing " + path, result[0]);
    }

    static void toolSubmit(Host host, Input in) {
        ShadowWindowManagerImpl windows = Shadow.extract(host.activity().getWindowManager());
        for (View root : windows.getViews()) {
            View button = root.findViewById(com.torbenix.unisdk.splitpkg.R.id.ej_submit_btn);
            if (button != null) {
                host.print("toolSubmit", button.performClick() ? "tapped" : "not clickable");
                host.settle(500);
                Dialog confirm = ShadowDialog.getLatestDialog();
                View choice = confirm == null ? null : confirm.getWindow().getDecorView().findViewWithTag(in.getInt("button", 1));
                host.print("toolSubmit confirm", choice != null && choice.performClick() ? "button " + in.getInt("button", 1) : "no dialog");
                host.settle(500);
                return;
            }
        }
        host.print("toolSubmit", "running tool not shown");
    }
}
