/*
 * A WebView subclass that every constructor configures the same way. It enables remote debugging
 * when debug logs are on at API 19+, applies fixed settings and a custom user agent, adds a
 * JavaScript bridge exposing prompt, and sets a download handler that passes approved URLs to an
 * external browser. It also keeps the NativeWebViewClient set on it so other code can reach it,
 * and release() tears the view down.
 */
package cn.dallevan.ftimpl.h5;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.NetworkUtil;
import cn.dallevan.base.utils.persist.PersistHelper;
import cn.dallevan.export.FTGameSdk;
import cn.dallevan.utils.DeviceInfoUtils;

public class NativeWebView extends WebView {
	/**
	 * Pages reach the bridge as the global object NativeApp, for example NativeApp.prompt(params).
	 */
	public static final String JS_INTERFACE_NAME = "NativeApp";
	private static final String TAG = "NativeWebView";

	public NativeWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
		super(context, attrs, defStyleAttr, privateBrowsing);
		init(context);
	}

	public NativeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public NativeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NativeWebView(Context context) {
		super(context);
		init(context);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init(Context context) {
		LogHelper.d(TAG, "init");
		if (LogHelper.needPrintDebugLog() && Build.VERSION.SDK_INT >= 19) {
			setWebContentsDebuggingEnabled(true);
		}
		setupWebViewAttributes(this);
		// The bridge is added before the listed names are removed. Those names differ from
		// NativeApp, so the bridge stays.
		addJavascriptInterface(new JSInterface(), JS_INTERFACE_NAME);
		removeUnsafeJavascriptInterfaces();
	}

	/**
	 * 删除不安全的js接口
	 */
	private void removeUnsafeJavascriptInterfaces() {
		removeJavascriptInterface("searchBoxJavaBridge_");
		removeJavascriptInterface("accessibility");
		removeJavascriptInterface("accessibilityTraversal");
	}



    private void setupWebViewAttributes(WebView webView) {
		LogHelper.d(TAG, "setupWebViewAttributes");
		WebSettings webSettings = webView.getSettings();
		// JavaScript is turned on only if it is off. A failure is printed and the remaining
		// settings are still applied.
		if(!webSettings.getJavaScriptEnabled()) {
			try {
				webSettings.setJavaScriptEnabled(true);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(false);

		//如果该项设置为false，则该WebView不可缩放
		webSettings.setSupportZoom(false);

		// 设置此属性，可以让webview支持缩放
		webSettings.setBuiltInZoomControls(false);

		// 设置是否显示缩放的按钮
		webSettings.setDisplayZoomControls(true);

		// 是否可访问本地文件
		webSettings.setAllowFileAccess(false);

		// 是否允许JS自动打开窗口
		webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		//开启 DOM storage API 功能
		webSettings.setDomStorageEnabled(true);
		webSettings.setLightTouchEnabled(false);
		// On Jelly Bean and later, file URLs may not read from any origin. Older versions only
		// repeat the file-access ban set above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webSettings.setAllowUniversalAccessFromFileURLs(false);
		} else {
			webSettings.setAllowFileAccess(false);
		}
		webSettings.setSavePassword(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		} else {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		//https可以访问http图片、媒体等被动内容
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		try {
			String oldUa = webSettings.getUserAgentString();
			// The suffix is the old UA, then SDK name/version, then (game id/game version name),
			// then NetType/ with the network type name, then the screen resolution, as in "<old>
			// Sdk/1.0(1001/2.3) NetType/<type> <resolution>". A missing game id prints as "null".
			String newUa = String.format("%s %s/%s(%s/%s) NetType/%s %s",
					oldUa,
					FTGameSdk.getSdkName(),
					FTGameSdk.getVersion(),
					String.valueOf((Object) PersistHelper.get("ft_game_id")),
					PersistHelper.get("ft_game_ver_name", ""),
					NetworkUtil.getNetworkType().getName(),
					DeviceInfoUtils.getScreenResolution(AppContextHelper.appContext())
			);
			webSettings.setUserAgentString(newUa);
			LogHelper.i(TAG, "userAgent:" + webSettings.getUserAgentString());
		}catch (Throwable e) {
			LogHelper.ex(e);
		}

		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				LogHelper.d(TAG, String.format(
						"onDownloadStart, url = %s , userAgent = %s, contentDisposition = %s, mimeType = %s , contentLength = %d"
						, url, userAgent, contentDisposition, mimetype, contentLength));
				// Only a checkUrl result of 1 opens the URL. Any other result leaves the download
				// unhandled.
				if (UrlSecurityHelper.getInstance().checkUrl(url) == 1) {
					//调用系统浏览器打开
					try {
						LogHelper.d("拉起外部浏览器");
						Intent view = new Intent();
						view.setAction("android.intent.action.VIEW");
						Uri uri = Uri.parse(url);
						view.setData(uri);
						Intent chooser = Intent.createChooser(view, "请选择浏览器");
						// NEW_TASK is required because the chooser is started from the Application
						// context, not from an Activity.
						chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						AppContextHelper.application().startActivity(chooser);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Loads about:blank before destroy(). If a NativeWebViewClient is attached, a finished
	 * about:blank load is reported by it as ERR_BLANK_URL. clearCache(false) keeps the disk files.
	 */
	public void release(){
		clearCache(false);
		loadUrl("about:blank");
		removeAllViews();
		destroyDrawingCache();
		destroy();
	}


	/**
	 * Set only when the client is a NativeWebViewClient. Setting any other client leaves the
	 * previous value here.
	 */
	private NativeWebViewClient client = null;
	@Override
	public void setWebViewClient(WebViewClient client) {
		super.setWebViewClient(client);
		if (client instanceof NativeWebViewClient) {
			this.client = (NativeWebViewClient) client;
		}
	}

	public NativeWebViewClient getNativeWebViewClient() {
		return client;
	}


	class JSInterface {
		@JavascriptInterface
		public String prompt(String params) {
			// Page script calls this on the WebView's JavaScript bridge thread, not the UI thread.
			// The returned string goes back to the page.
			LogHelper.d(TAG, "prompt = " + params);
			return NativeJsCaller.prompt(NativeWebView.this, params);
		}

	}

}
