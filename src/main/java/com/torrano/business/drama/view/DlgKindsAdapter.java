/*
 * Shows kind labels as selectable chips, with at most one highlighted, and records the chosen
 * label in VodUtils.kindSel. Each entry in the shared list is stored as "name_flag".
 * onBindViewHolder turns bare names into flag 0 and styles the chip from the flag. The click
 * handler rewrites the flags in place and calls notifyDataSetChanged, so every visible row is
 * rebound from the updated list. The caller's list is changed directly, so it must support set.
 */
package com.torrano.business.drama.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.dp.DPDrama;
import com.torrano.R;
import com.torrano.util.DdUtil;
import com.torrano.util.MyQuery;
import com.torrano.util.VodUtils;

import java.util.List;

public class DlgKindsAdapter extends RecyclerView.Adapter<DlgKindsAdapter.ViewHolder> {

    /**
     * Shared with the caller; binding and clicks rewrite its entries in place.
     */
    private final List<String> mValues;
    private final int listType;

    public DlgKindsAdapter(List<String> items, int listType) {
        mValues = items;
        this.listType = listType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dlg_kinds_item, null,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        if(!( holder instanceof ViewHolder)){
            return;
        }
        try {
            // Each entry is "name_flag", where flag 1 marks the selected kind
            if(mValues.get(position).indexOf("_")<0){
                // A bare name such as "Drama" becomes "Drama_0", so the split below always yields
                // a flag at index 1.
                mValues.set(position,mValues.get(position)+"_0");
            }
            final String arr[]= mValues.get(position).split("_");
            // sel is captured at bind time and read by the click handler; it stays current because
            // every click triggers a full rebind.
            final int sel= DdUtil.getInt(arr[1]);

            holder.mTitleView.setText(arr[0]);
            if(sel==0){
                holder.ll_kinds.setBackground(holder.mview.getResources().getDrawable(R.drawable.shape_white_round));
                holder.mTitleView.setTextColor(holder.mview.getResources().getColor(R.color.cl3));
            }else{
                holder.ll_kinds.setBackground(holder.mview.getResources().getDrawable(R.drawable.shape_org_round));
                holder.mTitleView.setTextColor(holder.mview.getResources().getColor(R.color.white));
            }

            holder.mview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing every flag first keeps at most one entry selected. Example: with
                    // ["A_1","B_0"], tapping B resets A to "A_0", marks "B_1" and sets kindSel to
                    // "B". Tapping the already selected B instead leaves every flag at 0 and
                    // empties kindSel.
                    int sub=0;
                    for(String d:mValues){
                        mValues.set(sub,d.replace("_1","_0"));
                        sub++;
                    }
                    if(sel==0){
                        mValues.set(position,mValues.get(position).replace("_0","_1"));
                        VodUtils.kindSel=arr[0];
                    }else{
                        VodUtils.kindSel="";
                    }
                    DlgKindsAdapter.this.notifyDataSetChanged();
                }
            });

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View mview;
        public LinearLayout ll_kinds;
        public TextView mTitleView;
        public DPDrama mItem;
        MyQuery aq;

        public ViewHolder(View view) {
            super(view);
            mview = view;
            aq=new MyQuery(view);
            mTitleView = view.findViewById(R.id.title);
            ll_kinds= view.findViewById(R.id.ll_kinds);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mTitleView.getText() + "'";
        }
    }
}
