package com.torbenix.unisdk.airlinev2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.torbenix.unisdk.airlinev2.history.LoginHistoryLoader;
import com.torbenix.unisdk.airlinev2.history.STLoginHistory;

import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;
import example.PluginEvents;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AirlineHistoryTest {

    private static STLoginHistory row(String ucid, String st, long time) {
        STLoginHistory h = new STLoginHistory(st, st == null ? null : "cluster-" + ucid);
        h.mUCID = ucid;
        h.mAccountType = 0;
        h.mLastLoginTime = time;
        return h;
    }

    private static String result(PluginEvents events, int cbId) throws Exception {
        String line = events.last("AIRLINE_V2 async#" + cbId + " ");
        assertNotNull(line);
        JSONObject reply = new JSONObject(line.substring(line.indexOf('{')));
        assertEquals(0, reply.getInt("code"));
        return reply.getJSONObject("body").getString("result");
    }

    @Test
    public void historyRowsAndAutoLogin() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PluginEvents events = new PluginEvents();
        VendorSDK sdk = new VendorSDK();
        sdk.init(activity, new JSONObject(), events, events);
        assertEquals("AIRLINE_V2 initSuccess", events.last("AIRLINE_V2 init"));

        // u2 signs in through the UC SDK, which keeps the history; the other rows through the history's own writers
        ParamInfo game = new ParamInfo();
        game.setCpId(1);
        game.setGameId(2);
        UCGameSdk.defaultSdk().initSdk(activity, new SDKParams().put("gameParams", game));
        UCGameSdk.defaultSdk().setAccount("u2");
        UCGameSdk.defaultSdk().login(activity, null);
        LoginHistoryLoader loader = LoginHistoryLoader.instance();
        loader.update(row("u1", "st-1", 1000L));
        loader.update(row("u4", null, Long.MAX_VALUE));
        STLoginHistory gone = row("u3", "st-3", 2000L);
        loader.update(gone);
        loader.markAsDeleted(gone);

        sdk.jsonAsyncCall("ASYNC_LOAD_DB_ACCOUNTS", 3, "{}", null);
        JSONArray rows = new JSONArray(result(events, 3));
        assertEquals(3, rows.length());
        assertEquals("u4", rows.getJSONObject(0).getString("ucid"));
        assertEquals("u2", rows.getJSONObject(1).getString("ucid"));
        assertEquals("u1", rows.getJSONObject(2).getString("ucid"));

        sdk.jsonAsyncCall("ASYNC_AUTO_LOGIN_ACCOUNT", 4, "{}", null);
        JSONObject last = new JSONObject(result(events, 4));
        assertEquals("u2", last.getString("ucid"));

        // the last account's record lacks a service ticket: no auto login
        loader.setLastAccount(0, "u4");
        sdk.jsonAsyncCall("ASYNC_AUTO_LOGIN_ACCOUNT", 5, "{}", null);
        assertEquals("", result(events, 5));

        loader.setLastAccount(0, "u2");
        activity.getSharedPreferences("cn.uc.gamesdk.pref", Context.MODE_PRIVATE).edit()
                .putBoolean("cn.uc.gamesdk.forceShowLogin", true).commit();
        sdk.jsonAsyncCall("ASYNC_AUTO_LOGIN_ACCOUNT", 6, "{}", null);
        assertEquals("", result(events, 6));
    }
}
