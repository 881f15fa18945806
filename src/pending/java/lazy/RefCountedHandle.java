/*
 * A reference-counted entry in a pool. The first acquire adds it to pool.items and acquires the
 * handle in childRef; the last release removes it and releases that handle. Count and links are
 * held in Compose state holders.
 */
package lazy;

import runtime.ComposerSetters;
import runtime.EmptyComposerValue;
import runtime.IntStateHolder;
import runtime.StateHolder;

public final class RefCountedHandle {
   public final Object key;
   public final LocationItem pool;
   public final IntStateHolder lastIndex;
   public final IntStateHolder refCount;
   public final StateHolder parentRef;
   public final StateHolder childRef;

   public RefCountedHandle(Object key, LocationItem pool) {
      this.key = key;
      this.pool = pool;
      this.lastIndex = ComposerSetters.intStateOf(-1);
      this.refCount = ComposerSetters.intStateOf(0);
      EmptyComposerValue policy = EmptyComposerValue.DEFAULT;
      this.parentRef = ComposerSetters.stateOf(null, policy);
      this.childRef = ComposerSetters.stateOf(null, policy);
   }

   public final RefCountedHandle acquire() {
      IntStateHolder counter = this.refCount;
      if (counter.getIntValue() == 0) {
         // Only on the 0 to 1 step: join the pool and acquire whatever childRef holds. That handle
         // is stored in parentRef, so release frees that exact handle even if childRef has changed
         // since.
         this.pool.items.add(this);
         StateHolder child = this.childRef;
         RefCountedHandle handle = (RefCountedHandle)child.getValue();
         if (handle != null) {
            handle.acquire();
         } else {
            handle = null;
         }

         this.parentRef.setValue(handle);
      }

      counter.setIntValue(counter.getIntValue() + 1);
      return this;
   }

   public final void release() {
      IntStateHolder counter = this.refCount;
      int count = counter.getIntValue();
      // A release at count 0 throws, so after two acquires two releases succeed and a third
      // throws.
      if (count <= 0) {
         throw new IllegalStateException("Release should only be called once");
      } else {
      counter.setIntValue(counter.getIntValue() - 1);
      if (counter.getIntValue() == 0) {
         this.pool.items.remove(this);
         StateHolder parent = this.parentRef;
         RefCountedHandle handle = (RefCountedHandle)parent.getValue();
         if (handle != null) {
            handle.release();
         }

         parent.setValue(null);
      }

   }
}
}
