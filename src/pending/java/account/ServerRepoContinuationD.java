package account;

import coroutines.ContinuationImpl;

/**
 * Suspended state for AccountRepository.fetchSubscription; savedRepository keeps a repository
 * reference across the suspension point.
 */
public final class ServerRepoContinuationD extends ContinuationImpl {
   public Object result;
   public AccountRepository savedRepository;
   public final AccountRepository owner;
   public int stateBits;

   public ServerRepoContinuationD(AccountRepository owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   public Object invokeSuspend(Object result) {
      this.result = result;
      // sign bit marks a resumed call
      this.stateBits |= Integer.MIN_VALUE;
      // Resuming re-enters fetchSubscription with this object.
      return this.owner.fetchSubscription(this);
   }
}
