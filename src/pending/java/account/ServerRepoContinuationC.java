package account;

import coroutines.ContinuationImpl;

/**
 * Suspended state for AccountRepository.fetchDedicatedIps; resuming re-enters that method with this
 * object.
 */
public final class ServerRepoContinuationC extends ContinuationImpl {
   public Object result;
   public final AccountRepository owner;
   public int stateBits;

   public ServerRepoContinuationC(AccountRepository owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   public Object invokeSuspend(Object result) {
      this.result = result;
      // sign bit marks a resumed call
      this.stateBits |= Integer.MIN_VALUE;
      // The method reads result and stateBits from here.
      return this.owner.fetchDedicatedIps(this);
   }
}
