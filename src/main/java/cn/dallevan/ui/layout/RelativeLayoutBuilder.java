/*
 * RelativeLayout flavor of LayoutBuilder that collects position rules for the current view and
 * turns them into RelativeLayout.LayoutParams rules when the view is flushed. Rule methods only
 * record a rule verb and an anchor, which is null for parent-relative rules. flush, run from
 * setView or build(), adds the view and gives it and each anchor an id. It then writes every rule
 * and clears the collected state. Rules recorded while no view is set stay pending for the next
 * flushed view.
 */
package cn.dallevan.ui.layout;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.HashSet;
import java.util.Set;

public class RelativeLayoutBuilder extends LayoutBuilder<RelativeLayoutBuilder, RelativeLayout> {

    /**
     * Keyed by rule verb, so calling the same rule twice keeps only the last anchor.
     */
    SparseArray<View> viewsByRule = new SparseArray<>();
    /**
     * Ids handed out during the current flush; cleared at its end so the next view's check starts
     * empty.
     */
    Set<Integer> ids = new HashSet<>();
    /**
     * Counter for generated ids; the first id handed out is 43991.
     */
    int nextId = 43990;

    RelativeLayoutBuilder(RelativeLayout parent) {
        super(parent);
    }

    public static RelativeLayoutBuilder create(Context context){
        RelativeLayout parent = new RelativeLayout(context);

        return new RelativeLayoutBuilder(parent);
    }

    /**
     * Keeps the view's own id unless it has none or another view in this flush already uses it; in
     * that case it assigns the next counter value.
     */
    private int idFor(View view){
        int ret = view.getId();
        if(ret == View.NO_ID || ids.contains(ret)){
            ret = nextId + 1;
            nextId = ret;

            view.setId(ret);
        }
        ids.add(ret);
        return ret;
    }

    public RelativeLayoutBuilder leftOf(View view){
        viewsByRule.put(RelativeLayout.LEFT_OF, view);
        return this;
    }

    public RelativeLayoutBuilder alignLeft(View view){
        viewsByRule.put(RelativeLayout.ALIGN_LEFT, view);
        return this;
    }

    public RelativeLayoutBuilder alignRight(View view){
        viewsByRule.put(RelativeLayout.ALIGN_RIGHT, view);
        return this;
    }

    public RelativeLayoutBuilder alignTop(View view){
        viewsByRule.put(RelativeLayout.ALIGN_TOP, view);
        return this;
    }

    public RelativeLayoutBuilder rightOf(View view){
        viewsByRule.put(RelativeLayout.RIGHT_OF, view);
        return this;
    }

    public RelativeLayoutBuilder above(View view){
        viewsByRule.put(RelativeLayout.ABOVE, view);
        return this;
    }

    public RelativeLayoutBuilder below(View view){
        viewsByRule.put(RelativeLayout.BELOW, view);
        return this;
    }

    public RelativeLayoutBuilder alignBottom(View view){
        viewsByRule.put(RelativeLayout.ALIGN_BOTTOM, view);
        return this;
    }

    public RelativeLayoutBuilder alignBaseline(View view){
        viewsByRule.put(RelativeLayout.ALIGN_BASELINE, view);
        return this;
    }

    public RelativeLayoutBuilder alignParentTop(){
        viewsByRule.put(RelativeLayout.ALIGN_PARENT_TOP, null);
        return this;
    }

    public RelativeLayoutBuilder alignParentLeft(){
        viewsByRule.put(RelativeLayout.ALIGN_PARENT_LEFT, null);
        return this;
    }

    public RelativeLayoutBuilder alignParentRight(){
        viewsByRule.put(RelativeLayout.ALIGN_PARENT_RIGHT, null);
        return this;
    }

    public RelativeLayoutBuilder alignParentBottom(){
        viewsByRule.put(RelativeLayout.ALIGN_PARENT_BOTTOM, null);
        return this;
    }

    public RelativeLayoutBuilder centerInParent(){
        viewsByRule.put(RelativeLayout.CENTER_IN_PARENT, null);
        return this;
    }

    public RelativeLayoutBuilder centerHorizontalInParent(){
        viewsByRule.put(RelativeLayout.CENTER_HORIZONTAL, null);
        return this;
    }

    public RelativeLayoutBuilder centerVerticalInParent(){
        viewsByRule.put(RelativeLayout.CENTER_VERTICAL, null);
        return this;
    }

    protected RelativeLayout.LayoutParams getRelativeParams() {
        if(view == null){
            return null;
        }
        RelativeLayout.LayoutParams ret = null;
        if(view.getLayoutParams() instanceof RelativeLayout.LayoutParams){
            ret = (RelativeLayout.LayoutParams) view.getLayoutParams();
        }
        if(ret == null){
            ret = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(ret);
        }
        return ret;
    }

    @Override
    protected void flush(){
        if(view == null){
            return;
        }
        // super.flush() adds the view but nulls the field, so the view is saved and restored for
        // the rule pass.
        View tmp = view;
        super.flush();
        view = tmp;
        idFor(view);
        if(viewsByRule.size() == 0) {
            view = null;
            ids.clear();
            return;
        }
        // Called for its side effect of installing RelativeLayout params when the view held
        // another type.
        getRelativeParams();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        Set<View> anchorsSeen = new HashSet<>();
        int size = viewsByRule.size();
        for (int i = 0; i < size; i++) {
            int rule = viewsByRule.keyAt(i);
            View anchor = viewsByRule.valueAt(i);
            if(anchor == null){
                params.addRule(rule);
            } else {
                // An anchor seen twice must not go through idFor again, because its id is already
                // in ids and would be replaced. Without this, alignTop(a).alignBottom(a) would
                // leave the first rule pointing at an id a no longer has.
                params.addRule(rule, anchorsSeen.add(anchor) ? idFor(anchor) : anchor.getId());
            }
        }
        // Cleared so these rules do not carry over to the next view.
        viewsByRule.clear();
        ids.clear();
        view = null;
    }

    @Override
    protected ViewGroup.MarginLayoutParams getParams() {
        return getRelativeParams();
    }

    @Override
    public RelativeLayoutBuilder center() {
        return centerInParent();
    }

    @Override
    public RelativeLayoutBuilder centerHorizontal() {
        return centerHorizontalInParent();
    }

    @Override
    public RelativeLayoutBuilder centerVertical() {
        return centerVerticalInParent();
    }
}
