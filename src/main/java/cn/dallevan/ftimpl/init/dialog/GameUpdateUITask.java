/*
 * Runs the in-game update flow as a chain of modal dialogs. deliver reads the update parameters
 * and registers a download task, then either offers an already complete package for install or
 * shows the update prompt. The prompt leads to the downloading dialog, and from there to the error
 * dialog or the install dialog. Download progress and outcome arrive through taskStateListener,
 * whose callbacks post UI changes through UIHandler and swap the dialogs held in shared fields.
 * The back key on each dialog goes through BackKeyListener, which stops the download and asks for
 * confirmation. The result goes to deliverCallback: onFailed when there are no parameters, no
 * update, or the user declines; onSuccess only from the error dialog's enter-game button in
 * non-forced mode.
 */
package cn.dallevan.ftimpl.init.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dallevan.app.FileProvider;
import cn.dallevan.base.download.DownloadManager;
import cn.dallevan.base.file.FilePath;
import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.task.ActivityWindowTask;
import cn.dallevan.base.task.Task;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.AppUtil;
import cn.dallevan.base.utils.DeviceUtil;
import cn.dallevan.base.utils.FileUtil;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.UIHandler;
import cn.dallevan.downloadlib.DownloadSdk;
import cn.dallevan.downloadlib.parameter.DownloadConfig;
import cn.dallevan.downloadlib.parameter.ITaskStateEvent;
import cn.dallevan.downloadlib.parameter.TaskInfo;
import cn.dallevan.export.PermissionCheckResult;
import cn.dallevan.ftimpl.exit.GameExitHelper;
import cn.dallevan.ftimpl.init.checkupdate.GameUpdateParams;
import cn.dallevan.ftimpl.init.checkupdate.GameUpdateParamsProvider;
import cn.dallevan.permission.PermissionUtils;
import cn.dallevan.stat.aclog.AcLogManager;

import java.io.File;

/**
 * 游戏更新弹窗任务：提示更新、下载、安装
 */

public class GameUpdateUITask extends ActivityWindowTask {
    /**
     * Log tag used by the LogHelper.d and LogHelper.w calls in this class.
     */
    private static final String TAG = "GameUpdateUITask";

    /**
     * Set by deliver from the provider and read by nearly every builder and listener, so any path
     * other than deliver assumes deliver has already stored a non-null value.
     */
    private GameUpdateParams updateParams;

    /**
     * Queried once on each deliver call; the constructor only stores it.
     */
    private GameUpdateParamsProvider paramsProvider = null;

    /**
     * Callback passed to deliver; every later exit path (decline, failure, enter game) reports
     * through this field rather than through the constructor argument.
     */
    private Task.Callback deliverCallback = null;

    //查找到新版本弹窗
    private Dialog foundDialog = null;

    //新版本正在下载的弹窗
    private Button pauseButton;
    /**
     * The pause and resume buttons are swapped by showResumeButton and onPrepare. Each
     * buildDownloadingDialog call reassigns both, so they always point at the most recently built
     * downloading dialog.
     */
    private Button resumeButton;
    /**
     * Stays null until a downloading dialog is built, which is why the progress callbacks
     * null-check it before use.
     */
    private ProgressBar progressBar = null;
    private TextView progressText;

    //下载中弹窗
    private Dialog downloadingDialog = null;

    //下载失败弹窗
    private Dialog errorDialog = null;

    //下载成功弹窗
    private Dialog successDialog = null;

    /**
     * Id returned by DownloadManager.createDownload in deliver and replaced in onComplete when the
     * file is missing. Pause, resume, the back-key stop, the stat report and release all act on
     * whichever id is current.
     */
    private long taskId;
    /**
     * Extra key attached to the quit-related stat events; its value is one of the stage strings
     * below, identifying which dialog the back key was pressed on.
     */
    private static final String STAGE_KEY = "stage";
    //stage
    private static final String stageFound = "1"; //升级弹窗
    /**
     * Stage strings are only reported in stats; they do not change which listeners BackKeyListener
     * runs.
     */
    private static final String stageDownloading = "2"; //下载中弹窗
    private static final String stageDownloaded = "3"; //安装弹窗
    private static final String stageError = "4"; //错误弹窗

    /**
     * Only stores the provider; update parameters are fetched later in deliver, so each delivery
     * sees the provider's current values.
     */
    public GameUpdateUITask(Activity activity, GameUpdateParamsProvider paramsProvider, Task.Callback<Void> callback) {
        super(activity, callback);
        this.paramsProvider = paramsProvider;
    }

    @Override
    protected void deliver(Task.Callback callback) {
        // Stored first because the null-params branch right below already reports through the
        // field.
        this.deliverCallback = callback;
        updateParams = paramsProvider.getUpdateParams();

        // 拿不到配置, 直接 callback -> failed
        if (updateParams == null) {
            deliverCallback.onFailed(null);
            return;
        }
        // The download config is built with taskStateListener attached before the update check,
        // but it is registered with DownloadManager only when an update is needed.
        DownloadConfig task = updateParams.buildDownloadTask(taskStateListener);
        // A local File view of the download path, used only for the existence and size checks
        // below.
        File apkFile = new File(updateParams.getDownloadPath().toString());
        LogHelper.d(TAG, "mUpdateParams:" + updateParams.toString());

        // On the first launch after a fresh install or an overwrite, a package left at the
        // download path is deleted. The checks below then find no file and go through the prompt
        // for a fresh download instead of offering the old package.
        if (AppUtil.isFirstStartNewInstall() || AppUtil.isFirstStartAfterOverWrite()) {
            LogHelper.d(TAG, "首次启动或覆盖安装");
            if (apkFile.exists() && apkFile.isFile()) {
                LogHelper.d(TAG, "删除已安装游戏更新包");
                FileUtil.deleteIfExist(apkFile.getAbsolutePath());
            }
        }
        //记录更新时间
        AppUtil.saveUpLastTime();

        //更新类型的确认
        if (updateParams.isNeedUpdate() && !StringUtil.isEmpty(updateParams.getUpdateUrl())) {
            // The update-type stat encodes the mode: success for a forced update, failure for an
            // optional one.
            if (updateParams.isForceUpdate()) {
                LogHelper.statSucc(BizStat.DOWNLOAD_PAGE_UPDATE_TYPE);
            } else {
                LogHelper.statFail(BizStat.DOWNLOAD_PAGE_UPDATE_TYPE);
            }
            // Registers the download but does not start it; it starts only through resumeDownload
            // once the user confirms in a dialog.
            taskId = DownloadManager.getInstance().createDownload(task, updateParams.getHttpsUpdateUrl());


            // The package counts as complete only when its length equals getFileSize exactly. For
            // example, an expected size of 50,000,000 bytes with a 50,000,000-byte file goes
            // straight to the install dialog. A 20,000,000-byte file fails the check and falls
            // through to the update prompt.
            LogHelper.d(TAG, "apkFile.length():" + apkFile.length());
            //apk包是否存在
            if (apkFile.exists() && apkFile.isFile() && apkFile.length() == updateParams.getFileSize()) {
                //弹出安装界面
                LogHelper.d(TAG, "提示安装界面");
                LogHelper.statSucc(BizStat.DOWNLOAD_PAGE_PACKAGE_JUDGE);
                // The install dialog is shown directly and the update prompt is skipped.
                // deliverCallback is not called on this path.
                Dialog dialog = buildDownloadedDialog(updateParams.getDownloadPath());
                // null only when an exception is thrown before the Dialog object is created; later
                // failures inside the builder still return the partly built dialog.
                if (dialog == null) {
                    LogHelper.statFail(BizStat.DOWNLOAD_PAGE_PACKAGE_JUDGE);
                } else {
                    dialog.show();
                    LogHelper.statSucc(BizStat.DOWNLOAD_SUCCESS_SHOW);
                }
            } else {
                // The package-judge stat records a failure whenever the file is absent or its size
                // differs. The next stat separates a non-empty partial file from a fresh download.
                LogHelper.statFail(BizStat.DOWNLOAD_PAGE_PACKAGE_JUDGE);
                //apk包不存在则重新下载
                if (apkFile.exists() && apkFile.isFile() && apkFile.length() > 0) {
                    LogHelper.d(TAG, "断点续传");
                    LogHelper.statSucc(BizStat.DOWNLOADING_IS_CONTINUE_DOWNLOAD);
                } else {
                    LogHelper.d(TAG, "初次下载");
                    LogHelper.statFail(BizStat.DOWNLOADING_IS_CONTINUE_DOWNLOAD);
                }
                // Both the partial-file and fresh-download cases go through the same prompt; the
                // branch above only affects logging and stats.
                showUpdateDialog();
            }
        } else {
            // No update flag or an empty update URL ends the task the same way as missing
            // parameters.
            deliverCallback.onFailed(null);
        }
    }

    //新版本提示弹窗===============================================================================================
    private void showUpdateDialog() {
        // A new dialog is built on every call, so returning from the back-key confirmation gets a
        // fresh prompt; BackKeyListener has already dismissed the old one.
        foundDialog = buildFoundDialog(isForceUpdate());
        if (foundDialog == null) {
            LogHelper.statFail(BizStat.DOWNLOAD_PAGE_UPDATE_SHOW);
            // If the prompt cannot be built, the task ends with onFailed rather than staying open
            // without UI.
            deliverCallback.onFailed(null);
        } else {
            LogHelper.statSucc(BizStat.DOWNLOAD_PAGE_UPDATE_SHOW);
            foundDialog.show();
        }
    }

    /**
     * Builds the update prompt. Returns null only if resource lookup fails before the Dialog is
     * created; an exception after that returns the dialog as built so far.
     */
    private Dialog buildFoundDialog(final boolean forceUpdate) {

        final Activity activity = getActivity();
        LayoutInflater inflater = LayoutInflater.from(activity);

        Dialog dialog = null;
        try {
            // Resources are looked up by name through RHelper; any exception here is caught at the
            // end of the method.
            int layoutId = RHelper.getLayout("flysdk_update_found");
            int themeId = RHelper.getStyle("fly_sdk_dialog_theme");

            dialog = new Dialog(activity, themeId);
            // With both set to false, the dialog can only be left through its buttons or the key
            // listener installed below.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            FrameLayout ret = (FrameLayout) inflater.inflate(layoutId, null);
            dialog.setContentView(ret);
            //立即更新 或者 立即下载 按钮
            Button updateBtn = (Button) ret.findViewById(RHelper.getId("flysdk_update_dialog_ok_btn"));
            updateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogHelper.statSucc(BizStat.DOWNLOAD_PAGE_RIGHTNOW_CLICK);
                    // An empty open type, "0", or any unknown value all fall through to the in-app
                    // download. Only "1" opens a browser chooser and returns, leaving the prompt
                    // open and starting no download.
                    if (StringUtil.isEmpty(updateParams.getUrlOpenType())) {
                        logDownload("\u672a\u4e0b\u53d1\u5f3a\u66f4\u65b9\u5f0f,\u666e\u901a\u5f3a\u66f4");
                    } else if ("0".equals(updateParams.getUrlOpenType())) {
                        logDownload("\u76f4\u63a5\u4e0b\u8f7d");
                    } else if ("1".equals(updateParams.getUrlOpenType())) {
                        LogHelper.statSucc(BizStat.DOWNLOAD_PAGE_OTHER_WEB_CLICK);
                        logDownload("\u62c9\u8d77\u5916\u90e8\u6d4f\u89c8\u5668");
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        // The browser gets getUpdateUrl, while the in-app download uses
                        // getHttpsUpdateUrl.
                        Uri content_url = Uri.parse(updateParams.getUpdateUrl());
                        intent.setData(content_url);
                        activity.startActivity(Intent.createChooser(intent, "\u8bf7\u9009\u62e9\u6d4f\u89c8\u5668"));
                        return;
                    } else {
                        logDownload("\u672a\u77e5\u60c5\u51b5");
                    }
                    // onCancel dismisses the prompt before the downloading dialog replaces it.
                    onCancel();

                    downloadingDialog = buildDownloadingDialog();
                    if (downloadingDialog != null) {
                        LogHelper.statSucc(BizStat.DOWNLOADING_SHOW_PROGRESS);
                        downloadingDialog.show();
                        // The download starts after the dialog is built, so the progress fields
                        // already point at this dialog's views when the first callbacks arrive.
                        resumeDownload();
                    }
                }
            });
            //更新内容
            TextView msg = (TextView) ret.findViewById(RHelper.getId("flysdk_update_msg"));
            msg.setText(updateParams.getDesc());
            //立即更新：具有立即更新和以后再说两个按钮   强更：只剩下立即更新/立即下载一个按钮
            //“以后再说”按钮,强更时隐藏
            Button laterBtn = (Button) ret.findViewById(RHelper.getId("flysdk_update_dialog_cancel_btn"));
            // In forced mode the later button is hidden, leaving only the update button and the
            // back key.
            if (forceUpdate) {
                laterBtn.setVisibility(View.GONE);
            } else {
                laterBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogHelper.statSucc(BizStat.DOWNLOAD_PAGE_LATER_CLICK);
                        // The decline is reported before the prompt is dismissed.
                        deliverCallback.onFailed(null);
                        onCancel();
                    }
                });
            }

            // The key listener is attached only in forced mode. In optional mode
            // setCancelable(false) means the back key has no effect on this prompt.
            if (isForceUpdate()) {
                // Confirming reopens a new prompt through showUpdateDialog; cancelling exits the
                // game.
                BackKeyListener backKeyListener = new BackKeyListener(stageFound, createShowUpdateListener(stageFound), createExitListener(stageFound));
                backKeyListener.setKeys("flysdk_download_cancel_dialog_msg_exit_confirm", "flysdk_download_cancel_dialog_back_str",
                        "flysdk_download_cancel_dialog_exit_game_str");
                dialog.setOnKeyListener(backKeyListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dialog;
    }

    /**
     * Confirm action for the prompt stage: logs "continue" with the stage and shows a freshly
     * built prompt.
     */
    private View.OnClickListener createShowUpdateListener(final String stage) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHelper.stat(BizStat.DOWNLOAD_QUIT_CONTINUE_CLICK).succ().ext(STAGE_KEY, stage).done();
                showUpdateDialog();
            }
        };
    }

    /**
     * Cancel action for non-forced stages: logs the confirmed quit with the stage and ends the
     * task through onFailed.
     */
    private View.OnClickListener createFailListener(final String stage) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHelper.stat(BizStat.DOWNLOAD_QUIT_CONFIRM_CLICK).succ().ext(STAGE_KEY, stage).done();
                deliverCallback.onFailed(null);
            }
        };
    }

    //新版本正在下载弹窗＝============================================================================
    private Dialog buildDownloadingDialog() {
        // Builds the downloading dialog. Unlike the other builders, it returns null on any
        // exception, and callers then skip showing it.
        Activity activity = getActivity();
        LayoutInflater inflater = LayoutInflater.from(activity);

        Dialog dialog = null;
        try {
            int layoutId = RHelper.getLayout("flysdk_update_downloading");
            int themeId = RHelper.getStyle("fly_sdk_dialog_theme");

            dialog = new Dialog(activity, themeId);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            FrameLayout ret = (FrameLayout) inflater.inflate(layoutId, null);
            dialog.setContentView(ret);
            //暂停按钮
            pauseButton = (Button) ret.findViewById(RHelper.getId("flysdk_downloading_dialog_ok_btn"));
            pauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogHelper.statSucc(BizStat.DOWNLOADING_PAUSE_CLICK);
                    // Only stops the task; the switch to the resume button happens when the
                    // downloader calls onPause.
                    DownloadManager.getInstance().stopDownload(taskId);
                }
            });

            //继续按钮，点击之后继续下载

            resumeButton = (Button) ret.findViewById(RHelper.getId("flysdk_downloading_dialog_resume_btn"));
            resumeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogHelper.statSucc(BizStat.DOWNLOADING_CONTINUE_CLICK);
                    // Goes through resumeDownload, so a failed start immediately shows the resume
                    // button again.
                    resumeDownload();
                }
            });

            //下载流程中进行状态展示
            progressText = (TextView) ret.findViewById(RHelper.getId("flysdk_downloading_msg"));
            //下载进度条
            progressBar = (ProgressBar) ret.findViewById(RHelper.getId("flysdk_downloading_progress_bar"));
            // Reset on every rebuild; the next progress callback restores the real percentage.
            progressBar.setProgress(0);

            // Confirming rebuilds this dialog and restarts the download that BackKeyListener
            // stopped. Cancelling exits the game when forced, or reports onFailed otherwise.
            BackKeyListener backListener = new BackKeyListener(stageDownloading, createShowDownloadingListener(stageDownloading),
                    isForceUpdate() ? createExitListener(stageDownloading) : createFailListener(stageDownloading));
            backListener.setKeys("flysdk_download_cancel_dialog_msg_downloading", "flysdk_download_cancel_dialog_ok_btn_str",
                    "flysdk_download_cancel_dialog_cancel_btn_str");
            dialog.setOnKeyListener(backListener);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return dialog;
    }

    /**
     * Confirm action for the downloading stage. resumeDownload is called even when the dialog
     * fails to build, so the download restarts without visible progress in that case.
     */
    private View.OnClickListener createShowDownloadingListener(final String stage) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHelper.stat(BizStat.DOWNLOAD_QUIT_CONTINUE_CLICK).succ().ext(STAGE_KEY, stage).done();
                Dialog dialog = downloadingDialog = buildDownloadingDialog();
                if (dialog == null) {
                    LogHelper.statFail(BizStat.DOWNLOADING_SHOW_PROGRESS);
                } else {
                    LogHelper.statSucc(BizStat.DOWNLOADING_SHOW_PROGRESS);
                    dialog.show();
                }
                resumeDownload();
            }
        };
    }

    //下载完成弹窗===================================================================================
    private Dialog buildDownloadedDialog(final FilePath apkFile) {
        // Builds the install dialog for the given package path. Returns null only when resource
        // lookup fails before the Dialog is created.
        Activity activity = getActivity();
        LayoutInflater inflater = LayoutInflater.from(activity);

        Dialog dialog = null;
        try {
            int layoutId = RHelper.getLayout("flysdk_update_downloaded");
            int themeId = RHelper.getStyle("fly_sdk_dialog_theme");

            dialog = new Dialog(activity, themeId);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            FrameLayout ret = (FrameLayout) inflater.inflate(layoutId, null);
            dialog.setContentView(ret);
            //立即安装按钮
            Button downloadBtn = (Button) ret.findViewById(RHelper.getId("flysdk_downloaded_dialog_ok_btn"));
            downloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogHelper.statSucc(BizStat.DOWNLOAD_SUCCESS_INSTALL_CLICK);
                    // Each click runs installApk again, so the user can retry after leaving the
                    // system installer.
                    installApk(apkFile.toString());
                }
            });

            // Confirming shows a newly built install dialog. The cancel action and the cancel
            // label both switch on force mode.
            BackKeyListener backKeyListener = new BackKeyListener(stageDownloaded, createResumeClickListener(apkFile, stageDownloaded),
                    updateParams.isForceUpdate() ? createExitListener(stageDownloaded) : createFailListener(stageDownloaded));
            backKeyListener.setKeys("flysdk_download_cancel_dialog_msg_downloaded_str",
                    "flysdk_download_cancel_dialog_back_str",
                    updateParams.isForceUpdate() ? "flysdk_download_cancel_dialog_exit_game_str" : "flysdk_download_cancel_dialog_cancel_btn_str");
            dialog.setOnKeyListener(backKeyListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dialog;
    }

    /**
     * Confirm action for the installed stage: rebuilds and shows the install dialog for the same
     * path. It does not set successDialog.
     */
    private View.OnClickListener createResumeClickListener(final FilePath apkFile, final String stage) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHelper.stat(BizStat.DOWNLOAD_QUIT_CONTINUE_CLICK).succ().ext(STAGE_KEY, stage).done();
                Dialog dialog = buildDownloadedDialog(apkFile);
                if (dialog != null) {
                    dialog.show();
                }
            }
        };
    }

    //下载失败弹窗===================================================================================
    private Dialog buildErrorDialog() {
        // Builds the download failure dialog. Returns null only when resource lookup fails before
        // the Dialog is created.
        Activity activity = getActivity();
        LayoutInflater inflater = LayoutInflater.from(activity);

        Dialog dialog = null;
        try {
            int layoutId = RHelper.getLayout("flysdk_download_error");
            int themeId = RHelper.getStyle("fly_sdk_dialog_theme");

            dialog = new Dialog(activity, themeId);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            FrameLayout ret = (FrameLayout) inflater.inflate(layoutId, null);
            dialog.setContentView(ret);
            //重试按钮
            Button retryBtn = (Button) ret.findViewById(RHelper.getId("flysdk_download_error_dialog_ok_btn"));
            retryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogHelper.statSucc(BizStat.DOWNLOAD_FAIL_RETRY_CLICK);
                    // Dismisses through the field, which relies on callers storing the returned
                    // dialog in errorDialog before showing it; each caller in this class does so.
                    errorDialog.dismiss();
                    // The retry restarts with the current taskId. After onComplete finds the file
                    // missing, that id is the newly registered task.
                    downloadingDialog = buildDownloadingDialog();
                    if (downloadingDialog != null) {
                        downloadingDialog.show();
                        resumeDownload();
                    }
                }
            });

            //强更: 退出游戏
            //非强更：进入游戏
            Button cancelBtn = (Button) ret.findViewById(RHelper.getId("flysdk_download_error_dialog_cancel_btn"));
            View.OnClickListener listener;
            // In non-forced mode the cancel button is relabelled and lets the player continue into
            // the game.
            if (!isForceUpdate()) {
                cancelBtn.setText(activity.getString(RHelper.getString("flysdk_download_error_dialog_enter_game_btn_str")));
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogHelper.statSucc(BizStat.DOWNLOAD_FAIL_ENTER_GAME_CLICK);
                        //进入游戏并关闭当前弹窗
                        deliverCallback.onSuccess(null);
                        errorDialog.dismiss();
                    }
                };
            } else {
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The finally block ensures exitGame runs even if the stat call throws.
                        try {
                            LogHelper.statSucc(BizStat.DOWNLOAD_FAIL_EXIT_GAME_CLICK);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            GameExitHelper.exitGame();
                        }
                    }
                };
            }
            cancelBtn.setOnClickListener(listener);

            // Confirming rebuilds and shows the error dialog; cancelling exits when forced, or
            // reports onFailed otherwise.
            BackKeyListener backKeyListener = new BackKeyListener(stageError, createShowErrorListener(stageError),
                    isForceUpdate() ? createExitListener(stageError) : createFailListener(stageError));
            backKeyListener.setKeys("flysdk_download_cancel_dialog_msg_exit_confirm", "flysdk_download_cancel_dialog_back_str",
                    isForceUpdate() ? "flysdk_download_cancel_dialog_exit_game_str" : "flysdk_download_cancel_dialog_cancel_btn_str");
            dialog.setOnKeyListener(backKeyListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dialog;
    }

    /**
     * Confirm action for the error stage: rebuilds the error dialog, stores it in errorDialog so
     * its buttons can dismiss it, and shows it.
     */
    private View.OnClickListener createShowErrorListener(final String stage) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHelper.stat(BizStat.DOWNLOAD_QUIT_CONTINUE_CLICK).succ().ext(STAGE_KEY, stage).done();
                errorDialog = buildErrorDialog();
                if (errorDialog != null) {
                    LogHelper.statSucc(BizStat.DOWNLOAD_FAIL_SHOW);
                    errorDialog.show();
                }
            }
        };
    }

    /**
     * Cancel action for forced stages: logs the confirmed quit with the stage, then exits the
     * game.
     */
    private View.OnClickListener createExitListener(final String stage) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHelper.stat(BizStat.DOWNLOAD_QUIT_CONFIRM_CLICK).succ().ext(STAGE_KEY, stage).done();
                GameExitHelper.exitGame();
            }
        };
    }

    /**
     * Back-key handler shared by all four stages. It holds the stage label for stats, the continue
     * and cancel actions, and three string resource names for the confirmation dialog.
     */
    private class BackKeyListener implements DialogInterface.OnKeyListener {
        private View.OnClickListener confirmListener;
        private View.OnClickListener cancelListener;
        private String messageKey;
        private String backKey;
        private String exitKey;
        private String stage;

        public BackKeyListener(String stage, View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
            this.stage = stage;
            this.confirmListener = confirmListener;
            this.cancelListener = cancelListener;
        }

        /**
         * Every creation site calls this right after the constructor. The names are passed
         * unchanged to the DownloadCancelDialog setters on each back press.
         */
        public void setKeys(String messageKey, String backKey, String exitKey) {
            this.messageKey = messageKey;
            this.backKey = backKey;
            this.exitKey = exitKey;
        }

        @Override
        public boolean onKey(DialogInterface dialogInterface, int keycode, KeyEvent keyEvent) {
            // Only ACTION_DOWN is handled, so one press opens one confirmation. The matching
            // ACTION_UP returns false.
            if (keycode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                // The download is stopped on every back press, at any stage. Only the downloading
                // stage's continue action restarts it.
                DownloadManager.getInstance().stopDownload(taskId);
                Dialog dialog = new DownloadCancelDialog(getActivity())
                        .setOnContinueClickListener(confirmListener)
                        .setOnCancelClickListener(cancelListener)
                        .setMessage(messageKey)
                        .setContinueText(backKey)
                        .setCancelText(exitKey)
                        .getDialog();
                // The current dialog is dismissed only when a confirmation dialog is available;
                // otherwise the key is consumed and the current dialog stays.
                if (dialog != null) {
                    dialogInterface.dismiss();
                    LogHelper.stat(BizStat.DOWNLOAD_QUIT_SHOW).succ().ext(STAGE_KEY, stage).done();
                    dialog.show();
                }
                // Consumes the key, so the dialog itself never handles back.
                return true;
            }
            return false;
        }
    }

    /**
     * Reads the current parameters; it is valid only after deliver has stored non-null params.
     */
    private boolean isForceUpdate() {
        return updateParams.isForceUpdate();
    }

    /*下载apk，安装apk相关部分===========================================================================*/
    private ITaskStateEvent taskStateListener = new ITaskStateEvent() {
        // Download callbacks shared by every task this class creates. Both progress callbacks
        // compute a percentage and post the view updates through UIHandler rather than touching
        // views directly.
        @Override
        public void onReceiveFileLength(long downloadedBytes, long fileLength) {
            // A zero length is skipped to avoid dividing by zero.
            if (fileLength == 0) {
                return;
            }
            LogHelper.d(TAG, "【onReceiveFileLength】\n" + "downloadedBytes:" + downloadedBytes + "\nfileLength:" + fileLength);
            // The multiplication is done in long before the int cast, so large byte counts do not
            // overflow. For example, 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000
            // = 25.
            final int progress = (int) ((downloadedBytes * 100L) / fileLength);
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (progressBar != null) {
                        progressBar.setProgress(progress);
                    }
                    if (progressText != null) {
                        try {
                            // The label is reloaded on each update; an exception is printed and
                            // the text stays as it was.
                            String downloadingDes = AppContextHelper.resources().getString(RHelper.getString("flysdk_downloading_dialog_msg_str"));
                            progressText.setText(downloadingDes + "(" + progress + "%)");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        }

        @Override
        public void onProgressUpdate(long downloadedBytes, long fileLength, long speed) {
            if (fileLength == 0) {
                return;
            }
            // Same percentage formula as onReceiveFileLength; speed is not used.
            final int progress = (int) ((downloadedBytes * 100L) / fileLength);
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (progressBar != null) {
                        progressBar.setProgress(progress);
                    }
                    if (progressText != null) {
                        try {
                            String downloadingDes = AppContextHelper.resources().getString(RHelper.getString("flysdk_downloading_dialog_msg_str"));
                            progressText.setText(downloadingDes + "(" + progress + "%)");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        @Override
        public void onRetry(int errorCode, int httpCode) {
            // Only logs; the dialogs are not changed.
            LogHelper.d(TAG, "【onRetry】\n" + "times:" + errorCode + "\n" + "seconds:" + httpCode);
        }


        @Override
        public void onComplete(long downloadedBytes, long fileLength, final long time) {
            LogHelper.d(TAG, "【onComplete】");
            LogHelper.statSucc(BizStat.DOWNLOAD_SUCCESS_COMPLETE);
            // The package path is read from the current parameters when the download finishes.
            final FilePath apkFile = updateParams.getDownloadPath();

            // The task is reported and released here, whether or not the file is found.
            DownloadManager.getInstance().reportTaskStat(taskId);
            DownloadManager.getInstance().releaseDownload(taskId);
            //文件存在
            if (new File(apkFile.toString()).exists()) {
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        downloadingDialog.dismiss();
                        successDialog = buildDownloadedDialog(apkFile);

                        if (successDialog != null) {
                            LogHelper.statSucc(BizStat.DOWNLOAD_SUCCESS_SHOW);
                            successDialog.show();
                        } else {
                            LogHelper.statFail(BizStat.DOWNLOAD_SUCCESS_SHOW);
                        }
                        // Logs are flushed before the installer is launched below.
                        AcLogManager.flushNow();
                        AcLogManager.setState(1);
                        //运行安装apk
                        installApk(apkFile.toString());
                    }
                });
            } else {
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 文件不存在，重新创建下载任务
                        taskId = DownloadManager.getInstance().createDownload(updateParams.buildDownloadTask(taskStateListener), updateParams.getHttpsUpdateUrl());

                        downloadingDialog.dismiss();
                        errorDialog = buildErrorDialog();
                        if (errorDialog != null) {
                            LogHelper.statSucc(BizStat.DOWNLOAD_FAIL_SHOW);
                            errorDialog.show();
                        } else {
                            LogHelper.statFail(BizStat.DOWNLOAD_FAIL_SHOW);
                        }
                        AcLogManager.flushNow();
                    }
                });

            }

        }

        @Override
        public void onError(long result, Throwable ex, int errorCode) {
            LogHelper.d(TAG, "【onError】\n" + "httpCode:" + errorCode + "\n" + "errmessage:" + ex.getMessage());
            TaskInfo taskInfo = new TaskInfo();
            // The branch below is decided by the task info's errorCode, not by the callback's
            // errorCode parameter.
            DownloadSdk.getDownloadManager().getTaskInfo(taskId, taskInfo);
            DownloadManager.getInstance().reportTaskStat(taskId);

            LogHelper.d(TAG, "ERRORCODE:" + taskInfo.errorCode);
            // 错误码为309时重置下载并重新开始
            if (taskInfo.errorCode == 309) {
                // For task error code 309 the task is reset and restarted in place; the
                // downloading dialog stays up and no error dialog is shown.
                DownloadManager.getInstance().resetDownload(taskId);
                DownloadManager.getInstance().startDownload(taskId);
                return;
            }
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (downloadingDialog != null) {
                        downloadingDialog.dismiss();
                    }
                    // The dialog is stored in the field so its retry and enter-game buttons can
                    // dismiss it.
                    errorDialog = buildErrorDialog();
                    errorDialog.show();
                    LogHelper.statSucc(BizStat.DOWNLOAD_FAIL_SHOW);
                }
            });
        }

        @Override
        public void onPause() {
            LogHelper.d(TAG, "【doPause】");
            // The pause and resume buttons are swapped on the UI thread through showResumeButton.
            showResumeButton();
        }

        @Override
        public void onPrepare() {
            LogHelper.d(TAG, "【onPrepare】");
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs when a download starts, undoing the swap made by showResumeButton.
                    resumeButton.setVisibility(View.GONE);
                    pauseButton.setVisibility(View.VISIBLE);
                }
            });
        }
    };

    //安装dialog==========================================================================================
    private void installApk(final String apkPath) {
        // 8.0 需要主动申请安装权限，并跳转到系统表对应的界面
        if (DeviceUtil.getTargetSdkVersion() >= 26 && Build.VERSION.SDK_INT >= 26) {
            // The install permission is checked only when both the app's target SDK and the device
            // are at API 26 or above; otherwise the installer opens directly.
            boolean canRequestPackageInstalls = AppContextHelper.appContext().getPackageManager().canRequestPackageInstalls();
            if (!canRequestPackageInstalls) {
                PermissionCheckResult permissionCheckResult = new PermissionCheckResult() {
                    @Override
                    public void onAllPermissionGranted() {
                        openInstallIntent(apkPath);
                    }

                    @Override
                    public void onPermissionDenied() {
                        // 引导用户到系统界面打开允许安装未知来源应用的开关
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + AppContextHelper.appContext().getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppContextHelper.appContext().startActivity(intent);
                    }
                };

                // The result arrives in permissionCheckResult. A grant opens the installer; a
                // denial opens this package's unknown-sources settings page without retrying the
                // install.
                PermissionUtils.requestPermissions(103, permissionCheckResult, Manifest.permission.REQUEST_INSTALL_PACKAGES);
                return;
            }
        }

        // Reached on older targets or devices, or when installs are already allowed.
        openInstallIntent(apkPath);
    }

    private void openInstallIntent(String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(apkPath);
        Uri fileUri = null;
        Context context = AppContextHelper.appContext();
        //不同系统版本，处理文件URI
        if (Build.VERSION.SDK_INT >= 24) {

            // The authority is the package name plus a fixed suffix; it must match the
            // FileProvider declared for the app, or getUriForFile throws.
            fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".dallevan_fileprovider", file);
        } else {

            // Below API 24 a plain file URI is passed to the installer.
            fileUri = Uri.fromFile(new File(apkPath));
        }
        intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        //非在app中启动安装
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //兼容7.0
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Started from the application context, which is why FLAG_ACTIVITY_NEW_TASK was added
        // above.
        AppContextHelper.appContext().startActivity(intent);
    }

    /**
     * Shows resume and hides pause on the UI thread; it is used both when the downloader pauses
     * and when a start fails.
     */
    private void showResumeButton() {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                resumeButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
            }
        });
    }

    /**
     * startDownload returning false leaves the download idle, so the resume button is shown for a
     * manual retry.
     */
    private void resumeDownload() {
        if (!DownloadManager.getInstance().startDownload(taskId)) {
            showResumeButton();
        }
    }

    /**
     * Debug log under a fixed "download" tag, used to record the URL open-type branch.
     */
    private void logDownload(String s) {
        LogHelper.d("download", s);
    }

    /**
     * Only the update prompt is dismissed here; the downloading, error and install dialogs are not
     * touched, and exceptions are logged as warnings.
     */
    @Override
    protected void onCancel() {
        try {
            if (foundDialog != null) {
                foundDialog.dismiss();
            }
        } catch (Exception e) {
            LogHelper.w(TAG, "清除UI失败" + e.getMessage());
        }
    }
}
