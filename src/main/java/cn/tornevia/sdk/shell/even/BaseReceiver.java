/*
 * Each subclass instance registers itself with the EventPublisher singleton while it is
 * constructed, and detach removes it.
 */
package cn.tornevia.sdk.shell.even;

/**
 * 事件接收器：创建时登记到EventPublisher，detach后不再接收事件
 */
public abstract class BaseReceiver {

	public BaseReceiver() {
		EventPublisher.instance().register(this);
	}

	public void detach() {
		EventPublisher.instance().unregister(this);
	}
}
