/*
 * A callable function type that also reports external, infix, inline and operator modifiers.
 */
package reflect;

import functional.FunctionType;

public interface Callback extends CallableMember, FunctionType {
   boolean isExternal();

   boolean isInfix();

   boolean isInline();

   boolean isOperator();

   @Override
   boolean isSuspend();
}
