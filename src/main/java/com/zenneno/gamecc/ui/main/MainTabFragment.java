/*
 * Builds the main screen's four tabs in a FragmentTabHost inflated from fragment_tabs, each tab
 * pairing an icon-and-label indicator with a child fragment class. It retitles the host activity's
 * action bar whenever the tab changes. setupTabs runs inside onCreateView, so the tab host exists
 * only after the view is created. Tab tags tie together the tab specs, the checks in onTabChanged
 * and any selectTab caller.
 */
package com.zenneno.gamecc.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTabHost;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.ui.component.DialogFragment;

import javax.inject.Inject;

public class MainTabFragment extends DialogFragment implements TabHost.OnTabChangeListener {

    /**
     * Null until onCreateView runs setupTabs.
     */
    private FragmentTabHost tabHost;

    @Inject
    public MainTabFragment() {
    }

    /**
     * Inflates a standalone indicator and fills the platform icon and title views; tabHost must
     * already be assigned because the spec comes from it.
     */
    private TabHost.TabSpec createTabIndicator(String tag, int iconResId, String text) {
        View indicator = View.inflate(getContext(), R.layout.item_tab_indicator, null);
        ImageView icon = indicator.findViewById(android.R.id.icon);
        TextView title = indicator.findViewById(android.R.id.title);
        icon.setImageResource(iconResId);
        title.setText(text);
        return tabHost.newTabSpec(tag).setIndicator(indicator);
    }

    private void setupTabs(View contentView) {
        tabHost = contentView.findViewById(android.R.id.tabhost);
        // Child fragments live in this fragment's child manager and are placed in the tabcontent
        // container; setup must run before any addTab.
        tabHost.setup(getContext(), getChildFragmentManager(), android.R.id.tabcontent);
        tabHost.setOnTabChangedListener(this);

        TabHost.TabSpec homePostIndicator =
                createTabIndicator("home",
                        R.drawable.ic_home,
                        getContext().getResources().getString(R.string.post_feed));
        // The home tab shows MyListFragment, but onTabChanged titles it with my_game rather than
        // the post_feed tab label.
        tabHost.addTab(homePostIndicator, MyListFragment.class, null);

        TabHost.TabSpec discoverIndicator =
                createTabIndicator("discover",
                        R.drawable.ic_explore,
                        getContext().getResources().getString(R.string.main_tab_discover));
        tabHost.addTab(discoverIndicator, DiscoverListFragment.class, null);

        TabHost.TabSpec guideListIndicator =
                createTabIndicator("column",
                        R.drawable.ic_book,
                        getContext().getResources().getString(R.string.main_tab_column));
        tabHost.addTab(guideListIndicator, GuideWebViewFragment.class, null);

        // The tag suqare must match the check in onTabChanged, or selecting this tab leaves the
        // old title.
        TabHost.TabSpec postListIndicator =
                createTabIndicator("suqare",
                        R.drawable.ic_message,
                        getContext().getResources().getString(R.string.post_square));
        tabHost.addTab(postListIndicator, SquarePostListFragment.class, null);

        // Removes the dividers drawn between tab indicators.
        tabHost.getTabWidget().setDividerDrawable(null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_tabs, container, false);
        setupTabs(view);
        return view;
    }

    @Override
    public void onTabChanged(String tabTag) {
        // Expects the host to be an AppCompatActivity with a support action bar; a tag matching
        // none of the four leaves the title as it was.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        if (tabTag.equals("home")) {
            actionBar.setTitle(getContext().getResources().getString(R.string.my_game));
        } else if (tabTag.equals("discover")) {
            actionBar.setTitle(getContext().getResources().getString(R.string.main_tab_discover));
        } else if (tabTag.equals("column")) {
            actionBar.setTitle(getContext().getResources().getString(R.string.main_tab_column));
        } else if (tabTag.equals("suqare")) {
            actionBar.setTitle(getContext().getResources().getString(R.string.post_square));
        }
    }

    /**
     * Works only after onCreateView, since tabHost is null before that.
     */
    public void selectTab(String tabTag) {
        tabHost.setCurrentTabByTag(tabTag);
    }
}
