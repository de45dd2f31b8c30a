/*
 * Shows popup messages as a web page window on the UI thread and records their display and close
 * statistics. consumeMsgOnUI builds a window only for template 902001, from the current activity,
 * the entity's URL and window parameters. Its dismiss listener tells the consume listener the
 * message is done and records the close reason. PopupPageCallback follows that window's page load:
 * a load error or timeout records a failed display, a load success records a shown one, and a page
 * start after a finish records a refresh.
 */
package cn.dallevan.ftimpl.message.modules.popup;

import android.graphics.Bitmap;
import android.webkit.WebView;

import cn.dallevan.base.activity.ActivityDetector;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.task.UiCallbackTask;
import cn.dallevan.ftimpl.h5.NativeWebViewClient;
import cn.dallevan.ftimpl.init.popupWindow.PopupWindowBuilder;
import cn.dallevan.ftimpl.message.MsgStat;
import cn.dallevan.ftimpl.message.modules.BaseMsgHandler;
import cn.dallevan.ftimpl.message.modules.ConsumeMsgListener;
import cn.dallevan.ftimpl.message.modules.FTMsgModel;

public class PopupMsgHandler extends BaseMsgHandler<PopupMsgEntity> {

    private static final String tag = "";

    @Override
    public FTMsgModel createMsgModel() {
        return new PopupMsgModel();
    }

    @Override
    protected boolean consumeMsgOnUI(final PopupMsgEntity msg, final ConsumeMsgListener listener) {
        LogHelper.d(getLogTag(), "consumeMsgOnUI, msg:" + msg.entityId);
        // Any other template id returns true without showing a window or calling the listener.
        if (msg.templateId == 902001) {
            SDKParams sdkParams = new SDKParams();
            sdkParams.put("windowAutoCloseOnErr", false);
            // windowCanClose is passed as the inverse of noneExit, so a message with noneExit set
            // gets a window that may not be closed.
            sdkParams.put("windowCanClose", !msg.noneExit);
            UiCallbackTask showTask = PopupWindowBuilder.create(
                    ActivityDetector.getInstance().getCurrentActivity(),
                    msg.url,
                    sdkParams,
                    new PopupPageCallback(msg),
                    new PopupWindowBuilder.OnDismissListener() {
                        @Override
                        public void onDismiss(int dimissType, int reason) {
                            LogHelper.d(getLogTag(), "consumeMsgOnUI onDismiss, dimissType:" + dimissType);
                            // The consume listener is told before the close statistic is recorded,
                            // and the dismiss type is only logged while the reason goes to the
                            // statistic.
                            listener.onMsgConsumed();
                            MsgStat.statPopupCloseByUser(msg, reason);
                        }
                    });

            if (showTask != null) {
                showTask.run();
            }
        }
        return true;
    }

    @Override
    protected String getLogTag() {
        return tag;
    }

    /**
     * One instance is created per shown window, so pageFinished tracks the loads of that window
     * only.
     */
    private static class PopupPageCallback implements NativeWebViewClient.WebViewStateCallback {
        PopupMsgEntity entity;

        /**
         * Once set it is never reset, so every onPageStart after the first finished load is
         * counted.
         */
        private boolean pageFinished = false;

        public PopupPageCallback(PopupMsgEntity entity) {
            this.entity = entity;
        }

        @Override
        public void onPageStart(WebView webView, String resultCode, Bitmap favicon) {
            // a page start after the first finish means the page was reloaded
            if (pageFinished) {
                MsgStat.statPopupClickRefresh(entity);
            }
        }

        @Override
        public void onPageFinish(WebView webView, String resultCode) {
            pageFinished = true;
        }

        @Override
        public void onLoadError(String url, int errorCode, String desc) {
            // A load error and a timeout are both recorded as a failed display of the same entity.
            MsgStat.statPopupDisplay(entity, false);
        }

        @Override
        public void onTimeout(String detectUrl) {
            MsgStat.statPopupDisplay(entity, false);
        }

        @Override
        public void onPageLoadSuccess(WebView webView, String resultCode) {
            MsgStat.statPopupDisplay(entity, true);
        }

        @Override
        public void onH5CloseSelf(String resultCode) {
        }

    }
}
