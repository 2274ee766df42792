/*
 * Attribute names read from a parameter's configuration element, matched by constant name.
 */
package brilato.behavior;

public enum EParameterElements {
	id, type, default_value, description, lower_limit, upper_limit
}
