package brilato.behavior.service;

import brilato.behavior.Attitude;
import brilato.behavior.Behavior;
import brilato.behavior.definition.BehaviorRegistry;

import java.util.Map;

/**
 * Use <code>IBehaviorService</code> in order to provide and manage all the
 * predefined behaviors.
 */
public interface IBehaviorService
{
	/**
	 * Key under which the service's own context is published in the application context.
	 */
	public static final String CONTEXT = "behavior.service.context";
	/**
	 * Key of the optional attitude map. The service context declares it modifiable.
	 */
	public static final String ATTITUDES = "behavior.service.attitudes";
	/**
	 * Application context key holding the selected behavior id. The key contains a space.
	 */
	public static final String SELECTED_BEHAVIOR = "SELECTED BEHAVIOR";

	/**
	 * 
	 * @return array with the ids of the registers of the available behaviors.
	 */
	public String[] getIds();

	/**
	 * Get behavior register for a given id.
	 * 
	 * @param identifier behavior id
	 * @return behavior register
	 */
	public BehaviorRegistry getRegistry(String identifier);

	/**
	 * Set selected behavior.
	 * 
	 * @param behaviorId internal id of the behavior inside contribution point
	 */
	public void setSelection(String behaviorId);

	/**
	 * Get the current behavior.
	 * 
	 * @return behavior's id, or <code>null</code> in no behavior selected
	 */
	public String getSelection();

	/**
	 * 
	 * @param identifier behavior id
	 * @return {@link Behavior}, or null if it could not be created
	 */
	public Behavior getBehavior(String identifier);

	/**
	 * Get all the loaded attitudes.
	 * 
	 * @return map containing all the attitudes mapped by their
	 *    identifiers
	 */
	public Map<String, Attitude> getAttitudes();

	/**
	 * Set attitude for selected behavior.
	 * 
	 * @param attitude attitude configuration
	 */
	public void setAttitude(Attitude attitude);

	/**
	 * Get current attitude.
	 * 
	 * @return attitude configuration
	 */
	public Attitude getAttitude();

	/**
	 * Get values for a given behavior.
	 * 
	 * @param identifier behavior identifier
	 * @param n the number of points to generate
	 *
	 * @return the array of values with changes for the behavior and current attitude
	 */
	public double[] getNChanges(String identifier, int n);

	/**
	 * Get values for current behaior configuration.
	 * 
	 * @param n the number of points to generate
	 *
	 * @return the array of values with changes for the behavior and current attitude
	 */
	public double[] getNChanges(int n);
}
