package app.measurement

import android.adservices.measurement.MeasurementManager
import android.content.Context
import android.net.Uri
import android.view.InputEvent
import androidx.core.os.asOutcomeReceiver
import app.compat.AdServicesCalls
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Thin wrapper over [MeasurementManager]. The methods are suspend functions
 * wrapping the API's OutcomeReceiver callback pattern.
 */
class MeasurementClient(context: Context) {

    /**
     * getSystemService returns a platform type. Assigning it to a non-null property makes
     * construction throw NullPointerException when the service is absent.
     */
    val manager: MeasurementManager =
        context.getSystemService(MeasurementManager::class.java)

    /** Status of the Measurement API on this device. */
    suspend fun getMeasurementApiStatus(): Int =
        suspendCancellableCoroutine<Int> { continuation ->
            manager.getMeasurementApiStatus(
                Runnable::run,
                continuation.asOutcomeReceiver(),
            )
        }

    /**
     * Register an event source from an [InputEvent].
     */
    suspend fun registerSource(uri: Uri, event: InputEvent) {
        // Runnable::run delivers the callback on whatever thread the service uses. The receiver
        // resumes the continuation with the result or rethrows the reported error.
        suspendCancellableCoroutine<Any> { continuation ->
            manager.registerSource(
                uri,
                event,
                Runnable::run,
                continuation.asOutcomeReceiver(),
            )
        }
    }

    /**
     * Register a web source. Always ends in a NullPointerException.
     */
    suspend fun registerWebSource(request: WebSourceRequest) {
        // AdServicesCalls runs first. The exception thrown inside the block then propagates out of
        // this call, so it never returns normally.
        suspendCancellableCoroutine<Unit> {
            AdServicesCalls.registerWebSource()
            throw NullPointerException()
        }
    }

    /**
     * Register a conversion trigger.
     */
    suspend fun registerTrigger(uri: Uri) {
        // As in registerSource, the result value is ignored and failures surface as exceptions.
        suspendCancellableCoroutine<Any> { continuation ->
            manager.registerTrigger(
                uri,
                Runnable::run,
                continuation.asOutcomeReceiver(),
            )
        }
    }

    /**
     * Register a web-based conversion trigger. Always ends in a NullPointerException.
     */
    suspend fun registerWebTrigger(request: WebTriggerRequest) {
        suspendCancellableCoroutine<Unit> {
            AdServicesCalls.registerWebTrigger()
            throw NullPointerException()
        }
    }

    /**
     * Delete measurement registrations. Always ends in a NullPointerException.
     */
    suspend fun deleteRegistrations(request: DeletionRequest) {
        suspendCancellableCoroutine<Unit> {
            AdServicesCalls.deleteRegistrations()
            throw NullPointerException()
        }
    }
}
