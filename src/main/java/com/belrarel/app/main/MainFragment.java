/*
 * Base class for the tab fragments that MainActivity switches between. Subclasses implement
 * refresh, which MainActivity calls when the user taps the tab that is already selected. Each time
 * a fragment becomes visible, an instanceof chain reports a MainTab click with a fixed label for
 * that tab, and a subclass matching none of the four reports nothing.
 */
package com.belrarel.app.main;

import com.belrarel.app.GyqFragment;
import com.belrarel.app.analytics.Analytics;
import com.belrarel.app.main.groupBooking.GroupBookingFragment;
import com.belrarel.app.main.home.HomeFragment;
import com.belrarel.app.main.my.MyFragment;
import com.belrarel.app.main.taskCentre.TaskCentreFragment;

public abstract class MainFragment extends GyqFragment {
    public abstract void refresh();

    @Override
    public void onVisibleChanged(boolean isVisible) {
        super.onVisibleChanged(isVisible);
        if (isVisible) {
            if (this instanceof HomeFragment) {
                Analytics.trackClick("MainTab", "首页");
            } else if (this instanceof TaskCentreFragment) {
                Analytics.trackClick("MainTab", "任务中心");
            } else if (this instanceof GroupBookingFragment) {
                Analytics.trackClick("MainTab", "全场1元购");
            } else if (this instanceof MyFragment) {
                Analytics.trackClick("MainTab", "我的");
            }
        }
    }
}
