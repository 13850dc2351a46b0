/*
 * Hosts three tabs (home, posts and more) in a FragmentTabHost whose content is
 * ApphostMainFragment, ApphostPostListFragment and ApphostMoreFragment. The tabs are built each
 * time the view is created, each with an inflated icon-and-title indicator. Switching tabs updates
 * the activity's action bar title.
 */
package com.zenneno.gamecc.ui.apphost;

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

public class ApphostTabFragment extends DialogFragment implements TabHost.OnTabChangeListener {
    private FragmentTabHost tabHost;

    @Inject
    public ApphostTabFragment() {
    }

    /**
     * Inflates a fresh, parentless indicator per tab and fills its standard icon and title views.
     * The spec comes from tabHost, so that field must already be set.
     */
    private TabHost.TabSpec createTabSpec(String tag, int imageId, String title) {
        View view = View.inflate(getContext(), R.layout.apphost_tab_indicator, null);

        ImageView imageView = view.findViewById(android.R.id.icon);
        TextView textView = view.findViewById(android.R.id.title);

        imageView.setImageResource(imageId);
        textView.setText(title);
        return tabHost.newTabSpec(tag).setIndicator(view);
    }

    private void setupTabs(View view) {
        tabHost = view.findViewById(android.R.id.tabhost);
        // setup must precede addTab. Tab fragments are placed in the tabcontent container under
        // this fragment's child fragment manager.
        tabHost.setup(getContext(), getChildFragmentManager(), android.R.id.tabcontent);
        tabHost.setOnTabChangedListener(this);

        // These tag strings must match the ones onTabChanged compares against.
        tabHost.addTab(createTabSpec("home",
                R.drawable.tab_home,
                getResources().getString(R.string.tab_home)
        ), ApphostMainFragment.class, null);

        tabHost.addTab(createTabSpec("post",
                R.drawable.tab_post,
                getResources().getString(R.string.tab_posts)
        ), ApphostPostListFragment.class, null);

        tabHost.addTab(createTabSpec("more",
                R.drawable.tab_more,
                getResources().getString(R.string.tab_more)
        ), ApphostMoreFragment.class, null);

        // Removes the dividers drawn between tab indicators.
        tabHost.getTabWidget().setDividerDrawable(null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.apphost_tab_view, container, false);

        setupTabs(rootView);

        return rootView;
    }

    @Override
    public void onTabChanged(String tabId) {
        // Assumes an AppCompatActivity host with a support action bar. Home restores the
        // activity's own title, the other tabs show their label, and any other tag leaves the
        // title unchanged.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        if (tabId.equals("home")) {
            actionBar.setTitle(getActivity().getTitle());
        } else if (tabId.equals("post")) {
            actionBar.setTitle(getContext().getResources().getString(R.string.tab_posts));
        } else if (tabId.equals("more")) {
            actionBar.setTitle(getContext().getResources().getString(R.string.tab_more));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
