/* Stand-in for Android-Coverflow's CoverFlow (me.crosswall.lib.coverflow, not served by Maven Central): the
   builder gives a ViewPager a page transformer that shrinks the pages beside the centre one by `scale`
   and pulls them in by `pagerMargin` (plus `spaceSize`) pixels. */
package me.crosswall.lib.coverflow;

import android.support.v4.view.ViewPager;
import android.view.View;

public class CoverFlow {

    public static class Builder {
        private ViewPager viewPager;
        private float scale;
        private float pagerMargin;
        private float spaceSize;

        public Builder with(ViewPager viewPager) {
            this.viewPager = viewPager;
            return this;
        }

        public Builder scale(float scale) {
            this.scale = scale;
            return this;
        }

        public Builder pagerMargin(float pagerMargin) {
            this.pagerMargin = pagerMargin;
            return this;
        }

        public Builder spaceSize(float spaceSize) {
            this.spaceSize = spaceSize;
            return this;
        }

        public CoverFlow build() {
            final float scale = this.scale;
            final float shift = pagerMargin + spaceSize;
            viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    float distance = Math.min(1f, Math.abs(position));
                    page.setScaleX(1f - scale * distance);
                    page.setScaleY(1f - scale * distance);
                    page.setTranslationX(-position * shift);
                }
            });
            return new CoverFlow();
        }
    }
}
