package brilato.behavior;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters class for parameter group.
 *
 * @see Parameter
 */
public class Parameters {
    private Map<String, Parameter>	parameters	    = new HashMap<String, Parameter>();

    /**
     * Parameter adder for parameter group.
     *
     * @param parameter
     *            A new parameter
     */
    public void addParameter(final Parameter parameter) {
	// The parameter is keyed by its id, so adding a second parameter with the same id replaces the
	// first.
	this.parameters.put(parameter.getId(), parameter);
    }

    /**
     * Get parameter from group.
     *
     * @param id
     *            Parameter ID
     * @return the Parameter with required ID.
     */
    public Parameter getParameter(final String id) {
	return this.parameters.get(id);
    }

    /**
     * Parameter group saver
     *
     * @param parameters
     *            The parameters to set
     */
    public void setParameters(final Map<String, Parameter> parameters) {
	// Keeps the caller's map itself, so later changes to that map change this group.
	this.parameters = parameters;
    }

    /**
     * Parameters getter
     *
     * @return the group of parameters
     */
    public Map<String, Parameter> getParameters() {
	return this.parameters;
    }

    /**
     * Get all IDs in the group.
     *
     * @return An array with all IDs on parameter group.
     */
    public String[] getParametersIDs() {
	// The order of the IDs follows the HashMap and is not fixed.
	return this.parameters.keySet().toArray(new String[0]);
    }

    /**
     * Get a float parameter value, if value is not found will be searched the default value instead.<br/>
     * If default value is not set, it returns null
     *
     * @param id
     *            The parameter ID.
     * @return a float value
     */
    public Float extractFloatParameter(final String id) {
	Float result = null;
	final Parameter parameter = this.parameters.get(id);
	// The default is used only when the value is null. An unknown id makes the parameter null and
	// throws NullPointerException, and a stored value of another type fails the cast.
	result = parameter.getValue() == null ? (Float) parameter.getDefaultValue() : (Float) parameter.getValue();
	return result;
    }

    /**
     * Get a integer parameter value, if value is not found will be searched the default value instead.<br/>
     * If default value is not set, it returns null
     *
     * @param id
     *            The parameter ID.
     * @return a integer value
     */
    public Integer extractIntegerParameter(final String id) {
	Integer result = null;
	final Parameter parameter = this.parameters.get(id);
	// Same rule as the float case, for example a value of null with a default of 3 returns 3.
	result = parameter.getValue() == null ? (Integer) parameter.getDefaultValue() : (Integer) parameter.getValue();
	return result;
    }
}
