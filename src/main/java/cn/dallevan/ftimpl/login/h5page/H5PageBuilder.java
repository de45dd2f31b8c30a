/*
 * Turns the stored H5 page configurations into a chain of dialogs shown one after another.
 * showPages reads the filtered and sorted list from the H5PageModel singleton. It builds one
 * H5PageUiTask per item through createPageUi and runs them together as a ChainTask. When the chain
 * ends, with either outcome, the caller's listener receives onSuccess with the original params.
 * createPageUi connects each dialog's page and window events to statistics logging and, when a
 * load succeeds, to the model's display counter.
 */
package cn.dallevan.ftimpl.login.h5page;

import android.app.Activity;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.task.ChainTask;
import cn.dallevan.base.task.Task;
import cn.dallevan.base.utils.UrlUtils;
import cn.dallevan.ftimpl.BizHandler;

import java.util.List;

public class H5PageBuilder {
    private static final String TAG = "oph5_page_builder";

    /**
     * Builds the dialog task for one config item. The page can be closed unless the close flag is
     * exactly 2, so 0, 1 or any other value gives a closable page. The close state is logged as a
     * success stat when the page can be closed and as a fail stat when it cannot.
     */
    private static H5PageUiTask createPageUi(final H5PageConfigItem config, Activity activity) {

        boolean canClose = (config.getPageCloseFlag() != 2);

        if (canClose) {
            LogHelper.statSucc(BizStat.LOGIN_SUCCESS_H5_IS_CLOSE);
        } else {
            LogHelper.statFail(BizStat.LOGIN_SUCCESS_H5_IS_CLOSE);
        }

        // 窗口关闭
        Task.SimpleCallback windowTaskCallback = new Task.SimpleCallback<>();

        H5PageUiTask.PageStateListener pageStateListener = new H5PageUiTask.PageStateListener() {
            @Override
            public void onPageStarted() {

            }

            @Override
            public void onPageFinished() {

            }

            @Override
            public void onPageLoadSuccess() {

                LogHelper.d(TAG, String.format(" 页面加载成功 id = %s , url = %s", config.getConfigId(), config.getConfigUrl()));
                // Only a load that reaches onPageFinished with no error flagged counts toward the
                // display limit. A failed page therefore stays eligible the next time
                // setConfigList filters the list.
                H5PageModel.getInstance().recordDisplay(config.getConfigId());
                LogHelper.statSucc(BizStat.LOGIN_SUCCESS_H5_SHOW_SUCCESS);
            }

            @Override
            public void onPageLoadFailed(String reason, int errorCode) {
                LogHelper.statFail(BizStat.LOGIN_SUCCESS_H5_SHOW_SUCCESS);
            }
        };

        H5PageUiTask.WindowStateListener windowStateListener = new H5PageUiTask.WindowStateListener() {
            @Override
            public void onDismiss() {

            }

            @Override
            public void onClosedByJsInvoke() {
                LogHelper.statSucc(BizStat.LOGIN_SUCCESS_H5_CLOSE_H5_CALL);
            }

            @Override
            public void onClosedByLoadPageTimeOut() {
                LogHelper.statSucc(BizStat.LOGIN_SUCCESS_H5_CLOSE_TIMEOUT);
            }

            @Override
            public void onCloseByLoadPageNetError() {
                LogHelper.statSucc(BizStat.LOGIN_SUCCESS_H5_CLOSE_ERROR);

            }

            @Override
            public void onClosedByBackspace() {
                LogHelper.statSucc(BizStat.LOGIN_SUCCESS_H5_CLOSE_BACKSPACE);
            }
        };

        // Config values are appended as query parameters. The resulting string is also what the
        // task compares callback URLs against, so a load whose URL differs from it is not treated
        // as this page.
        String configUrl = UrlUtils.appendQuery(config.getConfigUrl(), config.getConfigValueMap());

        H5PageUiTask retTask = new H5PageUiTask(activity, configUrl, canClose, windowTaskCallback, windowStateListener, pageStateListener, true);

        return retTask;
    }


    /**
     * When any argument is null or no configuration is stored, this method returns without calling
     * the listener. Otherwise the listener is called when the chain reports completion.
     */
    public static void showPages(final SDKParams params, Activity activity, final BizHandler.Listener listener) {

        if (params == null || activity == null || listener == null) {
            return;
        }

        // getConfigList returns a copy, so a later setConfigList call does not change the pages
        // already queued here.
        List<H5PageConfigItem> list = H5PageModel.getInstance().getConfigList();
        if (list == null || list.size() == 0) {
            return;
        }

        ChainTask.Builder builder = new ChainTask.Builder();
        for (H5PageConfigItem item : list) {
            builder.append(createPageUi(item, activity));
        }
        // Both outcomes hand the params to listener.onSuccess and log the same success stat. The
        // caller therefore continues the same way whether or not the pages showed.
        builder.setCallback(new Task.Callback() {
            @Override
            public void onSuccess(Object obj) {
                listener.onSuccess(params);

                LogHelper.statSucc(BizStat.LOGIN_SUCCESS_H5_CALL_TOKEN_CP);
            }

            @Override
            public void onFailed(Object obj) {
                listener.onSuccess(params);

                LogHelper.statSucc(BizStat.LOGIN_SUCCESS_H5_CALL_TOKEN_CP);
            }
        });
        Task task = builder.build();
        task.run();
    }
}
