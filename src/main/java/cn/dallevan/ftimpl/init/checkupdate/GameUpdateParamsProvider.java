package cn.dallevan.ftimpl.init.checkupdate;

/**
 * @Description 提供游戏更新信息
 */

public interface GameUpdateParamsProvider {
    public GameUpdateParams getUpdateParams();
}
