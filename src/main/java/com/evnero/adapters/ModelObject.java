/*
 * The fixed set of banner pages, each pairing a title string resource with a layout to inflate.
 * The constant order gives the page index, and all three use banner_page.
 */
package com.evnero.adapters;

import com.evnero.R;

/**
 * The banner pages of CustomPagerAdapter, in page order.
 */
public enum ModelObject {

    BANNER_ONE(R.string.banner_one, R.layout.banner_page),
    BANNER_TWO(R.string.banner_two, R.layout.banner_page),
    BANNER_THREE(R.string.banner_three, R.layout.banner_page);

    private int mTitleResId;
    private int mLayoutResId;

    ModelObject(int titleResId, int layoutResId) {
        mTitleResId = titleResId;
        mLayoutResId = layoutResId;
    }

    public int getTitleResId() {
        return mTitleResId;
    }

    public int getLayoutResId() {
        return mLayoutResId;
    }
}
