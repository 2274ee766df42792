package brilato.statisticalenvironment;

/**
 * The program's statistical environment, handed to {@link brilato.behavior.Behavior#getNChanges}.
 * This plug-in calls none of its members.
 */
public interface IEngine {
}
