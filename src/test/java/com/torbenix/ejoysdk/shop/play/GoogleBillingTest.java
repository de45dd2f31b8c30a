package com.torbenix.ejoysdk.shop.play;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.torbenix.unisdk.openid.VendorSDK;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoogleBillingTest {
    private final List<String> results = new ArrayList<>();
    private final Google.Callback callback = new Google.Callback() {
        @Override public void onSucc(JSONArray productIds, JSONArray receipts) { results.add("succ " + productIds + " " + receipts.length()); }
        @Override public void onFail(int code, String msg) { results.add("fail " + code); }
    };

    @After
    public void tearDown() {
        BillingClient.clearTestPurchases();
    }

    @Test
    public void purchasesAreListedOnlyWithThePlayStore() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // the plug-ins' init records the game Activity that GoogleBilling reads
        new VendorSDK().init(Robolectric.buildActivity(Activity.class).setup().get(), new JSONObject(), null, null);
        GoogleBilling.instance().getPurchaseItems(ctx, callback);
        assertEquals(List.of("fail -1"), results);

        PackageInfo play = new PackageInfo();
        play.packageName = "com.android.vending";
        shadowOf(ctx.getPackageManager()).installPackage(play);
        GoogleBilling.instance().getPurchaseItems(ctx, callback);
        shadowOf(Looper.getMainLooper()).idle();
        BillingClient.addTestPurchase(new Purchase("{\"productIds\":[\"gem_60\",\"gem_300\"]}", "sig"));
        GoogleBilling.instance().getPurchaseItems(ctx, callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("fail -1", "succ [] 0", "succ [\"gem_60\",\"gem_300\"] 1"), results);
    }
}
