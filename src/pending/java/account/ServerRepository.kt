package account

import android.content.Context
import com.quavilia.android.domain.model.ServerInfo
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import logging.AppLog

class ServerRepository(private val context: Context) {

    /**
     * Unknown keys are ignored, so a cached file with extra fields still decodes.
     */
    private val json = Json { ignoreUnknownKeys = true }
    private val mutex = Mutex()
    private var cachedServers: List<ServerInfo>? = null

    suspend fun loadServers(forceRefresh: Boolean = false): List<ServerInfo> {
        // The in-memory list is reused until forceRefresh is set.
        if (!forceRefresh && cachedServers != null) {
            return cachedServers!!
        }

        // Try remote
        val remote = withContext(Dispatchers.IO) { fetchRemoteServers() }
        // An empty remote result counts as a failure and falls through to the file cache.
        if (remote.isNotEmpty()) {
            cachedServers = remote
            // Cache to file
            try {
                val body = json.encodeToString(ListSerializer(ServerInfo.serializer()), remote)
                File(context.filesDir, "servers.json").writeText(body)
                AppLog.debug("Server list cached (${remote.size} servers)")
            } catch (e: Exception) {
                AppLog.warn(e, "Failed to cache server list")
            }
            return remote
        }

        // Try cache file
        var cached: List<ServerInfo> = emptyList()
        try {
            val file = File(context.filesDir, "servers.json")
            if (file.exists()) {
                val raw = file.readText()
                val decoded = json.decodeFromString(ListSerializer(ServerInfo.serializer()), raw)
                AppLog.debug("Loaded ${decoded.size} servers from cache")
                cached = decoded
            }
        } catch (e: Exception) {
            AppLog.warn(e, "Failed to load cached server list")
        }
        // A missing, unreadable or empty file leads to the built-in list, so this method never
        // returns an empty list unless that list is empty.
        if (cached.isNotEmpty()) {
            cachedServers = cached
            return cached
        }

        // Fall back to the built-in list
        cachedServers = ServerCatalog.defaultServers
        return ServerCatalog.defaultServers
    }
}
