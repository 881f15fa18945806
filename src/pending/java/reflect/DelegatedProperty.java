/*
 * A property readable from a receiver, adding no members of its own.
 */
package reflect;

public interface DelegatedProperty extends PropertyDelegate, PropertyBase {
}
