/*
 * Carries one analytics event from creation to its JSON form. Callers set a name and props, the
 * SDK stamps the date and device fields through the setters, and toJSONObject writes every field
 * under a snake_case key. setProps copies the caller's map, so later changes to that map don't
 * reach the event, while setPropValue edits the event's own map. When items is non-null, each
 * child event is serialised by the same method into an array.
 */
package io.braderix.analytics.sdk.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A tracked event: its name and props, plus the date and device fields that the SDK fills in
 * before sending.
 */
public class NzEvent {

    private String name;
    /**
     * Starts empty so setPropValue works before any setProps and toJSONObject never wraps a null
     * map.
     */
    private Map<String, Object> props = new HashMap<>();
    /**
     * Stays null, and its key absent from the JSON, until it is set.
     */
    private Long eventDate;
    private String osVersion;
    private String os;
    private String networkType;
    private String bundleKey;
    private String appVersion;
    private String imei;
    /**
     * Boxed so that an unset size is left out of the JSON rather than written as 0.
     */
    private Long screenWidth;
    private Long screenHeight;
    private String platform;
    /**
     * A primitive, so debug_mode is always written, as false when it was never set.
     */
    private boolean debugMode;
    private String operator;
    private String manufacturer;
    private String deviceModel;
    private String sdkType;
    private String sdkVersion;
    private List<NzEvent> items;

    public NzEvent(String name) {
        this.name = name;
    }

    public void setProps(Map<String, Object> props) {
        // A null map throws NullPointerException from the HashMap constructor.
        this.props = new HashMap<>(props);
    }

    public void setPropValue(String key, Object value) {
        props.put(key, value);
    }

    public Long getEventDate() {
        return eventDate;
    }

    public void setEventDate(Long eventDate) {
        this.eventDate = eventDate;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setBundleKey(String bundleKey) {
        this.bundleKey = bundleKey;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setScreenWidth(Long screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(Long screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setSdkType(String sdkType) {
        this.sdkType = sdkType;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public List<NzEvent> getItems() {
        return items;
    }

    /**
     * Fields left null are left out.
     */
    public JSONObject toJSONObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("name", name);
            // The props are converted into a fresh JSONObject on each call, so the result is a
            // snapshot that later setPropValue calls don't change.
            object.put("props", new JSONObject(props));
            // In org.json, put with a null value removes the key, which is how unset boxed fields
            // drop out.
            object.put("event_date", eventDate);
            object.put("os_version", osVersion);
            object.put("os", os);
            object.put("network_type", networkType);
            object.put("bundle_key", bundleKey);
            object.put("app_version", appVersion);
            object.put("imei", imei);
            object.put("screen_width", screenWidth);
            object.put("screen_height", screenHeight);
            object.put("platform", platform);
            object.put("debug_mode", debugMode);
            object.put("operator", operator);
            object.put("manufacturer", manufacturer);
            object.put("device_model", deviceModel);
            object.put("sdk_type", sdkType);
            object.put("sdk_version", sdkVersion);
            // Each child is serialised recursively, carrying its own device fields.
            if (items != null) {
                JSONArray itemArray = new JSONArray();
                for (NzEvent item : items) {
                    itemArray.put(item.toJSONObject());
                }
                object.put("items", itemArray);
            }
        } catch (Exception e) {
            // Any failure ends serialisation early and returns the fields written so far instead
            // of throwing.
            e.printStackTrace();
        }
        return object;
    }
}
