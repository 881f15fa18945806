package app.logging

import timber.log.Timber

/**
 * The app's log calls. Every line goes to Timber, so the trees planted at start (the file log and
 * the debug tree) receive it.
 */
object AppLog {
    fun plant(tree: Timber.Tree) = Timber.plant(tree)

    fun debug(message: String) = Timber.d(message)
    fun info(message: String) = Timber.i(message)
    fun warn(message: String) = Timber.w(message)
    fun warn(t: Throwable, message: String) = Timber.w(t, message)
    fun error(message: String) = Timber.e(message)
    fun error(t: Throwable, message: String) = Timber.e(t, message)

    fun d(message: String) = Timber.d(message)
    fun i(message: String) = Timber.i(message)
    fun w(message: String) = Timber.w(message)
    fun e(message: String) = Timber.e(message)
    fun e(t: Throwable, message: String) = Timber.e(t, message)
}
