/*
 * Maps parameter type names to wrapper classes and parses attribute strings into them.
 */
package brilato.behavior.definition;

public enum EParameterTypes {
    Integer, Float;

    public static Class<?> getClass(EParameterTypes type) {
	switch (type) {
	case Float:
	    return java.lang.Float.class;
	case Integer:
	    return java.lang.Integer.class;
	}
	return null;
    }

    public static Class<?> getClass(String type) {
	// valueOf is case-sensitive and throws IllegalArgumentException for any unknown name.
	return getClass(valueOf(type));
    }

    public static Object parseValue(EParameterTypes type, String value) {
	switch (type) {
	case Float:
	    return java.lang.Float.parseFloat(value);
	case Integer:
	    // An Integer value written as a decimal is truncated, so "3.7" becomes 3.
	    try {
		return java.lang.Integer.parseInt(value);
	    } catch (Exception e) {
		return (int) java.lang.Float.parseFloat(value);
	    }
	}
	return null;
    }
}
