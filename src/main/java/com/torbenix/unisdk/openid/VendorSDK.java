/*
 * Plugs the OPENID vendor into the SDK proxy, reporting init success at once, and resolves a
 * device OAID through getOAID. getOAID tries the OpenDeviceId class by reflection first. It then
 * tries the MSI library through getOAIDByMSI with a 10 s wait, then the HMS AdvertisingIdClient on
 * devices whose Build.BRAND is HUAWEI, and settles on "-1" if none gives a usable ID. The result
 * is cached in mOaid for the life of the process. getOAIDByMSI picks the MSI package by which
 * library classes load and registers a reflective listener that reports through
 * OnOaidListener.onSuccess, with "-1" on failure.
 */
package com.torbenix.unisdk.openid;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.torbenix.ejoysdk.utils.LogUtil;
import com.torbenix.ejoysdk.utils.OAIDUtil;
import com.torbenix.unisdk.InitListener;
import com.torbenix.unisdk.SDKDelegate;
import com.torbenix.unisdk.SDKProxyBase;
import com.huawei.hms.ads.identifier.AdvertisingIdClient;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

public class VendorSDK extends SDKProxyBase {

    private static final String TAG = "OPENID_VENDOR";
    public static final String VENDOR_NAME = "OPENID";
    /**
     * Null only until the first getOAID call finishes; after that it is never null.
     */
    private static String mOaid;
    /**
     * Sentinel meaning no ID was found; it is public and not final.
     */
    public static String OAID_DEFAULT = "-1";

    @Override
    protected void vendorInit(Activity ctx, JSONObject jobj, InitListener listener, SDKDelegate sdkDelegate) {
        // Nothing from jobj is read here; the OAID is looked up only when getOAID is called.
        onVendorInitSuccess();
    }

    @Override
    public String getSDKVersionName() {
        return "2.0.6.3";
    }

    @Override
    public String getSDKName() {
        return VENDOR_NAME;
    }

    /**
     * 获取oaid
     */
    public static synchronized String getOAID(final Context context) {
        // A cached "-1" is returned too, so a failed lookup is not retried in this process.
        if (mOaid != null) {
            return mOaid;
        }
        try {
            // If OpenDeviceId is missing, the Throwable catch leaves mOaid as "". A null from its
            // getOAID sets it to null, and both count as empty below.
            mOaid = "";
            Class<?> def = Class.forName("com.alibaba.openid.OpenDeviceId");
            if (def != null) {
                Method cmdMethod = def.getMethod("getOAID", Context.class);
                String oaid = (String) cmdMethod.invoke(null, context);
                mOaid = oaid;
            }
        } catch (Throwable e) {
            Log.w("OAIDUtil", "e=" + e.getMessage());
        }

        if (TextUtils.isEmpty(mOaid)) {
            final CountDownLatch prepareOAIDLatch = new CountDownLatch(1);
            final AtomicReference<String> msiOaid = new AtomicReference<String>();
            // The callback keeps only non-empty values. The failure paths send "-1", which is
            // non-empty, so "-1" can land here; the next check treats it as no result.
            getOAIDByMSI(context, new OAIDUtil.OnOaidListener() {
                @Override
                public void onSuccess(String oaid) {
                    if (!TextUtils.isEmpty(oaid)) {
                        msiOaid.set(oaid);
                    }
                    prepareOAIDLatch.countDown();
                }
            });

            try {
                // On timeout or interrupt this goes on with whatever the callback has kept so far.
                // A later callback does not change mOaid.
                prepareOAIDLatch.await(10000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            String msi = msiOaid.get();
            if (!TextUtils.isEmpty(msi)) {
                mOaid = msi;
            }
        }

        // Example: MSI reports "-1" after a failure, so mOaid is "-1" and this branch still tries
        // the HMS client.
        if (TextUtils.isEmpty(mOaid) || mOaid.equals(OAID_DEFAULT)) {
            String brand = Build.BRAND;
            if (brand.equalsIgnoreCase("HUAWEI")) {
                try {
                    // The catch is on Throwable, so missing HMS classes (a linkage error, not an
                    // Exception) also fall through to the default.
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
                    if (info != null) {
                        LogUtil.i(TAG, "getAdvertisingIdInfo id=" + info.getId() + ", isLimitAdTrackingEnabled=" + info.isLimitAdTrackingEnabled());
                        if (!TextUtils.isEmpty(info.getId())) {
                            mOaid = info.getId();
                        }
                    }

                } catch (Throwable e) {
                    Log.i(TAG, "getAdvertisingIdInfo Exception: " + e.toString());
                }
            } else {
                LogUtil.i(TAG, "brand is not huawei, and it is " + brand);
            }
        }

        if (TextUtils.isEmpty(mOaid)) {
            mOaid = OAID_DEFAULT;
        }
        LogUtil.i(TAG, "mOaid=" + mOaid);
        return mOaid;
    }



    /**
     * 获取oaid
     */
    public static synchronized void getOAIDByMSI(Context context, final OAIDUtil.OnOaidListener onOaidListener) {
        // The 1.0.13 layout is checked first. If neither layout is present, the listener is called
        // at once, on this thread, with "-1".
        if (isSupportOAID1_0_13()) {
            getOAIDByMSIFromPkgName("com.bun.supplier", context, onOaidListener);
        } else if (isSupportOAID1_0_23()) {
            getOAIDByMSIFromPkgName("com.bun.miitmdid.interfaces", context, onOaidListener);
        } else {
            onOaidListener.onSuccess(OAID_DEFAULT);
        }
    }

    /**
     * 不同版本的库包名不同，需要传入不同的包名
     */
    private static synchronized void getOAIDByMSIFromPkgName(final String pkgName, final Context context, final OAIDUtil.OnOaidListener onOaidListener) {
        try {
            Class<?> clazz1 = Class.forName(pkgName + ".IIdentifierListener");
            /**
             * 注册监听函数
             */
            Class<?> clazz2 = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            // MdidSdkHelper always comes from com.bun.miitmdid.core; only the listener and
            // IdSupplier types follow pkgName.
            Method InitSdk = clazz2.getMethod("InitSdk", new Class[]{Context.class, boolean.class, clazz1});
            // The return value of InitSdk is ignored. If the library never calls the proxy back,
            // onSuccess never fires and getOAID waits its full 10 s.
            InitSdk.invoke(null, context,  true,Proxy.newProxyInstance(context.getClassLoader(), new Class[]{clazz1}, new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            try {
                                if (args.length > 1) {
                                    // The second callback argument is taken as the IdSupplier, and
                                    // an empty or null ID from it becomes "-1".
                                    Object idSupplier = args[1];
                                    Class<?> clazz3 = Class.forName(pkgName + ".IdSupplier");
                                    Method getOAID = clazz3.getMethod("getOAID", new Class[]{});
                                    String oaid = (String) getOAID.invoke(idSupplier, new Object[]{});
                                    if (TextUtils.isEmpty(oaid)) {
                                        oaid = OAID_DEFAULT;
                                    }
                                    Log.e("OAIDUtil", "通信院oaid库获取的oaid = " + oaid);
                                    onOaidListener.onSuccess(oaid);
                                } else {
                                    onOaidListener.onSuccess(OAID_DEFAULT);
                                }
                            } catch (Throwable e) {
                                onOaidListener.onSuccess(OAID_DEFAULT);
                            }
                            return null;
                        }
                    })
            );
        } catch (Throwable e) {
            e.printStackTrace();
            // Reflection failures report "-1" synchronously, so the latch in getOAID is released
            // without waiting.
            onOaidListener.onSuccess(OAID_DEFAULT);
        }
    }

    /**
     * 判断工程是否引入SDK ，如果没有引入返回false ，引入了返回true。
     */
    private static boolean isSupportOAID1_0_13() {
        try {
            Class<?> support = Class.forName("com.bun.miitmdid.core.JLibrary");
            if (support != null) {//引入了SDK
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Detects the 1.0.23 layout, where IIdentifierListener lives under the interfaces package.
     */
    private static boolean isSupportOAID1_0_23() {
        try {
            Class<?> support = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            if (support != null) {//引入了SDK
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
