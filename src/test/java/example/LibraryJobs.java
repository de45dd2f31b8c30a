package example;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.brinovio.common.util.header.HeaderValueParser;
import com.brinovio.common.util.network.Network;
import com.brinovio.common.util.stream.ChunkedByteArrayOutputStream;
import com.torbenix.ejoysdk.shop.play.Google;
import com.torbenix.ejoysdk.shop.play.GoogleBilling;

import org.json.JSONArray;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import cn.melbenex.sdk.core.SdkConfigHolder;
import cn.melbenex.sdk.export.InitParam;
import cn.melbenex.sdk.foreground.ForegroundMonitor;
import cn.melbenex.sdk.info.AccountInfo;
import cn.melbenex.sdk.info.ChannelInfo;
import cn.melbenex.sdk.info.ErrorReporter;
import cn.melbenex.sdk.info.GameInfo;

import static org.robolectric.Shadows.shadowOf;

/**
 * The library calls that nothing in the tree calls, one example each:
 * <pre>
 *   billing                     GoogleBilling's purchase list (after plugins; appInstall packages=com.android.vending
 *                               gives the device the Play Store)
 *   melbenex [upload=true] [accountId=.. openId=.. channelId=.. subChannelId=.. channelPkgType=N sdkVer=.. apkBuildSeq=..]
 *            [field=.. error=..]  ForegroundMonitor's states (0 foreground, 1 background, 2 stopped) as the device
 *                               reports the game in the background and the screen off and on; the info records
 *                               made from that InitParam; ErrorReporter.report (upload: the game's
 *                               uploadInternalEvents setting) and the log line it commits
 *   brinovio name=.. header=.. text=..  HeaderValueParser.decodeHeader, Network, ChunkedByteArrayOutputStream
 * </pre>
 */
final class LibraryJobs {

    private LibraryJobs() {
    }

    static void register() {
        Jobs.add("billing", LibraryJobs::billing);
        Jobs.add("melbenex", LibraryJobs::melbenex);
        Jobs.add("brinovio", LibraryJobs::brinovio);
    }

    static void billing(Host host, Input in) {
        AtomicBoolean answered = new AtomicBoolean();
        GoogleBilling.instance().getPurchaseItems(host.activity(), new Google.Callback() {
            @Override
            public void onSucc(JSONArray productIds, JSONArray receipts) {
                host.print("billing purchases", productIds + " receipts " + receipts);
                answered.set(true);
            }

            @Override
            public void onFail(int code, String msg) {
                host.print("billing fail", code + " " + msg);
                answered.set(true);
            }
        });
        host.waitUntil(answered::get, 5000);
    }

    static void melbenex(Host host, Input in) {
        Context app = host.activity().getApplicationContext();
        setImportance(app, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND); // the game in front
        ForegroundMonitor monitor = ForegroundMonitor.getInstance();
        monitor.setListener(state -> host.print("melbenex state", state));
        monitor.startMonitoring();
        host.print("melbenex start state", monitor.getCurrentState());
        host.waitUntil(() -> monitor.getCurrentState() == ForegroundMonitor.STATE_FOREGROUND, 5000);
        host.print("device", "game in the background");
        setImportance(app, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        host.waitUntil(() -> monitor.getCurrentState() == ForegroundMonitor.STATE_BACKGROUND, 5000);
        host.print("device", "screen off");
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        host.settle(100);
        host.print("device", "screen on, unlocked");
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        host.settle(100);

        SdkConfigHolder.getInstance().getConfig().uploadInternalEvents = in.getBoolean("upload", false);
        InitParam param = new InitParam();
        param.accountId = in.get("accountId", null);
        param.openId = in.get("openId", null);
        param.channelId = in.get("channelId", null);
        param.subChannelId = in.get("subChannelId", null);
        param.channelPkgType = in.getInt("channelPkgType", -1);
        param.sdkVer = in.get("sdkVer", null);
        param.apkBuildSeq = in.get("apkBuildSeq", null);
        AccountInfo.init(app, param);
        ChannelInfo.init(app, param);
        GameInfo.init(app, param);
        host.print("melbenex AccountInfo", new AccountInfo().toJson());
        host.print("melbenex ChannelInfo", new ChannelInfo().toJson());
        host.print("melbenex GameInfo", new GameInfo().toJson());
        int logs = ShadowLog.getLogs().size();
        ErrorReporter.report(in.get("field", ""), in.get("error", ""));
        String logged = "nothing logged";
        for (ShadowLog.LogItem item : ShadowLog.getLogs().subList(logs, ShadowLog.getLogs().size())) {
            if (item.tag.contains("EventTracker")) logged = item.msg;
        }
        host.print("melbenex ErrorReporter.report", logged);
    }

    static void brinovio(Host host, Input in) throws Exception {
        host.print("brinovio decodeHeader", new HeaderValueParser().decodeHeader(in.get("name", ""), in.get("header", "")));
        host.print("brinovio Network access type", Network.getAccessType() + " " + Network.getAccessTypeName());
        host.print("brinovio Network name", Network.getNetworkName());
        ChunkedByteArrayOutputStream out = new ChunkedByteArrayOutputStream();
        int read = out.readFrom(ChunkedByteArrayOutputStream.readAllAsStream(
                new ByteArrayInputStream(in.get("text", "").getBytes("UTF-8"))));
        host.print("brinovio stream", read + " bytes: " + out.toStringWithCharset("UTF-8"));
    }

    private static void setImportance(Context app, int importance) {
        ActivityManager.RunningAppProcessInfo game = new ActivityManager.RunningAppProcessInfo();
        game.pid = Process.myPid();
        game.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(game));
    }
}
