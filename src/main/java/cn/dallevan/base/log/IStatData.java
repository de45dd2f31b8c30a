package cn.dallevan.base.log;

/**
 * A statistic event: its id and the type that groups it.
 */
public interface IStatData {

    int getBizId();

    int getBizType();
}
