/*
 * Runs the SDK's pre-initialisation steps through one shared instance whose methods each return
 * that instance, so callers can chain them. getInstance must come first: it sets up
 * AppContextHelper and stores a weak reference to the given context, which the extraction, remote
 * and log steps read. initExtractInfo records the SDK version, persists game version data and runs
 * the manifest extraction. It leaves the outcome in the static extractedInfo and initialized
 * fields, which PreInitFacade reads afterwards.
 */
package cn.dallevan.ftimpl.preinit;

import android.content.Context;
import android.util.Log;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.remote.RemoteManager;
import cn.dallevan.base.task.ChainTask;
import cn.dallevan.base.task.Task;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.PackageUtil;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.persist.PersistHelper;
import cn.dallevan.base.utils.pref.Prefs;
import cn.dallevan.base.utils.zipcomment.ZipPackInfoHelper;
import cn.dallevan.cleanup.StatLogCollector;
import cn.dallevan.ftimpl.dns.DnsInterceptor;
import cn.dallevan.ftimpl.protocol.RemoteObjName;
import cn.dallevan.stat.aclog.AcLogManager;
import cn.dallevan.utils.AppVersionInfo;

import java.lang.ref.WeakReference;

public class InitHelper implements IInitMethod {

    public static final String TAG = "InitHelper";
    private static final InitHelper INSTANCE = new InitHelper();
    /**
     * Holds the error message from a failed extraction; stays empty otherwise.
     */
    private static String extractedInfo = "";
    private static boolean initialized = false;
    /**
     * Replaced on every getInstance call. get() returns null once the context has been collected,
     * and the steps pass that result on as is.
     */
    private WeakReference<Context> contextRef = null;

    private InitHelper() {
    }

    public static InitHelper getInstance(Context context) {
        AppContextHelper.init(context);
        INSTANCE.contextRef = new WeakReference<Context>(context);
        return INSTANCE;
    }

    public static String getExtractedInfo() {
        return extractedInfo;
    }

    public static boolean isInitialized() {
        return InitHelper.initialized;
    }

    /**
     * Returns true when the stored SDK version is missing or differs from the literal. In that
     * case it first wipes every OF_VER preference and then stores the literal, so values kept
     * under an older version do not carry over. On a match it returns false and leaves the store
     * alone.
     */
    private boolean updateVersionRecord() {
        String savedVersion = Prefs.OF_VER.get("cn.dallevan.pref.cver", null);
        if (savedVersion == null
                || !StringUtil.equals("5.0.10-SNAPSHOT", savedVersion)) {
            Prefs.OF_VER.clear();
            Prefs.OF_VER.put("cn.dallevan.pref.cver", "5.0.10-SNAPSHOT");
            return true;
        }
        return false;
    }

    @Override
    public IInitMethod initCrashSdk() {
        boolean enable = true;
        // Defaults to enabled when the meta-data entry is absent; otherwise only a
        // case-insensitive "true" enables it, and the result is only logged.
        Object obj = PackageUtil.getMetaValue("cn.dallevan.enableCrashSdk");
        if (obj != null) {
            Log.d(TAG, "getMetaValue cn.dallevan.enableCrashSdk=" + obj);
            enable = Boolean.parseBoolean(obj.toString());
        }

        if (enable) {
            Log.d(TAG, "initCrashSdk enable");
        } else {
            Log.w(TAG, "initCrashSdk disable");
        }
        return INSTANCE;
    }

    @Override
    public IInitMethod initExtractInfo() {
        // Runs before anything else here, so the OF_VER wipe cannot erase the account id written
        // at the end.
        this.updateVersionRecord();
        // 写入游戏版本信息
        PersistHelper.put("ft_game_ver_name", AppVersionInfo.getVersionName());
        PersistHelper.put("ft_game_ver_code", AppVersionInfo.getVersionCode());
        ChainTask extractTask = new ChainTask.Builder()
                .append(new ExtractManifestTask(new Task.SimpleCallback<String>() {
                    // The failure message from the extraction becomes extractedInfo, readable
                    // through getExtractedInfo.
                    public void onFailed(String data) {
                        InitHelper.extractedInfo = data;
                    }
                }))
                .stopWhenFailed()
                .setCallback(new Task.SimpleCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        // Set only by the chain's success callback, which PreInitFacade checks
                        // right after this method returns.
                        initialized = true;
                        AcLogManager.flushAppender();
                    }
                })
                .build();
        extractTask.run();
        // 预先读取子渠道号
        ZipPackInfoHelper.getSubChannelId(this.contextRef.get());
        Prefs.OF_VER.put("cn.dallevan.pref.account_id", "");
        return INSTANCE;
    }

    @Override
    public IInitMethod initHTTPDns() {
        RemoteManager.getInstance().setConfig(
                new RemoteManager.Config.Builder(this.contextRef.get())
                        .setRequestClass(RemoteObjName.class)
                        .setDnsAdapter(new DnsInterceptor())
                        .setDebugMode(false)
                        .build()
        );
        return INSTANCE;
    }

    @Override
    public IInitMethod initLogHelper() {
        StatLogCollector.getInstance().init(this.contextRef.get());
        LogHelper.init(StatLogCollector.getInstance());
        return INSTANCE;
    }

    @Override
    public IInitMethod initXDataSdk() {
        return INSTANCE;
    }
}
