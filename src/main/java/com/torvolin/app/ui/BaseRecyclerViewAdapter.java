package com.torvolin.app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torvolin.R;
import com.torvolin.app.model.common.BaseCommonModel;
import com.torvolin.utilities.recyclerView.GenericAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter of the newer screens. The view type of a row is its recyclerViewViewType. With a
 * RecyclerView and pagination, reaching the end adds a loading row and calls onLoadMore; the next
 * addNewData replaces that row, addRetryHolder turns it into a retry button.
 * Written in Java: subclasses override addNewData taking a List or a MutableList.
 */
public abstract class BaseRecyclerViewAdapter<T extends BaseCommonModel> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface BaseRecyclerViewAdapterListener {
        void onLoadMore();

        void onRetryButtonClick();
    }

    private final List<T> items = new ArrayList<>();
    private boolean isLoading = false;

    public BaseRecyclerViewAdapter() {
        this(null, false);
    }

    public BaseRecyclerViewAdapter(RecyclerView recyclerView) {
        this(recyclerView, true);
    }

    public BaseRecyclerViewAdapter(RecyclerView recyclerView, final boolean isHavePagination) {
        if (recyclerView == null) return;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                onScroll(dx, dy);
                if (isHavePagination && !isLoading && dy > 0 && !items.isEmpty() && !view.canScrollVertically(1)) {
                    isLoading = true;
                    // Adapter changes are not allowed inside a scroll callback.
                    view.post(() -> {
                        addLoadingHolder();
                        onLoadMore();
                    });
                }
            }
        });
    }

    public abstract RecyclerView.ViewHolder generateViewHolder(ViewGroup parent, int viewType);

    /**
     * The live list of rows.
     */
    public List<T> getRecyclerviewItem() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getRecyclerViewViewType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == GenericAdapter.LOADING || viewType == GenericAdapter.TIMEOUT) {
            boolean isRetry = viewType == GenericAdapter.TIMEOUT;
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(isRetry ? R.layout.rv_item_retry : R.layout.rv_item_loading, parent, false);
            if (isRetry) view.findViewById(R.id.bRetry).setOnClickListener(v -> onClickButtonRetry());
            return new PlaceholderHolder(view);
        }
        return generateViewHolder(parent, viewType);
    }

    /**
     * Loading and retry rows are not handed to the subclass for binding.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (!(holder instanceof PlaceholderHolder)) super.onBindViewHolder(holder, position, payloads);
    }

    public void addNewData(List<T> newData) {
        removePlaceholder();
        items.addAll(newData);
        // An empty page keeps pagination stopped until clearAllData.
        if (!newData.isEmpty()) isLoading = false;
        notifyDataSetChanged();
    }

    public void clearAllData() {
        items.clear();
        isLoading = false;
        notifyDataSetChanged();
    }

    public void addLoadingHolder() {
        addPlaceholder(GenericAdapter.LOADING);
    }

    public void addRetryHolder() {
        addPlaceholder(GenericAdapter.TIMEOUT);
    }

    /**
     * The retry row becomes a loading row; subclasses then request the page again.
     */
    public void onClickButtonRetry() {
        addLoadingHolder();
    }

    public void onLoadMore() {
    }

    public void onScroll(int dx, int dy) {
    }

    @SuppressWarnings("unchecked")
    private void addPlaceholder(int viewType) {
        removePlaceholder();
        items.add((T) new BaseCommonModel(viewType));
        notifyItemInserted(items.size() - 1);
    }

    private void removePlaceholder() {
        int last = items.size() - 1;
        if (last < 0) return;
        int type = items.get(last).getRecyclerViewViewType();
        if (type == GenericAdapter.LOADING || type == GenericAdapter.TIMEOUT) {
            items.remove(last);
            notifyItemRemoved(last);
        }
    }

    private static class PlaceholderHolder extends RecyclerView.ViewHolder {
        PlaceholderHolder(View view) {
            super(view);
        }
    }
}
