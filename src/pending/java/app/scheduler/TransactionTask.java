/*
 * Runs inside a critical section and branches on the id given at construction. Id 0 opens a
 * transaction on the r4.i store's database and returns whether any event row exists for the
 * event's context. Every other id delegates to store.c with an m6.a_2 built from 4, the store and
 * the event.
 */
package app.scheduler;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import j4.t_2;

import app.tasks.k_2;

/**
 * Critical section with two modes: checks whether events are stored for the context, or loads
 * those events.
 */
public final class TransactionTask implements s4.a_2 {

    public final int id;
    public final t_2 context;
    public final k_2 event;

    public TransactionTask(t_2 context, k_2 event, int id) {
        this.id = id;
        this.context = context;
        this.event = event;
    }

    @Override
    public final Object execute() {
        // Only id 0 is special, and any other value, including negative ones, falls through to
        // default.
        switch (id) {
            case 0: {
                r4.i store = (r4.i) context.c;
                SQLiteDatabase database = store.a();
                database.beginTransaction();
                Boolean hasEvents;
                try {
                    Long contextId = r4.i.b(database, event);
                    // If no context id is found, the method returns FALSE without running the
                    // query.
                    if (contextId == null) {
                        hasEvents = Boolean.FALSE;
                    } else {
                        // SELECT 1 with LIMIT 1 only checks whether a row exists, and it stops at
                        // the first match.
                        Cursor cursor = store.a()
                                .rawQuery("SELECT 1 FROM events WHERE context_id = ? LIMIT 1",
                                        new String[]{contextId.toString()});
                        try {
                            // moveToNext returns true exactly when at least one row was found.
                            hasEvents = cursor.moveToNext();
                        } finally {
                            // The cursor is closed even if moveToNext throws.
                            cursor.close();
                        }
                    }
                    // The transaction is marked successful only if nothing above threw, and
                    // endTransaction in the finally block commits it or rolls it back.
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return hasEvents;
            }

            default: {
                r4.i store = (r4.i) context.c;
                return store.c(new m6.a_2(4, store, this.event));
            }
        }
    }
}
