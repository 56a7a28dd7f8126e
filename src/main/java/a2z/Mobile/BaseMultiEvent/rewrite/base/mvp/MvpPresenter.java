/*
 * Lets a screen make a new presenter each time its views are made.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.base.mvp;

/**
 * Makes a screen's presenter; a screen's createPresenter() returns one.
 */
public interface MvpPresenter<P> {
    P create();
}
