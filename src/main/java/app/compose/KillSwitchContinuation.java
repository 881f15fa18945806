package app.compose;

import com.quavilia.android.domain.model.KillSwitchState;

import kotlin.ResultKt;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function6;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

/**
 * Combines five values into one Object array; a new instance is made for every call.
 */
public final class KillSwitchContinuation extends SuspendLambda implements Function6<Object, Object, Object, Object, Object, Object, Object> {
    public String firstValue;
    public Object secondValue;
    public boolean enabled;
    public KillSwitchState killSwitchState;
    public int count;

    public KillSwitchContinuation(Continuation continuation) {
        super(6, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, Object obj6) {
        String str = (String) obj;
        Object str2 = obj2;
        boolean booleanValue = ((Boolean) obj3).booleanValue();
        KillSwitchState killSwitchState = (KillSwitchState) obj4;
        int intValue = ((Number) obj5).intValue();
        Continuation continuation = (Continuation) obj6;
        // A fresh instance per call keeps concurrent combinations from sharing fields.
        KillSwitchContinuation killSwitchContinuation = new KillSwitchContinuation(continuation);
        killSwitchContinuation.firstValue = str;
        killSwitchContinuation.secondValue = str2;
        killSwitchContinuation.enabled = booleanValue;
        killSwitchContinuation.killSwitchState = killSwitchState;
        killSwitchContinuation.count = intValue;
        return killSwitchContinuation.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Order is first string, second string, enabled, kill-switch state, count; readers rely on
        // these positions.
        Object[] objArr = {firstValue, secondValue, enabled, killSwitchState, Integer.valueOf(count)};
        return objArr;
    }
}
