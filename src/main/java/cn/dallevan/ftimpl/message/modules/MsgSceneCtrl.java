/*
 * Tracks the current login or game scene and tells registered listeners when it changes. setScene
 * stores the value first and only notifies when it differs from the previous one. Listeners sit in
 * a HashSet, so each one is notified once per change, in no set order.
 */
package cn.dallevan.ftimpl.message.modules;

import java.util.HashSet;
import java.util.Set;

public class MsgSceneCtrl {
    /**
     * Starts as SCENE_NONE (-1), so the first setScene with any real scene notifies listeners.
     */
    private int scene = Scene.SCENE_NONE;

    private Set<OnSceneChangeListener> listeners = new HashSet<>();

    public interface Scene {
        int SCENE_NONE = -1;
        int SCENE_BEFORE_LOGIN = 1;
        int SCENE_AFTER_LOGIN_SUCCESS = 2;
        int SCENE_IN_GAME = 3;
    }

    public void clearListeners() {
        listeners.clear();
    }

    public void setScene(int scene) {
        boolean changed = scene != this.scene;
        // The value is stored before notifying, so a listener that calls getScene sees the new
        // scene.
        this.scene = scene;
        if (changed) {

            for (OnSceneChangeListener listener : listeners) {
                listener.onSceneChanged(scene);
            }
        }
    }

    public void addListener(OnSceneChangeListener listener) {
        listeners.add(listener);
    }

    public int getScene() {
        return scene;
    }

    public void removeListener(OnSceneChangeListener listener) {
        listeners.remove(listener);
    }

    public interface OnSceneChangeListener {
        void onSceneChanged(int scene);
    }
}
