// Stands in for AndroidX's ContextCompat.checkSelfPermission
package compat

import android.content.Context

object ContextHelper {
    @JvmStatic
    fun checkSelfPermission(context: Context, permission: String): Int = context.checkSelfPermission(permission)
}
