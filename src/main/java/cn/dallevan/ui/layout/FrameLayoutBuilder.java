/*
 * FrameLayout flavor of LayoutBuilder. getParams makes sure the current view carries
 * FrameLayout.LayoutParams, and the gravity setters write layout_gravity on them. The centering
 * methods replace the gravity outright, while the edge setters add a flag to what is already
 * there. For example, setGravityRight followed by setGravityBottom yields RIGHT | BOTTOM.
 */
package cn.dallevan.ui.layout;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.dallevan.base.utils.Check;

public class FrameLayoutBuilder extends LayoutBuilder<FrameLayoutBuilder, FrameLayout>{

    FrameLayoutBuilder(FrameLayout parent) {
        super(parent);
    }

    @Override
    protected ViewGroup.MarginLayoutParams getParams() {
        // With no current view, Check.d(false) is called and null is returned, so base setters
        // that dereference the result fail; setView must come first.
        if(view == null){
            Check.d(false);
            return null;
        }
        FrameLayout.LayoutParams ret = null;
        // Existing FrameLayout params are reused and edited in place; any other params type is
        // replaced by fresh WRAP_CONTENT params, dropping the sizes and margins it held.
        if(view.getLayoutParams() instanceof FrameLayout.LayoutParams){
            ret = (FrameLayout.LayoutParams) view.getLayoutParams();
        }
        if(ret == null){
            ret = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(ret);
        }
        return ret;
    }

    @Override
    public FrameLayoutBuilder center() {
        return setGravityCenter();
    }

    public FrameLayoutBuilder setGravityCenter(){
        ViewGroup.MarginLayoutParams params = getParams();
        // getParams yields no other params type here, so this check only skips the null case.
        if(params instanceof FrameLayout.LayoutParams){
            ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER;
        }
        return this;
    }

    @Override
    public FrameLayoutBuilder centerHorizontal() {
        return setGravityCenterHorizontal();
    }

    public FrameLayoutBuilder setGravityCenterHorizontal(){
        ViewGroup.MarginLayoutParams params = getParams();
        if(params instanceof FrameLayout.LayoutParams){
            ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER_HORIZONTAL;
        }
        return this;
    }

    @Override
    public FrameLayoutBuilder centerVertical() {
        return setGravityCenterVertical();
    }

    public FrameLayoutBuilder setGravityCenterVertical(){
        ViewGroup.MarginLayoutParams params = getParams();
        if(params instanceof FrameLayout.LayoutParams){
            ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER_VERTICAL;
        }
        return this;
    }

    public FrameLayoutBuilder setGravityLeft(){
        ViewGroup.MarginLayoutParams params = getParams();
        if(params instanceof FrameLayout.LayoutParams){
            ((FrameLayout.LayoutParams) params).gravity |= Gravity.LEFT;
        }
        return this;
    }

    public FrameLayoutBuilder setGravityRight(){
        ViewGroup.MarginLayoutParams params = getParams();
        if(params instanceof FrameLayout.LayoutParams){
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) params;
            // FrameLayout's default gravity is -1, and -1 OR any flag is still -1, so -1 is
            // treated as 0 first: default params become exactly RIGHT.
            lp.gravity = (lp.gravity == -1 ? 0 : lp.gravity) | Gravity.RIGHT;
        }
        return this;
    }

    public FrameLayoutBuilder setGravityTop(){
        ViewGroup.MarginLayoutParams params = getParams();
        if(params instanceof FrameLayout.LayoutParams){
            ((FrameLayout.LayoutParams) params).gravity |= Gravity.TOP;
        }
        return this;
    }

    public FrameLayoutBuilder setGravityBottom(){
        ViewGroup.MarginLayoutParams params = getParams();
        if(params instanceof FrameLayout.LayoutParams){
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) params;
            // Same -1 handling as setGravityRight, so default params become exactly BOTTOM.
            lp.gravity = (lp.gravity == -1 ? 0 : lp.gravity) | Gravity.BOTTOM;
        }
        return this;
    }
}
