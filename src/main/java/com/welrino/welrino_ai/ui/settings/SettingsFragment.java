/*
 * Builds the settings screen: it inflates the layout, fills the profile header from the last
 * Google sign-in account if one exists, and connects each button to a static handler that receives
 * the fragment. Three handlers open external web pages through ACTION_VIEW intents. Three others
 * start in-app screens: the tutorial, the notice list and app info. Sign-out instead restarts the
 * welcome screen with a flag and closes the host activity. No state outlives onCreateView;
 * everything is read from the inflated view and the sign-in account.
 */
package com.welrino.welrino_ai.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welrino.welrino_ai.R;
import com.welrino.welrino_ai.WelcomeActivity;
import com.welrino.welrino_ai.ui.settings.item.appinfo.AppInfoActivity;
import com.welrino.welrino_ai.ui.settings.item.notice.NoticeActivity;
import com.welrino.welrino_ai.ui.tutorial.TutorialActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * 설정, 관련 정보를 제공하는 Fragment
 */
public final class SettingsFragment extends Fragment {
    /**
     * Each handler is static and gets the fragment as this$0, and none of them reads the clicked
     * view. An ACTION_VIEW intent with a web URI lets the system pick the app that opens the page.
     */
    private static void onAboutSpikeClicked(SettingsFragment this$0, View view) {
        this$0.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.maker.example/main/html.php?htmid=service/education_spike.html")));
    }

    private static void onAboutCompanyClicked(SettingsFragment this$0, View view) {
        this$0.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.maker.example/main/html.php?htmid=service/vision.html")));
    }

    private static void onCommunityClicked(SettingsFragment this$0, View view) {
        this$0.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://cafe.naver.com/example/")));
    }

    /**
     * getContext returns null while the fragment is detached, and setClass needs a Context, so the
     * target class is set only when one exists.
     */
    private static void onTutorialClicked(SettingsFragment this$0, View view) {
        Intent intent = new Intent();
        Context context = this$0.getContext();
        if (context != null) {
            intent.setClass(context, TutorialActivity.class);
        }
        this$0.startActivity(intent);
    }

    /**
     * requireContext throws IllegalStateException when the fragment is detached, where the other
     * handlers check getContext for null. The welcome screen is started with the boolean extra
     * "SignOut" set to true. The host activity is then finished, so pressing back does not return
     * to settings.
     */
    private static void onSignOutClicked(SettingsFragment this$0, View view) {
        Intent intent = new Intent();
        intent.setClass(this$0.requireContext(), WelcomeActivity.class);
        intent.putExtra("SignOut", true);
        this$0.startActivity(intent);
        Activity activity = this$0.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    private static void onNoticeClicked(SettingsFragment this$0, View view) {
        Intent intent = new Intent();
        Context context = this$0.getContext();
        if (context != null) {
            intent.setClass(context, NoticeActivity.class);
        }
        this$0.startActivity(intent);
    }

    private static void onAppInfoClicked(SettingsFragment this$0, View view) {
        Intent intent = new Intent();
        Context context = this$0.getContext();
        if (context != null) {
            intent.setClass(context, AppInfoActivity.class);
        }
        this$0.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // Alias of this, captured by the click lambdas below.
        SettingsFragment settingsFragment = this;

        // getLastSignedInAccount returns null when no one is signed in, and then the layout's
        // default image and texts stay as inflated.
        GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(requireContext());
        if (googleSignInAccount != null) {
            ((ImageView) view.findViewById(R.id.user_profile_image)).setImageResource(R.drawable.profile_signed_in);
            ((TextView) view.findViewById(R.id.user_name_view)).setText(googleSignInAccount.getDisplayName());
            ((TextView) view.findViewById(R.id.user_email_view)).setText(googleSignInAccount.getEmail());
        }

        // findViewById returns null when the layout lacks an id, so each button is wired only if
        // present. A layout without one of them still works.
        Button signOutButton = view.findViewById(R.id.btn_sign_out);
        if (signOutButton != null) {
            signOutButton.setOnClickListener(v -> onSignOutClicked(settingsFragment, v));
        }
        Button noticeButton = view.findViewById(R.id.btn_notice);
        if (noticeButton != null) {
            noticeButton.setOnClickListener(v -> onNoticeClicked(settingsFragment, v));
        }
        Button appInfoButton = view.findViewById(R.id.btn_app_info);
        if (appInfoButton != null) {
            appInfoButton.setOnClickListener(v -> onAppInfoClicked(settingsFragment, v));
        }
        Button learnAboutSpikeButton = view.findViewById(R.id.btn_about_spike);
        if (learnAboutSpikeButton != null) {
            learnAboutSpikeButton.setOnClickListener(v -> onAboutSpikeClicked(settingsFragment, v));
        }
        Button learnAboutCompanyButton = view.findViewById(R.id.btn_about_welrino);
        if (learnAboutCompanyButton != null) {
            learnAboutCompanyButton.setOnClickListener(v -> onAboutCompanyClicked(settingsFragment, v));
        }
        Button communityButton = view.findViewById(R.id.btn_community);
        if (communityButton != null) {
            communityButton.setOnClickListener(v -> onCommunityClicked(settingsFragment, v));
        }
        Button tutorialButton = view.findViewById(R.id.btn_tutorial);
        if (tutorialButton != null) {
            tutorialButton.setOnClickListener(v -> onTutorialClicked(settingsFragment, v));
        }
        return view;
    }
}
