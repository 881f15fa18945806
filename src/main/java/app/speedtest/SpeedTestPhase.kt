package app.speedtest

/**
 * The speed test's steps in the order they run: latency (Ping), download, upload, then Done.
 */
enum class SpeedTestPhase {
    Idle,
    Ping,
    Download,
    Upload,
    Done,
}
