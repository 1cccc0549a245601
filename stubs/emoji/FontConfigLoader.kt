// Stands in for EmojiCompat's EmojiCompatInitializer.BackgroundDefaultLoader (its context)
package emoji

import android.content.Context

class FontConfigLoader(val context: Context)
