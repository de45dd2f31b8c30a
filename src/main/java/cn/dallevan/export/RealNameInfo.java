package cn.dallevan.export;

/**
 * Real-name state of the signed-in player, as stored by the login result. 0 means never stored.
 */
public class RealNameInfo {
    public int realNameStatus;
    public int adultStatus;
    public int antiAddictionStatus;

    @Override
    public String toString() {
        return "RealNameInfo{realNameStatus=" + realNameStatus + ", adultStatus=" + adultStatus
                + ", antiAddictionStatus=" + antiAddictionStatus + '}';
    }
}
