/*
 * Groups the event clock, persistor, nullable context, metadata source and status log.
 */
package app.notify

import android.content.Context
import meta.MetadataSource
import timing.EventClock

interface ServiceComponents {
    val eventSource: EventClock

    fun getPersistor(): Persistor

    val context: Context?
    val metadata: MetadataSource
    val status: StatusLog
}
