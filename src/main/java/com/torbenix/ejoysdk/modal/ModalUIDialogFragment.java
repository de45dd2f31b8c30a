package com.torbenix.ejoysdk.modal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A modal dialog: arguments "title" and "option", JSON text {"message":..,"buttons":[..]}. Tapping
 * button i sets clickedButtonIndex to i and dismisses; any other dismissal leaves it at -1. Only one
 * modal is meant to show at a time: getShowingInstance() is the one showing, or null. Button i
 * carries the tag Integer i.
 */
public class ModalUIDialogFragment extends DialogFragment {
    private static ModalUIDialogFragment sShowing;

    protected int clickedButtonIndex = -1;

    public static synchronized ModalUIDialogFragment getShowingInstance() {
        return sShowing;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        clickedButtonIndex = -1;
        synchronized (ModalUIDialogFragment.class) {
            sShowing = this;
        }
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        JSONObject option;
        try {
            option = new JSONObject(args.getString("option", "{}"));
        } catch (JSONException e) {
            option = new JSONObject();
        }
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getActivity().getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        TextView message = new TextView(getActivity());
        message.setText(option.optString("message"));
        content.addView(message);
        LinearLayout row = new LinearLayout(getActivity());
        row.setOrientation(LinearLayout.HORIZONTAL);
        JSONArray buttons = option.optJSONArray("buttons");
        for (int i = 0; buttons != null && i < buttons.length(); i++) {
            final int index = i;
            Button button = new Button(getActivity());
            button.setText(buttons.optString(i));
            button.setTag(index);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickedButtonIndex = index;
                    dismiss();
                }
            });
            row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        content.addView(row);
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("title"))
                .setView(content)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        synchronized (ModalUIDialogFragment.class) {
            if (sShowing == this) {
                sShowing = null;
            }
        }
        super.onDismiss(dialog);
    }
}
