/*
 * Wraps one Eclipse configuration element for a behavior and reads its attributes by the names of
 * the EElements constants. At construction, each child element becomes a ParameterRegistry,
 * indexed by that child's id attribute for lookup.
 */
package brilato.behavior;

import java.util.HashMap;
import java.util.Map;

import brilato.behavior.definition.EElements;

import org.eclipse.core.runtime.IConfigurationElement;

public class BehaviorRegistry {
	private IConfigurationElement configuration = null;
	private Map<String, ParameterRegistry> parameters = new HashMap<String, ParameterRegistry>();

	// Prevents the use of the default constructor
	private BehaviorRegistry() {
	};

	/**
	 * The element must not be null, because loadVariables reads its children without the null
	 * check that getElement makes.
	 */
	public BehaviorRegistry(IConfigurationElement element) {
		this();
		configuration = element;
		loadVariables();
	}

	public IConfigurationElement getConfiguration() {
		return configuration;
	}

	public String getElement(EElements element) {
		String result = null;
		if (configuration != null) {
			result = configuration.getAttribute(element.toString());
		}
		return result;
	}

	private void loadVariables() {
		IConfigurationElement[] configurations = this.configuration.getChildren();
		for (IConfigurationElement configuration : configurations) {
			ParameterRegistry parreg = new ParameterRegistry(configuration);
			// If two children share an id, the later one replaces the earlier. A child with no id
			// attribute is stored under a null key.
			parameters.put(parreg.getElement(EParameterElements.id), parreg);
		}
	}

	public String[] getParametersIDs() {
		// The IDs come out in HashMap order, which does not follow the order of the child
		// elements.
		return parameters.keySet().toArray(new String[0]);
	}

	public ParameterRegistry getParameterRegistry(String ID) {
		return parameters.get(ID);
	}
	
	
}
