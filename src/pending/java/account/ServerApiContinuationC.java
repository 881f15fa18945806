/*
 * Holds the suspended state of AuthRepository.login: invokeSuspend stores the resumed value, sets
 * the sign bit of stateBits and re-enters login with null for its first three arguments and this
 * object as the continuation, so it resumes mid-call.
 */
package account;

import coroutines.ContinuationImpl;

public final class ServerApiContinuationC extends ContinuationImpl {
   public String email;
   public Object result;
   public AuthRepository savedApi;
   public int stateBits;
   public String token;
   public final AuthRepository owner;

   public ServerApiContinuationC(AuthRepository owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   public Object invokeSuspend(Object result) {
      this.result = result;
      // sign bit marks a resumed call
      this.stateBits |= Integer.MIN_VALUE;
      return this.owner.login(null, null, null, this);
   }
}
