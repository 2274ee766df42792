/*
 * Builds Attitude objects for whichever behavior the behavior service currently has selected. The
 * first request for a behavior assembles a template: an Attitude is injected in a child context,
 * and one injected Parameter is added for each parameter id in that behavior's registry. The
 * template is cached per behavior id. Each call returns a copy of the template with the caller's
 * string values parsed into its parameters and the file set.
 */
package brilato.behavior.provider.internal;

import brilato.behavior.Attitude;
import brilato.behavior.Parameter;
import brilato.behavior.definition.BehaviorRegistry;
import brilato.behavior.definition.EParameterTypes;
import brilato.behavior.definition.ParameterRegistry;
import brilato.behavior.provider.IAttitudeProvider;
import brilato.behavior.service.IBehaviorService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;

public class AttitudeDefaultProvider
implements IAttitudeProvider
{
	@Inject
	private IBehaviorService behaviorService;
	@Inject
	private IEclipseContext context;

	private Map<String, Attitude> templates;

	@PostConstruct
	private void initialize()
	{
		templates = new HashMap<>();
	}

	@Override
	public Attitude createAttitude(String file, Map<String, String> parameters)
	{
		Attitude attitude;
		String behavior;

		/* Attitude instantiation */
		behavior = behaviorService.getSelection();
		// The cache key is the selected behavior, not the file argument, so calls for different
		// files under one behavior start from the same template.
		attitude = templates.get(behavior);
		if (attitude == null)
		{
			// With no selection this yields null. The null is stored under the null key, and the
			// method returns null.
			attitude = generateBehaviorDefaultAttitude(behavior);
			templates.put(behavior, attitude);
		}

		/* Attitude parameters customization */
		if (attitude != null)
		{
			attitude = attitude.copy();

			setAttitudeValues(attitude, parameters);

			attitude.setFile(file);
		}

		return attitude;
	}

	private Attitude generateBehaviorDefaultAttitude(String behavior)
	{
		return behavior != null ? createAttitude(behavior, context.createChild()) : null;
	}

	private void setAttitudeValues(Attitude attitude, Map<String, String> parameters)
	{
		// Values arrive as strings and are converted by the parameter's declared type before being
		// stored. The parameters map itself must not be null, or forEach throws.
		parameters.forEach((id, strValue) -> {
			Parameter parameter;
			Object value;

			parameter = attitude.getParameter(id);

			value = EParameterTypes.parseValue(parameter.getType(), strValue);
			parameter.setValue(value);
		});
	}

	private Attitude createAttitude(String behavior, IEclipseContext context)
	{
		Attitude attitude;
		BehaviorRegistry behaviorRegistry;

		behaviorRegistry = behaviorService.getRegistry(behavior);

		// The Attitude and every Parameter share this one fresh child context, created per
		// template.
		attitude = ContextInjectionFactory.make(Attitude.class, context);
		attitude.setBehavior(behavior);

		Arrays.stream(behaviorRegistry.getParametersIDs())
		.map(behaviorRegistry::getParameterRegistry)
		.forEach(parameter -> this.addParameter(attitude, parameter, context));

		return attitude;
	}

	private void addParameter(Attitude attitude, ParameterRegistry parameterRegistry, IEclipseContext context)
	{
		IEclipseContext staticContext;
		Parameter parameter;

		// A throwaway context holds only the registry, so make can hand it to the new Parameter as
		// a static value. It is disposed once the Parameter exists.
		staticContext = EclipseContextFactory.create();

		injectAndSetInContext(parameterRegistry, staticContext);

		parameter = ContextInjectionFactory.make(Parameter.class, context, staticContext);
		staticContext.dispose();

		attitude.addParameter(parameter);
	}

	private void injectAndSetInContext(Object object, IEclipseContext context)
	{
		ContextInjectionFactory.inject(object, context);
		// Stored under the fully qualified class name, the key form that lookup by type uses.
		context.set(object.getClass().getName(), object);
	}
}
