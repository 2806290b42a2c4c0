/*
 * Callback that receives a successfully obtained Baidu BDLocation.
 */
package com.obdarex.wealthnav.bzutils;

import com.baidu.location.BDLocation;

public interface LocationListener {
    /**
     * 成功获取
     */
    public abstract void locationSuccess(BDLocation location);
}
