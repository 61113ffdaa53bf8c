/*
 * Helpers that ask the PackageManager whether a package is installed and start another app's
 * launch activity.
 */
package com.melmevex.rm.com.caesiumstudio.cslib

import android.app.Activity
import android.content.pm.PackageManager
import android.util.Log

class AndroidSystem {

    /**
     * Installed means getPackageInfo returned normally; NameNotFoundException leaves the result
     * false.
     */
    fun isPackageInstalled(packagename : String, packageManager : PackageManager) : Boolean {
        var result = false
        try {
            packageManager.getPackageInfo(packagename, 0)
            result = true
        } catch (e : PackageManager.NameNotFoundException) {
            Log.d(AndroidSystem::class.java.simpleName, "package not found")
        }

        return result
    }

    fun launchApp(activity: Activity, appPackage : String) {
         // The intent is also null for an installed package that has no launch activity, so
         // nothing starts in that case.
         var launchIntent = activity.packageManager.getLaunchIntentForPackage(appPackage)
        if (launchIntent != null) {
            activity.startActivity(launchIntent)//null pointer check in case package name was not found
        }
    }

}
