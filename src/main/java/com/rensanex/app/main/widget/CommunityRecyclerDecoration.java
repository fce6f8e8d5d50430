/*
 * Draws thin gray divider lines around the items of a RecyclerView whose layout manager must be a
 * LinearLayoutManager, since both callbacks cast to it. getItemOffsets nudges only the items at
 * list positions 0 and 1 by one pixel, while onDraw paints the lines beneath the items. In
 * horizontal mode it draws vertical lines at the right edges of the first two attached children
 * plus one line along their bottom. In vertical mode it draws a full-width line under every
 * attached child.
 */
package com.rensanex.app.main.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.rensanex.app.GvsApplicationLike;
import com.rensanex.app.R;

public class CommunityRecyclerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Single paint configured once in the constructor and reused on every draw pass.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CommunityRecyclerDecoration(Context context) {
        paint.setColor(context.getResources().getColor(R.color.gray_bg));
        paint.setStyle(Paint.Style.STROKE);
        // Stroke width is in pixels, so each line is two pixels thick, centred on its coordinate.
        paint.setStrokeWidth(2f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) parent.getLayoutManager();
        int orientation = linearLayoutManager.getOrientation();

        // Layout position rather than child index, so only the items at positions 0 and 1 of the
        // list are adjusted, even after scrolling.
        int itemPosition = parent.getChildLayoutPosition(view);

        // Shift the first two items one pixel apart so the divider line sits between them
        if(itemPosition == 0){
            if(orientation == LinearLayout.HORIZONTAL) {
                // super zeroes outRect, so right becomes -1 and the next item overlaps this one by
                // a pixel.
                outRect.right -= 1;
            }
            else{
                outRect.bottom -= 1;
            }
        }else if(itemPosition == 1){
            if(orientation == LinearLayout.HORIZONTAL) {
                outRect.left += 1;
            }
            else{
                outRect.top += 1;
            }
        }

    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) parent.getLayoutManager();
        int orientation = linearLayoutManager.getOrientation();

        // Draws nothing until a child is attached. Horizontal mode draws the right line only
        // once child 1 is attached.
        if (parent.getChildCount() == 0) {
            return;
        }
        // In horizontal mode the first child's height sets both the length of the vertical lines
        // and the y of the bottom line.
        int bottom = parent.getChildAt(0).getHeight();

        if(orientation == LinearLayout.HORIZONTAL) {
            int right = parent.getChildAt(0).getRight();

            //    线 左
            c.drawLine(right, 0, right, bottom, paint);

            if (parent.getChildCount() > 1) {
                right = parent.getChildAt(1).getRight();

                //    线 右
                c.drawLine(right, 0, right, bottom, paint);
            }

            //    线 底
            c.drawLine(0, bottom, parent.getWidth(), bottom, paint);
        }else {
            // Coordinates come from each child's bottom in parent space, and lines run to the
            // stored screen width rather than the parent's width.
            for (int i = 0; i < parent.getChildCount(); i++) {
                bottom = parent.getChildAt(i).getBottom();
                c.drawLine(0, bottom, GvsApplicationLike.SCREEN_WIDTH, bottom, paint);
            }
        }
    }
}
