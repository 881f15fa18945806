/*
 * Runs one log-maintenance job on the host's LogManager, chosen by kind: it deletes every entry in
 * the Logs folder under the app's files directory, sums the byte sizes of the listed log files, or
 * returns that list. invoke builds a fresh instance with the same host and kind through create,
 * then runs invokeSuspend on it straight away, so each job finishes within that one call.
 */
package app.speedtest;

import java.io.File;
import java.util.List;

import app.monitor.LogManager;
import app.ui.components.VpnScreens;
import x7.b0_2;
import y6.z_2;
import c7.c_2;

public final class LogsCoroutine extends e7.j_2 implements l7.e_2 {
    // 0: clear all log files, 1: total size of the log files, 2: list the log files
    public final int kind;
    public final ClickAction host;

    public LogsCoroutine(ClickAction clickAction, c_2 completion, int kind) {
        super(2, completion);
        this.kind = kind;
        this.host = clickAction;
    }

    @Override
    public final c_2 create(Object value, c_2 completion) {
        // The value argument is ignored. Any kind other than 0 or 1 becomes kind 2, which matches
        // the default branch of invokeSuspend.
        switch (this.kind) {
            case 0:
                return new LogsCoroutine(this.host, completion, 0);
            case 1:
                return new LogsCoroutine(this.host, completion, 1);
            default:
                return new LogsCoroutine(this.host, completion, 2);
        }
    }

    @Override
    public final Object invoke(Object scopeObject, Object completionObject) {
        b0_2 coroutineScope = (b0_2) scopeObject;
        c_2 completion = (c_2) completionObject;
        switch (this.kind) {
            // For kind 0 the result of invokeSuspend is dropped and z_2.a is returned in its
            // place.
            case 0:
                ((LogsCoroutine) create(coroutineScope, completion)).invokeSuspend(z_2.a);
                return z_2.a;
            case 1:
                return ((LogsCoroutine) create(coroutineScope, completion)).invokeSuspend(z_2.a);
            default:
                return ((LogsCoroutine) create(coroutineScope, completion)).invokeSuspend(z_2.a);
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (this.kind) {
            case 0:
                VpnScreens.throwIfFailure(result);
                LogManager logManager = this.host.logManager;
                File file = new File(logManager.context.getFilesDir(), "Logs");
                // mkdirs makes sure the folder exists before listing it. listFiles can still
                // return null when the folder can't be read, and the check below handles that.
                file.mkdirs();
                File[] logFiles = file.listFiles();
                if (logFiles != null) {
                    for (File logFile : logFiles) {
                        // The boolean from delete is ignored, so a file that can't be removed
                        // stays where it is and no error is raised.
                        logFile.delete();
                    }
                }
                e9.c_2.a.a("All logs cleared");
                return z_2.a;
            case 1:
                VpnScreens.throwIfFailure(result);
                List<File> listedFiles = (List<File>) this.host.logManager.listLogFiles();
                long totalSize = 0;
                for (File listedFile : listedFiles) {
                    // File.length returns 0 for a file that vanished after listing. For example,
                    // files of 1200 and 800 bytes give a total of 2000.
                    totalSize += listedFile.length();
                }
                return new Long(totalSize);
            default:
                VpnScreens.throwIfFailure(result);
                return this.host.logManager.listLogFiles();
        }
    }
}
