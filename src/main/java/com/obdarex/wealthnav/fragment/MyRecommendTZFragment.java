/*
 * Shows the user's recommendations as a sectioned pull-to-refresh list, with a title row before
 * each recommendation group. onTaskFinished flattens the MyRecommendList response into title and
 * item rows, and RecommendAdapter renders the two kinds with separate layouts and view types. Item
 * rows take their RecommendType from the preceding title when they lack one, and a tap routes by
 * that type to a group detail screen or a product web page. The adapter, created in
 * onActivityCreated, holds all rows for the refresh handler and both task callbacks.
 */
package com.obdarex.wealthnav.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obdarex.wealthnav.R;
import com.obdarex.wealthnav.bzutils.RequestUtils;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.teldetia.adapter.BasicDSAdapter;
import com.teldetia.annotation.InjectUtils;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.InjectViews;
import com.teldetia.app.DSActionBar;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;
import com.teldetia.util.DSUtils;

import java.util.ArrayList;

public class MyRecommendTZFragment extends BasePtrListFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasActionBar(true);
	}
	@Override
	public View onSetView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.my_recomend_tz_fragment, container,
				false);
	}
	@Override
	public void onCreateActionBar(DSActionBar actionBar) {
		super.onCreateActionBar(actionBar);
		actionBar.setDisplayHomeAsUpEnabled(false);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		InjectUtils.inject(this, view);
		setTitle("我的推荐");
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new RecommendAdapter();
		ptrlistView.setAdapter(adapter);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object obj = parent.getItemAtPosition(position);
		// Title rows are typed RecommendTitle and fail this check, so only item rows respond to
		// taps.
		if(DSUtils.isDSObject(obj,"RecommentItem")){
			DSObject dsObj = (DSObject) obj;
			// Type "5" opens group detail, and any other value opens the product web page.
			if("5".equals(dsObj.getString("RecommendType"))){
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("caifu://groupdetail"));
				intent.putExtra("groupid", dsObj.getString("ObjectID"));
				intent.putExtra("groupname", dsObj.getString("ObjectShowName"));
				startActivity(intent);
			}else{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://productdetailweb"));
				// The display name and id are copied into the product keys before the object is
				// passed as the product extra.
				dsObj.put("ShortProductName", dsObj.getString("ObjectShowName"));
				dsObj.put("ProductID", dsObj.getString("ObjectID"));
				intent.putExtra("title", dsObj.getString("ObjectShowName"));
				// For ObjectID P1 and account A9 the url is the product web prefix followed by
				// P1&AccountID=A9.
				intent.putExtra("url", RequestUtils.getProductWebUrl()+dsObj.getString("ObjectID")+"&AccountID="+accountService().accountId());
				intent.putExtra("product", dsObj);
				startActivity(intent);
			}
		}
	}
	public static class RecommendViewHolder{
		@InjectView(R.id.name)
		public TextView nameTextView;
		@InjectViews({R.id.column1,R.id.column2,R.id.column3})
		public TextView[] columnTextViews;
	}
	public class RecommendAdapter extends BasicDSAdapter{
		@Override
		public int getViewTypeCount() {
			// One extra type is reserved for title rows, and Android requires every value from
			// getItemViewType to lie below this count.
			return super.getViewTypeCount()+1;
		}
		@Override
		public int getItemViewType(int position) {
			Object obj = getItem(position);
			if(DSUtils.isDSObject(obj, "RecommendTitle")){
				return 4;
			}else{
				return super.getItemViewType(position);
			}
		}
		/**
		 * Last title row bound, whose type is lent to item rows that have none.
		 */
		DSObject currentTitle;
		@Override
		public View getDSItemView(int position, View convertView,ViewGroup parent) {
			DSObject dsObj = (DSObject) getItem(position);
			if(getItemViewType(position) == 4){
				currentTitle = dsObj;
				if(convertView == null){
					convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_recomend_tz_list_header, parent,false);
				}
				((TextView)convertView).setText(dsObj.getString("RecommendTitle"));
			}else{
				// items inherit the type of the title row above them
				if(!dsObj.hasKey("RecommendType")&&currentTitle != null){
					// The copy is written into the row itself, so it sticks after the first bind;
					// it takes whichever title was bound most recently and is skipped if none has
					// been bound yet.
					dsObj.put("RecommendType", currentTitle.getString("RecommendType"));
				}
				RecommendViewHolder holder;
				if(convertView == null){
					holder = new RecommendViewHolder();
					convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_recommend_item, parent,false);
					convertView.setTag(holder);
					InjectUtils.inject(holder, convertView);
				}else{
					holder = (RecommendViewHolder) convertView.getTag();
				}
				setHolder(holder,dsObj);
			}
			return convertView;
		}
		public void setHolder(RecommendViewHolder holder,DSObject dsObj){
			// The pipe is escaped because split takes a regex, and trailing empty parts are
			// dropped: "a|b" fills two columns and hides the third, "a||" yields one, and
			// "a|b|c|d" shows only the first three.
			String[] cols = dsObj.getString("Columns").split("\\|");
			int i = Math.min(cols.length, 3);
			for(int j = 0;j<i;j++){
				holder.columnTextViews[j].setText(cols[j]);
				holder.columnTextViews[j].setVisibility(View.VISIBLE);
			}
			for(int j = i;j<3;j++){
				holder.columnTextViews[j].setVisibility(View.GONE);
			}
			holder.nameTextView.setText(dsObj.getString("ObjectShowName"));
		}
		@Override
		public void loadNextData(int startIndex) {
			getRecommendList(startIndex);
		}
	}
	RecommendAdapter adapter;
	protected SHPostTaskM getRecommendListReq;
	
	@Override
	public void setupView() {
		super.setupView();
	}
	@Override
	protected void onPullToRefresh() {
		// A pull before onActivityCreated has built the adapter does nothing.
		if (adapter != null) {
			adapter.pullToRefresh();
		}
	}
	void getRecommendList(int startIndex){
		// startIndex is not sent, and reassigning the field makes callbacks of an earlier task
		// stop matching.
		getRecommendListReq = getTask("MyRecommendList",this);
		getRecommendListReq.start();
	}
    @Override
    public void onTaskFinished(SHTask req) throws Exception {
    	if(getRecommendListReq == req){
    		DSObject dsProList = DSObjectFactory.create("MyRecommendList", req.getResult());
    		ArrayList<DSObject> contentList = new ArrayList<DSObject>();
    		// flatten each recommend group into a title row followed by its items
    		if(dsProList.getArray("ds_key", "RecommendList") != null){
    			for(DSObject dsContent:dsProList.getArray("ds_key", "RecommendList")){
    				// Each title row carries its group's RecommendType so the items bound after it
    				// can inherit that type.
    				contentList.add(new DSObject("RecommendTitle").put("RecommendTitle", dsContent.getString("RecommendTitle")).put("RecommendType", dsContent.getString("RecommendType")));
        			contentList.addAll(dsContent.getList("Content","RecommentItem"));
    			}
    		}
            // When RecommendList is absent an empty list is still appended and the indicator
            // closed.
            adapter.appendList(contentList);
            ptrlistView.onRefreshComplete();
    	}
    }
    @Override
    public void onTaskFailed(SHTask req) {
    	if(getRecommendListReq == req){
    		// A null list with the response message hands the error to the adapter in place of
    		// rows.
    		adapter.appendList(null, req.getRespInfo().getMessage());
            ptrlistView.onRefreshComplete();
    	}
    }

}
