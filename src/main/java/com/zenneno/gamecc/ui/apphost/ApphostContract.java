/*
 * Groups the interfaces of the app-host screen. View covers activity-level display such as
 * progress, empty state and messages. Presenter holds the host, selection, sharing and server
 * state, and the actions on them. FragmentView binds fragments to that presenter through BaseView,
 * and every fragment in this package implements it.
 */
package com.zenneno.gamecc.ui.apphost;

import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.ui.BasePresenter;
import com.zenneno.gamecc.ui.BaseView;
import com.zenneno.gamecc.ui.component.BaseActivity;

import io.swagger.client.model.AppHost;
import io.swagger.client.model.NewAppHost;
import io.swagger.client.model.NewOffer;
import io.swagger.client.model.NewSharing;
import io.swagger.client.model.Offer;
import io.swagger.client.model.Series;
import io.swagger.client.model.Sharing;

import java.util.List;

public interface ApphostContract {
    interface View {
        void setEnabled(Boolean enabled);
        void refreshView();
        void setLoading(Boolean loading);
        BaseActivity getHostActivity();
        void showProgress();
        void hideProgress();
        void showEmpty();
        void showMessage(int resId, String args);
    }

    /**
     * The state queries return boxed Boolean values. The fragments unbox them in conditions, so a
     * null return there would throw NullPointerException.
     */
    interface Presenter extends BasePresenter {
        void unsubscribe();

        Boolean isEditing();
        Boolean isSelecting();
        Boolean isSelectMode();
        Boolean isBusy();
        Boolean isLocked();
        Boolean isLoggedIn();
        Boolean isAlreadySelected(Series series);
        /**
         * selectSeries and deselectSeries return Boolean, but the grid fragment ignores the
         * result.
         */
        Boolean selectSeries(Series series);
        Boolean deselectSeries(Series series);
        Boolean isSeriesBusy(Series series);
        Boolean isSharing();
        void deleteHost();
        void saveHostDetails(String uuid, String host, String ip);
        void refresh();
        void reset();
        void createOffer(NewOffer newOffer);
        void updateOffer(NewOffer newOffer);
        void startServer();
        void stopServer();
        void clearSelection();
        void load();
        void reload();
        void applyOffer(Offer offer, Boolean confirm);
        void sync();
        Long getUserId();
        /**
         * getItems, getSeriesList and getSeriesSelection return raw Lists. The list fragment
         * appends the series list whole and casts its entries to NewSeries when building ids.
         */
        List getItems();
        AppHost getCurrentHost();
        Sharing getSharing();
        List getSeriesList();
        List getSeriesSelection();
        NewSharing createSharing(Boolean online);
        /**
         * The edit form always passes false and changes the returned host in place, so the
         * presenter must return the same object on each call for edits to persist.
         */
        NewAppHost getEditingHost(Boolean reload);
        ServerApi getServerApi();

        void onResume();
        void onPause();
    }

    interface FragmentView extends BaseView<Presenter> {
    }
}
