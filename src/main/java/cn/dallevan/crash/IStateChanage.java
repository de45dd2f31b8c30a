package cn.dallevan.crash;

/**
 * Told when the app's foreground state changes (AppForegroundState.STATE_FOREGROUND,
 * STATE_TRANSITIONING or STATE_BACKGROUND).
 */
public interface IStateChanage {

    void update(int state);
}
