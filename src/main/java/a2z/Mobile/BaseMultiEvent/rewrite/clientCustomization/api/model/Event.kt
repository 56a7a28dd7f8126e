/*
 * Flat immutable record of one event, with every field declared non-null and compared by value as
 * a data class.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.clientCustomization.api.model

/**
 * StartDate, EndDate, URL and IconURL are plain strings, so no format is checked, and EventID and
 * ExternalEventID are separate Int fields.
 */
data class Event(val EventID: Int,
                 val ExternalEventID: Int,
                 val Name: String,
                 val Alias: String,
                 val Location: String,
                 val Description: String,
                 val Industry: String,
                 val City: String,
                 val State: String,
                 val Country: String,
                 val StartDate: String,
                 val EndDate: String,
                 val URL: String,
                 val IconURL: String,
                 val Keywords: String,
                 val Premium: Boolean,
                 val ShortName: String,
                 val SplashImageName: String)
