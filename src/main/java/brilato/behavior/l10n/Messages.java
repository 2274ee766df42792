/*
 * Localized message strings: the static block makes NLS fill each public static String field from
 * the properties entry whose key matches the field name.
 */
package brilato.behavior.l10n;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

    /**
     * Base name of the properties bundle that the field values are loaded from.
     */
    private static final String BUNDLE_NAME = "brilato.behavior.l10n.messages"; //$NON-NLS-1$

    public static String	invalid_arguments;
    public static String	value_is_greater_than_lower_limit;
    public static String	value_is_lower_than_lower_limit;

    public static String	invalid_type;

    public static String	command_executed;
    public static String	wrong_file;

    public static String	x_defined_behaviors;
    public static String	behavior_loaded_x;
    public static String	behavior_selected_x;
    public static String	behavior_attitude_updated;

    static {
	// initialize resource bundle
	NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private so the class is never instantiated, since all messages are static fields.
     */
    private Messages() {}
}
