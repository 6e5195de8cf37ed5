package server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The splash-ad server: PUT screen/banner?type&url&expireTime with the picture as body adds an ad
 * of that type; GET screen?type=... lists the ads of the type, newest first, each with the address
 * of its picture (GET screen/img/N). The app is given this server's address, not a production one.
 */
public class ScreenBackend extends Backend {

    private final List<String[]> banners = new ArrayList<String[]>();
    private final List<byte[]> images = new ArrayList<byte[]>();

    public ScreenBackend() {
        super("screen");
    }

    @Override
    protected synchronized void serve(Call call) throws IOException {
        if (call.path.equals("/banner") && call.method.equals("PUT")) {
            images.add(call.body);
            banners.add(0, new String[]{call.params.get("type"), call.params.get("url"),
                    call.params.get("expireTime"), String.valueOf(images.size() - 1)});
            call.json("{\"code\":0}");
        } else if (call.path.startsWith("/img/")) {
            call.reply(200, "image/png", images.get(Integer.parseInt(call.path.substring(5))));
        } else if (call.path.equals("/")) {
            StringBuilder json = new StringBuilder("{\"banners\":[");
            String self = "http://" + call.header("Host") + "/screen/img/";
            for (String[] banner : banners) {
                if (banner[0].equals(call.params.get("type"))) {
                    json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                            .append("{\"iconUrl\":\"").append(self).append(banner[3])
                            .append("\",\"url\":\"").append(banner[1])
                            .append("\",\"expireTime\":").append(banner[2]).append('}');
                }
            }
            call.json(json.append("]}").toString());
        } else {
            call.reply(404, "text/plain", "no such path");
        }
    }
}
