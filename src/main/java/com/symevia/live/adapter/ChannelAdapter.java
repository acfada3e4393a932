package com.symevia.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.symevia.live.R;
import com.symevia.live.bean.Channel;
import com.symevia.live.playback.ChannelClickListener;

import java.util.List;

/**
 * 影院频道的适配器
 */
public class ChannelAdapter extends RecyclerView.Adapter<ChannelViewHolder>
        implements View.OnClickListener {
    /**
     * The list is held by reference and is not copied.
     */
    private List<Channel> channels;
    private Context context;

    /**
     * This may be null, and clicks are then ignored.
     */
    public ChannelClickListener listener;

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param list    列表
     */
    public ChannelAdapter(Context context, List<Channel> list) {
        this.context = context;
        channels = list;
    }

    /**
     * 创建频道列表的holder对象
     *
     * @param parent   父组件
     * @param viewType 视图的类型
     * @return 创建好的holder对象
     */
    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * 创建频道列表的holder
     *
     * @param parent   父组件
     * @param viewType 视图的类型
     * @return 创建好的holder对象
     */
    public ChannelViewHolder createHolder(ViewGroup parent, int viewType) {
        // With a null root the XML root's layout params are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_channel, null);
        return new ChannelViewHolder(view);
    }

    /**
     * 绑定视图与数据源
     *
     * @param holder   holder对象
     * @param position 数据源的下表
     */
    @Override
    public void onBindViewHolder(ChannelViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * 绑定视图与数据源
     *
     * @param holder      holder对象
     * @param position      数据源的下表
     */
    public void bindHolder(ChannelViewHolder holder, int position) {
        Channel channel = channels.get(position);
        holder.number.setText(channel.getNum());
        holder.title.setText(channel.getTitle());
        holder.itemView.setOnClickListener(this);
        // The bind-time position is stored as the tag so the shared click handler knows which row
        // was clicked.
        holder.itemView.setTag(position);
    }

    /**
     * @param clicklistener 点击事件
     */
    public void setListener(ChannelClickListener clicklistener) {
        this.listener = clicklistener;
    }

    /**
     * @return 列表的数据长度
     */
    @Override
    public int getItemCount() {
        return channels.size();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The position read from the clicked view's tag is handed to the listener.
            listener.onChannelClick(v, Integer.parseInt(v.getTag() == null ? "" : v.getTag().toString()));
        }
    }
}
