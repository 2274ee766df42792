/*
 * Exercises the behavior service in the shared Host against sample.slope. It covers the parameter
 * registry, selection and the events it posts, the cached behavior instance, attitudes from the
 * attitude provider, and the change series from the current attitude. Before each test, a wildcard
 * subscription records every event posted on the broker into events, and it is removed after the
 * test. Tests therefore clear that list before the step they check and compare topics in arrival
 * order.
 */
package brilato.behavior.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import brilato.behavior.Attitude;
import brilato.behavior.definition.BehaviorRegistry;
import brilato.behavior.definition.EElements;
import brilato.behavior.definition.EParameterElements;
import brilato.behavior.l10n.Messages;
import brilato.behavior.provider.IAttitudeProvider;
import brilato.behavior.service.events.IBehaviorServiceEvents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.workbench.UIEvents;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

import host.Host;
import sample.SlopeBehavior;

public class BehaviorServiceTest {

	static final String SAMPLE = "sample.slope";

	private IEclipseContext context;
	private IBehaviorService service;
	private IEventBroker broker;
	private final List<Event> events = new ArrayList<>();
	/**
	 * Kept in a field so the very same handler instance can later be passed to unsubscribe.
	 */
	private final EventHandler recorder = events::add;

	@Before
	public void startHost() throws Exception {
		context = Host.start().getContext();
		service = context.get(IBehaviorService.class);
		broker = context.get(IEventBroker.class);
		// Host is one per JVM, so the broker outlives each test. Without the After method,
		// handlers of earlier test instances would stay subscribed.
		broker.subscribe("*", recorder);
	}

	@After
	public void unsubscribe() {
		broker.unsubscribe(recorder);
	}

	@Test
	public void listsTheSampleBehaviorWithItsParameters() {
		assertArrayEquals(new String[] { SAMPLE }, service.getIds());

		BehaviorRegistry registry = service.getRegistry(SAMPLE);
		assertEquals("Slope", registry.getElement(EElements.name));
		List<String> parameters = Arrays.asList(registry.getParametersIDs());
		// Sorted so the check does not depend on the order in which the registry lists parameter
		// IDs.
		Collections.sort(parameters);
		assertEquals(Arrays.asList("period", "slope"), parameters);
		assertEquals("Integer", registry.getParameterRegistry("period").getElement(EParameterElements.type));
		assertEquals("1", registry.getParameterRegistry("period").getElement(EParameterElements.lower_limit));
	}

	@Test
	public void selectionIsSentInsideOneGroup() {
		// Clearing the selection first makes the next call a real change. Setting the same id
		// again, as at the end, must post nothing.
		service.setSelection(null);
		events.clear();

		service.setSelection(SAMPLE);

		assertEquals(SAMPLE, service.getSelection());
		// Expected order: a group start with grouped "true", the selection update carrying the id,
		// a group end with grouped "false", then a request for an enablement update.
		assertEquals(Arrays.asList(IBehaviorServiceEvents.BEHAVIOR_GROUP_UPDATES,
				IBehaviorServiceEvents.BEHAVIOR_SELECTION_UPDATED, IBehaviorServiceEvents.BEHAVIOR_GROUP_UPDATES,
				UIEvents.REQUEST_ENABLEMENT_UPDATE_TOPIC), topics());
		assertEquals("true", events.get(0).getProperty(IBehaviorServiceEvents.FIELD_GROUPED));
		assertEquals(SAMPLE, events.get(1).getProperty(IBehaviorServiceEvents.FIELD_ID));
		assertEquals("false", events.get(2).getProperty(IBehaviorServiceEvents.FIELD_GROUPED));

		events.clear();
		service.setSelection(SAMPLE);
		assertEquals(Collections.emptyList(), topics());
	}

	@Test
	public void behaviorIsCreatedOnceAndCached() {
		assertEquals(SlopeBehavior.class, service.getBehavior(SAMPLE).getClass());
		assertSame(service.getBehavior(SAMPLE), service.getBehavior(SAMPLE));
		assertNull(service.getBehavior("unknown"));
	}

	@Test
	public void attitudeHasDefaultsAndGivenValuesWithinLimits() {
		service.setSelection(SAMPLE);
		Attitude attitude = createAttitude("walk.attitude", "slope", "2.5");

		assertEquals("walk.attitude", attitude.getFile());
		assertEquals(SAMPLE, attitude.getBehavior());
		assertEquals(2.5f, attitude.extractFloatParameter("slope"), 0f);
		// Period is not among the given values, yet it holds 3.
		assertEquals(Integer.valueOf(3), attitude.extractIntegerParameter("period"));

		try {
			// A given value below the lower limit makes createAttitude throw instead of clamping
			// it.
			createAttitude("walk.attitude", "period", "0");
			fail("a period below its lower limit was accepted");
		} catch (IllegalArgumentException e) {
			assertEquals(Messages.value_is_lower_than_lower_limit, e.getMessage());
		}
	}

	@Test
	public void attitudeIsSetWithItsEventAndAttitudesComeFromTheContext() {
		service.setSelection(SAMPLE);
		Attitude attitude = createAttitude("run.attitude", "slope", "4");
		events.clear();

		service.setAttitude(attitude);

		assertSame(attitude, service.getAttitude());
		// The attitude update is expected as the second recorded event; the first is not asserted.
		assertEquals(IBehaviorServiceEvents.BEHAVIOR_ATTITUDE_UPDATED, topics().get(1));

		Map<String, Attitude> attitudes = Collections.singletonMap("run", attitude);
		// The attitudes map is set in a child context, yet the service returns that same map
		// object.
		context.createChild().modify(IBehaviorService.ATTITUDES, attitudes);
		assertSame(attitudes, service.getAttitudes());
	}

	@Test
	public void changesComeFromTheCurrentAttitude() {
		service.setSelection(SAMPLE);
		Attitude attitude = createAttitude("steps.attitude", "slope", "2");
		attitude.getParameter("period").setValue(3);
		service.setAttitude(attitude);

		// The expected five values equal slope times (i mod period) for i from 0 to 4: 2×0, 2×1,
		// 2×2, 2×0, 2×1.
		assertArrayEquals(new double[] { 0, 2, 4, 0, 2 }, service.getNChanges(5), 0);
	}

	private Attitude createAttitude(String file, String id, String value) {
		Map<String, String> values = new HashMap<>();
		values.put(id, value);
		return context.get(IAttitudeProvider.class).createAttitude(file, values);
	}

	/**
	 * Reduces the recorded events to their topics, keeping the order they arrived in.
	 */
	private List<String> topics() {
		List<String> topics = new ArrayList<>();
		events.forEach(event -> topics.add(event.getTopic()));
		return topics;
	}
}
