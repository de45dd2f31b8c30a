package cn.dallevan.base.log.channel;

import cn.dallevan.base.log.IStatData;

/**
 * The statistic events of the channel's own login and pay (type 9, ids apart from BizStat's).
 */
public enum ChannelBizStat implements IStatData {
    LOCAL_LOGIN(901),
    LOCAL_LOGIN_TECH(902),
    LOCAL_PAY(903),
    REMOTE_LOGIN(904),
    REMOTE_LOGIN_TECH(905),
    REMOTE_PAY(906),
    REMOTE_PAY_TECH(907);

    private static final int TYPE_CHANNEL = 9;

    private final int bizId;

    ChannelBizStat(int bizId) {
        this.bizId = bizId;
    }

    @Override
    public int getBizId() {
        return bizId;
    }

    @Override
    public int getBizType() {
        return TYPE_CHANNEL;
    }
}
