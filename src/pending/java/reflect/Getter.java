/*
 * A property whose get takes no receiver, usable as a no-argument function.
 */
package reflect;

import functions.Lambda0;

public interface Getter extends PropertyBase, Lambda0 {
   Object get();
}
