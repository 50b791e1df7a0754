/*
 * Shows content items as cards in a RecyclerView. Callers fill the list with addItem one item at a
 * time, then call refresh once so the view redraws. addItem alone sends no change notice.
 * onBindViewHolder sets the texts and wires the buttons for the item at each position.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrino.welrino_ai.R;
import com.welrino.welrino_ai.ui.contents.InstructionActivity;

import java.util.ArrayList;

/**
 * One card a content item. Its instruction button opens InstructionActivity with the extra URI,
 * its code and video buttons open their addresses; a link button whose address is missing is hidden.
 */
public final class ContentsAdapter extends RecyclerView.Adapter<ContentsAdapter.ContentViewHolder> {
    private final Context context;
    /**
     * Grows only through addItem; nothing here removes items.
     */
    private final ArrayList<ContentItem> items = new ArrayList<>();

    public ContentsAdapter(Context context) {
        this.context = context;
    }

    public void addItem(ContentItem item) {
        items.add(item);
    }

    public void refresh() {
        // Redraws everything, because addItem reports no positions to notify. Call it after a
        // batch of additions.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_content_card, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ContentViewHolder holder, int position) {
        ContentItem item = items.get(position);
        holder.title.setText(item.title);
        holder.description.setText(item.description);
        // The listener captures this item, so each bind replaces the listener left by the holder's
        // previous item.
        holder.instruction.setOnClickListener(v ->
                context.startActivity(new Intent(context, InstructionActivity.class).putExtra("URI", item.instruction)));
        bindLink(holder.code, item.code);
        bindLink(holder.youtube, item.youtube);
    }

    private void bindLink(Button button, String address) {
        // Visibility is set both ways on every bind because holders are reused. A button hidden
        // for an item without an address must show again for an item that has one.
        button.setVisibility(address == null ? View.GONE : View.VISIBLE);
        button.setOnClickListener(v -> context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(address))));
    }

    public static final class ContentViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView description;
        final Button instruction;
        final Button code;
        final Button youtube;

        public ContentViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_content_title);
            description = view.findViewById(R.id.tv_content_description);
            instruction = view.findViewById(R.id.btn_content_instruction);
            code = view.findViewById(R.id.btn_content_code);
            youtube = view.findViewById(R.id.btn_content_youtube);
        }
    }
}
