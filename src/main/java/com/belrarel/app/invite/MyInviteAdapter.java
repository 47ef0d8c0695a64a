/*
 * Builds one MyInviteListFragment page for each CateData in the list it is given. The page count,
 * tab title and item id all come from that same list, and the item id is the CateId. Because
 * FragmentPagerAdapter tags the fragments it keeps by item id, a kept fragment stays tied to its
 * category rather than to its index.
 */
package com.belrarel.app.invite;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belrarel.app.data.CateData;
import com.weiliu.library.util.CollectionUtils;

import java.util.List;

public class MyInviteAdapter extends FragmentPagerAdapter {
    private List<CateData> cates;
    private boolean invalidated;

    public MyInviteAdapter(FragmentManager fm, List<CateData> cates) {
        super(fm);
        this.cates = cates;
    }

    @Override
    public Fragment getItem(int position) {
        // Called only when the FragmentManager holds no fragment for this position's item id, so
        // each category's fragment is created once and then reused.
        return MyInviteListFragment.newInstance(cates.get(position));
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
        // Item ids must be unique per category; if two categories shared a CateId, they would
        // resolve to the same kept fragment.
        return cates.get(position).CateId;
    }

    @Override
    public int getItemPosition(Object object) {
        if (invalidated) {
            return POSITION_NONE;
        }

        // Finds the fragment's category in the current list, which relies on CateData equality. A
        // category that is no longer present gives -1, which is reported as POSITION_NONE so the
        // pager drops that page.
        MyInviteListFragment f = (MyInviteListFragment) object;
        int pos = cates.indexOf(f.getCateData());
        return pos == -1 ? POSITION_NONE : pos;
    }
}
