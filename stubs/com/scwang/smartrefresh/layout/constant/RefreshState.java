// Stand-in for SmartRefreshLayout's constant.RefreshState (the library is not served): the states SmartRefreshLayout goes through.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, ReleaseToRefresh, Refreshing, RefreshFinish, Loading
}
