/*
 * A single callback type whose kind field chooses the work done at each entry point. first and
 * second are cast to whatever that branch needs, so a mismatched pairing fails with a
 * ClassCastException. apply works on an open SQLiteDatabase: kind 3 runs the given statement, then
 * reports and deletes events with 16 or more attempts, and any other kind loads events and
 * attaches their metadata rows. onComplete starts the Play in-app review flow whatever kind holds.
 */
package app.monitor

import android.app.Activity
import android.database.sqlite.SQLiteDatabase
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import java.util.HashMap
import java.util.HashSet

public class DeferredAction(
    val kind: Int,
    val first: Any?,
    val second: Any?,
) : OnCompleteListener<Any?>, s4.a_2, r4.g_2 {
    public override fun apply(input: Any?): Any? {
        when (kind) {
            3 -> {
                val eventStore = first as r4.i
                val query = second as String
                val db = input as SQLiteDatabase
                // The supplied statement runs before the count, so the counts reflect its changes.
                db.compileStatement(query).execute()
                val aggregateRows = db.rawQuery(
                    "SELECT COUNT(*), transport_name FROM events WHERE num_attempts >= 16 GROUP BY transport_name",
                    null
                )
                try {
                    while (aggregateRows.moveToNext()) {
                        val count = aggregateRows.getInt(0)
                        val transportName = aggregateRows.getString(1)
                        eventStore.e(
                            count.toLong(),
                            n4.c_2.MAX_RETRIES_REACHED,
                            transportName
                        )
                    }
                } finally {
                    // finally closes the cursor even if a report call throws, and it does so
                    // before the delete below runs.
                    aggregateRows.close()
                }
                // The delete uses the same threshold of 16 as the count above, so it removes the
                // rows just reported.
                db.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute()
                return null
            }

            else -> {
                val eventStore = first as r4.i
                val query = second as k4.k_2
                val db = input as SQLiteDatabase
                val config = eventStore.g
                // Up to config.b events come from the requested priority first, then each other
                // priority tops up the remainder.
                val result = eventStore.d(db, query, config.b)
                for (priority in h4.c_2.values()) {
                    if (priority != query.c) {
                        // Example: with config.b of 10 and 4 events from the requested priority,
                        // the next priority is asked for 6, and once 10 are held the loop breaks.
                        // The requested priority itself is skipped because its events are already
                        // in result.
                        val limit = config.b - result.size
                        if (limit <= 0) break
                        result.addAll(eventStore.d(db, query.b(priority), limit))
                    }
                }
                val map = HashMap<Long, MutableSet<r4.h_2>>()
                // Builds a clause such as event_id IN (4,7,9) from the collected ids, with commas
                // only between them.
                val where = StringBuilder("event_id IN (")
                for (i in result.indices) {
                    val id = result[i].a
                    where.append(id)
                    if (i < result.size - 1) {
                        where.append(',')
                    }
                }

                where.append(')')
                db.query(
                    "event_metadata",
                    arrayOf("event_id", "name", "value"),
                    where.toString(),
                    null,
                    null,
                    null,
                    null
                ).use { cursor ->
                    while (cursor.moveToNext()) {
                        val id = cursor.getLong(0)
                        // Metadata rows are grouped into one set per event id, and the set is
                        // created on the first row seen for that id.
                        var set = map[id]
                        if (set == null) {
                            set = HashSet()
                            map[id] = set
                        }
                        set.add(
                            r4.h_2(
                                cursor.getString(1),
                                cursor.getString(2)
                            )
                        )
                    }
                }

                // listIterator.set replaces each event in place, so the order and size of result
                // stay the same; events with no metadata rows stay as loaded.
                val iterator = result.listIterator()
                while (iterator.hasNext()) {
                    val event = iterator.next()
                    val id = event.a
                    if (!map.containsKey(id)) {
                        continue
                    }
                    val eventBuilder = event.c.c()
                    val tags = map[id]
                    tags!!.forEach { tag -> eventBuilder.a(tag.a, tag.b) }
                    iterator.set(r4.b_2(id, event.b, eventBuilder.b()))
                }
                return result
            }
        }
    }

    /**
     * Kind 1 deletes the given event ids. Any other kind reports each history entry's count under
     * INVALID_PAYLOD, with the entry's key as the name.
     */
    public override fun execute(): Any? {
        when (kind) {
            1 -> {
                val context = first as j4.t_2
                val ids = second as Iterable<*>
                val store = context.c as r4.i
                // With no ids the delete is skipped, so no empty id list reaches the SQL.
                if (ids.iterator().hasNext()) {
                    val sql = "DELETE FROM events WHERE _id in " + r4.i.m(ids)
                    store.a().compileStatement(sql).execute()
                }
                return null
            }

            else -> {
                val context = first as j4.t_2
                val history = second as HashMap<String, Int>

                val store = context.i as r4.i

                for (entry in history.entries) {
                    val count = entry.value as Int
                    store.e(count.toLong(), n4.c_2.INVALID_PAYLOD, entry.key)
                }
                return null
            }
        }
    }

    public override fun onComplete(task: Task<Any?>) {
        val manager = first as ReviewManager
        val activity = second as Activity
        // A successful request gives the ReviewInfo that launchReviewFlow needs. On failure only
        // the exception message is passed on, and no flow starts.
        if (task.isSuccessful) {
            val reviewInfo = task.result as ReviewInfo
            manager.launchReviewFlow(activity, reviewInfo)
                .addOnCompleteListener(a1.d_2(23))
        } else {
            e9.c_2.a.h("Review flow request failed: ${task.exception?.message}")
        }
    }
}
