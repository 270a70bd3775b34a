package app.core

import java.time.LocalDate

// One page of the sports guide: a day and the events shown on it
data class DayPage(val date: LocalDate, val events: List<SportsEvent>)
