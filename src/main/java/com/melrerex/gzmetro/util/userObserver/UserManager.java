package com.melrerex.gzmetro.util.userObserver;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.ArrayList;

public class UserManager {
    private static UserManager sInstance = new UserManager();
    private ArrayList<UserInfoObserver> mObservers = new ArrayList<>();

    private UserManager() {
    }

    public static UserManager getInstance() {
        return sInstance;
    }

    public synchronized void registerObserver(UserInfoObserver observer) {
        // Null and repeated registrations are ignored, so each observer is notified at most once
        // per change.
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public synchronized void unregisterObserver(UserInfoObserver observer) {
        if (observer != null) {
            mObservers.remove(observer);
        }
    }

    /**
     * Observers are called while the lock is held on the same thread. Registering or unregistering
     * from inside onUserInfoChange takes effect from the next notification, since the loop runs
     * over a snapshot of the list.
     */
    public synchronized void notifyUserInfoChanged(BaseResp resp) {
        for (UserInfoObserver observer : new ArrayList<>(mObservers)) {
            observer.onUserInfoChange(resp);
        }
    }
}
