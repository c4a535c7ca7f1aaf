// Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter (com.chad.library, not served): one item layout,
// header and footer views around the data, item clicks.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int HEADER_VIEW = 0x10000000;
    private static final int FOOTER_VIEW = 0x20000000;

    protected Context mContext;
    private final int layoutResId;
    private List<T> data;
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<>() : data;
    }

    protected abstract void convert(K helper, T item);

    /**
     * Each header here is a separate item with its own view type, HEADER_VIEW plus its index; the
     * real adapter puts all headers in one LinearLayout that takes a single position.
     */
    public void addHeaderView(View header) {
        headers.add(header);
        notifyItemInserted(headers.size() - 1);
    }

    public void addFooterView(View footer) {
        footers.add(footer);
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Gives the number of header views, where the real adapter returns 1 if it has any header and
     * 0 otherwise, so item positions here shift by one per header.
     */
    public int getHeaderLayoutCount() {
        return headers.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** position counts data items only; null when out of range. */
    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public List<T> getData() {
        return data;
    }

    public void replaceData(Collection<? extends T> items) {
        if (items != data) {
            data.clear();
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setNewData(List<T> items) {
        data = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return headers.size() + data.size() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) return HEADER_VIEW + position;
        int footer = position - headers.size() - data.size();
        return footer >= 0 ? FOOTER_VIEW + footer : 0;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType >= FOOTER_VIEW) return createBaseViewHolder(footers.get(viewType - FOOTER_VIEW));
        if (viewType >= HEADER_VIEW) return createBaseViewHolder(headers.get(viewType - HEADER_VIEW));
        K holder = createBaseViewHolder(LayoutInflater.from(mContext).inflate(layoutResId, parent, false));
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition() - headers.size();
            if (onItemClickListener != null && getItem(position) != null) {
                onItemClickListener.onItemClick(this, v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (holder.getItemViewType() == 0) convert(holder, data.get(position - headers.size()));
    }

    /** Makes a K: the BaseViewHolder subclass named in the adapter's type arguments, through its (View) constructor. */
    @SuppressWarnings("unchecked")
    private K createBaseViewHolder(View view) {
        for (Class<?> c = getClass(); c != BaseQuickAdapter.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (!(type instanceof ParameterizedType)) continue;
            for (Type argument : ((ParameterizedType) type).getActualTypeArguments()) {
                if (argument instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) argument)) {
                    try {
                        Constructor<?> constructor = ((Class<?>) argument).getDeclaredConstructor(View.class);
                        constructor.setAccessible(true);
                        return (K) constructor.newInstance(view);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return (K) new BaseViewHolder(view);
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }
}
