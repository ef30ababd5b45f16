/*
 * Stand-in for SmartRefreshLayout 1.x RefreshHeader (com.scwang.smartrefresh, not served): a 1.x
 * header is a header of the served SmartRefreshLayout 2.x kernel.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends com.scwang.smart.refresh.layout.api.RefreshHeader {
}
