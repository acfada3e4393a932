package com.symevia.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.symevia.live.R;
import com.symevia.live.bean.Category;
import com.symevia.live.util.AppLogger;

import java.util.List;

/**
 * 影院类型列表的适配器
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder>
        implements View.OnClickListener {
    /**
     * The list is held by reference, so changes the caller makes to it appear on the next bind or
     * count.
     */
    private List<Category> categories;
    private Context context;

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param list    列表
     */
    public CategoryAdapter(Context context, List<Category> list) {
        this.context = context;
        categories = list;
    }

    /**
     * 创建列表的holder对象
     *
     * @param parent   父组件
     * @param viewType 视图的类型
     * @return 创建好的holder对象
     */
    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * 创建列表的holder
     *
     * @param parent   父组件
     * @param viewType 视图的类型
     * @return 创建好的holder对象
     */
    public CategoryViewHolder createHolder(ViewGroup parent, int viewType) {
        // With a null root the XML root's layout params are not applied, and the RecyclerView's
        // layout manager supplies default ones.
        View view = LayoutInflater.from(context).inflate(R.layout.item_movie, null);
        return new CategoryViewHolder(view);
    }

    /**
     * 绑定视图与数据源
     *
     * @param holder   holder对象
     * @param position 数据源的下表
     */
    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * 绑定视图与数据源
     *
     * @param holder   holder对象
     * @param position 数据源的下表
     */
    public void bindHolder(CategoryViewHolder holder, int position) {
        // Position must be within 0 to size minus 1, or get throws IndexOutOfBoundsException.
        Category info = categories.get(position);
        holder.title.setText(info.getTitle());
        // Every item shares this adapter as its click listener, so onClick cannot tell which
        // category was clicked.
        holder.itemView.setOnClickListener(this);
        // A fresh listener is set on each bind, so a recycled view bolds the title of its current
        // holder.
        holder.itemView.setOnFocusChangeListener(new CategoryFocusListener(this, holder));
    }

    /**
     * @return 列表的数据长度
     */
    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * @param i 数据源的下标
     * @return 数据项的id
     */
    @Override
    public long getItemId(int i) {
        // This keeps the default NO_ID, so stable ids are not used.
        return super.getItemId(i);
    }

    @Override
    public void onClick(View v) {
        AppLogger.debug("onClick click...");
    }
}
