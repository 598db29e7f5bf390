/*
 * Singleton that delivers integer events to registered receivers by reflection. publish snapshots
 * the receiver set, walks each receiver's class chain up to but excluding BaseReceiver, and
 * invokes each declared method whose @Subscribe lists the event. Receivers are held weakly, so one
 * no longer referenced elsewhere drops out even without detach.
 */
package cn.tornevia.sdk.shell.even;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 事件发布：把事件交给登记的接收器中标了@Subscribe的方法
 */
public class EventPublisher {

	private static final EventPublisher INSTANCE = new EventPublisher();

	// 接收器的存活由持有者决定
	private final Set<BaseReceiver> receivers = Collections
			.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<BaseReceiver, Boolean>()));

	public static EventPublisher instance() {
		return INSTANCE;
	}

	void register(BaseReceiver receiver) {
		receivers.add(receiver);
	}

	void unregister(BaseReceiver receiver) {
		receivers.remove(receiver);
	}

	public void publish(int event, Object... args) {
		List<BaseReceiver> targets;
		synchronized (receivers) {
			// Copying under the lock lets handlers register or detach receivers during dispatch
			// without a ConcurrentModificationException.
			targets = new ArrayList<BaseReceiver>(receivers);
		}
		for (BaseReceiver receiver : targets) {
			for (Class<?> c = receiver.getClass(); c != BaseReceiver.class; c = c.getSuperclass()) {
				for (Method method : c.getDeclaredMethods()) {
					Subscribe subscribe = method.getAnnotation(Subscribe.class);
					if (subscribe != null && subscribes(subscribe, event)) {
						invoke(receiver, method, args);
					}
				}
			}
		}
	}

	private static boolean subscribes(Subscribe subscribe, int event) {
		for (int e : subscribe.event()) {
			if (e == event) {
				return true;
			}
		}
		return false;
	}

	private static void invoke(BaseReceiver receiver, Method method, Object[] args) {
		Object[] params = new Object[method.getParameterTypes().length];
		// Extra args are dropped and missing ones stay null, e.g. two args into a three-parameter
		// method pass (a, b, null); if invoke throws, the exception is only printed.
		System.arraycopy(args, 0, params, 0, Math.min(args.length, params.length));
		try {
			method.setAccessible(true);
			method.invoke(receiver, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
