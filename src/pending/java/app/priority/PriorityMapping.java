/*
 * Maps Priority constants to small integers and back: the static block fills valueByPriority with
 * three fixed pairs, then builds priorityByValue as its inverse, so the two lookups agree. Each
 * lookup throws when given a value outside that table.
 */
package app.priority;

import android.util.SparseArray;

import collection.ComposeHelper;

import java.util.HashMap;
import java.util.Iterator;

import transport.Priority;

public abstract class PriorityMapping {
   public static final SparseArray priorityByValue = new SparseArray();
   public static final HashMap valueByPriority;

   static {
      HashMap map = new HashMap();
      valueByPriority = map;
      map.put(Priority.DEFAULT, 0);
      valueByPriority.put(Priority.VERY_LOW, 1);
      valueByPriority.put(Priority.HIGHEST, 2);
      // HashMap iteration order is unspecified, but SparseArray.append falls back to a sorted
      // insert when a key is smaller than the last, so priorityByValue stays ordered.
      Iterator iterator = valueByPriority.keySet().iterator();

      while(iterator.hasNext()) {
         Priority priority = (Priority)iterator.next();
         priorityByValue.append((Integer)valueByPriority.get(priority), priority);
      }

   }

   public static Priority getPriority(int value) {
      Priority priority = (Priority)priorityByValue.get(value);
      if (priority != null) {
         return priority;
      } else {
         // For example getPriority(3) fails here, since only 0, 1 and 2 are mapped.
         throw new IllegalArgumentException(ComposeHelper.concat(value, "Unknown Priority for value "));
      }
   }

   public static int getPriorityValue(Priority priority) {
      Integer value = (Integer)valueByPriority.get(priority);
      if (value != null) {
         return value;
      } else {
         StringBuilder message = new StringBuilder();
         message.append("PriorityMapping is missing known Priority value ");
         message.append(priority);
         throw new IllegalStateException(message.toString());
      }
   }
}
