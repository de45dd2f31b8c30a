/*
 * Shows an announcement panel made of one image and one skinned button. The base constructor calls
 * initView, which inflates the layout into this frame, finds both children and sets the button's
 * text colour selector and its normal/pressed background. setData then stores the window item
 * through the base class and loads the item's url as a bitmap into the image.
 */
package cn.dallevan.ftimpl.actwindow.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallevan.base.utils.RHelper;
import cn.dallevan.ftimpl.actwindow.data.WindowItem;
import cn.dallevan.scan.qrcode.core.util.ViewUtils;
import cn.dallevan.skin.SkinResources;
import cn.dallevan.utils.ImageLoader;

/**
 * Description: 公告布局
 */
public class ActAnnounceView extends ActBaseView {

    /**
     * Assigned in initView, which runs inside the base constructor. These fields have no
     * initializer because an initializer would run after that call and reset them to null.
     */
    private ImageView imageView;
    private TextView buttonView;

    public ActAnnounceView(Context context) {
        super(context);
    }


    public ActAnnounceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActAnnounceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ActAnnounceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initView() {

        LayoutInflater.from(getContext()).inflate(RHelper.getLayout("fly_act_announce_content_layout"), this);
        imageView = findViewById(RHelper.getId("iv_image"));
        buttonView = findViewById(RHelper.getId("tv_btn"));

        // The normal and pressed colours are the same, so only the disabled state changes the text
        // colour.
        int textColor = Color.parseColor("#0C2639");
        int textPressedColor = Color.parseColor("#0C2639");
        int textDisableColor = Color.parseColor("#C3FB12");


        buttonView.setTextColor(SkinResources.selectorFromThreeColors(getContext(),
                textColor, textPressedColor, textDisableColor));
        ViewUtils.setBackground(buttonView,
                SkinResources.selectorWithPressedDrawable(getContext(),
                        "act_announce_btn_normal", "act_announce_btn_press"));

        buttonView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void setData(WindowItem data) {
        super.setData(data);
        // A null item is still stored by the base class, but no image is requested, so whatever
        // bitmap the image already shows stays there.
        if (data != null)
            ImageLoader.getInstance().load(data.url, new ImageLoader.CallBack() {
                @Override
                public void onFailed(String url) {

                }

                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    imageView.setImageBitmap(bitmap);
                }
            });
    }
}
