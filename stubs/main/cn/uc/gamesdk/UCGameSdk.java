// Stand-in for the UC (aligames) game SDK (cn.uc.gamesdk.UCGameSdk): sign-in, cashier, exit and
// role reporting. It keeps the state of one signed-in player and answers every call through the
// @Subscribe methods of the registered receivers, on the main looper:
// init 1 (or 2 with a message), login 4 (session id) or 5, logout 13 (or 14 when nobody is signed
// in), exit 15 or 16, pay 8 (the player left the cashier, unpaid) unless a test's own call set the
// cashier to pay, then 7 and 8, pre-download 111001.
// Like the UC SDK it keeps the sign-in history: each login records the UC account (type 0) it signed
// in as a row of stHistory in <data dir>/lingxihuyu/db/lingxihuyu.db (its session id as the service
// ticket) and as the last account in the preferences cn.uc.gamesdk.pref.
package cn.uc.gamesdk;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.io.File;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class UCGameSdk {
    private static final UCGameSdk INSTANCE = new UCGameSdk();

    private static final String PREFS = "cn.uc.gamesdk.pref";
    private static final String KEY_ACCOUNT_TYPE = "cn.uc.gamesdk.useraccounttype";
    private static final String KEY_UC_ACCOUNT = "cn.uc.gamesdk.lastLoginUCAccount";
    private static final int UC_ACCOUNT = 0;
    // the one account cluster of this stand-in
    private static final String CLUSTER = "local";

    private final List<SDKEventReceiver> receivers = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AtomicInteger orderSeq = new AtomicInteger();

    private ParamInfo gameParams;
    private boolean inited;
    private String sid;
    private SDKParams roleData;

    // set only by a test's own call
    private boolean cashierPays;
    private String loginFailure;
    private boolean exitCancelled;
    private String account;

    public static UCGameSdk defaultSdk() {
        return INSTANCE;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        Object info = params != null ? params.get("gameParams") : null;
        if (!(info instanceof ParamInfo) || ((ParamInfo) info).getCpId() <= 0
                || ((ParamInfo) info).getGameId() <= 0) {
            inited = false;
            fire(2, "invalid gameParams: cpId and gameId are required");
            return;
        }
        gameParams = (ParamInfo) info;
        inited = true;
        fire(1);
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        if (loginFailure != null) {
            fire(5, loginFailure);
            return;
        }
        sid = "ucsid-" + UUID.randomUUID().toString().replace("-", "");
        record(activity.getApplicationContext(), sid);
        fire(4, sid);
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        if (sid == null) {
            fire(14);
            return;
        }
        sid = null;
        fire(13);
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        if (exitCancelled) {
            fire(16, "");
        } else {
            fire(15, "");
        }
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        Object cpOrderId = params != null ? params.get("cpOrderId") : null;
        float amount = 0f;
        try {
            amount = Float.parseFloat(String.valueOf(params != null ? params.get("amount") : null));
        } catch (NumberFormatException e) {
            // an unreadable amount leaves the order at 0
        }
        OrderInfo order = new OrderInfo("UC" + orderSeq.incrementAndGet() + "-" + cpOrderId, amount, 0, "");
        if (cashierPays) {
            fire(7, order);
        }
        // the cashier closes
        fire(8, order);
    }

    public void execute(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        Object action = params != null ? params.get("action") : null;
        if ("PreDownloadGamePkg".equals(action)) {
            // no package is offered for download here
            fire(111001, false, "", String.valueOf(gameParams.getGameId()), "0");
        }
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        roleData = params;
    }

    /** The role data of the last submitRoleData. */
    public SDKParams getRoleData() {
        return roleData;
    }

    /** Test control: the cashier completes the payment (7) before it closes (8). */
    public void setCashierPays(boolean pays) {
        this.cashierPays = pays;
    }

    /** Test control: login answers 5 with this message; null signs in again. */
    public void setLoginFailure(String message) {
        this.loginFailure = message;
    }

    /** Test control: the player cancels the exit dialog (16). */
    public void setExitCancelled(boolean cancelled) {
        this.exitCancelled = cancelled;
    }

    /** Test control: the player signs in as this UC account; null: the last one signed in here, else a new one. */
    public void setAccount(String account) {
        this.account = account;
    }

    private void record(Context context, String ticket) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String ucid = account != null ? account : prefs.getString(KEY_UC_ACCOUNT, null);
        if (ucid == null) {
            ucid = String.valueOf(100000000 + new SecureRandom().nextInt(900000000));
        }
        ContentValues row = new ContentValues();
        row.put("ucid", ucid);
        row.put("loginName", ucid);
        row.put("accountType", UC_ACCOUNT);
        row.put("status", "A");
        row.put("st", ticket);
        row.put("clusterCode", CLUSTER);
        row.put("gameID", gameParams.getGameId());
        row.put("lastLoginTime", System.currentTimeMillis());
        File file = new File(context.getFilesDir().getParent(), "lingxihuyu/db/lingxihuyu.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS stHistory (_id INTEGER PRIMARY KEY AUTOINCREMENT, ucid TEXT,"
                    + " phone TEXT, loginName TEXT, nickName TEXT, accountType INTEGER, status TEXT, accountOs TEXT,"
                    + " st TEXT, clusterCode TEXT, gameID INTEGER, gameName TEXT, lastLoginTime INTEGER)");
            String[] key = {ucid, String.valueOf(UC_ACCOUNT)};
            if (db.update("stHistory", row, "ucid = ? AND accountType = ?", key) == 0) {
                db.insert("stHistory", null, row);
            }
        } finally {
            db.close();
        }
        prefs.edit().putInt(KEY_ACCOUNT_TYPE, UC_ACCOUNT).putString(KEY_UC_ACCOUNT, ucid).commit();
    }

    private void check(Activity activity) throws AliLackActivityException, AliNotInitException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        if (!inited) {
            throw new AliNotInitException();
        }
    }

    private void fire(final int event, final Object... args) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (SDKEventReceiver receiver : receivers) {
                    deliver(receiver, event, args);
                }
            }
        });
    }

    private static void deliver(Object receiver, int event, Object[] args) {
        List<Method> methods = new ArrayList<>();
        for (Class<?> c = receiver.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                methods.add(m);
            }
        }
        for (Method m : methods) {
            Subscribe sub = m.getAnnotation(Subscribe.class);
            if (sub == null) {
                continue;
            }
            for (int id : sub.event()) {
                if (id != event) {
                    continue;
                }
                int n = m.getParameterTypes().length;
                if (n > args.length) {
                    continue;
                }
                Object[] callArgs = new Object[n];
                System.arraycopy(args, 0, callArgs, 0, n);
                try {
                    m.setAccessible(true);
                    m.invoke(receiver, callArgs);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
