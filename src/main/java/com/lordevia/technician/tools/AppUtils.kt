/*
 * Checks whether a package is installed. getPackageInfo throws NameNotFoundException for an
 * unknown package, and that exception becomes false.
 */
package com.lordevia.technician.tools

import android.content.Context
import android.content.pm.PackageManager

object AppUtils {

    fun isInstallApp(context: Context, pkg: String): Boolean {
        return try {
            context.packageManager.getPackageInfo(pkg, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
