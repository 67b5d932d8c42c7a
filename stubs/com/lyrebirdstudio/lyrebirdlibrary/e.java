// Stand-in for the effect library's effect list adapter (com.lyrebirdstudio.lyrebirdlibrary), which cannot be had here.
package com.lyrebirdstudio.lyrebirdlibrary;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Lists the effect names; a tap marks the item and tells the listener its position.
 */
public class e extends RecyclerView.Adapter<e.Holder> {

    public interface a {
        void a(int position);
    }

    public interface b {
        void a(int progress);
    }

    private final String[] names;
    private final a listener;
    private final int colorId;
    private final int selectedColorId;
    private final int itemSize;
    private int selected = -1;
    private b progressListener;

    /**
     * colorId and selectedColorId colour the items and the tapped one; itemSize is their side in
     * pixels. The flag has no use in this stand-in.
     */
    public e(String[] names, a listener, int colorId, int selectedColorId, int itemSize, boolean flag) {
        this.names = names;
        this.listener = listener;
        this.colorId = colorId;
        this.selectedColorId = selectedColorId;
        this.itemSize = itemSize;
    }

    public void a(b progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public int getItemCount() {
        return names.length;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.DKGRAY);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        TextView view = (TextView) holder.itemView;
        view.setText(names[position]);
        view.setBackgroundColor(ContextCompat.getColor(view.getContext(),
                position == selected ? selectedColorId : colorId));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = holder.getAdapterPosition();
                notifyDataSetChanged();
                listener.a(selected);
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
