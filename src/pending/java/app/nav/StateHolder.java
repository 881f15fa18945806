package app.nav;

import app.vpn.coroutines.FlowSource;
import app.vpn.coroutines.FlowWrapper;
import app.vpn.coroutines.Flows;

public final class StateHolder {
    public final FlowSource eventFlow = Flows.create(1, 0, 5);
    /**
     * eventState wraps eventFlow itself, so its readers see what eventFlow emits.
     */
    public final FlowWrapper eventState = new FlowWrapper(eventFlow);
}
