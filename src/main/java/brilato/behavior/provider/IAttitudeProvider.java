package brilato.behavior.provider;

import brilato.behavior.Attitude;

import java.util.Map;

/**
 * <code>IAttitudeProvider</code> should be used to create an
 * {@link Attitude}.
 *
 */
public interface IAttitudeProvider
{
	/**
	 * 
	 * @param file file containing data
	 * @param parameters custom parameters
	 * @return created {@link Attitude}
	 */
	public Attitude createAttitude(String file, Map<String, String> parameters);
}
