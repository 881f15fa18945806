/*
 * Resume state for WgApiClient.callWithFallback; it carries fields for an owner, a Lambda2 source,
 * an iterator and a String key. On resume it stores the value and re-enters callWithFallback with
 * itself.
 */
package app.network2;

import com.quavilia.android.data.api.WireGuardApiException;

import java.util.Iterator;

import continuations.BaseContinuation;
import functions.Lambda2;

public final class IterateContinuation extends BaseContinuation {
   public Object result;
   public int state;
   public int label;
   public final WgApiClient service;
   public WgApiClient owner;
   public Lambda2 source;
   public Iterator iterator;
   public String key;

   public IterateContinuation(WgApiClient service, BaseContinuation continuation) {
      super(continuation);
      this.service = service;
   }

   @Override
	public final Object invokeSuspend(Object args) throws WireGuardApiException {
      this.result = args;
      // Here the top bit goes on state, not label; label keeps its value.
      this.state |= -2147483648;
      return this.service.callWithFallback(null, this);
   }
}
