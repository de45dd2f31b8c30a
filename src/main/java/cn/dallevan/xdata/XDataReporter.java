package cn.dallevan.xdata;

import java.util.Map;

/**
 * Reports page events (open, close, stay) to the game analytics.
 */
public class XDataReporter {
    private static final XDataReporter INSTANCE = new XDataReporter();

    public static XDataReporter getInstance() {
        return INSTANCE;
    }

    public void report(String event, Map<String, Object> params) {
        XDataManager.getInstance().logEvent(event, params);
    }
}
