package com.google.firebase.crashlytics.internal.concurrency;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

public final class c_2 implements java.lang.Runnable {

    public final int d;

    public c_2(int d) {
        this.d = d;
    }

    @Override
    public final void run() {
        // d picks the branch: 0 runs the worker call, and every other value, negative included,
        // takes the default branch.
        int kind = d;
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
