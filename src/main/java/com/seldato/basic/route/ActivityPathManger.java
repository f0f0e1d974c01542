/*
 * Maps route paths to activity classes in one process-wide static map behind a single shared
 * instance. Registering a path that is already present replaces its earlier class.
 */
package com.seldato.basic.route;

import java.util.HashMap;
import java.util.Map;

class ActivityPathManger {

    private static Map<String, Class> activityRouteMap = new HashMap<>();
    private static ActivityPathManger manger = new ActivityPathManger();

    private ActivityPathManger() {

    }

    public static ActivityPathManger getInstance() {
        return manger;
    }

    public void putActivity(String path, String activityFullClassName) {
        try {
            // A name that cannot be loaded is only printed and nothing is stored.
            Class activityClass = Class.forName(activityFullClassName);
            if (activityClass != null) {
                activityRouteMap.put(path, activityClass);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public Class getActivity(String path) {
        // Returns null for a path that was never registered.
        return activityRouteMap.get(path);
    }
}
