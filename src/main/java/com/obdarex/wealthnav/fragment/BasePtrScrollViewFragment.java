/*
 * Empty fragment type that adds nothing to BaseFragment.
 */
package com.obdarex.wealthnav.fragment;

public class BasePtrScrollViewFragment extends BaseFragment {
}
