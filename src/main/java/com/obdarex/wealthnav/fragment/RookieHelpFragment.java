/*
 * Shows a one-way swipe guide of four full-screen images and closes itself when the user swipes
 * past the last one. setupView builds the image list with a trailing transparent page, registers a
 * page listener that pops the back stack when that page is selected, and then attaches
 * ImageAdapter, which turns each list entry into a center-cropped ImageView.
 */
package com.obdarex.wealthnav.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obdarex.wealthnav.R;
import com.teldetia.annotation.InjectView;
import com.teldetia.widget.autoviewpager.DSLoopPageAdapter;
import com.teldetia.widget.autoviewpager.DSLoopViewPager;

import java.util.ArrayList;
import java.util.List;

public class RookieHelpFragment extends BaseFragment {

    @InjectView(R.id.viewpager)
    DSLoopViewPager viewpager;

    @Override
    public View onSetView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.rookie_help_fragment, container, false);
        return view;
    }

    @Override
    public void setupView() {
        final ArrayList<Integer> imageIdList = new ArrayList<Integer>();
        imageIdList.add(R.drawable.s_1);
        imageIdList.add(R.drawable.s_2);
        imageIdList.add(R.drawable.s_3);
        imageIdList.add(R.drawable.s_4);
        // transparent last page: swiping onto it closes the guide
        imageIdList.add(android.R.color.transparent);
        viewpager.setOnDSPageChangeListener(new DSLoopViewPager.OnDSPageChangeListener() {

            @Override
            public void onPageSelected(int selectedIndex) {
                // With four images plus the transparent page, size() - 1 is index 4, the
                // transparent page; popBackStackImmediate removes this fragment at once rather
                // than queueing it.
                if (selectedIndex == imageIdList.size() - 1) {
                    getFragmentManager().popBackStackImmediate();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewpager.setAdapter(new ImageAdapter(imageIdList));
    }

    public class ImageAdapter extends DSLoopPageAdapter {

        private List<Integer> imageIdList;

        public ImageAdapter(List<Integer> imageIdList) {
            this.imageIdList = imageIdList;
        }

        @Override
        public int getItemCount() {
            return imageIdList.size();
        }

        @Override
        public boolean isLoop() {
            return false;
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup container) {
            // A recycled view keeps its ImageView and only gets its image and scale type reset; a
            // new ImageView is made only when none is passed in.
            if (convertView == null) {
                convertView = new ImageView(getActivity());
            }
            ((ImageView) convertView).setImageResource(imageIdList.get(position));
            ((ImageView) convertView).setScaleType(ImageView.ScaleType.CENTER_CROP);
            return convertView;
        }
    }
}
