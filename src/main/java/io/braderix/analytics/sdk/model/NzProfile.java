/*
 * Four optional contact fields, set one at a time and written to JSON under the same names.
 */
package io.braderix.analytics.sdk.model;

import org.json.JSONObject;

/**
 * The contact fields sent with a contact/set message.
 */
public class NzProfile {

    private String name;
    private String email;
    private String phone;
    private String gender;

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * Fields left null are left out.
     */
    public JSONObject toJSONObject() {
        JSONObject object = new JSONObject();
        try {
            // A null value removes the key, so a profile with nothing set serialises to {}; a
            // failure prints the error and returns the partial object.
            object.put("name", name);
            object.put("email", email);
            object.put("phone", phone);
            object.put("gender", gender);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }
}
