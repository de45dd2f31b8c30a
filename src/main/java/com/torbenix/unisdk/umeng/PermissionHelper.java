/*
 * Collects the outcome of an Android runtime permission request and fires a single completion
 * callback once every requested permission has been answered. operateWithPermissions builds a
 * GrantResult counter sized to the permission array and hands GrantManager a GrantCallback whose
 * three handlers all feed that counter. Below API 23 (Android M) no request is made and the
 * listener is called at once.
 */
package com.torbenix.unisdk.umeng;

import android.app.Activity;
import android.os.Build;

import com.torbenix.ejoysdk.grant.GrantCallback;
import com.torbenix.ejoysdk.grant.GrantManager;
import com.torbenix.ejoysdk.utils.LogUtil;

public class PermissionHelper {

    private static final String TAG = "umeng#PermissionHelper";

    /**
     * Counter shared by the three callback handlers of one request; it tracks only how many
     * answers arrived, not whether each was granted.
     */
    private static class GrantResult {

        public int grantCount = 0;
        private int mTotalCount = 0;

        public GrantResult(int totalCount) {
            mTotalCount = totalCount;
        }

        public boolean grantFinish() {
            grantCount++;
            LogUtil.i(TAG, "grantFinish>> current grant count:" + grantCount + ", total permission count:" + mTotalCount);
            // Uses equality, so true is returned only on the exact call that reaches the total.
            // For example, with three permissions the third answer returns true and any later call
            // returns false, so the listener fires at most once through this path.
            return grantCount == mTotalCount;
        }
    }

    /**
     * Request permissions and called on authorized callback
     */
    public static void operateWithPermissions(Activity activity, final GrantCompleteCallback listener, String... permissions) {
        // A null array counts as zero permissions.
        final int count = permissions != null ? permissions.length : 0;
        final GrantResult result = new GrantResult(count);
        // Runtime permissions only exist from API 23. Older devices complete immediately,
        // regardless of how many permissions were passed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            LogUtil.i(TAG, "operateWithPermissions sdk int < 23, then callback onGrantComplete");
            listener.onGrantComplete();
            return;
        }
        LogUtil.i(TAG, "operateWithPermissions sdk int >= 23, then call request permissions");
        // Each handler below advances the same counter, so grants, denials and never-ask denials
        // all count towards completion. The listener is not told which permissions were refused.
        GrantManager.requestPermissions(activity, permissions, new GrantCallback() {
            @Override
            public void onGranted(String permission) {
                boolean isGrantFinish = result.grantFinish();
                LogUtil.i(TAG, "onGranted:" + permission + ", isGrantFinish:" + isGrantFinish);
                if (isGrantFinish) {
                    listener.onGrantComplete();
                }
            }

            @Override
            public void onDeny(String permission) {
                boolean isGrantFinish = result.grantFinish();
                LogUtil.i(TAG, "onDeny:" + permission + ", isGrantFinish:" + isGrantFinish);
                if (isGrantFinish) {
                    listener.onGrantComplete();
                }
            }

            @Override
            public void onDenyNeverAsk(String permission) {
                boolean isGrantFinish = result.grantFinish();
                LogUtil.i(TAG, "onDenyNeverAsk:" + permission + ", isGrantFinish:" + isGrantFinish);
                if (isGrantFinish) {
                    listener.onGrantComplete();
                }
            }
        });
    }

    public interface GrantCompleteCallback {
        void onGrantComplete();
    }

}
