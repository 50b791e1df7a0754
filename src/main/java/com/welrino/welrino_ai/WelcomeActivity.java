/*
 * Runs a welcome screen that pages through up to six images with matching texts, then offers
 * Google or guest sign-in through Firebase Authentication. onCreate builds the Google and Firebase
 * clients and signs both out when the SignOut extra is true. It sends a user who is already signed
 * in straight to MainActivity, then wires the buttons and the ViewPager2. Each page change passes
 * through onPageChanged to showPage, which swaps the next button for the sign-in controls on the
 * last page and updates the progress bar and text. The Google path runs from the button through
 * the result launcher, onGoogleSignInResult and signInWithIdToken to onFirebaseSignInComplete, and
 * the guest path runs through startGuestSignIn to onGuestSignInComplete. Both paths end in
 * navigateToMain with signedIn set true.
 */
package com.welrino.welrino_ai;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import com.google.android.gms.tasks.Task;

import com.google.android.gms.common.api.ApiException;

import dialogs.LoadingDialog;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

import androidx.core.content.res.ResourcesCompat;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class WelcomeActivity extends AppCompatActivity {
    /**
     * Companion holds no state or behaviour; this static instance is built through its marker
     * constructor with null.
     */
    public static final Companion companion = new Companion(null);

    /**
     * Both clients are set in onCreate, and every method that reads them throws if the field is
     * still null, so none of those methods may run before onCreate.
     */
    private GoogleSignInClient googleSignInClient;
    private FirebaseAuth firebaseAuth;

    /**
     * Set in onCreate. showPage and onNextClicked use its adapter's item count to decide which
     * page is last.
     */
    private ViewPager2 viewPager;

    /**
     * nextButton and buttonLayout are the two controls that showPage toggles.
     */
    private Button nextButton;
    private Button signInButton;
    private Button guestButton;
    private LinearLayout buttonLayout;

    /**
     * Registered in the constructor because the Activity Result API requires registration before
     * the activity reaches STARTED. Its callback is onGoogleSignInResult.
     */
    private final ActivityResultLauncher<Intent> signInLauncher;
    /**
     * Becomes true only when a Google or guest sign-in finishes in this activity. navigateToMain
     * forwards it to MainActivity under the key FIRST.
     */
    private boolean signedIn;

    /**
     * Only registers the launcher here; the views and auth clients do not exist until onCreate.
     */
    public WelcomeActivity() {
        ActivityResultLauncher<Intent> result = this.registerForActivityResult(new StartActivityForResult(),
                activityResult -> WelcomeActivity.onGoogleSignInResult(this, activityResult));
        Intrinsics.checkNotNullExpressionValue(result, "registerForActivityResul\u2026        }\n        }\n    }");
        this.signInLauncher = result;
    }

    /**
     * Entry point for the page-change callback registered in onCreate; position is the index of
     * the page just selected.
     */
    public static final void onPageChanged(WelcomeActivity activity, int position) {
        activity.showPage(position);
    }

    /**
     * Wraps the Google ID token in a Firebase credential with no access token and signs in with
     * it. The listener is bound to this activity, so the Tasks API drops it if the activity stops
     * before the task completes.
     */
    private void signInWithIdToken(String idToken) {
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, (String) null);
        Intrinsics.checkNotNullExpressionValue(credential, "getCredential(idToken, null)");
        FirebaseAuth auth = this.firebaseAuth;
        if (auth == null) {
            Intrinsics.throwUninitializedPropertyAccessException("firebaseAuth");
        }

        auth.signInWithCredential(credential).addOnCompleteListener(this, task -> WelcomeActivity.onFirebaseSignInComplete(this, task));
    }

    /**
     * On success, signedIn is set before navigateToMain so that MainActivity receives FIRST true.
     * A failure is only logged and leaves the user on the sign-in page.
     */
    private static final void onFirebaseSignInComplete(WelcomeActivity activity, Task task) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(task, "task");
        if (task.isSuccessful()) {
            FirebaseAuth auth = activity.firebaseAuth;
            if (auth == null) {
                Intrinsics.throwUninitializedPropertyAccessException("firebaseAuth");
            }
            Log.d("WelcomeActivity", "signInWithCredential:success - " + auth.getCurrentUser());
            activity.signedIn = true;
            activity.navigateToMain(auth.getCurrentUser());
        } else {
            Log.w("WelcomeActivity", "signInWithCredential:failure - ", task.getException());
        }
    }

    /**
     * Opens the Google account picker through signInLauncher. The outcome arrives later,
     * asynchronously, in onGoogleSignInResult.
     */
    private final void startGoogleSignIn() {
        GoogleSignInClient client = this.googleSignInClient;
        if (client == null) {
            Intrinsics.throwUninitializedPropertyAccessException("googleSignInClient");
        }

        Intent signInIntent = client.getSignInIntent();
        Intrinsics.checkNotNullExpressionValue(signInIntent, "googleSignInClient.signInIntent");
        this.signInLauncher.launch(signInIntent);
    }

    /**
     * Only RESULT_OK is handled. A cancelled or failed flow is ignored without any message.
     */
    private static final void onGoogleSignInResult(WelcomeActivity activity, ActivityResult result) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(result, "result");
        if (result.getResultCode() == RESULT_OK) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(result.getData());
            Intrinsics.checkNotNullExpressionValue(task, "getSignedInAccountFromIntent(result.data)");

            try {
                // getResult throws ApiException when the Google flow reports an error, which ends
                // in the failure toast. A null account or a null ID token ends the flow silently,
                // with no Firebase sign-in.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account != null) {
                    Log.d("WelcomeActivity", "success Google signin:" + account.getDisplayName());
                    String idToken = account.getIdToken();
                    if (idToken != null) {
                        activity.signInWithIdToken(idToken);
                    }
                }
            } catch (ApiException e) {
                Toast.makeText(activity.getApplicationContext(), R.string.google_signin_fail, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * The dialog is shown right after the request is made, and it is dismissed by
     * onGuestSignInComplete, or with the guest_signin_fail toast when the sign-in fails.
     */
    private final void startGuestSignIn() {
        // Created before the request so that both the success and the failure listener can close
        // it.
        LoadingDialog dialog = new LoadingDialog(this);
        Log.d("WelcomeActivity", "signInWithCredential:start guest in");
        FirebaseAuth auth = this.firebaseAuth;
        if (auth == null) {
            Intrinsics.throwUninitializedPropertyAccessException("firebaseAuth");
        }

        // A task fires either its success listeners or its failure listeners, never both, so the
        // dialog is dismissed exactly once on either path.
        auth.signInAnonymously().addOnSuccessListener(authResult -> WelcomeActivity.onGuestSignInComplete(this, dialog, authResult))
                .addOnFailureListener(e -> {
                    dialog.dismiss();
                    Toast.makeText(this.getApplicationContext(), R.string.guest_signin_fail, Toast.LENGTH_SHORT).show();
                });
        // Listeners added without an executor run on the main thread, so neither can dismiss the
        // dialog before this call shows it.
        dialog.show();
    }

    /**
     * Runs only after a successful anonymous sign-in. signedIn is set before navigateToMain so
     * MainActivity gets FIRST true, and the dialog is dismissed after the new activity has been
     * started.
     */
    private static final void onGuestSignInComplete(WelcomeActivity activity, LoadingDialog dialog, AuthResult result) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        FirebaseAuth auth = activity.firebaseAuth;
        if (auth == null) {
            Intrinsics.throwUninitializedPropertyAccessException("firebaseAuth");
        }

        Log.d("WelcomeActivity", "signInWithCredential:success" + auth.getCurrentUser());
        activity.signedIn = true;
        activity.navigateToMain(auth.getCurrentUser());
        dialog.dismiss();
        activity.finish();
    }

    /**
     * Advances one page with a smooth scroll. The adapter must be set, because a null item count
     * fails the non-null check. On the last page showPage hides this button, so clicks come from
     * earlier pages.
     */
    private static final void onNextClicked(WelcomeActivity activity, View it) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        ViewPager2 pager = activity.viewPager;
        if (pager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewPager");
        }

        int currentItem = pager.getCurrentItem();
        RecyclerView.Adapter adapter = pager.getAdapter();
        Integer itemCount = adapter == null ? null : adapter.getItemCount();
        Intrinsics.checkNotNull(itemCount);
        if (currentItem < itemCount) {
            pager.setCurrentItem(currentItem + 1, true);
        }
    }

    /**
     * Click handler for btn_sign_in, wired in onCreate; it starts the Google flow.
     */
    private static final void onGoogleSignInClicked(WelcomeActivity activity, View it) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.startGoogleSignIn();
    }

    /**
     * Click handler for btn_guest, wired in onCreate; it starts the anonymous Firebase sign-in.
     */
    private static final void onGuestClicked(WelcomeActivity activity, View it) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.startGuestSignIn();
    }

    /**
     * A null user does nothing, which keeps the welcome pages up when no one is signed in.
     * Otherwise it starts MainActivity with signedIn as FIRST and finishes this activity, so
     * pressing back in MainActivity does not return here.
     */
    private void navigateToMain(FirebaseUser user) {
        if (user != null) {
            Intent intent = new Intent();
            intent.setClass(this.getApplicationContext(), MainActivity.class);
            intent.putExtra("FIRST", this.signedIn);
            this.startActivity(intent);
            this.finish();
        }
    }

    /**
     * Visibility depends on the pager's current item compared with the item count. With six pages,
     * indices 0 to 4 show the next button, and index 5 hides it and shows buttonLayout.
     */
    private final void showPage(int position) {
        ViewPager2 pager = this.viewPager;
        if (pager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewPager");
        }

        int currentItem = pager.getCurrentItem();
        RecyclerView.Adapter adapter = pager.getAdapter();
        Integer itemCount = adapter == null ? null : adapter.getItemCount();
        Intrinsics.checkNotNull(itemCount);

        // The sign-in buttons replace the next button on the last page
        if (currentItem == itemCount - 1) {
            Button button = this.nextButton;
            if (button == null) {
                Intrinsics.throwUninitializedPropertyAccessException("nextButton");
            }

            // Exactly one of the two controls is ever shown.
            button.setVisibility(View.GONE);
            LinearLayout layout = this.buttonLayout;
            if (layout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("buttonLayout");
            }

            layout.setVisibility(View.VISIBLE);
        } else {
            Button button = this.nextButton;
            if (button == null) {
                Intrinsics.throwUninitializedPropertyAccessException("nextButton");
            }

            button.setVisibility(View.VISIBLE);
            LinearLayout layout = this.buttonLayout;
            if (layout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("buttonLayout");
            }

            layout.setVisibility(View.GONE);
        }


        // The bar's maximum is set to the page count in onCreate, so position + 1 gives a
        // one-based fill; for example, page index 2 of 6 shows 3 of 6. The null check lets the
        // layout leave the bar out.
        ProgressBar progressBar = this.findViewById(R.id.pager_progress_bar);

        if (progressBar != null) {
            progressBar.setProgress(position + 1);
        }

        // welcome_texts is indexed by position with no bounds check, so it needs at least one
        // entry per page. The layout must also contain welcome_text_view, because the result is
        // not null-checked.
        TextView welcomeTextView = this.findViewById(R.id.welcome_text_view);
        welcomeTextView.setText(this.getApplicationContext().getResources().getStringArray(R.array.welcome_texts)[position]);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, finishAffinity also finishes the activities below this
        // one in the task that share its affinity.
        super.onBackPressed();
        this.finishAffinity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_welcome);
        // The action bar is asserted non-null, so the activity theme must provide one; it is then
        // hidden.
        ActionBar actionBar = this.getSupportActionBar();
        Intrinsics.checkNotNull(actionBar);

        actionBar.hide();
        // Requests an ID token for default_web_client_id plus the email. That ID token is what
        // onGoogleSignInResult passes to Firebase.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(this.getString(R.string.default_web_client_id)).requestEmail().build();
        Intrinsics.checkNotNullExpressionValue(gso, "Builder(GoogleSignInOpti\u2026il()\n            .build()");
        GoogleSignInClient client = GoogleSignIn.getClient(this, gso);
        Intrinsics.checkNotNullExpressionValue(client, "getClient(this, gso)");
        this.googleSignInClient = client;

        FirebaseAuth auth = FirebaseAuth.getInstance();
        this.firebaseAuth = auth;
        if (auth == null) {
            Intrinsics.throwUninitializedPropertyAccessException("firebaseAuth");
        }

        // A true SignOut extra signs out of both Google and Firebase before the signed-in check
        // below, so the user sees the welcome pages instead of being forwarded.
        Intent intent = this.getIntent();
        if (intent != null && intent.getBooleanExtra("SignOut", false)) {
            client.signOut();
            auth.signOut();
        }
        // If a user is still signed in, MainActivity is started with FIRST false, because signedIn
        // is still unset. finish() does not return from onCreate, so the rest of setup still runs.
        this.navigateToMain(auth.getCurrentUser());

        // Each listener captures this activity and calls one of the static handlers above. The
        // view is stored in its field only after the listener is attached.
        Button button = this.findViewById(R.id.btn_next);

        button.setOnClickListener(it -> WelcomeActivity.onNextClicked(this, it));
        Intrinsics.checkNotNullExpressionValue(button, "findViewById<Button>(R.i\u2026              }\n        }");
        this.nextButton = button;
        button = this.findViewById(R.id.btn_sign_in);

        button.setOnClickListener(it -> WelcomeActivity.onGoogleSignInClicked(this, it));
        Intrinsics.checkNotNullExpressionValue(button, "findViewById<Button>(R.i\u2026googleSignIn()}\n        }");
        this.signInButton = button;
        button = this.findViewById(R.id.btn_guest);

        Log.d("WelcomeActivity", "guest in pushed - " + auth.getCurrentUser());

        button.setOnClickListener(it -> WelcomeActivity.onGuestClicked(this, it));
        Intrinsics.checkNotNullExpressionValue(button, "findViewById<Button>(R.i\u2026{guestSignIn()}\n        }");
        this.guestButton = button;
        LinearLayout layout = this.findViewById(R.id.ll_sign_in_button_layout);
        Intrinsics.checkNotNullExpressionValue(layout, "findViewById(R.id.ll_sign_in_button_layout)");
        this.buttonLayout = layout;
        ViewPager2 pager = this.findViewById(R.id.pager);
        Intrinsics.checkNotNullExpressionValue(pager, "findViewById(R.id.pager)");
        this.viewPager = pager;

        // Every page selection goes through onPageChanged to showPage, which updates the button
        // visibility, the progress and the text.
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                WelcomeActivity.onPageChanged(WelcomeActivity.this, position);
            }
        });

        // The adapter fixes the page count, which the progress bar below uses as its maximum.
        ImageAdapter imageAdapter = new ImageAdapter();
        pager.setAdapter(imageAdapter);


        ProgressBar progressBar = this.findViewById(R.id.pager_progress_bar);

        if (progressBar != null) {
            progressBar.setMax(imageAdapter.getItemCount());
        }

    }

    /**
     * Loads the welcome drawables once, at construction, and serves one per page. Resources that
     * load as null are skipped, so the page count can fall below six.
     */
    private final class ImageAdapter extends RecyclerView.Adapter<WelcomeActivity.ImageAdapter.ImageViewHolder> {
        private ArrayList<Drawable> drawables;

        public ImageAdapter() {
            super();
            Intrinsics.checkNotNullParameter(WelcomeActivity.this, "this$0");

            Integer[] images = new Integer[]{
                    R.drawable.welcome1, R.drawable.welcome2
                    , R.drawable.welcome3, R.drawable.welcome4
                    , R.drawable.welcome5, R.drawable.welcome6};

            this.drawables = new ArrayList<Drawable>();


            // listOf keeps the array order, so the pages run from welcome1 to welcome6, minus any
            // that were skipped.
            for (int i : CollectionsKt.listOf(images)) {
                Drawable image = ResourcesCompat.getDrawable(WelcomeActivity.this.getResources(), i, null);


                if (image != null) {
                    this.getDrawables().add(image);
                }
            }
        }

        @Override
        public int getItemCount() {
            return this.drawables.size();
        }

        public final ArrayList<Drawable> getDrawables() {
            return this.drawables;
        }

        @Override
        public void onBindViewHolder(WelcomeActivity.ImageAdapter.ImageViewHolder viewHolder, int pos) {
            Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
            viewHolder.getImageView().setImageDrawable(this.drawables.get(pos));
        }

        @Override
        public WelcomeActivity.ImageAdapter.ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            Intrinsics.checkNotNullParameter(viewGroup, "viewGroup");
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.image_pager_layout, viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(view, "view");
            return new WelcomeActivity.ImageAdapter.ImageViewHolder(view);
        }

        /**
         * Caches the ImageView, looked up once by id, so binding only has to set the drawable.
         * image_pager_layout must contain image_view as an ImageView.
         */
        public final class ImageViewHolder extends RecyclerView.ViewHolder {
            private final ImageView imageView;

            public ImageViewHolder(View view) {
                super(view);
                Intrinsics.checkNotNullParameter(ImageAdapter.this, "this$0");
                Intrinsics.checkNotNullParameter(view, "view");
                this.imageView = (ImageView) view.findViewById(R.id.image_view);
            }

            public final ImageView getImageView() {
                return this.imageView;
            }
        }
    }

    /**
     * A private constructor plus a public one that takes a DefaultConstructorMarker and only
     * delegates to it.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

}
