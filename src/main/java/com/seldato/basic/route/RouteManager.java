/*
 * Routes to activities by path string. init scans the app's manifest activities and registers each
 * one tagged with ClassPath. Builder collects a route, optional extras and an optional request
 * code, and start resolves the route to a class and launches it. start first passes a shared
 * one-second tap debounce, then needs a context from init. It launches from the current activity
 * when one is available and from the application context otherwise.
 */
package com.seldato.basic.route;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.seldato.basic.controller.ActivityController;
import com.seldato.basic.util.ToastUtil;

public class RouteManager {

    /**
     * Shared by every Builder, so a tap on any route counts toward the debounce of all routes.
     */
    private static long lastClickTime;
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static RouteManager manager = new RouteManager();

    /**
     * Application context, null until init has run; start checks it before routing.
     */
    protected Context mContext;

    private RouteManager() {
    }

    public static RouteManager getInstance() {
        return manager;
    }

    /**
     * Must run before any Builder.start; until mContext is set, start only shows a toast. Only
     * activities declared in this package's manifest and annotated with ClassPath are registered;
     * entries whose name is not a loadable class are skipped.
     */
    public void init(Application application) {
        mContext = application.getApplicationContext();
        PackageManager packageManager = application.getPackageManager();
        String packageName = application.getPackageName();
        try {
            // GET_ACTIVITIES asks the package manager to fill packageInfo.activities with the
            // manifest's activity entries.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            ActivityInfo[] activities = packageInfo.activities;
            for (ActivityInfo activityInfo : activities) {
                String activityFullClassName = activityInfo.name;
                Class<?> cls;
                try {
                    cls = Class.forName(activityFullClassName);
                } catch (ClassNotFoundException e) {
                    // An entry with no class of its own (an activity alias) is skipped.
                    continue;
                }
                if (cls != null) {
                    if (cls.isAnnotationPresent(ClassPath.class)) {
                        ClassPath annotation = cls.getAnnotation(ClassPath.class);
                        if (annotation != null) {
                            String path = annotation.path();
                            // If two activities declare the same path, the one scanned later wins.
                            ActivityPathManger.getInstance().putActivity(path, activityFullClassName);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Bundle bundle;
        private String route;
        /**
         * -1 means no result is requested, so start uses plain startActivity.
         */
        private int requsetCode = -1;

        public Builder setRoute(String route) {
            this.route = route;
            return this;
        }

        public Builder setParms(Bundle bundle) {
            this.bundle = bundle;
            return this;
        }

        public Builder setRequestCode(int requsetCode) {
            this.requsetCode = requsetCode;
            return this;
        }

        public synchronized void start() {
            // A rejected tap still moves the debounce window forward.
            if (!isFastClick()) {
                return;
            }
            Context context = getInstance().mContext;
            if (context == null) {
                ToastUtil.showToast("Route 未初始化");
                return;
            }
            // A null route or one never registered in init shows a "route not found" toast instead
            // of launching.
            Class activityClass = ActivityPathManger.getInstance().getActivity(route);
            if (activityClass == null) {
                ToastUtil.showToast("路由未找到 路径是否正确");
                return;
            }
            Activity currActivity = ActivityController.getCurrActivity();
            if (currActivity != null) {
                Intent intent = new Intent(currActivity, activityClass);
                if (null != bundle) {
                    intent.putExtras(bundle);
                }
                if (requsetCode != -1) {
                    // Only this branch can deliver a result back, because the launch goes through
                    // an Activity.
                    currActivity.startActivityForResult(intent, requsetCode);
                } else {
                    currActivity.startActivity(intent);
                }
            } else {
                Intent intent = new Intent(context, activityClass);
                if (null != bundle) {
                    intent.putExtras(bundle);
                }
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK; without it the launch throws.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    // 距上次点击已超过 MIN_CLICK_DELAY_TIME 时返回 true
    private static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        // Taps at 0, 600 and 1200 ms: the first passes because lastClickTime starts at 0, and the
        // others fail because each gap is 600 ms. The clock resets on every call.
        boolean isFast = (currentTime - lastClickTime) >= MIN_CLICK_DELAY_TIME;
        lastClickTime = currentTime;
        return isFast;
    }
}
