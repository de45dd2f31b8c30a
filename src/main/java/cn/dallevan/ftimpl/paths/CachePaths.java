/*
 * Collects the fixed file and directory locations the SDK reads and writes, as PathBuilder
 * constants built on three bases: a bare relative SDK_DIR_NAME, the app's internal data directory
 * plus SDK_DIR_NAME, and the external storage root plus SDK_DIR_NAME. Every value is computed once
 * during class initialization. The app context from AppContextHelper must therefore already be
 * available the first time any member of this class is touched.
 */
package cn.dallevan.ftimpl.paths;

import android.os.Environment;

import cn.dallevan.base.file.PathBuilder;
import cn.dallevan.base.utils.AppContextHelper;

public class CachePaths {
    private CachePaths() {
        throw new IllegalAccessError("Do not call this constructor");
    }

    public static final String SDK_DIR_NAME = "dallevan";

    /**
     * Empty-based builder used only to derive internalSdkDir. Static fields initialize in textual
     * order, so this field and internalDataDir must stay above internalSdkDir, and internalSdkDir
     * above the INTERNAL_ constants, or those fields would read null.
     */
    private static final PathBuilder PATH_BUILDER = new PathBuilder("");

    /**
     * 内部存储数据根目录，即 getFilesDir() 的父目录
     */
    private static final String internalDataDir = AppContextHelper.appContext().getFilesDir().getParent();

    /**
     * SDK 在内部存储的目录
     */
    private static final String internalSdkDir = PATH_BUILDER
            .resolve(internalDataDir).child(SDK_DIR_NAME).toString();

    /**
     * 外部存储根目录
     *
     * @see Environment#getExternalStorageDirectory()
     */
    public static final String EXTERNAL_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();


    /**
     * SDK 版本文件
     */
    public static final PathBuilder VERSION_FILE = new PathBuilder(SDK_DIR_NAME).child("version");

    /**
     * SDK 客户端配置文件
     */
    public static final PathBuilder CLIENT_CONFIG_FILE = new PathBuilder(SDK_DIR_NAME).child("clientConfig");

    /**
     * SDK 背景图片文件
     */
    public static final PathBuilder BG_IMAGE_FILE = new PathBuilder(SDK_DIR_NAME).child("bg.png");

    /**
     * SDK 支付回调地址文件
     */
    public static final PathBuilder CBUS_DIR = new PathBuilder(SDK_DIR_NAME).child("CBUS");


    /**
     * 内部存储 SDK 客户端配置文件
     */
    public static final PathBuilder INTERNAL_CLIENT_CONFIG = new PathBuilder(internalSdkDir).child("clientConfig");

    /**
     * 内部存储 SDK 日志目录，路径 [internalSdkDir]/log
     */
    public static final PathBuilder INTERNAL_LOG_DIR = new PathBuilder(internalSdkDir).child("log");

    /**
     * 外部存储 SDK 下载暂存目录，路径 [EXTERNAL_ROOT]/[SDK_DIR_NAME]/download
     */
    public static final PathBuilder EXTERNAL_DOWNLOAD_DIR = new PathBuilder(EXTERNAL_ROOT)
            .child(SDK_DIR_NAME).child("download");

    /**
     * 外部存储 SDK 日志目录，路径 [EXTERNAL_ROOT]/[SDK_DIR_NAME]/log
     */
    public static final PathBuilder EXTERNAL_LOG_DIR = new PathBuilder(EXTERNAL_ROOT)
            .child(SDK_DIR_NAME).child("log");

    /**
     * SDK 外部存储背景图片文件
     */
    public static final PathBuilder EXTERNAL_BG_FILE = new PathBuilder(EXTERNAL_ROOT)
            .child(SDK_DIR_NAME).child("bg.png");

    /**
     * SDK 外部存储客户端配置文件
     */
    public static final PathBuilder EXTERNAL_CLIENT_CONFIG = new PathBuilder(EXTERNAL_ROOT)
            .child(SDK_DIR_NAME).child("clientConfig");
}
