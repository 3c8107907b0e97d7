/*
 * Shows withdrawal amount choices in a RecyclerView and tracks the user's pick. A tap handler, set
 * on each bind, rewrites the isSel flags on the shared item list and calls notifyDataSetChanged.
 * Every row is then rebound and restyled from those flags. Callers read the public selMon field to
 * learn the chosen amount.
 */
package com.torrano.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrano.R;
import com.torrano.ad.AppConst;
import com.torrano.modal.WithDrawMon;
import com.torrano.util.DdUtil;
import com.torrano.util.MyQuery;

import java.util.List;

/**
 * Shows the withdrawal amounts, with at most one selected at a time through each item's isSel
 * flag. selMon holds the selected amount, 0 when none is selected.
 */
public class WithdrawMonAdapter extends RecyclerView.Adapter<WithdrawMonAdapter.ViewHolder> {
    public float selMon = 0;
    private final List<? extends WithDrawMon> mValues;


    public WithdrawMonAdapter(List<? extends WithDrawMon> items) {
        mValues = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.withdraw_mon_item, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // mon is shown as stored, yuan suffix included, and is parsed only when tapped.
        holder.txt_mon.setText(String.valueOf(mValues.get(position).mon));
        holder.rl_mon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the tapped item's flag before the loop clears every flag, because the old
                // value decides between selecting and deselecting.
                int isSel = mValues.get(position).isSel;
                for(int t=0;t<mValues.size();t++){
                    mValues.get(t).isSel = 0;
                }
                if(isSel==0){
                     // Drops the yuan suffix and parses the rest, so tapping "20元" sets selMon to
                     // 20.0; tapping the same row again resets it to 0.
                     selMon = DdUtil.getFloatZero(mValues.get(position).mon.replace("元",""));
                    mValues.get(position).isSel = 1;
                }else{
                    selMon = 0;
                    mValues.get(position).isSel = 0;
                }
                // Every row must be rebound because the previously selected row, wherever it is in
                // the list, has to lose its highlight.
                notifyDataSetChanged();
            }
        });
        // Both tick images are hidden in the unselected branch so a recycled holder never keeps a
        // tick from an earlier selected row.
        if(mValues.get(position).isSel==0){
            holder.txt_mon.setTextColor(holder.mview.getResources().getColor(R.color.newdrakbackcolor));
            holder.img_sel.setVisibility(View.GONE);
            holder.img_sel_duoduo.setVisibility(View.GONE);
            holder.rl_mon.setBackground(holder.mview.getResources().getDrawable(R.drawable.shape_mon_nosel));
        }else{
            holder.txt_mon.setTextColor(holder.mview.getResources().getColor(R.color.orange));
            holder.img_sel.setVisibility(View.VISIBLE);
            holder.rl_mon.setBackground(holder.mview.getResources().getDrawable(R.drawable.shape_mon_sel));
            // The duoduo channel overrides the default selected style set just above: its own
            // tick, text colour and background replace the orange ones.
            if(AppConst.isDuoduo(holder.txt_mon.getContext())) {
                holder.img_sel.setVisibility(View.GONE);
                holder.img_sel_duoduo.setVisibility(View.VISIBLE);
                holder.txt_mon.setTextColor(holder.mview.getResources().getColor(R.color.withdraw_sel));
                holder.rl_mon.setBackground(holder.mview.getResources().getDrawable(R.drawable.shape_mon_sel_duoduo));

            }
        }
    }

    /**
     * Returns the number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Provide a reference to the views for each data item.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View mview;
        public TextView txt_mon;
        View rl_mon;
        View img_sel;
        View img_sel_duoduo;
        MyQuery aq;
        public ViewHolder(View view) {
            super(view);
            mview = view;
            aq = new MyQuery(view);
            rl_mon = view.findViewById(R.id.rl_mon);
            txt_mon = view.findViewById(R.id.txt_mon);
            img_sel = view.findViewById(R.id.img_sel);
            img_sel_duoduo = view.findViewById(R.id.img_sel_duoduo);
        }

        @Override
        public String toString() {
            // Appends the shown amount in quotes to the default holder description.
            return super.toString() + " '" + txt_mon.getText() + "'";
        }
    }
}
