/*
 * Shared singleton of game settings: only gameId carries @Key, so toJsonObject emits {"gameId":
 * n}, and the debug flag is never serialized.
 */
package cn.tornevia.sdk.shell.param;

import cn.tornevia.sdk.shell.open.ParamInfo;

/**
 * 游戏参数，随请求发出
 */
public class GameParams extends Params {

	public static final GameParams INSTANCE = new GameParams();

	private boolean debug;
	@Key("gameId")
	int gameId;

	public GameParams setDebug(boolean debug) {
		this.debug = debug;
		return this;
	}

	public boolean debug() {
		return debug;
	}

	public GameParams setGameParams(ParamInfo info) {
		gameId = info.getGameId();
		return this;
	}

	public int getGameId() {
		return gameId;
	}
}
