/*
 * Declares the download manager contract that DownloadSdk hands out: the init and uninit
 * lifecycle, control of tasks by numeric id, and per-task and global settings. Every method except
 * getManagerStatus returns an int result code. Other results come back through objects the caller
 * supplies, such as ByteCount, TaskInfo, ItemList, TextHolder and Map.
 */
package cn.dallevan.downloadlib;

import android.content.Context;

import cn.dallevan.downloadlib.parameter.ByteCount;
import cn.dallevan.downloadlib.parameter.Constant;
import cn.dallevan.downloadlib.parameter.DownloadConfig;
import cn.dallevan.downloadlib.parameter.DownloadInfo;
import cn.dallevan.downloadlib.parameter.InitConfig;
import cn.dallevan.downloadlib.parameter.ItemList;
import cn.dallevan.downloadlib.parameter.TaskInfo;
import cn.dallevan.downloadlib.parameter.TextHolder;

import java.util.List;
import java.util.Map;

public abstract interface IUCDownloadManager {
  public abstract int addServerResource(long taskid, DownloadInfo respara);

  /**
   * The new task id is written into total, because the int return carries the result code.
   */
  public abstract int createTask(DownloadConfig configpara, ByteCount total);

  public abstract int deleteDownloadFile(String filepath);

  public abstract int getAllStat(ItemList listpara);

  public abstract Constant.ManagerStatus getManagerStatus();

  public abstract int getSdkVersion(TextHolder version);

  public abstract int getTaskInfo(long taskid, TaskInfo info);

  /**
   * The task's statistics are written into the given map, which the caller owns.
   */
  public abstract int getTaskStat(long taskid, Map listpara);

  /**
   * Must succeed before most other calls do anything more than return a code.
   */
  public abstract int init(Context context, InitConfig configpara);

  public abstract int releaseTask(long taskid);

  public abstract int removeServerResource(long taskid, Constant.ResourceType type);

  public abstract int resetTask(long taskid);

  public abstract int setContentTypeBlacklist(long taskid, List list);

  public abstract int setHttpsMap(Map listpara);

  public abstract int setLogSwitch(boolean enabled);

  public abstract int setNoDNSMap(Map listpara);

  public abstract int startTask(long taskid);

  public abstract int stopTask(long taskid);

  public abstract int uninit();

}
