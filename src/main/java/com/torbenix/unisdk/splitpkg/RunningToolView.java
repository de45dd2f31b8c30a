/*
 * Container for the running-tool layout that turns touches on its submit button into clicks, so
 * the button responds through this view's own touch handling.
 */
package com.torbenix.unisdk.splitpkg;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class RunningToolView extends FrameLayout {
    private View mSubmitBtn;
    public RunningToolView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // With this view as root, inflate attaches the layout here and returns this view, so the
        // lookup searches the inflated tree.
        View v = inflate(getContext(), R.layout.ej_splitpkg_running_tool, this);
        mSubmitBtn = v.findViewById(R.id.ej_submit_btn);
    }

    /**
     * A touch inside the submit button's bounds, edges included, fires its click on release. Other touches
     * return false and are not consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int x = (int) e.getX();
        int y = (int) e.getY();

        if (isClickInButton(x, y)) {
            if (e.getActionMasked() == MotionEvent.ACTION_UP) {
                mSubmitBtn.performClick();
            }
            return true;
        }

        return false;

    }

    /**
     * Event coordinates are in this view's space, while the button's edges are relative to its
     * parent.
     */
    private boolean isClickInButton(int x, int y) {
        return (mSubmitBtn.getLeft() <= x && x <= mSubmitBtn.getRight() &&
                mSubmitBtn.getTop() <= y && y <= mSubmitBtn.getBottom());
    }

}
