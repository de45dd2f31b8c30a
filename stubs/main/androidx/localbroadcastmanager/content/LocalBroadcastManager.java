/*
 * Stand-in for androidx LocalBroadcastManager (androidx ships it only as an AAR, which is not on
 * this build's class path): a small working in-process registry. A broadcast goes to every
 * registered receiver whose filter matches the intent, on the main thread, after sendBroadcast
 * returns.
 */
package androidx.localbroadcastmanager.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LocalBroadcastManager {

    private static final String TAG = "LocalBroadcastManager";

    private static LocalBroadcastManager sInstance;

    private final Context mAppContext;
    private final Handler mHandler;
    private final List<Registration> mRegistrations = new ArrayList<>();

    private static final class Registration {
        final BroadcastReceiver receiver;
        final IntentFilter filter;

        Registration(BroadcastReceiver receiver, IntentFilter filter) {
            this.receiver = receiver;
            this.filter = filter;
        }
    }

    private LocalBroadcastManager(Context context) {
        mAppContext = context;
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static LocalBroadcastManager getInstance(Context context) {
        synchronized (LocalBroadcastManager.class) {
            if (sInstance == null) {
                Context app = context.getApplicationContext();
                sInstance = new LocalBroadcastManager(app != null ? app : context);
            }
            return sInstance;
        }
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (mRegistrations) {
            mRegistrations.add(new Registration(receiver, filter));
        }
    }

    /**
     * Removes every registration of the receiver.
     */
    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (mRegistrations) {
            for (int i = mRegistrations.size() - 1; i >= 0; i--) {
                if (mRegistrations.get(i).receiver == receiver) {
                    mRegistrations.remove(i);
                }
            }
        }
    }

    /**
     * Queues the intent for every receiver whose filter matches it.
     *
     * @return true when at least one receiver matched
     */
    public boolean sendBroadcast(final Intent intent) {
        final List<BroadcastReceiver> targets = new ArrayList<>();
        synchronized (mRegistrations) {
            for (Registration r : mRegistrations) {
                int match = r.filter.match(intent.getAction(),
                        intent.resolveTypeIfNeeded(mAppContext.getContentResolver()),
                        intent.getScheme(), intent.getData(), intent.getCategories(), TAG);
                if (match >= 0) {
                    targets.add(r.receiver);
                }
            }
        }
        if (targets.isEmpty()) {
            return false;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BroadcastReceiver receiver : targets) {
                    receiver.onReceive(mAppContext, new Intent(intent));
                }
            }
        });
        return true;
    }
}
