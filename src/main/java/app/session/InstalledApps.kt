/*
 * Lists the phone's installed apps, except this app itself, on the IO dispatcher. Each app gets
 * its label, its icon and a system mark. The list is sorted with non-system apps first, then by
 * label ignoring case.
 */
package app.session

import android.content.Context
import android.content.pm.ApplicationInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The apps installed on this phone for the split-tunnel list.
 */
internal suspend fun loadInstalledApps(context: Context): List<AppItem> = withContext(Dispatchers.IO) {
    val pm = context.packageManager
    val packages = pm.getInstalledApplications(0)
    packages
        .filter { it.packageName != context.packageName }
        .map { info ->
            val hasLauncher = pm.getLaunchIntentForPackage(info.packageName) != null
            // A system app that has been updated does not count as a system app here.
            val isSystem =
                (info.flags and ApplicationInfo.FLAG_SYSTEM) != 0 &&
                    (info.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0
            AppItem(
                packageName = info.packageName,
                label = info.loadLabel(pm).toString(),
                icon = try {
                    pm.getApplicationIcon(info.packageName)
                } catch (_: Exception) {
                    // If an icon cannot be loaded, that app has no icon, and the rest of the list
                    // still loads.
                    null
                },
                isSystem = isSystem && !hasLauncher,
            )
        }
        .sortedWith(compareBy<AppItem> { it.isSystem }.thenBy { it.label.lowercase() })
}
