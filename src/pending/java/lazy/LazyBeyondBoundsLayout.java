/*
 * Provides itself under the beyond-bounds modifier local, so a lazy list can answer whether more
 * items lie past a given interval in a requested direction. Directions are ints. 1 and 2 run along
 * the list order; 3 and 4 are rejected for a Vertical list, and their sense depends on layout
 * direction. 5 and 6 are rejected for a Horizontal list. isForward maps a direction onto list
 * order, and hasItemsBeyondBounds rejects cross-axis directions before comparing the interval with
 * the item count.
 */
package lazy;

import kotlin.NoWhenBranchMatchedException;

import focus.FocusHandle;
import gestures.Orientation;
import layout.BeyondBoundsLocal;
import lists.ListState;
import modifier.LocalKey;
import modifier.LocalProvider;
import unit.Direction;

public final class LazyBeyondBoundsLayout implements LocalProvider {
   public final ListState state;
   public final FocusHandle focusManager;
   public final Direction layoutDirection;
   public final Orientation orientation;
   public static final BeyondBoundsKey Key = new BeyondBoundsKey();

   public LazyBeyondBoundsLayout(ListState state, FocusHandle focusManager, Direction layoutDirection, Orientation orientation) {
      this.state = state;
      this.focusManager = focusManager;
      this.layoutDirection = layoutDirection;
      this.orientation = orientation;
   }

   @Override
	public final LocalKey getKey() {
      return BeyondBoundsLocal.KEY;
   }

   @Override
	public final Object getValue() {
      return this;
   }

   /**
    * Maps a direction to forward (toward the last item) or backward. 1 and 5 are backward, and 2
    * and 6 are forward. For layout direction ordinal 0, 3 is backward and 4 forward; ordinal 1
    * swaps them. Any other value throws IllegalStateException.
    */
   public final boolean isForward(int direction) {
   if (direction == 1) {
      return false;
   } else if (direction == 2) {
      return true;
    } else {
      Direction currentDirection;
      if (direction != 5) {
         if (direction == 6) {
            return true;
         }

         currentDirection = this.layoutDirection;
         // For direction 3, ordinal 0 leaves the branch and reaches the final return false.
         if (direction == 3) {
            int ordinal = currentDirection.ordinal();
            if (ordinal != 0) {
               if (ordinal != 1) {
                  throw new NoWhenBranchMatchedException();
               }

               return true;
            }
         } else {
            if (direction != 4) {
               throw new IllegalStateException("Lazy list does not support beyond bounds layout for the specified direction".toString());
            }

            currentDirection = this.layoutDirection;
            int ordinal = currentDirection.ordinal();
            if (ordinal != 0) {
               if (ordinal != 1) {
                  throw new NoWhenBranchMatchedException();
               }

               return false;
            }

            return true;
         }
      }

      return false;
   }
}

   /**
    * Returns false for a direction across the list's orientation. Otherwise it checks for items
    * past the interval's far end (forward) or before its start (backward).
    */
   public final boolean hasItemsBeyondBounds(Interval interval, int direction) {
      boolean result;
      decide: {
         int dir = direction;
         Orientation currentOrientation = this.orientation;
         if (3 == dir || direction == 4) {
            result = true;
         } else {
            result = false;
         }

         // Directions 3 and 4 on a Vertical list, or 5 and 6 on a Horizontal one, report no items
         // beyond; values outside 1 to 6 throw.
         if (result) {
            if (currentOrientation == Orientation.Vertical) {
               result = true;
            } else {
               result = false;
            }

            if (result) {
               return false;
            }
         } else {
            if (5 == dir || direction == 6) {
               result = true;
            } else {
               result = false;
            }

            if (result) {
               if (currentOrientation == Orientation.Horizontal) {
                  result = true;
               } else {
                  result = false;
               }

               if (result) {
                  return false;
               }
            } else if (1 != dir && direction != 2) {
               throw new IllegalStateException("Lazy list does not support beyond bounds layout for the specified direction".toString());
            }
         }

         if (this.isForward(direction)) {
            // With 10 items, interval (3, 7) has items forward, since 7 < 9, and backward, since 3
            // > 0. Interval (0, 9) has none either way.
            if (interval.end < this.state.measureState.getLayoutInfo().totalItemsCount - 1) {
               result = true;
               break decide;
            }
         } else if (interval.start > 0) {
            result = true;
            break decide;
         }

         result = false;
      }

      return result;
   }
}
