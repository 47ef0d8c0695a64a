/*
 * Turns a list of CateData into SearchItemListFragment pages for a ViewPager. The list is the
 * caller's own reference, so its entries drive the page count, the tab titles from Name and the
 * item ids from CateId. getItemPosition maps an existing fragment back to its category's current
 * index, or removes it when that category is gone.
 */
package com.belrarel.app.search.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belrarel.app.data.CateData;
import com.belrarel.app.search.SearchItemListFragment;
import com.weiliu.library.util.CollectionUtils;

import java.util.List;

//搜索结果
public class SearchResultAdapter extends FragmentPagerAdapter {

    private List<CateData> cates;

    //构造方法
    public SearchResultAdapter(final FragmentManager fm, List<CateData> cates) {
        super(fm);
        this.cates = cates;
    }

    //获取
    @Override
    public Fragment getItem(final int position) {
        return SearchItemListFragment.newInstance(cates.get(position));
    }

    //计数
    @Override
    public int getCount() {
        // The page count follows the size of the shared list.
        return CollectionUtils.size(cates);
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        return cates.get(position).Name;
    }

    @Override
    public long getItemId(final int position) {
        // FragmentPagerAdapter tags its stored fragments with this id, so each CateId must be
        // unique within the list for pages to keep their own fragments.
        return cates.get(position).CateId;
    }

    /**
     * The process is:
     * <ol>
     * <li>Get the current item for this item's position.
     * <li>If it not exists anymore, return
     * {@link android.support.v4.view.PagerAdapter#POSITION_NONE}.
     * </ol>
     */
    @Override
    public int getItemPosition(final Object object) {
        SearchItemListFragment f = (SearchItemListFragment) object;
        // indexOf compares categories with CateData.equals, so a category that is no longer in the
        // list yields -1.
        int index = cates.indexOf(f.getCateData());
        if (index == -1) {
            return POSITION_NONE;
        } else {
            return index;
        }
    }
}
