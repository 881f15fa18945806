// Stand-in for the app's VPN nodes and server lists (not served here): the WireGuard servers of
// network.json with their peers and tunnel addresses, and the stealth (VLESS) servers of
// xray/servers. Own code written from the app's callers; used by PortalStandIn.
package portal

import java.security.KeyPairGenerator
import java.security.SecureRandom
import java.time.Duration
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.Base64

/** One WireGuard server of the list: its public key and its exit address on the internet. */
class WgServer(
    val title: String,
    val hostname: String,
    val countryCode: String,
    val region: String,
    val exitIp: String,
) {
    val publicKey: String = WireGuardNodes.newPublicKey()
}

/** A connected device on a server, holding one tunnel address. */
data class WgPeer(
    val email: String,
    val serverHostname: String,
    val clientPublicKey: String,
    val tunnelIp: String,
    val sessionToken: String,
    val expiresAt: Instant,
)

data class StealthNode(
    val id: String,
    val name: String,
    val hostname: String,
    val country: String,
    val countryCode: String,
    val city: String,
    val transport: String,
    val isCdn: Boolean,
)

/** Why a connect was refused; PortalStandIn turns each into its HTTP answer. */
class WgRefused(val status: Int, message: String) : Exception(message)

class WireGuardNodes {
    private val random = SecureRandom()

    val servers: List<WgServer> = listOf(
        WgServer("Germany", "de.servers.example", "DE", "Europe", "198.51.100.11"),
        WgServer("Netherlands", "nl.servers.example", "NL", "Europe", "198.51.100.12"),
        WgServer("UK - London", "uk.servers.example", "GB", "Europe", "198.51.100.13"),
        WgServer("Sweden", "se.servers.example", "SE", "Europe", "198.51.100.14"),
        WgServer("USA - New York", "ny.servers.example", "US", "Americas", "198.51.100.21"),
        WgServer("USA - Los Angeles", "la.servers.example", "US", "Americas", "198.51.100.22"),
        WgServer("Canada", "ca.servers.example", "CA", "Americas", "198.51.100.23"),
        WgServer("Japan", "jp.servers.example", "JP", "Asia Pacific", "198.51.100.31"),
        WgServer("Singapore", "sg.servers.example", "SG", "Asia Pacific", "198.51.100.32"),
        WgServer("Australia", "au.servers.example", "AU", "Asia Pacific", "198.51.100.33"),
        WgServer("Norway", "no.servers.example", "NO", "Europe", "198.51.100.15"),
        // A direct entry: its hostname is the node's address, so no DNS lookup is needed.
        WgServer("Netherlands - Direct", "198.51.100.42", "NL", "Europe", "198.51.100.42"),
    )

    val stealthServers: List<StealthNode> = listOf(
        StealthNode("st-de-1", "Frankfurt", "de.stealth.example", "Germany", "DE", "Frankfurt", "tcp", false),
        StealthNode("st-nl-1", "Amsterdam", "nl.stealth.example", "Netherlands", "NL", "Amsterdam", "xhttp", false),
        StealthNode("st-us-1", "New York", "ny.stealth.example", "United States", "US", "New York", "ws", true),
    )

    /** The VLESS user id the stealth servers accept; one per stand-in. */
    val stealthUuid: String = java.util.UUID.randomUUID().toString()
    val stealthPublicKey: String = newPublicKey()

    private val peers = mutableListOf<WgPeer>()

    /** Nodes of the accounts' dedicated IPs, keyed by that address. */
    private val dedicated = java.util.concurrent.ConcurrentHashMap<String, WgServer>()

    fun server(hostname: String): WgServer? =
        servers.firstOrNull { it.hostname.equals(hostname.trim(), ignoreCase = true) } ?: dedicated[hostname.trim()]

    /** The node that serves [ip]; its exit address is the dedicated IP itself. */
    fun dedicatedServer(ip: DedicatedIp): WgServer = dedicated.getOrPut(ip.ipAddress) {
        WgServer(ip.locationName, ip.ipAddress, ip.locationCode.take(2).uppercase(), "Dedicated", ip.ipAddress)
    }

    @Synchronized fun peers(): List<WgPeer> = peers.toList()

    /** The newest peer still up, whose server's exit address is then the device's public one. */
    @Synchronized fun latestPeer(): WgPeer? = peers.lastOrNull { it.expiresAt.isAfter(Instant.now()) }

    /**
     * Adds [clientPublicKey] as a peer of [server] for [email], at the lowest free address of
     * that server's 10.64.0.0/16. A key already on that server keeps its peer and address.
     */
    @Synchronized
    fun connect(email: String, deviceLimit: Int, clientPublicKey: String, server: WgServer): WgPeer {
        val key = try {
            Base64.getDecoder().decode(clientPublicKey.trim())
        } catch (_: IllegalArgumentException) {
            null
        }
        if (key == null || key.size != 32) throw WgRefused(200, "Invalid client public key")
        peers.removeAll { !it.expiresAt.isAfter(Instant.now()) }
        peers.firstOrNull { it.serverHostname == server.hostname && it.clientPublicKey == clientPublicKey }?.let {
            peers.remove(it)
            return it.copy(sessionToken = newToken(), expiresAt = expiry()).also(peers::add)
        }
        if (peers.count { it.email == email } >= deviceLimit) {
            throw WgRefused(403, "Device limit reached ($deviceLimit)")
        }
        val used = peers.filter { it.serverHostname == server.hostname }.map { it.tunnelIp }.toSet()
        // .1 is the server's own address (and DNS); hosts run from .2 to .255.254.
        val address = (2 until 65535).asSequence()
            .map { "10.64.${it / 256}.${it % 256}" }
            .firstOrNull { it !in used && !it.endsWith(".0") && !it.endsWith(".255") }
            ?: throw WgRefused(200, "No free tunnel address on ${server.hostname}")
        return WgPeer(email, server.hostname, clientPublicKey, address, newToken(), expiry()).also(peers::add)
    }

    /** Removes the peer the session token names, freeing its address; false if none matched. */
    @Synchronized
    fun disconnect(sessionToken: String, clientPublicKey: String, hostname: String): Boolean =
        peers.removeAll {
            it.sessionToken == sessionToken && it.clientPublicKey == clientPublicKey &&
                it.serverHostname.equals(hostname.trim(), ignoreCase = true)
        }

    @Synchronized fun dropPeersOf(email: String) {
        peers.removeAll { it.email == email }
    }

    private fun newToken() = ByteArray(24).also(random::nextBytes).joinToString("") { "%02x".format(it) }

    private fun expiry() = Instant.now().plus(Duration.ofHours(24)).truncatedTo(ChronoUnit.SECONDS)

    companion object {
        const val TUNNEL_DNS = "10.64.0.1"
        const val ALLOWED_IPS = "0.0.0.0/0, ::/0"
        const val WG_PORT = 51820

        /** A real X25519 public key, base64 as WireGuard writes keys (its last 32 encoded bytes). */
        fun newPublicKey(): String {
            val encoded = KeyPairGenerator.getInstance("X25519").generateKeyPair().public.encoded
            return Base64.getEncoder().encodeToString(encoded.copyOfRange(encoded.size - 32, encoded.size))
        }
    }
}
