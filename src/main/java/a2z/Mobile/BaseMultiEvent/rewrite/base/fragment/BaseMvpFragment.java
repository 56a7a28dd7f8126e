/*
 * Runs a list fragment's setup when its view is made: first the empty state, then the list
 * padding, then the presenter. The presenter lives with the view, not with the fragment. A
 * fragment whose view is rebuilt, as on return from the back stack, therefore gets a fresh
 * presenter each time.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.base.fragment;

import a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.BasePresenter;
import a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.MvpPresenter;
import a2z.Mobile.BaseMultiEvent.utils.v2.Strings;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * A list fragment with a presenter: made from createPresenter()'s factory once the view exists,
 * handed over through setPresenter, attached with newBundle() and detached with the view.
 */
public abstract class BaseMvpFragment<P extends BasePresenter<V>, V> extends Fragment {

    private P presenter;

    protected abstract MvpPresenter<P> createPresenter();

    protected abstract void setPresenter(P presenter);

    /** The arguments the presenter is attached with. */
    public abstract Bundle newBundle();

    /** Fills the empty state shown when the list has nothing. */
    protected abstract void setupEmptyState();

    /** Takes away the bottom padding kept for a tile below the list. */
    protected abstract void clearListPadding();

    /** Whether a tile is shown below the list; none is here. */
    protected boolean isNavAdVisible() {
        // Always false here, so onViewCreated clears the list padding unless a subclass overrides
        // this.
        return false;
    }

    protected String getLangString(int labelId) {
        return Strings.get(labelId);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupEmptyState();
        if (!isNavAdVisible()) {
            clearListPadding();
        }
        MvpPresenter<P> factory = createPresenter();
        if (factory != null) {
            presenter = factory.create();
            setPresenter(presenter);
            // Attached after setupEmptyState, so a presenter that reports an empty list at once
            // finds the empty state ready; the cast needs the subclass to implement V.
            presenter.attach((V) this, newBundle());
        }
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.detach();
            presenter = null;
        }
        super.onDestroyView();
    }
}
