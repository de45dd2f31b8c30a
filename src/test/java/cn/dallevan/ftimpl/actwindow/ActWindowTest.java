package cn.dallevan.ftimpl.actwindow;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import cn.dallevan.backend.BackendStub;
import cn.dallevan.base.activity.proxy.ProxyActivity;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.NoDoubleClickUtils;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.base.utils.persist.PersistHelper;
import cn.dallevan.export.FTGameSdk;
import cn.dallevan.ftimpl.actwindow.dialog.RewardFailDialog;
import cn.dallevan.ftimpl.actwindow.dialog.RewardSuccessDialog;
import cn.dallevan.ftimpl.actwindow.model.ActWindowModel;
import cn.dallevan.ftimpl.actwindow.widget.ActAnnounceView;
import cn.dallevan.ftimpl.actwindow.widget.ActContentView;
import cn.dallevan.ftimpl.actwindow.widget.tab.TabLayout;
import cn.dallevan.ftimpl.actwindow.widget.tab.VerticalTabLayout;
import cn.dallevan.ftimpl.message.MsgFacade;
import cn.dallevan.ftimpl.message.modules.reddot.RedDotState;
import cn.dallevan.testutil.BackendRoute;
import example.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The act window: call("showActivityPage") opens ActActivity with the windows and items of
 * windows.config.check; an item's page fetches its activity, a claim sends windows.act.award and
 * shows the prizes or the server's reason; the item's red dot follows the claimable count.
 */
@RunWith(RobolectricTestRunner.class)
public class ActWindowTest {

    private BackendStub stub;
    private Host host;

    @Before
    public void setUp() throws Exception {
        stub = BackendRoute.writeSdcardConfig();
        stub.reset();
        host = new Host();
        assertEquals(1, host.initSdk("p1").id);
        PersistHelper.put("ft_token", "act-token");
        // a fresh process: no click of an earlier test (another clock) counts as a double click
        ReflectionHelpers.setStaticField(NoDoubleClickUtils.class, "sLastClickTime", 0L);
        // messages on, with checks failing: only the red dots of the pages count
        stub.failService("msg.check", 5000001, "off");
        MsgFacade.getInstance().startReceiveMessage();
    }

    @After
    public void tearDown() {
        MsgFacade.getInstance().destroy();
        ActWindowModel.getInstance().clearCache();
        host.close();
        stub.reset();
    }

    @Test
    public void windowsShownAndAwardClaimedOrRefused() throws Exception {
        // without windows (the check fails) the page says there is nothing
        stub.failService("windows.config.check", 5000001, "down");
        TextView tips = openPage().findViewById(RHelper.getId("tv_error_tips"));
        await(() -> "暂无活动".contentEquals(tips.getText()));
        stub.reset();
        stub.failService("msg.check", 5000001, "off");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // past the double-click guard of the opening call

        ProxyActivity page = openPage();
        TabLayout windows = page.findViewById(RHelper.getId("tab_layout"));
        await(() -> windows.getTabCount() == 3);
        TextView title = windows.getTabAt(0).getCustomView().findViewById(RHelper.getId("tv_tab"));
        assertEquals("福利", title.getText().toString());
        VerticalTabLayout items = find(page.getWindow().getDecorView(), VerticalTabLayout.class);
        assertEquals(2, items.getTabCount());
        assertTrue(items.getTabAt(0).isChecked());

        ActContentView content = find(page.getWindow().getDecorView(), ActContentView.class);
        ListView list = find(content, ListView.class);
        await(() -> list.getAdapter().getCount() == 3); // header + two rules
        assertEquals("1001", stub.lastCall("windows.act.fetch").dataString("activeId", ""));
        assertEquals(1, redDot("welfare").type);

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // past the double-click guard of the opening call
        claim(list, 1);
        await(() -> ShadowDialog.getLatestDialog() instanceof RewardSuccessDialog);
        Dialog success = ShadowDialog.getLatestDialog();
        ViewGroup prizes = success.findViewById(RHelper.getId("vg_reward_container"));
        assertEquals(2, prizes.getChildCount());
        assertEquals("50001", stub.lastCall("windows.act.award").dataString("awardId", ""));
        assertEquals(0, redDot("welfare").type);

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        claim(list, 2);
        await(() -> ShadowDialog.getLatestDialog() instanceof RewardFailDialog);
        TextView reason = ShadowDialog.getLatestDialog().findViewById(RHelper.getId("tv_fail_tips"));
        assertEquals("未达成领取条件", reason.getText().toString());

        // the second item's tab shows its own page, which fetches its activity
        items.getTabAt(1).performClick();
        await(() -> "1002".equals(stub.lastCall("windows.act.fetch").dataString("activeId", "")));
        assertTrue(items.getTabAt(1).isChecked());
        assertFalse(items.getTabAt(0).isChecked());
        // its description is longer than the header's lines: the header's toggle shows its icon
        await(() -> shownToggleIcon(page.getWindow().getDecorView()) != null);

        // the notice window's page shows its item's own picture (48x32 in the stand-in's files)
        windows.getTabAt(1).select();
        await(() -> {
            ActAnnounceView notice = find(page.getWindow().getDecorView(), ActAnnounceView.class);
            ImageView image = notice == null ? null : notice.findViewById(RHelper.getId("iv_image"));
            return image != null && image.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 48;
        });
    }

    private ProxyActivity openPage() throws Exception {
        FTGameSdk.call("showActivityPage", host.activity(), new SDKParams("bizId", "welfare_login"));
        return Robolectric.buildActivity(ProxyActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    private void claim(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        row.findViewById(RHelper.getId("tv_btn")).performClick();
    }

    private RedDotState redDot(String bizId) {
        AtomicReference<RedDotState> state = new AtomicReference<>();
        MsgFacade.getInstance().getRedDotNumOnChildForAct(bizId, state::set);
        return state.get();
    }

    private void await(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            host.settle(50);
        }
    }

    private static Drawable shownToggleIcon(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == RHelper.getId("toggleText")) {
            return ((TextView) view).getCompoundDrawables()[0];
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Drawable icon = shownToggleIcon(((ViewGroup) view).getChildAt(i));
            if (icon != null) {
                return icon;
            }
        }
        return null;
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
