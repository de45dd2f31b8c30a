package cn.dallevan.ftimpl.init.task;

import cn.dallevan.base.download.DownloadManager;
import cn.dallevan.base.task.Task;
import cn.dallevan.base.utils.Check;
import cn.dallevan.base.utils.pref.Prefs;

/**
 * @Description 缓存版本任务
 */

public class CacheVersionTask extends Task{

    public CacheVersionTask() {
        super(null);
    }

    @Override
    public void run() {
        try{
            DownloadManager.getInstance().
                    initDownloader(Prefs.OF_VER.get("cn.dallevan.pref.cver", ""));
        }
        catch(Exception e){
            e.printStackTrace();
        }
        if (callback!=null) {
            callback.onSuccess(null);
        }else{
            Check.d(false);
        }
    }
}
