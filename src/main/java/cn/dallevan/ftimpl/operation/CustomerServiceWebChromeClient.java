/*
 * Serves a WebView's page-driven dialogs and file uploads. When the page asks for a file,
 * onShowFileChooser or an openFileChooser overload stores the page's callback, either a Uri array
 * or a single Uri. launchFileChooser then starts an image picker for result with code 10000. The
 * hosting activity has to pass its result into onActivityResult, which hands the picked Uri(s) to
 * whichever callback is pending, preferring the array one, and then clears it. JavaScript confirm
 * prompts become an AlertDialog posted through UIHandler, console messages go to the log, and
 * app-cache quota requests are granted at twice the requested size.
 */
package cn.dallevan.ftimpl.operation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.UIHandler;

public class CustomerServiceWebChromeClient extends WebChromeClient {

    private static final String TAG = "CustomerServiceWebChro" + "meClient";
    /**
     * Any result with a different request code is ignored by onActivityResult and
     * handleLollipopResult.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 10000;
    /**
     * Set by the openFileChooser overloads and given a single Uri; set to null once a result has
     * been handed over.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Set by onShowFileChooser and given a Uri array; takes precedence over uploadMessage when
     * both are set.
     */
    private ValueCallback<Uri[]> uploadMessageArray;

    private Activity activity;

    public CustomerServiceWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * Wraps the picker intent in a system chooser; whether starting it succeeded or failed is
     * recorded as a stat, and a failure leaves the stored callback untouched.
     */
    private void launchFileChooser() {
        try {
            Intent chooserIntent = createImageIntent();
            activity.startActivityForResult(Intent.createChooser(chooserIntent,
                    "Image Chooser"), FILE_CHOOSER_REQUEST_CODE);
            LogHelper.statSucc(BizStat.H5_UPLOAD_IMAGE_OPEN_IS_SUCCESS);
        } catch (Exception e) {
            LogHelper.statFail(BizStat.H5_UPLOAD_IMAGE_OPEN_IS_SUCCESS);
            e.printStackTrace();
        }
    }

    private Intent createImageIntent() {
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
        gallery.addCategory(Intent.CATEGORY_OPENABLE);
        gallery.setType("image/*");
        Intent camera = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        camera.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        return camera;
    }

    private void handleLollipopResult(int requestCode, int resultCode, Intent intent) {
        LogHelper.d(TAG, "5.0+ 返回了");
        if (requestCode == FILE_CHOOSER_REQUEST_CODE && uploadMessageArray != null) {
            // results stays null unless the pick returned RESULT_OK with an intent, so a cancelled
            // pick delivers null to the page.
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    //Android 5支持多文件上传的
                    String dataString = intent.getDataString();
                    ClipData clipData = intent.getClipData();
                    // A multi-item pick arrives as ClipData, e.g. three images give a
                    // three-element array.
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    // A non-empty data string replaces any ClipData array with a one-element array
                    // holding that Uri.
                    if (!StringUtil.isEmpty(dataString)) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            LogHelper.statSucc(BizStat.H5_UPLOAD_IMAGE_SUCCESS_50);
            uploadMessageArray.onReceiveValue(results);
            // Cleared so the callback receives exactly one value and a later result is not sent to
            // it.
            uploadMessageArray = null;
        }
    }

    /**
     * Must be called from the hosting activity's onActivityResult; when neither callback is
     * pending, only a stat is logged and nothing is delivered.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == CustomerServiceWebChromeClient.FILE_CHOOSER_REQUEST_CODE) {
            if (uploadMessage == null && uploadMessageArray == null) {
                LogHelper.statSucc(BizStat.H5_UPLOAD_IMAGE_FAILED_ALL);
                return;
            }
            Uri result = null;
            if (intent != null && resultCode == Activity.RESULT_OK) {
                result = intent.getData();
            }
            if (uploadMessageArray != null) {//回调5.0
                handleLollipopResult(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {//回调4.0
                LogHelper.statSucc(BizStat.H5_UPLOAD_IMAGE_SUCCESS_40);
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        LogHelper.d(TAG, "onConsoleMessage\n" +
                String.format("%s -- From line %s of %s",
                        message, lineNumber, sourceID));
    }

    /**
     * Returning true tells the WebView this client will answer the prompt; each way out of the
     * dialog calls exactly one of confirm or cancel, with back-press or outside dismissal treated
     * as cancel.
     */
    @Override
    public boolean onJsConfirm(WebView view, String url, final String message, final JsResult result) {
        LogHelper.d(TAG, "onJsConfirm.url:" + url);
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle("提示")
                        .setMessage(message)
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                result.cancel();
                            }
                        }).create().show();
            }
        });
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }


    /**
     * Grants double the space the cache needs, e.g. 5 MB needed gives a 10 MB quota.
     */
    @Override
    public void onReachedMaxAppCacheSize(
            long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        quotaUpdater.updateQuota(spaceNeeded * 2);
    }

    /**
     * fileChooserParams is ignored, so the accept types the page asked for do not narrow the
     * picker; returning true commits this client to answering filePathCallback from
     * onActivityResult.
     */
    @Override
    public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        LogHelper.statSucc(BizStat.H5_UPLOAD_IMAGE_CALL_50);
        LogHelper.i(TAG, "大于5.0版本兼容");
        this.uploadMessageArray = filePathCallback;
        launchFileChooser();
        return true;
    }

    //3.0+
    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        LogHelper.i(TAG, "3.0版本兼容");
        LogHelper.statSucc(BizStat.H5_UPLOAD_IMAGE_CALL_30);
        uploadMessage = valueCallback;
        launchFileChooser();
    }

    /**
     * The accept type is ignored; this and the other overloads all store the single-Uri callback
     * and open the same picker.
     */
    public void openFileChooser(ValueCallback valueCallback, String acceptType) {
        LogHelper.i(TAG, "大于3.0版本兼容");
        LogHelper.statSucc(BizStat.H5_UPLOAD_IMAGE_CALL_30);
        uploadMessage = valueCallback;
        launchFileChooser();
    }

    //(Android >= 4.1)
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        LogHelper.statSucc(BizStat.H5_UPLOAD_IMAGE_CALL_41);
        LogHelper.i(TAG, "大于4.0版本兼容");
        uploadMessage = valueCallback;
        launchFileChooser();
    }

}
