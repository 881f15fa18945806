/*
 * Lazily creates one Handler on the main looper when it is first used.
 */
package ui.painter

import android.os.Handler
import android.os.Looper

internal val MainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
