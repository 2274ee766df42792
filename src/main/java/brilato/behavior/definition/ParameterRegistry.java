/*
 * Holds one parameter configuration element and reads its attributes by EParameterElements name;
 * every value comes back as a raw string.
 */
package brilato.behavior.definition;

import org.eclipse.core.runtime.IConfigurationElement;

public class ParameterRegistry {
    private IConfigurationElement parameterConfiguration = null;

    @SuppressWarnings("unused")
    private ParameterRegistry() {}

    public ParameterRegistry(final IConfigurationElement configuration) {
	this();
	this.parameterConfiguration = configuration;
    }

    /**
     * Returns null when the attribute is absent or when no configuration was stored.
     */
    public String getElement(final EParameterElements element) {
	String result = null;
	if (this.parameterConfiguration != null) {
	    result = this.parameterConfiguration.getAttribute(element.toString());
	}
	return result;
    }

    public IConfigurationElement getConfiguration() {
	return this.parameterConfiguration;
    }
}
