/*
 * Attribute names of a behavior element, read verbatim by BehaviorRegistry.
 */
package brilato.behavior.definition;

public enum EElements {
    id, Behavior, description, name;

}
