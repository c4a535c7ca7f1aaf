// Stand-in for SmartRefreshLayout's api.RefreshLayout (the library is not served): the layout as headers and listeners see it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
