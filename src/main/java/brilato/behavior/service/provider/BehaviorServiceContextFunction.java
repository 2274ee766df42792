/*
 * On first lookup, creates the BehaviorServiceProvider with injection from the requesting context.
 * It then registers it in the application context under IBehaviorService, so later requests there
 * share this one service.
 */
package brilato.behavior.service.provider;

import brilato.behavior.service.IBehaviorService;

import org.eclipse.e4.core.contexts.ContextFunction;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.MApplication;

public class BehaviorServiceContextFunction
extends ContextFunction
{
	@Override
	public Object compute(IEclipseContext context, String contextKey)
	{
		IBehaviorService behaviorService;
		MApplication application;
		IEclipseContext applicationContext;

		/* Behavior Service instantiation and registration */
		behaviorService = ContextInjectionFactory.make(BehaviorServiceProvider.class, context);
		application = context.get(MApplication.class);
		applicationContext = application.getContext();
		applicationContext.set(IBehaviorService.class, behaviorService);

		return behaviorService;
	}
}
