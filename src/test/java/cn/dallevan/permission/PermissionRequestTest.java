package cn.dallevan.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import cn.dallevan.base.activity.proxy.ProxyActivity;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.export.FTGameSdk;
import cn.dallevan.export.PermissionCheckResult;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Permission requests: granted ones answer at once, denied ones go through PermissionActivity in
 * the proxy host and the system request; with the SDK's own dialog, settings, and the answer when
 * the game comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionRequestTest {

    private Application app;
    private ActivityController<Activity> game;
    private final List<String> answers = new ArrayList<>();

    private final PermissionCheckResult result = new PermissionCheckResult() {
        @Override
        public void onAllPermissionGranted() {
            answers.add("granted");
        }

        @Override
        public void onPermissionDenied() {
            answers.add("denied");
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContextHelper.init(app);
        game = Robolectric.buildActivity(Activity.class).setup();
    }

    /** The proxy host the request started, built from the recorded intent (the game is covered). */
    private ActivityController<ProxyActivity> proxyHost() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(PermissionActivity.class.getName(), intent.getStringExtra("targetClassName"));
        game.pause();
        return Robolectric.buildActivity(ProxyActivity.class, intent).setup();
    }

    @Test
    public void grantedAnswersAtOnceDeniedGoesThroughSystemRequest() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        FTGameSdk.requestPermissions(result, Manifest.permission.CAMERA);
        assertEquals("[granted]", answers.toString());
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        FTGameSdk.requestPermissions(result, Manifest.permission.CAMERA);
        ActivityController<ProxyActivity> host = proxyHost();
        ShadowActivity.PermissionsRequest request = shadowOf(host.get()).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app).getNextStartedActivity().getAction());

        host.get().onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        assertEquals("[granted, denied]", answers.toString());
        assertTrue(host.get().isFinishing());
        host.pause().stop().destroy();
        game.resume();
        ShadowLooper.idleMainLooper();
        assertNull("no relaunch after the answer", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void settingsDialogAnswersWhenTheGameComesBack() {
        // the first run asks the system; later runs show the SDK's dialog for a permanently denied one
        FTGameSdk.requestPermissions(result, Manifest.permission.SEND_SMS);
        ActivityController<ProxyActivity> first = proxyHost();
        first.get().onRequestPermissionsResult(1, new String[]{Manifest.permission.SEND_SMS}, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        first.pause().stop().destroy();
        game.resume();

        final List<Bundle> finished = new ArrayList<>();
        PermissionUtils.requestSmsPermissions(new PermissionResultCallbackBridge() {
            @Override
            public void finished(Bundle data) {
                finished.add(data);
            }

            @Override
            public void onDenied(String permission) {
            }

            @Override
            public void onGranted(String permission) {
            }
        });
        ActivityController<ProxyActivity> host = proxyHost();
        assertNull("no system request", shadowOf(host.get()).getLastRequestedPermission());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(PermissionDialogView.BUTTON_SETTING_ID).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertTrue(host.get().isFinishing());
        host.pause().stop().destroy();

        // the user grants both in the settings screen and goes back to the game
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE);
        ShadowLooper.idleMainLooper();
        assertTrue(finished.isEmpty());
        game.resume();
        ShadowLooper.idleMainLooper();
        assertEquals(1, finished.size());
        assertTrue(finished.get(0).getBoolean(Manifest.permission.SEND_SMS));
        assertTrue(finished.get(0).getBoolean(Manifest.permission.READ_PHONE_STATE));
    }
}
