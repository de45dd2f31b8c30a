/*
 * Process-wide singleton behind DownloadSdk.getDownloadManager that owns the download tasks, keyed
 * by numeric ids it hands out, and reports each outcome as an int code. init must succeed first:
 * it installs the executor, looper and connection factory, reads the network type, registers a
 * connectivity receiver and starts the DownloadStat engine, and then sets status to RUNNING. Most
 * other calls check the arguments, then return 10001 unless RUNNING. Many task methods are
 * synchronized on the manager, which is the same monitor the receiver takes while it pushes
 * network changes to running tasks. uninit reverses init and stops and releases every task.
 */
package cn.dallevan.downloadlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.dallevan.downloadlib.core.DownloadStat;
import cn.dallevan.downloadlib.core.DownloadUtils;
import cn.dallevan.downloadlib.core.Logger;
import cn.dallevan.downloadlib.core.NetUtils;
import cn.dallevan.downloadlib.core.URLConnectionFactory;
import cn.dallevan.downloadlib.core.WorkLooper;
import cn.dallevan.downloadlib.parameter.ByteCount;
import cn.dallevan.downloadlib.parameter.Constant;
import cn.dallevan.downloadlib.parameter.DownloadConfig;
import cn.dallevan.downloadlib.parameter.DownloadInfo;
import cn.dallevan.downloadlib.parameter.InitConfig;
import cn.dallevan.downloadlib.parameter.ItemList;
import cn.dallevan.downloadlib.parameter.TaskInfo;
import cn.dallevan.downloadlib.parameter.TextHolder;
import cn.dallevan.downloadlib.task.DownloadTask;
import cn.dallevan.downloadlib.task.HostConfig;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class UCDownloadManagerImpl implements IUCDownloadManager {
  private static final Logger LOG;
  /**
   * Created lazily by getInstance and never reset, so fields such as nextTaskId survive uninit and
   * a later init.
   */
  private static UCDownloadManagerImpl instance;
  private DownloadStat engine;
  /**
   * Starts at MANAGER_UNINIT. init sets RUNNING or INIT_FAIL, and uninit sets it back to UNINIT.
   */
  Constant.ManagerStatus status;
  private NetworkChangeReceiver networkReceiver;
  private Context context;
  /**
   * Last network type from NetUtils, -1 until init reads it. The receiver updates it, and
   * startTask passes it to a newly started task.
   */
  private int networkType;
  /**
   * Maps Long task id to DownloadTask. Lookups pass a long, which autoboxes to a Long equal to the
   * Long.valueOf keys used by put.
   */
  Map tasks;
  /**
   * Ids start at 1000 and only increase, so within the process an id is not handed out twice, even
   * across uninit and init.
   */
  private int nextTaskId;

  static {
    LOG = Logger.getLogger(UCDownloadManagerImpl.class
        .getName());
    instance = null;
  }

  private UCDownloadManagerImpl() {
    this.engine = DownloadStat.getInstance();
    this.status = Constant.ManagerStatus.MANAGER_UNINIT;
    this.context = null;
    this.networkType = -1;
    this.tasks = new HashMap();
    this.nextTaskId = 1000;
    LOG.info("new UCDownloadManagerImpl()");
  }

  public static synchronized UCDownloadManagerImpl getInstance() {
    if (instance == null) {
      instance = new UCDownloadManagerImpl();
    }
    return instance;
  }

  /**
   * Builds a fresh TaskInfo for each registered task and compares its filePath with the candidate.
   * This lets createTask refuse a second task for a path already held. Null map values are
   * skipped, and the candidate must not be null.
   */
  private boolean isFilePathInUse(String filePath) {
    Iterator localIterator = this.tasks.values().iterator();
    while (localIterator.hasNext()) {
      DownloadTask curtask = (DownloadTask) localIterator.next();
      if (curtask != null) {
        TaskInfo ti = new TaskInfo();
        curtask.fillTaskInfo(ti);
        if (filePath.equals(ti.filePath)) {
          return true;
        }
      }
    }
    return false;
  }

  public int addServerResource(long taskid, DownloadInfo respara) {
    // The null check comes before the status check, so a null argument gives 10008 even before
    // init.
    if (respara == null)
      return 10008;
    int ret = 10001;

    if (this.status == Constant.ManagerStatus.MANAGER_RUNNING) {
      LOG.info("respara.mUrl=" + respara.url + ", respara.length="
              + respara.url.length());
      // Adds another source to an existing task. An unknown id gives 10004.
      DownloadTask curtask = (DownloadTask) this.tasks.get(taskid);
      if (curtask != null) {
        curtask.addResource(respara);
        ret = 10000;
      } else {
        ret = 10004;
      }
    }
    LOG.info("addTaskServerResource()----- ret=" + ret);
    return ret;
  }

  public synchronized int createTask(DownloadConfig configpara,
      ByteCount total) {
    int ret = 10001;
    // All argument checks run before the status check. A missing or empty url, savePath or
    // fileName gives 10008, and an invalid url gives 10009.
    if ((configpara == null) || (total == null))
      return 10008;
    if ((configpara.url == null) || (configpara.url.length() == 0)
        || (configpara.savePath == null)
        || (configpara.savePath.length() == 0)
        || (configpara.fileName == null)
        || (configpara.fileName.length() == 0))
      return 10008;
    if (!NetUtils.isValidUrl(configpara.url))
      return 10009;

    if (this.status == Constant.ManagerStatus.MANAGER_RUNNING) {
      // Refused once more than six tasks are registered, so at most seven tasks exist at a time.
      if (this.tasks.size() > 6) {
        return 10007;
      }
      LOG.info("mUrl=" + configpara.url + ", length="
              + configpara.url.length());
      LOG.info("mFilePath=" + configpara.savePath + ", length="
              + configpara.savePath.length());
      LOG.info("mFileName=" + configpara.fileName + ", length="
              + configpara.fileName.length());
      // The parts are joined with no separator, so savePath must end with one. For example,
      // "/sdcard/dl/" plus "a.apk" gives "/sdcard/dl/a.apk".
      String filePath = configpara.savePath + configpara.fileName;
      // A clash on the joined path returns 10003 before any task is built.
      if (isFilePathInUse(filePath)) {
        return 10003;
      }
      // The task starts with one resource built from the config's own url, typed
      // RES_TYPE_ORIGINAL. addServerResource can add more later.
      DownloadTask curtask = new DownloadTask(configpara.url, filePath,
          configpara.stateListener, configpara.chunkInfo);
      DownloadInfo respara = new DownloadInfo(configpara.url,
          configpara.fileName, configpara.savePath,
          null, Constant.ResourceType.RES_TYPE_ORIGINAL, 0);
      curtask.addResource(respara);
      curtask.setCommonParam(configpara);

      if (configpara.looper != null) {
        // Held weakly, so the task does not keep the caller's looper alive.
        curtask.looperRef = new WeakReference(configpara.looper);
      }
      if (configpara.cfgFileType != null) {
        curtask.cfgFileType = configpara.cfgFileType;
      }
      // prepare runs before the task enters the map, so no other call can look the task up before
      // it is prepared.
      curtask.prepare();
      // Post-increment: the first task gets 1000, and the next gets 1001.
      long taskid = this.nextTaskId++;

      this.tasks.put(Long.valueOf(taskid), curtask);
      // On any earlier return total is left as it was, so the log below prints whatever count it
      // already held.
      total.setCount(taskid);
      ret = 10000;
    }
    LOG.info("createTask()----- ret=" + ret + ", taskid="
            + total.getCount());
    return ret;
  }

  /**
   * Deletes the file and its companion file; for "/sdcard/dl/a.apk" that is also
   * "/sdcard/dl/a.apk.dat". There is no status or task check, and the call returns 10000 without
   * looking at what deleteFile reports.
   */
  public synchronized int deleteDownloadFile(String filepath) {
    NetUtils.deleteFile(filepath);
    NetUtils.deleteFile(filepath + ".dat");
    return 10000;
  }

  public int getAllStat(ItemList listpara) {
    if (listpara == null) {
      return 10008;
    }
    int ret = 10001;
    if (this.status == Constant.ManagerStatus.MANAGER_RUNNING) {
      // The caller's items list is handed to the engine's drainReports, which fills it.
      this.engine.drainReports(listpara.items);
      ret = 10000;
    }
    LOG.info("getAllStat()----- ret=" + ret);
    return ret;
  }

  public Constant.ManagerStatus getManagerStatus() {
    return this.status;
  }

  public int getSdkVersion(TextHolder version) {
    if (version == null) {
      return 10008;
    }
    if (this.status == Constant.ManagerStatus.MANAGER_RUNNING) {
      // Same literal as DownloadSdk.VERSION_NAME, but it is written only while RUNNING.
      version.text = "2.4.1";
      return 10000;
    }
    return 10001;
  }

  public synchronized int getTaskInfo(long taskid, TaskInfo info) {
    if (info == null) {
      return 10008;
    }
    int ret = 10001;

    if (this.status == Constant.ManagerStatus.MANAGER_RUNNING) {
      DownloadTask curtask = (DownloadTask) this.tasks.get(taskid);
      if (curtask != null) {
        // The manager sets taskId, and the task's fillTaskInfo sets the remaining fields.
        info.taskId = taskid;
        curtask.fillTaskInfo(info);
        ret = 10000;
      } else {
        ret = 10004;
      }
    }
    LOG.info("getTaskInfo()----- ret=" + ret);
    return ret;
  }

  public synchronized int getTaskStat(long taskid, Map listpara) {
    if (listpara == null) {
      return 10008;
    }
    int ret = 10001;

    if (this.status == Constant.ManagerStatus.MANAGER_RUNNING) {
      DownloadTask curtask = (DownloadTask) this.tasks.get(taskid);
      if (curtask != null) {
        // Cleared first so the map holds only this task's statistics, with nothing left from
        // earlier contents.
        listpara.clear();
        curtask.fillTaskStat(listpara);
        ret = 10000;
      } else {
        ret = 10004;
      }
    }
    LOG.info("getTaskStat()----- ret=" + ret);
    return ret;
  }

  public synchronized int init(Context context, InitConfig configpara) {
    if ((context == null) || (configpara == null)) {
      return 10008;
    }
    int ret = 10001;

    // The context is replaced only when init is not rejected with 10002. uninit clears it.
    if (this.status != Constant.ManagerStatus.MANAGER_RUNNING) {
      this.context = context;
      DownloadUtils.replaceExecutor(configpara.utilConfig);

      // The looper and connection creator are set even when the executor check below fails.
      WorkLooper.setLooper(configpara.looperConfig);
      URLConnectionFactory.setCreator(configpara.connectionConfig);
      // If no executor remains after replaceExecutor, the status becomes INIT_FAIL and the call returns
      // 10001. Because the status is not RUNNING, init can be called again.
      if (DownloadUtils.getExecutor() != null) {
        // Read before the receiver is registered, so startTask has a value even if no broadcast
        // has arrived yet.
        this.networkType = NetUtils.getNetworkType(this.context);
        doMonitorNetworkChange();
        this.engine.init(configpara.appName, configpara.appVersion, configpara.channel);
        this.status = Constant.ManagerStatus.MANAGER_RUNNING;
        ret = 10000;
      } else {
        this.status = Constant.ManagerStatus.MANAGER_INIT_FAIL;
      }
    } else {
      ret = 10002;
    }
    return ret;
  }

  public synchronized int releaseTask(long taskid) {
    int ret = 10001;

    if (this.status == Constant.ManagerStatus.MANAGER_RUNNING) {
      DownloadTask curtask = (DownloadTask) this.tasks.get(taskid);
      if (curtask != null) {
        // A running task is stopped before release. After removal, the id returns 10004.
        if (curtask.isRunning()) {
          curtask.stop();
        }
        curtask.release();
        this.tasks.remove(Long.valueOf(taskid));
        ret = 10000;
      } else {
        ret = 10004;
      }
    }
    LOG.info("releaseTask()----- ret=" + ret);
    return ret;
  }

  public int removeServerResource(long taskid, Constant.ResourceType resourceType) {
    int ret = 10001;
    if (this.status == Constant.ManagerStatus.MANAGER_RUNNING) {
      DownloadTask curtask = (DownloadTask) this.tasks.get(taskid);
      if (curtask != null) {
        // Removes the task's resources of the given type. An unknown id returns 10004.
        curtask.removeResource(resourceType);
        ret = 10000;
      } else {
        ret = 10004;
      }
    }
    LOG.info("removeServerResource()----- ret=" + ret);
    return ret;
  }

  public synchronized int resetTask(long taskid) {
    int ret = 10001;

    if (this.status == Constant.ManagerStatus.MANAGER_RUNNING) {
      DownloadTask curtask = (DownloadTask) this.tasks.get(taskid);
      if (curtask != null) {
        // Delegates to the task's reset. An unknown id returns 10004.
        curtask.reset();
        ret = 10000;
      } else {
        ret = 10004;
      }
    }
    LOG.info("resetTask()----- ret=" + ret);
    return ret;
  }

  public int setContentTypeBlacklist(long taskid, List list) {
    if (list == null) {
      return 10008;
    }
    int ret = 10001;
    if (this.status == Constant.ManagerStatus.MANAGER_RUNNING) {
      DownloadTask curtask = (DownloadTask) this.tasks.get(taskid);
      if (curtask != null) {
        // The list is passed to the task as given. A null list returns 10008 before the status
        // check.
        curtask.setContentTypeBlacklist(list);
        ret = 10000;
      } else {
        ret = 10004;
      }
    }
    LOG.info("setContentTypeBlacklist()----- ret=" + ret);
    return ret;
  }

  public int setHttpsMap(Map listpara) {
    if (listpara == null) {
      return 10008;
    }

    int ret = 10001;
    if (this.status == Constant.ManagerStatus.MANAGER_RUNNING) {
      HostConfig config = HostConfig.getInstance();
      // Merged under the shared map's own lock. Keys already present take the new values, and the
      // entries apply to all tasks, not one.
      synchronized (config.httpsMap) {
        config.httpsMap.putAll(listpara);
        ret = 10000;
      }
    }
    return ret;
  }

  public int setLogSwitch(boolean open) {
    int ret = 10001;
    if (this.status == Constant.ManagerStatus.MANAGER_RUNNING) {
      // Installs a level config that maps the cn.dallevan.downloadlib logger name to TRACE.
      Map config = new HashMap();
      config.put("cn.dallevan.downloadlib", "TRACE");
      Logger.setLevelConfig(config);
      ret = 10000;
    }
    return ret;
  }

  public int setNoDNSMap(Map listpara) {
    if (listpara == null) {
      return 10008;
    }

    int ret = 10001;
    if (this.status == Constant.ManagerStatus.MANAGER_RUNNING) {
      HostConfig config = HostConfig.getInstance();
      // Merged like setHttpsMap, but into HostConfig's noDnsMap.
      synchronized (config.noDnsMap) {
        config.noDnsMap.putAll(listpara);
        ret = 10000;
      }
    }
    return ret;
  }

  public synchronized int startTask(long taskid) {
    int ret = 10001;
    if (this.status == Constant.ManagerStatus.MANAGER_RUNNING) {
      DownloadTask task = (DownloadTask) this.tasks.get(taskid);
      if (task != null) {
        // A task that is already running returns 10006.
        if (!task.isRunning()) {
          task.start();
          // The receiver only notifies running tasks, so a task that was stopped may have missed
          // changes. It is brought up to date with the current type right after start.
          task.onNetworkChanged(this.networkType);
          ret = 10000;
        } else {
          ret = 10006;
        }
      } else {
        ret = 10004;
      }
    }
    LOG.info("startTask()----- ret=" + ret);
    return ret;
  }

  public synchronized int stopTask(long taskid) {
    int ret = 10001;
    if (this.status == Constant.ManagerStatus.MANAGER_RUNNING) {
      DownloadTask curtask = (DownloadTask) this.tasks.get(taskid);
      if (curtask != null) {
        // A task that exists but is not running returns 10005.
        if (curtask.isRunning()) {
          curtask.stop();
          ret = 10000;
        } else {
          ret = 10005;
        }
      } else {
        ret = 10004;
      }
    }
    LOG.info("stopTask()----- ret=" + ret);
    return ret;
  }

  public synchronized int uninit() {
    int ret = 10001;
    // Runs from RUNNING or INIT_FAIL. From UNINIT it returns 10001 and does nothing.
    if (this.status != Constant.ManagerStatus.MANAGER_UNINIT) {
      // The receiver is unregistered before tasks are torn down. After INIT_FAIL no receiver was
      // registered, so this step only clears the context.
      undoMonitorNetworkChange();
      DownloadUtils.shutdownExecutor();

      LOG.debug("stopAllTask()", new Object[0]);
      // Runs while holding the manager's monitor, which the receiver also needs before it can walk
      // the map.
      Iterator localIterator = this.tasks.values().iterator();
      while (localIterator.hasNext()) {
        DownloadTask curtask = (DownloadTask) localIterator
            .next();
        // Running tasks get stop(), and every task gets release(). The map is cleared afterwards
        // in every case.
        if (curtask != null) {
          if (curtask.isRunning()) {
            curtask.stop();
          }
          curtask.release();
        }
      }
      WorkLooper.release();
      this.tasks.clear();

      this.status = Constant.ManagerStatus.MANAGER_UNINIT;

      this.engine.uninit();
      HostConfig.releaseInstance();
      ret = 10000;
    }
    LOG.debug("uninit()----- ret=" + ret, new Object[0]);
    return ret;
  }

  /**
   * Registers a new receiver for connectivity broadcasts on the init context. An exception is
   * logged and swallowed, so init still goes on to RUNNING.
   */
  private void doMonitorNetworkChange() {
    LOG.info("doMonitorNetworkChange()");
    try {
      if (this.context != null) {
        this.networkReceiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        this.context.registerReceiver(this.networkReceiver, filter);
      }
    } catch (Exception e) {
      LOG.warnThrowable(e);
    }
  }

  /**
   * Unregisters the receiver if one was registered, then always clears the context, so the next
   * init must supply one.
   */
  private void undoMonitorNetworkChange() {
    LOG.info("undoMonitorNetworkChange()");
    try {
      if ((this.context != null) && (this.networkReceiver != null)) {
        this.context.unregisterReceiver(this.networkReceiver);
        this.networkReceiver = null;
      }
    } catch (Exception e) {
      LOG.warnThrowable(e);
    }
    this.context = null;
  }

  /**
   * Receives connectivity broadcasts while registered, which is between a successful init and
   * uninit.
   */
  final class NetworkChangeReceiver extends BroadcastReceiver {
    private UCDownloadManagerImpl outer;

    public NetworkChangeReceiver() {
      this.outer = UCDownloadManagerImpl.this;
    }

    public final void onReceive(Context context, Intent intent) {
      try {
        if (intent.getAction().equals(
                "android.net.conn.CONNECTIVITY_CHANGE")) {
          // The type is read through the broadcast's context, not the stored one.
          int newNetType = NetUtils.getNetworkType(context);

          // Stored even when not RUNNING, so a later startTask sees the latest value.
          this.outer.networkType = newNetType;

          if (this.outer.status == Constant.ManagerStatus.MANAGER_RUNNING) {
            // Takes the manager's monitor so the map cannot change while it is walked. Only
            // running tasks are told.
            synchronized (this.outer) {
              Iterator localIterator = this.outer.tasks.values().iterator();
              while (localIterator.hasNext()) {
                DownloadTask curtask = (DownloadTask) localIterator.next();
                if ((curtask != null) && (curtask.isRunning())) {
                  curtask.onNetworkChanged(newNetType);
                }
              }
            }
          }

          String bssidString = null;
          UCDownloadManagerImpl.LOG.debug("TAG_DownloadReceiver",
              "onReceive nettype="
                      + this.outer.networkType + ", bssid="
                      + bssidString);
        }
      } catch (Exception e) {
        // Exceptions are logged and dropped here, so they do not leave onReceive.
        UCDownloadManagerImpl.LOG.warnThrowable(e);
      }
    }
  }
}
