/*
 * from() turns one row of QUERY into an item, so QUERY's column order must match the indices
 * there. The order is id, title, booth name as company, booth number as location, and a yyyy-MM-dd
 * date.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.pressrelease.list

import a2z.Mobile.BaseMultiEvent.utils.DateUtils2
import android.database.Cursor
import java.text.DateFormat
import java.util.Locale

/**
 * One press release as the list shows it: its company and booth come from the booth that issued it.
 * The date is shown as text and sorted by its time.
 */
class PressReleaseItem(
        private val pressReleaseId: Int,
        val title: String?,
        val company: String?,
        val location: String?,
        val time: Long) {

    /**
     * A time of zero or less shows no date; otherwise the date uses the medium format of the
     * default locale.
     */
    val date: String? = if (time > 0) DateFormat.getDateInstance(DateFormat.MEDIUM).format(time) else null

    fun id() = pressReleaseId

    /**
     * Blank text matches every item. Otherwise the trimmed text must appear, ignoring case, in a
     * non-null title, company or location.
     */
    fun matchesFilter(text: String) = text.isBlank() ||
            listOf(title, company, location).any { it?.contains(text.trim(), ignoreCase = true) == true }

    companion object {
        /** The list's query: each release with its booth's name and number. */
        const val QUERY = "SELECT p.PressReleaseID, p.Title, b.Name, b.BoothNumber, p.Date" +
                " FROM PressRelease p LEFT JOIN Booth b ON b.BoothID = p.BoothID"

        fun from(cursor: Cursor) = PressReleaseItem(cursor.getInt(0), cursor.getString(1),
                cursor.getString(2), cursor.getString(3), DateUtils2.parseMillis(cursor.getString(4), "yyyy-MM-dd"))
    }
}

object CompanyComparator : Comparator<PressReleaseItem> {
    /**
     * compareValuesBy puts null before any value; equal companies fall back to title.
     */
    override fun compare(a: PressReleaseItem, b: PressReleaseItem) =
            compareValuesBy(a, b, { it.company?.toLowerCase(Locale.getDefault()) }, { it.title })
}

object TitleComparator : Comparator<PressReleaseItem> {
    override fun compare(a: PressReleaseItem, b: PressReleaseItem) =
            compareValuesBy(a, b) { it.title?.toLowerCase(Locale.getDefault()) }
}

/** Newest first. */
object DateComparator : Comparator<PressReleaseItem> {
    override fun compare(a: PressReleaseItem, b: PressReleaseItem) = b.time.compareTo(a.time)
}
