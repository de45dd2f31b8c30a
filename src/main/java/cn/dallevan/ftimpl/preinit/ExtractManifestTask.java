/*
 * Reads the game, channel, version, build and brand values from the app's manifest meta-data,
 * checks the three required ones and stores all five through PersistHelper for later request code
 * to read. run() asks the static creator for a ManifestInfo, whose constructor loads the meta-data
 * at once, and passes its getters to saveConfig. It then reports to the optional callback: an
 * empty success string, or an error message that checkMetaError picks from the same values. With
 * the no-argument constructor the callback is null, so a run only persists the values.
 */
package cn.dallevan.ftimpl.preinit;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.dallevan.base.task.Task;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.ByteUtil;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.persist.PersistHelper;
import cn.dallevan.error.ErrorTips;

public class ExtractManifestTask extends Task {
    /**
     * Factory used by each run(); every call builds a fresh ManifestInfo, so the manifest is read
     * again on each run.
     */
    private static MetadataProviderCreator metadataCreator = new MetadataProviderCreator() {

        @Override
        public ManifestInfo create() {
            return new ManifestInfo();
        }
    };

    public ExtractManifestTask(Task.Callback<String> callback) {
        super(callback);
    }

    public ExtractManifestTask() {
        super(null);
    }

    /**
     * Picks the code from the first empty field, in the order game, channel, version. When all
     * three are non-empty, as when saveConfig failed only because gameId such as "abc" is not a
     * number, the code stays -1.
     */
    private String checkMetaError(final String gameId, final String channelId, final String channelVer) {
        int errorCode = -1;
        if (StringUtil.isEmpty(gameId)) {
            errorCode = -10101;
        } else if (StringUtil.isEmpty(channelId)) {
            errorCode = -10102;
        } else if (StringUtil.isEmpty(channelVer)) {
            errorCode = -10103;
        }
        return ErrorTips.buildErrorMessage(errorCode);
    }

    /**
     * Returns false without writing anything if a required value is empty or gameId is not an
     * integer, so a failed call never stores part of the keys. For example "1001" is saved as the
     * int 1001, while "10.5" throws and returns false. buildSeq and channelBrand are passed
     * through unchecked.
     */
    private boolean saveConfig(final String gameId,
                               final String channelId,
                               final String channelVer,
                               final String buildSeq,
                               final String channelBrand) {
        if (StringUtil.isEmpty(gameId)
                || StringUtil.isEmpty(channelId)
                || StringUtil.isEmpty(channelVer)) {
            return false;
        }
        int gameIdInt = 0;
        try {
            gameIdInt = Integer.valueOf(gameId);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        PersistHelper.put("ft_game_id", gameIdInt);
        PersistHelper.put("ft_channel_id", channelId);
        PersistHelper.put("ft_channel_ver", channelVer);
        PersistHelper.put("ft_build_seq", buildSeq);
        PersistHelper.put("ft_channel_brand", channelBrand);
        return true;
    }

    @Override
    public void run() {
        ManifestInfo provider = ExtractManifestTask.metadataCreator.create();
        boolean saveResult = this.saveConfig(provider.getGameId(), provider.getChannelId(),
                provider.getChannelVer(), provider.getBuildSeq(), provider.getChannelBrand());
        if (callback != null) {
            if (saveResult) {
                callback.onSuccess("");
            } else {
                callback.onFailed(this.checkMetaError(provider.getGameId(),
                        provider.getChannelId(), provider.getChannelVer()));
            }
        }
    }

    public static class ManifestInfo {
        protected String channelId;
        protected String channelVer;
        protected String buildSeq;
        protected String gameId;
        protected String channelBrand;

        public ManifestInfo() {
            load();
        }

        /**
         * Fields for keys that are absent stay null. Any exception, for example from the lookup or
         * from decoding channelId, is printed and swallowed, so fields set before it keep their
         * values. If the decode throws, channelId keeps its raw trimmed form.
         */
        public void load() {
            try {
                PackageInfo appInfo = AppContextHelper.packageManager().getPackageInfo(
                        AppContextHelper.packageName(), PackageManager.GET_META_DATA);
                Bundle metaData = appInfo.applicationInfo.metaData;
                if (metaData.containsKey("cn.dallevan.gameId")) {
                    this.gameId = metaData.get("cn.dallevan.gameId").toString().trim();
                }
                if (metaData.containsKey("cn.dallevan.channelId")) {
                    this.channelId = metaData.get("cn.dallevan.channelId").toString().trim();
                }
                if (metaData.containsKey("cn.dallevan.channelVer")) {
                    this.channelVer = metaData.get("cn.dallevan.channelVer").toString().trim();
                }
                if (metaData.containsKey("cn.dallevan.channelBrand")) {
                    this.channelBrand = metaData.get("cn.dallevan.channelBrand").toString().trim();
                }
                if (metaData.containsKey("buildSeq")) {
                    this.buildSeq = metaData.get("buildSeq").toString().trim();
                }
                // 渠道号以十六进制编码存储，需还原
                this.channelId = new String(ByteUtil.reverseBit(StringUtil.fromHexString(this.channelId)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public String getGameId() {
            return gameId;
        }

        public String getChannelId() {
            return channelId;
        }

        public String getChannelVer() {
            return channelVer;
        }

        public String getBuildSeq() {
            return buildSeq;
        }

        public String getChannelBrand() {
            return channelBrand;
        }
    }

    public interface MetadataProviderCreator {
        ManifestInfo create();
    }
}
