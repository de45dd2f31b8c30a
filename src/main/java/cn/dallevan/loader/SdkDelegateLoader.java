/*
 * Builds the SDK delegate that wraps mainSdk. After waiting on the app init monitor, it tries an
 * entry class named in the host manifest. If that is absent or cannot be constructed, it extracts
 * port.apk from the assets, reads that APK's entry class and loads it through a DexClassLoader. On
 * both paths the class needs a public (ISdk, IEventPublisher) constructor, and every failure
 * returns null.
 */
package cn.dallevan.loader;

import android.app.Application;
import android.text.TextUtils;

import cn.dallevan.app.AppInitMonitor;
import cn.dallevan.base.ISdk;
import cn.dallevan.base.event.EventPublisher;
import cn.dallevan.base.event.IEventPublisher;
import cn.dallevan.base.utils.StringUtil;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;

public class SdkDelegateLoader implements ILoader {

    private static final String TAG = "b";

    /**
     * the port fixed name
     */
    private static final String PORT_NAME = "port";

    @Override
    public ISdk loadSdkDelegate(Application application, ISdk mainSdk) {

        try {
            // Acquiring and then releasing at once makes the call wait until the monitor can be
            // acquired, without holding it afterwards. An interrupt aborts with null.
            AppInitMonitor.getInstance().acquire();
            AppInitMonitor.getInstance().release();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        }

        ApkLoaderHelper helper = new ApkLoaderHelper();
        String entryClassName = helper.readEntryClass(application);

        if (!TextUtils.isEmpty(entryClassName)) {
            try {
                // Any failure here, including a missing class or constructor, is swallowed so that
                // the asset APK path is tried next.
                Constructor<?> constructor = Class.forName(entryClassName).getConstructor(ISdk.class, IEventPublisher.class);
                return (ISdk) constructor.newInstance(mainSdk, EventPublisher.instance());
            } catch (Exception e) {
                // fall back to the port apk from the assets
            }
        }

        String srcPath = ApkLoaderHelper.SDK_ASSET_FOLDER + File.separator + PORT_NAME + ".apk";

        // The extraction directory is dallevan beside the files directory, so the APK ends up at
        // that directory plus /port.apk.
        String portPath = application.getFilesDir().getParent() + File.separator + ApkLoaderHelper.SDK_FOLDER;

        String fileName = helper.PORT_NAME + ".apk";
        if (!helper.extractAssetIfChanged(application.getAssets(), srcPath, portPath, fileName)) {
            return null;
        }

        String className = helper.readEntryClassFromApk(application,
                portPath + File.separator + PORT_NAME + ".apk");
        if (StringUtil.isEmpty(className)) {
            return null;
        }

        String dexFile = portPath + File.separator + PORT_NAME + ".apk";
        // Optimized dex output goes under the cache directory and is created before the loader is
        // built. Native libraries are searched in lib beside the files directory. The app class
        // loader is the parent, so shared types such as ISdk resolve to the same classes on both
        // sides.
        String odexPath = application.getCacheDir() + File.separator + ApkLoaderHelper.SDK_FOLDER + File.separator + "odex";

        File tmpFile = new File(odexPath);
        if (!tmpFile.exists()) {
            tmpFile.mkdirs();
        }

        if (new File(dexFile).exists()) {
            Class<?> libClazz;
            try {
                DexClassLoader dexClassLoader = new DexClassLoader(dexFile, odexPath,
                        application.getFilesDir().getParent() + File.separator + "lib",
                        application.getClassLoader());

                libClazz = dexClassLoader.loadClass(className);

                Constructor<?> constructor = libClazz.getConstructor(ISdk.class, IEventPublisher.class);
                return (ISdk) constructor.newInstance(mainSdk, EventPublisher.instance());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

}
