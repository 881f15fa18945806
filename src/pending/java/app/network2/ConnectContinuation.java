/*
 * Holds resume state for a suspended WgApiClient call; on resume it re-enters disconnect with a
 * null request and itself as the continuation.
 */
package app.network2;

import continuations.BaseContinuation;

public final class ConnectContinuation extends BaseContinuation {
   public Object result;
   public int label;
   public final WgApiClient service;

   public ConnectContinuation(WgApiClient service, BaseContinuation continuation) {
      super(continuation);
      this.service = service;
   }

   @Override
	public final Object invokeSuspend(Object args) {
      this.result = args;
      // Sets the top (sign) bit of label while keeping its low bits.
      this.label |= -2147483648;
      return this.service.disconnect(null, this);
   }
}
