/*
 * Feeds a RecyclerView with community entries, each shown as an icon and a title in a horizontal
 * or vertical row layout chosen by the orientation given at construction. Each bound row carries
 * its entry's id as a tag and reports taps to this adapter, which maps ids 0, 1 and 2 to the three
 * OnItemClick callbacks. Rows are sized when their holder is created: horizontal rows take the
 * full screen width, and vertical rows take half the height given through setRecyclerHeight. That
 * setter therefore has to run before the RecyclerView creates holders.
 */
package com.rensanex.app.framework.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensanex.app.GvsApplicationLike;
import com.rensanex.app.R;
import com.rensanex.app.framework.bean.CommunityItemBean;

import java.util.List;

public class CommunityRecyclerItemAdapter extends RecyclerView.Adapter<CommunityRecyclerItemAdapter.ViewHelper>
        implements View.OnClickListener {

    /**
     * Pixels taken off each vertical row's height; with a recyclerHeight of 600 a row gets 600 / 2
     * - 2 = 298.
     */
    public static final int ITEMSPACE = 2;
    /**
     * Chooses both the layout inflated in onCreateViewHolder and the view ids looked up in
     * ViewHelper.
     */
    private int orientation;
    private List<CommunityItemBean> list;
    private Context context;
    private final int HORIZIONTAL_ITEMCOUNT = 3;
    private OnItemClick onItemClick;
    /**
     * Zero until setRecyclerHeight is called; while it is zero, vertical rows keep their inflated
     * height.
     */
    private int recyclerHeight;

    /**
     * 创建子项点击自定义接口
     */
    public interface OnItemClick {

        /**
         * Called for the row tagged with id 0; ids 1 and 2 go to the next two methods.
         */
        void onHomeItemClick();

        void onSecuryItemClick();

        void onMusicClick();
    }


    public CommunityRecyclerItemAdapter(int orientation, List<CommunityItemBean> list, Context context, OnItemClick onItemClick) {
        super();
        this.orientation = orientation;
        this.list = list;
        this.context = context;
        this.onItemClick = onItemClick;
    }


    @Override
    public ViewHelper onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        switch (orientation) {
            case LinearLayout.HORIZONTAL:
                // Inflated without a parent, so the root has no layout params and ViewHelper has
                // to supply them.
                itemView = LayoutInflater.from(context).inflate(R.layout.community_item_horizontal, null, false);
                break;
            case LinearLayout.VERTICAL:
                itemView = LayoutInflater.from(context).inflate(R.layout.community_item_vertical, null, false);
                break;
        }
        ViewHelper itemViewHelper = new ViewHelper(itemView);
        return itemViewHelper;
    }

    @Override
    public void onBindViewHolder(ViewHelper holder, int position) {
        holder.iconImageView.setImageResource(list.get(position).getDrawableRes());
        holder.titleText.setText(list.get(position).getTitle());
        // onClick casts this tag to int to pick a callback, so only ids 0 to 2 trigger anything.
        holder.itemView.setTag(list.get(position).getId());
        holder.itemView.setOnClickListener(this);

    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public void onClick(View v) {
        // Only the two row root layouts are handled, so a click from any other view is ignored.
        if (v.getId() == R.id.community_item_rootlayout_horizantal ||
                v.getId() == R.id.community_item_rootlayout_vertical) { //保险起见判断一次id
            // Ids outside 0 to 2 fall to the default branch and do nothing; a null OnItemClick
            // also turns every tap into a no-op.
            switch ((int) v.getTag()) {
                case 0:
                    if(onItemClick != null)
                    onItemClick.onHomeItemClick();
                    break;
                case 1:
                    if(onItemClick != null)
                        onItemClick.onSecuryItemClick();
                    break;
                case 2:
                if(onItemClick != null)
                    onItemClick.onMusicClick();
                break;
                default:
                    break;
            }
        }
    }

    class ViewHelper extends RecyclerView.ViewHolder {
        private RelativeLayout itemView;
        private ImageView iconImageView;
        private TextView titleText;

        public ViewHelper(View itemView) {
            super(itemView);
            // The root of both row layouts must be a RelativeLayout, or this cast throws
            // ClassCastException.
            this.itemView = (RelativeLayout) itemView;
            switch (orientation) {
                case LinearLayout.HORIZONTAL:
                    titleText = (TextView) itemView.findViewById(R.id.community_item_titletext_horizantal);
                    iconImageView = (ImageView) itemView.findViewById(R.id.community_item_iconiv_horizantal);
                    ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                    // A parentless inflate leaves this null, so fresh params are built with screen
                    // width and wrapped height; otherwise only the width is replaced.
                    if (layoutParams == null) {
                        layoutParams = new ViewGroup.LayoutParams(GvsApplicationLike.SCREEN_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT);
                        itemView.setLayoutParams(layoutParams);
                    } else {
                        layoutParams.width = GvsApplicationLike.SCREEN_WIDTH;
                        itemView.requestLayout();
                    }
                    break;
                case LinearLayout.VERTICAL:
                    titleText = (TextView) itemView.findViewById(R.id.community_item_titletext_vertical);
                    iconImageView = (ImageView) itemView.findViewById(R.id.community_item_iconiv_vertical);
                    // Heights are forced only once a recycler height is known, and each row gets
                    // half of it minus ITEMSPACE so that two rows fill the view.
                    if (recyclerHeight != 0) {
                        layoutParams = itemView.getLayoutParams();
                        if (layoutParams == null) {
                            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, recyclerHeight / 2 - ITEMSPACE);
                            itemView.setLayoutParams(layoutParams);
                        }
                        layoutParams.height = recyclerHeight / 2 - ITEMSPACE;
                        itemView.requestLayout();
                    }
                    break;
            }
        }
    }

    public void remove(CommunityItemBean itemSecury) {
        // Removes the first entry equal to the argument, then rebinds the whole list.
        list.remove(itemSecury);
        notifyDataSetChanged();
    }

    /**
     * Affects only holders created after this call, because row heights are set in the ViewHelper
     * constructor.
     */
    public void setRecyclerHeight(int recyclerHeight) {
        this.recyclerHeight = recyclerHeight;
    }
}
