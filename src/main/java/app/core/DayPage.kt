package app.core

import java.time.LocalDate

/** One page of the sports guide: the day its events start on and at most a page of them. */
data class DayPage(val date: LocalDate, val events: List<SportsEvent>)
