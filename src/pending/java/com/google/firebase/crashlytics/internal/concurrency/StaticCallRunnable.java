package com.google.firebase.crashlytics.internal.concurrency;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

public final class StaticCallRunnable implements java.lang.Runnable {

    public final int kind;

    public StaticCallRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        // kind picks the branch: 0 runs the worker call, and every other value, negative included,
        // takes the default branch.
        switch (kind) {
            case 0:
                CrashlyticsWorker.c();
                return;
            default: {
                // Only reads the static field, which makes sure the receiver class is initialized.
                int ignored = AlarmManagerSchedulerBroadcastReceiver.a;
                return;
            }
        }
    }
}
