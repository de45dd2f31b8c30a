/*
 * Reads the user's owned in-app purchases from Google Play. getPurchaseItems first checks that the
 * Play Store package is installed, then lazily builds one BillingClient held by the singleton. It
 * queries at once when that client is ready, or else connects first and queries from the setup
 * callback. queryInventoryByType collects product IDs and raw purchase JSON, hands them to the
 * callback, and then ends the connection, so the next request goes through startConnection again.
 * Setup problems reach the callback as -1 (no Play Store) or -2 (connection failed).
 */
package com.torbenix.ejoysdk.shop.play;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.torbenix.ejoysdk.EjoySDK;

import java.util.List;

import org.json.JSONArray;

public class GoogleBilling implements PurchasesUpdatedListener {

    private static final String TAG = "hysdk.GoogleChannel";
    private static final String GOOGLE_PLAY_PACKAGE_NAME = "com.android.vending";

    private BillingClient mBillingClient = null;

    private GoogleBilling() {
    }

    /**
     * The JVM initializes this holder class only on the first instance() call, so the single
     * GoogleBilling is created lazily and exactly once.
     */
    private static final class InstanceHolder {
        private static final GoogleBilling instance = new GoogleBilling();
    }

    public static GoogleBilling instance() {
        return InstanceHolder.instance;
    }

    /**
     * A failed lookup throws NameNotFoundException, which is printed and leaves packageInfo null,
     * so the method returns false; any returned package info gives true.
     */
    private boolean isHaveGooglePlay() {
        PackageManager packageManager = EjoySDK.getInstance().getCtx().getPackageManager();
        PackageInfo packageInfo = null;
        try {
            //GET_UNINSTALLED_PACKAGES代表已删除，但还有安装目录的
            packageInfo = packageManager.getPackageInfo(GOOGLE_PLAY_PACKAGE_NAME, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    public void getPurchaseItems(Context ctx, final Google.Callback callback) {
        if (!isHaveGooglePlay()) {
            callback.onFail(-1, "Not Support");
            return;
        }

        if (mBillingClient == null) {
            // Built from the application context so the client does not hold on to the caller's
            // Activity; it is created once and reused, with this object as the purchase-update
            // listener.
            mBillingClient = BillingClient.newBuilder(ctx.getApplicationContext())
                    .setListener(this)
                    .enablePendingPurchases()
                    .build();
        }

        if (mBillingClient.isReady()) {
            queryInventoryByType(BillingClient.ProductType.INAPP, callback);
            return;
        }

        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                // A dropped connection and a non-OK setup result are both reported with the same
                // -2 code.
                callback.onFail(-2, "fail to connect billing service");
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryInventoryByType(BillingClient.ProductType.INAPP, callback);
                } else {
                    callback.onFail(-2, "fail to connect billing service");
                }
            }
        });
    }

    private void queryInventoryByType(@BillingClient.ProductType final String type, final Google.Callback callback) {
        Log.d(TAG, "queryInventoryByType -> " + type);

        if (mBillingClient == null) {
            return;
        }
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(type)
                .build();
        mBillingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                if (billingResult == null || billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    //skip
                } else {
                    JSONArray productIds = new JSONArray();
                    JSONArray receipts = new JSONArray();
                    // A purchase may own several products, so for purchases [a, b] and [c]
                    // productIds becomes [a, b, c] while receipts holds two JSON strings; the two
                    // arrays are not index-aligned.
                    for (Purchase purchase : purchases) {
                        List<String> skus = purchase.getProducts();
                        for (String sku : skus) {
                            productIds.put(sku);
                        }
                        receipts.put(purchase.getOriginalJson());
                    }
                    callback.onSucc(productIds, receipts);
                }

                // Runs after both successful and failed responses; ending the connection leaves
                // mBillingClient non-null but not ready, so getPurchaseItems reconnects on its
                // next call.
                if (mBillingClient.isReady()) {
                    mBillingClient.endConnection();
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

    }
}
