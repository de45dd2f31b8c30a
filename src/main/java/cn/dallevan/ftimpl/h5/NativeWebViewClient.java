/*
 * Follows each page load with a ten-second timer and a failure flag, and reports the outcome to a
 * WebViewStateCallback. onPageStarted arms the timer and clears the flags. Network errors, HTTP
 * errors and timer expiry go through notifyError, which marks the load failed. onPageFinished
 * cancels the timer and reports finish, plus success only when nothing has failed since the start.
 * Favicon requests get empty responses, and URLs matching the SchemeUtil whitelist are opened
 * through SchemeUtil instead of loaded.
 */
package cn.dallevan.ftimpl.h5;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.ToastUtil;
import cn.dallevan.base.utils.UIHandler;
import cn.dallevan.ftimpl.h5.message.H5Event;
import cn.dallevan.ftimpl.h5.scheme.SchemeUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NativeWebViewClient extends WebViewClient {

	private static String TAG = "web#NativeWebViewClient";
	/**
	 * Null when no load is being timed. There is at most one timer because onPageStarted creates
	 * one only when this is null.
	 */
	private Timer timer;
	private final static long TIMEOUT_MS = 10 * 1000; // 10 seconds
	private boolean loadSucceeded = false;
	private boolean loadFailed = false;
	protected Context context;
	private WebViewStateCallback callback;
	private List<String> urlWhiteList;

	public interface WebViewStateCallback {
		void onPageStart(WebView view, String url, Bitmap favicon);
		void onPageLoadSuccess(WebView view, String url);
		void onPageFinish(WebView view, String url);
		void onLoadError(String url, int errorCode, String msg);
		void onTimeout(String url);
		void onH5CloseSelf(String url);
	}

	public void onH5Cloase(final WebView webView, H5Event.H5CloseEvent event) {
		LogHelper.d(TAG, "关闭webview");
		if (callback != null) {
			callback.onH5CloseSelf(webView.getUrl());
		}
	}

	public NativeWebViewClient(Context context, WebViewStateCallback callback) {
		this.context = context;
		this.callback = callback;
		// The whitelist is read once here, so later changes are not seen by this client.
		this.urlWhiteList = SchemeUtil.getWhiteList();
	}

	private void notifyPageLoaded(WebView view, String url) {
		if (callback != null) {
			// URLs that are empty or don't match Patterns.WEB_URL get no callbacks at all and
			// leave loadFailed as it was.
			if (!isValidUrl(url)) {
				return;
			}
			callback.onPageFinish(view, url);
			// For example, onReceivedError followed by onPageFinished gives onLoadError and
			// onPageFinish but no onPageLoadSuccess. The flag is then cleared for the next load.
			if (!loadFailed) {
				loadSucceeded = true;
				callback.onPageLoadSuccess(view, url);
			}
			loadFailed = false;
		}
	}

	private void notifyError(boolean isTimeout, String url, int errorCode, String msg) {
		if (callback != null) {
			if (isTimeout) {
				callback.onTimeout(url);
			}else {
				callback.onLoadError(url, errorCode, msg);
			}
		}
		loadFailed = true;
		loadSucceeded = false;
	}

	private boolean isValidUrl(String url) {
		return !(TextUtils.isEmpty(url) || !Patterns.WEB_URL.matcher(url).matches());
	}

	@Override
	public void onPageFinished(WebView webView, String url) {
		super.onPageFinished(webView, url);
		LogHelper.d(TAG, "[onPageFinished]" + url);
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		if ("about:blank".equals(url)) {	// 防止加载内容是空页面
			ToastUtil.show("页面加载异常！");
			notifyError(false, url, ERR_BLANK_URL, "load blank url!");
		} else {
			notifyPageLoaded(webView, url);
		}

	}

	/**
	 * These codes are negative so they can't be confused with the HTTP status codes passed on by
	 * onReceivedHttpError.
	 */
	public static final int ERR_BLANK_URL = -51;
	public static final int ERR_TIMEOUT = -52;

	@Override
	public void onPageStarted(final WebView view, final String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		LogHelper.d(TAG, "[onPageStarted]" + url);
		// A redirect that fires onPageStarted again keeps the first deadline, because a running
		// timer is not replaced.
		if (timer == null) {
			final Timer pageTimer = new Timer();
			timer = pageTimer;
			// 启动定时器，如果该期间页面没有加载完毕则认为页面加载失败
			TimerTask timerTask = new TimerTask() {
				@Override
				public void run() {
					// cancel
					LogHelper.d(TAG, "Load is onTimeout!!");
					// The task runs on the Timer's own thread, so it stops that thread and moves
					// the callback over to the UI thread.
					pageTimer.cancel();
					pageTimer.purge();
					ToastUtil.show("网络不好，请稍后重试");
					UIHandler.post(new Runnable() {
							@Override
							public void run() {
								// Clears the field only if no newer timer has replaced this one.
								if (timer == pageTimer) {
									timer = null;
								}
								// This sets loadFailed, so a later onPageFinished reports
								// onPageFinish without onPageLoadSuccess.
								notifyError(true, url, ERR_TIMEOUT, "timeout");
							}
						});
				}
			};
			/* TimerTask started, the maximum loading time of the page is TIMEOUT_MS*/
			timer.schedule(timerTask, TIMEOUT_MS);
		}
		loadSucceeded = false;
		loadFailed = false;

		if (callback != null) {
			callback.onPageStart(view, url, favicon);
		}
	}


	@Override
	public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
		super.onReceivedError(webView, errorCode, description, failingUrl);
		LogHelper.d(TAG, "url 加载异常:" + failingUrl);
		LogHelper.d(TAG, "errorCode:" + errorCode + "\ndescription:" + description);
		ToastUtil.show("网络不好，请稍后重试");
		notifyError(false, failingUrl, errorCode, description);
	}

	@Override
	public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
		super.onReceivedHttpError(view, request, errorResponse);
		// HTTP errors on subframe favicon requests are only logged. Any other error, such as a
		// main-frame 404, becomes notifyError(false, url, 404, reason).
		if (!request.isForMainFrame() && request.getUrl().getPath().endsWith("/favicon.ico")) {
			LogHelper.e(TAG, "favicon.ico 请求错误" + errorResponse.getStatusCode()+ errorResponse.getReasonPhrase());
		} else {
			String url = request.getUrl().toString();
			int errorCode = errorResponse.getStatusCode();
			String msg = errorResponse.getReasonPhrase();
			LogHelper.d(TAG,
					String.format(" onReceivedHttpError , url = %s, msg = %s, errorCode = %d  "
							, url, msg, errorCode));
			notifyError(false, url, errorCode, msg);
		}
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
		if (!request.isForMainFrame() && !TextUtils.isEmpty(request.getUrl().getPath()) && request.getUrl().getPath().endsWith("/favicon.ico")) {
			try {
				// An empty image/png response with no encoding or data answers the favicon request
				// without a network fetch.
				return new WebResourceResponse("image/png", null, null);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		} else {
			return null;
		}
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		// This older overload matches "/favicon.ico" anywhere in the lowercased URL, main frame
		// included.
		if (url.toLowerCase().contains("/favicon.ico")) {
			try {
				return new WebResourceResponse("image/png", null, null);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		} else {
			return null;
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Whitelisted prefixes go to SchemeUtil.openScheme, and returning true stops the WebView
		// from loading them. Returning false lets the WebView load the URL itself.
		if (SchemeUtil.matchesPrefix(url, urlWhiteList)) {
			SchemeUtil.openScheme(url, context);
			return true;
		}
		return false;
	}

}
