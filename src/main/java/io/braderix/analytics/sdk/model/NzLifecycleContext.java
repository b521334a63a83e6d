/*
 * Tracks app launches: onEnterApp derives the first-launch flags from the time of the previous
 * launch and then records the current time. toJSON and fromJSON carry that state between sessions,
 * so the caller restores the context, calls onEnterApp, and saves it again. Days are compared in
 * the Asia/Shanghai time zone.
 */
package io.braderix.analytics.sdk.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * An object for recording the user's app launch time
 */
public class NzLifecycleContext {



    /**
     * Null means no earlier launch is known, which onEnterApp reports as a first launch.
     */
    private Long lastLaunchTime;
    private String isFirstLaunch;
    private String isFirstLaunchToday;

    public static NzLifecycleContext fromJSON(JSONObject object) {

        NzLifecycleContext context = new NzLifecycleContext();
        // optLong gives 0 when the key is absent, so a restored context is never null here and
        // counts as a returning launch.
        context.lastLaunchTime = object.optLong("lastLaunchTime");
        context.isFirstLaunch = object.optString("isFirstLaunch");
        context.isFirstLaunchToday = object.optString("isFirstLaunchToday");

        return context;
    }

    public Long getLastLaunchTime() {
        return lastLaunchTime;
    }

    /**
     * The flags must be set from the old lastLaunchTime before it is overwritten. For example, a
     * previous launch at 23:00 yesterday gives isFirstLaunch "NO" and isFirstLaunchToday "YES".
     */
    public void onEnterApp() {
        if (this.lastLaunchTime == null) {
            this.isFirstLaunch = "YES";
            this.isFirstLaunchToday = "YES";
        } else {
            this.isFirstLaunch = "NO";
            this.isFirstLaunchToday = isToday(lastLaunchTime) ? "NO" : "YES";
        }

        this.lastLaunchTime = System.currentTimeMillis();
    }

    public String getFirstLaunch() {
        return this.isFirstLaunch;
    }

    public  String getFirstLaunchToday() {
        return this.isFirstLaunchToday;
    }

    public JSONObject toJSON() {

        JSONObject object = new JSONObject();

        try {
            // With org.json, putting a null value removes the key, so a context that has never
            // launched is written without lastLaunchTime.
            object.put("lastLaunchTime", this.lastLaunchTime);
            object.put("isFirstLaunch", this.isFirstLaunch);
            object.put("isFirstLaunchToday", this.isFirstLaunchToday);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return object;
    }

    /**
     * Compares yyyyMMdd strings in Shanghai time rather than device time, so launches at 23:50 and
     * 00:05 count as different days.
     */
    private boolean isToday(Long timeInMilliseconds) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        formatter.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        String time = formatter.format(new Date());
        String trackTime = formatter.format(new Date(timeInMilliseconds));
        return time.equals(trackTime);
    }
}
