package app.reflect

import java.lang.reflect.Method

/** Reflective handle to [Throwable.addSuppressed], or null when the runtime does not expose it. */
internal object SuppressedReflection {
    /**
     * Only a method taking exactly one Throwable matches, so other same-named signatures are
     * skipped.
     */
    val addSuppressedMethod: Method? = Throwable::class.java.methods.firstOrNull { method ->
        method.name == "addSuppressed" &&
            method.parameterTypes.size == 1 &&
            method.parameterTypes.first() == Throwable::class.java
    }

    init {
        // Looked up as well, but the result is not kept.
        Throwable::class.java.methods.firstOrNull { method -> method.name == "getSuppressed" }
    }
}
