/*
 * Tracks a position and state flags for a ConnectionState. update() records the position, lets a
 * callback fill a fresh UpdateResult, and then copies that result's resolved and cancelled flags
 * back.
 */
package app.state;

import callback.ValueCallback;

public final class StateBuilder {
   public boolean active;
   public boolean cancelled;
   public boolean dirty;
   public String label;
   public int position;
   public boolean resolved;
   public final ConnectionState state;

   public StateBuilder() {
      ConnectionState initial = new ConnectionState();
      // -1 marks index and both offsets as not yet set.
      initial.index = -1;
      initial.startOffset = -1;
      initial.endOffset = -1;
      this.state = initial;
      this.position = -1;
   }

   public final void update(int position, ValueCallback block) {
      this.position = position;
      // Cleared first so resolved reads false while the callback runs.
      this.resolved = false;
      UpdateResult result = new UpdateResult();
      block.invoke(result);
      this.resolved = result.resolved;
      this.cancelled = result.cancelled;
   }
}
