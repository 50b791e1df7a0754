/*
 * Contract for fetching Firestore model query results and reporting a selected model.
 */
package listener;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.QuerySnapshot;

public interface ModelProvider {
    Task<QuerySnapshot> fetchModels(boolean isLocal);
    void onSelected(ModelEvent model);
}
