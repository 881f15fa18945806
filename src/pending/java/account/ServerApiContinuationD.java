/*
 * Holds the suspended state of AuthRepository.logout: invokeSuspend stores the resumed value, sets
 * the sign bit of stateBits and calls logout again with this object, so it continues from where it
 * stopped.
 */
package account;

import coroutines.ContinuationImpl;

public final class ServerApiContinuationD extends ContinuationImpl {
   public Object result;
   public AuthRepository savedApi;
   public int stateBits;
   public final AuthRepository owner;

   public ServerApiContinuationD(AuthRepository owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   public Object invokeSuspend(Object result) {
      this.result = result;
      // sign bit marks a resumed call
      this.stateBits |= Integer.MIN_VALUE;
      return this.owner.logout(this);
   }
}
