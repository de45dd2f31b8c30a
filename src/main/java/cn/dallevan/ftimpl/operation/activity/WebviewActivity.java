/*
 * Hosts a web page inside a proxied activity, with a bottom toolbar of back, forward, reload and
 * close buttons, and reports page events to the caller that launched it. start puts the URL and
 * the listener's hash code into the launch bundle and registers the listener in a static map under
 * that hash. onCreate reads the hash back, and every notify method looks the listener up by it.
 * onCreate also reads the URL and sets the orientation, then posts initWebView, which builds the
 * views, wires the WebViewClient callbacks to the error view and nav buttons, and starts loading.
 * onDestroy releases the web view, fires onPageDestroyed and drops the map entry.
 */
package cn.dallevan.ftimpl.operation.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.dallevan.base.activity.ActivityLauncher;
import cn.dallevan.base.activity.proxy.TargetActivity;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.AndroidBug5497Workaround;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.UIHandler;
import cn.dallevan.ftimpl.h5.NativeJsCaller;
import cn.dallevan.ftimpl.h5.NativeWebView;
import cn.dallevan.ftimpl.h5.NativeWebViewClient;
import cn.dallevan.ftimpl.operation.CustomerServiceWebChromeClient;
import cn.dallevan.scan.qrcode.core.util.DensityUtils;
import cn.dallevan.skin.SkinResources;
import cn.dallevan.utils.UriParamParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WebviewActivity extends TargetActivity {

    /**
     * Reported through onError when initWebView throws; timeoutErrorCode is reported when the
     * client signals a timeout.
     */
    public static final int loadUrlErrorCode = -11;
    public static final int timeoutErrorCode = -12;
    /**
     * Bundle key read in onCreate; when true, a load error or timeout finishes the activity after
     * the error view is shown.
     */
    public static final String exitOnLoadErrorKey = "exitOnWebViewLoadErr";
    public static int mode = 1;
    /**
     * Shared by every instance and keyed by the listener's hashCode. Two listeners with equal hash
     * codes share one slot, and the later put replaces the earlier one.
     */
    private static final Map<Integer, WebPageListener> listeners = new ConcurrentHashMap<>();
    private static final String callerHashKey = "key_caller_hash";
    private static final String logTag = "WebviewActivity";
    private ImageButton backButton;
    private ImageButton forwardButton;
    private ImageButton reloadButton;
    private ImageView closeButton;
    private NativeWebView webView;
    private ImageView errorImage;
    private CustomerServiceWebChromeClient chromeClient;
    private RelativeLayout bottomContainer;

    /**
     * Passed as the second argument of UriParamParser.parseQueryParams whenever the orientation is
     * read from a URL.
     */
    private String bizString = "biz_str";

    private View bottomMenu;

    private String url = null;

    /**
     * Created at most once, so repeated initBottomMenu calls on configuration changes do not
     * attach it again.
     */
    private AndroidBug5497Workaround keyboardWorkaround = null;

    private int pageState;
    /**
     * Read from the launch bundle in onCreate; it is 0 when start was given no listener.
     */
    private int callerHash;
    /**
     * 是否因报错关闭页面
     */
    private boolean exitOnLoadError;

    /**
     * Callbacks for the launching caller; onError comes from both showLoadError and the catch in
     * initWebView, and onPageDestroyed comes from onDestroy.
     */
    public interface WebPageListener {

        void onStartLoadUrl();

        void onError(int code, String err);

        void onPageLoadSuccess();

        void onPageGoBack();

        void onPageGoForward();

        void onPageReload();

        void onClickClose();

        void onPageDestroyed();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to the chrome client once it exists; before initWebView runs,
        // or after release, chromeClient is null and the result is dropped.
        super.onActivityResult(requestCode, resultCode, data);
        if (chromeClient != null) {
            chromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 处理加载错误：通知监听，并显示错误页面
     */
    private void showLoadError(int errCode, String errDesc) {
        LogHelper.d(logTag, "loadError");
        // The listener is notified at once on the calling thread; only the view swap below is
        // posted through UIHandler.
        notifyError(errCode, errDesc);
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                // An opaque black backdrop replaces the half-transparent one behind the error
                // image; reloadPage restores it.
                setBlackBackground();
                // 隐藏掉 webview,并显示错误页面
                if (webView != null) {
                    webView.setVisibility(View.GONE);
                }
                if (errorImage != null) {
                    errorImage.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void setupToolbar(final WebView webView) {
        backButton = (ImageButton) findViewById(RHelper.getId("ibBack"));
        forwardButton = (ImageButton) findViewById(RHelper.getId("ibNext"));
        reloadButton = (ImageButton) findViewById(RHelper.getId("ibRenovate"));
        closeButton = (ImageView) findViewById(RHelper.getId("ibClose"));

        // One listener serves all four buttons and tells them apart by comparing view ids.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == backButton.getId()) {
                    // 回退
                    if (webView.canGoBack()) {
                        webView.goBack();
                        notifyPageGoBack();
                    }
                } else if (v.getId() == forwardButton.getId()) {
                    //  前进
                    if (webView.canGoForward()) {
                        webView.goForward();
                        notifyPageGoForward();
                    }
                } else if (v.getId() == reloadButton.getId()) {
                    // 重新加载
                    reloadPage();
                    webView.reload();
                    notifyPageReload();
                } else if (v.getId() == closeButton.getId()) {
                    // 关闭
                    release();
                    finish();
                    notifyClickClose();
                }
            }
        };
        Drawable backDrawable = SkinResources.drawableSelectorFour(webView.getContext(),
                "webview_back_normal",
                "webview_back_normal",
                "webview_back_press",
                "webview_back_disable");
        Drawable nextDrawable = SkinResources.drawableSelectorFour(webView.getContext(),
                "webview_forward_normal",
                "webview_forward_normal",
                "webview_forward_press",
                "webview_forward_disable");
        Drawable reloadDrawable = SkinResources.drawableSelectorFour(webView.getContext(),
                "webview_reload_normal",
                "webview_reload_normal",
                "webview_reload_press",
                "webview_reload_disable");
        Drawable closeDrawable = SkinResources.drawableSelectorFour(webView.getContext(),
                "webview_close_normal",
                "webview_close_normal",
                "webview_close_press",
                "webview_close_disable");
        backButton.setImageDrawable(backDrawable);
        forwardButton.setImageDrawable(nextDrawable);
        reloadButton.setImageDrawable(reloadDrawable);
        closeButton.setImageDrawable(closeDrawable);

        backButton.setOnClickListener(onClickListener);
        forwardButton.setOnClickListener(onClickListener);
        reloadButton.setOnClickListener(onClickListener);
        closeButton.setOnClickListener(onClickListener);

    }

    /**
     * 支持自定义并添加参数的入口
     *
     * @param url      网址
     * @param bundle   参数列表
     * @param listener 监听
     */
    public static void start(String url, Bundle bundle, WebPageListener listener) {
        // An empty or null URL throws before any bundle is changed or any activity is launched.
        if (TextUtils.isEmpty(url)) {
            throw new RuntimeException("url should not be empty!");
        }
        if (bundle == null) {
            bundle = new Bundle();
        }
        // Without a listener the hash stays 0 and no map entry is made, so every notification in
        // that activity finds nothing.
        int hash = 0;
        if (listener != null) {
            hash = listener.hashCode();
        }
        // The caller's own bundle is modified in place, and any existing values under these two
        // keys are overwritten.
        bundle.putInt(callerHashKey, hash);
        bundle.putString("loadUrl", url);

        ActivityLauncher.startProxyActivity(WebviewActivity.class.getPackage().getName(), WebviewActivity.class.getName(), bundle);
        // 再注册监听
        if (listener != null) {
            // The put happens after the launch call. Because notifications look the listener up
            // each time they fire, a lookup made before this put finds nothing.
            listeners.put(hash, listener);
        }
    }

    private void notifyError(int errCode, String errDesc) {
        // The same lookup pattern is used by every notify method; once onDestroy has removed the
        // entry, the call does nothing.
        WebPageListener listener = listeners.get(callerHash);
        if (listener != null) {
            listener.onError(errCode, errDesc);
        }
    }


    private void applyOrientation(String url) {

        // Orientation comes from the "O" parameter. Missing params or an empty value mean SENSOR.
        // "all", "landscape" and "portrait" map to SENSOR, SENSOR_LANDSCAPE and SENSOR_PORTRAIT.
        // Any other value, such as {"O":"upside"}, makes no call and leaves the current
        // orientation in place.
        Map<String, String> params = UriParamParser.parseQueryParams(url, bizString);
        if (params == null) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            LogHelper.d("onPage", "无下发参数");
        } else {
            try {
                String screenStr = params.get("O");
                LogHelper.d("onPage", "screenStr：" + screenStr);
                if (StringUtil.isEmpty(screenStr)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    return;
                }

                // These checks are independent ifs rather than else-ifs, and at most one of them
                // can match a given value.
                if ("all".equals(screenStr)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }

                if ("landscape".equals(screenStr)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
                if ("portrait".equals(screenStr)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void readUrlFromIntent() {
        try {
            Intent intent = getIntent();
            // Missing extras throw here and are caught, so url stays null and the check below
            // turns it into "".
            url = intent.getExtras().getString("loadUrl");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (StringUtil.isEmpty(url)) {
            url = "";
        }
    }

    private void initBottomMenu() {
        // Runs from initWebView and on every configuration change; if the layout lacks the bottom
        // menu, nothing is restyled.
        bottomMenu = findViewById(RHelper.getId("flysdk_activity_bottom_menu"));
        if (bottomMenu != null) {
            List<View> toolbar_views = new ArrayList<>();
            toolbar_views.add(bottomMenu);
            // The skin colour is applied first; a "webview_bar_bg" drawable, when it loads, is set
            // over it as the background.
            bottomMenu.setBackgroundColor(SkinResources.getColor(getActivity(), "c_web_navi_bg"));
            Drawable bgDrawable = SkinResources.loadDrawable(getActivity(), "webview_bar_bg");
            if (bgDrawable != null) {
                DensityUtils.setBackground(bottomMenu, bgDrawable);
            }
            View leftLl = findViewById(RHelper.getId("ll_left_tool_bar"));
            Drawable leftBgDrawable = SkinResources.loadDrawable(getActivity(), "webview_bar_bg_left");
            DensityUtils.setBackground(leftLl, leftBgDrawable);
            if (keyboardWorkaround == null) {
                // The list holds only the bottom menu, so that view is what the workaround
                // receives.
                keyboardWorkaround = AndroidBug5497Workaround.assistActivity(WebviewActivity.this, toolbar_views);
            }
        }
    }

    private void initWebView() {

        try {
            // Order matters here: the content view must be set before any findViewById call, and
            // the bottom menu is styled before the web view is added to the container.
            getWindow().getDecorView().setBackgroundColor(0xff000000);
            setContentView(RHelper.getLayout("flysdk_activity_nwb_bottom"));
            webView = new NativeWebView(getActivity());

            initBottomMenu();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // setAcceptThirdPartyCookies exists only from API 21, hence the version check.
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(params);

            bottomContainer = (RelativeLayout) findViewById(RHelper.getId("flysdk_activity_bottom_container"));
            // Layering: black decor, then a half-transparent black container, then a fully
            // transparent web view, so the container tint shows through blank page areas.
            setTransparentBackground();
            bottomContainer.addView(webView);
            LogHelper.i(logTag, "getLayerType：" + webView.getLayerType());
            errorImage = (ImageView) findViewById(RHelper.getId("iv_load_error"));
            // 设置 WebViewClient
            webView.setWebViewClient(new NativeWebViewClient(this, new NativeWebViewClient.WebViewStateCallback() {
                @Override
                public void onPageStart(WebView view, String url, Bitmap favicon) {
                    // Runs at every page start, so each navigated URL can switch the orientation
                    // through its own "O" parameter.
                    applyOrientation(url);
                    updateNavButtons();
                }

                @Override
                public void onPageFinish(WebView view, String url) {
                    updateNavButtons();
                }

                @Override
                public void onLoadError(String requestUrl, int errCode, String errDesc) {
                    // The error view is shown and the listener notified before the nav buttons
                    // refresh and before the optional close.
                    showLoadError(errCode, errDesc);
                    updateNavButtons();
                    if (exitOnLoadError) {
                        // closeActivity posts finish, so it runs after the view swap that
                        // showLoadError posted earlier.
                        closeActivity();
                    }
                }

                @Override
                public void onTimeout(String requestUrl) {
                    showLoadError(timeoutErrorCode, "load url onTimeout");
                    updateNavButtons();
                    if (exitOnLoadError) {
                        closeActivity();
                    }
                }

                @Override
                public void onPageLoadSuccess(WebView view, String url) {
                    notifyPageLoadSuccess();
                }

                @Override
                public void onH5CloseSelf(String url) {
                    // The page itself can ask to close the activity through the client; no
                    // listener callback is fired for this path.
                    closeActivity();
                }

            }));

            webView.setBackgroundColor(0x00000000);

            chromeClient = new CustomerServiceWebChromeClient(this);
            // 设置 WebChromeClient
            webView.setWebChromeClient(chromeClient);
            // The toolbar must exist before loadUrl, because page callbacks call updateNavButtons,
            // which uses the buttons directly.
            setupToolbar(webView);

            LogHelper.d(logTag, "loadUrl:" + url);
            // The listener hears onStartLoadUrl before loading begins. Any exception thrown
            // anywhere above is reported instead as loadUrlErrorCode, with the exception text.
            notifyStartLoadUrl();
            webView.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
            notifyError(loadUrlErrorCode, "load url err:" + e.toString());
        }
    }

    /**
     * 关闭 Activity
     */
    private void closeActivity() {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                // Posting defers finish to the handler, after any runnables queued before it.
                finish();
            }
        });
    }

    /**
     * 更新导航按钮状态。最终的效果就是控制：前进、回退按钮的高亮状态
     */
    private void updateNavButtons() {
        if (webView != null) {
            // The null check covers the time after release; the buttons themselves are assumed to
            // be set, which holds once setupToolbar has run.
            backButton.setEnabled(webView.canGoBack());
            forwardButton.setEnabled(webView.canGoForward());
        }

    }

    /**
     * 刷新前恢复界面：显示 webView，隐藏错误页面
     */
    private void reloadPage() {
        LogHelper.d(logTag, "reload");
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                setTransparentBackground();
                if (webView != null) {
                    webView.setVisibility(View.VISIBLE);
                }

                if (errorImage != null) {
                    errorImage.setVisibility(View.GONE);
                }
            }
        });
    }

    // 半透明黑色背景
    private void setTransparentBackground() {
        if (bottomContainer != null) {
            // Alpha 0x80 is 128 of 255, about 50% opaque black.
            bottomContainer.setBackgroundColor(0x80000000);
        }
    }

    private void setBlackBackground() {
        if (bottomContainer != null) {
            bottomContainer.setBackgroundColor(Color.BLACK);
        }
    }

    private void notifyStartLoadUrl() {

        WebPageListener listener = listeners.get(callerHash);
        if (listener != null) {
            listener.onStartLoadUrl();
        }
    }

    private void notifyPageLoadSuccess() {
        WebPageListener listener = listeners.get(callerHash);
        if (listener != null) {
            listener.onPageLoadSuccess();
        }
    }

    private void notifyPageGoBack() {
        WebPageListener listener = listeners.get(callerHash);
        if (listener != null) {
            listener.onPageGoBack();
        }
    }

    private void notifyPageGoForward() {
        WebPageListener listener = listeners.get(callerHash);
        if (listener != null) {
            listener.onPageGoForward();
        }
    }

    private void notifyPageReload() {
        WebPageListener listener = listeners.get(callerHash);
        if (listener != null) {
            listener.onPageReload();
        }
    }

    private void notifyClickClose() {
        WebPageListener listener = listeners.get(callerHash);
        if (listener != null) {
            listener.onClickClose();
        }
    }

    private void notifyPageDestroyed() {

        WebPageListener listener = listeners.get(callerHash);
        if (listener != null) {
            listener.onPageDestroyed();
        }
    }

    public void release() {
        if (bottomContainer != null) {
            // Removes every child of the container, including the web view, before the web view is
            // released.
            bottomContainer.removeAllViews();
        }

        if (chromeClient != null) {
            chromeClient = null;
        }

        if (webView != null) {
            webView.release();
            // Nulling the fields makes a second call, as from onDestroy after the close button,
            // only clear the already empty container.
            webView = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the skin backgrounds for the new configuration; the keyboard workaround is not
        // created again.
        initBottomMenu();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // getInt and getBoolean default to 0 and false, so without the key the activity stays open
        // on errors.
        callerHash = bundle.getInt(callerHashKey);
        exitOnLoadError = bundle.getBoolean(exitOnLoadErrorKey);
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // From API 28 the window fills the screen, draws into short-edge display cutouts and uses
        // a black background.
        if (Build.VERSION.SDK_INT >= 28) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(layoutParams);
            window.setBackgroundDrawableResource(android.R.color.black);
        }

        readUrlFromIntent();
        // The orientation is set from the launch URL before any view exists; onPageStart updates
        // it again later.
        applyOrientation(url);
        // A zero-delay post still defers initWebView to a later message, so the view setup does
        // not run inside onCreate itself.
        UIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initWebView();
            }
        }, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases first, then notifies, then removes the entry; removing it last lets
        // onPageDestroyed still find the listener.
        release();
        notifyPageDestroyed();
        listeners.remove(callerHash);
    }

    @Override
    public void onPause() {
        super.onPause();

        LogHelper.i(logTag, "onPause");
        if (webView != null) {
            // Dispatches a bubbling, cancelable DOM event named "WV.Event.APP.Background" on
            // document, so page scripts can react to the app going to the background.
            NativeJsCaller.callJS(webView, "(function() { var e = document.createEvent('HTMLEvents');e.initEvent(\"WV.Event.APP.Background\", true, true);document.dispatchEvent(e); })()");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        LogHelper.i(logTag, "onResume");
        if (webView != null) {
            // Same pattern as onPause, with the event "WV.Event.APP.Active" sent when the activity
            // resumes.
            NativeJsCaller.callJS(webView, "(function() { var e = document.createEvent('HTMLEvents');e.initEvent(\"WV.Event.APP.Active\", true, true);document.dispatchEvent(e); })()");
        }
    }
}
