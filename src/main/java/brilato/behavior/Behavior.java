package brilato.behavior;

import brilato.statisticalenvironment.IEngine;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.IEclipseContext;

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
     * Context the behavior is injected into by its provider
     */
    @Inject
    private IEclipseContext		context;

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
     * Returns the context the behavior was injected into.
     *
     * @return the behavior context
     */
    public IEclipseContext getContext() {
	return context;
    }

    /**
     * Computes the changes for the {@link Attitude} held in the behavior context: its parameters
     * become the behavior parameters, and the {@link IEngine} is taken from the same context.
     *
     * @param size <code>int</code> value for behavior implementation
     *
     * @return a double[] values to be interpreted depending on behavior implementation
     */
    public double[] getNChanges(final int size) {
	final Parameters attitudeParameters = new Parameters();
	attitudeParameters.setParameters(context.get(Attitude.class).getParameters());
	setParameters(attitudeParameters);

	return getNChanges(context.get(IEngine.class), size);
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
