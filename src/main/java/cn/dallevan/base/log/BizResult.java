package cn.dallevan.base.log;

/**
 * Outcome of a statistic event, reported by its code.
 */
public enum BizResult {
    SUCCESS(1),
    FAIL(0),
    EXCEPTION(-1);

    private final int code;

    BizResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
