/*
 * Holds a lock, a closed flag, an insertion-ordered map of closeables and an ordered key set.
 */
package app.scope;

import util.ComposeHelper;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

public final class CloseableRegistry {
   public final SyncLock lock = new SyncLock();
   public volatile boolean closed;
   public final LinkedHashMap closeables = new LinkedHashMap();
   public final LinkedHashSet keys = new LinkedHashSet();

   /**
    * Null is ignored; a checked failure from close comes back wrapped in RuntimeException.
    */
   public static void closeQuietly(AutoCloseable closeable) {
      if (closeable != null) {
         try {
            ComposeHelper.close(closeable);
         } catch (Exception e) {
            throw new RuntimeException(e);
         }
      }

   }
}
