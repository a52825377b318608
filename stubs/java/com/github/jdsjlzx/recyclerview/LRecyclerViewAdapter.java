// Stand-in for LRecyclerView (com.github.jdsjlzx), not served by Maven Central: a RecyclerView with pull-to-refresh and load-more.
package com.github.jdsjlzx.recyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.github.jdsjlzx.interfaces.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter as: refresh header (set by LRecyclerView), the inner rows, the added footer
 * views, the load-more footer (set by LRecyclerView). Inner notifications are passed on shifted by
 * the header.
 */
public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_REFRESH_HEADER = 10000001;
    private static final int TYPE_LOAD_MORE_FOOTER = 10000002;
    private static final int TYPE_FOOTER_BASE = 10000100;

    private final RecyclerView.Adapter mInnerAdapter;
    private final List<View> mFooterViews = new ArrayList<>();
    private View mRefreshHeader;
    private View mLoadMoreFooter;
    private OnItemClickListener mOnItemClickListener;

    public LRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        mInnerAdapter = innerAdapter;
        innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(start + getHeaderCount(), count);
            }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                notifyItemRangeChanged(start + getHeaderCount(), count, payload);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start + getHeaderCount(), count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start + getHeaderCount(), count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                notifyDataSetChanged();
            }
        });
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return mInnerAdapter;
    }

    void setRefreshHeader(View header) {
        mRefreshHeader = header;
        notifyDataSetChanged();
    }

    void setLoadMoreFooter(View footer) {
        mLoadMoreFooter = footer;
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        if (view == null || mFooterViews.contains(view)) return;
        mFooterViews.add(view);
        notifyDataSetChanged();
    }

    /** Takes off every footer view added with addFooterView. */
    public void removeFooterView() {
        if (mFooterViews.isEmpty()) return;
        mFooterViews.clear();
        notifyDataSetChanged();
    }

    public int getHeaderCount() {
        return mRefreshHeader == null ? 0 : 1;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private boolean isSpecialType(int viewType) {
        return viewType == TYPE_REFRESH_HEADER || viewType == TYPE_LOAD_MORE_FOOTER
                || (viewType >= TYPE_FOOTER_BASE && viewType < TYPE_FOOTER_BASE + mFooterViews.size());
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + mInnerAdapter.getItemCount() + mFooterViews.size()
                + (mLoadMoreFooter == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        int header = getHeaderCount();
        if (position < header) return TYPE_REFRESH_HEADER;
        int adjusted = position - header;
        int inner = mInnerAdapter.getItemCount();
        if (adjusted < inner) return mInnerAdapter.getItemViewType(adjusted);
        adjusted -= inner;
        if (adjusted < mFooterViews.size()) return TYPE_FOOTER_BASE + adjusted;
        return TYPE_LOAD_MORE_FOOTER;
    }

    @Override
    @SuppressWarnings("unchecked")
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View fixed = null;
        if (viewType == TYPE_REFRESH_HEADER) fixed = mRefreshHeader;
        else if (viewType == TYPE_LOAD_MORE_FOOTER) fixed = mLoadMoreFooter;
        else if (isSpecialType(viewType)) fixed = mFooterViews.get(viewType - TYPE_FOOTER_BASE);
        if (fixed == null) return mInnerAdapter.onCreateViewHolder(parent, viewType);
        if (fixed.getParent() instanceof ViewGroup) ((ViewGroup) fixed.getParent()).removeView(fixed);
        if (!(fixed.getLayoutParams() instanceof RecyclerView.LayoutParams)) {
            fixed.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new ViewHolder(fixed);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, new ArrayList<Object>());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (isSpecialType(holder.getItemViewType())) return;
        int adjusted = position - getHeaderCount();
        mInnerAdapter.onBindViewHolder(holder, adjusted, payloads);
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                int p = holder.getAdapterPosition() - getHeaderCount();
                if (p >= 0 && p < mInnerAdapter.getItemCount()) mOnItemClickListener.onItemClick(v, p);
            });
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (!isSpecialType(holder.getItemViewType())) mInnerAdapter.onViewRecycled(holder);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (!isSpecialType(holder.getItemViewType())) mInnerAdapter.onViewAttachedToWindow(holder);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (!isSpecialType(holder.getItemViewType())) mInnerAdapter.onViewDetachedFromWindow(holder);
    }

    /** Header and footer rows take a whole row in a grid. */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mInnerAdapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup old = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isSpecialType(getItemViewType(position))) return grid.getSpanCount();
                    return old.getSpanSize(position - getHeaderCount());
                }
            });
        }
    }

    /** Holder for the header and footer rows. */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
