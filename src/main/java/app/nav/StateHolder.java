/*
 * Holds an event stream that replays nothing to new collectors and buffers one event for slow
 * ones, with emitters suspending beyond that; eventState exposes the stream read-only.
 */
package app.nav;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;

public final class StateHolder {
    public final MutableSharedFlow<Object> eventFlow = SharedFlowKt.MutableSharedFlow(0, 1, BufferOverflow.SUSPEND);
    public final SharedFlow<Object> eventState = FlowKt.asSharedFlow(eventFlow);
}
