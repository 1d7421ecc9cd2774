/*
 * Shows a list of share options as rows, each with a label and an image, and reports row taps to a
 * caller-supplied listener. The list passed to the constructor is used directly as the data
 * source, so its size and order decide what is shown. For each row, onBindViewHolder fills in the
 * text and image and then calls setUpItemEvent, which attaches click and long-click handlers only
 * if a listener is already set at that moment.
 */
package com.seltetra.newgeneration.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.seltetra.newgeneration.GlideApp;
import com.seltetra.newgeneration.R;
import com.seltetra.newgeneration.beans.ShareBean;

import java.util.List;

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Read by index on each bind and on each count query, so any change to the caller's list shows
     * up only after the adapter is told to refresh.
     */
    private List<ShareBean> shareBeanList;

    private OnItemClickListener mOnItemClickListener;

    /**
     * Must be called before rows are bound; rows bound while this is null get no click handlers,
     * and setting it later does not add them to rows already on screen.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public ShareAdapter(Context context, List<ShareBean> list) {
        this.mContext = context;
        shareBeanList = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_share, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        holder.tv_share_text.setText(shareBeanList.get(position).getShareText());
        // The image value is turned into an Integer before loading, so Glide treats it as a
        // resource id; a string that is not a whole number makes Integer.valueOf throw.
        GlideApp.with(mContext)
                .load(Integer.valueOf(shareBeanList.get(position).getShareImage()))
                .into(holder.iv_share_img);

        // Runs on every bind, so a recycled holder gets new handlers that replace the old ones
        // instead of stacking up.
        setUpItemEvent(holder);
    }

    @Override
    public int getItemCount() {
        return shareBeanList.size();
    }

    protected void setUpItemEvent(final MyViewHolder viewHolder) {
        if (mOnItemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, ShareAdapter.class);
                    // The position is read when the tap happens, not captured at bind time, so it
                    // stays correct after rows above are inserted or removed.
                    int layoutPosition = viewHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(viewHolder.itemView, layoutPosition);
                    MethodInfo.onClickEventEnd();
                }
            });

            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int layoutPosition = viewHolder.getLayoutPosition();
                    mOnItemClickListener.onItemLongClick(viewHolder.itemView, layoutPosition);
                    // Returning false leaves the long press unconsumed after the listener has run.
                    return false;
                }
            });
        }
    }

    /**
     * Looks up the two child views once per inflated row so binding does not search the layout
     * again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_share_text;
        ImageView iv_share_img;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_share_text = itemView.findViewById(R.id.tv_share_text);
            iv_share_img = itemView.findViewById(R.id.iv_share_img);
        }
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
