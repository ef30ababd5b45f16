package com.melrerex.gzmetro.manager;

import com.melrerex.gzmetro.interf.UserInfoObserver;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.ArrayList;

public class UserManager {

    private static UserManager sInstance = new UserManager();

    private ArrayList<UserInfoObserver> mObservers = new ArrayList<UserInfoObserver>();

    private UserManager() {

    }

    public static UserManager getInstance() {
        return sInstance;
    }

    /**
     * Null and duplicate observers are ignored, so each observer is in the list at most once and
     * is notified once per change.
     */
    public synchronized void registerObserver(UserInfoObserver observer) {
        if (observer != null) {
            if (!mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        }
    }

    /**
     * Ignores null and observers that were never registered.
     */
    public synchronized void unregisterObserver(UserInfoObserver observer) {
        if (observer != null) {
            if (mObservers.contains(observer)) {
                mObservers.remove(observer);
            }
        }
    }

    /**
     * Runs while holding the manager's lock. Registering or unregistering from inside
     * onUserInfoChange takes effect from the next notification, since the loop runs over a
     * snapshot of the list.
     */
    public synchronized void notifyUserInfoChanged(BaseResp resp) {
        for (UserInfoObserver observer : new ArrayList<UserInfoObserver>(mObservers)) {
            observer.onUserInfoChange(resp);
        }
    }
}
