/*
 * Writes a Parameter as its value's type name and text. Reading returns only the bare value, not a
 * Parameter, so the caller sets it on an existing parameter. Only Integer and Float values are
 * carried through.
 */
package brilato.behavior.command.parameter;

import brilato.behavior.Parameter;
import brilato.parametervalueconverterhelper.ParameterValueConverterHelper;
import brilato.parametervalueconverterhelper.ParameterValueConverterHelperException;

import java.util.Map;

public class ParameterParameterValueConverterHelper extends ParameterValueConverterHelper {

	public static final String PARAMETER_MARK = "parameter";
	public static final String TYPE_MARK = "type";

	public static final String VALUE_MARK = "value";

	@Override
	public Object convertToObject(String parameterValue) throws ParameterValueConverterHelperException {
		Object value = null;

		Map<String, String> fields = extractFieldsValue(parameterValue, new String[] { TYPE_MARK, VALUE_MARK });

		String type = getString(fields, TYPE_MARK);
		// A missing or empty type returns null, and an unknown type name also yields null.
		// Example: type "java.lang.Float" with value "0.5" gives 0.5f.
		if ((type != null) && (!type.isEmpty())) {
			if (Integer.class.getName().equals(type)) {
				value = getInteger(fields, VALUE_MARK);

			} else if (Float.class.getName().equals(type)) {
				value = Float.parseFloat(getString(fields, VALUE_MARK));
			}
		} else {
			return null;
		}

		return value;
	}

	@Override
	public String convertToString(Object parameterValue) throws ParameterValueConverterHelperException {
		Parameter parameter = (Parameter) parameterValue;
		Object value = parameter.getValue();

		String type = null;
		String stringValue = null;

		// A null value writes both marks with no content.
		if (value == null) {
			type = marker(TYPE_MARK);
			stringValue = marker(VALUE_MARK);
		}

		// Values other than Integer or Float leave type and stringValue null. Example: Integer 3
		// writes type java.lang.Integer and value "3".
		if (value instanceof Integer) {
			type = marker(Integer.class.getName(), TYPE_MARK);
			stringValue = marker(Integer.toString((Integer) value), VALUE_MARK);
		}

		if (value instanceof Float) {
			type = marker(Float.class.getName(), TYPE_MARK);
			stringValue = marker(Float.toString((Float) value), VALUE_MARK);
		}

		return marker(new String[] { type, stringValue }, PARAMETER_MARK);
	}
}
