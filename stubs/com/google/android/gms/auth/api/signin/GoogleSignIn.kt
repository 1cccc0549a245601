// Stand-in for Google sign-in (GoogleSignIn, its account, options and client): the account and its granted fitness types live in the app's preferences.
package com.google.android.gms.auth.api.signin

import android.accounts.AccountManager
import android.app.Activity
import android.app.ActivityThread
import android.content.Context
import android.content.Intent
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

interface GoogleSignInOptionsExtension {
    val impliedTypes: Set<String>
}

class GoogleSignInAccount(val email: String, val grantedTypes: Set<String>)

class GoogleSignInOptions(val extensions: List<GoogleSignInOptionsExtension>) {
    class Builder(options: GoogleSignInOptions) {
        private val extensions = options.extensions.toMutableList()
        fun addExtension(extension: GoogleSignInOptionsExtension) = apply { extensions += extension }
        fun build() = GoogleSignInOptions(extensions)
    }

    companion object {
        @JvmField val DEFAULT_SIGN_IN = GoogleSignInOptions(emptyList())
    }
}

class GoogleSignInClient(val signInIntent: Intent)

object GoogleSignIn {
    private fun prefs(context: Context) = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE)

    @JvmStatic fun getLastSignedInAccount(context: Context): GoogleSignInAccount? = prefs(context).run {
        getString("email", null)?.let { GoogleSignInAccount(it, getStringSet("granted", emptySet())!!) }
    }

    @JvmStatic fun hasPermissions(account: GoogleSignInAccount?, extension: GoogleSignInOptionsExtension) =
        account != null && account.grantedTypes.containsAll(extension.impliedTypes)

    @JvmStatic fun getAccountForExtension(context: Context, extension: GoogleSignInOptionsExtension) =
        getLastSignedInAccount(context) ?: GoogleSignInAccount("<<default account>>", emptySet())

    /** The consent screen grants the requested types to the signed-in account, then answers [code]. */
    @JvmStatic fun requestPermissions(activity: Activity, code: Int, account: GoogleSignInAccount?, extension: GoogleSignInOptionsExtension) {
        // The types are granted at once, before any screen answers, whereas Google sign-in grants
        // them only after the user consents.
        if (account != null) prefs(activity).edit().putStringSet("granted", account.grantedTypes + extension.impliedTypes).commit()
        activity.startActivityForResult(Intent("com.google.android.gms.auth.GRANT_PERMISSIONS").setPackage(activity.packageName), code)
    }

    @JvmStatic fun getClient(activity: Activity, options: GoogleSignInOptions) =
        GoogleSignInClient(Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage(activity.packageName))

    /** The sign-in screen's answer names the account under AccountManager.KEY_ACCOUNT_NAME; it becomes the signed-in one. */
    @JvmStatic fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        // A cancelled or empty answer fails here with a plain Exception, where Google sign-in
        // fails with an ApiException.
        val email = data?.getStringExtra(AccountManager.KEY_ACCOUNT_NAME) ?: return Tasks.forException(Exception("12501: sign in cancelled"))
        prefs(ActivityThread.currentApplication()).edit().putString("email", email).commit()
        return Tasks.forResult(GoogleSignInAccount(email, emptySet()))
    }
}
