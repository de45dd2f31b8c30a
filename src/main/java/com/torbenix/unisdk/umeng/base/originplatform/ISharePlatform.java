/*
 * Contract for a platform that shares RtShareInfo content from an activity and reports the outcome
 * through a UMShareListener.
 */
package com.torbenix.unisdk.umeng.base.originplatform;

import android.app.Activity;

import com.torbenix.unisdk.umeng.base.RtShareInfo;
import com.umeng.socialize.UMShareListener;

public interface ISharePlatform  {

    void share(Activity caller, RtShareInfo shareInfo, UMShareListener listener);

}
