package app.ui

/** The connection states the screens show; ConnectionLabels depends on this order. */
enum class ConnectionState {
    Disconnected,
    Connecting,
    Authenticating,
    Connected,
    Reconnecting,
    Disconnecting,
    Error,
    ;

    val isError: Boolean get() = this == Error
}
