/*
 * A checked slice of items: startIndex must be 0 or more and size at least 1. LazyRange(0, 1, h)
 * is accepted, while LazyRange(-1, 5, h) or LazyRange(2, 0, h) throws IllegalArgumentException.
 */
package lazy;

import util.ComposeHelper;
import values.Handle;

public final class LazyRange {
   public final int startIndex;
   public final int size;
   public final Handle items;

   public LazyRange(int startIndex, int size, Handle items) {
      this.startIndex = startIndex;
      this.size = size;
      this.items = items;
      if (this.startIndex < 0) {
         String prefix = "startIndex should be >= 0, but was ";
         throw new IllegalArgumentException(ComposeHelper.concat(startIndex, prefix).toString());
      } else if (this.size <= 0) {
         String prefix = "size should be >0, but was ";
         throw new IllegalArgumentException(ComposeHelper.concat(size, prefix).toString());
      }
   }
}
