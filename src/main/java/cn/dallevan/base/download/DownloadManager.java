/*
 * Wraps the shared download SDK manager behind a lazily created singleton. initDownloader sets up
 * the SDK, createDownload makes a task and returns its id, and the start, stop, release, reset and
 * stat methods each act on that id through the SDK. Every SDK call returns an int code, and 10000
 * is treated as success. Other codes are logged, and where a method returns a boolean, they become
 * false. reportTaskStat also records a success or failure business stat.
 */
package cn.dallevan.base.download;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.downloadlib.DownloadSdk;
import cn.dallevan.downloadlib.IUCDownloadManager;
import cn.dallevan.downloadlib.parameter.ByteCount;
import cn.dallevan.downloadlib.parameter.Constant;
import cn.dallevan.downloadlib.parameter.DownloadConfig;
import cn.dallevan.downloadlib.parameter.DownloadInfo;
import cn.dallevan.downloadlib.parameter.InitConfig;

import java.util.HashMap;

/**
 * Description 下载管理模块
 */

public class DownloadManager {

    /**
     * Created on the first call to the synchronized getInstance, so concurrent first callers still
     * get the same object.
     */
    private static DownloadManager instance = null;

    private String tag = this.getClass().getSimpleName();

    private DownloadManager() {
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public long createDownload(DownloadConfig taskParam, String fileUrl) {
        LogHelper.d(tag, "taskParam:"+taskParam.toString());
        // createTask returns its status code and writes the new task id into this holder, which is
        // read back afterwards.
        ByteCount downloadTaskId = new ByteCount();

        int result = DownloadSdk.getDownloadManager().createTask(taskParam, downloadTaskId);
        // The HTTPS resource is attached only for a non-empty fileUrl. It is attached only when
        // createTask succeeds.
        if(result == 10000 && !StringUtil.isEmpty(fileUrl)) {
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.url = fileUrl;
            downloadInfo.resourceType = Constant.ResourceType.RES_TYPE_HTTPS;
            DownloadSdk.getDownloadManager().addServerResource(downloadTaskId.getCount(), downloadInfo);
        }

        LogHelper.d(tag, "downloadTaskId:"+downloadTaskId.getCount());
        if (result != 10000) {
            LogHelper.d(tag, "createTask is error:" + result);
        }
        // The id is returned whatever the result code is, and a failed createTask is only logged.
        return downloadTaskId.getCount();
    }

    /**
     * Builds an InitConfig from fixed app fields and initializes the SDK with the application
     * context. A result other than 10000 is only logged, and nothing is returned to the caller.
     */
    public void initDownloader(String yourConfig) {
        LogHelper.d("NGDownloadManager is init");
        IUCDownloadManager uc = DownloadSdk.getDownloadManager();
        InitConfig config = new InitConfig();
        config.appKey   = "YOUR_APP_KEY";
        config.appName   = "dallevan";
        config.appVersion   =  "5.0.10-SNAPSHOT";
        config.channel = "0";
        int result = uc.init(AppContextHelper.appContext(), config);
        if (result != 10000) {
            LogHelper.d(tag, "init is error:" + result);
        }
    }


    /**
     * Returns true only when startTask reports 10000. On 10006 the task is stopped and the start
     * is tried once more; every other code returns false.
     */
    public boolean startDownload(long taskId) {
        int result = DownloadSdk.getDownloadManager().startTask(taskId);
        if (result != 10000) {
            LogHelper.d(tag, "startTask is error:" + result);
            // Example: the first start returns 10006, so the task is stopped, and a second start
            // that returns 10000 makes the method return true. The result of stopDownload is
            // ignored.
            if (result == 10006) {
                stopDownload(taskId);
                result = DownloadSdk.getDownloadManager().startTask(taskId); //重试
                if (result != 10000) {
                    LogHelper.d(tag, "startTask is error:" + result);
                    return false;
                }
                LogHelper.d(tag, "getTaskId:" + taskId);
                return true;
            }
            return false;
        }
        LogHelper.d(tag, "getTaskId:" + taskId);
        return true;
    }

    public boolean stopDownload(long taskId) {
        LogHelper.d(tag, "downloadTask is stop:" + taskId);
        int result = DownloadSdk.getDownloadManager().stopTask(taskId);
        if (result != 10000) {
            LogHelper.d(tag, "stop is error:" + result);
            LogHelper.d(tag, "【downloadTask】\n" + taskId);
            return false;
        }
        return true;
    }

    public boolean releaseDownload(long taskId) {
        LogHelper.d(tag, "downloadTask is release:" + taskId);
        int result = DownloadSdk.getDownloadManager().releaseTask(taskId);
        if (result != 10000) {
            LogHelper.d(tag, "release is error:" + result);
            LogHelper.d(tag, "【downloadTask】\n" + taskId);
            return false;
        }
        return true;
    }

    /**
     * Calls resetTask and, like the other task methods, logs the code and returns false for
     * anything other than 10000.
     */
    public boolean resetDownload(long taskId) {
        LogHelper.d(tag, "downloadTask is release:" + taskId);
        int result = DownloadSdk.getDownloadManager().resetTask(taskId);
        if (result != 10000) {
            LogHelper.d(tag, "release is error:" + result);
            LogHelper.d(tag, "【downloadTask】\n" + taskId);
            return false;
        }
        return true;
    }

    public boolean reportTaskStat (long taskId) {
        LogHelper.d(tag, "getTaskStat" + taskId);
        // The SDK fills this raw HashMap. Its contents are logged before the status is checked
        // and, on success, attached whole as extra fields on the stat.
        HashMap result = new HashMap();
        int status = DownloadSdk.getDownloadManager().getTaskStat(taskId, result);
        LogHelper.d( tag, "下载组件统计：" + result.toString());
        if (status != 10000) {
            LogHelper.d(tag, "getTaskStat is error:" + status);
            LogHelper.d(tag, "【downloadTask】\n" + taskId);
            // On failure, only the status code is recorded, as an errorCode extra on a failed
            // stat.
            LogHelper.stat(BizStat.DOWNLOAD_SUCCESS_NG_EXT).fail().ext("errorCode", "" + status).done();
            return false;
        }
        LogHelper.stat(BizStat.DOWNLOAD_SUCCESS_NG_EXT).succ().ext(result).done();
        return true;
    }

}
