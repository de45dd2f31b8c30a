/*
 * Shows tip messages as a timed popup with text and a close button. For template 901001,
 * consumeMsgOnUI inflates the tip layout in the current activity, fills in the message description
 * and shows it for the message's display time. The consume listener is called when the popup is
 * dismissed, or at once if no popup was created. Messages with any other template are marked
 * consumed immediately without showing anything.
 */
package cn.dallevan.ftimpl.message.modules.tip;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dallevan.base.activity.ActivityDetector;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.ftimpl.message.modules.BaseMsgHandler;
import cn.dallevan.ftimpl.message.modules.ConsumeMsgListener;
import cn.dallevan.ftimpl.message.modules.FTMsgModel;
import cn.dallevan.ui.PopupHelper;

public class TipMsgHandler extends BaseMsgHandler<TipMsgEntity> {

    public static final String tag = "";

    @Override
    public FTMsgModel createMsgModel() {
        return new TipMsgModel();
    }

    @Override
    protected boolean consumeMsgOnUI(final TipMsgEntity msg, final ConsumeMsgListener listener) {

        LogHelper.d(getLogTag(), "consumeMsgOnUI, msg:" + msg.entityId);

        if (msg.templateId == 901001) {

            View contentView = LayoutInflater.from(ActivityDetector.getInstance().getCurrentActivity()).inflate(RHelper.getLayout("fly_msg_tip_content_layout"), null);
            ((TextView) contentView.findViewById(RHelper.getId("flysdk_tv_content"))).setText(msg.desc);
            final PopupWindow popupWindow = PopupHelper.showPopupTimed(ActivityDetector.getInstance().getCurrentActivity(), contentView, msg.displayTime);
            // A null window means nothing was shown, so the message is consumed at once instead of
            // waiting for a dismissal.
            if (popupWindow == null) {
                listener.onMsgConsumed();
            } else {
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        listener.onMsgConsumed();
                    }
                });
            }

            // Tapping close dismisses the popup before its time runs out, which fires the dismiss
            // listener set above.
            contentView.findViewById(RHelper.getId("flysdk_img_close")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        } else {
            listener.onMsgConsumed();
        }

        return true;
    }

    @Override
    public String getLogTag() {
        return tag;
    }
}
