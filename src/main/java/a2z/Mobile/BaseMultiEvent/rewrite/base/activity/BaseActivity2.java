/*
 * Adds the collapsing-app-bar steps to the base screen. The action bar height is read before
 * onCreate runs, and setLabels runs in onPostCreate before the base class tracks the screen view.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.base.activity;

import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.UserRepository;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;

/**
 * Base of the detail screens with a collapsing app bar: the subclass binds its views and applies
 * its colours in onCreate; its labels are set once that is done.
 */
public abstract class BaseActivity2 extends BaseActivity implements AppBarLayout.OnOffsetChangedListener {

    /** Height of the action bar, how far from collapsed the app bar shows the compact toolbar. */
    protected int actionBarHeight;

    protected abstract void applyThemeColors();

    public abstract void setLabels();

    /** The user's booths: favourites and visits. */
    protected UserRepository getBoothRepository() {
        return UserRepository.Companion.getINSTANCE();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the height is already set when a subclass's onCreate uses
        // it; it is 0 when the theme lacks the attribute.
        TypedArray a = obtainStyledAttributes(new int[]{android.support.v7.appcompat.R.attr.actionBarSize});
        actionBarHeight = a.getDimensionPixelSize(0, 0);
        a.recycle();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Runs before super, so the labels are in place before trackScreenView runs.
        setLabels();
        super.onPostCreate(savedInstanceState);
    }
}
