/*
 * Home screen that loads one GetHomePage response into two places: the product list rows and a
 * looping picture pager with navigation dots. setupView creates the two per-position flag maps and
 * the list adapter. The adapter's loadNextData sends the request. onTaskFinished fills the maps
 * with initDate before appending the same rows, so getDSItemView can look up the flags by
 * position. Tapping a row opens its web detail page, the reservation button opens order creation,
 * and tapping a picture opens its PageUrl.
 */
package com.obdarex.wealthnav.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdarex.wealthnav.R;
import com.obdarex.wealthnav.bzutils.RequestUtils;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.teldetia.adapter.BasicDSAdapter;
import com.teldetia.annotation.InjectUtils;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.InjectViews;
import com.teldetia.app.DSActionBar;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;
import com.teldetia.util.DSUtils;
import com.teldetia.widget.NavigationDot;
import com.teldetia.widget.autoviewpager.DSLoopPageAdapter;
import com.teldetia.widget.autoviewpager.DSLoopViewPager;

import java.util.HashMap;

public class HomeFragment extends BasePtrListFragment {
    HomeAdapter homeAdapter;
    /**
     * Images are cached in memory and on disk, with separate placeholder drawables for a failed
     * load and for an empty URL.
     */
    protected DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisc(true)
            .showImageOnFail(R.drawable.show_image_for_error)
            .showImageForEmptyUri(R.drawable.show_image_for_empty).build();

    /**
     * InjectUtils.inject fills these fields from the annotated ids. The arrays follow the order of
     * their ids, so textViewNames[3] is home_pager_text9, and textViewValues has three entries
     * against four names.
     */
    public static class HomeHolder {
        @InjectView(com.obdarex.wealthnav.R.id.home_pager_desc)
        public TextView descView;
        @InjectViews({
                com.obdarex.wealthnav.R.id.home_pager_text5,
                com.obdarex.wealthnav.R.id.home_pager_text7,
                com.obdarex.wealthnav.R.id.home_pager_text8,
                com.obdarex.wealthnav.R.id.home_pager_text9
        })
        public TextView[] textViewNames;
        @InjectViews({
                com.obdarex.wealthnav.R.id.home_pager_text1,
                com.obdarex.wealthnav.R.id.home_pager_text3,
                com.obdarex.wealthnav.R.id.home_pager_text4
        })
        public TextView[] textViewValues;
        @InjectView(com.obdarex.wealthnav.R.id.home_pager_reservation_button)
        public Button reservation_button;
        @InjectView(com.obdarex.wealthnav.R.id.home_iv)
        public TextView home_iv;
        @InjectView(com.obdarex.wealthnav.R.id.home_progress)
        ProgressBar progress;
        @InjectView(com.obdarex.wealthnav.R.id.home_progress_tv)
        TextView progress_tv;
    }

    class HomeAdapter extends BasicDSAdapter {
        // Records per position whether the badge (status not "2") and the progress bar (type not "4") are shown
        public void initDate(DSObject[] dsPros) {
            // Keys are the indices 0 to length-1 of this response; a later put for the same index
            // replaces the earlier flag.
            int i;
            for (i = 0; i < dsPros.length; i++) {
                if (dsPros[i].getString("Status").equals("2")) {
                    productsMap.put(i, false);
                } else {
                    productsMap.put(i, true);
                }
            }
            for (i = 0; i < dsPros.length; i++) {
                if (dsPros[i].getString("ProductType").equals("4")) {
                    progressMap.put(i, false);
                } else {
                    progressMap.put(i, true);
                }
            }
        }

        @Override
        public View getDSItemView(int position, View convertView, ViewGroup parent) {
            final DSObject dsObj = (DSObject) getItem(position);
            final HomeHolder holder;
            if (convertView == null) {
                holder = new HomeHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(com.obdarex.wealthnav.R.layout.home_list_item, parent, false);
                InjectUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (HomeHolder) convertView.getTag();
            }
            // The maps decide visibility before setHolder fills the texts. Hiding the progress
            // also hides textViewNames[3], which setHolder fills from the second column. The badge
            // uses INVISIBLE so it keeps its space, while the bar and its label use GONE.
            if (productsMap.get(position)) {
                holder.home_iv.setVisibility(View.VISIBLE);
            } else {
                holder.home_iv.setVisibility(View.INVISIBLE);
            }
            if (progressMap.get(position)) {
                holder.progress.setVisibility(View.VISIBLE);
                holder.progress_tv.setVisibility(View.VISIBLE);
                holder.textViewNames[3].setVisibility(View.VISIBLE);
            } else {
                holder.progress.setVisibility(View.GONE);
                holder.progress_tv.setVisibility(View.GONE);
                holder.textViewNames[3].setVisibility(View.INVISIBLE);
            }
            setHolder(holder, dsObj);
            return convertView;
        }

        @Override
        public void loadNextData(int startIndex) {
            // GetHomePage takes no paging arguments, so startIndex is not used.
            getHomePage();
        }

        public void setHolder(HomeHolder holder, final DSObject dsObj) {
            holder.descView.setText(dsObj.getString("ShortProductName"));
            // Columns is expected to hold at least four "|"-separated "name:value" parts, and the
            // first part must contain ":". For "A:1|B:2|C:3|D:4" this gives names[0]=A and
            // values[0]=1. names[3]=2 is the value of the second part, whose name is dropped. Then
            // names[1]=C, values[1]=3, names[2]=D and values[2]=4.
            String[] cols = dsObj.getString("Columns").split("\\|");
            String[] cols1 = cols[0].split(":");
            holder.textViewNames[0].setText(cols1[0]);
            holder.textViewValues[0].setText(cols1[1]);

            String[] cols2 = cols[1].split(":");
            if (cols2.length<2) {
                holder.textViewNames[3].setText("----");
            }else {
                holder.textViewNames[3].setText(cols2[1]);
            }

            // The label 基金经理 is shown in its shorter form 经理, and a missing value shows "--".
            String[] cols3 = cols[2].split(":");
            if (cols3[0].equals("基金经理"))
                holder.textViewNames[1].setText("经理");
            else
                holder.textViewNames[1].setText(cols3[0]);
            if (cols3.length<2){
                holder.textViewValues[1].setText("--");
            }else {
                holder.textViewValues[1].setText(cols3[1]);
            }

            String[] cols4= cols[3].split(":");
            // If the fourth part has no value, both its name and its value fall back to "--".
            if (cols4.length>=2){
                holder.textViewNames[2].setText(cols4[0]);
                holder.textViewValues[2].setText(cols4[1]);
            }else{
                holder.textViewNames[2].setText("--");
                holder.textViewValues[2].setText("--");
            }
            // Progress feeds both the label and the bar; for example, 35 shows as 已募集35% with the
            // bar at 35.
            holder.progress_tv.setText("已募集"+dsObj.getInt("Progress")+"%");
            holder.progress.setProgress(dsObj.getInt("Progress"));
            // A new listener is set on every bind, so a recycled row's button always sends that
            // row's current product to the createorder screen.
            holder.reservation_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://createorder"));
                    intent.putExtra("obj",dsObj);
                    startActivity(intent);
                }
            });
        }

    }

    HashMap<Integer, Boolean> productsMap;
    HashMap<Integer, Boolean> progressMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasActionBar(true);
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("产品精选");
    }

    @Override
    public View onSetView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(com.obdarex.wealthnav.R.layout.home_fragment, container, false);
    }

    @InjectView(com.obdarex.wealthnav.R.id.viewpager)
    DSLoopViewPager viewPager;

    @InjectView(R.id.navidot)
    NavigationDot naviDot;

    @Override
    public void setupView() {
        // Both maps must exist before onTaskFinished calls initDate, which writes into them
        // without checking.
        productsMap = new HashMap<Integer, Boolean>();
        progressMap = new HashMap<Integer, Boolean>();
        homeAdapter = new HomeAdapter();
        ptrlistView.setAdapter(homeAdapter);
        // Only page selection is handled: it moves the highlighted navigation dot to the selected
        // picture.
        viewPager.setOnDSPageChangeListener(new DSLoopViewPager.OnDSPageChangeListener() {
            @Override
            public void onPageScrolled(int firstVisibleItem, float v, int i1) {

            }

            @Override
            public void onPageSelected(int selectedIndex) {
                naviDot.setCurrentIndex(selectedIndex);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = parent.getItemAtPosition(position);
        if(DSUtils.isDSObject(obj)){
            DSObject dsObj = (DSObject) obj;
            Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("caifu://productdetailweb"));
            intent.putExtra("title",dsObj.getString("ShortProductName"));
            // The product id is appended straight onto the base URL from RequestUtils, followed by
            // an AccountID parameter for the current account. The row itself also travels as the
            // "product" extra.
            intent.putExtra("url", RequestUtils.getProductWebUrl()+dsObj.getString("ProductID")+"&AccountID="+accountService().accountId());
            intent.putExtra("product",dsObj);
            startActivity(intent);
        }
    }

    SHPostTaskM getHomePageReq;
    void getHomePage(){
        // The request is stored so the callbacks below can tell it apart from other tasks.
        getHomePageReq = getTask("GetHomePage",this);
        getHomePageReq.start();
    }
    @Override
    public void onTaskFinished(SHTask task) throws Exception {
        if(getHomePageReq == task){
            setResult(Activity.RESULT_OK);
            DSObject dsProList = DSObjectFactory.create("GetHomePage",task.getResult());
            DSObject[] dsPros = dsProList.getArray("ProList", "ProListItem");
            // initDate runs before appendList so the visibility flags exist when the adapter
            // builds views for the new rows; onRefreshComplete then completes the pull-to-refresh.
            homeAdapter.initDate(dsPros);
            homeAdapter.appendList(dsPros);
            ptrlistView.onRefreshComplete();

            // A new PicAdapter replaces the pager's adapter on every successful load.
            DSObject[] pics = dsProList.getArray("PicList","PicListItem");
            PicAdapter adapter = new PicAdapter(pics);
            viewPager.setAdapter(adapter);
            // A missing PicList shows no dots.
            naviDot.setTotalDot((pics == null) ? 0 : pics.length);
        }
    }

    @Override
    public void onTaskFailed(SHTask task) {
        if(getHomePageReq == task){
            // On failure no rows are added. The response message goes to the adapter, and the
            // refresh is still completed.
            homeAdapter.appendList(null,task.getRespInfo().getMessage());
            ptrlistView.onRefreshComplete();
        }
    }


    /**
     * Looping pager adapter over the PicList entries; a null array counts as zero pages.
     */
    class PicAdapter extends DSLoopPageAdapter {
        DSObject[] pics;
        public PicAdapter(DSObject[] data){
            pics = data;
        }

        @Override
        public int getItemCount() {
            return (pics == null)?0:pics.length;
        }

        @Override
        public boolean isLoop() {
            return true;
        }

        @Override
        public int getItemViewFlag(final int position) {
            return super.getItemViewFlag(position);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup container) {
            // position is used directly as an index into pics. A reused view is already an
            // ImageView with FIT_XY scaling, so only a null convertView creates a new one. The
            // click listener is replaced on each bind, so it opens the PageUrl of the picture now
            // shown, titled with its PhotoDesc.
            final DSObject dsObj = pics[position];
            if(convertView == null){
                convertView = new ImageView(getActivity());
                ((ImageView)convertView).setScaleType(ImageView.ScaleType.FIT_XY);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("caifu://web"));
                    intent.putExtra("url",dsObj.getString("PageUrl"));
                    intent.putExtra("title",dsObj.getString("PhotoDesc"));
                    startActivity(intent);
                }
            });
            imageLoader.displayImage(dsObj.getString("PhotoUrl"),(ImageView)convertView,displayOptions);
            return convertView;
        }
    }
}
