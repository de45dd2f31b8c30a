package cn.dallevan.ftimpl.init.checkupdate;

import cn.dallevan.base.file.FilePath;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.persist.PersistHelper;
import cn.dallevan.downloadlib.parameter.ChunkInfo;
import cn.dallevan.downloadlib.parameter.DownloadConfig;
import cn.dallevan.downloadlib.parameter.ITaskStateEvent;

import java.io.File;

/**
 * @Description 服务端返回的更新信息
 */

public class GameUpdateParams {
    @SerializedName("isNeedUpdate") @Expose
    public int needUpdate;          // 0 无需更新 1 需要更新
    @SerializedName("updateType") @Expose
    public int updateType;          // 0 强制更新 1 可选更新
    @SerializedName("updateUrl") @Expose
    public String updateUrl;        // 更新地址
    @SerializedName("msg") @Expose
    public String msg;            // 描述信息
    @SerializedName("bigFileSize") @Expose
    public long bigFileSize;           // 文件大小
    @SerializedName("urlOpenType") @Expose
    public String urlOpenType;      // 下载链接类型
    @SerializedName("headMd5") @Expose
    public String headMd5;          // md5
    @SerializedName("tailCrc") @Expose
    public String tailCrc;          // crc
    @SerializedName("httpsUpdateUrl") @Expose
    public String httpsUpdateUrl;   // https更新包下载地址
    private FilePath downloadPath; // 保存的文件路径

    /**
     * 构建下载任务的配置
     * @param listener 下载任务监听器
     */
    public DownloadConfig buildDownloadTask(ITaskStateEvent listener) {
        int game_id = (Integer) PersistHelper.get("ft_game_id");
        String channel_id = (String) PersistHelper.get("ft_channel_id");

        FilePath filePath = new FilePath(AppContextHelper.appContext().getFilesDir().getAbsolutePath())
                .append("dallevan")
                .append("download")
                .append(String.valueOf(game_id))
                .append(channel_id);
        DownloadConfig downloadConfig = new DownloadConfig();
        downloadConfig.url = updateUrl;
        downloadConfig.savePath = filePath.toString() + File.separator;
        downloadConfig.fileName = "update.apk";
        setDownloadPath(filePath.append(downloadConfig.fileName));
        downloadConfig.stateListener = listener;
        if (!StringUtil.isEmpty(headMd5) && !StringUtil.isEmpty(tailCrc) && !StringUtil.isEmpty(httpsUpdateUrl) && bigFileSize > 0) {
            ChunkInfo chunkInfo = new ChunkInfo();
            chunkInfo.md5 = headMd5;
            chunkInfo.index = 10;
            chunkInfo.etag = tailCrc;
            chunkInfo.offset = bigFileSize;

            try {
                int packageId = PersistHelper.get("ft_game_id", 0);
                if (packageId > 0) {
                    chunkInfo.length = packageId;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            chunkInfo.threadId = 0;
            downloadConfig.chunkInfo = chunkInfo;
            LogHelper.d(
                    "GameUpdateParams",
                    "防劫持：\n" +
                            "hashSize:" + chunkInfo.index + "\n" +
                            "headMd5:" + chunkInfo.md5 + "\n" +
                            "tailCrc:" + chunkInfo.etag + "\n" +
                            "packageId:" + chunkInfo.length + "\n" +
                            "fileSize:" + chunkInfo.offset + "\n" +
                            "contentType:" + chunkInfo.threadId + "\n");
        }

        return downloadConfig;
    }

    public void setDownloadPath(FilePath downloadPath) {
        this.downloadPath = downloadPath;
    }

    /**
     * 需要下载平更新信息吗?
     */
    public boolean isNeedUpdate() {
        return needUpdate == 1;
    }

    public FilePath getDownloadPath() {
        return downloadPath;
    }

    /**
     * 是需要更新
     * @return true 需要更新
     */
    public boolean isUpdateRequired() {
        return needUpdate == 1;   // 需要更新
    }

    /**
     * 是强制更新吗?
     * @return true 强制更新
     */
    public boolean isForceUpdate() {
        return updateType == 0;
    }

    /**
     * 获取下载路径
     */
    public String getUpdateUrl() {
        return updateUrl;
    }

    /**
     * 获取更新类型
     */
    public int getUpdateType() {
        return updateType;
    }

    /**
     * 获取文件尺寸
     */
    public long getFileSize() {
        return bigFileSize;
    }

    /**
     * 获取更新详情
     */
    public String getDesc() {
        return msg;
    }

    /**
     * 获取https 的下载路径
     */
    public String getHttpsUpdateUrl() { return httpsUpdateUrl; }

    /**
     * 获取检查的 md5
     */
    public String getHeadMd5() { return headMd5; }

    public String getTailCrc() { return tailCrc; }

    public String getUrlOpenType() { return urlOpenType; }

    @Override
    public String toString() {
        return "GameUpdateParams{" +
                "mNeedUpdate=" + needUpdate + "\n" +
                ", mUpdateType=" + updateType + "\n" +
                ", mURL='" + updateUrl + "\n" +
                ", mDesc='" + msg + '\'' +
                ", mFileSize=" + bigFileSize + "\n" +
                ", urlOpenType='" + urlOpenType + "\n" +
                ", headMd5='" + headMd5 + "\n" +
                ", tailCrc='" + tailCrc + "\n" +
                ", httpsUpdateUrl='" + httpsUpdateUrl + "\n" +
                ", downloadFilePath='" + downloadPath + "\n" +
                '}';
    }
}
