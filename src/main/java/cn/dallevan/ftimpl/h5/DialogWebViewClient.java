/*
 * Binds a NativeWebViewClient to a Dialog. The caller's callback is wrapped so that every load
 * event is passed on unchanged, and an H5 close, a load error or a timeout also dismisses the
 * dialog.
 */
package cn.dallevan.ftimpl.h5;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.webkit.WebView;

import cn.dallevan.base.utils.UIHandler;

public class DialogWebViewClient extends NativeWebViewClient {

	protected Dialog dialog;
	public DialogWebViewClient(Dialog dialog, WebViewStateCallback callback) {
		// The dialog's context becomes the client context, so dialog must not be null.
		super(dialog.getContext(), new DialogStateCallback(dialog, callback));
		this.dialog = dialog;
	}

	private static class DialogStateCallback implements WebViewStateCallback{
		private WebViewStateCallback callback;
		private Dialog dialog;
		public DialogStateCallback(Dialog dialog, WebViewStateCallback callback) {
			this.callback = callback;
			this.dialog = dialog;
		}

		/**
		 * Dismissal is posted through UIHandler and happens only if the dialog is still showing.
		 * An exception from dismiss is printed, not rethrown.
		 */
		private void dismissDialog() {
			if (dialog != null && dialog.isShowing()) {
				UIHandler.post(new Runnable() {
					@Override
					public void run() {
						try {
							dialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}

		@Override
		public void onH5CloseSelf(String url) {
			// The wrapped callback runs before the dismiss is posted, so the dialog is still open
			// when it is called.
			if (callback != null) {
				callback.onH5CloseSelf(url);
			}
			dismissDialog();
		}

		@Override
		public void onLoadError(String url, int errorCode, String msg) {
			if (callback != null) {
				callback.onLoadError(url, errorCode, msg);
			}
			dismissDialog();
		}

		@Override
		public void onPageFinish(WebView view, String url) {
			if (callback != null) {
				callback.onPageFinish(view, url);
			}
		}

		@Override
		public void onPageLoadSuccess(WebView view, String url) {
			if (callback != null) {
				callback.onPageLoadSuccess(view, url);
			}
		}

		@Override
		public void onPageStart(WebView view, String url, Bitmap favicon) {
			if (callback != null) {
				callback.onPageStart(view, url, favicon);
			}
		}

		@Override
		public void onTimeout(String url) {
			if (callback != null) {
				callback.onTimeout(url);
			}
			dismissDialog();
		}
	}


}
