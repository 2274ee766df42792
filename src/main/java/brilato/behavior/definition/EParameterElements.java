/*
 * Attribute names of a parameter element, read verbatim by ParameterRegistry.
 */
package brilato.behavior.definition;

public enum EParameterElements {
    id, type, default_value, description, lower_limit, upper_limit;

}
