/*
 * Keeps a queue of JSON messages and a list of user identities, mirrors both to storage as JSON,
 * and uploads the queue in bulks to the endpoint's batch path. Messages arrive through
 * sendMessage(s); a queue at bulk size flushes at once, and a single-thread scheduler started in
 * the constructor flushes every flush interval seconds. Identity calls change the cached list and
 * enqueue identify messages, and every batch carries the full identity list plus a client id made
 * once and stored. The public mutators and flush are synchronized on the instance, so the timer
 * thread and callers take turns on the shared queue and list.
 */
package io.braderix.analytics.sdk;

import android.content.Context;
import android.text.TextUtils;

import io.braderix.analytics.sdk.core.NzLogger;
import io.braderix.analytics.sdk.core.NzStorage;
import io.braderix.analytics.sdk.core.NzUtils;
import io.braderix.analytics.sdk.model.NzIdentity;
import io.braderix.analytics.sdk.model.NzMessage;
import io.braderix.analytics.sdk.model.NzNetworkPolicy;
import io.braderix.analytics.sdk.model.NzSdkConfiguration;
import io.braderix.analytics.sdk.net.NzHttpUtils;
import io.braderix.analytics.sdk.net.NzResponseResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NzIntegration {

    private static final String PATH_BATCH_MESSAGE = "/api/sdk/v2/batch_messages";
    private static final String IDENTITY_TYPE_ANONYMOUS_ID = "anonymousId";
    /**
     * Oldest message at index 0; trimming and bulks both take from the front.
     */
    private List<JSONObject> messageQueue;
    private List<NzIdentity> cacheIdentities;
    private NzSdkConfiguration sdkConfiguration;
    private NzStorage storage;
    private ExecutorService executor;
    private Future<?> connectionProcessorFuture;
    private ScheduledExecutorService timerService;
    private Context appContext;
    private String clientId;

    public NzIntegration(NzSdkConfiguration sdkConfiguration, NzStorage storage, Context context) {
        this.sdkConfiguration = sdkConfiguration;
        this.storage = storage;
        this.appContext = context;
        loadClientId();
        loadIdentities();
        if (cacheIdentities == null) {
            cacheIdentities = new ArrayList<>();
        }
        loadMessages();
        if (messageQueue == null) {
            messageQueue = new ArrayList<>();
        }
        // Runs after loading, so the first timer flush sees the restored queue and identities.
        startTimer();
    }

    public synchronized void setIdentities(List<NzIdentity> identities) {
        boolean needReset = false;
        // A check is needed only when the cache holds identities other than a lone anonymous one:
        // cache [anonymousId:x] just gets the new ones added, while cache [email:a] given
        // [email:b] finds no match and resets.
        boolean needCheck = cacheIdentities.size() != 0
                && !(cacheIdentities.size() == 1 && IDENTITY_TYPE_ANONYMOUS_ID.equals(cacheIdentities.get(0).getType()));
        if (needCheck) {
            // reset unless one of the given identities is already known
            needReset = true;
            for (NzIdentity identity : identities) {
                if (isValidIdentity(identity) && hasIdentity(identity)) {
                    needReset = false;
                    break;
                }
            }
        }
        if (needReset) {
            cacheIdentities = new ArrayList<>();
            // Queued messages are dropped and storage updated; the cleared identity list is saved
            // by addIdentities below.
            messageQueue = new ArrayList<>();
            persistMessages();
        }
        addIdentities(identities);
    }

    public synchronized void addIdentities(List<NzIdentity> identities) {
        List<NzIdentity> channelIdentities = new ArrayList<>();
        for (NzIdentity identity : identities) {
            // Identities with a null type or id, and ones whose type and id are already cached,
            // are skipped.
            if (isValidIdentity(identity) && !hasIdentity(identity)) {
                cacheIdentities.add(identity);
                if (identity.getType().equals(sdkConfiguration.getChannelIdType())) {
                    channelIdentities.add(identity);
                }
            }
        }
        persistIdentities();
        // With no new channel-type identity, one identify message with an empty identity is
        // queued, so every call enqueues at least one message.
        if (channelIdentities.size() == 0) {
            addIdentifyMessage(new NzIdentity());
        } else {
            for (NzIdentity identity : channelIdentities) {
                addIdentifyMessage(identity);
            }
        }
    }

    private void addIdentifyMessage(NzIdentity identity) {
        JSONObject identityMessage = NzMessage.generate(NzUtils.uuid(), "identity", "identify", identity.toJSONObject());
        // Java monitors are reentrant, so this call into synchronized sendMessages from inside
        // addIdentities does not block.
        sendMessage(identityMessage);
    }

    public synchronized void cleanIdentities() {
        cacheIdentities = new ArrayList<>();
        messageQueue = new ArrayList<>();
        persistIdentities();
        persistMessages();
    }


    /**
     * synchronized like flush, so the timer's flush never sees the queue change under it.
     */
    public synchronized void sendMessages(List<JSONObject> messages) {
        messageQueue.addAll(messages);
        // With max 100 and bulk 20, adding the 100th message removes the 20 oldest, leaving 80.
        if (messageQueue.size() >= sdkConfiguration.getMaxQueueSize()) {
            for (int i = 0; i < this.messageQueue.size() && i < sdkConfiguration.getFlushBulkSize(); i++) {
                this.messageQueue.remove(0);
            }
        }
        // The flush runs on the caller's thread, network post included; newly queued messages
        // reach storage only when a flush removes a bulk or a reset clears the queue.
        if (messageQueue.size() >= sdkConfiguration.getFlushBulkSize()) {
            flush();
        }
    }

    public void sendMessage(JSONObject message) {
        List<JSONObject> messages = new ArrayList<>();
        messages.add(message);
        sendMessages(messages);
    }

    /**
     * synchronized serializes timer and caller flushes with the changes to the queue and the
     * identities. Errors are only logged, and the queue stays as it was.
     */
    public synchronized void flush() {
        try {
            flushMessages();
        } catch (Exception e) {
            NzLogger.i("flush message error", e);
        }
    }

    private void flushMessages() throws JSONException {
        // An empty queue, no network, or a Wi-Fi-only policy off Wi-Fi returns without sending,
        // leaving the queue intact.
        if (messageQueue.size() == 0) {
            return;
        }
        if (!NzHttpUtils.isNetworkAvailable(appContext) || !checkNetworkStatus()) {
            return;
        }

        String url = sdkConfiguration.getEndpoint() + PATH_BATCH_MESSAGE;

        // The first upload with no identities creates and saves an anonymous identity with a UUID,
        // so every batch carries at least one identity.
        if (cacheIdentities.size() == 0) {
            cacheIdentities.add(new NzIdentity(IDENTITY_TYPE_ANONYMOUS_ID, NzUtils.uuid()));
            persistIdentities();
        }

        List<JSONObject> bulk = new ArrayList<>();
        // The bulk is the first flush-bulk-size messages, in queue order.
        for (int i = 0; i < this.messageQueue.size() && i < sdkConfiguration.getFlushBulkSize(); i++) {
            bulk.add(this.messageQueue.get(i));
        }

        JSONObject batchMessageJSON = new JSONObject();
        batchMessageJSON.put("request_id", NzUtils.uuid());
        batchMessageJSON.put("write_key", sdkConfiguration.getWriteKey());
        batchMessageJSON.put("send_ts", System.currentTimeMillis());
        batchMessageJSON.put("sdk_type", "Android SDK");
        batchMessageJSON.put("sdk_version", "2.7.0");

        batchMessageJSON.put("identities", NzIdentity.toJSONArray(this.cacheIdentities));
        batchMessageJSON.put("messages", new JSONArray(bulk));

        Map<String, String> headers = new HashMap<>();
        headers.put("token", sdkConfiguration.getWriteKey());
        headers.put("client_id", clientId);
        // The post runs while the instance lock is held, so other queue calls wait for it.
        NzResponseResult result = NzHttpUtils.post(url, headers, batchMessageJSON);
        // Any other status keeps the bulk for the next flush; JSONObject does not override equals,
        // so removeAll drops these exact objects only.
        if (result.statusCode == 200 || result.statusCode == 599) {
            messageQueue.removeAll(bulk);
            persistMessages();
        }
    }

    private void onTimer() {
        flush();
    }

    private void startTimer() {
        if (this.timerService == null) {
            this.timerService = Executors.newSingleThreadScheduledExecutor();
        }
        // The first run comes one interval after setup, and each later run waits one interval
        // after the previous one ends, so runs never overlap.
        this.timerService.scheduleWithFixedDelay(this::onTimer,
                sdkConfiguration.getFlushInterval(),
                sdkConfiguration.getFlushInterval(), TimeUnit.SECONDS);
    }

    private boolean checkNetworkStatus() {
        String policy = sdkConfiguration.getNetworkPolicy().toString();
        // True unless the policy is WIFI_ONLY and the status is not 1, the value getNetworkType
        // maps to WIFI.
        return !NzNetworkPolicy.WIFI_ONLY.toString().equals(policy) || 1 == NzHttpUtils.getNetWorkStatus(appContext);
    }

    private boolean isValidIdentity(NzIdentity identity) {
        if (identity == null) {
            return false;
        }
        return identity.getType() != null && identity.getId() != null;
    }

    private boolean hasIdentity(NzIdentity identity) {
        for (NzIdentity item : cacheIdentities) {
            // Expects a non-null id and type; both callers check isValidIdentity first.
            if (identity.getId().equals(item.getId()) && identity.getType().equals(item.getType())) {
                return true;
            }
        }
        return false;
    }

    private void persistIdentities() {
        String identitiesJson = NzIdentity.toJSONArray(cacheIdentities).toString();
        storage.setPreference("io.braderix.analytics.sdk.v2.identities", identitiesJson);
    }

    private void loadIdentities() {
        String identitiesJson = storage.getPreference("io.braderix.analytics.sdk.v2.identities");
        // A missing, empty or unparsable preference, or a null parse result, each gives an empty
        // list.
        if (TextUtils.isEmpty(identitiesJson)) {
            cacheIdentities = new ArrayList<>();
        } else {
            try {
                cacheIdentities = NzIdentity.fromJSONArray(new JSONArray(identitiesJson));
                if (cacheIdentities == null) {
                    cacheIdentities = new ArrayList<>();
                }
            } catch (Exception e) {
                cacheIdentities = new ArrayList<>();
            }
        }
    }

    private void persistMessages() {
        try {
            JSONArray jsonArray = new JSONArray(messageQueue);
            storage.setPreference("io.braderix.analytics.sdk.v2.messages", jsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadMessages() {
        String messagesJson = storage.getPreference("io.braderix.analytics.sdk.v2.messages");
        messageQueue = new ArrayList<>();
        try {
            // A parse error partway keeps the messages read before it.
            if (!TextUtils.isEmpty(messagesJson)) {
                JSONArray jsonArray = new JSONArray(messagesJson);
                for (int i = 0; i < jsonArray.length(); i++) {
                    messageQueue.add(jsonArray.getJSONObject(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private JSONArray toMessageJSONArray(List<JSONObject> messages) {
        JSONArray arr = new JSONArray();
        for (JSONObject obj : messages) {
            arr.put(obj);
        }
        return arr;
    }

    private void persistClientId() {
        if (clientId != null) {
            storage.setPreference("io.braderix.analytics.sdk.v2.clientId", clientId);
        }
    }

    private void loadClientId() {
        this.clientId = storage.getPreference("io.braderix.analytics.sdk.v2.clientId");
        // A new UUID is made only when nothing is stored, and it is saved under the key read here.
        if (this.clientId == null) {
            this.clientId = NzUtils.uuid();
            persistClientId();
        }
    }
}
