/*
 * Supplies a ViewPager with one centred white TextView per string resource in pages, built when
 * the pager asks for a position and removed when it drops it. The view itself is returned as the
 * page's key, which is why isViewFromObject compares by identity and destroyItem casts the key
 * back to a View.
 */
package app.search.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.elreria.reverseimagesearch.R;

/**
 * The intro pages that OnBoarding pages through, one text page each.
 */
public class OnBoardingAdapter extends PagerAdapter {
    /**
     * The order here is the page order, and getCount reads this array's length, so three entries
     * give three pages.
     */
    public int[] pages = {R.string.onboarding_pick, R.string.onboarding_edit, R.string.onboarding_search};
    public Context context;

    public OnBoardingAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TextView page = new TextView(context);
        page.setText(pages[position]);
        page.setGravity(Gravity.CENTER);
        page.setTextColor(Color.WHITE);
        page.setTextSize(22);
        page.setPadding(48, 0, 48, 0);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
