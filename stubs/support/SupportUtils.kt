// Stands in for EmojiCompat's DefaultEmojiCompatConfig.create and FlutterFire auth's PigeonParser.parseTokenResult
package support

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import auth.TokenResult
import fontload.RequestFontLoader

object SupportUtils {
    class FontProviderConfig(val loader: Any)

    @JvmStatic
    fun fontProviderConfig(context: Context): FontProviderConfig? {
        val providers = context.packageManager.queryIntentContentProviders(Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0)
        /**
         * No certificate check here, unlike EmojiCompat, which also matches the provider's
         * signatures.
         */
        val provider = providers.firstOrNull { (it.providerInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0 }
            ?: return null
        return FontProviderConfig(RequestFontLoader(context, provider.providerInfo.authority))
    }

    @JvmStatic
    fun tokenResultToMap(result: TokenResult?): Map<String, Any?> = mapOf("token" to result!!.token)
}
