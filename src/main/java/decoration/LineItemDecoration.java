/*
 * Reserves one pixel after each qualifying item in getItemOffsets and paints it in onDraw; both
 * ask hasLine, so the gap and the line always agree. Any orientation other than
 * RecyclerView.VERTICAL is treated as horizontal.
 */
package decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A 1 px divider line after each item (below it in a vertical list, to its right in a horizontal
 * one). The last item gets a line only when drawLast is true.
 */
public class LineItemDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final boolean drawLast;
    private final Paint paint = new Paint();

    public LineItemDecoration(int orientation, int color, boolean drawLast) {
        this.orientation = orientation;
        this.drawLast = drawLast;
        paint.setColor(color);
    }

    private boolean hasLine(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // Views without an adapter position get no line, and without an adapter every item
        // qualifies. With 5 items and drawLast false, positions 0 to 3 get lines and 4 does not.
        return position != RecyclerView.NO_POSITION && (drawLast || adapter == null || position < adapter.getItemCount() - 1);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (!hasLine(view, parent)) {
            outRect.setEmpty();
        } else if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, 1);
        } else {
            outRect.set(0, 0, 1, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasLine(child, parent)) {
                continue;
            }
            if (orientation == RecyclerView.VERTICAL) {
                // Covers from the child's bottom edge to one pixel below it, the row that was
                // reserved.
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + 1, paint);
            } else {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + 1, child.getBottom(), paint);
            }
        }
    }
}
