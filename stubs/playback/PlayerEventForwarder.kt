// Stands in for ExoPlayer's MediaPeriodQueue side of DefaultAnalyticsCollector (its collector, player and queue tracker)
package playback

import runtime.PeriodQueueTracker

class PlayerEventForwarder(val analytics: AnalyticsCollector)

class AnalyticsCollector(val player: Player, val queueTracker: PeriodQueueTracker)

interface Player {
    fun currentTimeline(): Any

    fun currentPeriodUid(): Any?
}
