/*
 * Binds withdrawal and earnings history rows to a RecyclerView. Each bind sets the title, date and
 * amount text and colours the amount by its sign. It also picks the trailing icon and click action
 * by whether the amount is in yuan: yuan rows whose JSON has a number field open
 * WithdrawDetailActivity with that number as orderId. The duoduo channel swaps in its own text and
 * amount colours.
 */
package com.torrano.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrano.R;
import com.torrano.activity.WithdrawDetailActivity;
import com.torrano.ad.AppConst;
import com.torrano.modal.WithDrawListItem;
import com.torrano.util.DdUtil;
import com.torrano.util.MyQuery;

import java.util.List;

public class WithdrawListAdapter extends RecyclerView.Adapter<WithdrawListAdapter.ViewHolder> {
    public float selMon = 0;
    private final List<? extends WithDrawListItem> mValues;


    public WithdrawListAdapter(List<? extends WithDrawListItem> items) {
        mValues = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.withdraw_list_item, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        if(AppConst.isDuoduo(holder.title.getContext())){
            holder.title.setTextColor(Color.WHITE);
            holder.date.setTextColor(Color.WHITE);
        }

        holder.title.setText(String.valueOf(mValues.get(position).title));
        holder.date.setText(String.valueOf( mValues.get(position).date));
        holder.pay.setText( String.valueOf(mValues.get(position).pay));
        // The amount is read as text; this one string drives both the sign check and the yuan
        // check below.
        String payText = String.valueOf( mValues.get(position).pay);


        // Strips plus signs and the yuan suffix before parsing, so "+1.50元" becomes 1.5 and shows
        // red, while "-0.30元" becomes -0.3 and shows green; a zero amount also shows green.
        if(DdUtil.getDoubleZero(payText.replace("+","").replace("元",""))>0){
            holder.pay.setTextColor(holder.mview.getContext().getColor(R.color.red));
            if(AppConst.isDuoduo(holder.title.getContext())){
                holder.pay.setTextColor(holder.mview.getContext().getColor(R.color.red_duoduo));
            }
        }else{
            holder.pay.setTextColor(holder.mview.getContext().getColor(R.color.green));
            if(AppConst.isDuoduo(holder.title.getContext())){
                holder.pay.setTextColor(holder.mview.getContext().getColor(R.color.green_duoduo));
            }
        }

        // Reset to visible on every bind because a recycled holder may still be INVISIBLE from an
        // earlier yuan row that had no number.
        holder.arr.setVisibility(View.VISIBLE);
        // indexOf greater than 0 needs the yuan character to come after at least one other
        // character; text that starts with it or lacks it takes the gold-icon branch.
        if(payText.indexOf("元")>0) {
            final boolean hasNumber = mValues.get(position).js.has("number");
            if (hasNumber) {
                holder.arr.setImageDrawable(holder.mview.getContext().getDrawable(R.drawable.arr_list));
            } else {
                holder.arr.setVisibility(View.INVISIBLE);
            }
            holder.mview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Guarded by hasNumber, which is captured at bind time; any exception is
                        // only printed, so the tap then has no effect.
                        if (hasNumber) {
                            Intent intent = new Intent(holder.mview.getContext(), WithdrawDetailActivity.class);
                            intent.putExtra("orderId", mValues.get(position).js.getString("number"));
                            holder.mview.getContext().startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }else{
            holder.arr.setImageDrawable(holder.mview.getContext().getDrawable(R.drawable.gold_round));
            // An empty listener replaces any detail listener that a recycled holder still had, so
            // gold rows never open the detail screen.
            holder.mview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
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
        public TextView title;
        public TextView date;
        public TextView pay;
        public ImageView arr;
        MyQuery aq;
        /**
         * Looks up the row views once per holder so each bind reuses them.
         */
        public ViewHolder(View view) {
            super(view);
            mview = view;
            aq = new MyQuery(view);
            title = view.findViewById(R.id.title);
            date = view.findViewById(R.id.date);
            pay = view.findViewById(tcht.duoduo.app.R.id.pay);
            arr = view.findViewById(R.id.arr);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }
}
