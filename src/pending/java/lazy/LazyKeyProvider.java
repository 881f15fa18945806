/*
 * A saveable state holder for lazy items. Registry calls go to a SaveRegistryImpl delegate.
 * removeState and provideState go to the holder currently stored in the wrappedHolder state, and
 * both throw while it is null, so it must be set before items are composed or removed.
 * provideState also remembers and runs an effect keyed on this provider and the item key.
 */
package lazy;

import runtime.ComposeContext;
import runtime.ComposerConstants;
import runtime.ComposerSetters;
import runtime.EmptyComposerValue;
import runtime.LocalValue;
import runtime.RestartScope;
import runtime.StateHolder;

import java.util.LinkedHashSet;
import java.util.Map;

import callbacks.RestartLambda;
import composable.ComposableLambda;
import effects.EffectLambda;
import functions.Lambda1;
import providers.ValueProvider;
import saveable.SaveRegistry;
import saveable.SaveRegistryImpl;
import saveable.SaveableHolder;
import saveable.SaveableLocals;
import values.Handle;

public final class LazyKeyProvider implements SaveRegistry, SaveableHolder {
   public final SaveRegistryImpl delegate;
   public final StateHolder wrappedHolder;
   public final LinkedHashSet keys;

   public LazyKeyProvider(SaveRegistry savedStateRegistry, Map restored) {
      RegistryLambda canBeSaved = new RegistryLambda(savedStateRegistry, 0);
      LocalValue localRegistry = SaveableLocals.LOCAL_REGISTRY;
      this.delegate = new SaveRegistryImpl(restored, canBeSaved);
      // Starts null, and nothing in this class assigns it.
      this.wrappedHolder = ComposerSetters.stateOf(null, EmptyComposerValue.DEFAULT);
      this.keys = new LinkedHashSet();
   }

   @Override
   public final boolean canBeSaved(Object value) {
      return this.delegate.canBeSaved(value);
   }

   @Override
	public final Object consumeRestored(String key) {
      return this.delegate.consumeRestored(key);
   }

   @Override
	public final Handle registerProvider(String key, ValueProvider valueProvider) {
      return this.delegate.registerProvider(key, valueProvider);
   }

   @Override
   public final void removeState(Object key) {
      SaveableHolder holder = (SaveableHolder)this.wrappedHolder.getValue();
      if (holder != null) {
         holder.removeState(key);
      } else {
         throw new IllegalArgumentException("null wrappedHolder");
      }
   }

   @Override
   public final void provideState(Object key, ComposableLambda content, ComposeContext composer, int changed) {
      composer.startRestartGroup(-697180401);
      int dirty = changed;
      // Compose change flags: bit 0 forces recomposition, and each parameter then has a 3-bit slot
      // (key bits 1 to 3, content 4 to 6, this 7 to 9). A slot left at 0 by the caller is filled
      // by comparing the value: 4, 32 or 256 for changed, 2, 16 or 128 for unchanged.
      if (((changed & 6) == 0)) {
         dirty = changed;
         if (composer.changed(key)) {
            dirty = changed | 4;
         } else {
            dirty = changed | 2;
         }
      }

      if (((changed & 48) == 0)) {
         if (composer.changed(content)) {
            dirty |= 32;
         } else {
            dirty |= 16;
         }
      }

      if (((changed & 384) == 0)) {
         if (composer.changed(this)) {
            dirty |= 256;
         } else {
            dirty |= 128;
         }
      }

      // Mask 147 keeps the force bit and the lowest bit of each slot. Only 146 (all three
      // unchanged, no force) lets a skipping composer skip the body.
      if (((dirty & 147) == 146 && composer.isSkipping())) {
         composer.skipToGroupEnd();
      } else {
         SaveableHolder holder = (SaveableHolder)this.wrappedHolder.getValue();
         if (holder != null) {
            // dirty & 126 passes on only the key and content slots (bits 1 to 6), dropping the
            // force bit and this provider's slot.
            holder.provideState(key, content, composer, dirty & 126);
         } else {
            throw new IllegalArgumentException("null wrappedHolder");
         }

         // Rebuilds the effect lambda when this provider or the key changes, or on first
         // composition when nothing is remembered yet.
         boolean invalid = composer.changed(this) | composer.changed(key);
         Object remembered = composer.rememberedValue();
         if (invalid || remembered == ComposerConstants.EMPTY) {
            remembered = new EffectLambda(6, this, key);
            composer.updateRememberedValue(remembered);
         }

         ComposerSetters.runEffect(key, (Lambda1)remembered, composer);
      }

      RestartScope scope = composer.endRestartGroup();
      if (scope != null) {
         // Registers how to rerun this call with the same arguments when only this scope is
         // invalidated.
         scope.block = new RestartLambda(this, key, content, changed, 9);
      }

   }
}
