// Stand-in for the analytics service, which can't be had here: answers the SDK's
// POST /api/sdk/v2/batch_messages and keeps each batch that it got.
package analytics.server;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import fi.iki.elonen.NanoHTTPD;

public class AnalyticsServer extends NanoHTTPD {

    /** One posted batch: its request headers (names in lower case) and its JSON body. */
    public static class Batch {
        public final Map<String, String> headers;
        public final String body;

        Batch(Map<String, String> headers, String body) {
            this.headers = headers;
            this.body = body;
        }
    }

    private final List<Batch> batches = new CopyOnWriteArrayList<>();
    private volatile Response.Status answer = Response.Status.OK;

    public AnalyticsServer(int port) {
        super("127.0.0.1", port);
    }

    public List<Batch> getBatches() {
        return batches;
    }

    /** The status that the next batches get; a batch is kept only when it is answered 200. */
    public void setAnswer(Response.Status answer) {
        this.answer = answer;
    }

    @Override
    public Response serve(IHTTPSession session) {
        if (session.getMethod() != Method.POST || !"/api/sdk/v2/batch_messages".equals(session.getUri())) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
        }
        Map<String, String> files = new HashMap<>();
        try {
            session.parseBody(files);
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, e.getMessage());
        }
        Response.Status status = answer;
        if (status == Response.Status.OK) {
            batches.add(new Batch(new HashMap<>(session.getHeaders()), files.get("postData")));
        }
        return newFixedLengthResponse(status, "application/json", "{}");
    }
}
