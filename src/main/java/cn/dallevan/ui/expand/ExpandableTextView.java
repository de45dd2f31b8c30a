/*
 * A TextView that tracks whether its text can expand. On each measure it counts its lines; while
 * the state is STATE_UNKNOWN, it resolves the state to expanded or collapsed if the text overflows
 * and to STATE_NONE if not. It then reports the state to its OnMeasureListener. setExpandState
 * changes max lines in a posted task, switching between the collapsed limit and no limit.
 */
package cn.dallevan.ui.expand;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public class ExpandableTextView extends TextView implements ViewTreeObserver.OnPreDrawListener {

    public interface OnMeasureListener {
        public void onMeasureCalled(int newState, boolean initializing);
    }

    public interface TextExpandListener {
        public void onExpandChanged(View v, int newState);
    }

    private OnMeasureListener measureListener;

    public static final int STATE_UNKNOWN = 0;
    public static final int STATE_NONE = 1;
    public static final int STATE_EXPAND = 2;
    public static final int STATE_COLLAPSE = 3;

    /**
     * collapsedLines is the max lines while collapsed; expandedLines is the line count above which
     * the text counts as ellipsized.
     */
    private int collapsedLines;
    private int expandedLines;
    /**
     * Cached by onMeasure, not counted afresh.
     */
    private int lineCount;

    private int expandState = STATE_UNKNOWN;

    /**
     * Picks expanded over collapsed when an unknown state resolves to an expandable one.
     */
    private boolean expandOnDefault = false;

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private int getDefaultExpandState() {
        return expandOnDefault ? STATE_EXPAND : STATE_COLLAPSE;
    }

    public void setExpandState(int expandState) {
        this.expandState = expandState;
        // STATE_NONE leaves max lines alone. The change is posted because this can be reached from
        // onMeasure through the listener, so it runs after the current pass.
        if (expandState != STATE_NONE) {
            final boolean expanded = expandState == STATE_EXPAND;
            post(new Runnable() {
                @Override
                public void run() {
                    setExpanded(expanded);
                }
            });
        }
    }

    public void setLineLimits(int collapsedLines, int expandedLines) {
        this.collapsedLines = collapsedLines;
        this.expandedLines = expandedLines;
    }

    /**
     * Stores the state without applying max lines; onMeasure later reports it, resolving it first
     * if unknown. The layout is captured before setText; if its height is the same afterwards and
     * the text is still ellipsized, requestLayout asks for a new measure pass so that the state is
     * reported.
     */
    public void setTextWithState(CharSequence text, int expandState, boolean expandOnDefault) {
        this.expandState = expandState;
        this.expandOnDefault = expandOnDefault;
        Layout layout = getLayout();

        int oldHeight = layout != null ? layout.getHeight() : -1;
        super.setText(text);
        if (layout != null && oldHeight != -1 && (oldHeight == layout.getHeight() && isEllipsized())) {
            requestLayout();
        }
    }

    public void setExpanded(boolean expanded) {
        setMaxLines(expanded ? Integer.MAX_VALUE : collapsedLines);
    }

    public boolean isEllipsized() {
        if (lineCount <= expandedLines) {
            return getLayout() != null && getLayout().getEllipsisCount(lineCount == 0 ? 0 : lineCount - 1) > 0;
        }
        return true;
    }

    public int getExpandState() {
        return expandState;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // lineCount is refreshed after super.onMeasure so that isEllipsized sees the new layout.
        // initializing marks the pass that resolved an unknown state; the listener gets every
        // pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        boolean initializing = false;
        lineCount = this.getLineCount();

        if (expandState == STATE_UNKNOWN) {
            expandState = isEllipsized() ? getDefaultExpandState() : STATE_NONE;
            initializing = true;
        }
        if (this.measureListener != null) {
            this.measureListener.onMeasureCalled(expandState, initializing);
        }
    }

    /**
     * Keeps a single measure listener, replacing any previous one.
     */
    public void setOnPreDrawListener(OnMeasureListener listener) {
        this.measureListener = listener;
    }

}
