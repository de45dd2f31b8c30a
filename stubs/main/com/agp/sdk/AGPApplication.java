// Stand-in for the AGP game platform SDK's application base class (com.agp.sdk.AGPApplication):
// a plain Application, so FTSdkApplication can extend it.
package com.agp.sdk;

import android.app.Application;

public class AGPApplication extends Application {
}
