/*
 * Adapts a list of dramas to RecyclerView rows, with an optional header view at the top and an
 * optional footer view at the bottom. listType chooses the row layout and whether the
 * watched-episode text is filled in. Row positions are shifted by one when a header exists to map
 * them onto the list, and tapping a row opens the detail page for that drama's id.
 */
package com.torrano.business.drama.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.dp.DPDrama;
import com.torrano.R;
import com.torrano.ad.AppConst;
import com.torrano.modal.ListType;
import com.torrano.util.MyQuery;
import com.torrano.util.VodUtils;

import java.util.List;

public class MyHistoryRecyclerViewAdapter extends RecyclerView.Adapter<MyHistoryRecyclerViewAdapter.ViewHolder> {

    /**
     * Held by reference, so changes to the caller's list show only after a notify call.
     */
    private final List<? extends DPDrama> mValues;
    private final int listType;
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_FOOTER = 1;
    public static final int TYPE_NORMAL = 2;

    public MyHistoryRecyclerViewAdapter(List<? extends DPDrama> items, int listType) {
        mValues = items;
        this.listType = listType;
    }

    private View mHeaderView;

    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * Reports an insert at position 0 so the RecyclerView shifts the existing rows down by one.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }


    private View mFooterView;

    @Override
    public int getItemViewType(int position) {
        // A header takes position 0 and a footer the last position.
        if (mHeaderView == null && mFooterView == null) {
            return TYPE_NORMAL;
        }
        if (position == 0 && mHeaderView != null) {
            return TYPE_HEADER;
        }
        // With three dramas plus a header and a footer, the count is 5: position 0 is the header,
        // 4 the footer, and 1 to 3 are normal rows.
        if (position == getItemCount() - 1 && mFooterView != null) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer each use their single stored view rather than inflating a new one.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new ViewHolder(mHeaderView);
        }
        if (mFooterView != null && viewType == TYPE_FOOTER) {
            return new ViewHolder(mFooterView);
        }

        View v;
        if (listType == ListType.MAIN) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dramalist_main_item, null, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.historyfragment_item, null, false);
        }
        return new ViewHolder(v);


    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_NORMAL) {
            if (holder instanceof ViewHolder) {
                // Drops the header offset, so position 1 maps to list index 0 when a header
                // exists.
                int pos = position - (mHeaderView == null ? 0 : 1);
                holder.mItem = mValues.get(pos);
                holder.aq.id(holder.mImgView).imageRoundPicasso(mValues.get(pos).coverImage, 10);
                holder.mTitleView
                        .setText(mValues.get(pos).title + "");
                holder.desc
                        .setText(mValues.get(pos).desc + "");
                // Only the history list fills in the watched-episode and total-episode text, for
                // example "观看至3集,共10集" for index 3 of 10.
                if (listType == ListType.HISTORY) {
                    holder.mContentView
                            .setText("观看至" + mValues.get(pos).index + "集," + "共" + mValues.get(pos).total + "集");
                }
                holder.rl_main.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Uses the list index captured when the row was bound, so the row opens
                        // the drama shown at bind time.
                        VodUtils.toDetail(holder.itemView.getContext(), mValues.get(pos).id);
                    }
                });
            }
            return;
        }

    }

    @Override
    public int getItemCount() {
        // Adds one to the list size for each header or footer that is set, so an empty list with a
        // header alone gives 1.
        return mHeaderView == null && mFooterView == null ?
                mValues.size() : mHeaderView == null && mFooterView != null ?
                mValues.size() + 1 : mHeaderView != null && mFooterView == null ?
                mValues.size() + 1 : mValues.size() + 2;
    }

    class ListHolder extends RecyclerView.ViewHolder {
        public ListHolder(View itemView) {
            super(itemView);
            if (itemView == mHeaderView) {
                return;
            }
            if (itemView == mFooterView) {
                return;
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        MyQuery aq;
        public DPDrama mItem;
        public View mview;
        public ImageView mImgView;
        public TextView mTitleView;
        public TextView mContentView;
        public TextView desc;
        public View rl_main;
        public View ll_tit0, ll_tit1, ll_tit2;
        public View ll_tit6, ll_tit7, ll_tit8;
        public View ll_item;

        public ViewHolder(View view) {
            super(view);
            // Header and footer views skip the lookups below, which leaves their holder fields
            // null; onBindViewHolder only touches those fields for normal rows.
            if (itemView == mHeaderView) {
                return;
            }
            if (itemView == mFooterView) {
                return;
            }
            mview = view;
            aq = new MyQuery(view);
            ll_tit0 = view.findViewById(R.id.ll_tit0);
            ll_tit1 = view.findViewById(R.id.ll_tit1);
            ll_tit2 = view.findViewById(R.id.ll_tit2);
            ll_tit6 = view.findViewById(R.id.ll_tit6);
            ll_tit7 = view.findViewById(R.id.ll_tit7);
            ll_tit8 = view.findViewById(R.id.ll_tit8);
            ll_item = view.findViewById(R.id.ll_item);

            rl_main = view.findViewById(R.id.rl_main);
            mImgView = view.findViewById(R.id.img);
            mContentView = view.findViewById(R.id.content);
            mTitleView = view.findViewById(R.id.title);
            desc = view.findViewById(R.id.desc);

            // In the duoduo flavour, title and content text turn white and the description uses
            // cl9.
            if (AppConst.isDuoduo(mview.getContext())) {
                mTitleView.setTextColor(mview.getContext().getResources().getColor(R.color.white));
                mContentView.setTextColor(mview.getContext().getResources().getColor(R.color.white));
                desc.setTextColor(mview.getContext().getResources().getColor(R.color.cl9));
            }

        }

        @Override
        public String toString() {
            // Reads mContentView, which is null for header and footer holders.
            return super.toString() + " '" + mContentView.getText() + "'";
        }
    }

}
