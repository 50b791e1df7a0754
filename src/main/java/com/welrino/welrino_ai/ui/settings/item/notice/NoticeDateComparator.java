package com.welrino.welrino_ai.ui.settings.item.notice;

import com.google.firebase.firestore.DocumentSnapshot;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Orders notices by the text of their "date" field in descending order.
 */
public final class NoticeDateComparator<T> implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        // Arguments are used as (b, a), so the result is the reverse of comparing a to b. A
        // missing "date" compares as the text "null".
        String secondDate = String.valueOf(((DocumentSnapshot)b).get("date"));
        return ComparisonsKt.compareValues(secondDate, String.valueOf(((DocumentSnapshot)a).get("date")));
    }
}
