/*
 * Singleton converter that puts the injected Attitude helper into the inherited helper field.
 */
package brilato.behavior.command.parameter;

import brilato.parametervalueconverterhelper.AbstractParameterValueConverterHelper;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Singleton;

import org.eclipse.e4.core.di.annotations.Creatable;

@Creatable
@Singleton
public class AttitudeParameterValueConverter extends AbstractParameterValueConverterHelper {

	@Inject
	private static AttitudeParameterValueConverterHelper attitudeHelper;

	public AttitudeParameterValueConverter() {
		// The static helper can still be null when the constructor runs, so initHelper fills it in
		// again after injection.
		this.helper = attitudeHelper;
	}

	@PostConstruct
	private void initHelper() {
		if (helper == null) {
			helper = attitudeHelper;
		}
	}
}
