/*
 * A layout node that carries a LazyLayoutState and is identified in traversal by a constant string
 * key.
 */
package lazy;

import node.TraversalNode;
import ui.LayoutNode;

public final class TraversablePrefetchStateNode extends LayoutNode implements TraversalNode {
   public LazyLayoutState prefetchState;

   @Override
	public final Object getTraversalKey() {
      return "androidx.compose.foundation.lazy.layout.TraversablePrefetchStateNode";
   }
}
