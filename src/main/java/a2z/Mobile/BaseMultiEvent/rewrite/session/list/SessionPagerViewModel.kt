/*
 * Builds once, when the view model is created, the days the session pager shows, taken from the
 * data provider's session dates.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.session.list

import a2z.Mobile.BaseMultiEvent.rewrite.data.provider.DataProvider
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import java.text.SimpleDateFormat

class SessionPagerViewModel : ViewModel() {
    /** The days that have sessions, in calendar order. */
    val dateDisplays = MutableLiveData<List<DateDisplay>>().apply {
        // Parsing and reformatting with one pattern makes each date's label, e.g. "Monday, 3 June
        // 2019" gives "Monday, 03 June 2019". The sort parses labels back so days follow the
        // calendar, not the alphabet.
        val format = SimpleDateFormat("EEEE, dd MMMM yyyy")
        value = DataProvider.getInstance().sessions.map { it.date }.distinct()
                .map { DateDisplay(it, format.format(format.parse(it))) }
                .sortedBy { format.parse(it.dateLabel) }
    }
}
