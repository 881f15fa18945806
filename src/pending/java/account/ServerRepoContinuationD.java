package account;

import coroutines.ContinuationImpl;

/**
 * Suspended state for ServerRepository.fetchSubscription; savedRepository keeps a repository
 * reference across the suspension point.
 */
public final class ServerRepoContinuationD extends ContinuationImpl {
   public Object result;
   public ServerRepository savedRepository;
   public final ServerRepository owner;
   public int stateBits;

   public ServerRepoContinuationD(ServerRepository owner, ContinuationImpl completion) {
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
