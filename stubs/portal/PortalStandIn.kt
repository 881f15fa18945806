// Stand-in for the app's portal and its other servers (none is served here): one small HTTP server
// on 127.0.0.1 answering every HTTP call the app makes -- the portal API (auth, account,
// subscription, dedicated IPs, VPN credentials, stealth servers, store purchase checks), the
// WireGuard node API (connect, disconnect), the server list (network.json), the public
// IP / IPv6 checks and the speed-test download and upload. The app reaches it when the
// system property quavilia.portal.url names it (app.network2.HostOverride rewrites each request
// to it and sends the original host in X-Original-Host); its host names resolve to this machine
// through the hosts file stubs/hosts. Own code written from the app's callers.
package portal

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import java.io.File
import java.io.OutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Duration
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The stand-in server. `PortalStandIn().start()` binds 127.0.0.1 on a free port (or the one given);
 * [url] is the value for the quavilia.portal.url property. The public members below the routes are
 * its test API: test code (only) creates accounts, gives a plan, turns two-factor on, reads the
 * current code, takes a host down, and reads the WireGuard peers.
 */
class PortalStandIn @JvmOverloads constructor(requestedPort: Int = 0) : AutoCloseable {
    val accounts = PortalAccounts()
    val nodes = WireGuardNodes()

    private val server: HttpServer =
        HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 64)
    private val executor: ExecutorService = Executors.newCachedThreadPool { r ->
        Thread(r, "portal-stand-in").apply { isDaemon = true }
    }
    private val downHosts = ConcurrentHashMap.newKeySet<String>()

    /** One line per request: "METHOD host path -> status". */
    val requestLog: MutableList<String> = CopyOnWriteArrayList()

    /** What the address checks answer while no WireGuard peer is up (the device's own network). */
    @Volatile var devicePublicIp = "203.0.113.7"
    @Volatile var deviceIpv6: String? = "2001:db8:4f2a::17"

    /** True makes the IPv6 check answer even while a peer is up (an IPv6 leak). */
    @Volatile var ipv6LeaksThroughTunnel = false

    val port: Int get() = server.address.port
    val url: String get() = "http://127.0.0.1:$port"

    init {
        server.executor = executor
        server.createContext("/") { exchange -> handle(exchange) }
    }

    fun start(): PortalStandIn = apply { server.start() }

    override fun close() {
        server.stop(0)
        executor.shutdownNow()
    }

    /**
     * Sets quavilia.portal.url to this server, so the app's requests come here, and puts stubs/hosts
     * where the JDK's jdk.net.hosts.file setting (pom.xml) names, so the code's host names resolve here.
     */
    fun pointAppHere(): PortalStandIn = apply {
        System.setProperty(PROPERTY, url)
        System.getProperty(HOSTS_FILE_PROPERTY)?.let { File("stubs/hosts").copyTo(File(it), overwrite = true) }
    }

    // ---- HTTP ----

    private class Reply(val status: Int, val body: String, val type: String = "application/json")

    private class Request(val method: String, val host: String, val path: String, val query: Map<String, String>,
                          val bearer: String?, val exchange: HttpExchange) {
        val json: JsonObject by lazy {
            val text = exchange.requestBody.readBytes().decodeToString()
            if (text.isBlank()) JsonObject(emptyMap()) else Json.parseToJsonElement(text).jsonObject
        }
        fun str(key: String): String? = (json[key] as? JsonPrimitive)?.takeIf { it.isString }?.content
    }

    private fun handle(exchange: HttpExchange) {
        val headers = exchange.requestHeaders
        val host = (headers.getFirst(ORIGINAL_HOST_HEADER) ?: headers.getFirst("Host") ?: "")
            .substringBefore(':').lowercase()
        val path = exchange.requestURI.path
        try {
            if (host in downHosts) {
                // A host that is down does not answer: the connection closes with no reply.
                requestLog += "${exchange.requestMethod} $host $path -> down"
                exchange.close()
                return
            }
            val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
                URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
            }
            val bearer = headers.getFirst("Authorization")?.takeIf { it.startsWith("Bearer ") }?.removePrefix("Bearer ")?.trim()
            val request = Request(exchange.requestMethod.uppercase(), host, path, query, bearer, exchange)
            val reply = try {
                route(request)
            } catch (e: IllegalArgumentException) {
                Reply(400, json { put("error", "bad_request"); put("message", e.message ?: "Bad request") })
            } catch (e: kotlinx.serialization.SerializationException) {
                Reply(400, json { put("error", "bad_request"); put("message", "Malformed JSON") })
            }
            if (reply != null) send(exchange, reply)
            requestLog += "${request.method} $host $path -> ${reply?.status ?: 200}"
        } catch (e: Exception) {
            requestLog += "${exchange.requestMethod} $host $path -> 500 ${e.message}"
            runCatching { send(exchange, Reply(500, json { put("error", "server_error") })) }
        } finally {
            exchange.close()
        }
    }

    private fun send(exchange: HttpExchange, reply: Reply) {
        val bytes = reply.body.toByteArray()
        exchange.responseHeaders.set("Content-Type", "${reply.type}; charset=utf-8")
        exchange.sendResponseHeaders(reply.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
    }

    /** Answers one request; null when the handler wrote the reply itself. */
    private fun route(r: Request): Reply? = when (r.method to r.path.removeSuffix("/").ifEmpty { "/" }) {
        "POST" to "/api/auth/register" -> register(r)
        "POST" to "/api/auth/token" -> token(r)
        "POST" to "/api/auth/revoke" -> revoke(r)
        "GET" to "/api/account" -> withAccount(r) { accountJson(it) }
        "GET" to "/api/subscription" -> withAccount(r) { subscriptionJson(it) }
        "GET" to "/api/dedicated-ips" -> withAccount(r) { dedicatedIpsJson(it) }
        "GET" to "/api/vpn/credentials" -> withAccount(r) { credentialsJson(it) }
        "GET" to "/api/xray/servers" -> stealthServers(r)
        "POST" to "/api/iap/google/verify", "POST" to "/api/iap/google/restore" -> storePurchase(r)
        "POST" to "/api/v1/wireguard/connect" -> wgConnect(r)
        "POST" to "/api/v1/wireguard/disconnect" -> wgDisconnect(r)
        "GET" to "/app/network.json" -> Reply(200, networkJson())
        "GET" to "/__down" -> download(r)
        "POST" to "/__up" -> upload(r)
        "GET" to "/" -> publicIp(r)
        else -> Reply(404, json { put("error", "not_found"); put("message", "No route for ${r.method} ${r.path}") })
    }

    private fun register(r: Request): Reply {
        val email = r.str("email")
        val password = r.str("password")
        val confirmation = r.str("password_confirmation") ?: r.str("passwordConfirmation") ?: r.str("confirmation")
        val errors = accounts.validateRegistration(email, password, confirmation)
        if (errors.isNotEmpty()) {
            return Reply(422, json {
                put("message", errors.values.first().first())
                put("errors", JsonObject(errors.mapValues { (_, v) -> JsonArray(v.map(::JsonPrimitive)) }))
            })
        }
        val account = accounts.create(email!!, password!!)
        return Reply(201, tokenJson(accounts.issueToken(account, r.str("device_name"))))
    }

    private fun token(r: Request): Reply {
        val email = r.str("email").orEmpty()
        val password = r.str("password").orEmpty()
        if (email.isBlank() || password.isEmpty()) {
            return Reply(422, json { put("message", "The email and password fields are required.") })
        }
        return when (val outcome = accounts.login(email, password, r.str("two_factor_code"), r.str("device_name"))) {
            is LoginOutcome.Ok -> Reply(200, tokenJson(outcome.token))
            LoginOutcome.BadCredentials ->
                Reply(401, json { put("error", "invalid_credentials"); put("message", "These credentials do not match our records.") })
            is LoginOutcome.TwoFactorNeeded -> Reply(403, json {
                put("error", "two_factor_required")
                put("message", if (outcome.codeWasWrong) "The two-factor code is invalid." else "Enter the code from your authenticator app.")
            })
            LoginOutcome.Disabled ->
                Reply(403, json { put("error", "account_disabled"); put("message", "This account has been disabled.") })
            LoginOutcome.RateLimited ->
                Reply(429, json { put("error", "too_many_attempts"); put("message", "Too many login attempts.") })
        }
    }

    private fun revoke(r: Request): Reply {
        val token = r.bearer
        return if (token != null && accounts.accountFor(token) != null && accounts.revoke(token)) {
            Reply(200, json { put("message", "Token revoked.") })
        } else unauthenticated()
    }

    private fun withAccount(r: Request, body: (PortalAccount) -> String): Reply {
        val account = accounts.accountFor(r.bearer) ?: return unauthenticated()
        return Reply(200, body(account))
    }

    private fun unauthenticated() = Reply(401, json { put("message", "Unauthenticated.") })

    private fun tokenJson(t: PortalToken) = json {
        put("token", t.token)
        put("expires_at", t.expiresAt.toString())
        put("token_type", "Bearer")
    }

    private fun accountJson(a: PortalAccount) = json {
        put("email", a.email)
        put("name", a.email.substringBefore('@'))
        put("two_factor_enabled", a.twoFactorSecret != null)
        put("has_business_plan", false)
        put("created_at", a.createdAt.toString())
    }

    private fun subscriptionJson(a: PortalAccount) = json {
        val plan = a.plan
        val active = plan?.active == true
        put("has_subscription", active)
        if (plan != null) {
            put("status", if (active) "active" else "expired")
            put("plan", buildJsonObject { put("name", plan.name) })
            put("billing_cycle", plan.billingCycle)
            put("current_period_start", plan.periodStart.toString())
            put("current_period_end", plan.periodEnd.toString())
            put("days_until_renewal", if (active) Duration.between(Instant.now(), plan.periodEnd).toDays().toInt() + 1 else 0)
            put("payment_gateway", plan.gateway)
            put("cancelled_at", plan.endedAt?.toString())
        }
    }

    private fun dedicatedIpsJson(a: PortalAccount) = json {
        put("dedicated_ips", buildJsonArray {
            synchronized(accounts) { a.dedicatedIps.toList() }.forEach { ip ->
                add(buildJsonObject {
                    put("ip_address", ip.ipAddress)
                    put("location_code", ip.locationCode)
                    put("location_name", ip.locationName)
                    put("assigned_at", ip.assignedAt.toString())
                })
            }
        })
    }

    private fun credentialsJson(a: PortalAccount) = json {
        val plan = a.plan?.takeIf { it.active }
        put("username", a.vpnUsername)
        put("password", a.vpnPassword)
        put("status", if (plan != null) "active" else "inactive")
        put("simultaneous_sessions", plan?.deviceLimit ?: 0)
    }

    /** Stealth servers carry the VLESS user id, so only accounts with an active plan get them. */
    private fun stealthServers(r: Request): Reply {
        val account = accounts.accountFor(r.bearer) ?: return unauthenticated()
        if (account.plan?.active != true) {
            return Reply(403, json { put("error", "subscription_required"); put("message", "An active plan is required.") })
        }
        val withCdn = r.query["cdn"] == "1"
        return Reply(200, json {
            put("servers", buildJsonArray {
                nodes.stealthServers.filter { withCdn || !it.isCdn }.forEachIndexed { i, s ->
                    add(buildJsonObject {
                        put("id", s.id)
                        put("name", s.name)
                        put("hostname", s.hostname)
                        // Latency probes and the engine reach the node at this server's address.
                        put("ip", "127.0.0.1")
                        put("port", port)
                        put("country", s.country)
                        put("country_code", s.countryCode)
                        put("city", s.city)
                        put("protocol", "vless")
                        put("transport", s.transport)
                        put("security", if (s.transport == "tcp") "reality" else "tls")
                        put("uuid", nodes.stealthUuid)
                        put("flow", if (s.transport == "tcp") "xtls-rprx-vision" else "")
                        put("server_name", s.hostname)
                        put("public_key", nodes.stealthPublicKey)
                        put("short_id", "%08x".format(s.id.hashCode()))
                        put("fingerprint", "chrome")
                        put("status", "online")
                        put("load", 20 + 15 * i)
                        put("is_cdn", s.isCdn)
                        if (s.isCdn) put("cdn_host", "127.0.0.1")
                        put("ws_path", "/stream")
                        put("xhttp_path", "/xh-" + s.id)
                        put("xhttp_mode", "auto")
                    })
                }
            })
            put("version", "1")
            put("updated_at", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString())
        })
    }

    /** The store cannot be reached from here, so no purchase token is ever verified. */
    private fun storePurchase(r: Request): Reply {
        accounts.accountFor(r.bearer) ?: return unauthenticated()
        if (r.str("purchase_token").isNullOrBlank()) throw IllegalArgumentException("purchase_token is required")
        return Reply(200, json {
            put("success", false)
            put("error", "The purchase could not be verified: the store is not reachable.")
        })
    }

    private fun wgConnect(r: Request): Reply {
        val failure = { status: Int, message: String -> Reply(status, json { put("success", false); put("error", message) }) }
        val username = r.str("username").orEmpty()
        val password = r.str("password").orEmpty()
        val key = r.str("client_public_key").orEmpty()
        val hostname = r.str("server_hostname").orEmpty()
        if (username.isEmpty() || password.isEmpty() || key.isEmpty() || hostname.isEmpty()) {
            return failure(200, "username, password, client_public_key and server_hostname are required")
        }
        val account = accounts.byVpnCredentials(username, password) ?: return failure(401, "Invalid VPN credentials")
        val plan = account.plan?.takeIf { it.active } ?: return failure(403, "No active subscription")
        // A dedicated IP is served only to the account it is assigned to.
        val target = nodes.servers.firstOrNull { it.hostname.equals(hostname.trim(), ignoreCase = true) }
            ?: synchronized(accounts) { account.dedicatedIps.firstOrNull { it.ipAddress == hostname.trim() } }?.let(nodes::dedicatedServer)
            ?: return failure(200, "Unknown server $hostname")
        val peer = try {
            nodes.connect(accounts.key(account.email), plan.deviceLimit, key, target)
        } catch (e: WgRefused) {
            return failure(e.status, e.message ?: "Refused")
        }
        val server = nodes.server(peer.serverHostname)!!
        return Reply(200, json {
            put("success", true)
            put("server_public_key", server.publicKey)
            put("server_endpoint", "${server.hostname}:${WireGuardNodes.WG_PORT}")
            put("tunnel_ip", peer.tunnelIp)
            put("dns", WireGuardNodes.TUNNEL_DNS)
            put("allowed_ips", WireGuardNodes.ALLOWED_IPS)
            put("persistent_keepalive", 25)
            put("session_token", peer.sessionToken)
            put("expires_at", peer.expiresAt.toString())
        })
    }

    private fun wgDisconnect(r: Request): Reply {
        val removed = nodes.disconnect(r.str("session_token").orEmpty(), r.str("client_public_key").orEmpty(), r.str("server_hostname").orEmpty())
        return Reply(if (removed) 200 else 404, json { put("success", removed) })
    }

    private fun networkJson() = json {
        put("version", 1)
        put("servers", buildJsonArray {
            nodes.servers.forEach { s ->
                add(buildJsonObject {
                    put("title", s.title)
                    put("hostname", s.hostname)
                    put("country_code", s.countryCode)
                    put("region", s.region)
                })
            }
        })
    }

    /**
     * The address the device is seen from: a node's exit address while one of its peers is up,
     * else the device's own. An IPv6 host gets no answer while the tunnel (IPv4 only) is up.
     */
    private fun publicIp(r: Request): Reply? {
        val peer = nodes.latestPeer()
        if (r.host.startsWith("api6.") || r.host.startsWith("ipv6.")) {
            val v6 = deviceIpv6?.takeIf { peer == null || ipv6LeaksThroughTunnel }
            if (v6 == null) {
                r.exchange.close()
                return null
            }
            return Reply(200, v6, "text/plain")
        }
        val ip = peer?.let { nodes.server(it.serverHostname)?.exitIp } ?: devicePublicIp
        return Reply(200, ip, "text/plain")
    }

    /** Sends the number of zero bytes asked for (at most 100 MB). */
    private fun download(r: Request): Reply? {
        val size = r.query["bytes"]?.toLongOrNull()?.coerceIn(0L, 100_000_000L) ?: 0L
        if (size == 0L) return Reply(200, "", "application/octet-stream")
        val exchange = r.exchange
        exchange.responseHeaders.set("Content-Type", "application/octet-stream")
        exchange.sendResponseHeaders(200, size)
        exchange.responseBody.use { out ->
            val chunk = ByteArray(65536)
            var left = size
            while (left > 0) {
                val n = minOf(left, chunk.size.toLong()).toInt()
                out.write(chunk, 0, n)
                left -= n
            }
        }
        return null
    }

    /** Reads and counts the whole upload. */
    private fun upload(r: Request): Reply {
        var count = 0L
        r.exchange.requestBody.use { input ->
            input.transferTo(object : OutputStream() {
                override fun write(b: Int) { count++ }
                override fun write(b: ByteArray, off: Int, len: Int) { count += len }
            })
        }
        return Reply(200, json { put("received", count) })
    }

    private fun json(build: kotlinx.serialization.json.JsonObjectBuilder.() -> Unit): String = buildJsonObject(build).toString()

    // ---- Test API (called by test code only) ----

    /** Creates an account as registration would (no plan, two-factor off). */
    fun addAccount(email: String, password: String) {
        require(accounts.validateRegistration(email, password, password).isEmpty()) { "Invalid account $email" }
        accounts.create(email, password)
    }

    /** Gives [email] an active plan for [days] days; the portal itself never grants one. */
    @JvmOverloads
    fun grantPlan(email: String, name: String = "Personal", billingCycle: String = "monthly", days: Long = 30, gateway: String = "card") {
        val account = requireNotNull(accounts.find(email)) { "No account $email" }
        val now = Instant.now().truncatedTo(ChronoUnit.SECONDS)
        synchronized(accounts) { account.plan = PortalPlan(name, billingCycle, now, now.plus(Duration.ofDays(days)), gateway) }
    }

    /** Ends [email]'s plan now (it keeps its cycle, so the app can offer the same one again). */
    fun endPlan(email: String) {
        val account = requireNotNull(accounts.find(email)) { "No account $email" }
        val now = Instant.now().truncatedTo(ChronoUnit.SECONDS)
        synchronized(accounts) {
            val plan = account.plan ?: PortalPlan("Personal", "monthly", now.minus(Duration.ofDays(30)), now, "card")
            account.plan = plan.copy(periodEnd = now, endedAt = now)
        }
        nodes.dropPeersOf(accounts.key(email))
    }

    /** Turns two-factor on for [email]; returns the base32 secret an authenticator app takes. */
    fun enableTwoFactor(email: String): String = accounts.enableTwoFactor(email)

    /** The six-digit code valid now for [email]. */
    fun twoFactorCode(email: String): String = accounts.currentCode(email)

    fun disableAccount(email: String) {
        synchronized(accounts) { requireNotNull(accounts.find(email)).disabled = true }
    }

    /** Drops every portal token of [email], as when its sessions expire on the portal. */
    fun expireSessions(email: String) = accounts.revokeAll(email)

    fun assignDedicatedIp(email: String, ipAddress: String, locationCode: String, locationName: String) {
        val account = requireNotNull(accounts.find(email)) { "No account $email" }
        synchronized(accounts) {
            account.dedicatedIps += DedicatedIp(ipAddress, locationCode, locationName, Instant.now().truncatedTo(ChronoUnit.SECONDS))
        }
    }

    /** Requests to [host] (as the app names it, e.g. [PRIMARY_NODE]) get no answer until [bringUp]. */
    fun takeDown(host: String) {
        downHosts += host.lowercase()
    }

    fun bringUp(host: String) {
        downHosts -= host.lowercase()
    }

    /** The WireGuard peers now connected, on every server. */
    fun peers(): List<WgPeer> = nodes.peers()

    companion object {
        /** The system property the app reads (app.network2.HostOverride). */
        const val PROPERTY = "quavilia.portal.url"
        const val HOSTS_FILE_PROPERTY = "jdk.net.hosts.file"
        const val ORIGINAL_HOST_HEADER = "X-Original-Host"
        const val PORTAL_HOST = "portal.appsvc.example"
        const val PRIMARY_NODE = "api.primary-node.example"
        const val BACKUP_NODE = "api.backup-node.example"
        const val DEFAULT_PORT = 18080

        /**
         * Runs the stand-in until the process ends: `[--port N] [--down HOST]...`; port 0 picks a
         * free one. Prints the URL to give the app as -Dquavilia.portal.url.
         */
        @JvmStatic
        fun main(args: Array<String>) {
            var port = DEFAULT_PORT
            val down = mutableListOf<String>()
            var i = 0
            while (i < args.size) {
                when (args[i]) {
                    "--port" -> port = args[++i].toInt()
                    "--down" -> down += args[++i]
                    else -> port = args[i].toInt()
                }
                i++
            }
            val standIn = PortalStandIn(port).start()
            down.forEach(standIn::takeDown)
            Runtime.getRuntime().addShutdownHook(Thread { standIn.close() })
            println("Portal stand-in listening on ${standIn.url} (-D$PROPERTY=${standIn.url})")
            Thread.currentThread().join()
        }
    }
}
