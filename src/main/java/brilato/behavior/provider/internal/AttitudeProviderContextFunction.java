/*
 * On first lookup, creates an AttitudeDefaultProvider with injection from the requesting context.
 * It then stores the instance in the application context under IAttitudeProvider, so later lookups
 * there find that same object without calling compute again.
 */
package brilato.behavior.provider.internal;

import brilato.behavior.provider.IAttitudeProvider;

import org.eclipse.e4.core.contexts.ContextFunction;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.MApplication;

public class AttitudeProviderContextFunction
extends ContextFunction
{
	@Override
	public Object compute(IEclipseContext context, String contextKey)
	{
		IAttitudeProvider attitudeService;
		MApplication application;
		IEclipseContext applicationContext;

		/* Attitude Provider instantiation and registration */
		attitudeService = ContextInjectionFactory.make(AttitudeDefaultProvider.class, context);
		application = context.get(MApplication.class);
		applicationContext = application.getContext();
		applicationContext.set(IAttitudeProvider.class, attitudeService);

		return attitudeService;
	}
}
