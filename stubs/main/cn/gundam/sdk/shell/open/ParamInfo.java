// Stand-in for the UC game SDK (cn.gundam.sdk.shell.open.ParamInfo): the game's ids given to
// initSdk.
package cn.gundam.sdk.shell.open;

public class ParamInfo {
    private int cpId;
    private int gameId;
    private boolean enablePayHistory;
    private boolean enableUserChange;

    public void setCpId(int cpId) {
        this.cpId = cpId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setServerId(int serverId) {
    }

    public void setOrientation(UCOrientation orientation) {
    }

    public void setEnablePayHistory(boolean enablePayHistory) {
        this.enablePayHistory = enablePayHistory;
    }

    public void setEnableUserChange(boolean enableUserChange) {
        this.enableUserChange = enableUserChange;
    }

    public int getCpId() {
        return cpId;
    }

    public int getGameId() {
        return gameId;
    }
}
