// Stand-in for Firebase Auth's FirebaseAuth: one per app, with its tenant and its backend (a plain stand-in).
package com.google.firebase.auth

import appcore.AppInstance
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import identity.RequestSettings
import identity.AuthUser
import auth.TokenResult

class FirebaseAuth private constructor(val a: AppInstance) {
    /** The tenant id, or null. */
    var i: String? = null
    val e = Backend()
    var currentUser: AuthUser? = null

    /** getAccessToken: the user's ID token as a task; fails when the user holds none. */
    fun i(user: AuthUser, forceRefresh: Boolean): Task<TokenResult> {
        val token = user.idToken ?: return Tasks.forException(IllegalStateException("user has no ID token"))
        return Tasks.forResult(TokenResult(token))
    }

    /** The auth backend: it keeps each request it is sent and answers it as done. */
    class Backend {
        val requests: MutableList<List<Any?>> = java.util.Collections.synchronizedList(ArrayList())

        fun zza(app: AppInstance, settings: RequestSettings?, token: String?): Task<Void?> {
            requests.add(listOf(app, settings, token))
            return Tasks.forResult(null)
        }
    }

    companion object {
        private val instances = HashMap<AppInstance, FirebaseAuth>()

        @JvmStatic
        fun getInstance(app: AppInstance): FirebaseAuth = synchronized(instances) { instances.getOrPut(app) { FirebaseAuth(app) } }
    }
}
