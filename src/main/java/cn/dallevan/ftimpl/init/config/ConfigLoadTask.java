/*
 * Loads the client config at startup. It takes the decrypted external (sdcard) copy, or the
 * decrypted asset copy if that is missing, and registers it as remote config in SystemConfig. It
 * then checks whether the internal cached copy, which ConfigResponseHandler writes, still matches
 * by comparing the "env" values of the two. On a mismatch, or when there is no cache, the
 * check-time preference is cleared and the local config is delivered. Otherwise the cache is
 * loaded into SystemConfig and delivered. The chosen env, defaulting to "product", is written to
 * PersistHelper before delivery.
 */
package cn.dallevan.ftimpl.init.config;

import android.text.TextUtils;

import cn.dallevan.base.config.SystemConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.resource.AssetResource;
import cn.dallevan.base.resource.FileResource;
import cn.dallevan.base.security.SecurityHelper;
import cn.dallevan.base.security.file.SafetyFile;
import cn.dallevan.base.stat.init.InitStats;
import cn.dallevan.base.stream.StreamUtil;
import cn.dallevan.base.task.InputStreamTask;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.Check;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.base.utils.persist.PersistHelper;
import cn.dallevan.base.utils.pref.Prefs;
import cn.dallevan.ftimpl.paths.CachePaths;

import java.io.InputStream;

/**
 * 加载APP端配置
 */
public class ConfigLoadTask extends InputStreamTask {

    private static final String TAG = "applyCacheConfig#";
    private static final String ENV_TEST = "test";
    private static final String ENV_DEV = "dev";
    private static final String ENV_PRE_PRODUCT = "pre_product";
    private static final String ENV_PRODUCT = "product";

    /**
     * Serves both as the task's stream resource and as the cached config read in readCachedConfig.
     * ConfigResponseHandler writes to this same path.
     */
    private static final FileResource CONFIG_FILE = new FileResource(CachePaths.INTERNAL_CLIENT_CONFIG);


    public ConfigLoadTask() {
        super(CONFIG_FILE, null);
    }

    @Override
    protected Object parse(InputStream is) {
        // process() reads and delivers on its own without calling parse, so this base
        // implementation only flags the path as unexpected. A subclass may override
        // parseStreamAsJson.
        return parseStreamAsJson(is);
    }


    protected JsonObject parseStreamAsJson(InputStream is) {
        Check.d(false, "Won't reach here.");
        return null;
    }

    /**
     * 先读取SD卡配置，失败则读取assets配置，再与本地缓存的配置比较环境。
     */
    @Override
    protected void process() {
        byte[] sdBuf = readSdcardConfig();
        // buf stays null when both the sdcard and asset reads fail, and parseLocalConfig then
        // registers nothing.
        byte[] buf = null;
        if (sdBuf == null) {
            LogHelper.w(TAG, "read config from sdcard failed, now use assets");
            //从assets读取配置
            buf = readAssetConfig();
        } else {
            LogHelper.d(TAG, "read config from sdcard succ, now use sdcard config");
            buf = sdBuf;
        }
        //1.这里先注册一次本地环境配置参数
        parseLocalConfig(buf);
        //读取缓存的配置
        byte[] cacheBuf = readCachedConfig();
        //2.判断config环境是否跟cache环境一致
        JsonObject cacheJson = null;
        // Uses sdBuf, not buf, for the comparison. If sdcard env is "test" and cache env is
        // "product", they differ, so the check time is reset and the local config wins.
        if (!isSameEnv(sdBuf, cacheBuf)) {
            //不一致则删除检查时间
            Prefs.OF_VER.remove("cn.dallevan.pref.config_check_time");
            // The local config is not put into the SystemConfig cache here because step 1 already
            // registered it as remote config.
            cacheJson = GsonUtil.toJsonObject(buf);
        } else {
            cacheJson = parseSystemConfig(cacheBuf);
        }
        //3.更新PersistHelper中的环境参数
        String env = getEnv(cacheJson);
        LogHelper.d(TAG, "update env:" + env);
        PersistHelper.put("env", env);
        //4.提交最终配置
        deliver(cacheJson);
    }

    /** 读取assets目录下记录的配置 */
    private byte[] readAssetConfig() {
        byte[] arr = null;
        AssetResource r = new AssetResource(AppContextHelper.appContext(), CachePaths.CLIENT_CONFIG_FILE);
        InputStream is = r.toInputStream();
        if (is != null) {
            try {
                // A decrypt or read failure is recorded as an init reason, and null is returned so
                // the caller falls back.
                arr = SecurityHelper.getInstance().decrypt(StreamUtil.readAndClose(is));
            } catch (Exception ex) {
                LogHelper.w("asset目录下面的config文件读取异常，请检查文件是否正确！");
                InitStats.addReason(ex.getMessage() + "");
            }
        }
        return arr;
    }

    private byte[] readSdcardConfig() {
        byte[] arr = null;
        // Same flow as readAssetConfig but reads from external storage. A null result makes
        // process() fall back to assets.
        FileResource r = new FileResource(CachePaths.EXTERNAL_CLIENT_CONFIG);
        InputStream is = r.toInputStream();
        if (is != null) {
            try {
                arr = SecurityHelper.getInstance().decrypt(StreamUtil.readAndClose(is));
            } catch (Exception ex) {
                LogHelper.w("asset目录下面的config文件读取异常，请检查文件是否正确！");
                InitStats.addReason(ex.getMessage() + "");
            }
        }
        return arr;
    }

    /** 读取本地已缓存的client_config */
    private byte[] readCachedConfig() {
        byte[] buf = null;
        // A missing file, or a read failure recorded in InitStats, yields null. isSameEnv then
        // returns false, so the local config is used.
        if (CONFIG_FILE.exists()) {
            SafetyFile sf = new SafetyFile(CONFIG_FILE, "");
            try {
                buf = sf.read();

            } catch (Exception e) {
                InitStats.addReason(e.getMessage() + "");
                e.printStackTrace();
            }
        }
        return buf;
    }

    /** 判断两个字节码对应的配置环境是否一致 */
    private boolean isSameEnv(byte[] sdBuf, byte[] cacheBuf) {
        // With no cache there is nothing to compare, so the local config must win.
        if (cacheBuf == null) {
            return false;
        }
        if (sdBuf != null) {
            String sdEnv = readEnv(sdBuf);
            String cacheEnv = readEnv(cacheBuf);
            LogHelper.d(TAG, "sdEnv:" + sdEnv + ", cacheEnv:" + cacheEnv);
            return TextUtils.equals(sdEnv, cacheEnv);
        }
        LogHelper.d(TAG, "sdcfg is null, now use cache config");
        // With no sdcard copy, the cache is kept whatever its env, even though the asset copy was
        // registered first.
        return true;
    }


    private String readEnv(byte[] buf) {
        JsonObject jobj = GsonUtil.toJsonObject(buf);
        String env = getEnv(jobj);
        return env;
    }

    private String getEnv(JsonObject jobj) {
        if (jobj != null) {
            JsonElement ele = jobj.get("env");
            if (ele != null) {
                String env = ele.getAsString();
                if (!TextUtils.isEmpty(env)) {
                    return env;
                }
            }
        }
        return ENV_PRODUCT;
    }

    /**
     * Registers the parsed config through setRemoteConfig. parseSystemConfig differs only in using
     * setCache. Both skip null or empty input and return the parsed object, or null.
     */
    private JsonObject parseLocalConfig(byte[] buf) {
        JsonObject jobj = null;
        if (buf != null && buf.length > 0) {
            jobj = GsonUtil.toJsonObject(buf);
            if (jobj != null) {
                SystemConfig.instance().setRemoteConfig(jobj);
            }
        }
        return jobj;
    }

    private JsonObject parseSystemConfig(byte[] buf) {
        JsonObject jobj = null;
        if (buf != null && buf.length > 0) {
            jobj = GsonUtil.toJsonObject(buf);
            if (jobj != null) {
                SystemConfig.instance().setCache(jobj);
            }
        }
        return jobj;
    }
}
