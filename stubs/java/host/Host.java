/*
 * Stand-in for the e4 application that hosts the plug-in, doing the workbench's part outside OSGi:
 * the extension registry made from every plugin.xml on the class path, the context functions that
 * the plug-ins' OSGI-INF descriptions declare, an application context with the services the
 * workbench gives, and the handler service's part for the plug-in's two commands. It starts once per
 * JVM; main reads command lines from standard input.
 */
package host;

import brilato.behavior.Attitude;
import brilato.behavior.command.OpenAttitude;
import brilato.behavior.command.SaveAttitude;
import brilato.behavior.command.parameter.AttitudeParameterValueConverter;
import brilato.behavior.definition.BehaviorRegistry;
import brilato.behavior.definition.EElements;
import brilato.behavior.definition.EParameterElements;
import brilato.behavior.definition.ParameterRegistry;
import brilato.behavior.l10n.Messages;
import brilato.behavior.provider.IAttitudeProvider;
import brilato.behavior.service.IBehaviorService;
import brilato.statisticalenvironment.IEngine;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.Manifest;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IContextFunction;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.InjectionException;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.core.services.log.ILoggerProvider;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.MApplicationFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class Host {

	/** The handlers bound to the plug-in's commands, as the application model binds them. */
	private static final Map<String, Class<?>> HANDLERS = new HashMap<>();
	static {
		HANDLERS.put(OpenAttitude.ID, OpenAttitude.class);
		HANDLERS.put(SaveAttitude.ID, SaveAttitude.class);
	}

	private static Host host;

	private final IEclipseContext context;

	public static synchronized Host start() throws Exception {
		if (host == null)
			host = new Host();
		return host;
	}

	private Host() throws Exception {
		ClassLoader loader = Host.class.getClassLoader();
		createExtensionRegistry(loader);

		// Declarative services register their context functions in the service layer above the
		// application context.
		IEclipseContext services = EclipseContextFactory.create("services");
		registerContextFunctions(loader, services);

		context = services.createChild("application");
		MApplication application = MApplicationFactory.INSTANCE.createApplication();
		application.setContext(context);
		context.set(MApplication.class, application);
		context.set(ILoggerProvider.class, new PrintingLoggerProvider());
		context.set(IEventBroker.class, new PrintingEventBroker());
		// @Translation Messages: the static NLS fields hold the text, so any instance serves.
		java.lang.reflect.Constructor<Messages> messages = Messages.class.getDeclaredConstructor();
		messages.setAccessible(true);
		context.set(Messages.class, messages.newInstance());
		// The program's statistical environment, of which the plug-in calls nothing.
		context.set(IEngine.class, new IEngine() {
		});

		// The application's parts ask for the behavior service when they start.
		context.get(IBehaviorService.class);
	}

	public IEclipseContext getContext() {
		return context;
	}

	/** Adds every plugin.xml on the class path, as the runtime does for each installed plug-in. */
	private static void createExtensionRegistry(ClassLoader loader) throws Exception {
		Object token = new Object();
		IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, null);
		for (URL url : Collections.list(loader.getResources("plugin.xml"))) {
			try (InputStream in = url.openStream()) {
				registry.addContribution(in, ContributorFactorySimple.createContributor(url.toString()), false,
						url.toString(), null, token);
			}
		}
		RegistryFactory.setDefaultRegistryProvider(() -> registry);
	}

	/**
	 * Reads each component description that a manifest's Service-Component header names, and sets
	 * each context function under its service.context.key. A description that cannot be read or
	 * whose class cannot be made is passed over.
	 */
	private static void registerContextFunctions(ClassLoader loader, IEclipseContext services) throws Exception {
		for (URL manifestUrl : Collections.list(loader.getResources("META-INF/MANIFEST.MF"))) {
			String components;
			try (InputStream in = manifestUrl.openStream()) {
				components = new Manifest(in).getMainAttributes().getValue("Service-Component");
			}
			if (components == null)
				continue;
			String root = manifestUrl.toString().substring(0, manifestUrl.toString().length() - "META-INF/MANIFEST.MF".length());
			for (String path : components.split(",")) {
				try (InputStream in = new URL(root + path.trim()).openStream()) {
					Element component = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
					if (!provides(component, IContextFunction.class.getName()))
						continue;
					String implementation = ((Element) component.getElementsByTagName("implementation").item(0)).getAttribute("class");
					services.set(property(component, IContextFunction.SERVICE_CONTEXT_KEY),
							Class.forName(implementation).getDeclaredConstructor().newInstance());
				} catch (Exception | LinkageError e) {
					// not a component this host can start
				}
			}
		}
	}

	private static boolean provides(Element component, String serviceInterface) {
		NodeList provides = component.getElementsByTagName("provide");
		for (int i = 0; i < provides.getLength(); i++)
			if (serviceInterface.equals(((Element) provides.item(i)).getAttribute("interface")))
				return true;
		return false;
	}

	private static String property(Element component, String name) {
		NodeList properties = component.getElementsByTagName("property");
		for (int i = 0; i < properties.getLength(); i++)
			if (name.equals(((Element) properties.item(i)).getAttribute("name")))
				return ((Element) properties.item(i)).getAttribute("value");
		return null;
	}

	/**
	 * Runs a command as the handler service does: the parameters go into a static context, where a
	 * parameter "attitude" becomes an Attitude through its converter, and the bound handler is made
	 * and its @Execute method invoked. The handler's own exception is thrown as it is.
	 */
	public Object execute(String commandId, Map<String, String> parameters) throws Exception {
		Class<?> handlerClass = HANDLERS.get(commandId);
		if (handlerClass == null)
			throw new IllegalArgumentException("No handler for " + commandId);

		IEclipseContext staticContext = EclipseContextFactory.create();
		try {
			AttitudeParameterValueConverter converter = ContextInjectionFactory.make(AttitudeParameterValueConverter.class, context);
			for (Map.Entry<String, String> parameter : parameters.entrySet())
				staticContext.set(parameter.getKey(), Attitude.ID.equals(parameter.getKey())
						? converter.convertToObject(parameter.getValue()) : parameter.getValue());

			Object handler = ContextInjectionFactory.make(handlerClass, context);
			return ContextInjectionFactory.invoke(handler, Execute.class, context, staticContext, null);
		} catch (InjectionException e) {
			throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
		} finally {
			staticContext.dispose();
		}
	}

	/** The start: reads command lines from standard input and prints what comes back. */
	public static void main(String[] args) throws Exception {
		Host host = start();
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = input.readLine()) != null) {
			String[] words = line.trim().split("\\s+");
			if (words[0].isEmpty())
				continue;
			try {
				System.out.println(host.run(words));
			} catch (Exception e) {
				System.out.println("error: " + e.getMessage());
			}
		}
		System.exit(0);
	}

	private String run(String[] words) throws Exception {
		IBehaviorService service = context.get(IBehaviorService.class);
		switch (words[0]) {
		case "behaviors":
			StringBuilder behaviors = new StringBuilder();
			for (String id : service.getIds()) {
				BehaviorRegistry registry = service.getRegistry(id);
				behaviors.append(id).append(": ").append(registry.getElement(EElements.name));
				for (String parameterId : registry.getParametersIDs()) {
					ParameterRegistry parameter = registry.getParameterRegistry(parameterId);
					behaviors.append("\n  ").append(parameterId).append(" ").append(parameter.getElement(EParameterElements.type))
							.append(" default ").append(parameter.getElement(EParameterElements.default_value))
							.append(" limits [").append(parameter.getElement(EParameterElements.lower_limit)).append(", ")
							.append(parameter.getElement(EParameterElements.upper_limit)).append("]");
				}
			}
			return behaviors.toString();
		case "select":
			service.setSelection(words[1]);
			return "selected " + service.getSelection();
		case "behavior":
			Object behavior = service.getBehavior(words[1]);
			return behavior == null ? "no behavior " + words[1] : behavior.getClass().getName();
		case "attitude":
			Map<String, String> values = new HashMap<>();
			for (String assignment : Arrays.copyOfRange(words, 2, words.length)) {
				String[] pair = assignment.split("=", 2);
				values.put(pair[0], pair.length > 1 ? pair[1] : "");
			}
			Attitude attitude = context.get(IAttitudeProvider.class).createAttitude(words[1], values);
			service.setAttitude(attitude);
			return String.valueOf(attitude);
		case "save":
			execute(SaveAttitude.ID, Collections.singletonMap(Attitude.ID, service.getAttitude().toString()));
			return "saved " + service.getAttitude().getFile();
		case "open":
			Attitude opened = (Attitude) execute(OpenAttitude.ID, Collections.singletonMap(OpenAttitude.FILE_PARAMETER, words[1]));
			service.setAttitude(opened);
			return String.valueOf(opened);
		case "changes":
			double[] changes = words.length > 2 ? service.getNChanges(words[1], Integer.parseInt(words[2]))
					: service.getNChanges(Integer.parseInt(words[1]));
			return Arrays.toString(changes);
		default:
			return "unknown command " + words[0];
		}
	}
}
