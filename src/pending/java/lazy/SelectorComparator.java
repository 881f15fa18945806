/*
 * Orders ListItems by the index a KeyIndexMap gives each item's key: ascending for order 0,
 * descending for any other order. Descending swaps the operands rather than negating the result,
 * mirroring BoundComparator but with an index lookup instead of a selector.
 */
package lazy;

import java.util.Comparator;

import helpers.ScreenHelpers;
import lists.ListItem;

public final class SelectorComparator implements Comparator {
   public final int order;
   public final KeyIndexMap selector;

   public SelectorComparator(KeyIndexMap selector, int order) {
      this.order = order;
      this.selector = selector;
   }

   @Override
   public final int compare(Object a, Object b) {
      switch (this.order) {
         case 0:
            {
               Object key = ((ListItem)a).key;
               KeyIndexMap selector = this.selector;
               return ScreenHelpers.compareNullable(selector.indexOf(key), selector.indexOf(((ListItem)b).key));
            }
         default:
            {
               Object key = ((ListItem)b).key;
               KeyIndexMap selector = this.selector;
               return ScreenHelpers.compareNullable(selector.indexOf(key), selector.indexOf(((ListItem)a).key));
            }
      }
   }
}
