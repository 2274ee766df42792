/*
 * Stand-in for the workbench's event broker: prints each sent or posted event with its data and
 * hands it at once to the handlers subscribed to its topic ("A/B/*" takes every topic under A/B).
 */
package host;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.osgi.framework.Filter;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

public class PrintingEventBroker implements IEventBroker {

	private static class Subscription {
		final String topic;
		final Filter filter;
		final EventHandler handler;

		Subscription(String topic, Filter filter, EventHandler handler) {
			this.topic = topic;
			this.filter = filter;
			this.handler = handler;
		}

		boolean takes(Event event) {
			boolean topicMatches = topic.equals("*") || topic.equals(event.getTopic())
					|| topic.endsWith("/*") && event.getTopic().startsWith(topic.substring(0, topic.length() - 1));
			return topicMatches && (filter == null || event.matches(filter));
		}
	}

	private final CopyOnWriteArrayList<Subscription> subscriptions = new CopyOnWriteArrayList<>();

	@Override
	public boolean send(String topic, Object data) {
		System.out.println("event " + topic + " " + data);

		// As the workbench does, map data gives the event's properties; the data is under DATA too.
		Map<String, Object> properties = new HashMap<>();
		if (data instanceof Map) {
			((Map<?, ?>) data).forEach((key, value) -> {
				if (key instanceof String)
					properties.put((String) key, value);
			});
		}
		properties.put(DATA, data);
		Event event = new Event(topic, properties);

		subscriptions.stream().filter(subscription -> subscription.takes(event))
				.forEach(subscription -> subscription.handler.handleEvent(event));
		return true;
	}

	@Override
	public boolean post(String topic, Object data) {
		return send(topic, data);
	}

	@Override
	public boolean subscribe(String topic, EventHandler eventHandler) {
		return subscribe(topic, null, eventHandler, false);
	}

	@Override
	public boolean subscribe(String topic, String filter, EventHandler eventHandler, boolean headless) {
		try {
			subscriptions.add(new Subscription(topic, filter == null ? null : FrameworkUtil.createFilter(filter), eventHandler));
			return true;
		} catch (InvalidSyntaxException e) {
			return false;
		}
	}

	@Override
	public boolean unsubscribe(EventHandler eventHandler) {
		return subscriptions.removeIf(subscription -> subscription.handler == eventHandler);
	}
}
