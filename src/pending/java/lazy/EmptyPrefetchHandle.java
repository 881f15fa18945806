/*
 * A do-nothing prefetch handle, key-index map and request sink: requests are dropped, cancel and
 * prioritize have no effect, and every key maps to -1.
 */
package lazy;

public final class EmptyPrefetchHandle implements PrefetchHandle, KeyIndexMap, PrefetchRequestSink {
   public static final EmptyPrefetchHandle EMPTY = new EmptyPrefetchHandle();
   public static final EmptyPrefetchHandle DISABLED = new EmptyPrefetchHandle();

   @Override
   public void enqueue(PrefetchRequest request) {
   }

   @Override
   public void cancel() {
   }

   @Override
   public void prioritize() {
   }

   @Override
   public int indexOf(Object key) {
      return -1;
   }
}
