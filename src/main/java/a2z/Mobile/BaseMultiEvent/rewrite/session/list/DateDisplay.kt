package a2z.Mobile.BaseMultiEvent.rewrite.session.list

/**
 * A day of the schedule: id is the sessions' Date value that SessionListFragment.Config.dateId
 * selects, dateLabel the same day as "EEEE, dd MMMM yyyy".
 */
data class DateDisplay(val id: String, val dateLabel: String)
