/*
 * Base for share platforms with an empty onActivityResult, so a platform overrides it only when it
 * needs activity results.
 */
package com.torbenix.unisdk.umeng.base.originplatform;

import android.app.Activity;
import android.content.Intent;

public abstract class AbsSharePlatform implements ISharePlatform {


    public void onActivityResult(Activity caller, int requestCode, int resultCode, Intent data) {

    }
}
