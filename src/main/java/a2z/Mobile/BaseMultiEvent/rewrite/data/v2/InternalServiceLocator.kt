/*
 * Returns AppContainer.get() on each read of INSTANCE, so callers always see the current
 * container.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.v2

import a2z.Mobile.BaseMultiEvent.utils.AppContainer

/**
 * Where the v2 repositories find what they are built from.
 */
object InternalServiceLocator {
    val INSTANCE: AppContainer get() = AppContainer.get()
}
