/*
 * Compares ListItems by the value a KeySelector derives from each item's key: ascending for order
 * 0, descending for any other order.
 */
package lazy;

import java.util.Comparator;

import callbacks.KeySelector;
import helpers.ScreenHelpers;
import lists.ListItem;

public final class BoundComparator implements Comparator {
   public final int order;
   public final KeySelector selector;

   public BoundComparator(KeySelector selector, int order) {
      this.order = order;
      this.selector = selector;
   }

   @Override
   public final int compare(Object a, Object b) {
      // Descending swaps a and b instead of negating the result; for keys selecting 1 and 2, order
      // 0 compares (1, 2) and order 1 compares (2, 1).
      switch (this.order) {
         case 0:
            {
               Object key = ((ListItem)a).key;
               KeySelector selector = this.selector;
               return ScreenHelpers.compareNullable(selector.select(key), selector.select(((ListItem)b).key));
            }
         default:
            {
               Object key = ((ListItem)b).key;
               KeySelector selector = this.selector;
               return ScreenHelpers.compareNullable(selector.select(key), selector.select(((ListItem)a).key));
            }
      }
   }
}
