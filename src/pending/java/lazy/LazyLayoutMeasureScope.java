/*
 * A measure scope for a lazy layout that sends every density, unit-conversion, layout-direction
 * and layout call to a SubcomposeScope. It also holds the item factory, the ItemProvider built
 * from it at construction, and a HashMap for placeables.
 */
package lazy;

import java.util.HashMap;
import java.util.Map;

import functions.Lambda1;
import layout.MeasureContext;
import layout.MeasureResult;
import layout.SubcomposeScope;
import lists.ItemProvider;
import unit.Direction;

public final class LazyLayoutMeasureScope implements MeasureContext {
   public final LazyItemFactory itemProvider;
   public final HashMap placeables;
   public final SubcomposeScope delegate;
   public final ItemProvider itemsProvider;

   public LazyLayoutMeasureScope(LazyItemFactory itemProvider, SubcomposeScope delegate) {
      this.itemProvider = itemProvider;
      this.delegate = delegate;
      // The factory is invoked once here, so every use of this scope shares one ItemProvider
      // instance.
      this.itemsProvider = (ItemProvider)itemProvider.itemProviderFactory.invoke();
      this.placeables = new HashMap();
   }

   @Override
   public final float toPxFromUnit(long value) {
      // Each conversion returns exactly what the delegate computes; changing conversion behaviour
      // means changing the delegate, not this class.
      return this.delegate.toPxFromUnit(value);
   }

   @Override
   public final int roundToPx(float value) {
      return this.delegate.roundToPx(value);
   }

   @Override
   public final long toPxSize(long size) {
      return this.delegate.toPxSize(size);
   }

   @Override
   public final float toDpFromUnit(long value) {
      return this.delegate.toDpFromUnit(value);
   }

   @Override
   public final float getDensity() {
      return this.delegate.getDensity();
   }

   @Override
   public final long toUnitFromPx(float value) {
      return this.delegate.toUnitFromPx(value);
   }

   @Override
   public final Direction getLayoutDirection() {
      return this.delegate.getLayoutDirection();
   }

   @Override
   public final float toDpFromInt(int value) {
      return this.delegate.toDpFromInt(value);
   }

   @Override
   public final MeasureResult layout(int width, int height, Map alignmentLines, Lambda1 placementBlock) {
      // Both layout variants pass width, height, alignment lines and the placement block through
      // unchanged; this scope adds no placement logic.
      return this.delegate.layout(width, height, alignmentLines, placementBlock);
   }

   @Override
   public final MeasureResult layoutWith(int width, int height, Map alignmentLines, Lambda1 placementBlock) {
      return this.delegate.layoutWith(width, height, alignmentLines, placementBlock);
   }

   @Override
   public final float toPx(float value) {
      return this.delegate.toPx(value);
   }

   @Override
   public final float getFontScale() {
      return this.delegate.getFontScale();
   }

   @Override
   public final boolean isLookingAhead() {
      // Lookahead status also comes from the delegate, so this scope reports the same pass kind as
      // the subcomposition it wraps.
      return this.delegate.isLookingAhead();
   }

   @Override
   public final long toUnit(float value) {
      return this.delegate.toUnit(value);
   }

   @Override
   public final long toDpSize(long size) {
      return this.delegate.toDpSize(size);
   }

   @Override
   public final float toDp(float value) {
      return this.delegate.toDp(value);
   }
}
