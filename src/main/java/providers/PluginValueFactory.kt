package providers

import app.ble.plugin.FitnessBlePlugin
import com.google.android.gms.auth.api.signin.GoogleSignInOptions

/** A value the plugin builds on first use; kind 2, the only one: the sign-in options with its fitness options. */
class PluginValueFactory(
    private val plugin: FitnessBlePlugin,
    private val kind: Int
) : () -> GoogleSignInOptions {
    override fun invoke(): GoogleSignInOptions =
        GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).addExtension(plugin.fitnessOptions).build()
}
