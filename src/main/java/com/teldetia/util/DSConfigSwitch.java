/*
 * Lazily created singleton holding a domain type and a prefix-to-replacement map used to rewrite
 * URLs, with the chosen type persisted to preferences. When DSEnvironment.isDebug is true, the
 * constructor restores the saved type and reapplies it; otherwise the type stays NONE. swithDomain
 * clears the map, sets the type and saves it, so wrapDomain uses whatever the map holds
 * afterwards.
 */
package com.teldetia.util;

import android.text.TextUtils;

import com.teldetia.app.DSApplication;

import java.util.HashMap;
import java.util.Set;

public class DSConfigSwitch {

    public enum DomainType{
        NONE(-1),;
        private int type;
        DomainType(int type){
            this.type = type;
        }

        public static DomainType toType(int type) {
            return NONE;
        }

        public int getType() {
            return type;
        }
    }

    private static DSConfigSwitch _instance;

    public static DSConfigSwitch instance() {
        if (_instance == null) {
            _instance = new DSConfigSwitch();
        }
        return _instance;
    }

    private DomainType domainType = DomainType.NONE;
    private HashMap<String ,String> domainMap = new HashMap<>();

    /**
     * Reads and writes preferences through DSApplication._inner_instance, so the application
     * instance must exist before the first instance() call in debug mode.
     */
    private DSConfigSwitch() {
        if (DSEnvironment.isDebug()) {
            domainType = DomainType.toType(PreferencesUtils.getInt(DSApplication._inner_instance(),"config_domain"));
            swithDomain(domainType);
        }
    }

    public void reset() {
        swithDomain(DomainType.NONE);
    }

    public DomainType getDomainType() {
        return domainType;
    }

    /**
     * Trims the URL, then takes the first key whose trimmed form starts it and replaces every
     * occurrence of that key with its mapped value. HashMap order decides which key wins when
     * several match, and empty or null input is returned as given.
     */
    public String wrapDomain(String url) {

        if (!TextUtils.isEmpty(url)) {
            url = url.trim();
            Set<String> keys = domainMap.keySet();
            for (String key: keys) {
                if (url.startsWith(key.trim())) {
                    url = url.replace(key, domainMap.get(key));
                    break;
                }
            }
        }

        return url;
    }

    public void swithDomain(DomainType type) {

        // Clearing first means no mapping from the previous type survives the switch.
        domainMap.clear();
        domainType = type;
        switch (domainType) {
        }

        PreferencesUtils.putInt(DSApplication._inner_instance(), "config_domain", type.getType());
    }
}
