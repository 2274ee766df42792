/*
 * Wraps one parameter's Eclipse configuration element and reads its attributes by the names of the
 * EParameterElements constants. getElement returns null when no element is set or when the
 * attribute is absent.
 */
package brilato.behavior;

import org.eclipse.core.runtime.IConfigurationElement;

public class ParameterRegistry {
	private IConfigurationElement parameterConfiguration = null;

	// Prevents the use of the default constructor
	private ParameterRegistry() {
	};

	public ParameterRegistry(IConfigurationElement element) {
		this();
		parameterConfiguration = element;
	}

	public String getElement(EParameterElements element) {
		String result = null;
		if (parameterConfiguration != null) {
			result = parameterConfiguration.getAttribute(element.toString());
		}
		return result;
	}

	public IConfigurationElement getConfiguration() {
		return parameterConfiguration;
	}
}
