package example;

import com.torbenix.unisdk.AuthListener;
import com.torbenix.unisdk.InitListener;
import com.torbenix.unisdk.PayListener;
import com.torbenix.unisdk.SDKDelegate;
import com.torbenix.unisdk.UserInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's side of the plug-ins: the one SDKDelegate and the listeners handed to every plug-in.
 * Prints every result and event it gets and keeps them as lines ("VENDOR what detail").
 */
public class PluginEvents implements SDKDelegate, InitListener, AuthListener, PayListener {

    private final List<String> lines = new ArrayList<>();

    public synchronized List<String> lines() {
        return new ArrayList<>(lines);
    }

    /** The last line that starts with prefix, or null. */
    public synchronized String last(String prefix) {
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).startsWith(prefix)) {
                return lines.get(i);
            }
        }
        return null;
    }

    private synchronized void print(String vendor, String what, String detail) {
        String line = vendor + " " + what + (detail == null ? "" : " " + detail);
        lines.add(line);
        System.out.println("[plugin] " + line);
    }

    @Override
    public void onAsyncCallResult(String vendor, int cbId, String json, byte[] data) {
        print(vendor, "async#" + cbId, json);
    }

    @Override
    public void onEvent(String vendor, String event, String json, byte[] data) {
        print(vendor, "event " + event, json);
    }

    @Override
    public void onInitSuccess(String vendor) {
        print(vendor, "initSuccess", null);
    }

    @Override
    public void onInitFailed(String vendor, String msg) {
        print(vendor, "initFailed", msg);
    }

    @Override
    public void onLoginSuccess(String vendor, UserInfo userInfo, JSONObject extra) {
        print(vendor, "loginSuccess", "channel=" + userInfo.channel + " token=" + userInfo.token
                + " userId=" + userInfo.userId + " extra=" + extra);
    }

    @Override
    public void onLoginFailure(String vendor, AUTH_ERROR error, String msg, JSONObject extra) {
        print(vendor, "loginFailure", error + " " + msg);
    }

    @Override
    public void onLogoutSuccess(String vendor, JSONObject extra) {
        print(vendor, "logoutSuccess", null);
    }

    @Override
    public void onExit(String vendor) {
        print(vendor, "exit", null);
    }

    @Override
    public void onExitCancelled(String vendor) {
        print(vendor, "exitCancelled", null);
    }

    @Override
    public void onPaySuccess(String vendor, String orderId, JSONObject extra) {
        print(vendor, "paySuccess", orderId);
    }

    @Override
    public void onPayFailure(String vendor, String orderId, PAY_ERROR error, String msg, JSONObject extra) {
        print(vendor, "payFailure", orderId + " " + error + " " + msg);
    }
}
