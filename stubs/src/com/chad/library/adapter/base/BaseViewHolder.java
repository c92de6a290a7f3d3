// Stand-in for the RecyclerView adapter helper library: a view holder with cached view lookups and child-click registration.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    BaseQuickAdapter adapter;

    public BaseViewHolder(View view) {
        super(view);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View v = views.get(viewId);
        if (v == null) {
            v = itemView.findViewById(viewId);
            views.put(viewId, v);
        }
        return (V) v;
    }

    public BaseViewHolder setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    /** A tap on the view with this id goes to the adapter's item-child-click listener. */
    public BaseViewHolder addOnClickListener(int viewId) {
        return addOnClickListener(getView(viewId));
    }

    /** Same, for a view made at bind time (several rows' views may share one id). */
    public BaseViewHolder addOnClickListener(View view) {
        view.setOnClickListener(v -> {
            if (adapter != null && adapter.getOnItemChildClickListener() != null) {
                adapter.getOnItemChildClickListener().onItemChildClick(adapter, v, position());
            }
        });
        return this;
    }

    /** The adapter position, or the last laid-out one while a data change is pending. */
    public int position() {
        int p = getAdapterPosition();
        return p == RecyclerView.NO_POSITION ? getLayoutPosition() : p;
    }
}
