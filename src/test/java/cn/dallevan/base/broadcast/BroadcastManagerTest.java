package cn.dallevan.base.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BroadcastManagerTest {

    @Test
    public void callbackFiresOnlyOnTheMatchingReply() {
        final Context context = RuntimeEnvironment.getApplication();
        BroadcastManager manager = BroadcastManager.instance();
        manager.init(context);

        // The other side: answers each request of channel SECURITY, first with a function the
        // caller does not wait for, then with the one it does.
        final List<String> requests = new ArrayList<>();
        BroadcastReceiver responder = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                Bundle in = intent.getExtras();
                if (in.containsKey("result")) {
                    return;
                }
                requests.add(in.getString(Constants.INTENT_EXTRAS_KEY_CHANNEL) + ":" + in.getString(Constants.INTENT_EXTRAS_KEY_FUNCTION));
                for (String function : new String[]{Constants.security.VALUE_FUNCTION_GET_WUAINFO_RESULT,
                        Constants.security.VALUE_FUNCTION_ON_FC_PROCESS_RESULT}) {
                    Bundle reply = new Bundle();
                    reply.putString(Constants.INTENT_EXTRAS_KEY_FUNCTION, function);
                    reply.putInt(Constants.INTENT_EXTRAS_KEY_CALLBACK_ID, in.getInt(Constants.INTENT_EXTRAS_KEY_CALLBACK_ID));
                    reply.putString("result", "PASSED");
                    LocalBroadcastManager.getInstance(ctx).sendBroadcast(
                            new Intent(Constants.INTENT_FILTER_EJOYSDK_BROADCAST).putExtras(reply));
                }
            }
        };
        LocalBroadcastManager.getInstance(context).registerReceiver(responder,
                new IntentFilter(Constants.INTENT_FILTER_EJOYSDK_BROADCAST));

        final List<String> results = new ArrayList<>();
        BroadcastManager.Callback callback = new BroadcastManager.Callback(
                new String[]{Constants.security.VALUE_FUNCTION_ON_FC_PROCESS_RESULT}) {
            @Override
            public void onSuccess(Bundle bundle) {
                results.add(bundle.getString(Constants.INTENT_EXTRAS_KEY_FUNCTION) + "=" + bundle.getString("result"));
            }

            @Override
            public void onFailed(int errCode, String errMsg, Throwable throwable) {
                results.add("failed");
            }
        };
        Bundle params = new Bundle();
        params.putString(Constants.INTENT_EXTRAS_KEY_FUNCTION, Constants.security.VALUE_FUNCTION_ON_FC_PROCESS);
        assertTrue(manager.sendBroadcastWithCallback(Constants.security.CHANNEL, params, callback));
        assertNotNull(manager.getCallback(callback.hashCode()));

        idleMainLooper();
        assertEquals(List.of("SECURITY:ON_FC_PROCESS"), requests);
        assertEquals(List.of("ON_FC_PROCESS_RESULT=PASSED"), results);
        assertNull(manager.getCallback(callback.hashCode()));

        LocalBroadcastManager.getInstance(context).unregisterReceiver(responder);
        manager.release();
    }
}
