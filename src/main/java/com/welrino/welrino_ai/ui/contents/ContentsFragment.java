/*
 * Shows a list of content entries read once from a Firestore collection. onCreate builds the
 * adapter and starts an asynchronous get, and onCreateView attaches that same adapter to a
 * RecyclerView with a vertical linear layout. When the query succeeds, six string fields of each
 * document are copied into a ContentItem and appended, then the adapter is refreshed; a failed
 * query is only logged. Because the adapter exists before the view, the results can arrive either
 * before or after the list is on screen.
 */
package com.welrino.welrino_ai.ui.contents;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrino.welrino_ai.R;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import adapters.ContentItem;
import adapters.ContentsAdapter;

import com.google.firebase.ktx.Firebase;

import com.google.firebase.firestore.ktx.FirestoreKt;

public final class ContentsFragment
        extends Fragment {

    /**
     * Firebase.firestore, read when the fragment is constructed.
     */
    private final FirebaseFirestore firestore = FirestoreKt.getFirestore(Firebase.INSTANCE);

    private ContentsAdapter contentsAdapter;

    /**
     * A field missing from a document comes back null from getString and stays null in the item.
     * Items are appended after whatever the adapter already holds.
     */
    private static void populateContents(ContentsFragment fragment, QuerySnapshot querySnapshot) {
        for (DocumentSnapshot document : querySnapshot.getDocuments()) {
            ContentItem contentItem = new ContentItem();

            contentItem.title = document.getString("title");
            contentItem.description = document.getString("description");
            contentItem.instruction = document.getString("instruction");
            contentItem.code = document.getString("code");
            contentItem.youtube = document.getString("youtube");
            contentItem.image = document.getString("image");

            fragment.contentsAdapter.addItem(contentItem);
        }

        // Refresh runs once after the whole loop, and also when the query returns no documents.
        fragment.contentsAdapter.refresh();
    }

    private static void logLoadError(Exception exception) {
        Log.d("firestore", "get failed with ", exception);
    }

    /**
     * @see Fragment#Fragment()
     */
    public ContentsFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is created here so that it exists both for onCreateView and for the success
        // listener, whichever comes first.
        contentsAdapter = new ContentsAdapter(getContext());

        // The path has three segments (collection, document, collection), so it names a
        // subcollection under the "content" document.
        var collection = firestore.collection("welrino_ai/content/temp");

        var get = collection.get();

        get
                .addOnSuccessListener(
                        querySnapshot -> populateContents(this, querySnapshot)
                )
                .addOnFailureListener(ContentsFragment::logLoadError);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_contents, viewGroup, false);
        RecyclerView recyclerView = view.findViewById(R.id.rv_contents_list);

        recyclerView.setAdapter(contentsAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));

        return view;
    }
}
