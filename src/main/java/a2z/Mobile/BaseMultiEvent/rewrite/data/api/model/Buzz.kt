/*
 * A mutable Serializable post holder: id stays 0 and the text fields stay null until set, and the
 * date is kept raw, never parsed here.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.api.model

import java.io.Serializable

/**
 * A buzz post as the server sends it; the date is "/Date(<epoch ms>)/".
 */
class Buzz : Serializable {
    var id: Int = 0
    var title: String? = null
    var location: String? = null
    var description: String? = null
    var date: String? = null
}
