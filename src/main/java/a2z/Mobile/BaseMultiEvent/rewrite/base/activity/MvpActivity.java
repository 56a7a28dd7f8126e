/*
 * Ties a presenter's life to the activity. The presenter is made in onPostCreate, once the base
 * class has tracked the screen view, and released in onDestroy before the activity's own teardown.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.base.activity;

import a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.BasePresenter;
import a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.MvpPresenter;
import android.os.Bundle;

/**
 * A screen with a presenter. The presenter is made from createPresenter()'s factory, handed over
 * through setPresenter and attached to this screen (its view V) after the subclass's onCreate has
 * made the views; it is detached on destroy. A null factory leaves the screen without one.
 */
public abstract class MvpActivity<P extends BasePresenter<V>, V> extends BaseActivity {

    private P presenter;

    protected abstract MvpPresenter<P> createPresenter();

    protected abstract void setPresenter(P presenter);

    /** The arguments the presenter is attached with. */
    public Bundle createBundle() {
        Bundle extras = getIntent().getExtras();
        // Never null: an intent with no extras gives an empty bundle, so a presenter can read its
        // arguments without a null check.
        return extras != null ? extras : new Bundle();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        MvpPresenter<P> factory = createPresenter();
        if (factory != null) {
            presenter = factory.create();
            setPresenter(presenter);
            // The unchecked cast needs the subclass to implement V; otherwise it fails here with a
            // ClassCastException.
            presenter.attach((V) this, createBundle());
        }
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.detach();
            // Cleared after detach, so the activity no longer holds the presenter.
            presenter = null;
        }
        super.onDestroy();
    }
}
