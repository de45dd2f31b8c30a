/*
 * Lets a game run from a split package whose resources are only partly inside the APK assets.
 * vendorInit reads unisdk/ejoy_pack_config.json, strips asset prefixes from the configured
 * resource paths and passes them, with the AssetManager, to the native hook library. With the
 * running tool enabled, a native hook on AAssetManager_open reports each opened asset to
 * onAssetVisitCallback, a background handler thread sums visited sizes for a floating window, and
 * confirming submit writes a JSON log and raises an upload event. Otherwise, the
 * ASYNC_SET_RES_UPDATE_INFOS call installs a fopen hook and enables the missing-asset handler, so
 * onAssetNotExistsHandler waits for any pending download and returns a local path. vendorInit and
 * onCreate may arrive in either order; the tool is started from whichever comes second.
 */
package com.torbenix.unisdk.splitpkg;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import com.bytedance.android.bytehook.ByteHook;
import com.bytedance.shadowhook.ShadowHook;
import com.torbenix.ejoysdk.EjoyDownloadBatchSubmitManager;
import com.torbenix.ejoysdk.EjoyHttp;
import com.torbenix.ejoysdk.EjoyLoading;
import com.torbenix.ejoysdk.EjoySDK;
import com.torbenix.ejoysdk.LuaCall;
import com.torbenix.ejoysdk.utils.AsyncCallback;
import com.torbenix.ejoysdk.utils.FileUtil;
import com.torbenix.ejoysdk.utils.IOUtils;
import com.torbenix.ejoysdk.utils.JFUtil;
import com.torbenix.unisdk.umeng.base.JsonUtil;
import com.torbenix.ejoysdk.utils.LogUtil;
import com.torbenix.ejoysdk.utils.ResultInfo;
import com.torbenix.ejoysdk.utils.StringUtil;
import cn.dallevan.base.utils.UIHandler;
import com.torbenix.ejoysdk.utils.tasks.TaskPool;
import com.torbenix.unisdk.InitListener;
import com.torbenix.unisdk.SDKDelegate;
import com.torbenix.unisdk.SDKProxyBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VendorSDK extends SDKProxyBase implements View.OnClickListener, RunningToolConfirmDialog.OnConfirmListener {
    /**
     * Returned as the SDK name and also used as the source name when the upload event is sent
     * through the delegate.
     */
    private static final String vendor_name = "SPLITPKG";
    /**
     * 加载路径中需要去除的路径前缀
     */
    private static final String AssetFolderPrefixRegex = "^[/]?(assets)?[/]?";
    /**
     * Anchored at both ends, so it matches only strings that are nothing but an optional slash and
     * assets folder, such as "", "/", "assets" or "/assets/".
     */
    private static final String OnlyAssetFolderRegex = "^[/]?(assets)?[/]?$";
    /**
     * Built by checkGameAssetsTotalSize on a file-task thread and read by stopAndUploadLog; the
     * finished list is assigned in one step, so readers see either null or a complete list, never
     * a partial one.
     */
    private volatile ArrayList<String> mAllAssetFiles; 

    /**
     * Resource directories relative to the asset root, prefixes removed; handed to native code at
     * init and walked for the total-size scan.
     */
    private String[] mGameResDirs; 
    /**
     * Main package resource path from pkg_res_path, after prefix stripping; also removed from
     * visited paths to make the log entries relative.
     */
    private String mGameResRootPath;
    /**
     * Normalized game_res_path_list, or a single entry holding the root path when that list is
     * absent or empty; written to the log as is.
     */
    private JSONArray mGameResPathListConfig;

    /**
     * Keys read from the init JSON in vendorInit; only the so name is required, the two flags
     * default to false.
     */
    private static final String META_KEY_GAME_SO_NAME = "game_so_filename";
    private static final String META_KEY_ENABLE_RUNNING_TOOL = "enable_running_tool";
    private static final String META_KEY_DEBUGGABLE = "debuggable";

    private static final String ASYNC_SET_RES_UPDATE_INFOS = "ASYNC_SET_RES_UPDATE_INFOS";
    /**
     * Event name sent to the delegate after the visit log file is written; the caller reports back
     * through SYNC_ON_LOG_UPLOAD_RESULT.
     */
    private static final String EVT_ON_UPLOAD_LOG_FILE = "EVT_ON_UPLOAD_LOG_FILE";
    private static final String UPDATE_INFO_KEY_LIST = "list";

    /**
     * Keys of the log file: root path, normalized path list and fileList, whose items use the
     * short keys p (relative path) and t (ms since launch at first visit).
     */
    private static final String LOG_FILE_KEY_GAME_RES_PATH_LIST = "game_res_path_list";
    private static final String LOG_FILE_KEY_FILE_LIST = "fileList";
    private static final String LOG_FILE_KEY_ROOT_PATH = "pkg_res_path";
    private static final String LOG_FILE_ITEM_PATH = "p"; 
    private static final String LOG_FILE_ITEM_UPTIME = "t"; 

    private static final String SYNC_ENABLE_ASSET_MISSING_HOOK = "SYNC_ENABLE_ASSET_MISSING_HOOK";
    private static final String SYNC_DISABLE_ASSET_MISSING_HOOK = "SYNC_DISABLE_ASSET_MISSING_HOOK";
    /**
     * Sync call names handled by jsonSyncCall; any other name gets "{}" and no action.
     */
    private static final String SYNC_ON_LOG_UPLOAD_RESULT = "SYNC_ON_LOG_UPLOAD_RESULT";

   /**
    * Message codes handled by AssetHandler on the background thread; MSG_ON_UPDATE_RUNNING_TIME
    * re-posts itself every second until the upload completes.
    */
   private static final int MSG_ON_ASSET_VISITED = 1001;
   private static final int MSG_ON_ASSET_NOT_EXISTS = 1002;
   private static final int MSG_ON_STOP_COLLECT_ASSET_VISIT = 1003;
   private static final int MSG_ON_UPDATE_RUNNING_TIME = 1004;
    private static final int MSG_ON_SHOW_LOADING = 1005;
    private static final int MSG_ON_DISMISS_LOADING = 1006;
    /**
     * TAG
     */
    private static final String TAG = "SPLITPKG";
    /**
     * Compiled once per instance from OnlyAssetFolderRegex.
     */
    private Pattern OnlyAssetFolderPattern = Pattern.compile(OnlyAssetFolderRegex);
    /**
     * 游戏中的资源根目录
     */
    private Pattern GameRootAssetFolderPattern = Pattern.compile("^[/]?(assets/)?([\\w\u4e00-\u9fa5]+)[/]?.*");
    private String mGameSoName;//游戏SO名称
    /**
     * Receives the upload event from stopAndUploadLog; set at the start of vendorInit.
     */
    private SDKDelegate mDelegate;
    /**
     * Handler and its thread are created in vendorInit, so anything that posts to mAssetMsgHandler
     * needs vendorInit to have reached that point first.
     */
    private Handler mAssetMsgHandler;
    private HandlerThread mAssetHandlerThread;
    private static final Object mAssetHandlerLock = new Object();
    private AssetManager mAssets;

    /**
     * Created lazily by the first showRunningToolBar; checkRunningTool shows it before starting
     * the size scan and the timer, which both use it directly.
     */
    private RunningToolFloatWindow mToolWin;
    /**
     * Set when onCreate comes before vendorInit finishes; vendorInit then calls checkRunningTool
     * itself so the tool is not lost.
     */
    private boolean mIsOnCreateSkipCheckRunningTool = false;
    private boolean mEnableRunningTool = false;
    private boolean mDebuggable = false;
    /**
     * Asset path to ms since launch at its first visit; later visits of the same path are ignored,
     * so the first time is what the log keeps.
     */
    private Map<String, Long> mAssetsVisitMap = new ConcurrentHashMap<>();
    /**
     * Paths visited since the last size pass; a plain HashSet, so every access is guarded by
     * synchronizing on the set, and onCalculateVisitedSize drains it.
     */
    private Set<String> mAssetsTempCalculateSet = new HashSet<>();
    /**
     * Running total of visited asset bytes; only changed on the handler thread.
     */
    private long mAssetVisitSize = 0;
    /**
     * Set when the visit listener is registered; zero means the tool never started, in which case
     * the reported duration is 0.
     */
    private long mRunningBeginTime = 0;
    /**
     * Set on the UI thread after a successful upload; the handler checks it to stop the per-second
     * timer.
     */
    private boolean mUploadComplete = false;
    /**
     * Map from relative asset path to an object with a "dest" file path; null until update info
     * arrives, and every missing-asset lookup fails while it is null.
     */
    private JSONObject mDownloadingListInfo;//下载附件列表
    private String mGameSaveBaseDir;//游戏跟目录
    /**
     * Only read and written on the handler thread, so repeated show or dismiss messages do not
     * stack loading views.
     */
    private boolean mIsLoadingShowing = false;
    private boolean mHasInited = false;

    /**
     * White-list patterns from the pack config; matching files go into the log even if never
     * visited.
     */
    private JSONArray mPackConfigWhiteArr;

    /**
     * Native methods live in libejoysdk_splithook, loaded in vendorInit; calling one when the
     * library is not loaded throws UnsatisfiedLinkError.
     */
    public native int setHookInfo(String soName, String libName, String symbol);
    public native int setAssetResRootPaths(String[] assetPaths, AssetManager amgr);
    public native int setGameResBaseDir(String gameSaveBaseDir, String mGameSaveBaseDirRela, String gameResNewBaseDir);
    public native void setAssetNotExistsHandler(boolean enable);


    /**
     * Takes a path relative to the asset root, the same form as the entries built from
     * mGameResDirs.
     */
    public native long getAssetSize(String path);
    public native void registerAssetVisitListener();
    public native void unRegisterAssetVisitListener();

    @Override
    public String getSDKName() {
        return vendor_name;
    }

    @Override
    public String getSDKVersionName() {
        return "1.0.2";
    }

    @Override
    protected void vendorInit(Activity activity, JSONObject jsonObj, InitListener listener, SDKDelegate delegate) {
        // A load failure is only logged and init carries on to the config read.
        mDelegate = delegate;
        try {
            System.loadLibrary("ejoysdk_splithook");
        } catch (Throwable e) {
            LogUtil.e(TAG + "#vendorInit failed, load library failed");
            e.printStackTrace();
        }
        mAssets = getAppContext().getAssets();
        // A dedicated looper thread keeps size sums, the running timer and loading toggles off the
        // UI thread.
        mAssetHandlerThread = new HandlerThread(TAG);
        mAssetHandlerThread.start();
        mAssetMsgHandler = new AssetHandler(mAssetHandlerThread.getLooper());

        //如果true则运行资源检测工具
        mEnableRunningTool = jsonObj.optBoolean(META_KEY_ENABLE_RUNNING_TOOL, false);
        //是否是Debug版本
        mDebuggable = jsonObj.optBoolean(META_KEY_DEBUGGABLE, false);
        //游戏SO名称
        mGameSoName = jsonObj.optString(META_KEY_GAME_SO_NAME);
        LogUtil.d(TAG, "init enable_running_tool:" + mEnableRunningTool
                + ", game so name:" + mGameSoName);

        // Failing here returns before mHasInited is set, so a deferred onCreate never starts the
        // tool.
        if (TextUtils.isEmpty(mGameSoName)) {
            LogUtil.e(TAG, "vendor init failed, game so name is empty");
            onVendorInitFailed("splitpkg vendor init failed, game so name is empty");
            return;
        }
        // Must run before any hook so native code already knows the asset resource roots.
        Pair<Integer, String> initResult = initGameResRootPaths();
        if (initResult.first != 0) {
            LogUtil.e(TAG, "init failed, code:" + initResult.first + ", msg:" + initResult.second);
            onVendorInitFailed(initResult.second);
            return;
        }

        // Hook setup is done only in tool mode; in the other mode hooks wait for the update info
        // call.
        if (mEnableRunningTool) {
            initByteHook();
            //注册资源访问监听,将资源调用情况发送给Java层
            LogUtil.d(TAG, "running tool enabled, now register asset visit listener");
            // Hooks the game so's calls to AAssetManager_open in libandroid.so, which the native
            // listener reports to onAssetVisitCallback.
            setHookInfo(mGameSoName, "libandroid.so", "AAssetManager_open");
            registerAssetVisitListener();
            // Baseline for both the on-screen running seconds and the duration sent with the log.
            mRunningBeginTime = System.currentTimeMillis();
        } else {
            LogUtil.d(TAG, "running tool NOT enabled, now enable not exists hook mode");
        }
        // Set only after every init check passed, so onCreate can tell whether it must defer.
        mHasInited = true;
        if (mIsOnCreateSkipCheckRunningTool) {
            LogUtil.d(TAG, "running tool check is skipped in onCreate, so check it now");
            checkRunningTool();
        }

        onVendorInitSuccess();
    }

    /**
     * Called in tool mode from vendorInit and again from onReceiveResUpdateInfo; a non-zero status
     * is only logged and the caller still sets its hooks.
     */
    private void initByteHook() {
        LogUtil.d(TAG, "initByteHook begin, debuggable:" + mDebuggable);
        int status_code = ByteHook.init(new ByteHook.ConfigBuilder()
                .setMode(ByteHook.Mode.AUTOMATIC)
                .setDebug(mDebuggable)
                .setShadowhookMode(ShadowHook.Mode.UNIQUE)
                .setShadowhookDebug(mDebuggable)
                .build());
        if (status_code != 0) {
            LogUtil.e(TAG, "bytehook init FAILED, status_code: " + status_code);
        } else {
            LogUtil.d(TAG, "bytehook init succ");
        }
    }

    /**
     * Posting with zero delay to the decor view runs the UI work on the main thread after the
     * current pass; the window is shown first so mToolWin exists before the scan task and the
     * timer use it.
     */
    private void checkRunningTool() {
        if (mEnableRunningTool) {
            getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showRunningToolBar(getActivity());
                    checkGameAssetsTotalSize();
                    mAssetMsgHandler.sendEmptyMessageDelayed(MSG_ON_UPDATE_RUNNING_TIME, 1000);
                }
            }, 0);
        }
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        // Covers the case where the activity is created before vendorInit has finished.
        if (!mHasInited) {
            LogUtil.d(TAG, "onCreate received before onVenderInit, delay check running tool in init");
            mIsOnCreateSkipCheckRunningTool = true;
        } else  {
            LogUtil.d(TAG, "onCreate received after onVenderInit, now begin check running tool");
            checkRunningTool();
        }
    }

    private void showRunningToolBar(Activity activity) {
        LogUtil.d(TAG, "showRunningToolBar begin");
        // Reuses one window, so a repeat call only shows it again.
        if (null == mToolWin) {
            mToolWin = new RunningToolFloatWindow(activity);
            mToolWin.setOnSubmitClickListener(this);
        }
        mToolWin.show();
    }

    /**
     * Returns (0, null) on success, otherwise a code and message that vendorInit passes to
     * onVendorInitFailed; only IOException is caught here.
     */
    private Pair<Integer, String> initGameResRootPaths() {
        InputStream is = null;
        Pair<Integer, String> ret;
        try {
            mAssets = getAppContext().getAssets();
            is = mAssets.open("unisdk/ejoy_pack_config.json");
            // The buffer is sized by available() and filled by a single read call.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            String packConfigStr = new String(buffer, "UTF-8");
            JSONObject packJson = JsonUtil.toJSONObject(packConfigStr);
            JSONObject resJsonObj = packJson.optJSONObject("sub_pkg_pack_resource_list");
            // The prefix regex removes an optional leading slash and assets folder, so
            // "/assets/main" becomes "main" before the separators are trimmed.
            mGameResRootPath = JsonUtil.getString(resJsonObj, "pkg_res_path", "");
            //去除前缀
            mGameResRootPath = StringUtil.trimSeparator(StringUtil.trimSeparator(mGameResRootPath)
                    .replaceFirst(AssetFolderPrefixRegex, ""));
            //白名单
            mPackConfigWhiteArr = resJsonObj.optJSONArray("white_file_list");

            JSONArray gameResPathListArr = resJsonObj.optJSONArray("game_res_path_list");
            mGameResPathListConfig = new JSONArray();
            // A missing array counts as length 0, the same as an empty one.
            final int gameResPathListLength = null != gameResPathListArr ? gameResPathListArr.length() : 0;
            if (0 == gameResPathListLength) {
                LogUtil.d(TAG, "game_res_path_list is empty, add root path into game res path list");
                mGameResPathListConfig.put(mGameResRootPath);
            } else {
                //逐个去除前缀,只添加有效的路径
                for (int i = 0; i < gameResPathListLength; ++i) {
                    //例如assets/game1/game1.apk -> game1/game1.apk
                    String gameResPath = gameResPathListArr.optString(i);
                    // Empty entries are skipped; if all are empty the config stays empty and the
                    // check below fails init.
                    if (!TextUtils.isEmpty(gameResPath)) {
                        gameResPath = StringUtil.trimSeparator(gameResPath
                                .replaceFirst(AssetFolderPrefixRegex, ""));
                        mGameResPathListConfig.put(gameResPath);
                    }
                }
            }

            ArrayList<String> gameResPathArr = new ArrayList<>();

            // Copies the JSON array into a list only to get a String array for native code.
            for (int j = 0; j < mGameResPathListConfig.length(); j++) {
                gameResPathArr.add(j, mGameResPathListConfig.optString(j));
            }
            //最终的资源路径
            mGameResDirs = gameResPathArr.toArray(new String[gameResPathArr.size()]);

            // Only the first entry is checked for emptiness, which is enough when the list came
            // from the root path alone.
            if (mGameResDirs.length == 0 || TextUtils.isEmpty(mGameResDirs[0])) {
                ret = new Pair<>(7008028, "game pkg res dirs is empty");
            } else {
                // Gives native code the roots and the AssetManager used to resolve asset paths.
                setAssetResRootPaths(mGameResDirs, mAssets);
                ret = new Pair<>(0, null);
            }
        } catch (IOException e) {
            LogUtil.e("initGameResRootPaths, read unisdk/ejoy_pack_config.json failed"
                    + ", e:" + e.getMessage());
            ret = new Pair<>(7008028, "read unisdk/ejoy_pack_config.json failed");
        } finally {
            // Runs on both the success and failure paths, also when open itself failed and the
            // stream is null.
            IOUtils.closeQuietly(is);
        }
        return ret;
    }
    /**
     * Runs as a low-priority file task: lists each resource directory, skips entries flagged
     * is_dir, records each file as dir joined with its relative name, and sums their native sizes
     * for the window.
     */
    private void checkGameAssetsTotalSize() {
        TaskPool.postFileTaskLow(new Runnable() {
            @Override
            public void run() {
                int allRootPathListSize = null != mGameResDirs ? mGameResDirs.length : 0;
                if (allRootPathListSize > 0) {
                    long timer = System.currentTimeMillis();
                    ArrayList<String> allAssetFiles = new ArrayList<>();
                    long totalSize = 0;
                    for (String gameResPath : mGameResDirs) {
                        ArrayList<JSONObject> fileList = FileUtil.listAssetFiles(getAppContext(),
                                gameResPath, gameResPath, true);
                        for (JSONObject file : fileList) {
                            final boolean isDir = file.optBoolean("is_dir");
                            if (isDir) {
                                continue;
                            }

                            String fileName = file.optString("path");
                            // Joins the directory and the listed name, e.g. "game1" and "ui/a.png"
                            // give "game1/ui/a.png", the form getAssetSize and the white-list
                            // filter expect.
                            File tmpFile = new File(gameResPath, fileName);
                            final String filePath = tmpFile.getPath();

                            allAssetFiles.add(filePath);
                            totalSize += getAssetSize(tmpFile.getPath());
                        }
                    }
                    // Assigned only after the whole walk, so stopAndUploadLog sees either null or
                    // the full list.
                    mAllAssetFiles = allAssetFiles;
                    LogUtil.d(TAG, "total size calculate complete:" + totalSize
                            + ", cost:" + (System.currentTimeMillis() - timer) / 1000
                            + ", dirSize:" + mGameResDirs.length);
                    mToolWin.updateTotalSize(totalSize);
                } else {
                    // No directories means a total of 0 is shown.
                    mToolWin.updateTotalSize(0);
                }
            }
        });

    }

    //资源被访问时由native层回调
    public void onAssetVisitCallback(String assetPath) {
        if (mAssetsVisitMap.containsKey(assetPath)) {
            return;
        }
        long timeStamp = System.currentTimeMillis();
        long uptime = 0;
        // Uptime stays 0 when the launch time is not set, so such entries log t=0.
        if (EjoySDK.getInstance().launchTime > 0) {
            uptime = timeStamp - EjoySDK.getInstance().launchTime;
        }
        LogUtil.d(TAG, "onAssetVisitCallback, filename:" + assetPath
                + ", uptime sec:" + (uptime / 1000));
        synchronized (mAssetsVisitMap) {
            mAssetsVisitMap.put(assetPath, uptime);
        }
        synchronized (mAssetsTempCalculateSet) {
            mAssetsTempCalculateSet.add(assetPath);
        }
        // Removing before sending coalesces a burst of visits into one pending size pass; the
        // paths wait in the temp set, so none are lost.
        mAssetMsgHandler.removeMessages(MSG_ON_ASSET_VISITED);
        mAssetMsgHandler.sendEmptyMessage(MSG_ON_ASSET_VISITED);

    }

    /** 停止工具并且上传日志 */
    private void stopAndUploadLog() {
        // Unregistering first stops new visits from landing in the map while it is being written
        // out.
        unRegisterAssetVisitListener();

        // The loading view shown here is dismissed when SYNC_ON_LOG_UPLOAD_RESULT arrives.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject option = new JSONObject();
                try {
                    option.put("option",new JSONObject());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("MainNativeFragment","show loading");
                EjoyLoading.show(option);
            }
        });
        // Log layout: pkg_res_path, game_res_path_list, and fileList holding p and t items.
        JSONObject gameResRootPathLogList = new JSONObject();
        //只写入一个主包名
        JsonUtil.putString(gameResRootPathLogList, LOG_FILE_KEY_ROOT_PATH, mGameResRootPath);
        JsonUtil.pubObject(gameResRootPathLogList, LOG_FILE_KEY_GAME_RES_PATH_LIST, mGameResPathListConfig);


        JSONArray gameResVisitFileListData = new JSONArray();
        synchronized (mAssetsVisitMap) {
            Iterator<String> visitAssetFileItr = mAssetsVisitMap.keySet().iterator();
            while (visitAssetFileItr.hasNext()) {
                String gameResVisitAbsFilePath = visitAssetFileItr.next();
                long uptime = mAssetsVisitMap.get(gameResVisitAbsFilePath);

                JSONObject gameResVisitPathInfo = new JSONObject();
                // replaceFirst removes the first match of the root path, e.g. root "main" turns
                // "main/ui/a.png" into "/ui/a.png", then the separator is trimmed.
                String gameResVisitAbsFilePathRela = StringUtil.trimSeparator(gameResVisitAbsFilePath.replaceFirst(mGameResRootPath, ""));
                JsonUtil.putString(gameResVisitPathInfo, LOG_FILE_ITEM_PATH, gameResVisitAbsFilePathRela);
                JsonUtil.putLong(gameResVisitPathInfo, LOG_FILE_ITEM_UPTIME, uptime);
                gameResVisitFileListData.put(gameResVisitPathInfo);
            }
        }
        int packConfigWhiteArrLength = mPackConfigWhiteArr != null ? mPackConfigWhiteArr.length() : 0;
        int allAssetFileSize = mAllAssetFiles != null ? mAllAssetFiles.size() : 0;

        // The white list is applied only once the size scan has filled mAllAssetFiles.
        if(packConfigWhiteArrLength > 0 && allAssetFileSize > 0){

            // Matching files that were visited are already in the list; the rest are added with
            // t=0.
            Set<String> filterFiles = GlobMatcher.filterWhiteFiles(mAllAssetFiles,mPackConfigWhiteArr,mGameResRootPath);//过滤白名单
            for(String file:filterFiles){
                //noinspection StatementWithEmptyBody
                if(mAssetsVisitMap.containsKey(file)) {//访问过的文件已经写入文件列表了
                }else{
                    JSONObject gameResVisitPathInfo = new JSONObject();
                    String gameResVisitAbsFilePathRela = StringUtil.trimSeparator(file.replaceFirst(mGameResRootPath, ""));
                    JsonUtil.putString(gameResVisitPathInfo, LOG_FILE_ITEM_PATH, gameResVisitAbsFilePathRela);
                    JsonUtil.putLong(gameResVisitPathInfo, LOG_FILE_ITEM_UPTIME, 0);
                    gameResVisitFileListData.put(gameResVisitPathInfo);
                }
            }

        }
        JsonUtil.pubObject(gameResRootPathLogList, LOG_FILE_KEY_FILE_LIST, gameResVisitFileListData);
        // Names use epoch seconds, so two logs written in the same second share one name and the
        // later write replaces the earlier.
        String logFileName = "log_" + (System.currentTimeMillis() / 1000) + ".json";
        File logFile = new File(getAppContext().getFilesDir(), "splitpkg/" + logFileName);
        // Creates files/splitpkg on first use.
        if (!logFile.getParentFile().exists()) {
            logFile.getParentFile().mkdirs();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(logFile);
            fos.write(gameResRootPathLogList.toString().getBytes());
        } catch (Throwable e) {
            LogUtil.e(TAG, "stopAndUploadLog failed:" + e.getMessage());
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(fos);
        }
        // Event data carries the absolute log path and the run duration in ms.
        JSONObject subData = new JSONObject();
        JsonUtil.putString(subData, "log_path", logFile.getAbsolutePath());
        long duration = 0;
        if (mRunningBeginTime > 0) {
            duration = System.currentTimeMillis() - mRunningBeginTime;
        }
        JsonUtil.putLong(subData, "duration", duration);
        LogUtil.d(TAG, "stopAndUploadLog begin, log_path:" + logFile.getAbsolutePath()
                + ", duration:" + duration);
        mDelegate.onEvent(vendor_name, EVT_ON_UPLOAD_LOG_FILE, subData.toString(), null);
    }


    //资源缺失
    public String onAssetNotExistsHandler(String assetPath) {
        String filePath = syncDownloadMissingFile(assetPath);
        LogUtil.d(TAG, "onAssetNotExistsHandler, filename:" + assetPath
                + ", tmpPath:" + filePath);
        return filePath;
    }



    /**
     * Empty or unparseable input yields an empty object, so switch cases read the opt defaults
     * (false, 0, "").
     */
    private static JSONObject toJson(String jsonStr) {
        JSONObject jsonObj = new JSONObject();
        if (TextUtils.isEmpty(jsonStr)) {
            return jsonObj;
        }

        try {
            jsonObj = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }


    @Override
    public String jsonSyncCall(String func, String jsonStr, byte[]  bytes) {
        LogUtil.i(TAG, "jsonSyncCall: " + func + " ,json: " + jsonStr);
        JSONObject jsonObj = toJson(jsonStr);
        String result = "{}";
        switch (func) {
            case SYNC_DISABLE_ASSET_MISSING_HOOK: {
                LogUtil.d(TAG, "SYNC_DISABLE_ASSET_MISSING_HOOK begin");
                setAssetNotExistsHandler(false);
                break;
            }
            case SYNC_ON_LOG_UPLOAD_RESULT: {
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        EjoyLoading.dismiss();
                    }
                });
                // A missing "succ" counts as failure, shown with code 0 and an empty message.
                boolean success = jsonObj.optBoolean("succ");
                if (success) {
                    LogUtil.d(TAG, "upload log file succ");
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), "日志上传成功", Toast.LENGTH_LONG).show();
                            mToolWin.hide();
                            // Stops the running timer on its next tick.
                            mUploadComplete = true;
                        }
                    });
                } else {
                    final int code = jsonObj.optInt("code");
                    final String msg = jsonObj.optString("msg");
                    LogUtil.e(TAG, "upload log file failed, code:" + code + ", msg:" + msg);
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), "日志上传失败：" + code + ", " + msg, Toast.LENGTH_LONG).show();
                        }
                    });

                }
                break;
            }
        }
        return result;
    }


    /**
     * The update info arrives either inline under "data" or in a file named by "file". The file is
     * deleted once read. If it cannot be read, or the JSON does not parse, the callback gets
     * ret=false; once the hooks are set it gets ret=true.
     */
    public void onReceiveResUpdateInfo(JSONObject jsonObj, int callbackId) {
        // Boxed value put into each reply as "ret".
        Boolean succ = false;
        JSONObject dataJson = jsonObj.optJSONObject("data");
        if (null == dataJson) {
            String filePath = jsonObj.optString("file");
            ResultInfo rs = FileUtil.readFileContent(filePath);
            if (!rs.isSucc()) {
                LogUtil.e(TAG, "onReceiveResUpdateInfo failed, content is empty:" + filePath);
                JSONObject replyJson = new JSONObject();
                JsonUtil.pubObject(replyJson, "ret", succ);
                JsonUtil.putInt(replyJson, "code", rs.code);
                JsonUtil.putString(replyJson, "msg", rs.msg);
                LuaCall.onAsyncCallResponse(callbackId, replyJson, null);

                return;
            }

            // 读取完成后，删除文件
            FileUtil.removeFile(new File(filePath));

            dataJson = JsonUtil.toJSONObject((String) rs.extObj);
        }

        // Reached with null only when file content failed to parse.
        if (null == dataJson) {
            LogUtil.e(TAG, "onReceiveResUpdateInfo failed, list is empty");
            JSONObject replyJson = new JSONObject();
            JsonUtil.pubObject(replyJson, "ret", succ);
            JsonUtil.putInt(replyJson, "code", 7016008);
            JsonUtil.pubObject(replyJson, "msg", "list is empty");
            LuaCall.onAsyncCallResponse(callbackId, replyJson, null);
            return;
        }

        // A null list is only logged; hooks are still set and later lookups then fail with
        // "downloading list not set".
        mDownloadingListInfo = dataJson.optJSONObject(UPDATE_INFO_KEY_LIST);
        mGameSaveBaseDir = dataJson.optString("game_save_base_dir");
        String gameSaveBaseDirRela = dataJson.optString("game_save_base_dir_rela");
        if (null == mDownloadingListInfo) {
            LogUtil.e(TAG, "onReceiveResUpdateInfo failed, list is null");
        } else {
            LogUtil.d(TAG, "onReceiveResUpdateInfo, mGameSaveBaseDir:" + mGameSaveBaseDir);
        }
        // Order: hook library init, the fopen hook spec, the base directories, and only then the
        // missing-asset handler is switched on.
        initByteHook();
        setHookInfo(mGameSoName,"libc.so", "fopen");
        LogUtil.d(TAG, "setGameResBaseDir mGameSaveBaseDir:" + mGameSaveBaseDir + ", gameSaveBaseDirRela:"+gameSaveBaseDirRela+"， mGameResRootPath："+mGameResRootPath);
        setGameResBaseDir(mGameSaveBaseDir,gameSaveBaseDirRela,mGameResRootPath);
        setAssetNotExistsHandler(true);
        succ = true;
        JSONObject replyJson = new JSONObject();
        JsonUtil.pubObject(replyJson, "ret", succ);
        LuaCall.onAsyncCallResponse(callbackId, replyJson, null);
    }

    @Override
    public void jsonAsyncCall(String func,int callbackId, String jsonStr, byte[] bytes) {
        LogUtil.d(TAG, "jsonAsyncCall received:" + func);
        LogUtil.i(TAG, "jsonAsyncCall: " + func + " ,json: " + jsonStr);

        JSONObject jsonObj = toJson(jsonStr);
        // Unknown names are ignored and their callback is never answered.
        switch (func) {
            case ASYNC_SET_RES_UPDATE_INFOS: {
                onReceiveResUpdateInfo(jsonObj, callbackId);
                break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        // The window relayouts only if it was created.
        super.onConfigurationChanged(activity, newConfig);
        LogUtil.d(TAG, "onConfigurationChanged received");
        if (null != mToolWin) {
            mToolWin.refreshLayout(activity);
        }
    }

    /**
     * Snapshots and clears the pending set under its lock, then sizes the snapshot outside it so
     * callbacks can keep adding; e.g. new visits of 10 and 20 bytes raise the shown total by 30.
     */
    private void onCalculateVisitedSize() {
        String[] files;
        synchronized (mAssetsTempCalculateSet) {
            files = new String[mAssetsTempCalculateSet.size()];
            files = mAssetsTempCalculateSet.toArray(files);
            mAssetsTempCalculateSet.clear();
        }
        long totalSize = 0;
        for (String file : files) {
            totalSize += getAssetSize(file);
        }
        mAssetVisitSize += totalSize;
        if (null != mToolWin) {
            mToolWin.updateRunningSize(mAssetVisitSize);
        }
    }

    /**
     * Runs on mAssetHandlerThread, so the size sums, timer and loading flag are changed only on
     * that thread.
     */
    private class AssetHandler extends Handler {
        public AssetHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ON_ASSET_VISITED: {
                    onCalculateVisitedSize();
                    break;
                }
                case MSG_ON_UPDATE_RUNNING_TIME: {
                    // Seconds since mRunningBeginTime, truncated; the window reads its start from
                    // there.
                    int runningSec = (int) ((System.currentTimeMillis() - mRunningBeginTime) / 1000);
                    mToolWin.updateRunningTimeSec(runningSec);
                    if (!mUploadComplete) {
                        // Re-posts itself every second until the upload succeeds.
                        sendEmptyMessageDelayed(MSG_ON_UPDATE_RUNNING_TIME, 1000);
                    }
                    break;
                }
                case MSG_ON_SHOW_LOADING: {
                    LogUtil.d(TAG, "loading is showing");
                    // Shows loading only when not already shown; UI work goes through UIHandler.
                    if (!mIsLoadingShowing) {
                        mIsLoadingShowing = true;
                        UIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject option = new JSONObject();
                                JsonUtil.pubObject(option, "option", new JSONObject());
                                EjoyLoading.show(option);
                            }
                        });
                    }
                    break;
                }
                case MSG_ON_DISMISS_LOADING: {
                    LogUtil.d(TAG, "loading is hiding");
                    // Dismisses only when a show is recorded, so a stray dismiss does nothing.
                    if (mIsLoadingShowing) {
                        mIsLoadingShowing = false;
                        UIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                EjoyLoading.dismiss();
                            }
                        });
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the submit button reacts; it opens a confirm dialog and the upload starts only on
        // the positive button.
        if (R.id.ej_submit_btn == id) {
            LogUtil.d(TAG, "submit btn onclicked");
            mToolWin.showConfirmSubmitDialog(getActivity(), this);
        }
    }

    @Override
    public void onConfirmDialogPositiveButtonClicked() {
        LogUtil.d(TAG, "onConfirmDialogPositiveButtonClicked now submit log");
        stopAndUploadLog();
    }

    @Override
    public void onConfirmDialogNegativeButtonClicked() {
        LogUtil.d(TAG, "onConfirmDialogNegativeButtonClicked now skip confirm");
    }


    @Override
    public void onConfirmDialogCancelled() {
        LogUtil.d(TAG, "onConfrimDialogCancelled");
    }

    /**
     * A result is successful when localFilePath is non-empty and failed when code is non-zero; the
     * wait loop in syncDownloadMissingFile stops on either.
     */
    private static class MissingFileResult {
        String localFilePath;
        int code;
        String msg;

        public MissingFileResult() {

        }
        public MissingFileResult(String localFilePath) {
            this.localFilePath = localFilePath;
        }

        public MissingFileResult(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        /**
         * Copies fields so the one final instance captured by the callbacks can carry the result
         * back to the waiting thread.
         */
        public void setWithResult(MissingFileResult res) {
            this.localFilePath = res.localFilePath;
            this.code = res.code;
            this.msg = res.msg;

        }
    }

    /**
     * Reports one analytics event per lookup, success with the path or failure with code and
     * message; any exception is logged so reporting never breaks the lookup.
     */
    private void commitEvent(String pathKey, MissingFileResult fileRet) {
        LogUtil.d(TAG, "commitEvent received:" + pathKey
                + ", " + fileRet.code + ", msg:" + fileRet.msg
                + ", lp:" + fileRet.localFilePath);
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("type", pathKey);
            String action = "splitpkg_missing_succ";
            if (!TextUtils.isEmpty(fileRet.localFilePath)) {
                LogUtil.d(TAG, "syncDownloadMissingFile pathKey:"+pathKey+", succ:"+fileRet.localFilePath);
                map.put("p1", fileRet.localFilePath);
                map.put("result", true);
            } else {
                LogUtil.w(TAG, "syncDownloadMissingFile pathKey:"+pathKey+", failed:"+fileRet.code+", msg:"+fileRet.msg);
                map.put("result", false);
                map.put("code", fileRet.code);
                map.put("msg", fileRet.msg);
                action = "splitpkg_missing_failed";
            }
            LogUtil.i(TAG, "上报经分事件 action="+action);
            map.put("priorityEnum", "2");
            JFUtil.commitEvent(action, map);
        } catch (Throwable e) {
            LogUtil.e(TAG, "jfUploadEvent e="+e.getMessage());
        }
    }

    /**
     * Looks up the path in the download list and checks its "dest" file: an existing file gives
     * its absolute path, a missing file code 7031010, and no entry or no list code 7016008.
     */
    private MissingFileResult checkLocalFileExists(String pathKey) {

        MissingFileResult missingFileResult;
        final String destPath = JsonUtil.getString(null != mDownloadingListInfo
                ? mDownloadingListInfo.optJSONObject(pathKey) : null, "dest", null);
        if (!TextUtils.isEmpty(destPath)) {
            File destFile = new File(destPath);
            if (destFile.exists()) {
                missingFileResult = new MissingFileResult(destFile.getAbsolutePath());
            } else {
                LogUtil.e(TAG, "checkLocalFileExists failed, file not exists:" + destPath);
                String msg = "dest file not exists:" + destFile.getAbsolutePath();
                missingFileResult = new MissingFileResult(7031010, msg);
            }
        } else {
            LogUtil.e(TAG, "checkLocalFileExists failed, dest parameter is invalid:" + pathKey);
            missingFileResult = new MissingFileResult(7016008, "dest parameter not exists");
        }
        return missingFileResult;
    }

    /**
     * Returns at once when the dest file exists; otherwise, if a known download task is queued or
     * running, listens for its end and blocks until a result is set; otherwise checks once more
     * and returns.
     */
    private String syncDownloadMissingFile(String assetPath) {
        if (TextUtils.isEmpty(assetPath)) {
            LogUtil.e(TAG, "syncDownloadMissingFile failed, asset path is empty");
            return null;
        }

        // The key form used by both the download list and the task lookup.
        final String pathKey = StringUtil.trimSeparator(assetPath);
        final Object waitObject = new Object();
        boolean hasTask = false;
        final MissingFileResult fileRet = new MissingFileResult();
        // Callbacks may run on another thread; each fills fileRet before notifying, so the woken
        // waiter sees a result.
        AsyncCallback callback = new AsyncCallback() {
            @Override
            public void onSuccess(Object obj) {
                MissingFileResult resultInfo = checkLocalFileExists(pathKey);
                fileRet.setWithResult(resultInfo);
                if (TextUtils.isEmpty(resultInfo.localFilePath)) {
                    LogUtil.e(TAG, "syncDownloadMissingFile complete failed callback check failed"
                            + ", code:" + resultInfo.code + ", msg:" + resultInfo.msg);

                } else {
                    LogUtil.d(TAG, "syncDownloadMissingFile complete succ, pathKey:"+pathKey
                         + ", dest:" + resultInfo.localFilePath);
                }

                synchronized (waitObject) {
                    waitObject.notifyAll();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.e(TAG, "syncDownloadMissingFile complete fail callback, code:"+code+", msg:"+msg);
                fileRet.setWithResult(new MissingFileResult(code, msg));
                synchronized (waitObject) {
                    waitObject.notifyAll();
                }
            }
        };

        // Fast path: a file already on disk needs no task or wait.
        MissingFileResult resultInfo = checkLocalFileExists(pathKey);
        if (!TextUtils.isEmpty(resultInfo.localFilePath)) {
            fileRet.setWithResult(resultInfo);
            LogUtil.d(TAG, "syncDownloadMissingFile pathKey:" + pathKey + ", has local path");
            commitEvent(pathKey, fileRet);
            return fileRet.localFilePath;
        }

        String taskId = EjoyDownloadBatchSubmitManager.getInstance().getDownloadingTaskIdByPath(pathKey);
        if (!TextUtils.isEmpty(taskId)) {
            //检测是否在下载队列中，如果在，则提升优先级
            boolean isInQueue = EjoyHttp.isDownloadTaskInQueue(taskId);
            LogUtil.d(TAG, "syncDownloadMissingFile is download, check in queue or downloading:"
                    + taskId + ", key:" + pathKey + ", inQueue:" + isInQueue);

            hasTask = true;
            // A queued task also has its priority raised so the blocked lookup waits less.
            if (isInQueue) {
                //在下载队列中，提升优先级,并注册监听
                EjoyHttp.registerTaskCompleteListener(taskId, callback);
                EjoyHttp.updateTaskPriority(taskId);//提升优先级
            } else if (EjoyHttp.isDownloadTaskDownloading(taskId)) {
                //已经在下载中，注册监听
                EjoyHttp.registerTaskCompleteListener(taskId, callback);

            } else {
                // A task that is neither queued nor downloading may have ended, so it is treated
                // as no task and the local file is checked again.
                hasTask = false;
            }
        }
        if (!hasTask) {
            //没有任务,判断是否有可以下载的仓库
            if (null != mDownloadingListInfo) {
                //有可下载仓库检测本地文件是否存在
                MissingFileResult checkResult = checkLocalFileExists(pathKey);
                fileRet.setWithResult(checkResult);
            } else {
                LogUtil.e(TAG, "downloading info not set");
                fileRet.setWithResult(new MissingFileResult(7016008, "downloading list not set"));
            }
        } else {
            //有任务，waitobject等待,显示loading
            mAssetMsgHandler.removeMessages(MSG_ON_DISMISS_LOADING);
            // The dismiss after the wait is delayed by 500 ms and removed by the next wait, so
            // back-to-back missing files keep one loading view instead of flickering.
            mAssetMsgHandler.sendEmptyMessage(MSG_ON_SHOW_LOADING);
            try {
                synchronized (waitObject) {
                    // The task may have ended before this wait: wait only while no result is in.
                    while (TextUtils.isEmpty(fileRet.localFilePath) && fileRet.code == 0) {
                        waitObject.wait();
                    }
                }
            } catch (InterruptedException e) {
                // After an interrupt the method returns whatever result fileRet holds, possibly
                // none.
                e.printStackTrace();
            }
            //隐藏loading
            mAssetMsgHandler.sendEmptyMessageDelayed(MSG_ON_DISMISS_LOADING, 500);
        }
        // Reports the outcome of both the no-task path and the waiting path.
        commitEvent(pathKey, fileRet);
        return fileRet.localFilePath;
    }
}
