// Stands in for FlutterFire auth's FlutterFirebaseAuthUser.getCurrentUserFromPigeon
package authplugin

import appcore.AppInstance
import com.google.firebase.auth.FirebaseAuth
import identity.AuthUser

object Users {
    @JvmStatic
    fun currentUser(args: AppArgs?): AuthUser? = FirebaseAuth.getInstance(AppInstance.byName(args!!.appName)).currentUser
}
