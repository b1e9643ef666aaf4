// Stand-in for UC's game SDK: the game's start parameters, which the stand-in does not use.
package cn.uc.gamesdk.open;

public class GameParamInfo {
	public void setCpId(int cpId) {
	}

	public void setGameId(int gameId) {
	}

	public void setEnablePayHistory(boolean enablePayHistory) {
	}

	public void setEnableUserChange(boolean enableUserChange) {
	}

	public void setOrientation(UCOrientation orientation) {
	}
}
