/*
 * A ListItem subtype whose equals accepts only another ChainKey, then defers to ListItem.equals;
 * hashCode multiplies the ListItem hash by 961, so equal keys still hash alike.
 */
package app.state;

public final class ChainKey extends ListItem {
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (other != null && other instanceof ChainKey && super.equals(other)) {
         ChainKey key = (ChainKey)other;
         key = (ChainKey)other;
         return true;
      } else {
         return false;
      }
   }

   public final int hashCode() {
      return super.hashCode() * 31 * 31;
   }

   public ChainKey(ItemOptions options) {
      super(options);
   }
}
