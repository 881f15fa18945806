/*
 * Works as a flow that, on collect, wraps the downstream collector in a PreferencesMapper and
 * collects the source into it. Tags 0 to 3 pick mapper modes 3 to 6, and any other tag picks 7.
 * The source's result is passed back only when it signals suspension, and otherwise Unit is
 * returned.
 */
package app.session;

import app.prefs.FlowMapper;
import app.compose.PreferencesMapper;

public final class TaggedFlow implements a8.i {
    public final int tag;
    public final a8.i source;

    /**
     * The source must be a FlowMapper, even though the field holds the general flow type.
     */
    public TaggedFlow(FlowMapper source, int tag) {
        this.tag = tag;
        this.source = source;
    }

    @Override
    public final Object collect(a8.j_2 collector, c7.c_2 continuation) {
        switch (this.tag) {
            case 0: {
                PreferencesMapper preferencesMapper = new PreferencesMapper(collector, 3);
                Object result = this.source.collect(preferencesMapper, continuation);
                // Passing the suspension marker back lets the caller suspend until collection
                // finishes, while any other value means the source has already completed.
                return result != d7.a_2.COROUTINE_SUSPENDED ? y6.z_2.a : result;
            }
            case 1: {
                PreferencesMapper preferencesMapper = new PreferencesMapper(collector, 4);
                Object result = this.source.collect(preferencesMapper, continuation);
                return result != d7.a_2.COROUTINE_SUSPENDED ? y6.z_2.a : result;
            }
            case 2: {
                PreferencesMapper preferencesMapper = new PreferencesMapper(collector, 5);
                Object result = this.source.collect(preferencesMapper, continuation);
                return result != d7.a_2.COROUTINE_SUSPENDED ? y6.z_2.a : result;
            }
            case 3: {
                PreferencesMapper preferencesMapper = new PreferencesMapper(collector, 6);
                Object result = this.source.collect(preferencesMapper, continuation);
                return result != d7.a_2.COROUTINE_SUSPENDED ? y6.z_2.a : result;
            }
            default: {
                PreferencesMapper preferencesMapper = new PreferencesMapper(collector, 7);
                Object result = this.source.collect(preferencesMapper, continuation);
                return result != d7.a_2.COROUTINE_SUSPENDED ? y6.z_2.a : result;
            }
        }
    }
}
