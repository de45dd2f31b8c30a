/*
 * Wraps an ExpandableTextView with a toggle control that switches the text between expanded and
 * collapsed; the toggle is either a label with an optional icon or an image. The constructor
 * inflates the child views, reads the styled attributes and registers itself as the text view's
 * measure listener. Each measure pass reports a state through onMeasureCalled, which updates the
 * toggle and, when an unknown state is first resolved, notifies the TextExpandListener. Clicks
 * flip between expanded and collapsed through notifyExpandChanged. Click, long-click and tag calls
 * go to the inner text view.
 */
package cn.dallevan.ui.expand;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dallevan.base.utils.RHelper;

public class ExpandableTextLayout extends LinearLayout implements View.OnClickListener, ExpandableTextView.OnMeasureListener {

    private Context context;
    private LayoutInflater inflater;
    private ExpandableTextView expandableText;
    private TextView toggleTextView;
    private ImageView toggleImageView;

    private ExpandableTextView.TextExpandListener expandListener;

    /**
     * These values match ExpandableTextView.STATE_NONE and STATE_EXPAND (1 and 2). toggleMode and
     * toggleDrawablePosition are also compared against STATE_NONE, so the value 1 means the text
     * toggle and an icon on the left.
     */
    public static final int STATE_NONE = 1, STATE_EXPAND = 2;
    /**
     * The value 2 selects the image toggle in the constructor; the default, 1, selects the text
     * toggle.
     */
    private int toggleMode = STATE_NONE;
    /**
     * 1 places the text toggle's icon on the left; any other value places it on the right.
     */
    private int toggleDrawablePosition = 1;
    /**
     * Read from the expandState attribute or given through setExpandState; setText and
     * setTextWithExpandState use it as the starting state.
     */
    private int expandState = ExpandableTextView.STATE_UNKNOWN;

    /**
     * No state constant equals this sentinel, so the first onMeasureCalled always passes its
     * duplicate check.
     */
    private int lastMeasuredState = -9999;

    /**
     * Image toggle resources: collapseDrawableRes shows while expanded and toggleDrawableRes while
     * collapsed.
     */
    private int collapseDrawableRes;
    private int toggleDrawableRes;

    /**
     * Text toggle icons, paired the same way; 0 means no icon.
     */
    private int collapseTextDrawableRes;
    private int toggleTextDrawableRes;
    private String toggleText;
    private String collapseText;

    public ExpandableTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        inflater = LayoutInflater.from(getContext());
        // Inflates into this layout itself, so the three children can be found on this view right
        // after.
        inflater.inflate(RHelper.getLayout("fly_expandable_text_layout"), this);
        expandableText = findViewById(RHelper.getId("expandableText"));
        toggleTextView = findViewById(RHelper.getId("toggleText"));
        toggleImageView = findViewById(RHelper.getId("toggleDrawable"));

        // Registers this layout as the measure listener, so onMeasureCalled runs at the end of
        // every onMeasure of the text view.
        expandableText.setOnPreDrawListener(this);

        // These are the names that getStyleIndex looks up below to find each value's index in the
        // TypedArray.
        RHelper.StyleableRHelper styleableRHelper = new RHelper.StyleableRHelper(context, "expandState"
                , "maxLines"
                , "displayMaxLines"
                , "expandLineSpacingExtra"
                , "expandTextColor"
                , "expandTextSize"
                , "toggleTextDrawablePosition"
                , "expandTextClickable"
                , "toggleMode"
                , "collapseDrawable"
                , "toggleDrawable"
                , "toggleTextDrawablePadding"
                , "noIcon"
                , "collapseTextDrawable"
                , "toggleTextDrawable"
                , "toggleTextColor"
                , "toggleText"
                , "collapseText"
                , "toggleTextSize"
                , "toggleTextLayoutGravity"
                , "togglePaddingTop"
                , "togglePaddingBottom");

        TypedArray typedArray = context.obtainStyledAttributes(attrs, styleableRHelper.getStyleAttrs());
        // A missing or unrecognised value parses to STATE_UNKNOWN, which leaves the choice to the
        // text view's first measure.
        expandState = parseExpandState(typedArray.getString(styleableRHelper.getStyleIndex("expandState")));

        if (expandState != STATE_NONE) {
            // maxLines (default 3) becomes the collapsed limit, and displayMaxLines (defaulting to
            // maxLines) becomes the limit isEllipsized compares against. The view starts capped at
            // displayMaxLines.
            int maxLines = typedArray.getInt(styleableRHelper.getStyleIndex("maxLines"), 3);
            int displayMaxLines = typedArray.getInt(styleableRHelper.getStyleIndex("displayMaxLines"), maxLines);
            expandableText.setLineLimits(maxLines, displayMaxLines);
            expandableText.setMaxLines(displayMaxLines);
        }

        int spacing = typedArray.getDimensionPixelSize(styleableRHelper.getStyleIndex("expandLineSpacingExtra"), 0);
        // Spacing is applied only when non-zero; otherwise the TextView keeps its own.
        if (spacing != 0) {
            expandableText.setLineSpacing(spacing, 1.0f);
        }
        expandableText.setTextColor(typedArray.getColor(styleableRHelper.getStyleIndex("expandTextColor"), 0xff000000));
        // The default sizes here and for the toggle are raw pixels, 14 and 12, because
        // getDimensionPixelSize returns the default as given.
        expandableText.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimensionPixelSize(styleableRHelper.getStyleIndex("expandTextSize"), 14));
        toggleDrawablePosition = typedArray.getInt(styleableRHelper.getStyleIndex("toggleTextDrawablePosition"), 1);

        boolean expandTextClickable = typedArray.getBoolean(styleableRHelper.getStyleIndex("expandTextClickable"), false);
        if (expandTextClickable) {
            // setOnClickListener is overridden below to forward to the text view, so this makes
            // clicks on the text itself toggle the state.
            this.setOnClickListener(this);
        }

        toggleMode = typedArray.getInt(styleableRHelper.getStyleIndex("toggleMode"), 1);

        // Mode 2 configures the image toggle; any other value configures the text toggle.
        if (toggleMode == 2) {
            collapseDrawableRes = typedArray.getResourceId(styleableRHelper.getStyleIndex("collapseDrawable"), RHelper.getDrawable("icon_arrow_up_s"));
            toggleDrawableRes = typedArray.getResourceId(styleableRHelper.getStyleIndex("toggleDrawable"), RHelper.getDrawable("icon_arrow_down_s"));
            toggleImageView.setOnClickListener(this);
        } else {

            int drawablePadding = typedArray.getDimensionPixelSize(styleableRHelper.getStyleIndex("toggleTextDrawablePadding"), 16);
            toggleTextView.setCompoundDrawablePadding(drawablePadding);
            boolean noIcon = typedArray.getBoolean(styleableRHelper.getStyleIndex("noIcon"), false);
            // With noIcon true the defaults become 0, which updateToggleView treats as no icon; an
            // explicit attribute is still used.
            collapseTextDrawableRes = typedArray.getResourceId(styleableRHelper.getStyleIndex("collapseTextDrawable"), noIcon ? 0 : RHelper.getDrawable("bbs_icon_up"));
            toggleTextDrawableRes = typedArray.getResourceId(styleableRHelper.getStyleIndex("toggleTextDrawable"), noIcon ? 0 : RHelper.getDrawable("bbs_icon_down"));

            toggleTextView.setTextColor(typedArray.getColor(styleableRHelper.getStyleIndex("toggleTextColor"), 0xff000000));
            toggleText = typedArray.getString(styleableRHelper.getStyleIndex("toggleText"));
            // Missing labels become empty strings, so the toggle's setText never gets null.
            toggleText = TextUtils.isEmpty(toggleText) ? "" : toggleText;
            collapseText = typedArray.getString(styleableRHelper.getStyleIndex("collapseText"));
            collapseText = TextUtils.isEmpty(collapseText) ? "" : collapseText;

            toggleTextView.setText(toggleText);

            toggleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimensionPixelSize(styleableRHelper.getStyleIndex("toggleTextSize"), 12));
            int gravity = typedArray.getInt(styleableRHelper.getStyleIndex("toggleTextLayoutGravity"), Gravity.LEFT);
            // Only LEFT, CENTER and RIGHT are honoured; any other gravity, such as TOP, falls back
            // to LEFT.
            switch (gravity) {
                case Gravity.LEFT: {
                    ((LinearLayout.LayoutParams) toggleTextView.getLayoutParams()).gravity = Gravity.LEFT;
                    break;
                }
                case Gravity.CENTER: {
                    ((LinearLayout.LayoutParams) toggleTextView.getLayoutParams()).gravity = Gravity.CENTER;
                    break;
                }
                case Gravity.RIGHT: {
                    ((LinearLayout.LayoutParams) toggleTextView.getLayoutParams()).gravity = Gravity.RIGHT;
                    break;
                }
                default: {
                    ((LinearLayout.LayoutParams) toggleTextView.getLayoutParams()).gravity = Gravity.LEFT;
                }
            }

            int paddingTop = typedArray.getDimensionPixelSize(styleableRHelper.getStyleIndex("togglePaddingTop"), 0);
            int paddingBottom = typedArray.getDimensionPixelSize(styleableRHelper.getStyleIndex("togglePaddingBottom"), 0);

            // Padding is applied only when both values are non-zero; giving just one leaves the
            // view's padding unchanged.
            if (paddingTop != 0 && paddingBottom != 0) {
                toggleTextView.setPadding(0, paddingTop, 0, paddingBottom);
            }

            toggleTextView.setOnClickListener(this);
        }

        // Comes after the last read, since the TypedArray must not be used once recycled.
        typedArray.recycle();
    }

    /**
     * Calls equals on the literals, so a null string from a missing attribute gives STATE_UNKNOWN.
     */
    private int parseExpandState(String state) {
        if ("none".equals(state)) {
            return ExpandableTextView.STATE_NONE;
        }
        if ("expand".equals(state)) {
            return ExpandableTextView.STATE_EXPAND;
        }
        if ("collapse".equals(state)) {
            return ExpandableTextView.STATE_COLLAPSE;
        }
        return ExpandableTextView.STATE_UNKNOWN;
    }


    /**
     * Applies the state first and then tells the listener, passing this layout as the view.
     */
    private void notifyExpandChanged(int state) {
        applyExpandState(state);
        if (expandListener != null) {
            expandListener.onExpandChanged(this, state);
        }
    }

    /**
     * Updates the views without notifying anyone: the text view posts its line change, and the
     * toggle changes at once.
     */
    private void applyExpandState(int state) {
        expandableText.setExpandState(state);
        updateToggleView(state);
    }


    /**
     * Hides the toggle for STATE_NONE. An expanded text shows the collapse label and icon; any
     * other state, collapsed included, shows the expand ones. For example, text mode with state 2
     * and toggleDrawablePosition 1 shows collapseText with collapseTextDrawableRes on the left.
     */
    private void updateToggleView(int state) {
        boolean show = state != ExpandableTextView.STATE_NONE;
        int visibility = show ? VISIBLE : GONE;
        // toggleMode 1 uses the text toggle; any other value uses the image.
        if (toggleMode == STATE_NONE) {
            toggleTextView.setVisibility(visibility);
            if (visibility == GONE) return;

            int toggleDrawable = 0;
            if (state == ExpandableTextView.STATE_EXPAND) {
                toggleTextView.setText(collapseText);
                toggleDrawable = collapseTextDrawableRes;
            } else {
                toggleTextView.setText(toggleText);
                toggleDrawable = toggleTextDrawableRes;
            }

            if (toggleDrawable != 0) {
                if (toggleDrawablePosition == STATE_NONE) {
                    toggleTextView.setCompoundDrawablesWithIntrinsicBounds(toggleDrawable, 0, 0, 0);
                } else {
                    toggleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, toggleDrawable, 0);
                }
            }
        } else {
            toggleImageView.setVisibility(visibility);
            if (visibility == GONE) return;

            if (state == ExpandableTextView.STATE_EXPAND) {
                toggleImageView.setImageResource(collapseDrawableRes);
            } else {
                toggleImageView.setImageResource(toggleDrawableRes);
            }
        }
    }


    public void setTextWithListener(CharSequence text, int state, ExpandableTextView.TextExpandListener expandListener) {
        setTextInternal(text, state, false, expandListener);
    }

    /**
     * Same as setTextInternal, but also installs LinkMovementMethod so links in the text respond
     * to taps.
     */
    public void setTextWithLinks(CharSequence text, int state, boolean expandOnDefault, ExpandableTextView.TextExpandListener expandListener) {
        expandableText.setTextWithState(text, state, expandOnDefault);
        expandableText.setMovementMethod(LinkMovementMethod.getInstance());
        this.expandListener = expandListener;
    }

    /**
     * Reuses the stored expandState; if it is STATE_UNKNOWN, the text view decides after measuring
     * and expands when expandOnDefault is true.
     */
    public void setTextWithExpandState(CharSequence text, boolean expandOnDefault) {
        setTextInternal(text, expandState, expandOnDefault, null);
    }

    /**
     * 设置文本，不改变 MovementMethod
     */
    public void setTextInternal(CharSequence text, int state, boolean expandOnDefault, ExpandableTextView.TextExpandListener expandListener) {
        // Replaces the listener even with null, so setting text this way drops any listener set
        // earlier.
        expandableText.setTextWithState(text, state, expandOnDefault);
        this.expandListener = expandListener;
    }

    /**
     * Reads the text view's state, which can differ from the expandState field after clicks or
     * measuring.
     */
    public int getExpandState() {
        return expandableText.getExpandState();
    }

    public TextView getExpandTextView() {
        return expandableText;
    }

    @Override
    public Object getTag() {
        return expandableText.getTag();
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks while the text has a selection, so selecting text does not toggle it.
        if (v instanceof ExpandableTextView && ((ExpandableTextView) v).hasSelection()) {
            return;
        }

        int state = expandableText.getExpandState();

        // Unknown and none states have no toggle to act on.
        if (state == ExpandableTextView.STATE_UNKNOWN || state == ExpandableTextView.STATE_NONE) {
            return;
        }

        // Flips expanded to collapsed and collapsed to expanded, then notifies the listener.
        int newState = state == ExpandableTextView.STATE_EXPAND ? ExpandableTextView.STATE_COLLAPSE : ExpandableTextView.STATE_EXPAND;
        notifyExpandChanged(newState);
    }

    @Override
    public void onMeasureCalled(int newState, boolean initializing) {
        // onMeasure can report the same state many times; only a change is acted on.
        if (newState == lastMeasuredState) return;
        lastMeasuredState = newState;
        // The listener hears only about the state first resolved from unknown; later changes just
        // update the views.
        if (initializing) {
            notifyExpandChanged(newState);
        } else {
            applyExpandState(newState);
        }
    }

    public void setEllipsize(final TextUtils.TruncateAt ellipsize) {
        expandableText.setEllipsize(ellipsize);
    }

    public void setExpandState(int expandState) {
        this.expandState = expandState;

        // STATE_NONE lifts both line limits so all the text shows; other states keep the current
        // limits. The listener is notified even if the state did not change.
        if (expandState == STATE_NONE) {
            expandableText.setLineLimits(Integer.MAX_VALUE, Integer.MAX_VALUE);
            expandableText.setMaxLines(Integer.MAX_VALUE);
        }

        notifyExpandChanged(expandState);
    }

    public void setHeight(int pixels) {
        // Limits only the text view's height, in pixels; the toggle sits outside it.
        expandableText.setMaxHeight(pixels);
    }

    public void setMovementMethod(MovementMethod movement) {
        expandableText.setMovementMethod(movement);
    }

    /**
     * Overrides View's method, so every click listener, including this layout's own, goes on the
     * text view instead of the layout.
     */
    public void setOnClickListener(OnClickListener l) {
        expandableText.setOnClickListener(l);
    }

    public void setOnLongClickListener(OnLongClickListener l) {
        expandableText.setOnLongClickListener(l);
    }

    public void setTag(Object tag) {
        expandableText.setTag(tag);
    }

    public void setText(CharSequence text) {
        // Uses the stored expandState without default expansion, and clears the listener.
        setTextInternal(text, expandState, false, null);
    }

    public void setTextColor(int color) {
        expandableText.setTextColor(color);
    }

    public void setTextExpandListener(ExpandableTextView.TextExpandListener expandListener) {
        // The only setter here that changes the listener without touching the text.
        this.expandListener = expandListener;
    }

    public void setToggleTextColor(int color) {
        toggleTextView.setTextColor(color);
    }

    public void setToggleTextSize(float size) {
        toggleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

}
