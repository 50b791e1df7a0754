/*
 * Shows a three-page tutorial in a ViewPager2, with a progress bar and a step title. Page changes
 * reach updateStep through an OnPageChangeCallback. updateStep sets the progress to position + 1
 * and the title to the matching entry of the step_titles array. Buttons end the tutorial or open a
 * video playlist in an external app, and the up arrow also finishes the activity.
 */
package com.welrino.welrino_ai.ui.tutorial;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.welrino.welrino_ai.R;

import java.util.ArrayList;

import steps.TutorialStep1Fragment;
import steps.TutorialStep2Fragment;
import steps.TutorialStep3Fragment;

/**
 * 튜토리얼 페이지
 */
public final class TutorialActivity extends AppCompatActivity {

    private ViewPager2 viewPager;

    /**
     * Step titles indexed by page position. There must be at least as many entries as pages, or
     * updateStep throws ArrayIndexOutOfBoundsException.
     */
    private String[] titles;

    private final String[] stepIds = {"STEP1", "STEP2", "STEP3"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Loaded before the pager callback and adapter are set up, so updateStep can read it when
        // the first page-selected callback arrives.
        String[] stepTitles = this.getResources().getStringArray(R.array.step_titles);
        this.titles = stepTitles;
        Button endTutorialButton = this.findViewById(R.id.btn_end_tutorial);
        endTutorialButton.setOnClickListener(clickedView -> onEndTutorialClicked(this, clickedView));

        View view = this.findViewById(R.id.pager);
        this.viewPager = (ViewPager2) view;
        this.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                onPageChanged(TutorialActivity.this, position);
            }
        });

        TutorialPagerAdapter adapter = new TutorialPagerAdapter(this);

        this.viewPager.setAdapter(adapter);
        ProgressBar pBar = this.findViewById(R.id.pager_progress_bar);
        if (pBar != null) {
            // The max is the page count, 3. Progress 1 then marks the first page, and 3 fills the
            // bar on the last.
            pBar.setMax(adapter.getItemCount());
        }

        Button youtubeButton = this.findViewById(R.id.btn_youtube);
        youtubeButton.setOnClickListener(clickedView -> this.onYoutubeClicked(this, clickedView));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void finishTutorial() {
        this.finish();
    }

    /**
     * Called from the anonymous page callback with the activity passed in explicitly.
     */
    public static void onPageChanged(TutorialActivity activity, int position) {
        activity.updateStep(position);
    }

    private static void onEndTutorialClicked(TutorialActivity this$0, View view) {
        this$0.finishTutorial();
    }

    private static void onYoutubeClicked(TutorialActivity this$0, View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtube.com/playlist?list=PLAYLIST_ID"));
        this$0.startActivity(intent);
    }

    /**
     * Worked example: selecting position 2 sets the progress to 3, the full bar, and shows
     * titles[2].
     */
    private void updateStep(int currentStepIndex) {
        View view = this.findViewById(R.id.pager_progress_bar);
        if (view != null) {
            ProgressBar progressBar = (ProgressBar) view;
            progressBar.setProgress(currentStepIndex + 1);
        }

        TextView textView = (TextView) this.findViewById(R.id.step_title_text_view);
        String titleStr = this.titles[currentStepIndex];

        textView.setText(titleStr);
    }

    /**
     * Creates the three step fragments once, in the constructor. createFragment returns the stored
     * instance for a position from 0 to 2 instead of building a new one.
     */
    private final class TutorialPagerAdapter extends FragmentStateAdapter {

        private final java.util.ArrayList<Fragment> fragments = new ArrayList();

        public TutorialPagerAdapter(TutorialActivity fa) {
            super(fa);
            // The order of these add calls fixes the page order and so the title index each page
            // uses.
            this.fragments.add(new TutorialStep1Fragment());
            this.fragments.add(new TutorialStep2Fragment());
            this.fragments.add(new TutorialStep3Fragment());
        }

        @Override
        public int getItemCount() {
            return this.fragments.size();
        }

        @Override
        public Fragment createFragment(int position) {
            Object fragment = this.fragments.get(position);
            return (Fragment)fragment;
        }
    }
}
