/*
 * Describes one lazy item. Its factory, key and content type are fixed, while index and the
 * modifier lambda can be reassigned.
 */
package lazy;

import composable.ComposableLambda;

public final class LazyItemInfo {
   public final LazyItemFactory owner;
   public final Object key;
   public final Object contentType;
   public int index;
   public ComposableLambda modifier;

   public LazyItemInfo(LazyItemFactory owner, int index, Object key, Object contentType) {
      this.owner = owner;
      this.key = key;
      this.contentType = contentType;
      this.index = index;
   }
}
