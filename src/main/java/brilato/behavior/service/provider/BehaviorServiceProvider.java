/*
 * Loads one BehaviorRegistry per contribution to the behavior extension point, keyed by id, and
 * serves behaviors, the current selection and the current attitude. Each selection or attitude
 * change runs inside a grouped update. A GROUP_UPDATES event with grouped "true" comes first, then
 * the change's own event, then grouped "false", and only then one UI enablement request. Behaviors
 * are created through the behavior provider on first request and cached. getNChanges puts the
 * current attitude into a behavior's context before asking it for values.
 */
package brilato.behavior.service.provider;

import brilato.behavior.Attitude;
import brilato.behavior.Behavior;
import brilato.behavior.command.parameter.AttitudeParameterValueConverter;
import brilato.behavior.definition.BehaviorRegistry;
import brilato.behavior.definition.EElements;
import brilato.behavior.l10n.Messages;
import brilato.behavior.provider.IAttitudeProvider;
import brilato.behavior.provider.IBehaviorProvider;
import brilato.behavior.service.IBehaviorService;
import brilato.behavior.service.events.IBehaviorServiceEvents;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.core.services.log.ILoggerProvider;
import org.eclipse.e4.core.services.log.Logger;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.workbench.UIEvents;

/**
 * Holds behavior registries loaded from the "brilato.behavior" extension point and caches created
 * behaviors. The selection and attitude are stored in the application context rather than in
 * fields.
 */
public class BehaviorServiceProvider
implements IBehaviorService
{
	/**
	 * Filled by the injected method below before the PostConstruct initialize runs, so logging
	 * during registry loading finds it set.
	 */
	private Logger logger;

	@Inject
	public void instantiateLogger(ILoggerProvider provider)
	{
		logger = provider.getClassLogger(getClass());
	}

	private Map<String, BehaviorRegistry> registers;
	private Map<String, Behavior> behaviors;
	private IBehaviorProvider behaviorProvider;
	/**
	 * True while a grouped update is open. Nested steps then run directly instead of opening
	 * another group.
	 */
	private boolean groupUpdates;
	/**
	 * Raised by each selection or attitude change and cleared by updateEnablement once no group is
	 * open.
	 */
	private boolean needEnablementUpdate;
	@Inject
	private IEclipseContext context;
	@Inject
	private IEventBroker eventBroker;
	@Inject
	@Translation
	private Messages messages;
	/**
	 * Stays null when nothing is stored under the ATTITUDES name, because the setter's argument is
	 * optional.
	 */
	private Map<String, Attitude> attitudes;

	@Inject
	private void setAttitudes(@Optional @Named(IBehaviorService.ATTITUDES) Map<String, Attitude> attitudes)
	{
		this.attitudes = attitudes;
	}

	@Inject
	public BehaviorServiceProvider()
	{
		registers = new HashMap<>();
		behaviors = new HashMap<>();
		groupUpdates = false;
		needEnablementUpdate = false;
	}

	@PostConstruct
	private void initialize()
	{
		// Order matters. loadProviders registers this service in the context before looking up the
		// providers, which inject IBehaviorService, so they receive this instance while it is
		// still being initialized.
		loadProviders();
		loadRegisters();
		setEclipseContext();
	}

	private void loadProviders()
	{
		context.set(IBehaviorService.class, this);
		behaviorProvider = context.get(IBehaviorProvider.class);
		// Looked up only so that the attitude provider gets instantiated
		context.get(IAttitudeProvider.class);
		// Attitudes can be converted and opened before the first one is made
		Attitude.converter = ContextInjectionFactory.make(AttitudeParameterValueConverter.class, context);
	}

	private void loadRegisters()
	{
		IExtensionRegistry reg;
		IConfigurationElement[] extensions;

		reg = Platform.getExtensionRegistry();
		extensions = reg.getConfigurationElementsFor(Behavior.EXTENSION_POINT);

		logger.info(messages.x_defined_behaviors, extensions.length);
		Arrays.stream(extensions).forEach(this::loadRegistry);

		// Behaviors updated event for those components that require initialization
		eventBroker.post(IBehaviorServiceEvents.BEHAVIORS_UPDATED, new HashMap<>());
	}

	private void loadRegistry(IConfigurationElement configuration)
	{
		BehaviorRegistry behaviorRegister;
		String id;

		// configurationElement to behavior register
		behaviorRegister = new BehaviorRegistry(configuration);
		id = behaviorRegister.getElement(EElements.id);

		// A later contribution with an equal id replaces the earlier registry in the map.
		registers.put(id, behaviorRegister);

		// Register loaded info print
		logger.info(messages.behavior_loaded_x, id);
	}

	private void setEclipseContext()
	{
		adaptContextForTracking();
		getApplicationContext().set(IBehaviorService.CONTEXT, context);
	}

	private void adaptContextForTracking()
	{
		// Declaring ATTITUDES modifiable lets modify calls on descendant contexts update the value
		// held at this context level.
		context.declareModifiable(IBehaviorService.ATTITUDES);
	}

	@Override
	public String[] getIds()
	{
		Set<String> keys;

		keys = registers.keySet();

		// The ids come in HashMap iteration order, not in contribution order.
		return keys.toArray(new String[0]);
	}

	@Override
	public BehaviorRegistry getRegistry(String id)
	{
		return registers.get(id);
	}

	@Override
	public void setSelection(String newSelection)
	{
		// An unchanged selection, including null to null, sends no event and requests no
		// enablement update.
		if(isNewSelection(newSelection))
		{

			doGroupUpdateStep(() -> {
				IEclipseContext context;

				context = getApplicationContext();
				context.set(SELECTED_BEHAVIOR, newSelection);

				logger.info(messages.behavior_selected_x, newSelection);
				// send delivers synchronously, so listeners react while the group is still open.
				eventBroker.send(IBehaviorServiceEvents.BEHAVIOR_SELECTION_UPDATED,
						createEventData(IBehaviorServiceEvents.BEHAVIOR_SELECTION_UPDATED, IBehaviorServiceEvents.FIELD_ID, newSelection));

				// require enablement update
				needEnablementUpdate = true;
			});
		}
	}

	private boolean isNewSelection(String newSelection)
	{
		String oldSelection;

		oldSelection = getSelection();
		// Example: old "a" and new "a" gives false; old null and new "a" gives true; old "a" and
		// new null gives true.
		if(oldSelection == null && newSelection == null)
			return false;
		else if(oldSelection != null && newSelection != null)
			return !oldSelection.equals(newSelection);
		else
			return true;
	}

	private IEclipseContext getApplicationContext()
	{
		MApplication application = context.get(MApplication.class);
		return application.getContext();
	}

	private void doGroupUpdateStep(Runnable r)
	{
		// Trace when no group is open. Opening sends grouped "true", and its updateEnablement does
		// nothing. The step then raises needEnablementUpdate. Closing sends "false" and issues
		// exactly one enablement request.
		if(groupUpdates)
			r.run();
		else
		{
			// Activate group updates
			groupUpdatesActive(true);

			r.run();

			// Deactivate group updates
			groupUpdatesActive(false);
		}
	}

	private void groupUpdatesActive(boolean active)
	{
		if(groupUpdates != active)
		{
			groupUpdates = active;

			eventBroker.send(IBehaviorServiceEvents.BEHAVIOR_GROUP_UPDATES,
					createEventData(IBehaviorServiceEvents.BEHAVIOR_GROUP_UPDATES, IBehaviorServiceEvents.FIELD_GROUPED, Boolean.toString(groupUpdates)));

			updateEnablement();
		}
	}

	private Map<String, String> createEventData(String eventID, String idField, String idValue)
	{
		Map<String, String> data;

		data = new HashMap<>();
		// The topic is also copied into the data under TOPIC_BASE. For attitude events, idField
		// and idValue are null, which puts a null key with a null value into the HashMap.
		data.put(IBehaviorServiceEvents.TOPIC_BASE, eventID);
		data.put(idField, idValue);

		return data;
	}

	private void updateEnablement()
	{
		// Skipped while a group is open, so all the changes in one group lead to a single request.
		if(!groupUpdates &&
				needEnablementUpdate)
		{
			eventBroker.send(UIEvents.REQUEST_ENABLEMENT_UPDATE_TOPIC, UIEvents.ALL_ELEMENT_ID);
			needEnablementUpdate = false;
		}
	}

	@Override
	public String getSelection()
	{
		String selection;

		try
		{
			IEclipseContext context;

			context = getApplicationContext();
			// Any failure while reading returns null. Examples are a missing MApplication, which
			// makes getContext throw, or a value that is not a String.
			selection = (String) context.get(SELECTED_BEHAVIOR);
		}
		catch(Exception e)
		{
			selection = null;
		}

		return selection;
	}

	@Override
	public Behavior getBehavior(String identifier)
	{
		// Only successful creations are cached, so an identifier that yielded null is tried again
		// on the next call.
		return behaviors.containsKey(identifier) ? behaviors.get(identifier) : initBehavior(identifier);
	}

	private Behavior initBehavior(String identifier)
	{
		Behavior behavior;

		behavior = behaviorProvider.createBehavior(identifier);
		if(behavior != null)
			behaviors.put(identifier, behavior);

		return behavior;
	}

	@Override
	public Map<String, Attitude> getAttitudes()
	{
		return attitudes;
	}

	@Override
	public void setAttitude(Attitude newAttitude)
	{
		if(isNewAttitude(newAttitude))
		{
			doGroupUpdateStep(() -> {
				// Kept under the Attitude class key in the application context, where getAttitude
				// and type-based injection look it up.
				getApplicationContext().set(Attitude.class, newAttitude);

				logger.info(messages.behavior_attitude_updated);
				eventBroker.send(IBehaviorServiceEvents.BEHAVIOR_ATTITUDE_UPDATED,
						createEventData(IBehaviorServiceEvents.BEHAVIOR_ATTITUDE_UPDATED, null, null));

				// require enablement update
				needEnablementUpdate = true;
			});
		}
	}

	private boolean isNewAttitude(Attitude newAttitude)
	{
		Attitude currentAttitude;

		currentAttitude = getAttitude();
		if(currentAttitude == null && newAttitude == null)
			return false;
		else if(currentAttitude != null && newAttitude != null)
			return !currentAttitude.equals(newAttitude);
		else
			return true;
	}

	@Override
	public Attitude getAttitude()
	{
		Attitude attitude;

		try
		{
			attitude = getApplicationContext().get(Attitude.class);
		}
		catch(Exception e)
		{
			attitude = null;
		}

		return attitude;
	}

	@Override
	public double[] getNChanges(String identifier, int n)
	{
		Behavior behavior;
		IEclipseContext context;

		behavior = getBehavior(identifier);
		// Requires an identifier whose behavior can be created; a null from getBehavior makes this
		// line throw.
		context = behavior.getContext();
		// The current attitude, possibly null, is written into the behavior's own context before
		// values are requested, so the result reflects it.
		context.set(Attitude.class, getAttitude());

		return behavior.getNChanges(n);
	}

	@Override
	public double[] getNChanges(int n)
	{
		// Delegates with the current selection, so the precondition above applies to whatever is
		// selected.
		return getNChanges(getSelection(), n);
	}
}
