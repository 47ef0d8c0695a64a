/*
 * Supplies one Goods99ListFragment per category from the list shared with Goods99Activity, using
 * the category name as the page title and CateId as the item id. Because FragmentPagerAdapter
 * finds existing fragments by item id, getItemPosition maps each live fragment back to its
 * category's index, so pages survive a reload and categories that have disappeared are dropped.
 */
package com.belrarel.app.main.goods99;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belrarel.app.data.CateData;
import com.weiliu.library.util.CollectionUtils;

import java.util.List;

public class Goods99Adapter extends FragmentPagerAdapter {
    public Goods99Adapter(FragmentManager fm, List<CateData> cates) {
        super(fm);
        this.cates = cates;
    }

    /**
     * Same list instance the activity refills, so every read reflects the latest bind.
     */
    private List<CateData> cates;
    /**
     * When true, every page is reported as gone, which makes the ViewPager recreate all of them.
     */
    private boolean forceRefresh;

    @Override
    public Fragment getItem(int position) {
        return Goods99ListFragment.newInstance(cates.get(position));
    }

    @Override
    public int getCount() {
        return CollectionUtils.size(cates);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return cates.get(position).Name;
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter tags fragments by this id, so a category keeps its existing
        // fragment even if its position changes.
        return cates.get(position).CateId;
    }

    @Override
    public int getItemPosition(Object object) {
        if (forceRefresh) {
            return POSITION_NONE;
        }

        Goods99ListFragment fragment = (Goods99ListFragment) object;
        // Relies on CateData equality: after a reload, an old fragment matches only if its
        // category equals an entry in the new list; a result of -1 makes the ViewPager remove that
        // page.
        int position = cates.indexOf(fragment.getCate());

        if (position == -1) {
            return POSITION_NONE;
        }

        return position;
    }
}
