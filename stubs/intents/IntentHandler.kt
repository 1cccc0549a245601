// Stands in for Firebase Messaging's EnhancedIntentService.handleIntent
package intents

import android.content.Intent

fun interface IntentHandler {
    fun handle(intent: Intent?)
}
