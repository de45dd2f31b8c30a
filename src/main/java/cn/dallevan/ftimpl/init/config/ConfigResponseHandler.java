/*
 * Applies the data of a config-check response. It stores the server's si only when none is stored
 * yet, copies selected commonConfig values into PersistHelper, keeps a positive configCheckTime,
 * and hands the data to PopupWindowModel. Last, it saves clientConfig to the internal file that
 * ConfigLoadTask reads on the next start and puts it into SystemConfig. Each optional section sits
 * in its own try, so a bad value skips only that section. It returns false with a recorded reason
 * for null data, a missing si when none is stored, or a missing clientConfig.
 */
package cn.dallevan.ftimpl.init.config;

import cn.dallevan.base.config.SystemConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.resource.FileResource;
import cn.dallevan.base.security.file.SafetyFile;
import cn.dallevan.base.stat.init.InitStats;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.persist.PersistHelper;
import cn.dallevan.base.utils.pref.Prefs;
import cn.dallevan.ftimpl.paths.CachePaths;
import cn.dallevan.ftimpl.init.popupWindow.PopupWindowModel;
import cn.dallevan.ftimpl.protocol.FTResponse;

import java.io.File;

public class ConfigResponseHandler extends FTResponse {
    private static final String TAG = "sysconf#";

    private void deleteConfigFile() {
        try {
            File file = new File(CachePaths.INTERNAL_CLIENT_CONFIG.toString());
            file.delete();
        } catch (Exception e) {
        }
    }

    private void saveClientConfig(JsonObject clientConfig) {
        // Null or empty objects are never written, so an existing cached file is left untouched.
        if (clientConfig == null || clientConfig.entrySet().isEmpty()) {
            return;
        }

        try {
            byte buf[] = clientConfig.toString().getBytes();
            FileResource file = new FileResource(CachePaths.INTERNAL_CLIENT_CONFIG);
            // Write failures are only printed, and the caller still puts the config into
            // SystemConfig.
            SafetyFile sf = new SafetyFile(file, "");
            sf.write(buf);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected boolean parseData(JsonObject data) {
        if (data == null) {
            InitStats.addReason("");
            return false;
        }

        //首先判断配置文件中SI是否已经被注册.如果没有，就去拉取config的顺便注册一下
        if (StringUtil.isEmpty(Prefs.RESERVERD.get("cn.dallevan.pref.si", null))
                ) {
            // Reached only when no si is stored yet, so a stored si is never replaced by a
            // response.
            JsonElement siEle = data.get("si");
            String si = siEle != null ? siEle.getAsString() : null;
            // A missing si fails the whole response before any other section is applied, and the
            // full data is recorded as the reason.
            if (StringUtil.isEmpty(si)) {
                //如果SI还为空，就记着异常日志，用于排除问题
                LogHelper.w("SI from remote is empty.");
                InitStats.addReason("" + data.toString());
                return false;
            }

            Prefs.RESERVERD.put("cn.dallevan.pref.si", si);

        }

        /*
         * 解析通用配置
         */
        try {
            // A commonConfig that is not a JSON object throws here and is caught below, which
            // skips all three fields.
            JsonObject commonConfig = data.getAsJsonObject("commonConfig");

            if (commonConfig != null) {
                //支付配置参数
                JsonElement nPayType = commonConfig.get("payType");
                if (nPayType != null) {
                    try {
                        // A value that cannot be read as the expected type is ignored, leaving the
                        // previously stored value in place.
                        int payType = nPayType.getAsInt();
                        PersistHelper.put("ft_pay_type", payType);
                    } catch (Exception e) {
                    }
                }

                JsonElement eBindPage = commonConfig.get("mobileBindPageUrl");
                if (eBindPage != null) {
                    try {
                        String h5Url = eBindPage.getAsString();
                        PersistHelper.put("ft_phone_h5", h5Url);
                    } catch (Exception e) {
                    }
                }

                //实名认证开关
                JsonElement eRealNameOpen = commonConfig.get("realNameOpen");
                if (eRealNameOpen != null) {
                    try {
                        boolean realNameOpen = eRealNameOpen.getAsBoolean();
                        PersistHelper.put("ft_real_name_open", realNameOpen);
                    } catch (Exception e) {
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        /*
         * 服务器配置项检查时间
         */
        try {
            JsonElement jCcTimeElt = data.get("configCheckTime");
            if (jCcTimeElt != null) {
                long configTimeMills = jCcTimeElt.getAsLong();
                // Zero or negative values keep the stored time. A positive value is sent back in
                // the next ConfigCheckRequest.
                if (configTimeMills > 0) {
                    Prefs.OF_VER.put("cn.dallevan.pref.config_check_time", configTimeMills);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        /*
         * 缓存浮窗
         */
        try {
            // Popup config failures never change the result.
            PopupWindowModel.getInstance().parseConfig(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        /*
         * 缓存客户端配置
         */
        JsonObject newConf = data.getAsJsonObject("clientConfig");
        // A missing clientConfig returns false even though the earlier sections have already been
        // applied.
        if (newConf != null) {

            // An empty object counts as success but leaves both the file and SystemConfig
            // unchanged.
            if (newConf.entrySet().isEmpty()) {
                return true;
            }
            JsonPrimitive m = newConf.getAsJsonPrimitive("needEmptyConfig");
            // When needEmptyConfig is true, the cached file is deleted so the next start falls
            // back to the sdcard or asset config, and SystemConfig is not updated. When it is
            // false, the flag is saved along with the rest.
            if (m != null && m.getAsBoolean()) {
                this.deleteConfigFile();
                newConf = null;
            }
            if (newConf != null) {
                this.saveClientConfig(newConf);

                /*
                 * 将sysconfig的内容添加到系统配置之中
                 */
                SystemConfig.instance().setCache(newConf);
            }

        } else {
            InitStats.addReason("" + data.toString());
            return false;
        }

        return true;
    }
}
