package app.nav

/**
 * A command that reached the app through an intent or a shortcut (VpnIntentRouter): connect,
 * connect to a server, or disconnect (DisconnectAction).
 */
interface VpnCommand

/** com.quavilia.android.action.CONNECT: connect to the chosen (or first) server. */
data object ConnectAction : VpnCommand

/** com.quavilia.android.action.CONNECT_TO: connect to the server with [hostname] (favourite shortcuts). */
data class ConnectToAction(val hostname: String) : VpnCommand
