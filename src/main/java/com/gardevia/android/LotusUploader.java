package com.gardevia.android;

import android.content.Context;
import android.net.Proxy;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.nio.channels.FileLock;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

final class LotusUploader {

    private static long requestCount = 0;
    private static boolean useMozillaAgent = false;
    private static String lastNetInfo = "";

    /**
     * 读取未上传的缓存的内容
     */
    static synchronized int readCacheFile(Context context, ByteArrayOutputStream buffer) {
        int len = 0;

        File uploadFile = new File(context.getFilesDir(), "gardevia.s");

        try {
            RandomAccessFile fis = new RandomAccessFile(uploadFile, "rw");
            // 加锁
            FileLock lock = fis.getChannel().lock();
            try {
                byte[] buf = new byte[4096];
                int count = 0;
                while((count = fis.read(buf, 0, buf.length)) > 0) {
                    buffer.write(buf, 0, count);
                    len += count;
                }
            } finally {
                lock.release();
                fis.close();
            }
        } catch (Exception ex) {
            len = 0;
        }
        return len;
    }

    static synchronized int appendToCache(Context context, byte[] data) {
        if(data==null || data.length==0) {
            return -1;
        }
        File eventsFile = new File(context.getFilesDir(), "gardevia.s");

        try {
            FileOutputStream output = new FileOutputStream(eventsFile, true);
            try {
                // 加锁
                FileLock lock = output.getChannel().lock();
                long len = 0;
                try {
                    len = eventsFile.length();
                    if(len < 500000L) {
                        output.write(data);
                        output.flush();
                        len += data.length;
                    }
                } finally {
                    lock.release();
                }
                return len<4096L ? 0 : 1;
            } finally {
                output.close();
            }
        } catch (Exception ex) {
            if(Config.debugEnabled) {
                ex.printStackTrace();
            }
            return -1;
        }
    }

    /**
     * 提交数据
     */
    static String postMessage(Context context, int msgId, byte[] data, String host, int port, String path, String userAgent) {
        requestCount++;

        if(context==null || data==null || data.length==0) {
            return null;
        }

        BasicHttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 25000);
        HttpConnectionParams.setSoTimeout(httpParams, 30000);
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);

        String sessionId = LotusStorage.getSessionId();
        Utils.log("post curr sid: " + sessionId);

        String _url = path + "?" + (msgId>1000 ? ("mid=" + msgId + "&st=") : "st=") + "1&sv=1.4.2.1.5";
        _url += "&tm=" + System.currentTimeMillis();

        // 补充appcode
        String appCode = ParamProvider.getInstance().getCode();
        if (appCode != null) {
            _url += "&sc=" + appCode;
        }
        try {
            // 补充sid
            _url += "&sid=" + URLEncoder.encode(sessionId, "UTF-8");
            // 补充apn
            String apn = DeviceHelper.getApn(context);
            if (apn != null) {
                _url += "&apn=" + URLEncoder.encode(apn, "UTF-8");
            }
            // 补充carrier
            String carrier = DeviceHelper.getCarrier(context);
            if (carrier != null) {
                _url += "&ct=" + URLEncoder.encode(carrier, "UTF-8");
            }
            // 补充代理信息
            String proxyinfo = DeviceHelper.getProxyInfo();
            if (!Utils.isBlank(proxyinfo)) {
                if (!proxyinfo.equals(lastNetInfo)) {
                    _url += "&pi=" + URLEncoder.encode(proxyinfo, "UTF-8");
                }
                lastNetInfo = proxyinfo;
            }
            // 补充发送时间
            if(msgId < 1000) {
                long timeCost = LotusStorage.loadLastTReq(context);
                if(timeCost != 0) {
                    _url += "&tc=" + timeCost;
                }
            }
        } catch (UnsupportedEncodingException ex) {
            Log.e("GARDEVIA", "url encode error", ex);
        }
        // 补充请求计数
        if(Config.debugEnabled) {
            _url += "&tid=" + requestCount;
        }
        // 补充sign
        _url += "&md=" + Utils.md5(_url, "SIGN_KEY_PLACEHOLDER");

        HttpPost post = new HttpPost("http://" + host + ":" + Integer.toString(port) + _url);
        try {
            // 设置代理
            String carrier = DeviceHelper.getCarrier(context);
            if (!DeviceHelper.isDirectCarrier(carrier)) {
                String strHost = Proxy.getDefaultHost();
                int iPort = Proxy.getDefaultPort();
                if (Config.debugEnabled) {
                    Log.i("GARDEVIA", String.format("http proxy=%s:%d", strHost, iPort));
                }
                if (strHost != null && strHost.length() > 0) {
                    HttpHost proxy = new HttpHost(strHost, iPort);
                    httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                }
            }

            post.addHeader("User-Agent", useMozillaAgent?"Mozilla/5.0(Android)" : userAgent);
            post.setHeader("Connection", "Close");

            // 压缩数据
            ByteArrayOutputStream gzipStream = new ByteArrayOutputStream();
            GZIPOutputStream gzipper = new GZIPOutputStream(gzipStream);
            gzipper.write(data);
            gzipper.finish();
            gzipper.close();

            ByteArrayEntity entity = new ByteArrayEntity(gzipStream.toByteArray());
            entity.setContentEncoding("UTF-8");
            entity.setContentType("application/unpack_chinar");
            post.setEntity(entity);

            // 记录发送时间
            long tmBegin = System.currentTimeMillis();
            HttpResponse res = httpClient.execute(post);
            long tmEnd = System.currentTimeMillis();
            if(msgId < 1000) {
                LotusStorage.saveLastTReq(context, tmEnd - tmBegin);     // 记录query耗时
            }

            final int respCode = res.getStatusLine().getStatusCode();
            if (respCode != HttpStatus.SC_OK) {
                Log.i("GARDEVIA", "http respcode=" + respCode);
                return null;
            } else {
                String respTurn = null;
                HttpEntity httpEntity = res.getEntity();
                byte[] bs = EntityUtils.toByteArray(httpEntity);
                if(bs == null || bs.length == 0) {
                    // 空响应，无内容可解析
                } else if(bs[0] == (byte)'{') {
                    // 明文
                    respTurn = new String(bs);
                } else if(bs[0] == (byte)0x1f) {
                    // gzip压缩，继续解压
                    ByteArrayInputStream streammm = new ByteArrayInputStream(bs);
                    GZIPInputStream gunzip = new GZIPInputStream(streammm);
                    ByteArrayOutputStream bufferrr = new ByteArrayOutputStream();
                    byte[] buf = new byte[512];
                    int ch = 0;
                    while((ch = gunzip.read(buf)) >= 0) {
                        bufferrr.write(buf, 0, ch);
                    }
                    gunzip.close();
                    respTurn = new String(bufferrr.toByteArray());
                }
                Utils.log(String.format("post curr sid: %s return: %s @@%d", sessionId, respTurn, tmEnd - tmBegin));
                if(respTurn != null) {
                    LotusUploader.useMozillaAgent = true;
                }
                return respTurn;
            }
        } catch (SocketTimeoutException e) {
            // 记录超时错误
            LotusStorage.saveLastTReq(context, -1);
        } catch (ClientProtocolException e) {
            Utils.logError("ClientProtocolException, failed to send message.", e);
        } catch (IOException e) {
            Utils.logError("IOException, failed to send message.", e);
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return null;
    }

    /**
     * 将保存好的未提交数据删除指定长度
     */
    static synchronized void trimCache(Context context, int cntSuccess) {
        if(cntSuccess <= 0) {
            return;
        }
        File eventsFile = new File(context.getFilesDir(), "gardevia.s");

        try {
            RandomAccessFile fos = new RandomAccessFile(eventsFile, "rw");
            // 加锁
            FileLock lock = fos.getChannel().lock();
            try {
                int currLength = (int) fos.length();
                if(currLength == cntSuccess) {
                    fos.setLength(0);
                } else if(currLength > cntSuccess) {
                    int len = currLength - cntSuccess;
                    byte[] bytes = new byte[len];
                    fos.seek(cntSuccess);
                    fos.read(bytes, 0, len);
                    if(bytes.length > 0) {
                        fos.seek(0);
                        fos.write(bytes, 0, len);
                        fos.setLength(len);
                    }
                }
            } finally {
                lock.release();
                fos.close();
            }
        } catch (Exception ex) {
            if(Config.debugEnabled) {
                ex.printStackTrace();
            }
        }
    }
}
