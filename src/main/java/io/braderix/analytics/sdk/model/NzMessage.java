package io.braderix.analytics.sdk.model;

import org.json.JSONObject;

public class NzMessage {

    /**
     * generate a unified message
     * @param messageId id of message
     * @param domain domain of message
     * @param action action of message
     * @param data payload
     */
    public static JSONObject generate (
            String messageId,
            String domain, String action, JSONObject data) {

        JSONObject message = new JSONObject();

        try {

            message.put("message_id", messageId);
            message.put("domain", domain);
            message.put("action", action);
            // Stamped when the message is built, in epoch milliseconds.
            message.put("ts", System.currentTimeMillis());
            message.put("data", data);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return message;
    }
}
