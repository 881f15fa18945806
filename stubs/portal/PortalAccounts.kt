// Stand-in for the app's account portal (not served here): the accounts, passwords, tokens,
// two-factor codes, plans and dedicated IPs behind the portal's auth/account/subscription calls.
// Own code written from the app's callers; used by PortalStandIn.
package portal

import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Duration
import java.time.Instant
import java.time.temporal.ChronoUnit
import javax.crypto.Mac
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

/** One portal account. Only the salted hash of the password is kept. */
class PortalAccount(
    val email: String,
    val salt: ByteArray,
    val passwordHash: ByteArray,
    val createdAt: Instant,
    /** Credentials the VPN nodes accept (vpn/credentials), made at registration. */
    val vpnUsername: String,
    val vpnPassword: String,
) {
    var twoFactorSecret: ByteArray? = null
    var disabled = false
    var plan: PortalPlan? = null
    val dedicatedIps = mutableListOf<DedicatedIp>()
    /** Failed sign-in times, for the rate limit. */
    val failedLogins = ArrayDeque<Instant>()
}

/** A plan set by test code. [endedAt] set means the plan has ended (expired or cancelled). */
data class PortalPlan(
    val name: String,
    val billingCycle: String,
    val periodStart: Instant,
    val periodEnd: Instant,
    val gateway: String,
    val endedAt: Instant? = null,
) {
    val active: Boolean get() = endedAt == null && periodEnd.isAfter(Instant.now())
    /** Devices one account may have connected at once. */
    val deviceLimit: Int get() = 10
}

data class DedicatedIp(val ipAddress: String, val locationCode: String, val locationName: String, val assignedAt: Instant)

data class PortalToken(val token: String, val email: String, val deviceName: String?, val expiresAt: Instant)

/** Outcome of a sign-in attempt; PortalStandIn turns each into its HTTP answer. */
sealed class LoginOutcome {
    data class Ok(val token: PortalToken) : LoginOutcome()
    object BadCredentials : LoginOutcome()
    data class TwoFactorNeeded(val codeWasWrong: Boolean) : LoginOutcome()
    object Disabled : LoginOutcome()
    object RateLimited : LoginOutcome()
}

class PortalAccounts {
    private val random = SecureRandom()
    private val accounts = LinkedHashMap<String, PortalAccount>()
    private val tokens = HashMap<String, PortalToken>()

    fun key(email: String) = email.trim().lowercase()

    @Synchronized fun find(email: String): PortalAccount? = accounts[key(email)]

    @Synchronized fun all(): List<PortalAccount> = accounts.values.toList()

    /**
     * Validates as the portal does and answers field -> messages; empty means valid. The messages
     * follow the wording the app matches ("already been taken", "password").
     */
    @Synchronized
    fun validateRegistration(email: String?, password: String?, confirmation: String?): Map<String, List<String>> {
        val errors = LinkedHashMap<String, List<String>>()
        val e = email?.trim().orEmpty()
        when {
            e.isEmpty() -> errors["email"] = listOf("The email field is required.")
            e.length > 255 || !EMAIL.matches(e) -> errors["email"] = listOf("The email field must be a valid email address.")
            accounts.containsKey(key(e)) -> errors["email"] = listOf("The email has already been taken.")
        }
        val p = password.orEmpty()
        when {
            p.isEmpty() -> errors["password"] = listOf("The password field is required.")
            p.length < 8 -> errors["password"] = listOf("The password field must be at least 8 characters.")
            confirmation != null && confirmation != p ->
                errors["password"] = listOf("The password field confirmation does not match.")
        }
        return errors
    }

    /** Creates the account; the caller has validated it. */
    @Synchronized
    fun create(email: String, password: String): PortalAccount {
        val salt = ByteArray(16).also(random::nextBytes)
        val account = PortalAccount(
            email = email.trim(),
            salt = salt,
            passwordHash = hash(password, salt),
            createdAt = Instant.now().truncatedTo(ChronoUnit.SECONDS),
            vpnUsername = "vpn" + hex(6),
            vpnPassword = hex(12),
        )
        accounts[key(email)] = account
        return account
    }

    @Synchronized
    fun remove(email: String) {
        accounts.remove(key(email))
        tokens.values.removeAll { it.email == key(email) }
    }

    @Synchronized
    fun login(email: String, password: String, code: String?, deviceName: String?): LoginOutcome {
        val account = accounts[key(email)]
        val now = Instant.now()
        if (account != null) {
            account.failedLogins.removeAll { Duration.between(it, now) > RATE_WINDOW }
            if (account.failedLogins.size >= MAX_FAILED) return LoginOutcome.RateLimited
        }
        if (account == null || !MessageDigest.isEqual(hash(password, account.salt), account.passwordHash)) {
            account?.failedLogins?.addLast(now)
            return LoginOutcome.BadCredentials
        }
        if (account.disabled) return LoginOutcome.Disabled
        val secret = account.twoFactorSecret
        if (secret != null) {
            if (code.isNullOrBlank()) return LoginOutcome.TwoFactorNeeded(codeWasWrong = false)
            if (!totpMatches(secret, code.trim(), now)) {
                account.failedLogins.addLast(now)
                return LoginOutcome.TwoFactorNeeded(codeWasWrong = true)
            }
        }
        account.failedLogins.clear()
        return LoginOutcome.Ok(issueToken(account, deviceName))
    }

    @Synchronized
    fun issueToken(account: PortalAccount, deviceName: String?): PortalToken {
        val token = PortalToken(hex(32), key(account.email), deviceName, Instant.now().plus(TOKEN_LIFETIME).truncatedTo(ChronoUnit.SECONDS))
        tokens[token.token] = token
        return token
    }

    /** The account a bearer token belongs to, or null when the token is unknown or expired. */
    @Synchronized
    fun accountFor(token: String?): PortalAccount? {
        val t = tokens[token ?: return null] ?: return null
        if (!t.expiresAt.isAfter(Instant.now())) {
            tokens.remove(t.token)
            return null
        }
        return accounts[t.email]
    }

    @Synchronized fun revoke(token: String): Boolean = tokens.remove(token) != null

    /** Drops every token of [email], as when the portal's sessions expire. */
    @Synchronized fun revokeAll(email: String) {
        tokens.values.removeAll { it.email == key(email) }
    }

    @Synchronized fun tokenCount(email: String): Int = tokens.values.count { it.email == key(email) }

    @Synchronized
    fun byVpnCredentials(username: String, password: String): PortalAccount? =
        accounts.values.firstOrNull { it.vpnUsername == username && MessageDigest.isEqual(it.vpnPassword.toByteArray(), password.toByteArray()) }

    @Synchronized
    fun enableTwoFactor(email: String): String {
        val account = requireNotNull(find(email)) { "No account $email" }
        val secret = ByteArray(20).also(random::nextBytes)
        account.twoFactorSecret = secret
        return base32(secret)
    }

    /** The code an authenticator app would show now for [email]'s secret. */
    @Synchronized
    fun currentCode(email: String): String {
        val secret = requireNotNull(find(email)?.twoFactorSecret) { "Two-factor is off for $email" }
        return totp(secret, Instant.now().epochSecond / TOTP_STEP)
    }

    private fun totpMatches(secret: ByteArray, code: String, now: Instant): Boolean {
        val step = now.epochSecond / TOTP_STEP
        // One step of clock drift either way is accepted.
        return (-1L..1L).any { MessageDigest.isEqual(totp(secret, step + it).toByteArray(), code.toByteArray()) }
    }

    private fun totp(secret: ByteArray, step: Long): String {
        val mac = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(secret, "HmacSHA1")) }
        val digest = mac.doFinal(java.nio.ByteBuffer.allocate(8).putLong(step).array())
        val offset = digest.last().toInt() and 0x0f
        val binary = ((digest[offset].toInt() and 0x7f) shl 24) or
            ((digest[offset + 1].toInt() and 0xff) shl 16) or
            ((digest[offset + 2].toInt() and 0xff) shl 8) or
            (digest[offset + 3].toInt() and 0xff)
        return (binary % 1_000_000).toString().padStart(6, '0')
    }

    private fun hash(password: String, salt: ByteArray): ByteArray =
        SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
            .generateSecret(PBEKeySpec(password.toCharArray(), salt, 10_000, 256)).encoded

    fun hex(bytes: Int): String = ByteArray(bytes).also(random::nextBytes).joinToString("") { "%02x".format(it) }

    private fun base32(data: ByteArray): String {
        val alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567"
        val out = StringBuilder()
        var buffer = 0
        var bits = 0
        for (b in data) {
            buffer = (buffer shl 8) or (b.toInt() and 0xff)
            bits += 8
            while (bits >= 5) {
                out.append(alphabet[(buffer shr (bits - 5)) and 31])
                bits -= 5
            }
        }
        if (bits > 0) out.append(alphabet[(buffer shl (5 - bits)) and 31])
        return out.toString()
    }

    companion object {
        val EMAIL = Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$")
        val TOKEN_LIFETIME: Duration = Duration.ofDays(30)
        val RATE_WINDOW: Duration = Duration.ofMinutes(1)
        const val MAX_FAILED = 5
        const val TOTP_STEP = 30L
    }
}
