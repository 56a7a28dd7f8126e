/*
 * Presenter is attached to a View2 through BasePresenter and takes the screens' actions: search
 * text, tab choice, favourite toggles, event launches and scans, plus dispose. View2 receives
 * results back: event lists, loading state, counts, tab changes and the outcome of preparing a
 * launch.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.multi_event;

import a2z.Mobile.BaseMultiEvent.rewrite.base.mvp.BasePresenter;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.ChirpeEvent;

import java.util.List;

/**
 * The multi-event screens (home and search) and their presenter.
 */
interface MultiEventContract {

    interface Presenter extends BasePresenter<View2> {
        void search(String search);

        void selectTab(int index);

        void setFavorited(ChirpeEvent event, boolean isFavorite);

        void launchEvent(ChirpeEvent event, String source);

        void dispose();

        void onScan(CharSequence scanned);
    }

    interface View2 {
        void onEventsUpdated(List<ChirpeEvent> events);

        void onEventsLoaded(List<ChirpeEvent> events);

        /**
         * This overload also says whether data should be refreshed and which tab the list belongs
         * to.
         */
        void onEventsLoaded(List<ChirpeEvent> events, boolean refreshData, int tab);

        void onLoadingChanged(boolean loading);

        void onRefreshComplete();

        void onCountLoaded(Integer count);

        void showMyEventsTab();

        void showEventListTab();

        void setMyEventsVisible(boolean visible);

        void showNoRecommendations();

        void launchEvent(ChirpeEvent event, String launchType);

        void onLaunchReady(ChirpeEvent event, boolean openAsFragment);

        void onLaunchFailed(ChirpeEvent event);
    }
}
