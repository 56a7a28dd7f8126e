/*
 * Builds the result a launcher expects when it asks the app for a home-screen shortcut. That
 * result is an intent carrying the event's launch intent, the event's name and the app logo. The
 * asking screen returns it through ShortcutListener.finishWithResult.
 */
package a2z.Mobile.BaseMultiEvent.utils

import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.ChirpeEvent
import a2z.Mobile.Event5845.R
import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * Home-screen shortcuts that open one event.
 */
object ShortcutHelper {

    /** A screen that can be asked for a shortcut (Intent.ACTION_CREATE_SHORTCUT). */
    interface ShortcutListener {
        /** The arguments its presenter is attached with: "shortcut_intent" and the selected tab. */
        val shortcutArgs: Bundle

        /** Hands the made shortcut back to the launcher that asked for it. */
        fun finishWithResult(intent: Intent)
    }

    /**
     * Makes a shortcut to the event and hands it back to the launcher through [listener]. The one
     * caller asks for no [install] on the home screen.
     */
    @JvmStatic
    fun createShortcut(event: ChirpeEvent, context: Context, listener: ShortcutListener, install: Boolean) {
        // The shortcut opens the event through the launch intent EventIntents makes from the event
        // id as a string. The name and icon go in the standard shortcut extras.
        val shortcut = Intent()
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, EventIntents.createLaunchIntent(context, event.id.toString()))
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, event.name)
                .putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, R.drawable.logo))
        // Nothing is placed on the home screen here; the listener finishes the asking screen with
        // this intent as its result.
        listener.finishWithResult(shortcut)
    }
}
