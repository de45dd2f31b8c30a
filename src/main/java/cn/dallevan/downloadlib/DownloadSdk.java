/*
 * Entry point that holds the SDK version constants and returns the shared download manager
 * singleton.
 */
package cn.dallevan.downloadlib;

public final class DownloadSdk {
  public static final String BUILD_NUMBER;
  public static final String VERSION_NAME;

  public static IUCDownloadManager getDownloadManager() {
    return UCDownloadManagerImpl.getInstance();
  }

  static {
    VERSION_NAME = "2.4.1";
    BUILD_NUMBER = "171103113214";
  }
}
