package cn.dallevan.ftimpl.message;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cn.dallevan.backend.BackendStub;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.base.utils.persist.PersistHelper;
import cn.dallevan.export.FTGameSdk;
import cn.dallevan.ftimpl.message.modules.reddot.RedDotState;
import cn.dallevan.testutil.BackendRoute;
import example.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message center, started from its own entry, checks msg.check and handles
 * each kind of message: a tip banner, a web popup window, the anti-addiction command (event 14) and
 * red dots per biz id; the next check follows the period of the reply.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgFacadeTest {

    private BackendStub stub;
    private Host host;

    @Before
    public void setUp() throws Exception {
        stub = BackendRoute.writeSdcardConfig();
        stub.reset();
        host = new Host();
        assertEquals(1, host.initSdk("p1").id);
        PersistHelper.put("ft_token", "msg-token");
        // the game comes back to the front: the SDK now knows its Activity (tips and popups show on it)
        host.controller().pause().resume();
    }

    @After
    public void tearDown() {
        MsgFacade.getInstance().destroy();
        host.close();
        stub.reset();
    }

    @Test
    public void messagesShownCommandedAndCountedThenNextCheckAfterPeriod() throws Exception {
        int mark = host.mark();
        MsgFacade.getInstance().startReceiveMessage();
        assertNotNull("no event 14", host.await(mark, 20000, 14));
        assertEquals("201", stub.lastCall("msg.check").dataString("scene", ""));

        host.settle(500);
        assertTrue(MsgFacade.getInstance().hasRedDotForEntrance("mall"));
        assertFalse(MsgFacade.getInstance().hasRedDotForEntrance("mail"));
        AtomicReference<RedDotState> item = new AtomicReference<>();
        MsgFacade.getInstance().getRedDotNumOnChildForAct("welfare_login", item::set);
        assertEquals(1, item.get().type);
        MsgFacade.getInstance().consumePromptRedDotState("welfare_login");
        MsgFacade.getInstance().getRedDotNumOnChildForAct("welfare_login", item::set);
        assertEquals(0, item.get().type);

        List<View> windows = windowViews();
        assertNotNull("no tip banner", findText(windows, "服务器将于今晚24:00维护"));
        WebView popup = findWebView(windows);
        assertNotNull("no popup window", popup);
        assertEquals(stub.fileUrl("act_popup.html"), shadowOf(popup).getLastLoadedUrl());

        // the reply's checkPeriod (2 s) replaces the configured 60 s
        long end = System.currentTimeMillis() + 10000;
        while (countChecks() < 2 && System.currentTimeMillis() < end) {
            host.settle(100);
        }
        assertEquals(2, countChecks());
        assertEquals("0", stub.lastCall("msg.check").dataString("scene", ""));
    }

    private int countChecks() {
        int n = 0;
        for (BackendStub.Call call : stub.calls()) {
            if (call.service.equals("msg.check")) n++;
        }
        return n;
    }

    private List<View> windowViews() {
        List<View> views = new ArrayList<>();
        ShadowWindowManagerImpl windowManager = Shadow.extract(host.activity().getWindowManager());
        for (View root : windowManager.getViews()) {
            collect(root, views);
        }
        return views;
    }

    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static TextView findText(List<View> views, String text) {
        for (View v : views) {
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())
                    && v.getId() == RHelper.getId("flysdk_tv_content")) {
                return (TextView) v;
            }
        }
        return null;
    }

    private static WebView findWebView(List<View> views) {
        for (View v : views) {
            if (v instanceof WebView) return (WebView) v;
        }
        return null;
    }
}
