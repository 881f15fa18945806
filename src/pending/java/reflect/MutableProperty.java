/*
 * A property that is also a two-argument function; it declares no members.
 */
package reflect;

import functions.Lambda2;

public interface MutableProperty extends PropertyBase, Lambda2 {
}
