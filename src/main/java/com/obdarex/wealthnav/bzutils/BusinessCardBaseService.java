/*
 * Stores a business-card profile the same way the account profile is stored: a DSObject cached in
 * memory, persisted as URL-safe Base64 of its bytes under its own key in its own private
 * preferences file. businessCardProfile() loads lazily and falls back to an empty object, so
 * businessCardBaseDetail() and the setter always have a profile to work on. update replaces the
 * whole profile and saves it without comparing old and new values. clear() empties the file and
 * the cache so the next read starts fresh.
 */
package com.obdarex.wealthnav.bzutils;

import android.content.Context;
import android.content.SharedPreferences;

import com.teldetia.app.DSObject;
import com.teldetia.util.URLBase64;

import java.util.ArrayList;

public class BusinessCardBaseService {
	
	public static final String COLUMN_PROFILE = "business_profile";
	
	public interface BusinessCardBaseServiceListener {
        public void onAccountChanged(BusinessCardBaseService service);
    }
	
	private DSObject businessCardProfile;
    
    private Context mContext;
    private SharedPreferences prefs;
    
    private final ArrayList<BusinessCardBaseServiceListener> listeners = new ArrayList<BusinessCardBaseServiceListener>();
    
    public BusinessCardBaseService(Context context) {
        mContext = context;
        prefs = mContext.getSharedPreferences("business_profile_base_info", Context.MODE_PRIVATE);
        // Eager load so the stored profile is decoded once at construction.
        businessCardProfile();
    }
    
    public DSObject businessCardBaseDetail() {
        return businessCardProfile().getDSObject("BusinessCardBaseDetail");
    }
    
    public void setBusinessCardBaseDetail(DSObject detail) {
    	if (detail == null) {
    		detail = new DSObject("UserDetail");
    	}
    	businessCardProfile().put("BusinessCardBaseDetail", detail);
        save();
    }

    public DSObject businessCardProfile() {
        if (businessCardProfile == null) {
            load();
        }
        // Reached when no string is stored yet, giving callers an empty profile instead of null.
        if (businessCardProfile == null) {
        	businessCardProfile = new DSObject("UserProfile");
        }
        return businessCardProfile;
    }
    
    /**
     * update the business card profile
     */
    public void update(DSObject profile) {
    	// No old values are compared and no listener is called here.
    	businessCardProfile = profile;
        save();
    }
    
    private void save() {
        // Goes through businessCardProfile(), so a null cache is reloaded or replaced before it is
        // serialised.
        prefs.edit().putString(COLUMN_PROFILE, URLBase64.encode(businessCardProfile().toByteArray())).commit();
    }
    
    private void load() {
        String b64 = prefs.getString(COLUMN_PROFILE, null);
        if (b64 != null) {
            byte[] buf = URLBase64.decode(b64);
            businessCardProfile = new DSObject(buf, 0, buf.length);
        }
    }
    
    public void clear() {
        // Removes every key in business_profile_base_info; the next access reloads, finds nothing
        // and builds an empty profile.
        prefs.edit().clear().commit();
        businessCardProfile = null;
    }
    
    public void addListener(BusinessCardBaseServiceListener l) {
        listeners.add(l);
    }
    
    public void removeListener(AccountService.AccountListener l) {
        listeners.remove(l);
    }
}
