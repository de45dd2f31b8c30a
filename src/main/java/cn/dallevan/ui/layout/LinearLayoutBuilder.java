/*
 * LinearLayout flavor of LayoutBuilder. getParams ensures the current view holds
 * LinearLayout.LayoutParams, and the extra setters write weight and layout_gravity on them. Each
 * gravity setter replaces the previous gravity rather than combining with it.
 */
package cn.dallevan.ui.layout;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.dallevan.base.utils.Check;

public class LinearLayoutBuilder extends LayoutBuilder<LinearLayoutBuilder, LinearLayout>{

    LinearLayoutBuilder(LinearLayout parent) {
        super(parent);
    }

    /**
     * Weight shares leftover space along the layout's orientation: two children of width 0 with
     * weights 1 and 2 get one third and two thirds.
     */
    public LinearLayoutBuilder setWeight(float weight){
        ViewGroup.MarginLayoutParams params = getParams();

        if(params instanceof LinearLayout.LayoutParams){
            ((LinearLayout.LayoutParams) params).weight = weight;
        }
        return this;
    }

    @Override
    protected ViewGroup.MarginLayoutParams getParams() {
        // Calls Check.d(false) and returns null when no view is set, so the base class setters
        // fail; setView must come first.
        if(view == null){
            Check.d(false);
            return null;
        }
        LinearLayout.LayoutParams ret = null;
        // Reuses LinearLayout params in place; other types are swapped for new WRAP_CONTENT
        // params, so earlier sizes and margins are lost.
        if(view.getLayoutParams() instanceof LinearLayout.LayoutParams){
            ret = (LinearLayout.LayoutParams) view.getLayoutParams();
        }
        if(ret == null){
            ret = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(ret);
        }
        return ret;
    }

    @Override
    public LinearLayoutBuilder center() {
        return setGravityCenter();
    }

    public LinearLayoutBuilder setGravityCenter(){
        ViewGroup.MarginLayoutParams params = getParams();
        if(params instanceof LinearLayout.LayoutParams){
            ((LinearLayout.LayoutParams) params).gravity = Gravity.CENTER;
        }
        return this;
    }

    @Override
    public LinearLayoutBuilder centerHorizontal() {
        return setGravityCenterHorizontal();
    }

    public LinearLayoutBuilder setGravityCenterHorizontal(){
        ViewGroup.MarginLayoutParams params = getParams();
        if(params instanceof LinearLayout.LayoutParams){
            ((LinearLayout.LayoutParams) params).gravity = Gravity.CENTER_HORIZONTAL;
        }
        return this;
    }

    @Override
    public LinearLayoutBuilder centerVertical() {
        return setGravityCenterVertical();
    }

    public LinearLayoutBuilder setGravityCenterVertical(){
        ViewGroup.MarginLayoutParams params = getParams();
        if(params instanceof LinearLayout.LayoutParams){
            ((LinearLayout.LayoutParams) params).gravity = Gravity.CENTER_VERTICAL;
        }
        return this;
    }
}
