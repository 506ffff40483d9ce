// Stand-in for com.handmark.pulltorefresh.library.PullToRefreshBase (Android-PullToRefresh 2.1.1,
// served only as an apklib without public setCurrentMode). A vertical layout holding a refreshable
// view: a drag down at its start or up at its end (as the mode allows), or setRefreshing(), calls
// the OnRefreshListener2 for the current mode until onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    protected final TextView mHeaderLabel;
    private Mode mMode = Mode.PULL_FROM_START;
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private boolean mRefreshing;
    private OnRefreshListener2<T> mListener;
    private float mDownY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mHeaderLabel = new TextView(context);
        mHeaderLabel.setVisibility(GONE);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mRefreshableView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    mDownY = ev.getY();
                } else if (ev.getAction() == MotionEvent.ACTION_UP && !mRefreshing) {
                    // Only the finger's release is judged here: a drag of more than a sixth of the
                    // layout's height starts a refresh (over 100 pixels for a 600-pixel layout).
                    // The library instead moves its header with the finger during the pull.
                    float dy = ev.getY() - mDownY;
                    float min = getHeight() / 6f;
                    if (dy > min && mMode.permitsPullFromStart() && isReadyForPullStart()) {
                        setCurrentMode(Mode.PULL_FROM_START);
                        setRefreshing();
                    } else if (-dy > min && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
                        setCurrentMode(Mode.PULL_FROM_END);
                        setRefreshing();
                    }
                }
                return false;
            }
        });
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
        mCurrentMode = mode.permitsPullFromStart() ? Mode.PULL_FROM_START : Mode.PULL_FROM_END;
    }

    /** Which end the next setRefreshing() refreshes from. */
    public void setCurrentMode(Mode mode) {
        mCurrentMode = mode;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                mHeaderLabel.setText(label);
            }
        };
    }

    /** Shows the loading label and calls the listener for the current mode. */
    public final void setRefreshing() {
        mRefreshing = true;
        mHeaderLabel.setVisibility(VISIBLE);
        if (mListener == null) {
            return;
        }
        if (mCurrentMode == Mode.PULL_FROM_END) {
            mListener.onPullUpToRefresh(this);
        } else {
            mListener.onPullDownToRefresh(this);
        }
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
        mHeaderLabel.setVisibility(GONE);
    }
}
