/*
 * Turns vertical drags into the height of a header row that starts at zero height, and turns taps
 * on the footer into load-more calls. In onTouchEvent, each move while row 0 (the header) is on
 * screen adds the finger's travel divided by PULL_RATIO to the header height. On release the
 * header either stays open at refreshHeight and onRefresh fires, or it collapses. The footer's
 * click goes through startLoadMore, which checks pullLoadEnable and loading first. Only onLoad
 * clears refreshing, so the host must call it after each onRefresh, or no later pull starts a
 * refresh.
 */
package cn.com.zalrifen.utils.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with pull-to-refresh and load-more.
 * <p>
 * Pull refresh (on by default): dragging down while the list is at its top opens the header; let go
 * past 60 dp it calls onRefresh. Load more (off by default): a "加载更多" footer, shown only while
 * enabled, calls onLoadMore when tapped. onLoad() ends both. The header and footer rows give null
 * from getAdapter().getItem.
 */
public class XListView extends ListView {
    /**
     * Finger travel is divided by this, so a 108 px drag opens the header 60 px.
     */
    private static final float PULL_RATIO = 1.8f;
    private static final String TEXT_PULL = "下拉刷新";
    private static final String TEXT_RELEASE = "松开刷新";
    private static final String TEXT_REFRESHING = "正在刷新...";
    private static final String TEXT_MORE = "加载更多";
    private static final String TEXT_LOADING = "正在加载...";

    private IXListViewListener listener;
    private TextView headerText;
    private TextView footerText;
    /**
     * Release threshold, and the height the header keeps while refreshing, in px: 60 dp rounded,
     * so at density 1.5 it is (int) 90.5 = 90.
     */
    private int refreshHeight;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = false;
    private boolean refreshing = false;
    private boolean loading = false;
    /**
     * Raw screen Y of the previous touch event, used to get each move's delta; -1 means no gesture
     * is being tracked.
     */
    private float lastY = -1;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        refreshHeight = (int) (60 * density + 0.5f);
        int padding = (int) (12 * density + 0.5f);

        LinearLayout header = new LinearLayout(context);
        headerText = new TextView(context);
        headerText.setText(TEXT_PULL);
        headerText.setTextColor(Color.GRAY);
        headerText.setGravity(Gravity.CENTER);
        // Height 0 hides the header; setHeaderHeight changes the height in these same params, and
        // onTouchEvent reads it back as the current pull distance.
        header.addView(headerText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);

        LinearLayout footer = new LinearLayout(context);
        footerText = new TextView(context);
        footerText.setText(TEXT_MORE);
        footerText.setTextColor(Color.GRAY);
        footerText.setGravity(Gravity.CENTER);
        footerText.setPadding(padding, padding, padding, padding);
        // Hidden until setPullLoadEnable(true), so taps cannot reach startLoadMore before then.
        footerText.setVisibility(View.GONE);
        footerText.setOnClickListener(v -> startLoadMore());
        footer.addView(footerText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addFooterView(footer, null, false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        // A refresh that is running keeps its header open until onLoad collapses it.
        if (!enable && !refreshing) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footerText.setVisibility(enable ? View.VISIBLE : View.GONE);
        // Disabling also drops an unfinished load, so a later enable starts with the "加载更多" text
        // and accepts taps again.
        if (!enable) {
            loading = false;
            footerText.setText(TEXT_MORE);
        }
    }

    /**
     * Ends a refresh and a load-more.
     */
    public void onLoad() {
        refreshing = false;
        loading = false;
        headerText.setText(TEXT_PULL);
        setHeaderHeight(0);
        footerText.setText(TEXT_MORE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move whose down event was not seen here starts tracking from itself, giving a
                // delta of 0.
                if (lastY < 0) {
                    lastY = ev.getRawY();
                }
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                int height = headerText.getLayoutParams().height;
                // Takes the drag only while the header row is the first visible row and is either
                // already open or being pulled down; an upward drag with the header closed scrolls
                // the list as usual.
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0 && (height > 0 || dy > 0)) {
                    // Example: height 0 and dy 90 give 50; pushing back up past zero is clamped at
                    // 0.
                    setHeaderHeight(Math.max(0, (int) (height + dy / PULL_RATIO)));
                    headerText.setText(headerText.getLayoutParams().height > refreshHeight ? TEXT_RELEASE : TEXT_PULL);
                    // Consumed so the list does not also scroll while the header is resized.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                // Skipped during a refresh so the open header stays as it is; a closed header lets
                // the release reach the list.
                if (!refreshing && headerText.getLayoutParams().height > 0) {
                    // pullRefreshEnable is checked again because it may have been turned off
                    // mid-drag, in which case the header just collapses.
                    if (pullRefreshEnable && headerText.getLayoutParams().height > refreshHeight) {
                        refreshing = true;
                        headerText.setText(TEXT_REFRESHING);
                        setHeaderHeight(refreshHeight);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startLoadMore() {
        // Taps while a load is running are ignored until onLoad or a disable clears loading.
        if (!pullLoadEnable || loading) {
            return;
        }
        loading = true;
        footerText.setText(TEXT_LOADING);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = headerText.getLayoutParams();
        // Skipping an equal height avoids a new layout on move events that leave the height
        // unchanged, such as repeated clamps at 0.
        if (params.height != height) {
            params.height = height;
            headerText.setLayoutParams(params);
        }
    }
}
