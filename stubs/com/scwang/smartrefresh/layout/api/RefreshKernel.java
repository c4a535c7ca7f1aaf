// Stand-in for SmartRefreshLayout's api.RefreshKernel (the library is not served): handed to a header when it is set up.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
