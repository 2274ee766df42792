/*
 * On first lookup, creates a BehaviorDefaultProvider with injection from the requesting context.
 * It then stores it in the application context under IBehaviorProvider, so every later lookup
 * there receives that same instance.
 */
package brilato.behavior.provider.internal;

import brilato.behavior.provider.IBehaviorProvider;

import org.eclipse.e4.core.contexts.ContextFunction;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.MApplication;

public class BehaviorProviderContextFunction
extends ContextFunction
{
	@Override
	public Object compute(IEclipseContext context, String contextKey)
	{
		IBehaviorProvider behaviorProvider;
		MApplication application;
		IEclipseContext applicationContext;

		/* Behavior Provider instantiation and registration */
		behaviorProvider = ContextInjectionFactory.make(BehaviorDefaultProvider.class, context);
		application = context.get(MApplication.class);
		applicationContext = application.getContext();
		applicationContext.set(IBehaviorProvider.class, behaviorProvider);

		return behaviorProvider;
	}
}
