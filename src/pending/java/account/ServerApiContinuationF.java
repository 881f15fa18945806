/*
 * Holds the suspended state of AuthRepository.isTokenValid: invokeSuspend stores the resumed
 * value, sets the sign bit of stateBits and calls isTokenValid again with this object so it
 * resumes mid-call.
 */
package account;

import coroutines.ContinuationImpl;

public final class ServerApiContinuationF extends ContinuationImpl {
   public Object result;
   public int stateBits;
   public final AuthRepository owner;

   public ServerApiContinuationF(AuthRepository owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   public Object invokeSuspend(Object result) {
      this.result = result;
      // sign bit marks a resumed call
      this.stateBits |= Integer.MIN_VALUE;
      return this.owner.isTokenValid(this);
   }
}
