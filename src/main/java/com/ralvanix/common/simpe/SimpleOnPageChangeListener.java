package com.ralvanix.common.simpe;

import androidx.viewpager.widget.ViewPager;

/**
 * A page-change listener whose callbacks all do nothing, so a caller overrides only the ones it
 * needs.
 */
public class SimpleOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
}
