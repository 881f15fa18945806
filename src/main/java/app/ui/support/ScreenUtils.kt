package app.ui.support

import android.content.Context
import android.content.res.Resources
import androidx.core.graphics.TypefaceCompatUtil
import java.io.File

/** Helpers the ScreenHelpers font and hash-table code calls. */
object ScreenUtils {
    /** A fresh file in the cache folder for a font copy, or null when none can be made. */
    fun getTempFile(context: Context): File? = TypefaceCompatUtil.getTempFile(context)

    /** Copies the raw resource [id] into [file]; false when it fails. */
    fun copyToFile(file: File, resources: Resources, id: Int): Boolean = TypefaceCompatUtil.copyToFile(file, resources, id)

    /** Spreads the bits of the key's hash code so that the low bits index a bucket well. */
    fun smearedHash(key: Any?): Int {
        val hash = key?.hashCode() ?: 0
        return 0x1b873593 * Integer.rotateLeft(hash * -0x3361d2af, 15)
    }
}
