/*
 * A type and id pair for one user identity, converted to and from the {type, id} JSON found in
 * identity messages. The static helpers map whole lists and keep their order.
 */
package io.braderix.analytics.sdk.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One identity of the user: its type (such as "externalId" or "anonymousId") and its id.
 */
public class NzIdentity {

    private String type;
    private String id;

    public NzIdentity() {
    }

    public NzIdentity(String type, String id) {
        this.type = type;
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    /**
     * An identity without type and id gives an empty object.
     */
    public JSONObject toJSONObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("type", type);
            object.put("id", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    public static JSONArray toJSONArray(List<NzIdentity> identities) {
        JSONArray array = new JSONArray();
        // A null list throws; an empty list gives an empty array.
        for (NzIdentity identity : identities) {
            array.put(identity.toJSONObject());
        }
        return array;
    }

    public static List<NzIdentity> fromJSONArray(JSONArray array) throws JSONException {
        List<NzIdentity> identities = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // getJSONObject throws JSONException on an element that is not an object, so one bad
            // element fails the whole list.
            JSONObject object = array.getJSONObject(i);
            // The null fallback keeps a missing key as null rather than "", so an identity
            // serialised with null fields reads back unchanged.
            identities.add(new NzIdentity(object.optString("type", null), object.optString("id", null)));
        }
        return identities;
    }
}
