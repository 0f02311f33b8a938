package com.seldarel.commonlib.mvp;

/**
 * Marker for every MVP view; the shared view methods live in ViewTemplate.
 */
public interface BaseView {
}
