package brilato.parametervalueconverterhelper;

/**
 * Thrown when a value cannot be turned to text or read back from it.
 */
public class ParameterValueConverterHelperException extends Exception {

    private static final long serialVersionUID = 1L;

    public ParameterValueConverterHelperException(final String message) {
	super(message);
    }

    public ParameterValueConverterHelperException(final String message, final Throwable cause) {
	super(message, cause);
    }
}
