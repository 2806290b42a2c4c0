/*
 * Builds addresses for server web pages and POST tasks for the data interface. Each getter uses
 * the web IP from SHEnvironment when it is non-empty and otherwise a fixed default host, and URLs
 * ending in "=" expect the caller to append an ID. An instance keeps the latest task per full URL,
 * so getTask cancels an earlier task for the same URL, and cancelTask cancels all of them.
 */
package com.obdarex.wealthnav.bzutils;

import android.text.TextUtils;

import com.next.intf.ITaskListener;
import com.next.net.SHPostTaskM;
import com.next.util.SHEnvironment;
import com.teldetia.util.DSConfigSwitch;

import java.util.HashMap;

public class RequestUtils {

    private static final String SERVER_WEB_URL = "http://www.server.example:8200/cfdh/display/ProductDetail.aspx?ProductID=";

    public static String getProductWebUrl() {
        String ip = SHEnvironment.getInstance().getWebIP();
        if (!TextUtils.isEmpty(ip)) {
            return "http://" + ip + "/cfdh/display/ProductDetail.aspx?ProductID=";
        } else {
            return SERVER_WEB_URL;
        }
    }

    private static final String SHOP_URL = "http://www.server.example:8200/cfdh/display/Shop.aspx?UserID=";

    public static String getShopUrl() {
        String ip = SHEnvironment.getInstance().getWebIP();
        if (!TextUtils.isEmpty(ip)) {
            return "http://" + ip + "/cfdh/display/Shop.aspx?UserID=";
        } else {
            return SHOP_URL;
        }
    }

    private static final String MY_SCORE_URL = "http://www.server.example:8200/cfdh/display/MyScore.aspx?UserID=";

    public static String getMyScoreUrl() {
        String ip = SHEnvironment.getInstance().getWebIP();
        if (!TextUtils.isEmpty(ip)) {
            return "http://" + ip + "/cfdh/display/MyScore.aspx?UserID=";
        } else {
            return MY_SCORE_URL;
        }
    }

    /**
     * 获取活动中心页面
     */

    private static final String ACTIVE_CENTER = "http://www.server.example:8200/cfdh/display/Event.aspx?UserID=";

    public static String getActiveCenterUrl() {
        String ip = SHEnvironment.getInstance().getWebIP();
        if (!TextUtils.isEmpty(ip)) {
            return "http://" + ip + "/cfdh/display/Event.aspx?UserID=";
        } else {
            return ACTIVE_CENTER;
        }
    }

    /**
     * 获取理财师、理财机构、机构三层url
     */

    private static final String SHOP_STAT = "http://www.server.example:8200/cfdh/display/ShopStat.aspx?UserID=";

    public static String getShopStatUrl() {
        String ip = SHEnvironment.getInstance().getWebIP();
        if (!TextUtils.isEmpty(ip)) {
            return "http://" + ip + "/cfdh/display/ShopStat.aspx?UserID=";
        } else {
            return SHOP_STAT;
        }
    }

    private static final String ORG_URL = "http://www.server.example:8200/cfdh/display/Org.aspx?OrgCode=";

    /**
     * Ends with "OrgCode=", so the caller appends an organisation code rather than a user ID.
     */
    public static String getOrgUrl() {
        String ip = SHEnvironment.getInstance().getWebIP();
        if (!TextUtils.isEmpty(ip)) {
            return "http://" + ip + "/cfdh/display/Org.aspx?OrgCode=";
        } else {
            return ORG_URL;
        }
    }

    private static final String ORG_STAT = "http://www.server.example:8200/cfdh/display/OrgStat.aspx?OrgCode=";

    public static String getOrgStatUrl() {
        String ip = SHEnvironment.getInstance().getWebIP();
        if (!TextUtils.isEmpty(ip)) {
            return "http://" + ip + "/cfdh/display/OrgStat.aspx?OrgCode=";
        } else {
            return ORG_STAT;
        }
    }

    // 如何上首页的URL
    public static final String HOW_TO_URL = "http://www.server.example:8200/CFDH/Display/HowTo.aspx";

    /**
     * Takes no parameter; the page address is complete as returned.
     */
    public static String getHowToUrl() {
        String ip = SHEnvironment.getInstance().getWebIP();
        if (!TextUtils.isEmpty(ip)) {
            return "http://" + ip + "/CFDH/Display/HowTo.aspx";
        } else {
            return HOW_TO_URL;
        }
    }

    // 如何获取客户资源的URL
    public static final String GET_CUSTOMER_URL = "http://www.server.example:8200/CFDH/Display/HowToGetCustomer.aspx";

    public static String getGetCustomerUrl() {
        String ip = SHEnvironment.getInstance().getWebIP();
        if (!TextUtils.isEmpty(ip)) {
            return "http://" + ip + "/CFDH/Display/HowToGetCustomer.aspx";
        } else {
            return GET_CUSTOMER_URL;
        }
    }

    // 咨询详情界面的URL
    public static final String ORATION_DETAIL_URL = "http://www.server.example:8200/CFDH/Display/InformationDetail.aspx?UserID=";

    public static final String REGISTER_PROTOCAL = "http://www.server.example:8200/cfdh/display/PrivatePolicy.html";

    public static String getRegisterProtocalUrl() {
        String ip = SHEnvironment.getInstance().getWebIP();
        if (!TextUtils.isEmpty(ip)) {
            return "http://" + ip + "/cfdh/display/PrivatePolicy.html";
        } else {
            return REGISTER_PROTOCAL;
        }
    }

    public static final String IMAGE_URL_01 = "http://www.server.example:8200/uploadfile/120.png";

    public static final String IMAGE_URL_02 = "http://www.server.example:8200/uploadfile/220.png";

    /** The about screen's pictures (IMAGE_URL_01, IMAGE_URL_02), from the web address when one is set. */
    public static String getImageUrl(String imageUrl) {
        String ip = SHEnvironment.getInstance().getWebIP();
        if (!TextUtils.isEmpty(ip)) {
            // Replaces the default host and port inside the given URL with the configured IP, so
            // this works for any URL containing that host, not only the two images.
            return imageUrl.replace("www.server.example:8200", ip);
        } else {
            return imageUrl;
        }
    }

    /**
     * Keyed by the URL before wrapDomain, one task per key; cancelTask does not remove entries, so
     * the map keeps every URL ever requested.
     */
    private HashMap<String, SHPostTaskM> taskMap = new HashMap<String, SHPostTaskM>();

    private static final String SERVER_URL = "http://www.server.example:8200/CFDH/data.ashx?function=";

    public SHPostTaskM getTask(String partUrl, ITaskListener listener) {
        String url = null;
        // Uses the interface IP, not the web IP that the page getters use.
        String ip = SHEnvironment.getInstance().getInterfaceIP();
        if (!TextUtils.isEmpty(ip)) {
            url = "http://" + ip + "/CFDH/data.ashx?function=" + partUrl;
        } else {
            url = SERVER_URL + partUrl;
        }
        // Any exception from cancelling is swallowed so a new task is still created and stored.
        try {
            SHPostTaskM oldTaks = taskMap.get(url);
            if (oldTaks != null) {
                oldTaks.cancel(true);
            }
        } catch (Exception e) {
        }
        SHPostTaskM task = new SHPostTaskM();
        // The task gets the wrapped address, while the map key stays the unwrapped one, so later
        // lookups compare against the raw URL.
        task.setUrl(DSConfigSwitch.instance().wrapDomain(url));
        task.setListener(listener);
        taskMap.put(url, task);
        return task;
    }

    public SHPostTaskM findTask(String partUrl) {
        // Builds the key from SERVER_URL plus partUrl and returns the task stored under an equal
        // key, or null when none matches.
        String url = SERVER_URL + partUrl;
        for (String key : taskMap.keySet()) {
            if (key.equals(url)) {
                return taskMap.get(key);
            }
        }
        return null;
    }

    public void cancelTask() {
        // Cancelled tasks stay in the map; a later getTask for the same URL calls cancel on them
        // again, with errors ignored.
        for (SHPostTaskM task : taskMap.values()) {
            if (task != null) {
                try {
                    task.cancel(true);
                } catch (Exception e) {
                }
            }
        }
    }
}
