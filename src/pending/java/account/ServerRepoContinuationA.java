package account;

import coroutines.ContinuationImpl;

/**
 * Suspended state for AccountRepository.getRenewalMessage; resuming re-enters that method with this
 * object.
 */
public final class ServerRepoContinuationA extends ContinuationImpl {
   public Object result;
   public final AccountRepository owner;
   public int stateBits;

   public ServerRepoContinuationA(AccountRepository owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   public Object invokeSuspend(Object result) {
      this.result = result;
      // sign bit marks a resumed call
      this.stateBits |= Integer.MIN_VALUE;
      // Re-entering with this object lets the method pick up result and stateBits.
      return this.owner.getRenewalMessage(this);
   }
}
