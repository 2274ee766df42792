/*
 * Converts between an Attitude and its marked text form. Parsing creates the attitude in a child
 * context and reads its file and behavior. It then builds one default Parameter for each id in
 * that behavior's registry and lays the stored values over them. Writing marks the file, the
 * behavior and the parameter map, then wraps them under the attitude ID. Parameter values pass
 * through ParameterParameterValueConverterHelper in both directions.
 */
package brilato.behavior.command.parameter;

import brilato.behavior.Attitude;
import brilato.behavior.Parameter;
import brilato.behavior.definition.BehaviorRegistry;
import brilato.behavior.definition.ParameterRegistry;
import brilato.behavior.service.IBehaviorService;
import brilato.parametervalueconverterhelper.ParameterValueConverterHelper;
import brilato.parametervalueconverterhelper.ParameterValueConverterHelperException;

import java.util.Arrays;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Creatable;

@Creatable
@Singleton
public class AttitudeParameterValueConverterHelper extends ParameterValueConverterHelper {

	public static final String KEY_MARK = "parameterValueKey";
	public static final String VALUE_MARK = "parameterValueValue";

	@Inject
	private IBehaviorService behaviorService;
	@Inject
	private IEclipseContext context;

	@Override
	public Object convertToObject(String parameterValue) throws ParameterValueConverterHelperException {
		// A child context keeps the objects created for this attitude apart from the shared
		// context.
		IEclipseContext attitudeContext = context.createChild();
		Attitude result = ContextInjectionFactory.make(Attitude.class, attitudeContext);

		setElements(result, parameterValue, attitudeContext);

		return result;
	}

	private void setElements(Attitude attitude, String parameterValue, IEclipseContext context)
			throws ParameterValueConverterHelperException {
		Map<String, String> fields = extractFieldsValue(parameterValue,
				new String[] { Attitude.FIELD_FILE, Attitude.FIELD_BEHAVIOR, Attitude.FIELD_PARAMETERS });

		attitude.setFile(getString(fields, Attitude.FIELD_FILE));
		// The behavior must be set before extractAttitudeParameters, because the default
		// parameters are looked up by behavior name.
		attitude.setBehavior(getString(fields, Attitude.FIELD_BEHAVIOR));

		extractAttitudeParameters(attitude, fields, context);
	}

	private void extractAttitudeParameters(Attitude attitude, Map<String, String> fields, IEclipseContext context)
			throws ParameterValueConverterHelperException {
		Map<String, Object> parametersValues = getObjectMap(fields, Attitude.FIELD_PARAMETERS,
				singular(Attitude.FIELD_PARAMETERS), KEY_MARK, VALUE_MARK, ParameterParameterValueConverterHelper.class,
				Object.class);

		// Defaults are added after the stored values are parsed but before they are applied,
		// because getParameter must find each key. Every stored key must therefore be a parameter
		// id of the behavior.
		setDefaultAttitude(attitude, context);

		parametersValues.forEach((key, value) -> {
			// A null stored value leaves the parameter on its default.
			if (value != null) {
				attitude.getParameter(key).setValue(value);
			}
		});
	}

	private void setDefaultAttitude(Attitude attitude, IEclipseContext context) {
		BehaviorRegistry behaviorRegistry = behaviorService.getRegistry(attitude.getBehavior());

		// Each id the behavior registry lists gets its own Parameter, made in its own child
		// context.
		Arrays.stream(behaviorRegistry.getParametersIDs()).map(behaviorRegistry::getParameterRegistry)
				.forEach(parameterRegistry -> addParameter(attitude, parameterRegistry, context));
	}

	private void addParameter(Attitude attitude, ParameterRegistry parameterRegistry, IEclipseContext context) {
		Parameter parameter = ContextInjectionFactory.make(Parameter.class,
				injectInChildContext(parameterRegistry, context));

		attitude.addParameter(parameter);
	}

	/**
	 * Injects the registry from a fresh child context, then stores it there under its class name,
	 * so a Parameter made from that context can look it up by that name.
	 */
	private IEclipseContext injectInChildContext(Object element, IEclipseContext context) {
		IEclipseContext childContext = context.createChild();

		ContextInjectionFactory.inject(element, childContext);
		childContext.set(element.getClass().getName(), element);

		return childContext;
	}

	@Override
	public String convertToString(Object parameterValue) throws ParameterValueConverterHelperException {
		Attitude attitude = (Attitude) parameterValue;

		String file = marker(attitude.getFile(), Attitude.FIELD_FILE);
		String behavior = marker(attitude.getBehavior(), Attitude.FIELD_BEHAVIOR);
		// Parameter entries are marked with the singular form of the field name plus the key and
		// value marks, and each value is written by the Parameter helper.
		String parameters = markMap(attitude.getParameters(), Attitude.FIELD_PARAMETERS,
				singular(Attitude.FIELD_PARAMETERS), KEY_MARK, VALUE_MARK, ParameterParameterValueConverterHelper.class);

		return marker(new String[] { file, behavior, parameters }, Attitude.ID);
	}
}
