/*
 * Backs a RecyclerView list of models with two parallel lists, plain names and ModelInfo records,
 * which addModel keeps aligned by index. Both lists are sorted after each insert. ModelInfo orders
 * by name alone and duplicate names are rejected, so position i in one list describes the same
 * model as position i in the other. Taps read a row's shown name back to find its record, then
 * hand it to the fragment.
 */
package model;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrino.welrino_ai.R;
import com.welrino.welrino_ai.ui.model.ModelFragment;

import java.util.ArrayList;
import java.util.Collections;

public class ModelAdapter extends RecyclerView.Adapter<ModelAdapter.ModelViewHolder> {
    ArrayList<String> models;
    ArrayList<ModelInfo> downloadedModels;
    ModelFragment fragment;

    public ModelAdapter(ModelFragment fragment) {
        this.models = new ArrayList<>();
        this.downloadedModels = new ArrayList<>();
        this.fragment = fragment;
    }

    @Override
    public ModelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_model_layout, parent, false);
        return new ModelViewHolder(view);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void refresh() {
        // Redraws every row; addModel and clear do not notify the RecyclerView themselves, so
        // their changes appear only after a call like this.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    public void addModel(@NonNull ModelInfo model) {
        // Duplicates are found by name only, so a second record with the same name but another
        // path or type is dropped without notice.
        if (!models.contains(model.getModelName())) {
            models.add(model.getModelName());
            downloadedModels.add(model);
            // Sorting both lists restores the index pairing: adding "b" then "a" leaves names [a,
            // b] and records ordered a, b.
            Collections.sort(models);
            Collections.sort(downloadedModels);
        }
    }

    public void clear() {
        // Replaces the lists rather than clearing them; the rows on screen stay until refresh()
        // redraws them.
        models = new ArrayList<>();
        downloadedModels = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(ModelViewHolder holder, int position) {
        holder.bind(downloadedModels.get(position), models.get(position));
    }

    class ModelViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final ImageView cameraIcon;
        private final ImageView micIcon;
        private final ImageView cloudIcon;
        private final ImageView folderIcon;

        public ModelViewHolder(View v) {
            super(v);
            nameView = (TextView) v.findViewById(R.id.tv_model_name_view);
            cameraIcon = (ImageView) v.findViewById(R.id.iv_camera);
            micIcon = (ImageView) v.findViewById(R.id.iv_mic);
            folderIcon = (ImageView) v.findViewById(R.id.iv_folder);
            cloudIcon = (ImageView) v.findViewById(R.id.iv_cloud);
            nameView.setOnClickListener(this::onModelClick);
            nameView.setOnLongClickListener(this::onModelLongClick);
        }

        private void onModelClick(View v) {
            fragment.loadModelFromList(getModel());
        }

        private boolean onModelLongClick(View v) {
            fragment.showModelOptions(getModel());
            // Returning true consumes the long press, so it does not also count as a click.
            return true;
        }

        public ModelInfo getModel() {
            // Finds the record by the displayed name, which works because names are unique and
            // indexed like downloadedModels.
            int index = models.indexOf(nameView.getText().toString());
            ModelInfo res = downloadedModels.get(index);
            Log.d("ModelAdapter", res.getModelName());
            return res;
        }

        @SuppressLint("WrongConstant")
        public void bind(ModelInfo model, String name) {
            nameView.setText(name);
            // A null type hides both type icons; id 0 shows the camera, and any other id shows the
            // mic.
            if (model.getModelType() == null) {
                cameraIcon.setVisibility(View.GONE);
                micIcon.setVisibility(View.GONE);
            } else {
                if (model.getModelType().getTypeId() == 0) {
                    cameraIcon.setVisibility(View.VISIBLE);
                    micIcon.setVisibility(View.GONE);
                } else {
                    cameraIcon.setVisibility(View.GONE);
                    micIcon.setVisibility(View.VISIBLE);
                }
            }
            // The cloud and folder icons are mutually exclusive and are chosen by isCloud.
            if (model.isCloud()) {
                cloudIcon.setVisibility(View.VISIBLE);
                folderIcon.setVisibility(View.GONE);
            } else {
                cloudIcon.setVisibility(View.GONE);
                folderIcon.setVisibility(View.VISIBLE);
            }
        }
    }
}
