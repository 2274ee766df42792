/*
 * Builds a typed parameter from string fields, parses them through EParameterTypes, and checks
 * them against limits both when it is built and when a value is set later. The public constructor
 * runs validate before any setter, so the fields are set only once the type, default and limits
 * parse and the default lies within the limits. The injected constructor reads the same six
 * strings from a ParameterRegistry. After construction only the value can change, through
 * setValue, which checks each new value against the stored type and limits. copy duplicates every
 * field without validating again.
 */
package brilato.behavior;

import brilato.behavior.definition.EParameterElements;
import brilato.behavior.definition.EParameterTypes;
import brilato.behavior.definition.ParameterRegistry;
import brilato.behavior.l10n.Messages;

import javax.inject.Inject;

public class Parameter {
	private String id = null;
	private String description = null;
	private EParameterTypes type = null;
	/**
	 * Default and limits hold parsed objects, not strings; a limit left null means that side has
	 * no bound.
	 */
	private Object defaultValue = null;
	private Object lowerLimit = null;
	private Object upperLimit = null;
	/**
	 * Stays null until setValue accepts a value, and setting null later clears it again.
	 */
	private Object value = null;

	private Parameter() {
	}

	public Parameter(String id, String description, String type, String defaultValue, String lowerLimit, String upperLimit) {
		this();
		// Validation runs before the setters, so a bad type, default or limit is reported with the
		// invalid_arguments message instead of an exception from parsing inside a setter.
		if (!validate(type, defaultValue, lowerLimit, upperLimit))
			throw new IllegalArgumentException(Messages.invalid_arguments);

		this.setId(id);
		this.setDescription(description);
		// The type must be set before the default and limits, because their setters parse with
		// this.type.
		this.setType(type);
		this.setDefaultValue(defaultValue);
		this.setLowerLimit(lowerLimit);
		this.setUpperLimit(upperLimit);
	}

	/**
	 * Made by injection from a context that holds the parameter's registry.
	 */
	@Inject
	public Parameter(ParameterRegistry registry) {
		this(registry.getElement(EParameterElements.id), registry.getElement(EParameterElements.description),
				registry.getElement(EParameterElements.type), registry.getElement(EParameterElements.default_value),
				registry.getElement(EParameterElements.lower_limit), registry.getElement(EParameterElements.upper_limit));
	}

	private static boolean validate(String type, String defaultValue, String lowerLimit, String upperLimit) {
		// Any exception from valueOf, from parsing or from the Number casts makes the check return
		// false.
		try {
			EParameterTypes parameterType = extractParameterType(type);
			if (parameterType == null)
				return false;

			Object value = extractDefaultValue(parameterType, defaultValue);
			if (value == null)
				return false;

			// Limits are compared as doubles against the default; e.g. lower "1", default "5",
			// upper "3" fails the upper check because 3 < 5, so the constructor throws.
			if (notIsEmpty(lowerLimit))
				if (((Number) EParameterTypes.parseValue(parameterType, lowerLimit)).doubleValue() > ((Number) value).doubleValue())
					return false;

			if (notIsEmpty(upperLimit))
				if (((Number) EParameterTypes.parseValue(parameterType, upperLimit)).doubleValue() < ((Number) value).doubleValue())
					return false;

			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	private static EParameterTypes extractParameterType(String type) {
		if (notIsEmpty(type))
			return EParameterTypes.valueOf(type);
		else
			return null;
	}

	private static Object extractDefaultValue(EParameterTypes type, String defaultValue) {
		if (notIsEmpty(defaultValue))
			return EParameterTypes.parseValue(type, defaultValue);
		else
			return null;
	}

	private static boolean notIsEmpty(String value) {
		if (value == null || value.isEmpty())
			return false;
		else
			return true;
	}

	private void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	private void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	private void setType(String type) {
		setType(EParameterTypes.valueOf(type));
	}

	private void setType(EParameterTypes type) {
		this.type = type;
	}

	public EParameterTypes getType() {
		return type;
	}

	private void setDefaultValue(String defaultValue) {
		// validate has already required a non-empty default, so this always parses when called
		// from the constructor.
		this.defaultValue = defaultValue != null ? EParameterTypes.parseValue(type, defaultValue) : null;
	}

	public Object getDefaultValue() {
		return defaultValue;
	}

	private void setLowerLimit(String lowerLimit) {
		// A null or empty limit leaves the field null, which the value checks treat as no bound.
		if (notIsEmpty(lowerLimit))
			this.lowerLimit = EParameterTypes.parseValue(type, lowerLimit);
	}

	public Object getLowerLimit() {
		return lowerLimit;
	}

	private void setUpperLimit(String upperLimit) {
		if (notIsEmpty(upperLimit))
			this.upperLimit = EParameterTypes.parseValue(type, upperLimit);
	}

	public Object getUpperLimit() {
		return upperLimit;
	}

	public void setValue(Object value) {
		// A null message means the value passed.
		String message = computeValidateMessage(value);
		if (message == null)
			this.value = value;
		else
			throw new IllegalArgumentException(message);
	}

	private String computeValidateMessage(Object value) {
		// Null skips the type and limit checks, so it is always accepted.
		if (isNull(value))
			return null;

		// The type check runs first so the limit checks below only see numbers of the parameter's
		// class, which they compare by value.
		if (invalidType(value))
			return Messages.invalid_type;

		if (lowerThanLowerLimit(value))
			return Messages.value_is_lower_than_lower_limit;

		if (greaterThanUpperLimit(value))
			return Messages.value_is_greater_than_lower_limit;

		return null;
	}

	private static boolean isNull(Object value) {
		if (value == null)
			return true;
		else
			return false;
	}

	private boolean invalidType(Object value) {
		// Relies on EParameterTypes.getClass mapping the type to a Java class; instances of
		// subclasses also pass isInstance.
		return !EParameterTypes.getClass(this.type).isInstance(value);
	}

	private boolean lowerThanLowerLimit(Object value) {
		// The comparison is strict, so a value equal to the lower limit is accepted.
		if (this.lowerLimit != null)
			if (((Number) value).doubleValue() < ((Number) this.lowerLimit).doubleValue())
				return true;

		return false;
	}

	private boolean greaterThanUpperLimit(Object value) {
		// Also strict, so a value equal to the upper limit is accepted.
		if (this.upperLimit != null)
			if (((Number) value).doubleValue() > ((Number) this.upperLimit).doubleValue())
				return true;

		return false;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * The copy has the same id, description, type, default, limits and value.
	 */
	public Parameter copy() {
		// The private constructor skips validation and parsing; the fields are assigned directly,
		// so the copy refers to the same default, limit and value objects.
		Parameter copy = new Parameter();

		copy.id = id;
		copy.description = description;
		copy.type = type;
		copy.defaultValue = defaultValue;
		copy.lowerLimit = lowerLimit;
		copy.upperLimit = upperLimit;
		copy.value = value;

		return copy;
	}
}
