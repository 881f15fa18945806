/*
 * Collects static helpers for byte strings, paths, a binary search of dot-joined domain labels
 * over a sorted newline-separated byte table, a lazily shared float array and typefaces. Instances
 * implement four interfaces: variant 0 keeps the profile-installer callbacks silent while any
 * other variant logs them, and the remaining overrides create ciphers and rethrow corruption
 * errors.
 */
package app.util.compat

import app.util.compat.e_2
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.graphics.Typeface
import android.util.Log
import androidx.datastore.core.CorruptionException
import c9.g_2
import c9.j_2
import c9.x_2
import app.network.b_2
import f2.u_2
import f2.y_2
import java.io.File
import java.nio.charset.StandardCharsets
import java.security.NoSuchAlgorithmException
import java.security.Provider
import javax.crypto.Cipher
import javax.crypto.NoSuchPaddingException
import m.r_2
import app.vpn2.k_2

/**
 * Only i and k read variant; every other member behaves the same for all instances.
 */
class CompatHelper(@JvmField val variant: Int) : e_2, y_2, b_2, k_2 {

    companion object {

        @JvmField
        var instance: CompatHelper? = null

        /**
         * Returns true when the name from path.b() does not end in .class, in any letter case.
         */
        @JvmStatic
        fun isNotClassFile(path: x_2): Boolean = path.b().endsWith(".class", ignoreCase = true).not()

        @JvmStatic
        fun encodeUtf8(str: String): j_2 = j_2(str.toByteArray()).apply { f = str }

        @JvmStatic
        fun decodeHex(str: String): j_2 {
            // An odd length fails with IllegalArgumentException because every byte needs two
            // characters.
            require(str.length % 2 == 0) { "Unexpected hex string: $str" }
            val result = ByteArray(str.length / 2)
            for (idx in result.indices) {
                val hi = d9.b_2.a(str[idx * 2])
                val lo = d9.b_2.a(str[idx * 2 + 1])
                // The first character supplies the high four bits: values 4 and 15 give 4*16+15 =
                // 79.
                result[idx] = ((hi shl 4) + lo).toByte()
            }
            return j_2(result)
        }

        @JvmStatic
        fun toPath(str: String, expand: Boolean): x_2 {
            val buffer = g_2()
            buffer.N(str)
            return d9.c_2.d(buffer, expand)
        }

        @JvmStatic
        fun fileToPath(file: File): x_2 = toPath(file.toString(), false)

        /**
         * Searches lcpPrefix for the entry equal to domainLabels from labelIndex onward joined by
         * dots, returning that entry or null. The entries must be sorted bytewise with a newline
         * after every entry.
         */
        @JvmStatic
        fun findLcp(lcpPrefix: ByteArray, domainLabels: Array<ByteArray>, labelIndex: Int): String? {
            // Binary search over the newline-separated entries of lcpPrefix.
            var startIdx = 0
            var endIdx = lcpPrefix.size
            while (startIdx < endIdx) {
                var pivotIdx = (startIdx + endIdx) / 2
                // Steps back to the newline before the midpoint, or to -1 at the start, so the
                // entry compared begins right after it.
                while (pivotIdx > -1 && lcpPrefix[pivotIdx] != '\n'.code.toByte()) {
                    pivotIdx--
                }

                val searchStart = pivotIdx + 1
                var entryEnd = searchStart + 1
                while (lcpPrefix[entryEnd] != '\n'.code.toByte()) {
                    entryEnd++
                }
                val entryLength = entryEnd - searchStart

                var lcpIdx = labelIndex
                var expectDot = false
                var labelIdx = 0
                var byteIdx = 0
                var comparison = 0
                while (true) {
                    val prefixByte: Int
                    if (expectDot) {
                        prefixByte = '.'.code
                        expectDot = false
                    } else {
                        prefixByte = domainLabels[lcpIdx][labelIdx].toInt() and 0xff
                    }
                    val domainByte = lcpPrefix[searchStart + byteIdx].toInt() and 0xff
                    comparison = prefixByte - domainByte
                    if (comparison != 0) {
                        break
                    }

                    byteIdx++
                    labelIdx++
                    if (byteIdx == entryLength) {
                        break
                    }
                    if (domainLabels[lcpIdx].size != labelIdx) {
                        continue
                    }
                    if (lcpIdx == domainLabels.size - 1) {
                        break
                    }
                    // Move on to the next label, separated by a dot.
                    lcpIdx++
                    labelIdx = -1
                    // Setting labelIdx to -1 makes the increment after the dot comparison land on
                    // the next label's first byte.
                    expectDot = true
                }

                // A positive comparison means the labels sort after this entry, so the search
                // continues past entryEnd; a negative one narrows the range to before pivotIdx.
                if (comparison >= 0) {
                    if (comparison > 0) {
                        startIdx = entryEnd + 1
                        continue
                    }

                    // Entry and labels agree so far; compare what is left of each.
                    val entryRemaining = entryLength - byteIdx
                    var labelsRemaining = domainLabels[lcpIdx].size - labelIdx
                    for (i in lcpIdx + 1 until domainLabels.size) {
                        labelsRemaining += domainLabels[i].size
                    }
                    if (labelsRemaining >= entryRemaining) {
                        if (labelsRemaining <= entryRemaining) {
                            // Worked case: labels b and c from index 0, compared with entry b.c,
                            // match all three bytes with nothing left on either side, so b.c is
                            // returned.
                            return String(lcpPrefix, searchStart, entryLength, StandardCharsets.UTF_8)
                        }
                        // Labels longer than the entry sort after it, so the search moves right;
                        // shorter labels fall through and narrow the range to the left.
                        startIdx = entryEnd + 1
                        continue
                    }
                }

                endIdx = pivotIdx
            }

            return null
        }

        // Lazily created array shared through r_2.s.
        @JvmStatic
        fun sharedFloats(): FloatArray {
            val cached = r_2.s
            if (cached != null) {
                return cached
            }
            // The first call creates a 91-element array and stores it in r_2.s; later calls return
            // that same array.
            return FloatArray(91).also { r_2.s = it }
        }

        @JvmStatic
        fun createTypeface(familyName: String?, weight: u_2, style: Int): Typeface {
            // A null or empty family with style 0 and weight u_2.h returns the default typeface
            // directly.
            if (style == 0 && weight == u_2.h && familyName.isNullOrEmpty()) {
                return Typeface.DEFAULT
            }
            // The weight comes from weight.d and italic is set only for style 1; a null family
            // uses the default typeface as the base.
            return Typeface.create(
                if (familyName == null) Typeface.DEFAULT else Typeface.create(familyName, 0),
                weight.d,
                style == 1
            )
        }

        @JvmStatic
        fun createStyledTypeface(familyName: String?, weight: u_2, style: Int): Typeface {
            if (style == 0 && weight == u_2.h && familyName.isNullOrEmpty()) {
                return Typeface.DEFAULT
            }
            val typefaceStyle = y4.b_2.y(style, weight)
            if (!familyName.isNullOrEmpty()) {
                return Typeface.create(familyName, typefaceStyle)
            }
            return Typeface.defaultFromStyle(typefaceStyle)
        }
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun getSignatures(packageManager: PackageManager, packageName: String): Array<Signature>? {
        // Throws NameNotFoundException when the package is not installed, and the returned
        // signatures may be null.
        return packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
    }

    fun accepts(sequence: CharSequence): Boolean = false

    private fun handleEvent(event: Int, data: Any?) {
    }

    private fun reset() {
    }

    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    override fun a(transformation: String, provider: Provider?): Any {
        if (provider == null) {
            return Cipher.getInstance(transformation)
        }
        return Cipher.getInstance(transformation, provider)
    }

    /**
     * Always throws the given exception, so no value of the Any return type is ever produced.
     */
    override fun c(exception: CorruptionException): Any = throw exception

    override fun i() {
        when (variant) {
            0 -> {}
            else -> Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
        }
    }

    override fun k(code: Int, data: Any?) {
        when (variant) {
            0 -> {}
            else -> {
                val message = when (code) {
                    1 -> "RESULT_INSTALL_SUCCESS"
                    2 -> "RESULT_ALREADY_INSTALLED"
                    3 -> "RESULT_UNSUPPORTED_ART_VERSION"
                    4 -> "RESULT_NOT_WRITABLE"
                    5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
                    6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
                    7 -> "RESULT_IO_EXCEPTION"
                    8 -> "RESULT_PARSE_EXCEPTION"
                    10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
                    11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
                    else -> ""
                }
                // Codes 6, 7 and 8 are failures and go to Log.e with data as the Throwable, so
                // data must be null or a Throwable. Codes without a name, such as 9, take the else
                // branch and are logged at debug level.
                if (code != 6 && code != 7 && code != 8) {
                    Log.d("ProfileInstaller", message)
                } else {
                    Log.e("ProfileInstaller", message, data as Throwable?)
                }
            }
        }
    }
}
