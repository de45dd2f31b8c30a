/*
 * Fires onLaidOut once, on the first global layout in which the target has positive width and
 * height; layouts where either size is still zero are skipped. The listener stays registered
 * afterwards but does nothing.
 */
package cn.dallevan.ui.layout;

import android.view.View;
import android.view.ViewTreeObserver;

public abstract class OneShotLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private boolean firstLayout = true;
    private final View target;

    public OneShotLayoutListener(View target){
        this.target = target;
    }

    public abstract void onLaidOut(View target);

    @Override
    public void onGlobalLayout() {

        if(target.getWidth()>0 && target.getHeight()>0 && firstLayout){
            onLaidOut(target);
            firstLayout = false;
        }

    }
}
