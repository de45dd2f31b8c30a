/*
 * Base of the fluent layout builders. One builder holds a parent ViewGroup and at most one current
 * view, and each sizing, margin or placement call edits that view's layout params through the
 * subclass's getParams. The current view is added to the parent only on flush. That happens when
 * setView moves to the next view, or when build() ends the chain and hands back the parent. Sub
 * must be the concrete subclass, because every setter returns this cast to Sub.
 */
package cn.dallevan.ui.layout;

import android.view.View;
import android.view.ViewGroup;

import cn.dallevan.base.log.LogHelper;

abstract class LayoutBuilder<Sub, Layout extends ViewGroup> {
    protected Layout parent;

    protected View view;

    /**
     * Child index for the next added view; -1 means append at the end.
     */
    protected int index = -1;

    public LayoutBuilder(Layout parent) {
        this.parent = parent;
    }

    public Sub wrapWidth() {
        return setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public Sub setWidth(int width) {
        getParams().width = width;
        return (Sub) this;
    }

    public Sub setView(View view) {
        flush();
        this.view = view;
        return (Sub) this;
    }

    /**
     * Refused with a warning while a view is still pending, so a half-configured view never
     * switches parent; after build() the view is null and this succeeds.
     */
    public Sub setParent(Layout parent) {
        if(this.view != null){
            LogHelper.w("You have to call done() method before layout another ViewGroup.");
            return (Sub) this;
        }
        this.parent = parent;
        return (Sub) this;
    }

    public Sub matchWidth() {
        return setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public Sub setHeight(int height) {
        getParams().height = height;
        return (Sub) this;
    }

    /**
     * Puts the next view at the reference view's current index, i.e. before it: with children [a,
     * b, c], placeAt(b) gives index 1. A reference that is not a child only logs, and any earlier
     * index stays.
     */
    public Sub placeAt(View view){

        if(view == null){
            return (Sub)this;
        }

        int index = parent.indexOfChild(view);

        if(index == -1){

            LogHelper.w(view +" must be added to parent first.");
        } else {
            this.index = index;
        }

        return (Sub)this;
    }

    public Sub wrapHeight() {
        return setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public Sub setSize(int sizeInPx) {
        setWidth(sizeInPx);
        return setHeight(sizeInPx);
    }

    /**
     * Inserts right after the reference: with children [a, b, c], placeAfter(b) sets index 2, so
     * the new view lands between b and c.
     */
    public Sub placeAfter(View view){

        if(view == null){
            return (Sub)this;
        }

        int index = parent.indexOfChild(view);

        if(index == -1){

            LogHelper.w(view +" must be added to parent first.");
        } else {
            this.index = index + 1;
        }
        return (Sub)this;
    }

    public Sub matchHeight() {
        return setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public Sub setLeftMargin(int marginInPx) {
        getParams().leftMargin = marginInPx;
        return (Sub) this;
    }

    abstract public Sub center();

    public Sub wrapSize() {
        wrapWidth();
        return wrapHeight();
    }

    public Sub setTopMargin(int marginInPx) {
        getParams().topMargin = marginInPx;
        return (Sub) this;
    }

    public Sub matchSize() {
        matchWidth();
        return matchHeight();
    }

    public Sub setRightMargin(int marginInPx) {
        getParams().rightMargin = marginInPx;
        return (Sub) this;
    }

    public abstract Sub centerHorizontal();


    public Sub setBottomMargin(int marginInPx) {
        getParams().bottomMargin = marginInPx;
        return (Sub) this;
    }

    public abstract Sub centerVertical();

    public Sub setHorizontalMargin(int marginInPx) {
        ViewGroup.MarginLayoutParams params = getParams();
        params.rightMargin = marginInPx;
        params.leftMargin = marginInPx;
        return (Sub) this;
    }

    protected abstract ViewGroup.MarginLayoutParams getParams();

    public Sub setVerticalMargin(int marginInPx) {
        ViewGroup.MarginLayoutParams params = getParams();
        params.bottomMargin = marginInPx;
        params.topMargin = marginInPx;
        return (Sub) this;
    }

    public Sub setMargin(int marginInPx) {
        ViewGroup.MarginLayoutParams params = getParams();
        params.bottomMargin = marginInPx;
        params.rightMargin = marginInPx;
        params.topMargin = marginInPx;
        params.leftMargin = marginInPx;
        return (Sub) this;
    }

    protected void flush() {
        if (view == null) {
            return;
        }

        // A view that already has a parent is not added again, so it keeps its current position.
        if(view.getParent() == null){

            if(index != -1){
                // index is reset before addView so that it applies to this view only.
                int _index = index;
                index = -1;
                parent.addView(view, _index);
            } else {
                parent.addView(view);
            }
        }

        view = null;
    }

    /**
     * Clears parent, so the builder needs setParent again before reuse.
     */
    public Layout build() {
        flush();
        Layout ret = parent;
        parent = null;
        return ret;
    }
}
