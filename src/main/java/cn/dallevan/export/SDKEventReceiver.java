package cn.dallevan.export;

import cn.dallevan.base.event.BaseReceiver;

/**
 * Receiver for games: subclass it with @Subscribe methods for the SDKEventKey codes. Creating an
 * instance attaches it to the SDK's event bus.
 */
public class SDKEventReceiver extends BaseReceiver {
}
