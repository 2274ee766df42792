/*
 * Wraps one behavior configuration element from the extension registry and indexes its child
 * elements as ParameterRegistry objects keyed by their id attribute. The constructor loads the
 * children at once, and later lookups by attribute or parameter ID read from that map.
 */
package brilato.behavior.definition;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;

public class BehaviorRegistry {

    private IConfigurationElement	   configuration  = null;
    private Map<String, ParameterRegistry> parameters     = new HashMap<String, ParameterRegistry>();

    @SuppressWarnings("unused")
    private BehaviorRegistry() {}

    public BehaviorRegistry(final IConfigurationElement configuration) {
	this();
	this.configuration = configuration;
	// The children are read here, so a null configuration throws a NullPointerException during
	// construction.
	loadParameters();
    }

    public IConfigurationElement getConfiguration() {
	return this.configuration;
    }

    /**
     * The attribute key is the enum constant's name, so EElements.name reads the attribute called
     * "name".
     */
    public String getElement(final EElements element) {
	String result = null;
	if (this.configuration != null) {
	    result = this.configuration.getAttribute(element.toString());
	}
	return result;
    }

    private void loadParameters() {
	final IConfigurationElement[] configurations = this.configuration.getChildren();
	// A later child with an id already seen replaces the earlier one, and a child without an id
	// attribute is stored under the null key.
	for (final IConfigurationElement configurationElement : configurations) {
	    final ParameterRegistry registry = new ParameterRegistry(configurationElement);
	    this.parameters.put(registry.getElement(EParameterElements.id), registry);
	}
    }

    /**
     * The IDs come from a HashMap, so their order is unspecified.
     */
    public String[] getParametersIDs() {
	return this.parameters.keySet().toArray(new String[0]);
    }

    public ParameterRegistry getParameterRegistry(final String ID) {
	return this.parameters.get(ID);
    }
}
