/*
 * Mutable state exposing an index window around a starting index.
 */
package lazy;

import intranges.IndexRange;
import ranges.RangeHelpers;
import runtime.ComposerSetters;
import runtime.EmptyComposerValue;
import runtime.MutableState;
import runtime.StateHolder;

public final class VisibleRangeState implements MutableState {
   public final StateHolder range;
   public int index;

   public VisibleRangeState(int index) {
      this.index = index;
      // The index is rounded down to a multiple of 30, then padded 100 before (clamped at 0) and
      // 130 after. Index 75 gives windowStart 60 and range(0, 190).
      int windowStart = index / 30 * 30;
      this.range = ComposerSetters.stateOf(
         RangeHelpers.range(Math.max(windowStart - 100, 0), windowStart + 130), EmptyComposerValue.DEFAULT);
   }

   @Override
   public final Object getValue() {
      return (IndexRange)this.range.getValue();
   }
}
