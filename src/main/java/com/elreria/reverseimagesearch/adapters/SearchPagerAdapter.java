/*
 * Feeds a fragment pager from two parallel lists that callers fill in step, so index i gives both
 * the fragment and its tab title. The fragment list's size sets the page count, so a fragment
 * added without a title would fail when its title is read.
 */
package com.elreria.reverseimagesearch.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves the engine fragments that Search adds as the pager's pages, each under the tab title
 * added with it.
 */
public class SearchPagerAdapter extends FragmentPagerAdapter {
    public List<Fragment> fragmentList = new ArrayList<>();
    public List<String> titleList = new ArrayList<>();

    public SearchPagerAdapter(FragmentManager fragmentManager) {
        // With this behaviour only the shown page's fragment is resumed, and the other pages'
        // fragments stay started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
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
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }
}
