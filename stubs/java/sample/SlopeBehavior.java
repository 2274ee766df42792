/*
 * Stand-in: the behavior of a sample plug-in of the program, contributed by stubs/plugin.xml.
 * Change i is slope * (i % period), both taken from the behavior's parameters.
 */
package sample;

import brilato.behavior.Behavior;
import brilato.statisticalenvironment.IEngine;

public class SlopeBehavior extends Behavior {

	@Override
	public double[] getNChanges(IEngine iEngine, int size) {
		float slope = parameters.extractFloatParameter("slope");
		int period = parameters.extractIntegerParameter("period");

		double[] changes = new double[size];
		for (int i = 0; i < size; i++) {
			changes[i] = slope * (i % period);
		}
		return changes;
	}
}
