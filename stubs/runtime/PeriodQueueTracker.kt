// Stands in for ExoPlayer's DefaultAnalyticsCollector.MediaPeriodQueueTracker
package runtime

import collect.FrozenList
import mediasource.PeriodId
import playback.Player
import timeline.PeriodInfo

class PeriodQueueTracker {
    var queue: Any? = null
    var playingPeriod: Any? = null
    var readingPeriod: Any? = null
    var currentPeriod: Any? = null
    val period: Any? = PeriodInfo()
    val timelines: MutableMap<PeriodId, Any> = LinkedHashMap()

    fun updateTimelines(timeline: Any) {
        timelines.clear()
        for (id in listOf(playingPeriod, readingPeriod, currentPeriod) + ((queue as FrozenList?) ?: emptyList())) {
            if (id != null) timelines[id as PeriodId] = timeline
        }
    }

    companion object {
        @JvmStatic
        fun findCurrentPeriod(player: Player, queue: FrozenList?, playing: PeriodId?, period: PeriodInfo?): PeriodId? {
            // Matches on period uid only; ExoPlayer also compares ad group and ad indices.
            val uid = player.currentPeriodUid() ?: return null
            period?.uid = uid
            return queue?.firstOrNull { (it as PeriodId).periodUid == uid } as PeriodId?
                ?: playing?.takeIf { it.periodUid == uid }
        }
    }
}
