package example;

import android.app.Dialog;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import cn.dallevan.base.param.SDKParams;
import cn.dallevan.export.FTGameSdk;
import cn.dallevan.export.PermissionCheckResult;
import cn.dallevan.gpms.sdk.Client;
import cn.uc.gamesdk.UCGameSdk;

/**
 * The jobs the example host runs, by name. A job gets the host (Activity, events, waiting) and the
 * key=value input that follows its name on the command line. To add a job, put one add(...) line
 * (and its method) in the section of your area below.
 */
public final class Jobs {

    /** One job of the host. */
    public interface Job {
        void run(Host host, Input in) throws Exception;
    }

    private static final Map<String, Job> JOBS = new LinkedHashMap<>();
    private static final long WAIT_MS = 30000;

    static {
        // ---- SDK entry: init, account, pay, exit, role, call, getters ----
        add("init", Jobs::init);             // productCode=<code>
        add("login", Jobs::login);           // channel (UC) login -> 20003 or 4
        add("luaLogin", Jobs::luaLogin);     // the game's DS login result: succ=true userId=.. token=.. code=..
        add("pay", Jobs::pay);               // cpOrderId=.. amount=<cents> payProductID=.. payProductName=..
        add("exit", Jobs::exit);             // -> 8, or 9 when cancelled
        add("logout", Jobs::logout);         // -> 5
        add("role", Jobs::role);             // roleId=.. roleName=.. roleLevel=<n> roleCreateTime=<n> zoneId=.. zoneName=.. opportunityType=enterGame|exitGame
        add("call", Jobs::call);             // name=<FTAPI name or channel function> [params]
        add("getters", Jobs::getters);       // channel id/brand/sub channel, version, sdk name, real name, phone switch
        add("lifecycle", Jobs::lifecycle);   // pause, stop, restart, start, resume of the game Activity
        add("phone", Jobs::phone);           // the phone-bind page
        add("event", Jobs::event);           // name=<event> [values]: commitEvent
        add("permissions", Jobs::permissions); // names=<p1,p2>
        add("uc", Jobs::uc);                 // stand-in controls: loginFailure=<msg> exitCancelled=true
        add("gpms", Jobs::gpms);             // [path=<apk>] message=<channel> [key=value extras]: write, read, check

        // ---- other areas: add your jobs here ----
        PageJobs.register();                 // SDK pages, JS bridge, permission page, skin, error tips
        ActJobs.register();                  // act window, message center, QR scan
        add("plugins", PluginJobs::plugins); // load + init the plug-ins of sdkconfig.json (replaces the plain init)
        add("plugin", PluginJobs::plugin);   // vendor=<NAME> call=login|logout|exit|player|pay|sync|async|cast|oaid [type=..] [key=value ..|json=..]
        add("pushServer", SystemJobs::pushServer);     // type=message|notification id=.. title=.. content=.. [extras={json}]
        add("alarms", SystemJobs::alarms);             // fire the scheduled alarms (local notifications)
        add("notifyTap", SystemJobs::notifyTap);       // id=<notify_id>: tap a posted notification
        add("appInstall", SystemJobs::appInstall);     // packages=a,b: the device gets these apps
        add("appAnswer", SystemJobs::appAnswer);       // code=-1|0 [errcode=N]: the platform app answers the last share
        add("resUpdate", SystemJobs::resUpdate);       // path=.. [file=<backend file>]: update list + download
        add("assetVisit", SystemJobs::assetVisit);     // path=..: the asset hook reports an opened asset
        add("assetMissing", SystemJobs::assetMissing); // path=..: the asset hook asks for a missing file
        add("toolSubmit", SystemJobs::toolSubmit);     // [button=1]: tap the running tool's submit, then confirm
        LibraryJobs.register();              // library calls without a caller in the tree: billing, melbenex, brinovio
    }

    private Jobs() {
    }

    public static void add(String name, Job job) {
        JOBS.put(name, job);
    }

    static boolean has(String name) {
        return JOBS.containsKey(name);
    }

    static Set<String> names() {
        return JOBS.keySet();
    }

    static Job get(String name) {
        final Job job = JOBS.get(name);
        return (host, in) -> {
            try {
                job.run(host, in);
            } catch (Exception e) {
                host.print(name, "exception " + e);
            }
        };
    }

    private static void result(Host host, String job, Host.Event event) {
        host.print(job, event == null ? "no result event" : "event " + event);
    }

    static void init(Host host, Input in) throws Exception {
        result(host, "init", host.initSdk(in.get("productCode", "example")));
        host.settle(300);
    }

    static void login(Host host, Input in) throws Exception {
        int mark = host.mark();
        FTGameSdk.login(host.activity(), in.typed());
        result(host, "login", host.await(mark, WAIT_MS, 20003, 4));
    }

    static void luaLogin(Host host, Input in) throws Exception {
        String userId = in.get("userId", "10001");
        SDKParams loginResult = new SDKParams()
                .put("code", in.getInt("code", 0))
                .put("msg", in.get("msg", "ok"))
                .put("token", in.get("token", "token-" + userId))
                .put("userId", userId)
                .put("timeout", in.getInt("timeout", 3600));
        SDKParams params = new SDKParams()
                .put("succ", in.getBoolean("succ", true))
                .put("login_result", loginResult)
                .put("channel_info", new SDKParams("channel", "aligames"));
        int mark = host.mark();
        FTGameSdk.call("LUA_UPDATE", host.activity(), params);
        result(host, "luaLogin", host.await(mark, WAIT_MS, 10401, 4));
    }

    static void pay(Host host, Input in) throws Exception {
        int mark = host.mark();
        FTGameSdk.pay(host.activity(), in.typed());
        result(host, "pay", host.await(mark, WAIT_MS, 6, 7));
    }

    static void exit(Host host, Input in) throws Exception {
        int mark = host.mark();
        FTGameSdk.exit(host.activity(), in.typed());
        result(host, "exit", host.await(mark, WAIT_MS, 8, 9));
    }

    static void logout(Host host, Input in) throws Exception {
        int mark = host.mark();
        FTGameSdk.logout(host.activity(), in.typed());
        result(host, "logout", host.await(mark, WAIT_MS, 5));
    }

    static void role(Host host, Input in) throws Exception {
        FTGameSdk.setRoleData(host.activity(), in.strings());
        host.settle(300);
        host.print("role (UC stand-in got)", UCGameSdk.defaultSdk().getRoleData());
    }

    static void call(Host host, Input in) throws Exception {
        SDKParams params = in.typed();
        String name = in.get("name", "");
        params.remove("name");
        FTGameSdk.call(name, host.activity(), params.isEmpty() ? null : params);
        host.print("call " + name, "done");
        host.settle(500);
    }

    static void getters(Host host, Input in) {
        host.print("getVersion", FTGameSdk.getVersion());
        host.print("getSdkName", FTGameSdk.getSdkName());
        host.print("getChannelId", FTGameSdk.getChannelId(host.activity()));
        host.print("getChannelBrand", FTGameSdk.getChannelBrand(host.activity()));
        host.print("getSubChannelId", FTGameSdk.getSubChannelId(host.activity()));
        host.print("getRealNameInfo", FTGameSdk.getRealNameInfo(host.activity()));
        host.print("isShowPhone", FTGameSdk.isShowPhone());
        host.print("createCustomLogFile", FTGameSdk.createCustomLogFile("log", "content"));
    }

    static void lifecycle(Host host, Input in) {
        host.controller().pause().stop().restart().start().resume();
        host.print("lifecycle", "pause, stop, restart, start, resume forwarded");
        host.settle(300);
    }

    static void phone(Host host, Input in) throws Exception {
        FTGameSdk.showPhonePage(host.activity(), in.typed());
        host.settle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        host.print("showPhonePage", dialog != null && dialog.isShowing() ? "dialog showing" : "no dialog");
    }

    static void event(Host host, Input in) {
        Map<String, Object> values = new HashMap<>(in.typed().mContainer);
        String name = String.valueOf(values.remove("name"));
        FTGameSdk.commitEvent(name, values);
        host.print("commitEvent " + name, values);
    }

    static void permissions(Host host, Input in) {
        String[] names = in.get("names", "android.permission.CAMERA").split(",");
        FTGameSdk.requestPermissions(new PermissionCheckResult() {
            @Override
            public void onAllPermissionGranted() {
                host.print("requestPermissions", "all granted");
            }

            @Override
            public void onPermissionDenied() {
                host.print("requestPermissions", "denied");
            }
        }, names);
        host.settle(500);
    }

    static void uc(Host host, Input in) {
        if (in.has("loginFailure")) {
            String msg = in.get("loginFailure", "");
            UCGameSdk.defaultSdk().setLoginFailure(msg.isEmpty() ? null : msg);
        }
        if (in.has("exitCancelled")) {
            UCGameSdk.defaultSdk().setExitCancelled(in.getBoolean("exitCancelled", false));
        }
        host.print("uc", in);
    }

    static void gpms(Host host, Input in) throws Exception {
        String path = in.get("path", null);
        if (path == null) {
            File apk = new File(host.activity().getCacheDir(), "example.apk");
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
                zip.putNextEntry(new ZipEntry("classes.dex"));
                zip.write(new byte[]{'d', 'e', 'x', '\n'});
                zip.closeEntry();
            }
            path = apk.getAbsolutePath();
        }
        Map<String, String> extras = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : in.strings().mContainer.entrySet()) {
            if (!"path".equals(e.getKey()) && !"message".equals(e.getKey())) {
                extras.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        host.print("gpms write", Client.write(path, in.get("message", "example-channel").getBytes("UTF-8"), extras));
        host.print("gpms read", Client.read(path));
        host.print("gpms check", Client.check(path));
    }
}
