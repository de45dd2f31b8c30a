/*
 * Runs SDK initialization as one ordered chain of seven tasks, ending in a popup web window when
 * one is due. Failure callbacks of the first task and of the remote system-config request store an
 * errorMessage. The chain's final onFailed reports that message as the reason. On success the
 * loading task's postCancel runs at once, or, with delayInitLoading, only once the single static
 * InitEventReceiver gets one of its subscribed events. firstInit limits the activation statistic
 * to runs where a reserved preference is still empty.
 */
package cn.dallevan.ftimpl.init;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;

import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.event.BaseReceiver;
import cn.dallevan.base.event.IEventPublisher;
import cn.dallevan.base.event.Subscribe;
import com.google.gson.JsonObject;
import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.stat.init.InitStats;
import cn.dallevan.base.stream.StreamUtil;
import cn.dallevan.base.task.ActivityWindowTask;
import cn.dallevan.base.task.ChainTask;
import cn.dallevan.base.task.RemoteTask;
import cn.dallevan.base.task.Task;
import cn.dallevan.base.task.UiCallbackTask;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.persist.PersistHelper;
import cn.dallevan.base.utils.pref.Prefs;
import cn.dallevan.error.ErrorTips;
import cn.dallevan.ftimpl.BizHandler;
import cn.dallevan.ftimpl.h5.NativeWebViewClient;
import cn.dallevan.ftimpl.init.checkupdate.GameUpdateParams;
import cn.dallevan.ftimpl.init.checkupdate.GameUpdateParamsProvider;
import cn.dallevan.ftimpl.init.dialog.GameUpdateUITask;
import cn.dallevan.ftimpl.init.config.ConfigLoadTask;
import cn.dallevan.ftimpl.init.config.ConfigResponseHandler;
import cn.dallevan.ftimpl.init.loading.LoadingUiTask;
import cn.dallevan.ftimpl.init.task.BackgroundImageTask;
import cn.dallevan.ftimpl.init.task.CacheVersionTask;
import cn.dallevan.ftimpl.init.task.SuccessNotifyTask;
import cn.dallevan.ftimpl.init.popupWindow.PopupWindowBuilder;
import cn.dallevan.ftimpl.init.popupWindow.PopupWindowModel;
import cn.dallevan.ftimpl.init.popupWindow.PopupWindowUiTask;
import cn.dallevan.ftimpl.paths.CachePaths;
import cn.dallevan.base.security.SecurityUtil;
import cn.dallevan.stat.aclog.AcLogManager;

import java.io.InputStream;

/**
 * sdk初始化
 */
public class InitHandler extends BizHandler implements GameUpdateParamsProvider{

	private static final String TAG = "a";

	/**
	 * 是否延迟初始化Loading
	 * */
	private boolean delayInitLoading;

	/**
	 * 是否SDK首次初始化
	 * */
	private boolean firstInit;

	/**
	 * 初始化错误信息
	 */
	private String errorMessage = null;

	/**
	 * Set in buildInitChain and also run by updateCheckCallback, so buildInitChain must happen
	 * before that callback fires.
	 */
	private LoadingUiTask initTask;
	/**
	 * Handed to the update UI task through getUpdateParams and read by updateCheckCallback.
	 */
	private GameUpdateParams updateParams;

	/**
	 * Static so only one receiver is registered across handler instances; runOrDeferInit releases
	 * the previous one before replacing it.
	 */
	private static InitEventReceiver activeReceiver;

	public InitHandler(IEventPublisher eventCallback, Listener listener) {
		super(eventCallback, listener);
		
	}
	
	/**
	 * 加载asset本地配置
	 * */
	private JsonObject loadAssetConfig(Context context) {
		// Opens the client config asset, decrypts its full text and parses it; a failure in
		// opening, decrypting or parsing is printed and yields null.
		try {
			InputStream is = context.getAssets().open(CachePaths.CLIENT_CONFIG_FILE.toString());
			if (is != null) {
				String jsonString = SecurityUtil.getInstance().decrypt(StreamUtil.readAndClose(is));
				return GsonUtil.toJsonObject(jsonString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * arg is the same SDKParams given to execute, so anything put into it here reaches the
	 * listener.
	 */
	private Task.Callback<Void> createInitCallback(Context context, final UiCallbackTask initTask, final SDKParams arg) {
		return new Task.Callback<Void>() {

			@Override
			public void onSuccess(Void obj) {

				LogHelper.i("InitHandler", "init success");
				if(firstInit) {
					LogHelper.statSucc(BizStat.ACTIVATE);
				}

				JsonObject config = SystemConfig.instance().getCache();
				if (config != null) {
					// Re-parsing from the string form makes a copy, so removing "route" leaves the
					// cache held by SystemConfig intact; for example, a cache of {"route":…,"a":1}
					// reaches the listener as ex = "{"a":1}".
					config = GsonUtil.toJsonObject(config.toString());
					if (config != null) {
						config.remove("route");
						arg.put("ex", config.toString());
					}
				}

				AcLogManager.refreshConfig();
				runOrDeferInit(initTask);
				InitHandler.this.listener.onSuccess(arg);
			}

			@Override
			public void onFailed(Void obj) {

				LogHelper.i("InitHandler", "init failed");
				// The reason falls back from errorMessage set by a failed task, to the callback
				// value's text, to a fixed default message.
				String reason = errorMessage;
				if (StringUtil.isEmpty(reason)) {
					reason = obj != null? obj.toString() : "未知初始化过程中出错";
				}
				if(firstInit) {
					if(obj != null) {
						LogHelper.stat(BizStat.ACTIVATE).ext("reason", obj.toString()).fail().done();
					} else {
						LogHelper.statFail(BizStat.ACTIVATE);
					}
				}
				arg.put("reason", reason);
				
				// On failure the loading task is cancelled right away even with delayInitLoading
				// set, and no receiver is registered.
				initTask.postCancel();
				InitHandler.this.listener.onFailed(arg);
			}
		};
	}

	/**
	 * 延迟初始化Loading时，注册接收器，待渠道初始化结束后再调用initTask；
	 * 否则直接调用
	 * */
	private void runOrDeferInit(UiCallbackTask initTask) {
		// With delay, cancelling waits for InitEventReceiver; without it, it happens immediately.
		if (delayInitLoading) {
			if (null != activeReceiver) {
				activeReceiver.release();
			}
			activeReceiver = new InitEventReceiver(initTask);
		}
		else {
			initTask.postCancel();
		}
	}

	@Override
	public void execute(final Activity context, final SDKParams arg) {

		// delayInitLoading defaults to false; firstInit is true when the reserved preference value
		// is missing or empty.
		delayInitLoading = arg.get("delayInitLoading", false);
		firstInit = StringUtil.isEmpty(Prefs.RESERVERD.get("cn.dallevan.pref.si", null));

		ChainTask task = buildInitChain(context, arg);

		// Cleared before run so a message left by an earlier execute cannot become this run's
		// failure reason.
		errorMessage = null;

		task.run();
	}

	ChainTask buildInitChain(final Activity context, final SDKParams arg) {

		String productCode = arg.get("productCode", null);
		// The product code is persisted before any task runs, even when it is null.
		PersistHelper.put("productcode", productCode);

		LogHelper.d(TAG, "init productCode:" +productCode);

		//创建任务链
		ChainTask.Builder chain = new ChainTask.Builder();

		//加载RSA公钥
		Task loadLocalRsaKeyTask = new BackgroundImageTask(new Task.Callback<Boolean>() {
			@Override
			public void onSuccess(Boolean obj) {
				LogHelper.d(TAG, String.format("加载本地RSA公钥成功, msg = %s  ", obj));
			}

			@Override
			public void onFailed(Boolean obj) {
				// Stored for the chain's final onFailed, which uses it as the reason.
				errorMessage = ErrorTips.buildErrorMessage(-10105);
			}
		});
		Task loadAssertConfigTask = new ConfigLoadTask();
		Task cacheDirCreateTask = new CacheVersionTask();
		// Kept in the initTask field too, so updateCheckCallback can run this same loading task
		// later.
		Task initLoadingTask = initTask = new LoadingUiTask(context, arg);
		//system config load
		Task sysConfRemoteTask = new RemoteTask<>("system.config.check", ConfigResponseHandler.class, sysConfigCallback);
		Task successNotifyTask = new SuccessNotifyTask();
		//popup window to user if needed
		ActivityWindowTask popupWindowTask = PopupWindowBuilder.create(context, popupDataSupplier, new PopupWebViewCallback(), new PopupWindowBuilder.OnDismissListener() {
			@Override
			public void onDismiss(int dimissFlag, int dismissReason) {
				LogHelper.stat(BizStat.POPUP_WINDOW_GO_BACK_BY_BACKSPACE).succ().done();
			}
		});
		//更新检查任务，不加入任务链
		new GameUpdateUITask(context, this, updateCheckCallback);

		// Only the first task and the system-config request are marked stopWhenFailed; the other
		// tasks are appended without it.
		chain
				.append(loadLocalRsaKeyTask).stopWhenFailed()//load key
				.append(loadAssertConfigTask)//load config
				.append(cacheDirCreateTask)
				.append(initLoadingTask)//initialize loading page
				.append(sysConfRemoteTask).stopWhenFailed()
				.append(successNotifyTask)
				.append(popupWindowTask)
				.setCallback(createInitCallback(context, initTask, arg));

		return chain.build();
	}

	/**
	 * Lets the popup task ask the shared PopupWindowModel whether to show a popup and which URL to
	 * load.
	 */
	private PopupWindowUiTask.PopupDataSupplier popupDataSupplier = new PopupWindowUiTask.PopupDataSupplier() {
		@Override
		public boolean needPopup() {
			return PopupWindowModel.getInstance().shouldShowPopup();
		}

		@Override
		public String getUrl() {
			return PopupWindowModel.getInstance().buildPopupUrl();
		}
	};

	/**
	 * Only records statistics for the popup web view; page start and finish are ignored.
	 */
	private class PopupWebViewCallback implements NativeWebViewClient.WebViewStateCallback{

		@Override
		public void onPageStart(WebView webView, String s, Bitmap bitmap) {

		}

		@Override
		public void onPageFinish(WebView webView, String url) {

		}

		@Override
		public void onPageLoadSuccess(WebView webView, String url) {
			// The show count is recorded only on a successful load, not on timeout or load error.
			PopupWindowModel.getInstance().recordShowTimes();
			LogHelper.stat(BizStat.POPUP_WINDOW_SHOW).succ().done();
		}

		@Override
		public void onTimeout(String url) {
			// A timeout is reported both as its own event and as a failed show, as is a load error
			// below.
			LogHelper.stat(BizStat.POPUP_WINDOW_H5_LOAD_TIMEOUT).fail().done();
			LogHelper.stat(BizStat.POPUP_WINDOW_SHOW).fail().done();
		}

		@Override
		public void onLoadError(String url, int errorCode, String description) {

			LogHelper.stat(BizStat.POPUP_WINDOW_H5_LOAD_ERROR)
					.ext("code", String.valueOf(errorCode))
					.ext("reason", description)
					.fail()
					.done();
			LogHelper.stat(BizStat.POPUP_WINDOW_SHOW).fail().done();

		}

		@Override
		public void onH5CloseSelf(String url) {

			LogHelper.stat(BizStat.POPUP_WINDOW_GO_BACK_BY_JS).succ().done();
		}
	}

	/**
	 * System config task callback
	 * */
	private Task.Callback<ConfigResponseHandler> sysConfigCallback = new Task.SimpleCallback<ConfigResponseHandler>() {

		@Override
		public void onSuccess(ConfigResponseHandler obj) {
			// Records that the remote system config succeeded; the failure branch does not clear
			// this flag.
			PersistHelper.put("ft_remote_sysconfig_succ", Boolean.TRUE);
		}

		@Override
		public void onFailed(ConfigResponseHandler obj) {
			// After the parent handling, the failure is added to InitStats and errorMessage is set
			// for the chain's final onFailed.
			super.onFailed(obj);
			InitStats.addReason("sysconf#onFailed:" + (obj != null? obj.composeMsg() : "obj is null!"));
			errorMessage = ErrorTips.buildErrorMessage(-10106);
		}

	};

	/***
	 * 更新检测回调，失败时若需要更新则执行Loading任务
	 */
	private Task.Callback<Void> updateCheckCallback = new Task.SimpleCallback<Void>() {

		// Runs the loading task only when loading was delayed and the update params say an update
		// is required; otherwise nothing happens.
		@Override
		public void onFailed(Void arg) {
			// 需要更新，则执行Loading任务
			if(delayInitLoading &&
					null != InitHandler.this.updateParams &&
					InitHandler.this.updateParams.isUpdateRequired()) {

				InitHandler.this.initTask.run();
			}
		}
	};

	/**
	 * get init update params
	 * */
	@Override
	public GameUpdateParams getUpdateParams() {
		return this.updateParams;
	}

	/**
	 * 渠道初始化完成事件接收
	 *
	 * */
	private static class InitEventReceiver extends BaseReceiver {

		/**
		 * Set to null after use so the receiver no longer holds the task.
		 */
		private UiCallbackTask initCallback;

		public InitEventReceiver(UiCallbackTask initCallback) {
			this.initCallback = initCallback;
		}


		/**
		 * Either subscribed event calls postCancel on the loading task once and then releases the
		 * receiver.
		 */
		@Subscribe(event = {20001, 20002})
		private void onChannelInitFinished() {
			LogHelper.d(TAG, "Recv channel init finished.");
			this.initCallback.postCancel();
			this.initCallback = null;
			release();
		}

		/**
		 * Releases the receiver without cancelling the loading task.
		 */
		@Subscribe(event = 20015)
		private void onDestroyEvent() {
			LogHelper.d(TAG, "Destroy event receiver.");
			release();
		}

		/**
		 * Detaches from event delivery and clears the static slot, so runOrDeferInit will not
		 * release it a second time.
		 */
		private void release() {
			detach();
			activeReceiver = null;
		}
	}

}
