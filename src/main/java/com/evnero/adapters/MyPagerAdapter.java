/*
 * A FragmentStatePagerAdapter over a fragment list that the caller owns. The list is read on every
 * call, so changes to it show after notifyDataSetChanged. Only the current page's fragment is
 * resumed.
 */
package com.evnero.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages over a list the activity fills; notifyDataSetChanged rebuilds every page.
 */
public class MyPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragmentList;

    public MyPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Without this, the pager would keep its existing pages and a replaced entry in the list
        // would never appear.
        return POSITION_NONE;
    }
}
