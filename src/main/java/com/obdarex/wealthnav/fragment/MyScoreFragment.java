/*
 * Declares a class with no fields or methods.
 */
package com.obdarex.wealthnav.fragment;

public class MyScoreFragment {

}
