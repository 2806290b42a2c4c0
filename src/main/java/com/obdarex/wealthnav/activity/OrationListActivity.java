/*
 * Shows a paged list of news items, or of saved items when the intent's searchType is not "list",
 * inside a pull-to-refresh list. handleIntent reads searchType, which both setupView and
 * getOrationList use. The adapter's loadNextData calls getOrationList, which sends one 20-item
 * page request. onTaskFinished parses the reply and appends it, and onTaskFailed appends the
 * server's message instead. Clicking a row marks it read, raises its browse count, and opens the
 * detail screen through a custom URI intent.
 */
package com.obdarex.wealthnav.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdarex.wealthnav.R;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.teldetia.adapter.BasicDSAdapter;
import com.teldetia.annotation.InjectUtils;
import com.teldetia.annotation.InjectView;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;
import com.teldetia.util.DSUtils;

/**
 * 资讯列表页面
 */
public class OrationListActivity extends BasePtrListActivity {

    /**
     * Holds the latest page request. Both callbacks compare the finished task to it by identity,
     * so once a newer page request replaces it, a late reply from the older request is ignored.
     */
    SHPostTaskM getOrationListReq;
    /**
     * Set only in handleIntent and defaults to "list". setupView calls equals on it, so it must be
     * set before setupView runs. It is also sent unchanged as the request's SearchType.
     */
    String searchType;
    private OrationAdapter mOrationAdapter;

    /**
     * Options for the organization icon: the same small icon stands in while loading, on failure
     * and for an empty URI, and images are cached in memory and on disk.
     */
    protected DisplayImageOptions mDisplayImageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisc(true)
            .showImageOnFail(R.drawable.org_icon_small)
            .showImageForEmptyUri(R.drawable.org_icon_small)
            .showImageOnLoading(R.drawable.org_icon_small).build();
    /**
     * Options for the item thumbnail, using the load-error drawable for all three placeholder
     * states.
     */
    protected DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisc(true)
            .showImageOnFail(R.drawable.image_load_error)
            .showImageForEmptyUri(R.drawable.image_load_error)
            .showImageOnLoading(R.drawable.image_load_error).build();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created after super.onCreate because ptrlistView is used here and must
        // already exist by then.
        mOrationAdapter = new OrationAdapter();
        ptrlistView.setAdapter(mOrationAdapter);
    }

    @Override
    public void setupView() {
        if(searchType.equals("list")) {
            setTitle("资讯");
        } else {
            setTitle("我的收藏");
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("资讯列表");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("资讯列表");
        MobclickAgent.onPause(this);
    }

    @Override
    public void handleIntent() {
        searchType =  getStringParam("searchType", "list");
    }
    
    // 分页获取资讯列表，每页20条
    private void getOrationList(int startIndex) {
        getOrationListReq = getTask("InformationList", this);
        getOrationListReq.getTaskArgs().put("InforMationType", 1);
        getOrationListReq.getTaskArgs().put("SearchType", searchType);         
        // Turns a row offset into a page number with integer division: startIndex 0 gives 1, 20
        // gives 2, and 45 gives (45+20)/20 = 3.
        getOrationListReq.getTaskArgs().put("PageIndex", (startIndex + 20) / 20);
        getOrationListReq.getTaskArgs().put("PageSize", 20);
        getOrationListReq.start();
    }
   
    @Override
    public void onTaskFinished(SHTask task) throws Exception {
        if (getOrationListReq == task) {
            // Parses the raw result as an "OrationList" object and takes its "InformationList"
            // array as "OrationItem" objects.
            DSObject dsObjs = DSObjectFactory.create("OrationList", task.getResult());
            DSObject[] res = dsObjs.getArray("InformationList", "OrationItem");
            
            mOrationAdapter.appendList(res);
            // The refresh indicator is closed on success here and on failure below, so a pull
            // never stays pending.
            ptrlistView.onRefreshComplete();
        }
    }

    @Override
    public void onTaskFailed(SHTask task) {
        if (task == getOrationListReq) {
            // Passes null items with the response message, so the adapter gets the failure text
            // instead of data.
            mOrationAdapter.appendList(null, task.getRespInfo().getMessage());
            ptrlistView.onRefreshComplete();
        }
    }

    public static class OrationHolder {

        @InjectView(R.id.oration_item_image)
        ImageView image;

        @InjectView(R.id.oration_item_title)
        TextView title;

        @InjectView(R.id.oration_item_orgicon)
        ImageView orgIcon;

        @InjectView(R.id.oration_item_orginfo)
        TextView info;

        @InjectView(R.id.oration_item_time)
        TextView time;
        
        @InjectView(R.id.read_count)
        TextView read;

        ColorStateList titleColors;
    }

    public class OrationAdapter extends BasicDSAdapter {

    	/**
    	 * Finds the adapter's own element with indexOf, so an equal object from the click is
    	 * enough. It sets ReadFlag to 1 and raises BrowseCount by one (7 becomes 8, a missing
    	 * count becomes 1), then redraws the list.
    	 */
    	public  void update(DSObject obj){
    		int index = dsList.indexOf(obj);
    		DSObject dsObj = dsList.get(index);
			dsObj.put("ReadFlag", 1);
			dsObj.put("BrowseCount",dsObj.getInt("BrowseCount",0) + 1);
			dsList.set(index, dsObj);
			notifyDataSetChanged();
    	}
    	
    	 /**
    	  * Must match the five values getItemViewType can return, 0 through 4.
    	  */
    	 @Override
         public int getViewTypeCount() {
             return 5;
         }
    	 
         /**
          * Types 0–2 are the adapter's ERROR, LOADING and EMPTY placeholders. A data row is type 3
          * when it has a non-empty Thumbnail and type 4 otherwise. This keeps the two item layouts
          * from being recycled into each other, because getDSItemView only picks a layout when it
          * inflates a new view.
          */
         @Override
         public int getItemViewType(int position) {
             Object obj = getItem(position);
             if (obj == ERROR) {
                 return 0;
             } else if (obj == LOADING) {
                 return 1;
             } else if (obj == EMPTY) {
                 return 2;
             } else if(obj instanceof DSObject){
            	DSObject mOration =(DSObject)obj;
             	String title = mOration.getString("Thumbnail", "");
             	     if (!TextUtils.isEmpty(title)){
                    	 return 3;
                     } 
                     
             }
             return 4;
         }

        @Override
        public View getDSItemView(int position, View convertView,
                ViewGroup parent) {
        	OrationHolder mOrationHolder = null;
            DSObject dsObject = (DSObject) getItem(position);
            // The Thumbnail decides the layout: oration_list_item when one is present,
            // oration_list_item1 when it is not.
            String title = dsObject.getString("Thumbnail", "");
            if (convertView == null) {
            	 mOrationHolder = new OrationHolder();
                if (!TextUtils.isEmpty(title)) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.oration_list_item, parent, false);
                } else {
                	 convertView = LayoutInflater.from(parent.getContext()).inflate(
                             R.layout.oration_list_item1, parent, false);
                 } 
                convertView.setTag(mOrationHolder);
                InjectUtils.inject(mOrationHolder, convertView);
                // The title's colors are captured once, right after inflation, before setHolder
                // can change them to gray.
                mOrationHolder.titleColors = mOrationHolder.title.getTextColors();
            } else {
            	 mOrationHolder = (OrationHolder) convertView.getTag();
            }
            setHolder(mOrationHolder, dsObject);
            return convertView;
        }
        
        @Override
        public void loadNextData(int startIndex) {
            // Paging goes straight to getOrationList with the start index the adapter supplies.
            getOrationList(startIndex);
        }

        public void setHolder(OrationHolder holder, final DSObject dsObj) {
        	 // Fills every field of a row from one item. It runs on each bind, whether the view is
        	 // new or recycled.
        	 String title = dsObj.getString("Title", "");
        	 // Read items are shown gray; other items get the layout's original title colors back.
        	 if(dsObj.getInt("ReadFlag") == 1){
        		 holder.title.setTextColor(getResources().getColor(R.color.text_gray));
        	 } else {
        		 holder.title.setTextColor(holder.titleColors);
        	 }
        	 // The tag icon is used only when TagFlag is 1 and the title is not empty. The length
        	 // check keeps the span range from starting at -1.
        	 if(dsObj.getInt("TagFlag",0) == 1 && title.length() > 0){
        		SpannableStringBuilder ssb = new SpannableStringBuilder();
        		ssb.append(title);
                ImageSpan span = new ImageSpan(OrationListActivity.this, R.drawable.tj_icon);
                // The ImageSpan replaces the last character of the title with the tj_icon
                // drawable; an empty title is shown as plain text instead.
                ssb.setSpan(span, ssb.length() - 1, ssb.length(), 0);
                holder.title.setText(ssb);
         	 } else {
         		holder.title.setText(title); 
         	 }
        	 
        	// The organization icon loads with the small-icon options, so a missing
        	// OrganizationImage still shows a placeholder.
        	imageLoader.displayImage(dsObj.getString("OrganizationImage"), holder.orgIcon,
                    mDisplayImageOptions);
        	
        	// Joins organization name and author. With "A" and "B" the line reads "A|B", with only
        	// one of them it shows just that one, and when both are empty the text is not set
        	// here.
        	String term1 = dsObj.getString("OrganizationName", "");
        	String term2 = dsObj.getString("Author", "");
        	if(TextUtils.isEmpty(term1) && !TextUtils.isEmpty(term2)){
        		holder.info.setText(term2);
        	} else if(!TextUtils.isEmpty(term1) && TextUtils.isEmpty(term2)){
            	holder.info.setText(term1);	
        	}else if(!TextUtils.isEmpty(term1) && !TextUtils.isEmpty(term2)){
            	holder.info.setText(term1+"|"+term2);
        	}
            
            // The localized "read" label is followed by the raw BrowseCount string, with "0" when
            // it is missing.
            holder.read.setText(getString(R.string.read) + dsObj.getString("BrowseCount", "0"));
            
            String imageString = dsObj.getString("Thumbnail", "");
            // Type-3 rows always reach this branch, so the thumbnail view is made visible and
            // loaded with the error-image options.
            if(!TextUtils.isEmpty(imageString)){
            	holder.image.setVisibility(View.VISIBLE);
            	imageLoader.displayImage(imageString, holder.image, mOptions);
            }
            holder .time.setText(dsObj.getString("CreateTime", ""));
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // getItemAtPosition goes through the list itself rather than the adapter index. isDSObject
        // then filters out placeholder rows, such as loading or error rows.
        Object obj = parent.getItemAtPosition(position);
        if (DSUtils.isDSObject(obj)) {
            DSObject dsObj = (DSObject) obj;
            // The item is updated before the detail screen starts, so the row is already gray with
            // the raised count when the user comes back.
            mOrationAdapter.update(dsObj);
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("caifu://orationdetail"));
            intent.putExtra("dsObj", dsObj);
            intent.putExtra("isList", true);
            startActivity(intent);
        }
    }
}
