package example;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import cn.dallevan.base.activity.proxy.ProxyActivity;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.export.FTGameSdk;
import cn.dallevan.ftimpl.actwindow.widget.ActContentView;
import cn.dallevan.ftimpl.actwindow.widget.tab.TabLayout;
import cn.dallevan.ftimpl.message.MsgFacade;
import cn.dallevan.ftimpl.message.modules.reddot.RedDotState;
import cn.dallevan.scan.qrcode.core.QrCodeView;

import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs of the act window, the message center (started from its own entry, as the SDK
 * leaves it off) and the QR scan (the code is handed to the decoder as a picture made with zxing:
 * no camera frames here).
 */
final class ActJobs {

    private ActJobs() {
    }

    static void register() {
        Jobs.add("activityPage", ActJobs::activityPage); // [bizId=<window or item>] [claim=<rule row, 1..>]
        Jobs.add("messages", ActJobs::messages);         // start the message center, show what msg.check sent
        Jobs.add("scan", ActJobs::scan);                 // text=<QR text> [grant=false: the user denies the camera]
    }

    static void activityPage(Host host, Input in) throws Exception {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // a tap, not a double click after the last one
        FTGameSdk.call("showActivityPage", host.activity(), in.strings());
        ActivityController<ProxyActivity> page = PageJobs.openPage(host);
        if (page == null) return;
        View root = page.get().getWindow().getDecorView();
        TabLayout windows = page.get().findViewById(RHelper.getId("tab_layout"));
        ActContentView content = waitFor(host, root, ActContentView.class);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < windows.getTabCount(); i++) {
            titles.append(((TextView) windows.getTabAt(i).getCustomView().findViewById(RHelper.getId("tv_tab"))).getText()).append(' ');
        }
        host.print("activityPage windows", titles.toString().trim());
        if (content == null) return;
        host.settle(500);
        ListView list = find(content, ListView.class, true);
        TextView toggle = list.getChildAt(0).findViewById(RHelper.getId("toggleText"));
        if (toggle.getVisibility() == View.VISIBLE) { // a description longer than its lines: the toggle, tapped once
            host.print("activityPage toggle", "icon " + icon(toggle));
            toggle.performClick();
            host.settle(200);
            host.print("activityPage toggle tapped", "icon " + icon(toggle));
        }
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            host.print("activityPage rule " + i, text(row, "tv_tips") + " [" + text(row, "tv_btn") + "]");
        }
        if (in.has("claim")) {
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // past the double-click guard
            list.getAdapter().getView(in.getInt("claim", 1), null, list).findViewById(RHelper.getId("tv_btn")).performClick();
            host.settle(500);
            Dialog dialog = ShadowDialog.getLatestDialog();
            host.print("activityPage claim", dialog == null ? "no dialog" : dialog.getClass().getSimpleName()
                    + " " + text(dialog.getWindow().getDecorView(), "tv_title") + " " + text(dialog.getWindow().getDecorView(), "tv_fail_tips"));
        }
    }

    static void messages(Host host, Input in) {
        host.controller().pause().resume(); // the game in front: tips and popups show on it
        MsgFacade.getInstance().startReceiveMessage();
        host.settle(1500);
        MsgFacade facade = MsgFacade.getInstance();
        host.print("messages red dot mall/mail", facade.hasRedDotForEntrance("mall") + "/" + facade.hasRedDotForEntrance("mail"));
        AtomicReference<RedDotState> state = new AtomicReference<>();
        facade.getRedDotNumForActEntrance(state::set);
        host.print("messages red dots (number, mode)", state.get().type + ", " + state.get().count);
        ShadowWindowManagerImpl windowManager = Shadow.extract(host.activity().getWindowManager());
        for (View window : windowManager.getViews()) {
            View tip = window.findViewById(RHelper.getId("flysdk_tv_content"));
            if (tip instanceof TextView) host.print("messages tip", ((TextView) tip).getText());
            WebView web = find(window, WebView.class, false);
            if (web != null) host.print("messages popup", shadowOf(web).getLastLoadedUrl());
        }
    }

    static void scan(Host host, Input in) throws Exception {
        if (in.getBoolean("grant", true)) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        int mark = host.mark();
        FTGameSdk.call("scanBusiness", host.activity(), null);
        ActivityController<ProxyActivity> page = PageJobs.openPage(host);
        ViewGroup container = page == null ? null : page.get().findViewById(RHelper.getId("qrcodeViewContainer"));
        if (container != null) {
            String text = in.get("text", "https://pc.example/qr?type=auth&uuid=example");
            host.print("scan decoded", ((QrCodeView) container.getChildAt(0)).decodeBitmap(qrCode(text)));
        } else if (page != null) { // the SDK's permission page asks for the camera
            PageJobs.answerRequest(host, page, false);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                host.print("scan dialog", shadowOf((AlertDialog) dialog).getMessage());
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            }
        }
        Host.Event event = host.await(mark, 20000, 10, 11);
        host.print("scan", event == null ? "no result event" : "event " + event);
        host.settle(500);
    }

    private static Bitmap qrCode(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        int[] pixels = new int[200 * 200];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = matrix.get(i % 200, i / 200) ? 0xFF000000 : 0xFFFFFFFF;
        }
        return Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.ARGB_8888);
    }

    private static String icon(TextView view) {
        Drawable icon = view.getCompoundDrawables()[0];
        if (!(icon instanceof BitmapDrawable)) return "none";
        Bitmap shape = ((BitmapDrawable) icon).getBitmap(); // its size and the colour at its middle
        return shape.getWidth() + "x" + shape.getHeight() + String.format(" #%06X", 0xFFFFFF & shape.getPixel(shape.getWidth() / 2, shape.getHeight() / 2));
    }

    private static String text(View root, String id) {
        View v = root.findViewById(RHelper.getId(id));
        return v instanceof TextView ? ((TextView) v).getText().toString() : "";
    }

    private static <T extends View> T waitFor(Host host, View root, Class<T> type) {
        long end = System.currentTimeMillis() + 20000;
        T found;
        while ((found = find(root, type, true)) == null && System.currentTimeMillis() < end) {
            host.settle(100);
        }
        return found;
    }

    /** The first view of the type in the tree; with shown, only one on screen (not a hidden page). */
    private static <T extends View> T find(View root, Class<T> type, boolean shown) {
        if (shown && !root.getGlobalVisibleRect(new Rect())) return null;
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, shown);
                if (found != null) return found;
            }
        }
        return null;
    }
}
