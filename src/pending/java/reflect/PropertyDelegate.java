/*
 * A property read from a receiver, also exposing its delegate and getter.
 */
package reflect;

import functions.Lambda1;

public interface PropertyDelegate extends PropertyBase, Lambda1 {
   Object get(Object receiver);

   Object getDelegate(Object receiver);

   PropertyGetter getGetter();
}
