/*
 * Process-wide singleton, created lazily by its nested holder class, that keeps the active
 * IPermissionRequestBridge.
 */
package cn.dallevan.permission;

public class PermissionBridgeHolder {
    private IPermissionRequestBridge bridge;

    public static final PermissionBridgeHolder getInstance() {
        return BridgeHolderSingleton.INSTANCE;
    }

    private PermissionBridgeHolder() {
    }

    public IPermissionRequestBridge getBridge() {
        return bridge;
    }

    public void setBridge(IPermissionRequestBridge bridge) {
        this.bridge = bridge;
        // Each call wraps the new bridge in a fresh PermissionRequestAdapter, so
        // PermissionRequestHolder always forwards to the bridge set most recently.
        PermissionRequestHolder.getInstance().setDelegate(new PermissionRequestAdapter(bridge));
    }

    private static class BridgeHolderSingleton {
        private final static PermissionBridgeHolder INSTANCE = new PermissionBridgeHolder();
    }

}
