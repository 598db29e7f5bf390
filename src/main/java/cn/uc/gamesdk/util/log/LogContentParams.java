/*
 * Event log record serialized under the short keys evct, evac and lt; the setters fill it, and lt
 * is written as 0 even when never set.
 */
package cn.uc.gamesdk.util.log;

import cn.tornevia.sdk.shell.param.Params;

/**
 * 事件日志内容
 */
public class LogContentParams extends Params {

	@Key("evct")
	String eventCategory;
	@Key("evac")
	String eventAction;
	@Key("lt")
	long lostTime;

	public void setEventCategory(String eventCategory) {
		this.eventCategory = eventCategory;
	}

	public void setEventAction(String eventAction) {
		this.eventAction = eventAction;
	}

	public void setLostTime(long lostTime) {
		this.lostTime = lostTime;
	}
}
