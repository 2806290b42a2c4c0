/*
 * Lists the user's groups in a pull-to-refresh list and opens a group's detail screen when a row
 * is tapped. The adapter's loadNextData starts a SearchGroup task, and the task callbacks append
 * the parsed GroupItem rows, or the failure message, to the same adapter before ending the refresh
 * indicator. An add action in the action bar launches group creation for a result, and a
 * successful result triggers a fresh pull-to-refresh. groupAdapter is created in setupView and
 * must exist before any task callback or activity result arrives.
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
import android.widget.TextView;

import com.obdarex.wealthnav.R;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.teldetia.adapter.BasicDSAdapter;
import com.teldetia.annotation.InjectUtils;
import com.teldetia.annotation.InjectView;
import com.teldetia.app.DSActionBar;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;
import com.teldetia.util.DSUtils;

public class MyGroupLCSFragment extends BasePtrListFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasActionBar(true);
	}

	@Override
	public void onCreateActionBar(DSActionBar actionBar) {
		super.onCreateActionBar(actionBar);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.addAction("新增", "add", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Request code 1 is not checked on return, so any RESULT_OK reply reloads the
				// list.
				startActivityForResult("caifu://creategroup", 1);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a confirmed creation reloads the list, a cancelled one leaves it as is.
		if(resultCode == Activity.RESULT_OK){
			groupAdapter.pullToRefresh();
		}
	}
	@Override
	public View onSetView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.my_group_lcs_fragment, container, false);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        setTitle("我的组合");
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object obj = parent.getItemAtPosition(position);
		if(DSUtils.isDSObject(obj)){
			DSObject dsObj = (DSObject) obj;
			Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("caifu://groupdetail"));
			intent.putExtra("groupid", dsObj.getString("GroupID"));
			intent.putExtra("groupname", dsObj.getString("GroupName"));
			// The row object itself is passed along with the separate id and name extras.
			intent.putExtra("group", dsObj);
			startActivity(intent);
		}
	}
	SHPostTaskM searchGroupReq;
	GroupAdapter groupAdapter;
	public void setupView(){
		groupAdapter = new GroupAdapter();
		ptrlistView.setAdapter(groupAdapter);
	}
	void searchGroup(){
		// Reassigning the field means callbacks from an earlier task no longer match the checks
		// below and are ignored.
		searchGroupReq = getTask("SearchGroup",this);
		searchGroupReq.start();
	}
	@Override
	public void onTaskFinished(SHTask req) throws Exception {
		// The identity check keeps results of other tasks that report to this fragment out of the
		// list.
		if(searchGroupReq == req){
			DSObject dsGroup = DSObjectFactory.create("SearchGroup", req.getResult());
			DSObject[] ds = dsGroup.getArray("ds_key","GroupItem");
			groupAdapter.appendList(ds);
			ptrlistView.onRefreshComplete();
		}
	}
	@Override
	public void onTaskFailed(SHTask req) {
		if(searchGroupReq == req){
			// A null list with the response message lets the adapter show the error instead of
			// rows, and the refresh indicator is still closed.
			groupAdapter.appendList(null, req.getRespInfo().getMessage());
			ptrlistView.onRefreshComplete();
		}
	}
	
	public static class ViewHolder{
		@InjectView(R.id.name)
		TextView name;
		@InjectView(R.id.risk)
		TextView risk;
		@InjectView(R.id.customer)
		TextView customer;
	}
	public class GroupAdapter extends BasicDSAdapter{

		@Override
		public View getDSItemView(int position, View convertView,
				ViewGroup parent) {
			DSObject obj = (DSObject) getItem(position);
			ViewHolder holder;
			// A new row is inflated and its views injected only once, after which the holder
			// travels in the view's tag for reuse.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.my_group_list_lcs_item, parent,false);
				InjectUtils.inject(holder, convertView);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(obj.getString("GroupName"));
			holder.risk.setText(obj.getString("RiskLevel"));
			holder.customer.setText(obj.getString("CustomerNum"));
			return convertView;
		}

		@Override
		public void loadNextData(int startIndex) {
			// startIndex is not passed on, so every load sends the same SearchGroup request.
			searchGroup();
		}
		
	}
}
