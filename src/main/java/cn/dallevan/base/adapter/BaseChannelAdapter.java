/*
 * Wraps a delegate ISdk behind a three-state init guard: init moves NO_INIT to INITING and
 * forwards through doInit to the delegate, repeated calls while INITING are dropped, and calls
 * once INITED publish event 20001 instead. Any failure returns the state to NO_INIT and is
 * reported to InitStats.
 */
package cn.dallevan.base.adapter;

import android.app.Activity;

import cn.dallevan.base.ISdk;
import cn.dallevan.base.event.IEventPublisher;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.stat.init.InitStats;

public abstract class BaseChannelAdapter extends BaseAdapter implements ISdk {

    protected InitState mInitState = InitState.NO_INIT;
    protected ISdk mFTAdapter;

    public BaseChannelAdapter(ISdk target, IEventPublisher publisher) {
        super(publisher);
        mFTAdapter = target;
    }

    /**
     * A null delegate counts as a failed attempt: the state returns to NO_INIT so a later init can
     * retry, and code 7103 goes to InitStats.
     */
    protected void doInit(Activity activity, SDKParams param) {
        if (mFTAdapter != null) {
            mFTAdapter.init(activity, param);
        } else {
            mInitState = InitState.NO_INIT;
            InitStats.reportResult(false, 7103, "doInit channel adapter is null!");
        }
    }

    @Override
    public void init(Activity activity, SDKParams params) {
        // Null params become an empty SDKParams, so doInit and the delegate always receive a
        // non-null object.
        if (params == null) {
            params = new SDKParams();
        }
        switch (mInitState) {
            case INITING:
                break;
            case INITED:
                publish(20001);
                break;
            case NO_INIT:
                try {
                    // Set before forwarding so that re-entrant init calls made during doInit fall
                    // into the INITING case and are ignored.
                    mInitState = InitState.INITING;
                    doInit(activity, params);
                } catch (Exception e) {
                    // Rolling back to NO_INIT lets the next init call retry instead of staying
                    // stuck in INITING.
                    mInitState = InitState.NO_INIT;
                    publish(20002, e.toString());
                    LogHelper.e("BaseChannelAdapter", "初始化时出现问题:" + e.getMessage());
                    InitStats.reportResult(false, 7104, "初始化时出现问题:" + e.getMessage());
                }
                break;
            default:
                throw new IllegalStateException("Unkown state:" + mInitState);
        }
    }

    public boolean isInitSuccess() {
        return InitState.INITED.equals(mInitState);
    }

    @Override
    public void pay(Activity activity, SDKParams params) {
        // The activity is put into params under "activityMain" before event 20014 is published
        // with them.
        publish(20014, params.put("activityMain", activity));
    }

    @Override
    public void setRoleData(Activity activity, SDKParams params) {
        if (mFTAdapter != null) {
            mFTAdapter.setRoleData(activity, params);
        }
    }
}
