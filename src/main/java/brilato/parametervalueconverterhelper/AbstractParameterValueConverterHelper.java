/*
 * Adapts the command framework's converter contract to a ParameterValueConverterHelper. Both
 * directions delegate to the helper field. A helper's checked exception is rethrown as
 * ParameterValueConversionException with the same message, keeping the original as its cause.
 */
package brilato.parametervalueconverterhelper;

import org.eclipse.core.commands.AbstractParameterValueConverter;
import org.eclipse.core.commands.ParameterValueConversionException;

/**
 * A command parameter converter that hands each conversion on to its helper, set by the subclass.
 */
public abstract class AbstractParameterValueConverterHelper extends AbstractParameterValueConverter {

    /**
     * Must be assigned before the first conversion, since neither method checks it for null.
     */
    protected ParameterValueConverterHelper helper;

    @Override
    public Object convertToObject(final String parameterValue) throws ParameterValueConversionException {
	try {
	    return this.helper.convertToObject(parameterValue);
	} catch (final ParameterValueConverterHelperException e) {
	    throw new ParameterValueConversionException(e.getMessage(), e);
	}
    }

    @Override
    public String convertToString(final Object parameterValue) throws ParameterValueConversionException {
	try {
	    return this.helper.convertToString(parameterValue);
	} catch (final ParameterValueConverterHelperException e) {
	    throw new ParameterValueConversionException(e.getMessage(), e);
	}
    }
}
