// Stand-in for com.handmark.pulltorefresh.library (Android-PullToRefresh 2.1.1, not served as a
// jar/aar): the label part of the loading header that AlarmFragment2 updates.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    void setLastUpdatedLabel(CharSequence label);
}
