package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The trading SDK's update server (and its backup mirror): serves, per plugin version and
 * consumer, the update manifest and the web-trading plugin bundle it describes. The bundle holds a
 * page per trading function and version.android.manifest with every page's md5; the update
 * manifest carries the md5 of that version manifest, an ETag, and the bundle's URL on this server.
 */
public class SeltadexUpdateBackend extends Backend {

    private static final String[] PAGES = {"doPurchase", "authentication", "doModifyDividend", "doModify",
            "cancelOrder", "modifyTradePassword", "forgetTradePassword", "normalRedeemFund", "quickRedeemFund",
            "unbindBankcards", "mobileValidation", "cardValidation", "manageBankcards", "addBankcards",
            "transformFund", "regularInvestFund", "modifyRegularInvestAgreement",
            "confirm-modifyRegularInvestAgreement", "changemobile", "generateFundAccount", "verifyMobileNumber",
            "tradeCashRecharge", "tradeCashNormalRedeem", "tradeCashQuickRedeem", "redeemFund-noTradeAccount"};

    /** Plugin build number; a test may raise it to publish a new bundle. */
    public static volatile int buildNo = 1;

    public SeltadexUpdateBackend() {
        super("seltadexupdate", "https://tools.brokerage.example", "https://mirror.cdn.example");
    }

    @Override
    protected void serve(Call call) throws IOException {
        String path = call.path;
        if (path.endsWith("/update.android.manifest")) {
            String dir = path.substring(0, path.length() - "update.android.manifest".length());
            Map<String, byte[]> files = bundleFiles();
            String versionMd5 = md5(files.get("version.android.manifest"));
            String etag = "\"" + versionMd5 + "\"";
            if (etag.equals(call.header("If-None-Match"))) {
                call.exchange.getResponseHeaders().set("ETag", etag);
                call.reply(304, "application/json", new byte[0]);
                return;
            }
            call.exchange.getResponseHeaders().set("ETag", etag);
            call.json("{\"enableEtag\":true,\"buildNo\":" + buildNo + ",\"version\":\"1." + buildNo + "\""
                    + ",\"md5\":\"" + md5(zip(files)) + "\",\"versionManifestMD5\":\"" + versionMd5 + "\""
                    + ",\"updateDescribe\":\"\",\"updateURL\":\"http://" + call.header("Host") + "/" + name + dir
                    + "bundle.zip\"}");
        } else if (path.endsWith("/bundle.zip")) {
            call.reply(200, "application/zip", zip(bundleFiles()));
        } else {
            call.reply(404, "text/plain", "no such file: " + path);
        }
    }

    private static Map<String, byte[]> bundleFiles() {
        Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        StringBuilder md5List = new StringBuilder();
        for (String page : PAGES) {
            byte[] html = ("<html><head><meta charset=\"utf-8\"><title>" + page + "</title><script>"
                    + "function setNecessaryData(d){document.getElementById('data').textContent="
                    + "typeof d == 'string' ? d : JSON.stringify(d);}</script></head><body><h3>" + page
                    + "</h3><pre id=\"data\"></pre></body></html>").getBytes(StandardCharsets.UTF_8);
            files.put(page + ".html", html);
            md5List.append(md5List.length() == 0 ? "" : ",").append("{\"Path\":\"").append(page)
                    .append(".html\",\"MD5\":\"").append(md5(html)).append("\"}");
        }
        files.put("version.android.manifest", ("{\"version\":\"1." + buildNo + "\",\"buildNo\":" + buildNo
                + ",\"separateWebView\":0,\"pluginBundleVersion\":2,\"md5List\":[" + md5List + "]}")
                .getBytes(StandardCharsets.UTF_8));
        return files;
    }

    private static byte[] zip(Map<String, byte[]> files) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            ZipEntry entry = new ZipEntry(file.getKey());
            entry.setTime(0L);
            zip.putNextEntry(entry);
            zip.write(file.getValue());
            zip.closeEntry();
        }
        zip.close();
        return bytes.toByteArray();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
