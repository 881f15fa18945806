/*
 * Holds the suspended state of ServerListRepository.loadServers: resuming stores the result, sets
 * the sign bit of stateBits to mark a resumed call, and re-enters loadServers with false and this
 * object.
 */
package account;

import coroutines.ContinuationImpl;

public final class ConnectionContinuation extends ContinuationImpl {
   public Object result;
   public ServerListRepository savedController;
   public int stateBits;
   public final ServerListRepository owner;

   public ConnectionContinuation(ServerListRepository owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   public Object invokeSuspend(Object result) {
      this.result = result;
      // sign bit marks a resumed call
      this.stateBits |= Integer.MIN_VALUE;
      return this.owner.loadServers(false, this);
   }
}
