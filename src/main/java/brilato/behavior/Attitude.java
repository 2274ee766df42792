/*
 * Holds one attitude: a behavior name, the file it came from and a map of parameters keyed by id.
 * Setting the file or the behavior fires a property change to registered listeners. Text form and
 * parsing both go through the static converter, so toString and parseAttitude work only once that
 * converter has been injected. copy builds a new instance through the injected context and copies
 * each parameter with the parameter's own copy method. Equality and hashing look only at the
 * parameter map, comparing nested maps, lists, sets and arrays by content and ignoring order.
 */
package brilato.behavior;

import brilato.behavior.command.parameter.AttitudeParameterValueConverter;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.eclipse.core.commands.ParameterValueConversionException;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;

public class Attitude {

	public final static String ID = "attitude";

	public final static String FIELD_FILE = "file";
	public final static String FIELD_BEHAVIOR = "behavior";
	public final static String FIELD_PARAMETERS = "parameters";

	public static final String ATTITUDE_EXTENSION = ".attitude";

	/**
	 * Static injection means one converter is shared by every instance, and toString and
	 * parseAttitude read it.
	 */
	@Inject
	public static AttitudeParameterValueConverter converter;
	/**
	 * This is the context the instance was made in, and copy reuses it to create the new instance.
	 */
	@Inject
	private IEclipseContext context;

	/**
	 * Listeners are held here, so a copy starts with none.
	 */
	private PropertyChangeSupport changes = new PropertyChangeSupport(this);

	private String file = "";
	private String behavior = null;
	private Map<String, Parameter> parameters = new HashMap<>();

	@Inject
	public Attitude() {
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		// Java evaluates the arguments left to right, so the old value is read before the
		// assignment. PropertyChangeSupport then fires unless old and new are both non-null and
		// equal.
		changes.firePropertyChange(FIELD_FILE, this.file, this.file = file);
	}

	public String getBehavior() {
		return behavior;
	}

	public void setBehavior(String behavior) {
		changes.firePropertyChange(FIELD_BEHAVIOR, this.behavior, this.behavior = behavior);
	}

	/**
	 * Parameters are keyed by their own id, so a second parameter with the same id replaces the
	 * first.
	 */
	public void addParameter(Parameter parameter) {
		parameters.put(parameter.getId(), parameter);
	}

	public Parameter getParameter(String id) {
		return parameters.get(id);
	}

	/**
	 * The map itself is stored, so later changes made through either reference are shared.
	 */
	public void setParameters(Map<String, Parameter> parameters) {
		this.parameters = parameters;
	}

	public Map<String, Parameter> getParameters() {
		return parameters;
	}

	public String[] getParametersIDs() {
		return parameters.keySet().toArray(new String[0]);
	}

	/**
	 * The id must be present, or the lookup gives null and the next line throws. A null value
	 * falls back to the default, and a non-Float value fails the cast. Example: value null and
	 * default 1.5f return 1.5f.
	 */
	public Float extractFloatParameter(String id) {
		Float result = null;

		Parameter parameter = parameters.get(id);
		result = (Float) (parameter.getValue() == null ? parameter.getDefaultValue() : parameter.getValue());

		return result;
	}

	/**
	 * Follows the same rule as extractFloatParameter, but casts to Integer.
	 */
	public Integer extractIntegerParameter(String id) {
		Integer result = null;

		Parameter parameter = parameters.get(id);
		result = (Integer) (parameter.getValue() == null ? parameter.getDefaultValue() : parameter.getValue());

		return result;
	}

	/**
	 * The file, the behavior and the keys are duplicated with new String. Each parameter goes
	 * through its own copy, and listeners are not carried over.
	 */
	public Attitude copy() {
		Attitude copy = ContextInjectionFactory.make(Attitude.class, context);

		copy.file = file != null ? new String(file) : null;
		copy.behavior = behavior != null ? new String(behavior) : behavior;
		parameters.forEach((key, value) -> copy.parameters.put(new String(key), value.copy()));

		return copy;
	}

	/**
	 * The hash covers only the parameter map, matching equals, so file and behavior play no part
	 * in either.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((parameters == null) ? 0 : parameters.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;

		Attitude other = (Attitude) obj;
		return mapDeepEquals(parameters, other.parameters);
	}

	/**
	 * Checks the sizes first, then the key sets as collections, then each key's two values with
	 * deepEquals. Example: {a=1,b=2} and {b=2,a=1} pass all three steps.
	 */
	private static boolean mapDeepEquals(Map<?, ?> m1, Map<?, ?> m2) {
		if (m1.size() != m2.size()) {
			return false;
		}

		Set<?> allKeys = m1.keySet();
		if (!linearDeepEquals(allKeys, m2.keySet())) {
			return false;
		}

		for (Object key : allKeys) {
			if (!deepEquals(m1.get(key), m2.get(key))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Identical references, or two nulls, give true, and a single null gives false. Two maps, two
	 * lists, two sets or two Object arrays are compared by content. Any other pair, such as a List
	 * against a Set, falls back to equals.
	 */
	@SuppressWarnings("rawtypes")
	private static <T> boolean deepEquals(T t1, T t2) {
		if (t1 == t2)
			return true;
		if (t1 == null || t2 == null)
			return false;

		if ((t1 instanceof Map) && (t2 instanceof Map)) {
			return mapDeepEquals((Map) t1, (Map) t2);
		} else if ((t1 instanceof List) && (t2 instanceof List)) {
			return linearDeepEquals((List) t1, (List) t2);
		} else if ((t1 instanceof Set) && (t2 instanceof Set)) {
			return linearDeepEquals((Set) t1, (Set) t2);
		} else if ((t1 instanceof Object[]) && (t2 instanceof Object[])) {
			return linearDeepEquals((Object[]) t1, (Object[]) t2);
		} else {
			return t1.equals(t2);
		}
	}

	/**
	 * After the size check, every item of s1 must deep-equal some item of s2, found by a nested
	 * scan, so the cost grows with the product of the sizes. Example: [1,2] and [2,1] count as
	 * equal.
	 */
	private static boolean linearDeepEquals(Collection<?> s1, Collection<?> s2) {
		if (s1.size() != s2.size()) {
			return false;
		}

		for (Object s1Item : s1) {
			boolean found = false;
			for (Object s2Item : s2) {
				if (deepEquals(s2Item, s1Item)) {
					found = true;
					break;
				}
			}
			if (!found) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Runs the same order-blind scan on Object arrays, with the sizes taken from their lengths.
	 */
	private static boolean linearDeepEquals(Object[] s1, Object[] s2) {
		if (s1.length != s2.length) {
			return false;
		}

		for (Object s1Item : s1) {
			boolean found = false;
			for (Object s2Item : s2) {
				if (deepEquals(s2Item, s1Item)) {
					found = true;
					break;
				}
			}
			if (!found) {
				return false;
			}
		}
		return true;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changes.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		changes.removePropertyChangeListener(listener);
	}

	/**
	 * Uses the static converter, which the behavior service sets when it starts. Returns null if
	 * conversion fails.
	 */
	@Override
	public String toString() {
		try {
			return converter.convertToString(this);
		} catch (ParameterValueConversionException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * On a conversion failure it prints the stack trace and returns null, so callers must check
	 * the result.
	 */
	public static Attitude parseAttitude(String value) {
		try {
			return (Attitude) converter.convertToObject(value);
		} catch (ParameterValueConversionException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getSimpleName() {
		return getSimpleName(file);
	}

	/**
	 * Removes the directories and one trailing .attitude. Example: "dir/walk.attitude" gives
	 * "walk", "walk.txt" stays "walk.txt", and null returns null.
	 */
	public static String getSimpleName(String file) {
		if (file != null) {
			String simpleName = new File(file).getName();
			return simpleName.endsWith(ATTITUDE_EXTENSION)
					? simpleName.substring(0, simpleName.length() - ATTITUDE_EXTENSION.length()) : simpleName;
		}
		return file;
	}

}
