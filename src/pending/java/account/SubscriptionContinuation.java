/*
 * Holds the suspended state of PlanChecker.checkPlan: invokeSuspend stores the resumed value, sets
 * the sign bit of stateBits and calls checkPlan again with this object; savedRepository and
 * response are slots that outlive the suspension.
 */
package account;

import com.quavilia.android.data.api.SubscriptionResponse;

import coroutines.ContinuationImpl;

public final class SubscriptionContinuation extends ContinuationImpl {
   public PlanChecker savedRepository;
   public SubscriptionResponse response;
   public Object result;
   public int stateBits;
   public final PlanChecker owner;

   public SubscriptionContinuation(PlanChecker owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   public Object invokeSuspend(Object result) {
      this.result = result;
      // sign bit marks a resumed call
      this.stateBits |= Integer.MIN_VALUE;
      return this.owner.checkPlan(this);
   }
}
