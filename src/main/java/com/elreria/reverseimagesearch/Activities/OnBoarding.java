/*
 * Walks the user through the pages of OnBoardingAdapter in a ViewPager, with a row of dot
 * indicators and Next/Back buttons. onPageSelected is the one place that redraws the dots and
 * relabels the buttons after a swipe or a button press. onClick reads the Next button's current
 * label to decide between advancing and finishing, so that label also serves as state. Finish
 * opens MainActivity.
 */
package com.elreria.reverseimagesearch.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.search.ui.adapters.OnBoardingAdapter;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.elreria.reverseimagesearch.R;


public class OnBoarding extends AppCompatActivity implements View.OnClickListener {

    public ViewPager viewPager;
    public LinearLayout dotsContainer;
    public Button nextButton, backButton;
    /**
     * currentPage tracks the selected page and is updated in onPageSelected. pageCount is read
     * once from adapter.pages.length.
     */
    public int currentPage, pageCount;
    public TextView[] dots;

    public OnBoardingAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding);

        viewPager = findViewById(R.id.onboarding_viewpager_id);
        dotsContainer = findViewById(R.id.onboarding_dots_container_id);
        nextButton = findViewById(R.id.next_button_id);
        backButton = findViewById(R.id.back_button_id);

        nextButton.setText(getString(R.string.next));
        backButton.setEnabled(false);
        nextButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        currentPage = 0;

        adapter = new OnBoardingAdapter(this);
        viewPager.setAdapter(adapter);

        pageCount = adapter.pages.length;
        addDots(pageCount, currentPage);

        // register the page change listener
        viewPager.addOnPageChangeListener(pageListener);


    }


    /**
     * Builds a fresh array of dot views and appends them to dotsContainer. The container must be
     * empty first: onCreate calls this on a new layout, and onPageSelected clears it beforehand.
     * currentPage must be below page_count. For example, with 3 pages and page 1, dots 0 and 2
     * stay translucent and dot 1 turns white.
     */
    public final void addDots(int page_count, int currentPage) {
        dots = new TextView[page_count];
        for (int index = 0; index < page_count; index++) {
            dots[index] = new TextView(this);
            dots[index].setText(Html.fromHtml("&#8226", page_count));
            dots[index].setTextSize(35);
            dots[index].setTextColor(ContextCompat.getColor(this, R.color.colorTranslucentWhite));
        }

        dots[currentPage].setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
        for (TextView dot : dots) {
            dotsContainer.addView(dot);
        }
    }

    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            dotsContainer.removeAllViews();
            addDots(pageCount, position);

            // With pageCount 3, position 0 shows Next and a blank, disabled Back, position 1 shows
            // Next and Back, and position 2 shows Finish and Back. With a single page, position 0
            // matches the first branch, so Finish never appears.
            if (position == 0) {
                nextButton.setText(getString(R.string.next));
                backButton.setText("");
                backButton.setEnabled(false);
                nextButton.setEnabled(true);
            } else if (position == pageCount - 1) {
                nextButton.setText(getString(R.string.finish));
                backButton.setText(getString(R.string.back));
                nextButton.setEnabled(true);
                backButton.setEnabled(true);
            } else {
                nextButton.setText(getString(R.string.next));
                nextButton.setEnabled(true);
                backButton.setText(getString(R.string.back));
                backButton.setEnabled(true);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next_button_id:
                String buttonText = nextButton.getText().toString();
                if (buttonText.equals(getResources().getString(R.string.next))) {
                    // setCurrentItem fires onPageSelected, which updates currentPage and the
                    // button labels for the new page.
                    viewPager.setCurrentItem(currentPage + 1, true);
                } else if (buttonText.equals(getResources().getString(R.string.finish))) {
                    startActivity(new Intent(this, MainActivity.class));
                }
                break;

            case R.id.back_button_id:
                viewPager.setCurrentItem(currentPage - 1, true);
                break;

        }
    }

}
