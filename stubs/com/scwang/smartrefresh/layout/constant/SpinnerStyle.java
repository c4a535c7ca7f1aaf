// Stand-in for SmartRefreshLayout's constant.SpinnerStyle (the library is not served): Translate, the header moves down with the content.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}
