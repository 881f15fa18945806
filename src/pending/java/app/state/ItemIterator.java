/*
 * Walks the ListItem values of an ItemList's SparseArrayCompat in slot order. remove() detaches
 * the current item from its parent and marks its slot with the DELETED marker instead of shifting
 * the array, so the iterator's indexes stay valid.
 */
package app.state;

import collection.ContainerHelpers;
import collection.SparseArrayCompat;

import java.util.Iterator;
import java.util.NoSuchElementException;

import markers.KMappedMarker;

public final class ItemIterator implements Iterator, KMappedMarker {
   public boolean canRemove;
   public int cursor;
   public final ItemList list;

   public ItemIterator(ItemList list) {
      this.list = list;
      // Starts one before slot 0, so the first next() moves the cursor to 0.
      this.cursor = -1;
   }

   public boolean hasNext() {
      boolean available;
      // cursor is the last returned slot, so cursor + 1 is the next one; with 3 items and cursor
      // 2, 3 < 3 fails and iteration ends.
      if (this.cursor + 1 < this.list.items.size()) {
         available = true;
      } else {
         available = false;
      }

      return available;
   }

   public Object next() {
      if (this.hasNext()) {
         this.canRemove = true;
         SparseArrayCompat items = this.list.items;
         ++this.cursor;
         return (ListItem)items.valueAt(this.cursor);
      } else {
         throw new NoSuchElementException();
      }
   }

   public void remove() {
      if (this.canRemove) {
         SparseArrayCompat items = this.list.items;
         ((ListItem)items.valueAt(this.cursor)).parent = null;
         int index = this.cursor;
         Object[] values = items.values;
         Object current = values[index];
         Object deleted = ContainerHelpers.DELETED;
         // mark the slot as deleted; the array is compacted later
         if (current != deleted) {
            values[index] = deleted;
            // garbage tells SparseArrayCompat that deleted markers are waiting to be compacted.
            items.garbage = true;
         }

         --this.cursor;
         // Another next() is required before remove() can run again.
         this.canRemove = false;
      } else {
         throw new IllegalStateException("You must call next() before you can remove an element");
      }
   }
}
