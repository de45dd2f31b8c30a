// Stand-in for Google Play Billing's BillingClient (outside SDK, not served as a jar). A plain
// stand-in: it connects at once and lists only the purchases a test's own call added; it never
// charges anything.
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public @interface ProductType {
        String INAPP = "inapp";
    }

    public @interface BillingResponseCode {
        int OK = 0;
    }

    private static final List<Purchase> purchases = new ArrayList<>();

    /** For tests only: a purchase the stand-in's store then lists. */
    public static synchronized void addTestPurchase(Purchase purchase) {
        purchases.add(purchase);
    }

    public static synchronized void clearTestPurchases() {
        purchases.clear();
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public void queryPurchasesAsync(final QueryPurchasesParams params, final PurchasesResponseListener listener) {
        final List<Purchase> result = new ArrayList<>();
        synchronized (BillingClient.class) {
            if (ProductType.INAPP.equals(params.productType)) {
                result.addAll(purchases);
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), result);
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public static class Builder {
        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }
}
