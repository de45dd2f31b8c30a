/*
 * Confirmation dialog that reports how it closed through one of three OnConfirmListener callbacks.
 * After the base dismissal runs, clickedButtonIndex 1 maps to the positive callback, 0 to the
 * negative one and any other value to cancellation. With no listener set, outcomes are dropped.
 */
package com.torbenix.unisdk.splitpkg;

import android.app.FragmentManager;
import android.content.DialogInterface;

import com.torbenix.ejoysdk.modal.ModalUIDialogFragment;
import com.torbenix.ejoysdk.utils.LogUtil;

public class RunningToolConfirmDialog extends ModalUIDialogFragment {
    private static final String TAG = "RunningToolConfirmDialog";
    private OnConfirmListener mListener;

    public interface OnConfirmListener {
        void onConfirmDialogPositiveButtonClicked();
        void onConfirmDialogNegativeButtonClicked();
        void onConfirmDialogCancelled();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // If another modal dialog is already showing, this one is not opened and the listener is
        // told it was cancelled, so a caller waiting on a result still gets one.
        ModalUIDialogFragment dlg = getShowingInstance();
        if (dlg == null) {
            super.show(manager, tag);
        } else {
            LogUtil.w(TAG, "show failed, should not open two modal in the same time");
            if (mListener != null) {
                mListener.onConfirmDialogCancelled();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (mListener == null) return;

        if (clickedButtonIndex == 1) {
            mListener.onConfirmDialogPositiveButtonClicked();
        } else if (clickedButtonIndex == 0) {
            mListener.onConfirmDialogNegativeButtonClicked();
        } else {
            mListener.onConfirmDialogCancelled();
        }
    }

    public void setOnClickListenr(OnConfirmListener listener) {
        mListener = listener;
    }
}
