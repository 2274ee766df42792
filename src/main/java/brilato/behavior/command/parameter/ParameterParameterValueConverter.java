package brilato.behavior.command.parameter;

import brilato.parametervalueconverterhelper.AbstractParameterValueConverterHelper;

/**
 * Converter that wraps a new ParameterParameterValueConverterHelper to read and write single typed
 * parameter values.
 */
public class ParameterParameterValueConverter extends AbstractParameterValueConverterHelper {

	public ParameterParameterValueConverter() {
		this.helper = new ParameterParameterValueConverterHelper();
	}
}
