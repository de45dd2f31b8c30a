package com.torbenix.ejoysdk.grant;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the player for runtime permissions and answers per permission. Permissions already held
 * are answered at once; the rest are requested through a headless fragment added to the Activity,
 * which receives the system's result.
 */
public class GrantManager {
    private static final String FRAGMENT_TAG = "ejoy_grant_fragment";
    private static final int REQUEST_CODE = 0x6a77;

    public static void requestPermissions(Activity activity, String[] permissions, GrantCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions != null ? permissions : new String[0]) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                callback.onGranted(permission);
            } else {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = missing.toArray(new String[0]);
        fragment.callback = callback;
        FragmentManager fm = activity.getFragmentManager();
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    public static class RequestFragment extends Fragment {
        String[] permissions;
        GrantCallback callback;

        @Override
        public void onStart() {
            super.onStart();
            if (permissions != null && callback != null) {
                requestPermissions(permissions, REQUEST_CODE);
                permissions = null;
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            GrantCallback answer = callback;
            callback = null;
            for (int i = 0; i < names.length; i++) {
                if (results[i] == PackageManager.PERMISSION_GRANTED) {
                    answer.onGranted(names[i]);
                } else if (shouldShowRequestPermissionRationale(names[i])) {
                    answer.onDeny(names[i]);
                } else {
                    answer.onDenyNeverAsk(names[i]);
                }
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
