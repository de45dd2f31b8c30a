/*
 * Builds the permission explanation dialog entirely in code: a rounded panel with a message, a row
 * of cancel and settings buttons, and a checkbox. All sizes pass through PermissionUtils.dpToPx.
 * The three interactive views share the caller's single click listener, and buildMessage turns the
 * permission array into the message text.
 */
package cn.dallevan.permission;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dallevan.R;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.ui.layout.LayoutFactory;

public class PermissionDialogView {
    
    /**
     * Small fixed ids set with setId, so a shared listener can tell the views apart by getId().
     * They only need to be distinct within this layout.
     */
    static final int BUTTON_CANCEL_ID = 1;
    static final int BUTTON_SETTING_ID = 2;
    static final int CHECKBOX_ID = 3;
    
    /**
     * Returns the root panel without attaching it, and permission may be null. The checkbox
     * drawables are loaded through the application context, so go_uncheck and go_checked must
     * exist in the app resources.
     */
    public static View buildDialogView(Activity activity, View.OnClickListener listener, String[] permission) {
        LinearLayout baseLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams paramsBaseLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // The MATCH_PARENT values given to the constructor are overwritten with a fixed 576 by 330
        // dp size.
        paramsBaseLayout.width = PermissionUtils.dpToPx(576.0F);
        paramsBaseLayout.height = PermissionUtils.dpToPx(330.0F);
        baseLayout.setLayoutParams(paramsBaseLayout);
        baseLayout.setOrientation(LinearLayout.VERTICAL);
        baseLayout.setPadding(PermissionUtils.dpToPx(44.0F), PermissionUtils.dpToPx(30.0F), PermissionUtils.dpToPx(44.0F), PermissionUtils.dpToPx(25.0F));
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(PermissionUtils.dpToPx(6.0F));
        shape.setStroke(PermissionUtils.dpToPx(2.0F), Color.parseColor("#33ffffff"));
        shape.setColor(Color.parseColor("#cc0a0a0a"));
        baseLayout.setBackground(shape);

        TextView description = new TextView(activity);
        description.setTextColor(Color.parseColor("#ffffff"));
        description.setTextSize(TypedValue.COMPLEX_UNIT_PX, PermissionUtils.dpToPx(28.0F));
        description.setText(buildMessage(permission));
        // Adds 1 px of extra spacing and multiplies line height by 1.3.
        description.setLineSpacing(1, (float) 1.3);

        LinearLayout lineVertial1 = new LinearLayout(activity);
        lineVertial1.setOrientation(LinearLayout.HORIZONTAL);
        lineVertial1.setPadding(0, PermissionUtils.dpToPx(30.0F), 0, 0);
        Button cancelButton = new Button(activity);
        cancelButton.setId(BUTTON_CANCEL_ID);
        cancelButton.setText("取消");
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setTextColor(Color.WHITE);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, PermissionUtils.dpToPx(28.0F));
        GradientDrawable shape1 = new GradientDrawable();
        shape1.setCornerRadius(PermissionUtils.dpToPx(6.0F));
        shape1.setStroke(PermissionUtils.dpToPx(2.0F), Color.parseColor("#ffffff"));
        // Drawable alpha runs from 0 to 255, so this background is drawn far fainter than the
        // settings one at 205.
        shape1.setAlpha(51);
        shape1.setColor(Color.TRANSPARENT);
        cancelButton.setBackground(shape1);

        View placeHolder = new View(activity);

        Button settingsButton = new Button(activity);
        settingsButton.setId(BUTTON_SETTING_ID);
        settingsButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, PermissionUtils.dpToPx(28.0F));
        settingsButton.setText("设置");
        settingsButton.setGravity(Gravity.CENTER);
        settingsButton.setTextColor(Color.parseColor("#f67b29"));
        GradientDrawable shape2 = new GradientDrawable();
        shape2.setCornerRadius(PermissionUtils.dpToPx(6.0F));
        shape2.setStroke(PermissionUtils.dpToPx(2.0F), Color.parseColor("#ffffff"));
        shape2.setAlpha(205);
        shape2.setColor(Color.WHITE);
        settingsButton.setBackground(shape2);

        LinearLayout lineVertial3 = new LinearLayout(activity);
        lineVertial3.setOrientation(LinearLayout.HORIZONTAL);

        CheckBox checkBox = new CheckBox(activity);
        checkBox.setChecked(false);
        checkBox.setId(CHECKBOX_ID);
        checkBox.setTextColor(Color.parseColor("#a4a3a9"));
        checkBox.setText("不再显示");
        checkBox.setPadding(PermissionUtils.dpToPx(5.0F), 0, 0, 0);
        checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, PermissionUtils.dpToPx(30.0F));

        // A StateListDrawable uses the first entry that matches, so the checked entry goes first.
        // The negated attribute then matches any state that is not checked.
        StateListDrawable checkDrawable = new StateListDrawable();
        Drawable uncheckDrawable = AppContextHelper.appContext().getResources().getDrawable(
                R.drawable.go_uncheck);
        Drawable checkedDrawable = AppContextHelper.appContext().getResources().getDrawable(
                R.drawable.go_checked);
        checkDrawable.addState(new int[]{
                android.R.attr.state_checked
        }, checkedDrawable);
        checkDrawable.addState(new int[]{
                -android.R.attr.state_checked
        }, uncheckDrawable);

        checkBox.setButtonDrawable(checkDrawable);


        // Both buttons have width 0 and weight 1, so they split what remains after the 26 dp
        // spacer equally. Example: the 576 dp panel minus 44 dp padding per side leaves 488 dp;
        // minus 26 leaves 462, or 231 dp per button.
        LayoutFactory.linear(lineVertial1)
                .setView(cancelButton).setWidth(0).setHeight(PermissionUtils.dpToPx(80.0F)).setWeight(1)
                .setView(placeHolder).matchHeight().setWidth(PermissionUtils.dpToPx(26.0F))
                .setView(settingsButton).setWidth(0).setHeight(PermissionUtils.dpToPx(80.0F)).setWeight(1)
                .build();
        LayoutFactory.linear(lineVertial3)
                .setView(checkBox)
                .build();

        // Children stack in order: message, button row, then the checkbox row 20 dp lower.
        LayoutFactory.linear(baseLayout)
                .setView(description).matchWidth()
                .setView((View) lineVertial1).matchWidth()
                .setView((View) lineVertial3).matchWidth().setTopMargin(PermissionUtils.dpToPx(20.0F))
                .build();

        cancelButton.setOnClickListener(listener);
        settingsButton.setOnClickListener(listener);
        checkBox.setOnClickListener(listener);

        return baseLayout;
    }

    /**
     * Collects the title and label of each permission found in PERMISSION_MESSAGES, in input
     * order, and skips unknown ones. Example: WRITE_EXTERNAL_STORAGE then SEND_SMS gives the
     * storage and SMS titles joined by "、", and likewise their labels. With no known permission,
     * the title part becomes FALLBACK_LABEL while the label part stays empty.
     */
    private static String buildMessage(String[] permissions) {
        StringBuilder text = new StringBuilder();
        StringBuilder msg = new StringBuilder();

        if (permissions != null) {
            for (String permission : permissions) {
                if (PermissionConstants.PERMISSION_MESSAGES.containsKey(permission)) {
                    Pair message = PermissionConstants.PERMISSION_MESSAGES.get(permission);
                    // The separator is added only after an existing entry, so it never leads or
                    // trails.
                    if (text.length() > 0) {
                        text.append("、");
                    }
                    if (msg.length() > 0) {
                        msg.append("、");
                    }
                    text.append((String) message.first);
                    msg.append((String) message.second);
                }
            }
        }

        if (text.length() == 0) {
            text.append(PermissionConstants.FALLBACK_LABEL);
        }
        return String.format(PermissionConstants.DIALOG_MESSAGE_FORMAT, text.toString(), msg.toString());
    }
}
