/*
 * A function member that also acts as a one-argument function.
 */
package reflect;

import functions.Lambda1;

public interface PropertyGetter extends FunctionMember, Lambda1 {
}
