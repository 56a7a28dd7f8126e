/*
 * Both callbacks have empty defaults, so a host overrides only the ones it needs.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.login

/**
 * A screen hosting the login fragment: told when the fragment attaches and when the user logs out.
 */
interface LoginListener {
    fun onLoginFragmentAttached() {}

    fun onLoggedOut() {}
}
