/*
 * Hosts an activity page in a web view that fills this frame. initView creates the web view with
 * default clients, and setData loads the item's url with a bizId query added. onVisibilityChanged
 * tells the page about visibility changes through a DOM event, and release removes and frees the
 * web view.
 */
package cn.dallevan.ftimpl.actwindow.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import cn.dallevan.base.utils.UrlUtils;
import cn.dallevan.ftimpl.actwindow.data.WindowItem;
import cn.dallevan.ftimpl.h5.NativeJsCaller;
import cn.dallevan.ftimpl.h5.NativeWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:活动的H5页面实现
 */
public class ActWebView extends ActBaseView {

    private NativeWebView webView;
    /**
     * This class keeps its own data field, separate from the inherited one, and setData stores the
     * item only here.
     */
    private WindowItem data;

    public ActWebView(Context context) {
        super(context);
    }

    public ActWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ActWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initView() {

        webView = new NativeWebView(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        addView(webView);
        // A default WebViewClient keeps link navigation inside this view instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());

    }

    @Override
    public void onVisibilityChanged(boolean visible) {

        //通知H5可见性改变
        if (webView != null) {
            String visibleState = "";
            if (visible)
                visibleState = "visible";
            else
                visibleState = "invisible";


            // Dispatches a bubbling, cancelable 'WV.Event.Page.State' event on the document, with
            // data.state set to 'visible' or 'invisible'.
            String jScript = "(function() {\n" +
                    "  var event_name = 'WV.Event.Page.State';\n" +
                    "  var data = { state: '" + visibleState + "' };\n" +
                    "  var e = document.createEvent('HTMLEvents');\n" +
                    "  e.initEvent(event_name, true, true);\n" +
                    "  e.data = data;\n" +
                    "  document.dispatchEvent(e);\n" +
                    "})()";
            NativeJsCaller.callJS(webView, jScript);
        }
    }

    @Override
    public void release() {
        super.release();
        removeView(webView);
        // After release the field is null, so onVisibilityChanged becomes a no-op, and setData
        // must not be called again.
        if (webView != null) {
            webView.release();
            webView = null;
        }

    }

    public WindowItem getData() {
        return data;
    }

    @Override
    public void setData(WindowItem data) {
        this.data = data;

        String url = data.url;

        // When name is non-empty it is appended as bizId; for example, name "a" adds bizId=a to
        // the query. Otherwise the url is loaded as given.
        if (!TextUtils.isEmpty(data.name)) {
            Map<String, String> map = new HashMap<>();
            map.put("bizId", data.name);
            url = UrlUtils.appendQuery(data.url, map);
        }
        webView.loadUrl(url);
    }
}
