/*
 * Builds an encrypted SharedPreferences store whose keys rest on an AES-256-GCM master key in the
 * Android key store, and writes login, VPN, portal and purchase secrets into it. The constructor
 * first checks the key spec, then creates the master key if its alias is missing, and registers
 * Tink's AEAD and AES-SIV support. It then loads or creates two keysets, one for preference names
 * and one for values, both wrapped by the master key. Each store method writes through prefs in a
 * single edit block and then logs a fixed message that never includes the values.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import android.security.keystore.KeyGenParameterSpec
import androidx.core.content.edit
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import app.logging.AppLog
import com.google.crypto.tink.Aead
import com.google.crypto.tink.DeterministicAead
import com.google.crypto.tink.KeyTemplates
import com.google.crypto.tink.aead.AeadConfig
import com.google.crypto.tink.config.internal.TinkFipsUtil
import com.google.crypto.tink.daead.AesSivKeyManager
import com.google.crypto.tink.daead.DeterministicAeadWrapper
import com.google.crypto.tink.daead.internal.AesSivProtoSerialization
import com.google.crypto.tink.integration.android.AndroidKeysetManager
import java.security.GeneralSecurityException
import java.security.KeyStore
import java.security.ProviderException
import java.util.Arrays
import javax.crypto.KeyGenerator

class SecurePrefs(context: Context) {

    /**
     * Encrypted view of the preferences file; every read and write in this class goes through it,
     * so names and values are encrypted on disk.
     */
    val prefs: SharedPreferences

    init {
        val appContext = context.applicationContext
        // Purpose 3 means encrypt plus decrypt, as the purposes check below states. This alias is
        // also passed to create() as the master key, so the key made here is the one that wraps
        // both keysets.
        val keyGenParameterSpec = KeyGenParameterSpec.Builder("_androidx_security_master_key_", 3)
            .setBlockModes("GCM").setEncryptionPaddings("NoPadding").setKeySize(256).build()
        if (keyGenParameterSpec == null) {
            throw NullPointerException("KeyGenParameterSpec was null after build() check")
        }
        // The master key must be AES-256-GCM without padding, for encrypt and decrypt.
        if (keyGenParameterSpec.keySize != 256) {
            throw IllegalArgumentException(
                "invalid key size, want 256 bits got " + keyGenParameterSpec.keySize + " bits"
            )
        }
        // Arrays.equals compares contents, so a spec listing GCM together with any other block
        // mode fails this check.
        if (!Arrays.equals(keyGenParameterSpec.blockModes, arrayOf("GCM"))) {
            throw IllegalArgumentException(
                "invalid block mode, want GCM got " + Arrays.toString(keyGenParameterSpec.blockModes)
            )
        }
        if (keyGenParameterSpec.purposes != 3) {
            throw IllegalArgumentException(
                "invalid purposes mode, want PURPOSE_ENCRYPT | PURPOSE_DECRYPT got " + keyGenParameterSpec.purposes
            )
        }
        if (!Arrays.equals(keyGenParameterSpec.encryptionPaddings, arrayOf("NoPadding"))) {
            throw IllegalArgumentException(
                "invalid padding mode, want NoPadding got " + Arrays.toString(keyGenParameterSpec.encryptionPaddings)
            )
        }
        // A key that needs user authentication passes only if its validity window is at least one
        // second; a value below that means per-operation authentication, which is rejected here.
        if (keyGenParameterSpec.isUserAuthenticationRequired &&
            keyGenParameterSpec.userAuthenticationValidityDurationSeconds < 1
        ) {
            throw IllegalArgumentException(
                "per-operation authentication is not supported (UserAuthenticationValidityDurationSeconds must be >0)"
            )
        }
        // Generates the master key in the Android key store if it is not there yet.
        synchronized(MasterKeys::class.java) {
            val keystoreAlias = keyGenParameterSpec.keystoreAlias
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            // load(null) is required before the Android key store can be queried; it takes no file
            // and no password.
            keyStore.load(null)
            if (!keyStore.containsAlias(keystoreAlias)) {
                try {
                    val keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore")
                    keyGenerator.init(keyGenParameterSpec)
                    keyGenerator.generateKey()
                } catch (e: ProviderException) {
                    throw GeneralSecurityException(e.message, e)
                }
            }
        }
        val masterKeyAlias = keyGenParameterSpec.keystoreAlias
        val configFlag = AeadConfig.register()
        DeterministicAeadWrapper.register()
        // AES-SIV is registered only outside FIPS-only mode, and the name keyset below is built
        // from the AES256_SIV template.
        if (!TinkFipsUtil.useOnlyFips()) {
            AesSivKeyManager.register(true)
        }
        AesSivProtoSerialization.register()

        // Keyset for the preference keys.
        val keyKeysetBuilder = AndroidKeysetManager.Builder()
        // AES-SIV is deterministic: the same preference name always encrypts to the same stored
        // name, so an entry can be found by its name.
        keyKeysetBuilder.withKeyTemplate(KeyTemplates.get("AES256_SIV"))
        if (appContext == null) {
            throw IllegalArgumentException("need an Android context")
        }
        // The keyset is saved under this entry in the same preferences file as the data, encrypted
        // by the master key that the URI below names.
        keyKeysetBuilder.withSharedPref(appContext, "__androidx_security_crypto_encrypted_prefs_key_keyset__", "quavilia_secure_prefs")
        val keyKeysetUri = "android-keystore://" + masterKeyAlias
        if (!keyKeysetUri.startsWith("android-keystore://")) {
            throw IllegalArgumentException("key URI must start with android-keystore://")
        }
        keyKeysetBuilder.withMasterKeyUri(keyKeysetUri)
        val keyKeysetManager = keyKeysetBuilder.build()
        // The keyset handle is read while holding the manager's lock.
        val keyKeysetHandle = synchronized(keyKeysetManager) {
            keyKeysetManager.keysetHandle
        }

        // Keyset for the preference values.
        val valueKeysetBuilder = AndroidKeysetManager.Builder()
        // AES-GCM is randomized, so equal values give different ciphertexts; values are never
        // looked up by content, so they do not need to be deterministic.
        valueKeysetBuilder.withKeyTemplate(KeyTemplates.get("AES256_GCM"))
        valueKeysetBuilder.withSharedPref(appContext, "__androidx_security_crypto_encrypted_prefs_value_keyset__", "quavilia_secure_prefs")
        val valueKeysetUri = "android-keystore://" + masterKeyAlias
        if (!valueKeysetUri.startsWith("android-keystore://")) {
            throw IllegalArgumentException("key URI must start with android-keystore://")
        }
        valueKeysetBuilder.withMasterKeyUri(valueKeysetUri)
        val valueKeysetManager = valueKeysetBuilder.build()
        val valueKeysetHandle = synchronized(valueKeysetManager) {
            valueKeysetManager.keysetHandle
        }

        val keyCipher = keyKeysetHandle.getPrimitive(DeterministicAead::class.java)
        val valueCipher = valueKeysetHandle.getPrimitive(Aead::class.java)
        val sharedPreferences = appContext.getSharedPreferences("quavilia_secure_prefs", Context.MODE_PRIVATE)
        // The library's constructor is not public: create() wraps the same file with the two
        // keysets made above (same names, so it reads them back rather than making new ones).
        prefs = EncryptedSharedPreferences.create(
            "quavilia_secure_prefs", masterKeyAlias, appContext,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
        )
    }

    /**
     * Checks presence only: a stored token returns true whatever its content.
     */
    fun hasPortalToken(): Boolean = prefs.getString("portal_token", null) != null

    /**
     * Both entries go into one editor and are saved by a single apply, so neither is written
     * without the other.
     */
    fun storeVpnLoginCredentials(email: String, password: String) {
        prefs.edit {
            putString("login_email", email)
            putString("login_password", password)
        }
        AppLog.d("Login credentials stored for auto re-auth")
    }

    fun storePortalToken(token: String) {
        prefs.edit { putString("portal_token", token) }
        AppLog.d("Portal token stored")
    }

    /**
     * A null token removes the entry, because putString with null deletes the key in
     * SharedPreferences.
     */
    fun storeGooglePurchaseToken(purchaseToken: String?) {
        prefs.edit { putString("google_purchase_token", purchaseToken) }
        AppLog.d("Google Play purchase token stored")
    }

    /**
     * Username and password are written together in one edit, like the login credentials above.
     */
    fun storeVpnCredentials(username: String, password: String) {
        prefs.edit {
            putString("vpn_username", username)
            putString("vpn_password", password)
        }
        AppLog.d("VPN RADIUS credentials stored")
    }

}
