/*
 * Shows a list of robot model codes as cards in a RecyclerView, each with a label and image picked
 * from the code, and reports card taps to an optional listener. The adapter keeps the list
 * reference it was given, not a copy, so addData and delAllData change the caller's list and then
 * send the matching change notices. onBindViewHolder picks the label and image and then calls
 * setUpItemEvent to attach the click handler. A listener set after a row is bound reaches that row
 * only when it is bound again.
 */
package com.quadanex.cleanrobot.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.device.ActivityConfigHelp;

import java.util.List;

public class RobotListAdp extends RecyclerView.Adapter<RobotListAdp.RobotListViewHolder> {

    private final Context mContext;
    private final List<Integer> mDataList;

    public OnItemClickListener mListener;
    public LayoutInflater mInflater;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * A position of zero or more inserts there and marks every row from it to the end as changed,
     * so those rows are bound again with their new positions; for a list of 4 and position 1, the
     * size becomes 5 and rows 1 to 4 are refreshed. A negative position appends and redraws the
     * whole list. A position above the size makes List.add throw.
     */
    public void addData(int position, Integer item) {
        if(position >= 0){
            mDataList.add(position, item);
            notifyItemInserted(position);
            notifyItemRangeChanged(position, mDataList.size() - position);
        }else {
            mDataList.add(item);
            notifyDataSetChanged();
        }
    }

    public void delAllData(){
        mDataList.clear();
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(Integer item, int position);
    }


    public RobotListAdp(Context context,List<Integer> dataList) {
        mContext = context;
        mDataList = dataList;
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RobotListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RobotListViewHolder(mInflater.inflate(R.layout.recycler_robot_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RobotListViewHolder holder, int position) {
        // Returns without binding when the list is empty, which leaves the holder's views as they
        // are.
        if (mDataList.size() <= 0) {
            return;
        }
        Integer item = mDataList.get(position);
        // Switching on an Integer unboxes it, so a null item throws here. Codes outside these four
        // set neither text nor image.
        switch (item) {
            case ActivityConfigHelp.DEVICE_TYPE_260S:
                holder.tvItem.setText("Lazer 6");
                holder.ivItem.setImageResource(R.mipmap.img_robot_260s);
                break;
            case ActivityConfigHelp.DEVICE_TYPE_300S:
                holder.tvItem.setText("Lazer 4");
                holder.ivItem.setImageResource(R.mipmap.img_robot_300s);
                break;
            case ActivityConfigHelp.DEVICE_TYPE_200S:
                holder.tvItem.setText("TG50 Pro");
                holder.ivItem.setImageResource(R.drawable.device_200s);
                break;
            case ActivityConfigHelp.DEVICE_TYPE_350:
                holder.tvItem.setText("H9 / H9+");
                holder.ivItem.setImageResource(R.drawable.device_350);
                break;
        }
        setUpItemEvent(holder, position, item);
    }


    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * The lambda captures the position and item at bind time, and the listener receives those
     * values. With no listener set, no click handler is attached.
     */
    private void setUpItemEvent(@NonNull RobotListViewHolder holder, int position, Integer item) {
        if (mListener != null) {
            holder.cvItem.setOnClickListener((view) -> mListener.onItemClick(item, position));
        }
    }


    static class RobotListViewHolder extends RecyclerView.ViewHolder {
        CardView cvItem;
        ImageView ivItem;
        TextView tvItem;

        RobotListViewHolder(@NonNull View itemView) {
            super(itemView);
            cvItem = itemView.findViewById(R.id.cv_item_robot_list);
            ivItem = itemView.findViewById(R.id.iv_item_robot_list);
            tvItem = itemView.findViewById(R.id.tv_item_robot_list);
        }
    }

}
