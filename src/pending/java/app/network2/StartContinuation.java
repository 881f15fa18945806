/*
 * Resume state for a suspended WgApiClient call. invokeSuspend stores the resumed value, sets the
 * top bit of label and re-enters connect with a null request and this object, which can throw the
 * declared API or I/O exceptions.
 */
package app.network2;

import com.quavilia.android.data.api.WireGuardApiException;

import java.io.IOException;

import continuations.BaseContinuation;

public final class StartContinuation extends BaseContinuation {
   public Object result;
   public int label;
   public final WgApiClient service;
   public WgApiClient owner;

   public StartContinuation(WgApiClient service, BaseContinuation continuation) {
      super(continuation);
      this.service = service;
   }

   @Override
	public final Object invokeSuspend(Object args) throws WireGuardApiException, IOException {
      this.result = args;
      this.label |= -2147483648;
      return this.service.connect(null, this);
   }
}
