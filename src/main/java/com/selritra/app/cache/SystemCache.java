/*
 * Lazily creates one shared instance whose getters and setters read and write two keys through
 * Preference's serialized-object storage, so the values survive app restarts.
 */
package com.selritra.app.cache;

import android.content.Context;

import com.selritra.app.MApplication;
import com.selritra.app.bean.request.ContestJoin;
import com.selritra.app.utils.Preference;

/**
 * Remembers form input between visits: the last pond-match player name and the last contest
 * sign-up details, in the private preference file "system_cache".
 */
public class SystemCache {

    private static final String SYSTEM_SP = "system_cache";
    private static final String HEIKENG_NAME = "heikeng_name";
    private static final String AUTH_INFO = "auth_info";

    /**
     * volatile so that a thread seeing a non-null instance in the unsynchronized first check also
     * sees its fully built preference field.
     */
    private static volatile SystemCache instance;

    private final Preference preference;

    private SystemCache() {
        // Uses the application context, so the singleton holds no activity; MApplication.CONTEXT
        // must be set before the first getInstance call.
        preference = new Preference(MApplication.CONTEXT, SYSTEM_SP, Context.MODE_PRIVATE);
    }

    public static SystemCache getInstance() {
        if (instance == null) {
            synchronized (SystemCache.class) {
                if (instance == null) {
                    instance = new SystemCache();
                }
            }
        }
        return instance;
    }

    public String getHeikengName() {
        // Null until a name has been saved.
        return preference.getSerializable(HEIKENG_NAME, String.class);
    }

    public void saveHeikengName(String name) {
        preference.putSerializable(HEIKENG_NAME, name);
    }

    public ContestJoin getAuthInfo() {
        return preference.getSerializable(AUTH_INFO, ContestJoin.class);
    }

    public void saveAuthInfo(ContestJoin contestJoin) {
        preference.putSerializable(AUTH_INFO, contestJoin);
    }
}
