package com.meldeza.android.welink.wechat.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.meldeza.android.welink.wechat.http.ByteArrayRequest;
import com.meldeza.android.welink.wechat.http.HttpCallback;
import com.meldeza.android.welink.wechat.http.HttpConfig;
import com.meldeza.android.welink.wechat.http.RequestQueueManager;
import com.meldeza.android.welink.wechat.http.SessionState;
import com.meldeza.android.welink.wechat.model.BaseRequest;
import com.meldeza.android.welink.wechat.model.BaseResponse;
import com.meldeza.android.welink.wechat.model.ChatMessage;
import com.meldeza.android.welink.wechat.model.ChatUser;
import com.meldeza.android.welink.wechat.model.FullContactList;
import com.meldeza.android.welink.wechat.model.MemberBean;
import com.meldeza.android.welink.wechat.model.MessageRequest;
import com.meldeza.android.welink.wechat.model.MsgInfo;
import com.meldeza.android.welink.wechat.model.SessionData;
import com.meldeza.android.welink.wechat.model.WebWxInitResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The web chat client: QR sign-in, the session (SessionState), contacts, message sync, sending and
 * images. Its requests go to WechatConstants' URLs, all of them the base that HttpConfig names,
 * each told apart by its "fun" parameter; they pass through the chat client's Volley queue
 * (OkHttpStack, cookies kept by PersistentCookieStore). JSON bodies name the model's fields in
 * upper camel case. A worker thread runs the sign-in and then the sync loop; the listener hears on
 * the main thread.
 */
public final class WechatManager {

    /** Message types handed on (MsgInfo.getMsgType); the service's other types are left out. */
    public static final int MSG_TEXT = 1;
    public static final int MSG_VOICE = 34;
    public static final int MSG_LOCATION = 48;

    /** Milliseconds between two login polls, and after a sync check that finds nothing new. */
    private static final int POLL_INTERVAL = 1000;
    private static final int TIMEOUT = 15000;

    /**
     * onLoginStatus: 0 with the QR image (PNG), then the login poll's codes as they change (202
     * waiting for the scan, 201 scanned, 400 QR expired, 403, 404), 200 once signed in with the
     * contacts loaded; 408 when a request fails, and 404 when the service ends a session (both
     * end it). onContacts: the contacts after the sync changed some. onMessages: new messages.
     */
    public interface OnWebChatListener {
        void onLoginStatus(int status, byte[] qrImage);

        void onContacts(List<ChatUser> contacts);

        void onMessages(List<MsgInfo> messages);
    }

    private static WechatManager instance;

    private final RequestQueue queue;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
    private final List<ChatUser> contacts = new CopyOnWriteArrayList<ChatUser>();
    private OnWebChatListener listener;
    /** Counts sign-ins; a worker whose number is no longer this one stops. */
    private volatile int session;
    private volatile boolean login;

    private WechatManager(Context context) {
        queue = RequestQueueManager.getInstance(context).getRequestQueue();
        WechatConstants.setBaseUrl(HttpConfig.WEB_CHAT_SERVER);
    }

    public static synchronized WechatManager getInstance(Context context) {
        if (instance == null) {
            instance = new WechatManager(context);
        }
        return instance;
    }

    public void setListener(OnWebChatListener listener) {
        this.listener = listener;
    }

    public boolean isLogin() {
        return login;
    }

    /** Friends and groups: the recent chats of the sign-in first, then the rest. */
    public List<ChatUser> getContacts() {
        return contacts;
    }

    /** Starts a new QR sign-in; a sign-in or session still running ends. */
    public synchronized void qrLogin() {
        release();
        final int id = session;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (signIn(id)) {
                        sync(id);
                    }
                } catch (Exception e) {
                    DebugLog.log("WechatManager", "session " + id + ": " + e);
                    end(id, 408);
                }
            }
        }, "welink_wxSession").start();
    }

    /** Ends the session here (and any sign-in running); the service is not told. */
    public synchronized void release() {
        session++;
        login = false;
        contacts.clear();
        SessionState.reset();
    }

    /** Signs out at the service, then ends the session here; the callback hears the reply. */
    public void logout(final HttpCallback<String> callback) {
        String url = WechatConstants.getInstance().getLoginUrl() + "?fun=logout" + param("skey", SessionState.skey);
        release();
        queue.add(request(Request.Method.GET, url, null, new Response.Listener<byte[]>() {
            @Override
            public void onResponse(byte[] data) {
                callback.onSuccess(new String(data, StandardCharsets.UTF_8));
            }
        }, failure(callback)));
    }

    /** Sends a text from the signed-in user; the callback gets the service's message id. */
    public void sendText(String toUserName, String content, final HttpCallback<String> callback) {
        MessageRequest message = new MessageRequest(SessionState.uin, SessionState.sid, SessionState.skey,
                SessionState.deviceInfo);
        message.setFromUser(SessionState.loginUserName);
        message.setToUser(toUserName);
        message.setContent(content);
        String url = WechatConstants.getInstance().getMsgUrl() + "?fun=send"
                + param("pass_ticket", SessionState.passTicket);
        queue.add(request(Request.Method.POST, url, gson.toJson(message), new Response.Listener<byte[]>() {
            @Override
            public void onResponse(byte[] data) {
                Reply reply = gson.fromJson(new String(data, StandardCharsets.UTF_8), Reply.class);
                if (reply.baseResponse.getRet() == 0) {
                    callback.onSuccess(reply.msgId);
                } else {
                    callback.onFailure(reply.baseResponse.getRet(), reply.baseResponse.getErrMsg());
                }
            }
        }, failure(callback)));
    }

    /** The image at url: status 1 with its bytes, 0 and no data when it can't be had. */
    public void getImageByUrl(String url, final OnWechatImageListener listener) {
        queue.add(new ByteArrayRequest(url, new Response.Listener<byte[]>() {
            @Override
            public void onResponse(byte[] data) {
                listener.onWeChatData(1, data);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onWeChatData(0, null);
            }
        }));
    }

    /** The send reply: its status and the new message's id. */
    private static final class Reply {
        BaseResponse baseResponse;
        String msgId;
    }

    /** The QR, the login poll, the session's keys, init and the contacts; false when it stops. */
    private boolean signIn(int id) throws Exception {
        WechatConstants urls = WechatConstants.getInstance();
        String uuid = ChatUtils.extractByRegex(text(urls.getAuthUrl() + "?fun=uuid"), "uuid = \"(.*?)\"");
        report(id, 0, get(urls.getQrUrl() + "?fun=qr" + param("uuid", uuid)));
        int last = 0;
        String poll;
        while (true) {
            poll = text(urls.getLoginUrl() + "?fun=login" + param("uuid", uuid));
            int code = Integer.parseInt(ChatUtils.extractByRegex(poll, "code = (\\d+);"));
            if (id != session) {
                return false;
            }
            if (code == 200) {
                break;
            }
            if (code != last) {
                report(id, code, null);
            }
            if (code != 201 && code != 202) {
                return false;
            }
            last = code;
            Thread.sleep(POLL_INTERVAL);
        }
        String ticket = ChatUtils.extractByRegex(poll, "ticket = \"(.*?)\"");
        String keys = text(urls.getStateUrl() + "?fun=ticket" + param("ticket", ticket));
        SessionState.skey = ChatUtils.extractByRegex(keys, "skey = \"(.*?)\"");
        SessionState.sid = ChatUtils.extractByRegex(keys, "sid = \"(.*?)\"");
        SessionState.uin = ChatUtils.extractByRegex(keys, "uin = \"(.*?)\"");
        SessionState.passTicket = ChatUtils.extractByRegex(keys, "pass_ticket = \"(.*?)\"");
        if (SessionState.deviceInfo == null) {
            SessionState.deviceInfo = ChatUtils.randomId();
        }

        HashMap<String, BaseRequest> body = new HashMap<String, BaseRequest>();
        body.put("BaseRequest", baseRequest());
        WebWxInitResponse init = gson.fromJson(text(Request.Method.POST, urls.getUserInfoUrl() + "?fun=init"
                + param("pass_ticket", SessionState.passTicket), gson.toJson(body)), WebWxInitResponse.class);
        FullContactList all = gson.fromJson(text(urls.getUserUrl() + "?fun=contacts" + param("skey", SessionState.skey)
                + param("pass_ticket", SessionState.passTicket)), FullContactList.class);
        if (init.getBaseResponse().getRet() != 0 || all.getBaseResponse().getRet() != 0) {
            end(id, 404);
            return false;
        }
        synchronized (this) {
            if (id != session) {
                return false;
            }
            SessionState.initBean = init;
            SessionState.currentUser = init.getUser();
            SessionState.loginUserName = init.getUser().getUserName();
            SessionState.loginNickName = init.getUser().getNickName();
            SessionState.syncKey = init.getSyncKey();
            SessionState.skey = init.getSkey();
            List<ChatUser> users = new ArrayList<ChatUser>(init.getContactList());
            for (ChatUser user : all.getContactList()) {
                if (!users.contains(user)) {
                    users.add(user);
                }
            }
            for (ChatUser user : users) {
                mapMembers(user);
            }
            contacts.addAll(users);
            login = true;
        }
        report(id, 200, null);
        return true;
    }

    /** Checks for news, fetches it and hands it on, until the session ends. */
    private void sync(int id) throws Exception {
        WechatConstants urls = WechatConstants.getInstance();
        while (id == session) {
            String check = text(urls.getDeviceUrl() + "?fun=check" + param("sid", SessionState.sid)
                    + param("uin", SessionState.uin) + param("skey", SessionState.skey)
                    + param("deviceid", SessionState.deviceInfo)
                    + param("synckey", ChatUtils.joinMembers(SessionState.syncKey)));
            if (!"0".equals(ChatUtils.extractByRegex(check, "retcode = \"(\\d+)\""))) {
                end(id, 404);
                return;
            }
            if ("0".equals(ChatUtils.extractByRegex(check, "selector = \"(\\d+)\""))) {
                Thread.sleep(POLL_INTERVAL);
                continue;
            }
            SessionData request = new SessionData(SessionState.uin, SessionState.sid, SessionState.skey,
                    SessionState.deviceInfo);
            request.setSyncKey(SessionState.syncKey);
            SessionData data = gson.fromJson(text(Request.Method.POST, urls.getMsgUrl() + "?fun=sync"
                    + param("sid", SessionState.sid) + param("skey", SessionState.skey)
                    + param("pass_ticket", SessionState.passTicket), gson.toJson(request)), SessionData.class);
            if (data.getBaseResponse().getRet() != 0) {
                end(id, 404);
                return;
            }
            synchronized (this) {
                if (id != session) {
                    return;
                }
                SessionState.syncKey = data.getSyncKey();
                if (!data.getModifiedContacts().isEmpty()) {
                    for (ChatUser user : data.getModifiedContacts()) {
                        mapMembers(user);
                        int index = contacts.indexOf(user);
                        if (index < 0) {
                            contacts.add(user);
                        } else {
                            contacts.set(index, user);
                        }
                    }
                    final List<ChatUser> changed = new ArrayList<ChatUser>(contacts);
                    post(id, new Runnable() {
                        @Override
                        public void run() {
                            listener.onContacts(changed);
                        }
                    });
                }
            }
            final List<MsgInfo> messages = new ArrayList<MsgInfo>();
            for (ChatMessage message : data.getMessages()) {
                int type = message.getMsgType();
                if (type == MSG_TEXT || type == MSG_VOICE || type == MSG_LOCATION) {
                    messages.add(MsgInfoConverter.toMsgInfo(type, message));
                }
            }
            if (!messages.isEmpty()) {
                post(id, new Runnable() {
                    @Override
                    public void run() {
                        listener.onMessages(messages);
                    }
                });
            }
        }
    }

    /** A group's members by user name, as ContactInfo's member map is read. */
    private static void mapMembers(ChatUser user) {
        HashMap<String, MemberBean> members = new HashMap<String, MemberBean>();
        for (MemberBean member : user.getMemberList()) {
            members.put(member.getUserName(), member);
        }
        user.setMemberMap(members);
    }

    private static BaseRequest baseRequest() {
        return new BaseRequest(SessionState.uin, SessionState.sid, SessionState.skey, SessionState.deviceInfo);
    }

    /** Ends the session the service or the network ended, and says why. */
    private synchronized void end(int id, int status) {
        if (id == session) {
            login = false;
            contacts.clear();
            SessionState.reset();
            report(id, status, null);
        }
    }

    private void report(int id, final int status, final byte[] image) {
        post(id, new Runnable() {
            @Override
            public void run() {
                listener.onLoginStatus(status, image);
            }
        });
    }

    /** Runs on the main thread if the session is still the same one and a listener is set. */
    private void post(final int id, final Runnable runnable) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (id == session && listener != null) {
                    runnable.run();
                }
            }
        });
    }

    private static String param(String name, String value) {
        try {
            return "&" + name + "=" + URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private String text(String url) throws Exception {
        return text(Request.Method.GET, url, null);
    }

    private String text(int method, String url, String body) throws Exception {
        return new String(send(method, url, body), StandardCharsets.UTF_8);
    }

    private byte[] get(String url) throws Exception {
        return send(Request.Method.GET, url, null);
    }

    /** One request, waited for on the worker thread. */
    private byte[] send(int method, String url, String body) throws Exception {
        RequestFuture<byte[]> future = RequestFuture.newFuture();
        Request<byte[]> request = request(method, url, body, future, future);
        future.setRequest(request);
        queue.add(request);
        return future.get(TIMEOUT * 2, TimeUnit.MILLISECONDS);
    }

    private static Request<byte[]> request(final int method, String url, final String body,
            Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        Request<byte[]> request = new ByteArrayRequest(url, listener, errorListener) {
            @Override
            public int getMethod() {
                return method;
            }

            @Override
            public String getBodyContentType() {
                return "application/json;charset=UTF-8";
            }

            @Override
            public byte[] getBody() {
                return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT, 0, 1f));
        return request;
    }

    private static Response.ErrorListener failure(final HttpCallback<String> callback) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(error.networkResponse == null ? 408 : error.networkResponse.statusCode,
                        String.valueOf(error));
            }
        };
    }
}
