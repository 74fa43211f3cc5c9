// Stand-in for Ultra Pull-To-Refresh with load more: a frame around one content view that turns pulls into refresh/load-more calls.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A pull down of at least 48dp, begun while the handler allows a refresh, runs onRefreshBegin on
 * release; a pull up likewise runs onLoadMoreBegin. Nothing more starts until refreshComplete.
 */
public class PtrFrameLayout extends FrameLayout {
    private PtrHandler handler;
    private boolean busy;
    private float downY;
    private int pull;

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPtrHandler(PtrHandler handler) {
        this.handler = handler;
    }

    public void refreshComplete() {
        busy = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pull == 0 && !busy && handler != null) {
                    float dy = ev.getY() - downY;
                    float threshold = 48 * getResources().getDisplayMetrics().density;
                    View content = getChildCount() > 0 ? getChildAt(0) : null;
                    if (dy >= threshold && handler.checkCanDoRefresh(this, content, null)) {
                        pull = 1;
                    } else if (dy <= -threshold && handler instanceof PtrHandler2
                            && ((PtrHandler2) handler).checkCanDoLoadMore(this, content, null)) {
                        pull = -1;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pull != 0 && !busy && handler != null) {
                    busy = true;
                    if (pull > 0) {
                        handler.onRefreshBegin(this);
                    } else {
                        ((PtrHandler2) handler).onLoadMoreBegin(this);
                    }
                }
                pull = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                pull = 0;
                break;
        }
        return handled;
    }
}
