/*
 * Contract for callable members: call positionally or by parameter map, and query signature,
 * visibility, modality and suspension.
 */
package reflect;

import java.util.List;
import java.util.Map;

public interface CallableMember extends Annotated {
   Object call(Object... values);

   Object callBy(Map values);

   List getParameters();

   TypeInfo getReturnType();

   List getTypeParameters();

   Visibility getVisibility();

   boolean isAbstract();

   boolean isFinal();

   boolean isOpen();

   boolean isSuspend();
}
