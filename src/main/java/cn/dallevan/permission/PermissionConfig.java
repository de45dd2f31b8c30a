/*
 * Immutable trio of permission-flow options. The builder only copies its constructor arguments
 * into a new instance. createDefault ignores builder state and combines the saved disable-dialog
 * flag with openSettings off and FLAG_ACTIVITY_NEW_TASK.
 */
package cn.dallevan.permission;

import android.content.Intent;

public class PermissionConfig {
    /**
     * 如果存在被永久拒绝的权限，进入设置页面
     */
    public final boolean openSettings;
    /**
     * 不再提示
     */
    public final boolean disableDialog;
    /**
     * Intent flags carried by the config. The default is FLAG_ACTIVITY_NEW_TASK, which Android
     * requires when an activity is started from a non-activity context.
     */
    public final int intentFlags;

    private PermissionConfig(boolean openSettings, boolean disableDialog, int intentFlags) {
        this.openSettings = openSettings;
        this.disableDialog = disableDialog;
        this.intentFlags = intentFlags;
    }

    public static class PermissionConfigBuilder {
        /**
         * 如果存在被永久拒绝的权限，进入设置页面
         */
        private final boolean openSettings;
        /**
         * 不再提示
         */
        private final boolean disableDialog;
        private final int intentFlags;

        public PermissionConfigBuilder(boolean openSettings, boolean disableDialog, int intentFlags) {
            this.openSettings = openSettings;
            this.disableDialog = disableDialog;
            this.intentFlags = intentFlags;
        }

        public static PermissionConfig createDefault() {
            boolean disableDialog = PermissionUtils.getSavedFlag(PermissionConstants.DISABLE_DIALOG_KEY, false);
            return new PermissionConfig(false, disableDialog, Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        public PermissionConfig build() {
            return new PermissionConfig(openSettings, disableDialog, intentFlags);
        }

    }
}
