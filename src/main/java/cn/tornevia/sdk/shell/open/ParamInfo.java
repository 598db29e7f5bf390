/*
 * Game-supplied parameter holder; GameParams.setGameParams copies its gameId.
 */
package cn.tornevia.sdk.shell.open;

/**
 * 游戏参数
 */
public class ParamInfo {

	private int gameId;

	public int getGameId() {
		return gameId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}
}
