/*
 * Shared lazy-layout constants; the packed constraints value is built once when the class loads.
 */
package lazy;

import constraints.ConstraintsFactory;

public abstract class LazyDefaults {
   public static final int DEFAULT_INDEX = 0;
   public static final long DEFAULT_CONSTRAINTS;

   static {
      DEFAULT_CONSTRAINTS = ConstraintsFactory.create(0, 0, 5);
   }
}
