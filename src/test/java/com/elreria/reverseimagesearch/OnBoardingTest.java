/*
 * Robolectric test that pages through OnBoarding with its Next and Back buttons. After every click
 * it checks that three dots remain and that the current page's dot is white. It also checks that
 * Next turns into Finish on the last page and then starts MainActivity.
 */
package com.elreria.reverseimagesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.elreria.reverseimagesearch.Activities.MainActivity;
import com.elreria.reverseimagesearch.Activities.OnBoarding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Intro pages with a dot each; Next and Back page, Finish on the last page opens MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class OnBoardingTest {

    private OnBoarding activity;

    private int click(int id) {
        activity.findViewById(id).performClick();
        // Idling lets the pager's page change and the dot update run before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout dots = activity.findViewById(R.id.onboarding_dots_container_id);
        int page = ((ViewPager) activity.findViewById(R.id.onboarding_viewpager_id)).getCurrentItem();
        assertEquals(3, dots.getChildCount());
        // 0xFFFFFFFF is opaque white as an ARGB int, and the dot is found by the page index
        // itself.
        assertEquals(0xFFFFFFFF, ((TextView) dots.getChildAt(page)).getCurrentTextColor());
        return page;
    }

    @Test
    public void nextAndBackPageThroughThenFinishOpensMain() {
        activity = Robolectric.buildActivity(OnBoarding.class).setup().get();
        Button next = activity.findViewById(R.id.next_button_id);
        Button back = activity.findViewById(R.id.back_button_id);
        assertEquals(3, ((LinearLayout) activity.findViewById(R.id.onboarding_dots_container_id)).getChildCount());
        // Back starts disabled because there is no page before the first.
        assertFalse(back.isEnabled());

        assertEquals(1, click(R.id.next_button_id));
        assertTrue(back.isEnabled());
        assertEquals(0, click(R.id.back_button_id));
        assertFalse(back.isEnabled());
        click(R.id.next_button_id);
        assertEquals(2, click(R.id.next_button_id));
        assertEquals(activity.getString(R.string.finish), next.getText().toString());
        // Reaching the last page only relabels the button, so nothing has been started yet.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The same button now finishes. click still checks the dots, so the pager stays on page 2.
        click(R.id.next_button_id);
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
