package cn.dallevan.ftimpl.init.task;

import android.graphics.BitmapFactory;

import cn.dallevan.base.file.AssetStreamable;
import cn.dallevan.base.file.FileStreamable;
import cn.dallevan.base.image.BitmapHolder;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.stat.init.InitStats;
import cn.dallevan.base.stream.InputStreamable;
import cn.dallevan.base.stream.StreamUtil;
import cn.dallevan.base.task.Task;
import cn.dallevan.base.taskpool.FileTaskPool;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.ftimpl.init.key.SecurityKeyLoader;
import cn.dallevan.ftimpl.paths.CachePaths;

import java.io.InputStream;

/**
 * @Description 背景和RSA key
 */

public class BackgroundImageTask extends Task {
    private static String LOG_PREFIX = "extraRSA#";
    InputStreamable source;

    public BackgroundImageTask() {
        this(null);
    }

    public BackgroundImageTask(Callback callback) {
        super(callback);
    }

    private Boolean loadFromStreamable(InputStreamable streamable) {
        Boolean result = Boolean.FALSE;
        if(streamable == null)
            return result;

        try {

            InputStream is = streamable.toInputStream();
            result = parseStream(is);
            StreamUtil.close(is);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void notifyResult(Boolean ok) {
        Callback callback = getCallback();
        if(callback == null)
            return;
        if(ok != null) {
            callback.onSuccess(ok);
        } else {
            callback.onFailed(ok);
        }
    }

    // 图片数据按行解析: 第一行为key对, 第二、三行为十六进制key
    private Boolean parseStream(InputStream is) {
        try {
            byte[] contents = decodeImage(is);
            String str = new String(contents);
            String[] lines = str.split("\n");
            SecurityKeyLoader keyLoader = new SecurityKeyLoader();
            keyLoader.installWithKeys(lines[0], StringUtil.fromHexString(lines[1]), StringUtil.fromHexString(lines[2]));
            return Boolean.TRUE;
        } catch (Exception e) {
            InitStats.addReason(LOG_PREFIX + "parseStream Excep:" + e.getMessage());
            e.printStackTrace();
        }
        return Boolean.FALSE;
    }

    protected byte[] decodeImage(InputStream is) throws Exception {
        return BitmapHolder.fromBitmap(BitmapFactory.decodeStream(is)).toBytes();
    }

    protected void loadBackground() {
        Boolean ret;

        // 1. load from sdcard
        ret = loadFromStreamable(new FileStreamable(CachePaths.EXTERNAL_BG_FILE));
        if(ret == Boolean.TRUE) {
            LogHelper.d(LOG_PREFIX, "read bg from sdcard succ，use sdcard bg");
            notifyResult(ret);
            return ;
        }

        LogHelper.w(LOG_PREFIX, "read bg from sdcard failed, now use asset bg");

        // 2. load from asset
        ret = loadFromStreamable(new AssetStreamable(AppContextHelper.appContext(), CachePaths.BG_IMAGE_FILE));
        notifyResult(ret);
        LogHelper.d(LOG_PREFIX, "read bg from asset ret:"+ret);
    }

    @Override
    public void run() {
        FileTaskPool.execute(new Runnable() {

            @Override
            public void run() {
                loadBackground();
            }
        });
    }
}
