/*
 * Creates Behavior instances from the extension configuration held in the behavior service's
 * registry. Each new instance is then injected from this provider's context. A failure at any
 * creation step returns null instead of throwing.
 */
package brilato.behavior.provider.internal;

import brilato.behavior.Behavior;
import brilato.behavior.definition.BehaviorRegistry;
import brilato.behavior.definition.EElements;
import brilato.behavior.provider.IBehaviorProvider;
import brilato.behavior.service.IBehaviorService;

import javax.inject.Inject;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;

public class BehaviorDefaultProvider
implements IBehaviorProvider
{
	@Inject
	private IBehaviorService behaviorService;
	@Inject
	private IEclipseContext context;

	@Override
	public Behavior createBehavior(String behaviorId)
	{
		Behavior behavior;

		behavior = buildBehavior(behaviorId);
		// Only a successfully created behavior is injected; null is returned untouched.
		if(behavior != null)
			ContextInjectionFactory.inject(behavior, context);

		return behavior;
	}

	public Behavior buildBehavior(String identifier)
	{
		Behavior behavior;

		try
		{
			BehaviorRegistry behaviorReg;
			IConfigurationElement configuration;
			String behaviorBase;

			behaviorReg = behaviorService.getRegistry(identifier);
			configuration = behaviorReg.getConfiguration();
			behaviorBase = EElements.Behavior.toString();
			// Instantiates the class named by the configuration attribute for EElements.Behavior.
			// Any exception is caught below and turns into null, including a null registry, a
			// failed instantiation, or a class that is not a Behavior.
			behavior = (Behavior) configuration.createExecutableExtension(behaviorBase);
		}
		catch(Exception e)
		{
			behavior = null;
		}

		return behavior;
	}
}
