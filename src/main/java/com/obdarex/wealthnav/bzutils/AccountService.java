/*
 * Keeps the signed-in user's profile as a DSObject held in memory and saved in a private
 * SharedPreferences file as URL-safe Base64 of its bytes. userProfile() loads it lazily and falls
 * back to an empty profile, so every accessor reads a non-null object and gets its default when a
 * key is missing. update and setUserDetail write through save(), and clear() wipes both the file
 * and the cache. update and logout notify registered listeners only when the account ID or
 * password actually changes.
 */
package com.obdarex.wealthnav.bzutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.teldetia.app.DSObject;
import com.teldetia.util.URLBase64;

import java.util.ArrayList;

public class AccountService {
    
    public static final String COLUMN_PROFILE = "profile";
    
    public interface AccountListener {
        public void onAccountChanged(AccountService service);
    }
    
    /**
     * Null means not loaded; userProfile() fills it from preferences or with an empty profile, and
     * clear() sets it back to null so the next read reloads.
     */
    private DSObject userProfile;
    
    private Context mContext;
    private SharedPreferences prefs;
    
    private final ArrayList<AccountListener> listeners = new ArrayList<AccountListener>();
    
    public AccountService(Context context) {
        mContext = context;
        prefs = mContext.getSharedPreferences("wealth_account", Context.MODE_PRIVATE);
        // Loads eagerly so the stored string is decoded once at construction rather than on the
        // first getter call.
        userProfile();
    }
    
    /**
     * -1标识没有登陆
     */
    public int userType() {
    	// Yields -1 when the profile has no UserType, for example right after clear() leaves an
    	// empty profile.
    	return userProfile().getInt("UserType",-1);     		
    }
    
    /**
     * 没登陆时返回空字符串
     */
    public String accountId() {
        return userProfile().getString("AccountID", "");
    }
    
    public String userCode() {
        return userProfile().getString("UserCode", "");
    }
    
    public String userName() {
        return userProfile().getString("UserName", "");
    }
    
    public String password() {
        return userProfile().getString("Password", "");
    }
    
    public String sessionId() {
        return userProfile().getString("SessionID", "");
    }
    
    public boolean isAdmin() {
        return userProfile().getBoolean("IsAdmin");
    }
    
    public DSObject userDetail() {
        return userProfile().getDSObject("UserDetail");
    }
    
    public void setUserDetail(DSObject detail) {
    	// A null detail is swapped for an empty object, so the UserDetail key always holds a
    	// DSObject after this call.
    	if (detail == null) {
    		detail = new DSObject("UserDetail");
    	}
        userProfile().put("UserDetail", detail);
        save();
    }

    public DSObject userProfile() {
        if (userProfile == null) {
            load();
        }
        // Still null after load() when nothing was stored, so an empty profile is created and
        // cached.
        if (userProfile == null) {
            userProfile = new DSObject("UserProfile");
        }
        return userProfile;
    }
    
    /**
     * update the user profile
     * <br>发送AccountChanged通知如果AccountID和Password发生变化
     */
    public void update(DSObject profile) {
        // Both values are captured before the profile is replaced, because the accessors read the
        // new profile afterwards; e.g. same account ID with a new password still fires listeners,
        // while identical values fire nothing.
        String uc = accountId();
        String pwd = password();
        userProfile = profile;
        save();
        if (!uc.equals(accountId()) || !pwd.equals(password())) {
            dispatchAccountChanged();
        }
    }
    
    private void save() {
        // commit() writes synchronously, so the stored copy is current when this returns.
        prefs.edit().putString(COLUMN_PROFILE, URLBase64.encode(userProfile().toByteArray())).commit();
    }
    
    private void load() {
        String b64 = prefs.getString(COLUMN_PROFILE, null);
        // With no stored string the field stays null and userProfile() supplies the empty profile.
        if (b64 != null) {
            byte[] buf = URLBase64.decode(b64);
            userProfile = new DSObject(buf, 0, buf.length);
        }
    }
    
    public void logout() {
        // Read before clear() drops the profile; listeners are told only if a non-empty password
        // was held.
        String pwd = password();
        clear();
        if (!TextUtils.isEmpty(pwd)) {
            dispatchAccountChanged();
        }
    }
    
    public void clear() {
        // Removes every key in the wealth_account file, not only the profile column.
        prefs.edit().clear().commit();
        userProfile = null;
    }
    
    public void addListener(AccountListener l) {
        listeners.add(l);
    }
    
    public void removeListener(AccountListener l) {
        listeners.remove(l);
    }
    
    private void dispatchAccountChanged() {
        for (AccountListener l:listeners) {
            l.onAccountChanged(this);
        }
    }
    
}
