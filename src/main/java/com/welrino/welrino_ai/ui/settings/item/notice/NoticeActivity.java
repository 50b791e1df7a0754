/*
 * Reads the notices collection from Firestore once, in onCreate, and hands the documents to a
 * RecyclerView adapter. The success callback appends each document to the adapter's list, then
 * re-sorts it and refreshes it. Each card shows the "title" string, the "date" field formatted as
 * yyyy-MM-dd HH:mm in the Korean locale, and the "body" string in a TextView built at bind time. A
 * failed read is only logged, and the list stays empty.
 */
package com.welrino.welrino_ai.ui.settings.item.notice;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrino.welrino_ai.R;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.ktx.FirestoreKt;
import com.google.firebase.ktx.Firebase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import kotlin.collections.CollectionsKt;
import androidx.core.content.res.ResourcesCompat;

/**
 * Lists the documents of the Firestore collection "welrino_ai/notice/notices" as cards, in the
 * order given by NoticeDateComparator.
 */
public final class NoticeActivity extends AppCompatActivity {
    /**
     * Default Firestore instance, obtained when the activity object is created.
     */
    private final FirebaseFirestore firestore = FirestoreKt.getFirestore(Firebase.INSTANCE);

    /**
     * Each document is added to the adapter's list and followed by sortAndNotify, so after the
     * last one the whole list is ordered by NoticeDateComparator. An empty snapshot adds nothing
     * and never notifies, which leaves the list blank.
     */
    private static void onNoticesLoaded(NoticeAdapter cardAdapter, QuerySnapshot snapshot) {
        // joinToString with a limit of -1 does not truncate, so the "..." marker never appears and
        // every document is logged.
        Log.d("firestore", "DocumentSnapshot data: " + CollectionsKt.joinToString(snapshot, ", ", "", "", -1, "...", null));
        Iterator<DocumentSnapshot> iterator = snapshot.getDocuments().iterator();

        while (iterator.hasNext()) {
            DocumentSnapshot dsnot = iterator.next();
            cardAdapter.getNotices().add(dsnot);
            Log.d("firestore", "DocumentSnapshot data: " + dsnot);
            cardAdapter.sortAndNotify();
        }

    }

    /**
     * Nothing is shown to the user, and the adapter keeps its empty list.
     */
    private static void onLoadFailed(Exception exception) {
        Log.d("firestore", "get failed with ", exception);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_notice);
        androidx.appcompat.app.ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Context baseContext = this.getBaseContext();
        // The adapter keeps this context to build the body TextView of each card.
        NoticeAdapter adapter = new NoticeAdapter(baseContext);

        RecyclerView recyclerView1 = this.findViewById(R.id.rv_notice_card_list);
        recyclerView1.setAdapter(adapter);
        Context context = recyclerView1.getContext();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView1.setLayoutManager(linearLayoutManager);
        // get() runs asynchronously. Listeners added without an executor run on the main thread,
        // so they can change the adapter directly.
        this.firestore.collection("welrino_ai/notice/notices").get().addOnSuccessListener(snapshot -> NoticeActivity.onNoticesLoaded(adapter, snapshot)).addOnFailureListener(NoticeActivity::onLoadFailed);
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

    /**
     * Holds notices as Firestore documents in display order. getNotices exposes the live list, so
     * a caller that adds to it must then call sortAndNotify.
     */
    public static final class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.NoticeViewHolder> {
        private final Context context;
        private final ArrayList<DocumentSnapshot> notices = new ArrayList<>();

        public NoticeAdapter(Context context) {
            super();
            this.context = context;
        }

        /**
         * A list of 0 or 1 items needs no sorting, but notifyDataSetChanged always runs, so every
         * visible card is rebound.
         */
        public final void sortAndNotify() {
            if (this.notices.size() > 1) {
                CollectionsKt.sortWith(this.notices, new NoticeDateComparator<>());
            }

            this.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return this.notices.size();
        }

        public final ArrayList<DocumentSnapshot> getNotices() {
            return this.notices;
        }

        @Override
        public void onBindViewHolder(NoticeViewHolder viewHolder, int position) {
            // The "date" field is read as a Date, put into a Korea-locale Calendar, and formatted
            // from its milliseconds with the yyyy-MM-dd HH:mm pattern.
            Calendar calendar = Calendar.getInstance(Locale.KOREA);
            Date date = this.notices.get(position).getDate("date");
            calendar.setTime(date);
            viewHolder.getTitleView().setText(this.notices.get(position).getString("title"));
            viewHolder.getDateView().setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.KOREA).format(calendar.getTimeInMillis()));
            TextView textView = new TextView(this.context);
            // String.valueOf turns a missing "body" field (null) into the text "null".
            textView.setText(String.valueOf(this.getNotices().get(position).getString("body")));
            Resources res = textView.getResources();
            // A null theme makes getColor resolve the color without theme attributes.
            textView.setTextColor(ResourcesCompat.getColor(res, R.color.black, null));
            // A recycled card still holds the body of the notice it showed before.
            viewHolder.getBodyLayout().removeAllViews();
            viewHolder.getBodyLayout().addView(textView);
        }

        @Override
        public NoticeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_notice_card, viewGroup, false);
            return new NoticeViewHolder(view);
        }

        /**
         * Looks up the title, date and body views once per inflated card, so rebinding a recycled
         * card needs no further lookups.
         */
        public static final class NoticeViewHolder extends RecyclerView.ViewHolder {
            private final TextView titleView;
            private final TextView dateView;
            private final LinearLayout bodyLayout;

            public NoticeViewHolder(View view) {
                super(view);
                View titleView = view.findViewById(R.id.tv_notice_title);
                this.titleView = (TextView)titleView;
                View dateView = view.findViewById(R.id.tv_notice_date);
                this.dateView = (TextView)dateView;
                View bodyLayout = view.findViewById(R.id.ll_body_layout);
                this.bodyLayout = (LinearLayout)bodyLayout;
            }

            public final LinearLayout getBodyLayout() {
                return this.bodyLayout;
            }

            public final TextView getDateView() {
                return this.dateView;
            }

            public final TextView getTitleView() {
                return this.titleView;
            }
        }
    }
}
