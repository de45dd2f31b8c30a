/*
 * Mutable holder for the settings of one download: source url, target file, request headers,
 * thread count, timeout, callback looper, config-file type, state listener and chunk data. Every
 * field is public, and each setter assigns exactly one field, so callers may fill it through a
 * constructor, setters or direct writes. Nothing here checks or normalises values; whatever is
 * assigned is what later code reads.
 */
package cn.dallevan.downloadlib.parameter;

import android.os.Looper;

public class DownloadConfig {
    public String url;
    public String fileName;
    public String savePath;
    public String referer;
    public String cookie;
    public String userAgent;
    public String token;
    public String tag;
    public int threadCount;
    public int timeout;
    /**
     * looper and cfgFileType can only be filled through their setters or direct writes; neither
     * constructor assigns them.
     */
    public Looper looper;
    public Constant.DownloadCfgFileType cfgFileType;

    public ITaskStateEvent stateListener;
    public ChunkInfo chunkInfo;

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public void setLooper(Looper looper) {
        this.looper = looper;
    }

    public void setCfgFileType(Constant.DownloadCfgFileType cfgFileType) {
        this.cfgFileType = cfgFileType;
    }

    public void setStateListener(ITaskStateEvent stateListener) {
        this.stateListener = stateListener;
    }

    public void setChunkInfo(ChunkInfo chunkInfo) {
        this.chunkInfo = chunkInfo;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Leaves every field at its default: references are null, and threadCount and timeout are 0.
     */
    public DownloadConfig() {
    }

    /**
     * Copies all twelve arguments as given, with no null checks or range checks on threadCount or
     * timeout.
     */
    public DownloadConfig(String url, String fileName, String savePath, String referer, String cookie, String userAgent, String token, String tag, int threadCount, int timeout, ITaskStateEvent stateListener, ChunkInfo chunkInfo) {
        this.url = url;
        this.fileName = fileName;
        this.savePath = savePath;
        this.referer = referer;
        this.cookie = cookie;
        this.userAgent = userAgent;
        this.token = token;
        this.tag = tag;
        this.threadCount = threadCount;
        this.timeout = timeout;
        this.stateListener = stateListener;
        this.chunkInfo = chunkInfo;
    }

    /**
     * Makes the same assignments as the longer constructor except stateListener, which stays null
     * until setStateListener is called or the field is written.
     */
    public DownloadConfig(String url, String fileName, String savePath, String referer, String cookie, String userAgent, String token, String tag, int threadCount, int timeout, ChunkInfo chunkInfo) {
        this.url = url;
        this.fileName = fileName;
        this.savePath = savePath;
        this.referer = referer;
        this.cookie = cookie;
        this.userAgent = userAgent;
        this.token = token;
        this.tag = tag;
        this.threadCount = threadCount;
        this.timeout = timeout;
        this.chunkInfo = chunkInfo;
    }
}
