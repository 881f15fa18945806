/*
 * A Callback subtype that declares no further members.
 */
package reflect;

public interface FunctionMember extends Callback {
}
