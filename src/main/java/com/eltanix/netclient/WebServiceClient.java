/*
 * Fetches news, stock and weather text from a data service over HTTP GET, and uploads a local file
 * to an upload endpoint over HTTP POST, all through static methods. Each GET method joins a query
 * with the device's Wi-Fi MAC, encrypts it with RSAUtils under a fixed key, and passes the
 * resulting URL to getContent. getContent resolves the service host once on a pool thread and
 * caches the InetAddress in a shared volatile field. It then puts the numeric address into the URL
 * and returns the body paired with the caller's tag. postContent streams a hand-built multipart
 * part header from the nested ArgBuilder, then the file bytes, then a boundary line.
 */
package com.eltanix.netclient;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.eltanix.nlu.HybridSR;
import com.eltanix.nlu.sr.SharedConstants;
import com.eltanix.server.utils.ThreadPool;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.SequenceInputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class WebServiceClient {

    /**
     * Query prefix that every GET query starts with; getMac() is appended directly after
     * device_id=.
     */
    private static String id = "apikey=YOUR_API_KEY&device_id=";
    /**
     * Cached Wi-Fi MAC, set only when a real address was read, so the fallback value is never
     * cached and the lookup is tried again on the next call.
     */
    private static String mac;
    /**
     * Resolved service address shared by all calls; volatile because a pool thread writes it and
     * the calling thread reads it in getContent. Once set, nothing here clears it.
     */
    private static volatile InetAddress address;
    private static String dataSourceServer;
    private static String uploadServer;

    /**
     * projectName and appID both default to the same shared constant and change only through the
     * setters below; projectName goes into the upload header and appID into the multipart aId
     * field.
     */
    private static String projectName = SharedConstants.VALUE_PARAM_ELTANIX_APP_ID;
    private static String appID = SharedConstants.VALUE_PARAM_ELTANIX_APP_ID;

    static {
        dataSourceServer = "http://api.service.example/DataSrv/";
        uploadServer = "http://api.service.example/DataSrv/uploader?aaa=1";
    }

    /**
     * A null or empty name is ignored, so the previous value stays in place.
     */
    public static void setProjectName(String projectName) {
        if ((null == projectName) || projectName.isEmpty()) {
            return;
        }
        WebServiceClient.projectName = projectName;
    }

    /**
     * Same guard as setProjectName: null or empty input leaves the current appID unchanged.
     */
    public static void setAPPID(String appID) {
        if ((null == appID) || appID.isEmpty()) {
            return;
        }
        WebServiceClient.appID = appID;
    }

    /**
     * Returns the cached MAC if there is one; otherwise asks WifiManager through the context held
     * by HybridSR. Any missing link (no context, no service, no connection info, null address) or
     * any Throwable yields the fixed fallback string, which is not cached.
     */
    public static String getMac(){
        try {
            String ret = "00:11:22:33:44:55";
            if(mac != null) return mac;
            if(HybridSR.context == null) return ret;
            WifiManager wifi = (WifiManager) HybridSR.context.getSystemService(Context.WIFI_SERVICE);
            if(wifi == null) return ret;
            WifiInfo info = wifi.getConnectionInfo();
            if(info == null) return ret;
            ret = info.getMacAddress();
            if(ret == null) return "00:11:22:33:44:55";
            mac = ret;
            return mac;
        }catch (Throwable throwable) {
            return "00:11:22:33:44:55";
        }
    }

    /**
     * Builds "id + MAC + &title=..." with a fixed title, encrypts it with the public key, and
     * appends the result as the args parameter of the news endpoint. Returns getContent's {body,
     * tag} pair, or null if encryption throws or getContent returns null.
     */
    public static String[] getNews(final int timeOutInSeconds, int tag) {
        String psk = id + getMac() + "&title=热门新闻";
        try {
            String content = RSAUtils.encodeByPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCa9Z4y2Nx7kF9ShS7tjqkE7qKUF4Rowb4TJBXWdmwGSbeIwXd7bH+uOvJGZ8OO3HFhRNM8T3mDL/om+rxrPLS5DX7bb5V7PDqXPkXDBEIegb8RoOosH5nRF5kFWgHnZz7FA3CO3hZiO6GTAHtZDZKcResTsthx8+ufdfQdP49qUQIDAQAB", psk);
            return getContent(dataSourceServer + "news?args=" + content, timeOutInSeconds, tag);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same scheme as getNews, with the caller's stock name appended as given after name=; the
     * whole query is encrypted, so the name travels only inside args.
     */
    public static String[] getStockInfo(String stockName, final int timeOutInSeconds, int tag) {
        String psk = id + getMac() + "&name=" + stockName;
        try {
            String content = RSAUtils.encodeByPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCa9Z4y2Nx7kF9ShS7tjqkE7qKUF4Rowb4TJBXWdmwGSbeIwXd7bH+uOvJGZ8OO3HFhRNM8T3mDL/om+rxrPLS5DX7bb5V7PDqXPkXDBEIegb8RoOosH5nRF5kFWgHnZz7FA3CO3hZiO6GTAHtZDZKcResTsthx8+ufdfQdP49qUQIDAQAB", psk);
            return getContent(dataSourceServer + "stock?args=" + content, timeOutInSeconds, tag);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same scheme as getNews, with the city name appended after city= before encryption, and the
     * weather endpoint as the target.
     */
    public static String[] getWeatherInfo(String cityName, final int timeOutInSeconds, int tag) {
        String psk = id + getMac() + "&city=" + cityName;
        try {
            String content = RSAUtils.encodeByPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCa9Z4y2Nx7kF9ShS7tjqkE7qKUF4Rowb4TJBXWdmwGSbeIwXd7bH+uOvJGZ8OO3HFhRNM8T3mDL/om+rxrPLS5DX7bb5V7PDqXPkXDBEIegb8RoOosH5nRF5kFWgHnZz7FA3CO3hZiO6GTAHtZDZKcResTsthx8+ufdfQdP49qUQIDAQAB", psk);
            return getContent(dataSourceServer + "weather?args=" + content, timeOutInSeconds, tag);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /*client*/
    private static String[] getContent(final String url, final int timeOutInSeconds, int tag) {

        // Host lookup runs only while no address is cached. It runs on ThreadPool, and the caller
        // waits at most five seconds on a private monitor. done[0] covers the case where the
        // worker finishes before wait() starts, which would otherwise lose the notify and stall
        // for the full timeout.
        if (address == null) {
            final Object object = new Object();
            final boolean[] done = new boolean[1];
            ThreadPool.run(new Runnable() {
                @Override
                public void run() {
                    try {
                        String hostname = url.substring(7);//"http://"有7个字符
                        if (hostname.indexOf("/") > 0)
                            hostname = hostname.substring(0, hostname.indexOf("/"));
                        address = InetAddress.getByName(hostname);
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    } finally {
                        // Signals in finally so the waiting caller wakes whether resolution
                        // succeeded or failed.
                        synchronized (object) {
                            done[0] = true;
                            object.notify();
                        }
                    }
                }
            });
            synchronized (object) {
                try {
                    if (!done[0]) object.wait(5 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // A timeout or failed lookup returns null instead of an empty pair, and the public
            // callers pass this null through.
            if (address == null) return null;
        }

        // Replaces the host name with the cached numeric address, so later requests do no name
        // lookup of their own.
        String realUrl = url.replace("api.service.example", address.getHostAddress());

        String resultString = "";
        DefaultHttpClient httpclient = new DefaultHttpClient();
        // Half of the caller's budget goes to connecting and half to each socket read:
        // timeOutInSeconds 4 gives 2000 ms for each.
        httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, (timeOutInSeconds * 1000) / 2);
        httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, (timeOutInSeconds * 1000) / 2);
        httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        httpclient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1)");
        httpclient.getParams().setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, Boolean.FALSE);
        httpclient.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, "UTF-8");
        // Attaches the shared retry policy below, so a dropped GET can be sent again within the
        // same execute call.
        httpclient.setHttpRequestRetryHandler(requestRetryHandler);
        HttpGet httpget = new HttpGet(realUrl);
        try {
            HttpResponse response = httpclient.execute(httpget);
            // Only a 200 response fills the body; any other status or exception leaves it as the
            // empty string, so no null is returned past this point.
            if (response.getStatusLine().getStatusCode() == 200) {
                resultString = EntityUtils.toString(response.getEntity(), "utf-8");
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each call creates its own client, so its connection manager is shut down here after
            // every request, whether it succeeded or not.
            httpclient.getConnectionManager().shutdown();
        }
        // Index 0 is the body, which may be empty, and index 1 is the caller's tag as text,
        // letting callers match results to requests.
        return new String[]{resultString,"" + tag};
    }

    /**
     * Shared retry policy: it stops once executionCount reaches 3, retries when the server gave no
     * response, never retries an SSL handshake failure, and otherwise retries only requests
     * without an entity, such as GET.
     */
    private static HttpRequestRetryHandler requestRetryHandler = new HttpRequestRetryHandler() {
        // 自定义的恢复策略
        public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
            // 设置恢复策略，在发生异常时候最多执行3次
            if (executionCount >= 3) {
                // 如果超过最大重试次数,那么就不要继续了
                return false;
            }
            if (exception instanceof NoHttpResponseException) {
                // 如果服务器丢掉了连接，那么就重试
                return true;
            }
            if (exception instanceof SSLHandshakeException) {
                // 不要重试SSL握手异常
                return false;
            }
            // The request being retried is read from the execution context; a request that carries
            // an entity is treated as non-idempotent and is not sent again.
            HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
            boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
            if (idempotent) {
                // 如果请求被认为是幂等的，那么就重试
                return true;
            }
            return false;
        }
    };

    /**
     * Uploads the file at fileName as a multipart POST and returns true only for an HTTP 200
     * reply. The apikey header carries the RSA-encrypted key joined with the current timestamp. A
     * failure to encrypt, to open the file or to execute the request yields false.
     */
    public static boolean postContent(String fileName) {
        long timestamp = System.currentTimeMillis();
        String psk = "YOUR_API_KEY" + "-" + timestamp;
        try {
            psk = RSAUtils.encodeByPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCa9Z4y2Nx7kF9ShS7tjqkE7qKUF4Rowb4TJBXWdmwGSbeIwXd7bH+uOvJGZ8OO3HFhRNM8T3mDL/om+rxrPLS5DX7bb5V7PDqXPkXDBEIegb8RoOosH5nRF5kFWgHnZz7FA3CO3hZiO6GTAHtZDZKcResTsthx8+ufdfQdP49qUQIDAQAB", psk);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(uploadServer);
        post.addHeader("Connection", "Keep-Alive");
        post.addHeader("Content-Type", "multipart/form-data;" + "boundary=" + ArgBuilder.boundary);
        post.addHeader("apikey", psk);
        post.addHeader("projectName", projectName);

        // The part header records the file path as filename, the device MAC as uId and appID as
        // aId; every other field keeps its ArgBuilder default.
        String arg = ArgBuilder.create().setFilename(fileName).setOpcode("upload_zht_data").
                setuId(getMac()).setContentId("v1.1.8").
                setaId(appID).build();
        // Boundary line sent after the file bytes, so the body ends with a delimiter that uses the
        // same boundary as the Content-Type header.
        String boundary = "--" + ArgBuilder.boundary + "\r\n";
        ByteArrayInputStream b0 = new ByteArrayInputStream(arg.getBytes());
        FileInputStream fis = null;
        //应用程序根据自己的需要，将程序中要上传的文件存放在File对象中
        try {
            fis = new FileInputStream(new File(fileName));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        ByteArrayInputStream b2 = new ByteArrayInputStream(boundary.getBytes());
        // The body is streamed in order: part header, raw file bytes, then the boundary line.
        // Length -1 marks the size as unknown, so HttpClient sends the entity chunked.
        SequenceInputStream sis1 = new SequenceInputStream(b0, fis);
        SequenceInputStream sis = new SequenceInputStream(sis1, b2);
        InputStreamEntity reqEntity = new InputStreamEntity(sis, -1);
        post.setEntity(reqEntity);
        try {
            HttpResponse response = client.execute(post);
            int httpCode = response.getStatusLine().getStatusCode();
            if (httpCode == 200) {
                return true;
            } else {
                return false;
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // fis is non-null here because a failed open already returned; closing it also
                // releases the file when execute threw.
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            client.getConnectionManager().shutdown();
        }
        // Reached only when execute throws, since both status branches return.
        return false;

    }

    /**
     * Fluent builder for the multipart part header: each setter overwrites one field and returns
     * this, and build() fills format with the fields in a fixed order.
     */
    private static class ArgBuilder {
        private String name = "file";
        private String opcode = "upload_audio_file";
        private String sessionid = "1";
        private String filename = "aaa.txt";
        private String type = "audio";
        /**
         * The time is captured when the builder is created, not when build() runs.
         */
        private String time = "" + System.currentTimeMillis();
        /**
         * repid fills the reqid slot in format.
         */
        private String repid = "1";
        private String latitude = "0";
        private String location = "0";
        private String language = "chinese";
        private String uId = "1";
        private String kId = "1";
        private String aId = SharedConstants.VALUE_PARAM_ELTANIX_APP_ID;
        private String engineid = "1";
        private String grammarname = "1";
        private String contentId = "1";
        private String srsr = "1";

        /**
         * Used by both the Content-Type header in postContent and the part header, so the two
         * always agree on the delimiter.
         */
        private static final String boundary = "----------V2ymHFg03ehbqgZCaKO6jy";

        /**
         * Seventeen %s slots, filled by build() in this exact order. The header ends with a blank
         * line, so the file bytes that follow become the part body.
         */
        private static final String format =
                "--" + boundary + "\r\n" +
                        "Content-Disposition: form-data;" +
                        "name=\"%s\";" +
                        "opcode=\"%s\";" +
                        "sessionid=\"%s\";" +
                        "filename=\"%s\";" +
                        "type=\"%s\";" +
                        "time=\"%s\";" +
                        "reqid=\"%s\";" +
                        "latitude=\"%s\";" +
                        "location=\"%s\";" +
                        "language=\"%s\";" +
                        "uId=\"%s\";" +
                        "kId=\"%s\";" +
                        "aId=\"%s\";" +
                        "engineid=\"%s\";" +
                        "grammarname=\"%s\";" +
                        "contentId=\"%s\";" +
                        "srsr=\"%s\";" +
                        "\r\n" +
                        "\r\n";

        /**
         * Values are inserted as given, with no escaping. The argument order must match the slot
         * order in format, or fields land under the wrong names.
         */
        public String build() {
            return String.format(format,
                    name, opcode, sessionid, filename, type, time, repid, latitude,
                    location, language, uId, kId, aId, engineid, grammarname, contentId, srsr
            );
        }

        /**
         * Each call starts a fresh builder holding the defaults above.
         */
        public static ArgBuilder create() {
            return new ArgBuilder();
        }

        public ArgBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public ArgBuilder setOpcode(String opcode) {
            this.opcode = opcode;
            return this;
        }

        public ArgBuilder setSessionid(String sessionid) {
            this.sessionid = sessionid;
            return this;
        }

        public ArgBuilder setFilename(String filename) {
            this.filename = filename;
            return this;
        }

        public ArgBuilder setType(String type) {
            this.type = type;
            return this;
        }

        public ArgBuilder setRepid(String repid) {
            this.repid = repid;
            return this;
        }

        public ArgBuilder setLatitude(String latitude) {
            this.latitude = latitude;
            return this;
        }

        public ArgBuilder setLocation(String location) {
            this.location = location;
            return this;
        }

        public ArgBuilder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public ArgBuilder setuId(String uId) {
            this.uId = uId;
            return this;
        }

        public ArgBuilder setkId(String kId) {
            this.kId = kId;
            return this;
        }

        public ArgBuilder setaId(String aId) {
            this.aId = aId;
            return this;
        }

        public ArgBuilder setEngineid(String engineid) {
            this.engineid = engineid;
            return this;
        }

        public ArgBuilder setGrammarname(String grammarname) {
            this.grammarname = grammarname;
            return this;
        }

        public ArgBuilder setContentId(String contentId) {
            this.contentId = contentId;
            return this;
        }

        public ArgBuilder setSrsr(String srsr) {
            this.srsr = srsr;
            return this;
        }

    }
}
