/*
 * Topic strings and event-data keys for behavior events. Every topic is rooted at TOPIC_BASE, so
 * subscribing to the wildcard topic receives all of them.
 */
package brilato.behavior.service.events;

import brilato.behavior.definition.EElements;

/**
 * Behavior model events.
 *
 */
public interface IBehaviorServiceEvents
{
	public static final String TOPIC_BASE = "BEHAVIORS";
	public static final String BEHAVIOR_GROUP_UPDATES = TOPIC_BASE + "/GROUP_UPDATES";
	public static final String TOPIC_BEHAVIOR = "BEHAVIOR";

	/**
	 * Behaviors updated related events. TOPIC_BASE + "/*"
	 */
	public static final String BEHAVIORS_ALL = TOPIC_BASE + "/*";
	/**
	 * Expands to "BEHAVIORS/BEHAVIOR/SELECTION", two levels below TOPIC_BASE.
	 */
	public static final String BEHAVIOR_SELECTION_UPDATED = TOPIC_BASE + "/" + TOPIC_BEHAVIOR + "/SELECTION";
	public static final String BEHAVIOR_ATTITUDE_UPDATED = TOPIC_BASE + "/" + TOPIC_BEHAVIOR + "/ATTITUDE";
	public static final String BEHAVIORS_UPDATED = TOPIC_BASE + "/UPDATED";

	/**
	 * The event-data key that carries a behavior id; it equals the enum constant name "id".
	 */
	public static final String FIELD_ID = EElements.id.name();
	public static final String FIELD_GROUPED = "grouped";
}
