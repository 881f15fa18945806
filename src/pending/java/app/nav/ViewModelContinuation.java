/*
 * Holds a suspended LaunchViewModel.resolveStartRoute call for the owner given at construction. On
 * resume, invokeSuspend stores the result, sets the top bit of label and calls
 * resolveStartRoute(owner, this); viewModel, tracker and state are not set here.
 */
package app.nav;

import app.prefs.UiPrefs;
import app.util.coroutines.ContinuationBase;

public final class ViewModelContinuation extends ContinuationBase {
    public Object result;
    public LaunchViewModel viewModel;
    public UiPrefs tracker;
    public int state;
    public int label;
    public final LaunchViewModel owner;

    public ViewModelContinuation(final LaunchViewModel instance, final ContinuationBase completion) {
        super(completion);
        owner = instance;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.label |= 0x8000_0000;
        return LaunchViewModel.resolveStartRoute(this.owner, this);
    }
}
