// Stand-in for FlexibleDivider's HorizontalDividerItemDecoration (not served by any registry): draws a
// divider of the given colour and height, inset by the margin, below every item but the last.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Without colorResId the divider here is a flat light-grey fill. FlexibleDivider instead falls
 * back to the theme's list-divider drawable when no colour or paint is given.
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int size, margin;

    HorizontalDividerItemDecoration(Builder b) {
        paint.setColor(b.color);
        size = b.size;
        margin = b.margin;
    }

    private boolean isLast(View child, RecyclerView parent) {
        return parent.getChildAdapterPosition(child) == parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, isLast(view, parent) ? 0 : size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + margin, right = parent.getWidth() - parent.getPaddingRight() - margin;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) continue;
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin
                    + (int) child.getTranslationY();
            c.drawRect(left, top, right, top + size, paint);
        }
    }

    public static class Builder {
        private final Context context;
        private int color = 0xFFCCCCCC, size = 2, margin;

        public Builder(Context context) { this.context = context; }

        public Builder colorResId(int id) { color = ContextCompat.getColor(context, id); return this; }

        public Builder sizeResId(int id) { return size(context.getResources().getDimensionPixelSize(id)); }

        public Builder size(int px) { size = px; return this; }

        public Builder marginResId(int id) { margin = context.getResources().getDimensionPixelSize(id); return this; }

        public HorizontalDividerItemDecoration build() { return new HorizontalDividerItemDecoration(this); }
    }
}
