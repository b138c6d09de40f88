package com.lanvitec.monitoringtv.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the home screen, each with its tab title. getItem returns the very fragment that was
 * added, so callers can reach a page's fragment by its index.
 */
public class TableFragmentAdapter extends FragmentPagerAdapter {

    private final List<String> titles = new ArrayList<>();

    private final List<Fragment> fragments = new ArrayList<>();

    public TableFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addItem(String title, Fragment fragment) {
        titles.add(title);
        fragments.add(fragment);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
