/*
 * Holds the suspended state of AuthRepository.fetchVpnCredentials: invokeSuspend stores the
 * resumed value, sets the sign bit of stateBits and calls fetchVpnCredentials again with this
 * object, so it continues from where it stopped.
 */
package account;

import coroutines.ContinuationImpl;

public final class ServerApiContinuationB extends ContinuationImpl {
   public Object result;
   public AuthRepository savedApi;
   public int stateBits;
   public final AuthRepository owner;

   public ServerApiContinuationB(AuthRepository owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   public Object invokeSuspend(Object result) {
      this.result = result;
      // sign bit marks a resumed call
      this.stateBits |= Integer.MIN_VALUE;
      return this.owner.fetchVpnCredentials(this);
   }
}
