package cn.dallevan.ftimpl.operation;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import cn.dallevan.backend.BackendStub;
import cn.dallevan.base.activity.proxy.ProxyActivity;
import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.NoDoubleClickUtils;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.export.FTGameSdk;
import cn.dallevan.ftimpl.h5.NativeWebView;
import cn.dallevan.testutil.BackendRoute;
import example.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Customer service, user survey, mall and mail box open WebviewActivity (in the proxy host) on the
 * pages the config names; closing a page reports its state (event 13); scheme links, the file
 * chooser and app state events reach the page; a load error shows the error image and closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    private BackendStub stub;
    private Host host;

    @Before
    public void setUp() throws Exception {
        stub = BackendRoute.writeSdcardConfig();
        stub.reset();
        ReflectionHelpers.setStaticField(NoDoubleClickUtils.class, "sLastClickTime", 0L);
        host = new Host();
        assertEquals(1, host.initSdk("p1").id);
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** The page the SDK started: ProxyActivity built from the recorded intent, web view created. */
    public static ActivityController<ProxyActivity> openedPage() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull("no page started", intent);
        } while (!ProxyActivity.class.getName().equals(intent.getComponent().getClassName()));
        ActivityController<ProxyActivity> page = Robolectric.buildActivity(ProxyActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return page;
    }

    public static NativeWebView webView(ProxyActivity page) {
        RelativeLayout container = page.findViewById(RHelper.getId("flysdk_activity_bottom_container"));
        return (NativeWebView) container.getChildAt(0);
    }

    /** Closes the page with its close button and returns the page state event. */
    private SDKParams close(ActivityController<ProxyActivity> page) {
        int mark = host.mark();
        page.get().findViewById(RHelper.getId("ibClose")).performClick();
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();
        Host.Event event = host.await(mark, 2000, 13);
        assertNotNull("no page state event", event);
        return (SDKParams) event.args[0];
    }

    @Test
    public void pagesOpenOnConfiguredUrlsAndReportClosing() throws Exception {
        FTGameSdk.showCustomerService(host.activity(), new SDKParams("lang", "zh"));
        ActivityController<ProxyActivity> page = openedPage();
        String url = shadowOf(webView(page.get())).getLastLoadedUrl();
        assertTrue(url, url.startsWith(stub.fileUrl("customer.html") + "?biz_str=O%3Alandscape&lang=zh&ch="));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, page.get().getRequestedOrientation());
        SDKParams state = close(page);
        assertEquals("customer", SDKParams.get(state, "pageName", ""));
        assertEquals(2, (int) SDKParams.get(state, "pageState", 0));

        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        FTGameSdk.showUserSurvey(host.activity(), null);
        page = openedPage();
        assertTrue(shadowOf(webView(page.get())).getLastLoadedUrl().startsWith(stub.fileUrl("user_survey.html") + "?ch="));
        assertEquals("user_survey", SDKParams.get(close(page), "pageName", ""));

        FTGameSdk.call("showMallPage", host.activity(), null);
        page = openedPage();
        assertTrue(shadowOf(webView(page.get())).getLastLoadedUrl().startsWith(stub.fileUrl("mall.html")));
        assertEquals("mall", SDKParams.get(close(page), "pageName", ""));
    }

    @Test
    public void customerServiceOpensWhenTheConfigLeavesItsRedirectNull() throws Exception {
        JsonObject config = SystemConfig.instance().getCache();
        config.add("customerServiceUrlEX", JsonNull.INSTANCE);
        SystemConfig.instance().setCache(config);
        FTGameSdk.showCustomerService(host.activity(), null);
        assertTrue(openedPage().get().getIntent().toUri(0).contains("customer.html"));
    }

    @Test
    public void schemeLinksFileChooserAndAppEventsReachThePage() throws Exception {
        FTGameSdk.call("showMailBox", host.activity(), null);
        ActivityController<ProxyActivity> page = openedPage();
        NativeWebView webView = webView(page.get());
        Application app = RuntimeEnvironment.getApplication();

        // white-listed scheme prefixes open the outside app, other links load in the page
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "weixin://dl/chat"));
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("weixin://dl/chat", view.getDataString());
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://other.example/"));

        // the page's file chooser picks an image through the host; the result comes back to it
        final Uri[] picked = new Uri[1];
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, value -> picked[0] = value[0], null);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(page.get()).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertEquals(Uri.parse("content://media/1"), picked[0]);

        page.pause();
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("WV.Event.APP.Background"));
        page.resume();
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("WV.Event.APP.Active"));
    }

    @Test
    public void loadErrorShowsErrorImageAndClosesThePage() throws Exception {
        FTGameSdk.call("showMallPage", host.activity(), null);
        ActivityController<ProxyActivity> page = openedPage();
        NativeWebView webView = webView(page.get());
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "net error", shadowOf(webView).getLastLoadedUrl());
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, page.get().findViewById(RHelper.getId("iv_load_error")).getVisibility());
        assertEquals(View.GONE, webView.getVisibility());
        assertTrue("exitOnWebViewLoadErr closes the page", page.get().isFinishing());
    }
}
