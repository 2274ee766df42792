/*
 * Checks an Integer parameter built from text with limits 1 to 10. It must accept a value on its
 * upper bound and refuse out-of-range or wrong-type values with their own messages, keeping its
 * previous value. It must also refuse, at construction, a default outside its limits.
 */
package brilato.behavior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import brilato.behavior.l10n.Messages;

import org.junit.Test;

public class ParameterTest {

	@Test
	public void integerParameterKeepsItsLimits() {
		Parameter period = new Parameter("period", "Period", "Integer", "3", "1", "10");
		period.setValue(10);
		assertEquals(10, period.getValue());

		assertRefused(period, 0, Messages.value_is_lower_than_lower_limit);
		assertRefused(period, 11, Messages.value_is_greater_than_lower_limit);
		// A Float given to an Integer parameter is refused for its type rather than converted.
		assertRefused(period, 2.5f, Messages.invalid_type);
		assertEquals(10, period.getValue());

		try {
			new Parameter("period", "Period", "Integer", "12", "1", "10");
			fail("a default above the upper limit was accepted");
		} catch (IllegalArgumentException e) {
			assertEquals(Messages.invalid_arguments, e.getMessage());
		}
	}

	private static void assertRefused(Parameter parameter, Object value, String message) {
		try {
			parameter.setValue(value);
			fail(value + " was accepted");
		} catch (IllegalArgumentException e) {
			assertEquals(message, e.getMessage());
		}
	}
}
