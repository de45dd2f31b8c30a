package com.torbenix.unisdk.openid;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.huawei.hms.ads.identifier.AdvertisingIdClient;

import example.PluginEvents;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OpenIdTest {

    private static void forgetCachedOaid() throws Exception {
        Field cached = VendorSDK.class.getDeclaredField("mOaid");
        cached.setAccessible(true);
        cached.set(null, null);
    }

    @After
    public void tearDown() throws Exception {
        AdvertisingIdClient.setServiceAnswer(null);
        forgetCachedOaid();
    }

    @Test
    public void initAndOaidSources() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PluginEvents events = new PluginEvents();
        new VendorSDK().init(activity, new JSONObject(), events, events);
        assertEquals("OPENID initSuccess", events.last("OPENID init"));

        // no OpenDeviceId, no MSA helper, not a Huawei device: "-1", and it stays cached
        forgetCachedOaid();
        ShadowBuild.setBrand("robolectric");
        assertEquals("-1", VendorSDK.getOAID(activity));
        AdvertisingIdClient.setServiceAnswer(new AdvertisingIdClient.Info("hw-oaid-1", false));
        assertEquals("-1", VendorSDK.getOAID(activity));

        // a Huawei device whose HMS Core answers
        forgetCachedOaid();
        ShadowBuild.setBrand("HUAWEI");
        assertEquals("hw-oaid-1", VendorSDK.getOAID(activity));

        // a Huawei device without the HMS service
        forgetCachedOaid();
        AdvertisingIdClient.setServiceAnswer(null);
        assertEquals("-1", VendorSDK.getOAID(activity));
    }
}
