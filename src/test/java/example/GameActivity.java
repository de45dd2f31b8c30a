package example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The game's Activity: it forwards its lifecycle to the SDK, as a game does (to the plug-ins
 * when they are loaded, see PluginHost.lifeCycle()).
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PluginHost.lifeCycle().onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        PluginHost.lifeCycle().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PluginHost.lifeCycle().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PluginHost.lifeCycle().onResume(this);
    }

    @Override
    protected void onPause() {
        PluginHost.lifeCycle().onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        PluginHost.lifeCycle().onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        PluginHost.lifeCycle().onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PluginHost.lifeCycle().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PluginHost.lifeCycle().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PluginHost.lifeCycle().onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        PluginHost.lifeCycle().onSaveInstanceState(this, outState);
    }
}
