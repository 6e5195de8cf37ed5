package server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

/**
 * The stats server of the stats SDK (com.gardevia.android.LotusUploader): takes a gzip body whose first line
 * describes the app and device and whose other lines are events, keeps the event lines in arrival
 * order, and answers how many it took.
 */
public class GardeviaBackend extends Backend {

    public static final List<String> EVENTS = new CopyOnWriteArrayList<String>();
    public static final List<String> HEADS = new CopyOnWriteArrayList<String>();

    public GardeviaBackend() {
        super("gardevia", "http://stats.gardevia.example");
    }

    @Override
    protected void serve(Call call) throws IOException {
        if (!"/lotus/upload".equals(call.path) || !"POST".equals(call.method)) {
            call.reply(404, "text/plain", "no such path: " + call.path);
            return;
        }
        String text;
        try {
            InputStream in = new GZIPInputStream(new ByteArrayInputStream(call.body));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            text = new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException notGzip) {
            call.reply(400, "application/json", "{\"ret\":1,\"msg\":\"body is not gzip\"}");
            return;
        }
        String[] lines = text.split("\n");
        HEADS.add(lines[0]);
        int taken = 0;
        for (int i = 1; i < lines.length; i++) {
            if (lines[i].startsWith("{")) {
                EVENTS.add(lines[i]);
                taken++;
            }
        }
        call.json("{\"ret\":0,\"count\":" + taken + "}");
    }
}
