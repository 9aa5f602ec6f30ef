package com.draroren.xqjyp.util.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.draroren.xqjyp.UerbParentsApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the stack of open activities (tracked from the first getInstance() on) so that a screen can
 * close everything underneath it.
 */
public class AppManager implements Application.ActivityLifecycleCallbacks {

    private static AppManager instance;

    private final List<Activity> stack = new ArrayList<>();

    private AppManager() {
    }

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
            Context context = UerbParentsApplication.getContext();
            if (context instanceof Application) {
                ((Application) context).registerActivityLifecycleCallbacks(instance);
            }
        }
        return instance;
    }

    /** Finishes every tracked activity below the topmost one, which stays open. */
    public void clearStack() {
        int top = stack.size() - 1;
        for (int i = top - 1; i >= 0; i--) {
            stack.remove(i).finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Activities embedded in another (the tabs of MainTabActivity) close with their host.
        if (activity.getParent() == null) {
            stack.add(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        stack.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
