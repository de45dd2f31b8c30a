package cn.dallevan.base.activity.proxy;

import android.content.Intent;

/**
 * An activity that runs inside a proxy host and hands its result to that host.
 */
public interface IProxyActivity extends IProxyBridge
{
    void setActivityResult(int resultCode);

    void setActivityResult(int resultCode, Intent data);
}
