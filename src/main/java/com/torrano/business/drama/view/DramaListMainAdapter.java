/*
 * Adapts a list of DPDrama items into a RecyclerView with an optional header view at position 0
 * and an optional footer view at the last position. getItemCount adds one slot for each of these
 * views and getItemViewType labels positions. onCreateViewHolder hands back the stored header or
 * footer view as is, and onBindViewHolder shifts positions by one when a header exists before
 * reading the list. The listType given at construction picks the row layout and decides whether
 * watch progress is shown; tapping a row opens the drama's detail screen through
 * VodUtils.toDetail.
 */
package com.torrano.business.drama.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.dp.DPDrama;
import com.torrano.R;
import com.torrano.modal.ListType;
import com.torrano.util.MyQuery;
import com.torrano.util.SkinUtil;
import com.torrano.util.VodUtils;

import java.util.List;

public class DramaListMainAdapter extends RecyclerView.Adapter<DramaListMainAdapter.ViewHolder> {

    public static final int TYPE_HEADER = 0;  //头部条目
    public static final int TYPE_FOOTER = 1;  //底部条目
    public static final int TYPE_NORMAL = 2;  //普通条目
    private final List<? extends DPDrama> mValues;
    private final int listType;

    public DramaListMainAdapter(List<? extends DPDrama> items, int listType) {
        mValues = items;
        this.listType = listType;
    }
    private View mHeaderView;   // 头部View
    private View mFooterView;   // 底部View

    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * Stores the header and announces one insertion at position 0, which shifts every data row
     * down by one.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null && mFooterView == null) {
            return TYPE_NORMAL;
        }
        if (mHeaderView != null && position == 0) {   // 第一个位置是HEADER，那么就返回TYPE_HEADER
            return TYPE_HEADER;
        }
        // The footer check uses getItemCount, so it follows whichever extra views are set. With a
        // header, a footer and 5 dramas the count is 7 and position 6 is the footer.
        if (mFooterView != null && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Header and footer holders wrap the very View objects stored on the adapter rather than
        // inflating new ones.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new ViewHolder(mHeaderView);
        }
        if (mFooterView != null && viewType == TYPE_FOOTER) {
            return new ViewHolder(mFooterView);
        }
        // MAIN lists use the two-column card layout; every other listType uses the history row
        // layout.
        View view=listType== ListType.MAIN ?LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dramalist_main_col2_item, null, false):LayoutInflater.from(parent.getContext())
                .inflate(R.layout.historyfragment_item, null, false);
        return   new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_NORMAL) {
            if (holder instanceof  ViewHolder) {
                // Maps the adapter position to a list index: with a header, position 1 reads
                // mValues.get(0).
                final int pos = mHeaderView == null ? position : position - 1;
                try {
                    holder.ll_item.setVisibility(View.VISIBLE);
                    holder.mItem = mValues.get(pos);
                    holder.aq.id(holder.mImgView).imageRoundPicasso(mValues.get(pos).coverImage,30);
                    holder.mTitleView.setText(String.valueOf(mValues.get(pos).title));
                    holder.txt_type.setText(String.valueOf(mValues.get(pos).type));
                    holder.desc.setText(String.valueOf(mValues.get(pos).desc));
                    if(listType== ListType.HISTORY){
                        // Only history rows show progress, in the form watched up to episode index
                        // of total episodes.
                        holder.mContentView.setText("观看至"+ mValues.get(pos).index +"集,共" + mValues.get(pos).total + "集");
                    }
                    holder.mview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // pos is captured per bind, so the click opens the drama shown when
                            // the row was last bound.
                            VodUtils.toDetail(holder.itemView.getContext(),mValues.get(pos).id);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (getItemViewType(position) == TYPE_HEADER) {
        }
    }
    @Override
    public int getItemCount() {
        // Adds one slot for each present header or footer, so an empty list with both still yields
        // 2.
        if (mHeaderView == null && mFooterView == null) {
            return mValues.size();
        } else if (mHeaderView == null && mFooterView != null) {   // 没头部有底部
            return mValues.size() + 1;
        } else if (mHeaderView != null && mFooterView == null) {   // 有头部没底部
            return mValues.size() + 1;
        } else {
            return mValues.size() + 2;   // 有头部也有底部
        }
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
        public View ll_item;
        public TextView mTitleView;
        public TextView mContentView;
        public TextView txt_type;
        public TextView desc;
        public View mview;
        public ImageView mImgView;
        public DPDrama mItem;
        MyQuery aq;

        /**
         * Recognises header and footer views by identity and leaves every field null for them, so
         * only data rows get child lookups and skin styling.
         */
        public ViewHolder(View view) {
            super(view);
            // 头部和底部View不需要findViewById
            if (itemView == mHeaderView) {
                return;
            }
            if (itemView == mFooterView) {
                return;
            }
            mview = view;
            aq=new MyQuery(view);
            txt_type=view.findViewById(R.id.txt_type);
            desc=view.findViewById(R.id.desc);

            ll_item=view.findViewById(R.id.ll_item);
            mImgView= view.findViewById(R.id.img);
            mContentView = view.findViewById(R.id.content);
            mTitleView = view.findViewById(R.id.title);
            // The item view's context is cast to Activity, so the RecyclerView must be hosted in
            // an Activity context.
            SkinUtil.intiSkinMainCol2((Activity) mview.getContext(),view);
        }
        @Override
        public String toString() {
            return super.toString() + " '" + mContentView.getText() + "'";
        }
    }
}
