package app.prefs;

import app.compose.PreferencesMapper;
import app.continuation.CoroutineContinuation;
import app.runtime.UnitValue;
import app.suspension.CoroutineSingletons;
import app.vpn.coroutines.FlowCollector;
import app.vpn.coroutines.FlowPipeline;
import app.vpn.coroutines.MappedFlow;

/**
 * Each collect creates a new mapper, so separate collectors never share one.
 */
public final class FlowMapper implements FlowPipeline {

    /**
     * Selects which mapper variant wraps the downstream collector.
     */
    public final int kind;

    /**
     * Upstream flow that emits raw values for the pipeline.
     */
    public final MappedFlow flow;

    /**
     * Wraps the given upstream flow.
     */
    public FlowMapper(MappedFlow flow, int kind) {
        this.kind = kind;
        this.flow = flow;
    }

    /**
     * Collects the upstream flow through a mapper around the given collector.
     */
    @Override
    public final Object collect(FlowCollector collector, CoroutineContinuation continuation) {
        // Kind 0 wraps the collector in PreferencesMapper with 8; every other kind uses 10.
        switch (this.kind) {
            case 0:
                PreferencesMapper mapper = new PreferencesMapper(collector, 8);
                Object result = this.flow.collect(mapper, continuation);
                // A suspended collect is passed back unchanged so the caller suspends too. Any
                // completed result becomes Unit, and the upstream's own return value is dropped.
                return result != CoroutineSingletons.COROUTINE_SUSPENDED ? UnitValue.INSTANCE : result;
            default:
                PreferencesMapper otherMapper = new PreferencesMapper(collector, 10);
                Object otherResult = this.flow.collect(otherMapper, continuation);
                return otherResult != CoroutineSingletons.COROUTINE_SUSPENDED ? UnitValue.INSTANCE : otherResult;
        }
    }

}
