/*
 * Fetches today's news when the interaction state becomes 1 and broadcasts it as a JSON command.
 * onInteractionStateChanged starts a ChannelProvider request answered by newsListener. The
 * listener parses the first response item into a NewsBean with resolveNewsData, wraps it with
 * generateMusicExtData and generateCommandData, and broadcasts it with the NEWS_COMMAND_RESULT
 * action. The sendCommandData overloads build the same kind of intent from a caller's command, and
 * each returns at once unless the interaction state is 1.
 */
package com.ellaza.meldeza.news.service;

import android.content.Context;
import android.content.Intent;

import com.ellaza.android.control.BaseDataSender;
import com.ellaza.android.model.CommandInfo;
import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.meldeza.news.bean.NewsBean;
import com.ellaza.meldeza.news.newsTool.newsTool;
import com.ellaza.meldeza.news.provider.ChannelProvider;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDataSender extends BaseDataSender {
    private Context mContext;
    /**
     * Acts only on REQUEST_GET_TODAYNEWS and ignores other request codes. A nonzero responseCode,
     * null data or a response that resolveNewsData cannot parse sends nothing, and any exception
     * while building or sending the broadcast is swallowed.
     */
    private OnProviderListener newsListener = new OnProviderListener() {
        @Override
        public void onProviderResponse(int requestCode, int responseCode, ProviderResult responseData) {
            switch (requestCode) {
                case ChannelProvider.REQUEST_GET_TODAYNEWS:
                    if (responseCode == 0 && responseData != null) {
                        NewsBean newsBean = resolveNewsData(responseData.getResponseStr());
                        if (newsBean != null) {
                            try {
                                // This broadcast goes directly through mContext.sendBroadcast
                                // rather than sendCommandData, so no interaction-state check
                                // happens when the response arrives.
                                Intent intent = new Intent("com.meldeza.action.NEWS_COMMAND_RESULT");
                                intent.putExtra("com.meldeza.extra.COMMAND_DATA", generateCommandData("updateNewsList", generateMusicExtData(newsBean)));
                                mContext.sendBroadcast(intent);
                            } catch (Exception e) {
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onReadResponse(int requestCode, int responseCode) {

        }
    };


    /**
     * Keeps the context, which is used later to create providers and send broadcasts.
     */
    public NewsDataSender(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void onInteractionStateChanged() {
        // Each change into state 1 creates a new provider and issues a fresh request.
        if (getInteractionState() == 1) {
            ChannelProvider channelProvider = new ChannelProvider(mContext);
            channelProvider.setOnProviderListener(newsListener);
            channelProvider.getTodayNewsList(201);
        }
    }

    /**
     * Returns a bean only when status is the string "0" and the item array is non-empty. Only
     * element 0 is read and any further items are dropped. An absent optional key leaves that bean
     * field unset. A missing status or item key, or malformed JSON, throws JSONException, which is
     * printed and yields null.
     */
    private NewsBean resolveNewsData(String responseString) {
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            String status = jsonObject.getString("status");
            if ("0".equals(status)) {
                JSONArray newJsonArray = jsonObject.getJSONArray("item");
                if (newJsonArray != null && newJsonArray.length() > 0) {
                    JSONObject newsItem = newJsonArray.getJSONObject(0);
                    NewsBean newsBean = new NewsBean();
                    if (newsItem.has("newsId")) {
                        newsBean.setNewsId(newsItem.getString("newsId"));
                    }
                    if (newsItem.has("title")) {
                        newsBean.setTitle(newsItem.getString("title"));
                    }
                    if (newsItem.has("abstracts")) {
                        newsBean.setAbstracts(newsItem.getString("abstracts"));
                    }
                    if (newsItem.has("pubDate")) {
                        // If the date stays null, generateMusicExtData later substitutes the
                        // current time.
                        newsBean.setPubDate(newsTool.parseDateTime(newsItem.getString("pubDate")));
                    }
                    if (newsItem.has("source")) {
                        newsBean.setSource(newsItem.getString("source"));
                    }
                    if (newsItem.has("smallpicurl")) {
                        newsBean.setSmallpicurl(newsItem.getString("smallpicurl"));
                    }
                    if (newsItem.has("newsType")) {
                        newsBean.setNewsType(newsItem.getString("newsType"));
                    }
                    if (newsItem.has("author")) {
                        newsBean.setAuthor(newsItem.getString("author"));
                    }
                    if (newsItem.has("content")) {
                        newsBean.setContent(newsItem.getString("content"));
                    }
                    return newsBean;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Incoming commands are ignored by this sender.
     */
    @Override
    public void onCommandReceive(Context context, CommandInfo cmdInfo) {

    }

    /**
     * Sends the caller's string unchanged as COMMAND_DATA, without the moduleName envelope,
     * through the inherited sendCommandData(Intent).
     */
    public void sendCommandData(String cmd) {
        if (getInteractionState() != 1) {
            return;
        }
        String content = cmd;
        Intent intent = new Intent("com.meldeza.action.NEWS_COMMAND_RESULT");
        intent.putExtra("com.meldeza.extra.COMMAND_DATA", content);
        sendCommandData(intent);
    }

    /**
     * Wraps method and jsonObject with generateCommandData before sending. If building the JSON
     * throws, the exception is swallowed and nothing is sent.
     */
    @Override
    public void sendCommandData(String method, JSONObject jsonObject) {
        if (getInteractionState() != 1) {
            return;
        }
        try {
            Intent intent = new Intent("com.meldeza.action.NEWS_COMMAND_RESULT");
            String content = generateCommandData(method, jsonObject);
            intent.putExtra("com.meldeza.extra.COMMAND_DATA", content);
            sendCommandData(intent);
        } catch (Exception e) {

        }
    }

    @Override
    public void sendCommandData(ArrayList<String> mlstData) {
        if (getInteractionState() != 1) {
            return;
        }
    }

    /**
     * Example: ("updateNewsList", ext) gives
     * {"moduleName":"MeldeZaNews","version":0,"command":{"method":"updateNewsList","extData":ext}}.
     * A null extData leaves that key out, because org.json removes keys that are put with null.
     */
    public static String generateCommandData(String command, JSONObject extData) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("moduleName", "MeldeZaNews");
        jsonObject.put("version", 0);
        JSONObject tempData = new JSONObject();
        tempData.put("method", command);
        tempData.put("extData", extData);
        jsonObject.put("command", tempData);
        return jsonObject.toString();
    }


    /**
     * Builds {"flag":0,"newsList":[news]} with exactly one entry taken from the bean. pubDate is
     * sent as epoch milliseconds. For example, a null date read at time t becomes t from
     * System.currentTimeMillis(). A null string field drops its key, because org.json removes keys
     * put with null.
     */
    public static JSONObject generateMusicExtData(NewsBean bean) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("flag", 0);
        JSONArray jsonArray = new JSONArray();

        JSONObject news = new JSONObject();
        news.put("title", bean.getTitle());
        news.put("newsId", bean.getNewsId());
        news.put("abstracts", bean.getAbstracts());
        news.put("pubDate", bean.getPubDate() == null ? System.currentTimeMillis() : bean.getPubDate().getTime());
        news.put("source", bean.getSource());
        news.put("smallpicurl", bean.getSmallpicurl());
        news.put("newsType", bean.getNewsType());
        news.put("author", bean.getAuthor());
        news.put("content", bean.getContent());
        jsonArray.put(news);
        jsonObject.put("newsList", jsonArray);
        return jsonObject;
    }

}
