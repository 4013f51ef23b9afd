/*
 * Touch listener for a ListView that lets the user drag one row sideways and reports it as
 * selected when released far enough. ACTION_DOWN finds the row under the finger and records the
 * starting x, ACTION_MOVE turns into a swipe once the drag passes the touch slop and moves the
 * row, and ACTION_UP or ACTION_CANCEL slides the row back and decides the selection. The row,
 * start x and swiping flag carry state from one event to the next. Pausing works only if the
 * caller also attaches makeScrollListener's listener to the list.
 */
package app.swipe;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Swipe a list row sideways past a third of its width to select it: the row slides back and the
 * listener gets its position. Scrolling the list pauses swiping.
 */
public class SwipeTouchListener implements View.OnTouchListener {

    public interface SwipeListener {
        void onSelectionChanged(ListView list, int[] positions);
    }

    private final ListView list;
    private final SwipeListener listener;
    /**
     * Distance in pixels that a finger must travel before movement counts as a swipe rather than a
     * tap.
     */
    private final int slop;
    private boolean enabled = true;
    private boolean paused;
    private View row;
    /**
     * Adapter position of the row, captured at ACTION_DOWN because the row view can be recycled
     * later.
     */
    private int rowPosition;
    private float downX;
    private boolean swiping;

    public SwipeTouchListener(ListView list, SwipeListener listener) {
        this.list = list;
        this.listener = listener;
        this.slop = android.view.ViewConfiguration.get(list.getContext()).getScaledTouchSlop();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public AbsListView.OnScrollListener makeScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Paused only while the user is dragging the list. A fling or idle state unpauses
                // it.
                paused = scrollState == SCROLL_STATE_TOUCH_SCROLL;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // While disabled or paused, every event is left to the list and no row is moved.
        if (!enabled || paused) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                row = null;
                Rect rect = new Rect();
                // The loop has no break, so if hit rects overlap, the last matching child is used.
                // If no child matches, row stays null and later events are ignored.
                for (int i = 0; i < list.getChildCount(); i++) {
                    View child = list.getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains((int) event.getX(), (int) event.getY())) {
                        row = child;
                        rowPosition = list.getPositionForView(child);
                        downX = event.getRawX();
                    }
                }
                swiping = false;
                // Returns false so that the list still receives the down event and can start a
                // tap, long-press or scroll.
                return false;
            case MotionEvent.ACTION_MOVE:
                if (row == null) {
                    return false;
                }
                float dx = event.getRawX() - downX;
                if (!swiping && Math.abs(dx) > slop) {
                    swiping = true;
                    // Stops parent views from intercepting the rest of the gesture once it is a
                    // swipe.
                    list.requestDisallowInterceptTouchEvent(true);
                    // The list's own pending tap and long-press are cancelled.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    list.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    row.setTranslationX(dx);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (row == null) {
                    return false;
                }
                // Requires a real swipe ended by ACTION_UP, past a third of the row width. For a
                // 900-pixel row the finger must end more than 300 pixels from where it went down,
                // in either direction.
                boolean selected = swiping && event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(event.getRawX() - downX) > row.getWidth() / 3f;
                // The row always slides back to 0, whether or not it was selected.
                row.setTranslationX(0);
                row = null;
                if (selected) {
                    listener.onSelectionChanged(list, new int[]{rowPosition});
                }
                // A gesture that never became a swipe is left unconsumed, so the list handles it
                // as a plain tap.
                boolean consumed = swiping;
                swiping = false;
                return consumed;
            default:
                return false;
        }
    }
}
