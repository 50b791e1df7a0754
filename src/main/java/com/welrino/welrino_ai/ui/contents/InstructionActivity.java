/*
 * A full-screen viewer that downloads the PDF named by the "URI" intent extra from Firebase
 * Storage, renders every page to a bitmap and pages through them in a ViewPager2. onCreate wires
 * the pager, a seek bar and a page-number field to each other, then starts a thread that runs
 * loadPdf and shows a loading dialog. The download listeners fill the adapter's bitmap list, set
 * the last page number and the seek-bar maximum, and dismiss the dialog. Page changes flow from
 * the pager to showPage, which updates the field and the seek bar, and from the seek bar back to
 * the pager.
 */
package com.welrino.welrino_ai.ui.contents;

import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.welrino.welrino_ai.R;
import com.google.firebase.storage.FirebaseStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import strings.StringUtils;

import dialogs.LoadingDialog;

import com.google.firebase.ktx.Firebase;

import com.google.firebase.storage.ktx.StorageKt;

public final class InstructionActivity
        extends AppCompatActivity {

    /**
     * Firebase.storage, read at construction, like the fields of other screens.
     */
    private final FirebaseStorage storage = StorageKt.getStorage(Firebase.INSTANCE);

    /**
     * Created with the activity, so the pager receives it in onCreate and the download listener
     * fills its list later.
     */
    private final PageAdapter pageAdapter = new PageAdapter();

    private ViewPager2 instructionPager;
    private EditText pageNumberInput;
    private TextView endPageNumber;
    private SeekBar pageProgressBar;
    private String pdfUri;
    private LoadingDialog loadingDialog;

    /**
     * Runs on the worker thread started in onCreate. The getFile listeners run on the main thread,
     * so they can touch the views and the adapter; once the activity is destroyed they only
     * delete the downloaded copy.
     */
    private void loadPdf(String uriText) {
        try {
            final var uriString = uriText;
            Objects.requireNonNull(uriString);
            // getReferenceFromUrl throws for a string that is not a Storage URL; that exception
            // and any from createTempFile are rethrown unchecked on the worker thread.
            var fileRef = storage.getReferenceFromUrl(uriString);
            // The temporary copy is deleted in both listeners, after rendering or after a failure.
            var file = File.createTempFile("instruction", "pdf");
            var task = fileRef.getFile(file);
            task
                    .addOnSuccessListener(
                            taskSnapshot -> {
                                try {
                                    final var activity = this;
                                    if (activity.isDestroyed()) {
                                        file.delete();
                                        return;
                                    }
                                    var parcelFileDescriptor = activity.getContentResolver().openFileDescriptor(Uri.fromFile(file), "r");
                                    if (parcelFileDescriptor != null) {
                                        var pdfRenderer = new PdfRenderer(parcelFileDescriptor);
                                        // Each bitmap takes the page's own size in pixels. For
                                        // example, a 612 x 792 page becomes a 612 x 792 ARGB_8888
                                        // bitmap of 612*792*4 = 1,938,816 bytes, and every page
                                        // stays in memory.
                                        for (var i = 0; i < pdfRenderer.getPageCount(); i++) {
                                            var currentPage = pdfRenderer.openPage(i);
                                            var page = Bitmap.createBitmap(currentPage.getWidth(), currentPage.getHeight(), Bitmap.Config.ARGB_8888);
                                            currentPage.render(page, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                                            activity.pageAdapter.getPages().add(page);
                                            // PdfRenderer allows only one open page at a time, so
                                            // each page is closed before the next is opened.
                                            currentPage.close();
                                        }
                                        pdfRenderer.close();
                                        // Notified once after all pages are added, so the pager
                                        // shows the whole document at once.
                                        activity.pageAdapter.notifyDataSetChanged();
                                        activity.loadingDialog.dismiss();
                                    }
                                    // The pages are held as bitmaps, so the copy is no longer needed.
                                    file.delete();
                                    var textView = activity.endPageNumber;
                                    // Both values are zero-based to match pager positions. With 10
                                    // pages the label shows 9 and the seek bar runs 0–9; with no
                                    // pages both become -1.
                                    textView.setText(String.valueOf(activity.pageAdapter.getPages().size() - 1));
                                    activity.pageProgressBar.setMax(activity.pageAdapter.getPages().size() - 1);
                                } catch (Throwable throwable) {
                                    throw sneakyThrow(throwable);
                                }
                            }
                    )
                    .addOnFailureListener(
                            it -> {
                                // The copy is deleted before the destroyed check, so it is removed
                                // even when the screen is gone.
                                file.delete();
                                if (InstructionActivity.this.isDestroyed()) {
                                    return;
                                }
                                Toast.makeText(
                                        InstructionActivity.this,
                                        R.string.load_fail,
                                        Toast.LENGTH_SHORT
                                ).show();
                                InstructionActivity.this.loadingDialog.dismiss();
                            }
                    );
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Setting the progress fires onProgressChanged, which moves the pager. When the call came from
     * onPageSelected, the values already match, so the loop stops.
     */
    private void showPage(int page) {
        this.pageNumberInput.setText(String.valueOf(page));
        this.pageProgressBar.setProgress(page);
    }

    /**
     * @see AppCompatActivity#AppCompatActivity()
     */
    public InstructionActivity() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_instruction);

        // FLAG_SECURE blocks screenshots and display on non-secure screens.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        ActionBar actionBar = this.getSupportActionBar();

        if (actionBar != null) {
            actionBar.hide();
        }

        // API 30 and above hides only the status bar through the insets controller. Older versions
        // use flags that also hide the navigation bar and keep immersive mode sticky.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            var insetController = this.getWindow().getInsetsController();

            if (insetController != null)
                insetController.hide(WindowInsets.Type.statusBars());
        } else {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        this.instructionPager = findViewById(R.id.vp_instruction_pager);
        this.pageNumberInput = findViewById(R.id.et_page_number);
        this.endPageNumber = findViewById(R.id.tv_end_page);
        this.pageProgressBar = findViewById(R.id.pb_page_bar);

        instructionPager.setAdapter(pageAdapter);

        instructionPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                showPage(position);
            }
        });

        pageProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so changes made in code also move the pager.
                instructionPager.setCurrentItem(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        pageNumberInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the Enter key's down event is handled; its up event returns false.
                var isPressed = event != null && event.getAction() == KeyEvent.ACTION_DOWN;

                if (isPressed && keyCode == KeyEvent.KEYCODE_ENTER) {
                    var pageNum = StringUtils.toNumber(pageNumberInput.getText().toString());

                    if (pageNum != null) {
                        // ProgressBar clamps the progress to its maximum. For example, typing 15
                        // with 10 pages gives progress 9 and moves the pager to page 9.
                        showPage(pageNum.intValue());

                        return true;
                    }
                }

                return false;
            }
        });

        // Created before the worker thread starts, so the listeners always find a dialog to
        // dismiss.
        loadingDialog = new LoadingDialog(this);

        var intent = this.getIntent();

        if (intent != null) {
            var text = intent.getStringExtra("URI");

            if (text != null) {
                pdfUri = text;

                // Task listeners run on the main thread, which is still busy in onCreate, so none
                // can dismiss the dialog before show runs below.
                new Thread(() -> loadPdf(pdfUri)).start();

                loadingDialog.show();

                // Returning skips the failure path below.
                return;
            }
        }

        // Reached when there is no intent or it lacks the "URI" extra.
        Toast.makeText(this.getBaseContext(), R.string.load_fail, Toast.LENGTH_LONG).show();

        this.finish();
    }

    // Rethrows checked exceptions from callbacks that cannot declare them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original Throwable is thrown unwrapped. The
        // RuntimeException return type only lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }

    private final class PageAdapter
            extends RecyclerView.Adapter<PageAdapter.PageViewHolder> {

        /**
         * Filled through getPages by the download listener; each change to the list must be
         * followed by a notify call.
         */
        private ArrayList<Bitmap> pages = new ArrayList<>();

        /**
         * @see RecyclerView.Adapter#Adapter()
         */
        public PageAdapter() {}

        @Override
        public int getItemCount() {
            return pages.size();
        }

        public ArrayList<Bitmap> getPages() {
            return pages;
        }

        @Override
        public void onBindViewHolder(PageViewHolder holder, int row) {
            // The row is a direct index into the page list, and page N of the PDF is at row N.
            holder.getImageView().setImageBitmap(pages.get(row));
        }

        @Override
        public PageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            var view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.image_pager_layout, parent, false);

            return new PageViewHolder(view);
        }

        public final class PageViewHolder
                extends RecyclerView.ViewHolder {

            private final ImageView imageView;

            /**
             * @see RecyclerView.ViewHolder#ViewHolder(View)
             */
            public PageViewHolder(View view) {
                super(view);
                // Relies on image_pager_layout containing a view with id image_view that is an
                // ImageView.
                View viewById = view.findViewById(R.id.image_view);
                ImageView imageView = (ImageView) viewById;
                this.imageView = imageView;
            }

            public final ImageView getImageView() {
                return imageView;
            }
        }
    }
}
