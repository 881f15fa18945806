/*
 * Accepts only files whose names start with quavilia- and end with .log.
 */
package app.monitor

import java.io.File
import java.io.FileFilter

class LogFileFilter : FileFilter {
    override fun accept(file: File): Boolean {
        return file.name.startsWith("quavilia-") && file.name.endsWith(".log")
    }
}
