/*
 * Holds one process-wide semaphore with a single permit, reached through a lazily created
 * synchronized singleton. attachBaseContext takes the permit, waiting while another holder has it,
 * then starts a thread that gives it back. acquire and release let other code take and return the
 * same permit. onCreate starts log setup only in the main process.
 */
package cn.dallevan.app;

import android.content.Context;

import cn.dallevan.ftimpl.preinit.InitHelper;
import cn.dallevan.utils.ProcessManager;

import java.util.concurrent.Semaphore;

public class AppInitMonitor {

	public static final String TAG = "FTSdkApplication";
	private static AppInitMonitor sInstance;
	//同一时刻采用独占资源的模式,保证阻塞机制的正常运行
	private final Semaphore mLoadSemaphore = new Semaphore(1);
	
	public static synchronized AppInitMonitor getInstance() {
		if (sInstance == null) {
			sInstance = new AppInitMonitor();
		}
		return sInstance;
	}
	
	private AppInitMonitor() {};
	
	public void acquire() throws InterruptedException {
		mLoadSemaphore.acquire();
	}
	
	public void attachBaseContext(Context context) {
		try {
			//使用独占资源的模式,attachBaseContext方法必须支持阻塞
			mLoadSemaphore.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// The permit is returned on a separate thread, so a caller blocked in acquire resumes once
		// that thread runs.
		Thread releaseThread = new Thread(new Runnable() {
			@Override
			public void run() {
				mLoadSemaphore.release();
			}
		});
		releaseThread.start();
	}
	
	public void onCreate(Context context) {
		if(ProcessManager.getInstance().isMainProcess(context)){
			InitHelper.getInstance(context).initLogHelper();
		}
	}
	
	public void release() {
		mLoadSemaphore.release();
	}
	
}
