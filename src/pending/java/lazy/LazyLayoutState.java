/*
 * Pairs a PrefetchStrategy with a PrefetchQueue created in the constructor. The items Handle is
 * left null by the constructor.
 */
package lazy;

import lists.PrefetchStrategy;
import prefetch.PrefetchQueue;
import util.IntConstants;
import util.IntKeyMap;
import values.Handle;

public final class LazyLayoutState {
   public final PrefetchStrategy state;
   public final PrefetchQueue snapshot;
   public Handle items;

   public LazyLayoutState(PrefetchStrategy state) {
      this.state = state;
      PrefetchQueue queue = new PrefetchQueue();
      int emptyMarker = IntConstants.EMPTY;
      new IntKeyMap(6);
      new IntKeyMap(6);
      this.snapshot = queue;
   }
}
