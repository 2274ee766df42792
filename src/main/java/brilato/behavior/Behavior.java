package brilato.behavior;

import brilato.statisticalenvironment.IEngine;

/**
 * This is the behavior class.<br/>
 * Main method: <code>public double[] getNChanges(IEngine, int)</code>
 *
 */
public abstract class Behavior {

    /**
     * Extension point ID for behavior implementations.
     */
    public static final String	EXTENSION_POINT	    = "brilato.behavior";

    /**
     * Parameters of this behavior
     */
    protected Parameters		parameters;

    /**
     * Sets the behavior parameters.
     *
     * @see brilato.behavior.Parameters
     * @see brilato.behavior.Parameter
     * @param parameters the behavior parameters to use
     */
    public void setParameters(final Parameters parameters) {
	// Stores the given instance without copying, so later changes made through the caller's
	// reference are seen by this behavior.
	this.parameters = parameters;
    }

    /**
     * Returns the behavior parameters.
     *
     * @see brilato.behavior.Parameter
     * @see brilato.behavior.Parameters
     * @return the behavior parameters
     */
    public Parameters getParameters() {
	// Returns null until setParameters has been called.
	return parameters;
    }

    /**
     * Method to implement behavior algorithm.
     *
     * @param iEngine <code>brilato.statisticalenvironment.IEngine</code> instance for the behavior implementation
     * @param size <code>int</code> value for behavior implementation
     *
     * @return a double[] values to be interpreted depending on behavior implementation
     */
    public abstract double[] getNChanges(IEngine iEngine, int size);
}
