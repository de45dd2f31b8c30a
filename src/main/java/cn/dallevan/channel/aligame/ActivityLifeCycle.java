/*
 * Wraps a parent activity lifecycle handler and forwards every callback to it unchanged. The only
 * added work is in onDestroy: after forwarding, it unregisters the SDK event receiver it was built
 * with from UCGameSdk.defaultSdk() and drops its reference.
 */
package cn.dallevan.channel.aligame;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import cn.dallevan.base.adapter.IActivityLifeCycle;
import cn.uc.gamesdk.UCGameSdk;

public class ActivityLifeCycle implements IActivityLifeCycle {
	
	private static final String TAG = "ActivityLifeCycle";
	private IActivityLifeCycle mParent;
	/**
	 * Holds the receiver handed in by ChannelSdk on its first init. It is kept only so that
	 * onDestroy can unregister it.
	 */
	private ChannelSdk.GameSDKReceiver receiver;
		
	public ActivityLifeCycle(IActivityLifeCycle parent, ChannelSdk.GameSDKReceiver receiver){
		this.mParent = parent;
		this.receiver = receiver;
	}


	@Override
	public void onCreate(Activity act) {
		mParent.onCreate(act);
	}

	@Override
	public void onStart(Activity act) {
		mParent.onStart(act);
	}

	@Override
	public void onRestart(Activity act) {
		mParent.onRestart(act);
	}

	@Override
	public void onResume(Activity act) {
		mParent.onResume(act);
	}

	@Override
	public void onPause(Activity act) {
		mParent.onPause(act);
	}

	@Override
	public void onStop(Activity act) {
		mParent.onStop(act);
	}

	@Override
	public void onDestroy(Activity act) {
		mParent.onDestroy(act);
        // Forwarding comes first, so the parent sees the destroy before the receiver stops getting
        // SDK callbacks.
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
        // Clearing the field stops this wrapper from keeping the receiver, and the activity that
        // receiver holds, reachable.
        receiver = null;
	}

	@Override
	public void onNewIntent(Activity act, Intent intent) {
		mParent.onNewIntent(act, intent);
	}

	@Override
	public void onConfigurationChanged(Activity act, Configuration newConfig) {
		mParent.onConfigurationChanged(act, newConfig);
	}

	@Override
	public void onSaveInstanceState(Activity act, Bundle outState) {
		mParent.onSaveInstanceState(act, outState);
	}
    
	@Override
	public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
	    mParent.onActivityResult(act, requestCode, resultCode, data);
	}
}
