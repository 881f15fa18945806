/*
 * Resume state for PrefetchExecutor.runPrefetch, with a slot for a ContextElement. invokeSuspend
 * stores the resumed value, sets the top bit of label and re-enters runPrefetch with this object.
 */
package lazy;

import continuations.BaseContinuation;
import coroutines.ContextElement;

public final class PrefetchContinuation extends BaseContinuation {
   public Object result;
   public int label;
   public final PrefetchExecutor owner;
   public ContextElement continuation;

   public PrefetchContinuation(PrefetchExecutor owner, BaseContinuation continuation) {
      super(continuation);
      this.owner = owner;
   }

   @Override
	public final Object invokeSuspend(Object args) {
      this.result = args;
      this.label |= -2147483648;
      return this.owner.runPrefetch(this);
   }
}
