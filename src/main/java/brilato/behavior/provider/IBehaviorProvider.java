package brilato.behavior.provider;

import brilato.behavior.Behavior;

/**
 * <code>IBehaviorProvider</code> should be used to create a
 * {@link Behavior}.
 *
 */
public interface IBehaviorProvider
{
	/**
	 * 
	 * @param id {@link Behavior} identification
	 * @return created {@link Behavior}
	 */
	public Behavior createBehavior(String id);
}
