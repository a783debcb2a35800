/*
 * Checks a list of runtime permissions against an Activity and requests only the ones not yet
 * granted, all together under request code REQUEST_PERMISSION.
 */
package com.torvolin.utilities

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermissionUtility {

    const val REQUEST_PERMISSION = 1

    /**
     * Returns true only when every permission is already granted, which includes an empty list.
     * False means a request was started, and the answer arrives in the activity's
     * onRequestPermissionsResult with code 1.
     */
    fun checkAndRequestPermission(activity: Activity, listOfPermission: List<String>) : Boolean{

        val listOfPermissionCanUse = ArrayList<String>()

        listOfPermission.forEach { permission ->
            if ((ContextCompat.checkSelfPermission(activity, permission)) != PackageManager.PERMISSION_GRANTED) {
                listOfPermissionCanUse.add(permission)
            }
        }

        return if (listOfPermissionCanUse.isNotEmpty()) {
            requestPermission(activity, listOfPermissionCanUse)
            false
        } else {
            true
        }
    }

    private fun requestPermission(activity: Activity, listOfPermission: List<String>) {
        ActivityCompat.requestPermissions(activity, listOfPermission.toTypedArray(), REQUEST_PERMISSION)
    }
}
