/*
 * Round-trips Parameter objects through ParameterParameterValueConverter, checking that the text
 * form carries each parameter's current value. That means a Float, an Integer, and null for a
 * parameter never given a value even though it has a default. Malformed text must surface as
 * ParameterValueConversionException.
 */
package brilato.behavior.command.parameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import brilato.behavior.Parameter;

import org.eclipse.core.commands.ParameterValueConversionException;
import org.junit.Test;

public class ParameterParameterValueConverterTest {

	private final ParameterParameterValueConverter converter = new ParameterParameterValueConverter();

	@Test
	public void parameterValuesGoToTextAndBack() throws Exception {
		Parameter slope = new Parameter("slope", "Slope", "Float", "1.0", "0", "10");
		slope.setValue(2.5f);
		Parameter period = new Parameter("period", "Period", "Integer", "3", null, null);
		period.setValue(7);
		Parameter unset = new Parameter("offset", "Offset", "Float", "0.5", null, null);

		assertEquals(2.5f, converter.convertToObject(converter.convertToString(slope)));
		assertEquals(7, converter.convertToObject(converter.convertToString(period)));
		assertNull(converter.convertToObject(converter.convertToString(unset)));
	}

	@Test(expected = ParameterValueConversionException.class)
	public void malformedTextIsRefused() throws Exception {
		// The value marker is opened but never closed before the closing parameter marker.
		converter.convertToObject("<parameter><type>java.lang.Integer</type><value>7</parameter>");
	}
}
