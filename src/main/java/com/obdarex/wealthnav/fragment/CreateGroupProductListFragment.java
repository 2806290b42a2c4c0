/*
 * Product list fragment that lets the base class handle each finished task, then parses the task's
 * result as GetProductList and keeps its Content/ProductListItem array. getProducts returns that
 * array, or an empty array before any result arrives.
 */
package com.obdarex.wealthnav.fragment;

import com.next.net.SHTask;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;

public class CreateGroupProductListFragment extends BaseProductListFragment {

    public boolean isInjectSelf() {
        return false;
    }
    DSObject[] data;
    public DSObject[] getProducts(){
        return (data == null)?new DSObject[]{}:data;
    }
    @Override
    public void onTaskFinished(SHTask task) throws Exception {
        super.onTaskFinished(task);
        DSObject dsObj = DSObjectFactory.create("GetProductList",task.getResult());
        data = dsObj.getArray("Content","ProductListItem");
    }
}
