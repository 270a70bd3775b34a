/*
 * Fetches the short EPG for one channel and works out the programme airing now, the one after it
 * and the current progress, with both titles passed through fixTurkishMojibake.
 */
package app.core

class NowNextResolver(private val repository: ChannelGuideAdapter, private val query: Channel2) {
    suspend operator fun invoke(scope: kotlinx.coroutines.CoroutineScope): EpgNowNext = query.let { sourceChannel ->
        val client = repository.epgClient!!
        val streamId = sourceChannel.streamId.toString()
        val channelName = sourceChannel.name
        val epg = client.fetchEpg(streamId, channelName, false, HistoryRange.SHORT)
        val programs = epg?.sortedPrograms ?: emptyList()
        // Seconds, so it can be compared with programme start and end times.
        val now = System.currentTimeMillis() / 1000
        val current = programs.firstOrNull { program -> now >= program.startTime && now < program.endTime }
        // Next must not overlap current; with no current programme, any future start qualifies.
        val next = programs.firstOrNull { program -> program.startTime > now && (current == null || program.startTime >= current.endTime) }
        EpgNowNext(current?.title?.fixTurkishMojibake(), next?.title?.fixTurkishMojibake(), current?.progressPercent ?: 0)
    }
}
