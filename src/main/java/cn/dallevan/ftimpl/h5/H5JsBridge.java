/*
 * Routes calls from H5 pages to native code. When the class loads, reflection gathers its public
 * static methods that take (WebView, H5CloseEvent) into a map keyed by name. dispatch parses a
 * JSON message into a list of H5CloseEvent entries and invokes the method whose name matches each
 * entry's method name. The msg_ methods are those targets: most forward to a handler class, one
 * answers directly through NativeJsCaller, and one only sets the shared paySuccessFlag. Adding a
 * target needs only a method of that exact shape.
 */
package cn.dallevan.ftimpl.h5;

import android.webkit.WebView;

import cn.dallevan.base.activity.ActivityDetector;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.export.FTGameSdk;
import cn.dallevan.ftimpl.h5.handler.H5AppHandler;
import cn.dallevan.ftimpl.h5.handler.H5EnvHandler;
import cn.dallevan.ftimpl.h5.handler.H5GetDeviceInfo;
import cn.dallevan.ftimpl.h5.handler.H5RoleDataHandler;
import cn.dallevan.ftimpl.h5.handler.H5UserInfoHandler;
import cn.dallevan.ftimpl.h5.handler.H5VisibilityHandler;
import cn.dallevan.ftimpl.h5.handler.PageJumpHandler;
import cn.dallevan.ftimpl.h5.handler.RealNameInfoHandler;
import cn.dallevan.ftimpl.h5.handler.RedPointConsumeHandler;
import cn.dallevan.ftimpl.h5.handler.ReportHandler;
import cn.dallevan.ftimpl.h5.handler.RequestServiceHandler;
import cn.dallevan.ftimpl.h5.message.H5Event;
import cn.dallevan.ftimpl.h5.message.H5Event.H5CloseEvent;
import cn.dallevan.ftimpl.h5.message.JsResponse;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class H5JsBridge {

    private static final String TAG = "H5CallNativeJsBridge";

    /**
     * Maps each JS-visible method name to its target. The static block fills it once, and it is
     * only read afterwards; if reflection fails it stays empty and dispatch ignores every message.
     */
    private static Map<String, Method> exposedMethods = new HashMap<String, Method>();

    /**
     * Set to true when a page sends msg_pay_success_in_mall; nothing in this class reads or resets
     * it.
     */
    public static boolean paySuccessFlag = false;


    public H5JsBridge() {
    }

    static {
        try {
            // A failure here is only logged, leaving the initial empty map in place instead of
            // failing class loading.
            exposedMethods = collectStaticMethods(H5JsBridge.class);
        } catch (Throwable e) {
            LogHelper.ex(e);
        }
    }

    // Collects every public static method with the signature (WebView, H5CloseEvent), keyed by method name
    private static HashMap<String, Method> collectStaticMethods(Class clazz) throws Exception {
        Method[] allMethods = clazz.getDeclaredMethods();
        HashMap<String, Method> mMethods = new HashMap<String, Method>();
        for (Method method : allMethods) {
            int modifier = method.getModifiers();
            // The modifiers must equal exactly public|static, so a method that is also final,
            // synchronized or varargs is skipped and can never be reached from JS.
            if (modifier != (Modifier.PUBLIC | Modifier.STATIC)) {
                continue;
            }
            String methodName = method.getName();
            if (methodName == null) {
                continue;
            }
            Class<?>[] params = method.getParameterTypes();
            // Parameter types must match exactly; a method with extra parameters or other
            // parameter types is left out.
            if (null != params &&
                    params.length == 2 &&
                    params[0] == WebView.class &&
                    params[1] == H5CloseEvent.class) {
                // Keyed by simple name, so the name a page sends must equal the Java method name,
                // e.g. msg_show_page.
                mMethods.put(methodName, method);
            }
        }
        LogHelper.d(TAG, "getAllStaticPublicMethod=" + mMethods.keySet());
        return mMethods;

    }


    /**
     * Entry point for a JSON message from a page; NativeJsCaller.prompt calls it only after the
     * page URL passes the whitelist check.
     */
    public static void dispatch(WebView webView, String json) {
        if (null == exposedMethods || exposedMethods.isEmpty()) {
            LogHelper.w(TAG, "exposedMethods is empty!");
            return;
        }
        final H5Event mJSCallJavaProtocol = new H5Event(json);

        LogHelper.d(TAG, "mJSCallJavaProtocol:\n" + mJSCallJavaProtocol.toString());
        List<H5CloseEvent> protocolList = mJSCallJavaProtocol.getProtocolList();
        int len = protocolList.size();
        for (int i = 0; i < len; i++) {
            final H5CloseEvent protocol = protocolList.get(i);
            LogHelper.d(TAG, "protocol:" + protocol.toString());
            // Each entry runs in its own try, so a throwing target is logged and the remaining
            // entries still run; reflection wraps a target's own exception in
            // InvocationTargetException, which is caught here.
            try {
                String methodKey = protocol.getMethodName();
                Method methodObj = exposedMethods.get(methodKey);
                // A name with no matching target is skipped silently, and the page gets no
                // callback for it.
                if (null != methodObj) {
                    // The receiver is null because every target is static.
                    methodObj.invoke(null, webView, protocol);
                }

            } catch (Exception e) {
                LogHelper.ex(e);

            }
        }
    }

    public static void msg_check_app_installed(WebView webView, H5CloseEvent protocol) {
        H5EnvHandler.checkAppInstalled(webView,protocol);
    }

    public static void msg_consume_red_point(WebView webView, H5CloseEvent protocol) {
        RedPointConsumeHandler.consumeRedPoint(webView, protocol);
    }

    public static void msg_device_info_get(WebView webView, H5CloseEvent protocol) {
        H5GetDeviceInfo.handle(webView, protocol);
    }

    public static void msg_download_apk_by_other_app(WebView webView, H5CloseEvent protocol) {
        H5AppHandler.download(webView, protocol);
    }

    public static void msg_env_parameter_get(WebView webView, H5CloseEvent protocol) {
        H5EnvHandler.getEnvParameter(webView, protocol);
    }

    public static void msg_get_api_list(WebView webView, H5CloseEvent protocol) {
        // The reply carries the set's text form, e.g. "[msg_show_page, msg_sdk_exit]", as one
        // string rather than a JSON array, in HashMap iteration order.
        JsResponse response = new JsResponse();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("apiList", exposedMethods.keySet().toString());
            response.setData(jsonObject);
        }catch (Exception e){
            // On a JSON error the reply is still sent, with code -1 and the exception text.
            response.setCode(-1);
            response.setMessage(e.getMessage());
        }
        NativeJsCaller.callbackScript(webView, response.toString(), protocol.getCallbackId());
    }

    public static void msg_get_page_state(WebView webView, H5CloseEvent protocol) {
        H5VisibilityHandler.queryVisibility(webView, protocol);
    }

    public static void msg_open_app_by_pgk_name(WebView webView, H5CloseEvent protocol) {
        H5AppHandler.openApp(webView, protocol);
    }

    public static void msg_pay_success_in_mall(WebView webView, H5CloseEvent protocol) {
        // No callback is sent back to the page.
        paySuccessFlag = true;
    }

    /**
     * Still exposed, because the annotation does not change the modifiers; it is collected like
     * msg_role_info_get and runs the same handler.
     */
    @Deprecated
    public static void msg_reward_info_get(WebView webView, H5CloseEvent protocol) {
        H5RoleDataHandler.getRoleData(webView, protocol);
    }

    public static void msg_reward_service_request(WebView webView, H5CloseEvent protocol) {
        RequestServiceHandler.callService(webView, protocol);
    }

    public static void msg_reward_webview_close(WebView webView, H5CloseEvent protocol) {
        // Acts only for a NativeWebView that has a client set; otherwise the close request is
        // ignored.
        if (webView instanceof NativeWebView) {
            NativeWebView nativeWebView = (NativeWebView) webView;
            if (nativeWebView.getNativeWebViewClient() != null) {
                nativeWebView.getNativeWebViewClient().onH5Cloase(webView, protocol);
            }
        }
    }

    public static void msg_role_info_get(WebView webView, H5CloseEvent protocol) {
        H5RoleDataHandler.getRoleData(webView, protocol);
    }

    public static void msg_sdk_exit(WebView webView, H5CloseEvent protocol) {
        try {
            // Uses whichever activity ActivityDetector reports as current; errors are only logged
            // as warnings, and no reply goes to the page.
            FTGameSdk.exit(ActivityDetector.getInstance().getCurrentActivity(), new SDKParams());
        }catch (Exception e){
            LogHelper.w(e.getMessage());
        }
    }

    public static void msg_sdk_logout(WebView webView, H5CloseEvent protocol) {
        try {
            // Same pattern as exit: current activity, errors only logged, no callback.
            FTGameSdk.logout(ActivityDetector.getInstance().getCurrentActivity(),new SDKParams());//登出注销
        }
        catch (Exception e){
            LogHelper.w(e.getMessage());
        }
    }

    public static void msg_show_page(WebView webView, H5CloseEvent protocol) {
        PageJumpHandler.jumpToPage(webView, protocol);
    }

    public static void msg_stat_report(WebView webView, H5CloseEvent protocol) {
        ReportHandler.handleReport(webView, protocol);
    }

    public static void msg_update_real_name_info(WebView webView, H5CloseEvent protocol) {
        RealNameInfoHandler.updateRealNameInfo(webView, protocol);
    }

    public static void msg_user_agreement_authorized(WebView webView, H5CloseEvent protocol) {
        H5UserInfoHandler.agreeUserAgreement(webView, protocol);
    }

    public static void msg_user_info_get(WebView webView, H5CloseEvent protocol) {
        H5UserInfoHandler.getUserInfo(webView, protocol);
    }


}
