/*
 * Drives a device-side link session. It shows a QR code for the device, then keeps polling the
 * link's state and message snapshot until stop is called. start either rebuilds the QR code from a
 * ticket cached in SharedPreferences or fetches a new one, then queues handler messages 1 and 2.
 * Each handled message sends one HTTP request, and that request's callback queues the next
 * message, which forms a self-repeating poll every 500 ms. When the state poll reports state 1
 * with a new open_id, message 3 starts a one-second retry loop that ends once user info arrives.
 * Results go to the listener with integer codes: 4 for the QR bitmap or null, 5 for the message
 * list, 6 for the state, 8 for user info and 9 for head-image bytes or null. stop clears running,
 * increments session and removes queued messages, so late replies no longer reschedule.
 */
package com.meldeza.android.welink.wechat.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.meldeza.android.welink.wechat.http.HttpCallback;
import com.meldeza.android.welink.wechat.http.WeChatHttpClient;
import com.meldeza.android.welink.wechat.model.DevUserInfo;
import com.meldeza.android.welink.wechat.model.DeviceInfo;
import com.meldeza.android.welink.wechat.model.DeviceLocInfo;
import com.meldeza.android.welink.wechat.model.DeviceMsg;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设备端管理类.
 */
public class WechatDeviceManager {

    /**
     * Listener of wechat user life cycle.
     */
    OnWechatLifeListener listener;

    /**
     * 区分user的opdid.
     */
    String openId = "";
    
    /**
     * 设备的mlinkid
     */
    private String mlinkId = "";

    /**
     * 当前微信终端连接状态.
     */
    int devState = -1;

    /**
     * 是否在运行.
     */
    private boolean running = false;

    /**
     * Counts the stops, so a poll's reply that arrives after a stop (and a new start) does not
     * poll again beside the new loop.
     */
    private int session = 0;

    /**
     * Handler used to handle message.
     */
    Handler handler = new Handler() {
        // The no-argument Handler binds to the Looper of the thread that constructs the manager,
        // so that thread needs a Looper and the polling steps run on it.
        @Override
        public void handleMessage(final Message msg) {

            // 1 polls the link state, 2 polls the message snapshot and 3 fetches the authorised
            // user's info. Each request's callback queues the same code again, which keeps the
            // loop going.
            switch (msg.what) {
                case 1:
                    getDevState();
                    break;
                case 2:
                	getDevMsg();
                    break;
                case 3:
                	getDevUserInfo();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The context context.
     */
    private Context context;

    /**
     * The User information.
     */
    private DevUserInfo userInfo = null;

    /**
     * Keeps wechat_qrticket and wechat_device_id across runs. start treats a non-empty ticket as a
     * cached QR code.
     */
    SharedPreferences prefs;

    private WeChatHttpClient httpClient;
    
    DeviceInfo deviceInfo;
    ArrayList<DeviceMsg> devMsgs;
    /**
     * Instantiates a new Wechat device manager.
     *
     * @param context the context
     */
    public WechatDeviceManager(final Context context) {
        this.context = context;
        deviceInfo = new DeviceInfo();
        
        // The file "wechat_device" is opened in private mode.
        prefs = this.context.getSharedPreferences(
                "wechat_device", Context.MODE_PRIVATE);
        
        httpClient = new WeChatHttpClient(this.context);
    }

    /**
     * Sets on wechat life listener.
     *
     * @param listener the listener
     */
    public final void setListener(final OnWechatLifeListener listener) {
        this.listener = listener;
    }

    /**
     * 获取二维码和启动.
     */
    public final void start(String mlinkID) {
    	// An empty or null id is ignored, and a second start while running does nothing, so only
    	// one set of poll loops exists.
    	if (TextUtils.isEmpty(mlinkID)) {
    		return;
    	}
        if (running) {
            return;
        }
        running = true;
        this.mlinkId = mlinkID;
        
        String qrCode = prefs.getString("wechat_qrticket", "");
        // With a cached ticket no request is made: the stored device id and ticket fill
        // deviceInfo, and a 300 by 300 QR bitmap goes straight to the listener with code 4.
        if (!TextUtils.isEmpty(qrCode)) {
        	//直接返回二维码图片
        	if (DebugLog.isEnabled()) {
        		DebugLog.log("getTaken() ---> qrCode = " + qrCode + "--mlink_id =" + mlinkId);
        	}
        	deviceInfo.setDeviceid(prefs.getString("wechat_device_id", ""));
        	deviceInfo.setQrticket(qrCode);
        	listener.onDeviceResponse(4, QrCodeUtil.createQrCode(deviceInfo.getQrticket(), 300, 300));
        } else {
        	getQrcodeUrl(mlinkId);
        }
        
        // Both poll loops start 500 ms after start, whichever way the QR code was obtained.
        handler.sendEmptyMessageDelayed(1, 500L);
        handler.sendEmptyMessageDelayed(2, 500L);
    }

    /**
     * 二维码图片地址获取.
     */
    private void getQrcodeUrl(String mlinkId) {
    	// This reply checks only running, not session, so after stop it is dropped. After a quick
    	// stop and start, it can still deliver a QR code.
    	httpClient.getLinkDetail(mlinkId, new HttpCallback() {
    	
    	    @Override
            public void onSuccess(Object data) {
    	    	JSONObject jsonData = (JSONObject) data;
                if (isRunning()) {
                    try {
                        if (DebugLog.isEnabled()) {
                        	DebugLog.log("getQrcodeUrl - onSuccess() ---> data = [" + jsonData.toString() + "]");
                        }
                        JSONObject jo = jsonData;
                        // Only status 0 is used. A missing content, deviceid or qrticket throws
                        // JSONException, which is caught, so the listener hears nothing and
                        // nothing is cached.
                        if (jo.has("status") && jo.getInt("status") == 0) {
                        	JSONObject content = jo.getJSONObject("content");
                        	deviceInfo.setDeviceid(content.getString("deviceid"));
                        	deviceInfo.setQrticket(content.getString("qrticket"));
                        	listener.onDeviceResponse(4, QrCodeUtil.createQrCode(deviceInfo.getQrticket(), 300, 300));
                        	//保持二维码信息到本地存储
                        	SharedPreferences.Editor editor = prefs.edit();
                            // The device id is committed before the ticket, because start reads
                            // the ticket to decide whether both are cached.
                            editor.putString("wechat_device_id", deviceInfo.getDeviceid());
                            editor.commit();
                            SharedPreferences.Editor editor1 = prefs.edit();
                            editor1.putString("wechat_qrticket", deviceInfo.getQrticket());
                            editor1.commit();
                        }
                    } catch (Exception e) {
                        if (DebugLog.isEnabled()) {
                        	DebugLog.log("getQrcodeUrl- onSuccess() ---> ex = [" + e.toString() + "]");
                        }
                    }
                }
            }
    	    
    	    @Override
            public void onFailure(int errorCode, String errorInfo) {
                if (!isRunning()) {
                    return;
                }
                // A failed fetch reports code 4 with a null bitmap instead of a QR image.
                listener.onDeviceResponse(4, null);
                if (DebugLog.isEnabled()) {
                	DebugLog.log("getQrcodeUrl - onFail() --->status =  " + errorCode + ", info = " + errorInfo);
                }
            }
    	});
	}
    
    /**
     * 获取当前终端连接状态
     */
    private void getDevState() {
    	// The session is captured when the request is sent. For example, a request sent in session
    	// 0, then stop (session becomes 1) and start again, gets a reply with 0 != 1, so that
    	// reply neither reports nor starts a second loop.
    	final int pollSession = session;
    	httpClient.getLinkStatus(mlinkId, new HttpCallback() {
    		
    		@Override
            public void onSuccess(Object data) {
    			JSONObject jsonData = (JSONObject) data;
                if (isRunning() && pollSession == session) {
                    try {
                      	if (DebugLog.isEnabled()) {
                      		DebugLog.log("getDevState - onSuccess() ---> data = [" + jsonData.toString() + "]");
                      	}
                      	JSONObject jo = jsonData;
                      	// A missing top-level status throws and is caught; the poll is still
                      	// rescheduled below, because that call sits after the try/catch.
                      	if (jo.getInt("status") == 0 && jo.has("content")) {
                      		JSONObject content = jo.getJSONObject("content");
                      		int stateInt = content.getInt("status");
                      		// Code 6 fires only on a change, so repeated replies with the same
                      		// state are silent.
                      		if (devState != stateInt) {
                          		devState = stateInt;
                          		listener.onDeviceResponse(6, devState);
                          	}
                      		// 是否正在授权中
                      		if (devState == 1) {
                      			String id = content.getString("open_id");
                      			// 第一次进行授权或者已经授权过的情况
                      			if (DebugLog.isEnabled()) {
                      				DebugLog.log("getDevState - onSuccess() ---> id = [" + id + "]---open_id = ["+ openId +"]");
                      			}
                      			// Asks for user info only for a non-empty id that differs from the
                      			// one already handled. Because openId is cleared when the state
                      			// leaves 1, the same user authorising again is fetched again.
                      			if (!openId.equals(id) && !TextUtils.isEmpty(id)) {
                          			openId = id;
                          			//去获取授权user信息
                          			handler.sendEmptyMessage(3);
                          		}
                      		} else {
                      			openId = "";
                      		}
                      	}
                    } catch (Exception e) {
                    	if (DebugLog.isEnabled()) {
                          	DebugLog.log("getDevState - onSuccess() ---> ex = [" + e.toString() + "]");
                      	}
                    }
                    // 继续轮询状态值
                    handler.sendEmptyMessageDelayed(1, 500L);
                }
            }
    		
    		@Override
            public void onFailure(int errorCode, String errorInfo) {
                if (!isRunning() || pollSession != session) {
                    return;
                }
                // 如果上次请求失败继续
                handler.sendEmptyMessageDelayed(1, 500L);
                if (DebugLog.isEnabled()) {
                	DebugLog.log("getDevState - onFail() --->status =  " + errorCode + ", info = " + errorInfo);
                }
            }
    	});
    }
    
    /**
     * 获取当前状态更新信息
     */
    private void getDevMsg() {
    	final int pollSession = session;
    	httpClient.getLinkSnapshot(mlinkId, new HttpCallback() {
    		
    		@Override
            public void onSuccess(Object data) {
    			JSONObject jsonData = (JSONObject) data;
                if (isRunning() && pollSession == session) {
                   	try {
                   		if (DebugLog.isEnabled()) {
                          	DebugLog.log("getDevMsg - onSuccess() ---> data = [" + jsonData.toString() + "]");
                          }
                   		JSONObject jo = jsonData;
                   		// Entries come from the "megs" array. An empty array sends nothing, and
                   		// each non-empty batch replaces devMsgs with a new list rather than adding
                   		// to the old one.
                   		if (Integer.valueOf(jo.getInt("status")) == 0) {       			
                   			JSONArray ja = jo.getJSONArray("megs");
                       		int len = ja.length();
                       		if (DebugLog.isEnabled()) {
                              	DebugLog.log("getDevMsg - onSuccess() ---> len = [" + len + "]");
                              }
                       		
                       		if (len > 0) {
                       			//返回解析完毕后结果
                       			devMsgs = new ArrayList<DeviceMsg>();
                       			// parseDeviceMsg returns null for an entry it cannot read, so the
                       			// list may hold nulls. An entry that is not a JSONObject throws
                       			// ClassCastException, and the catch drops the whole batch.
                       			for (int i = 0; i < len; i++) {
                               		//解析msg数据
                               		devMsgs.add(parseDeviceMsg((JSONObject) ja.get(i)));
                               	}
                       			listener.onDeviceResponse(5, devMsgs);
                       		}
                   		}
                   	} catch (Exception e) {
                   		if (DebugLog.isEnabled()) {
                          	DebugLog.log("getDevState - Exception() ---> ex = [" + e.toString() + "]");
                          }
                   	}
                   	// 继续轮询消息
                   	handler.sendEmptyMessageDelayed(2, 500L);
                }
            }
    		
    		@Override
            public void onFailure(int errorCode, String errorInfo) {
                if (!isRunning() || pollSession != session) {
                    return;
                }
                // 如果上次请求失败继续
                handler.sendEmptyMessageDelayed(2, 500L);
                if (DebugLog.isEnabled()) {
                	DebugLog.log("getDevState - onFail() --->status =  " + errorCode + ", info = " + errorInfo);
                }
            }
    	});
    }
    
    /**
     * 获取与给设备端连接的微信用户信息.
     */
    private void getDevUserInfo() {
    	final int pollSession = session;
    	// Uses openId as it stands when message 3 is handled, so a newer id from the state poll is
    	// the one looked up.
    	httpClient.getUserByOpenId(openId, new HttpCallback() {
    		
    		@Override
            public void onSuccess(Object data) {
    			JSONObject jsonData = (JSONObject) data;
                if (isRunning() && pollSession == session) {
                	try {
                		if (DebugLog.isEnabled()) {
                			DebugLog.log("getDevUserInfo - onSuccess() ---> data = [" + jsonData.toString() + "]");
                		}
                		// A reply with openid counts as success: any queued retry is removed and
                		// the return skips the rescheduling below, which ends this loop. Any other
                		// reply retries after one second.
                		if (jsonData.has("openid")) {
                			handler.removeMessages(3);
                            listener.onDeviceResponse(8, parseUserInfo(jsonData));
                            return;
                		}
                	} catch (Exception e) {
                		if (DebugLog.isEnabled()) {
                          	DebugLog.log("getDevUserInfo - onSuccess() ---> ex = [" + e.toString() + "]");
                      	}
                	}
                	// 没获取到用户信息，继续请求
                    handler.sendEmptyMessageDelayed(3, 1000L);
                }
            }
    		
    		@Override
            public void onFailure(int errorCode, String errorInfo) {
                // 如果上次请求失败继续
                if (!isRunning() || pollSession != session) {
                    return;
                }
                
                handler.sendEmptyMessageDelayed(3, 1000L);
                if (DebugLog.isEnabled()) {
                	DebugLog.log("getDevUserInfo - onFail() --->status =  " + errorCode + ", info = " + errorInfo);
                }
            } 		
    	});
    }

    /**
     * 获取授权用户的图像.
     *
     * @param imgUrl 网址
     */
    public final void getUserHeadImage(String imgUrl) {

    	// Only running is checked, not session. If the listener throws on the bytes, it is called
    	// again with null.
    	httpClient.getBytes(imgUrl, new HttpCallback() {

            @Override
            public void onSuccess(Object data) {
                byte[] body = (byte[]) data;
                if (isRunning()) {
                    try {
                        listener.onDeviceResponse(9, body);
                    } catch (Exception e) {
                        listener.onDeviceResponse(9, null);
                    }
                    if (DebugLog.isEnabled()) {
                        DebugLog.log("getUserHeadImage - onSuccess() ---> data = ["
                                + body + "]");
                    }
                }
            }
            
            @Override
            public void onFailure(int errorCode, String errorInfo) {
                if (!isRunning()) {
                    return;
                }
                listener.onDeviceResponse(9, null);
                if (DebugLog.isEnabled()) {
                    DebugLog.log("getUserHeadImage - onFail() --->status =  " + errorCode + ", info = " + errorInfo);
                }
            }
            
        });
    }

    /**
     * 解析user信息.
     *
     * @param jo JSONObject
     * @return 返回解析完毕后结果
     */
    private DevUserInfo parseUserInfo(final JSONObject jo) {
        // 解析获取到的用户信息
        if (userInfo == null) {
            userInfo = new DevUserInfo();
        }
        // Fields are set in order. The first missing or mistyped key throws, and the fields before
        // it hold new values while the ones after keep their old values; the object is returned
        // either way.
        try {
            userInfo.setSubscribe(jo.getInt("subscribe"));
            userInfo.setOpenid(jo.getString("openid"));
            userInfo.setNickname(jo.getString("nickname"));
            userInfo.setSex(jo.getInt("sex"));
            userInfo.setLanguage(jo.getString("language"));
            userInfo.setCity(jo.getString("city"));
            userInfo.setProvince(jo.getString("province"));
            userInfo.setCountry(jo.getString("country"));
            userInfo.setHeadimgurl(jo.getString("headimgurl"));
            userInfo.setSubscribe_time(jo.getInt("subscribe_time"));
            userInfo.setUnionid(jo.getString("unionid"));
            userInfo.setRemark(jo.getString("remark"));
            userInfo.setGroupid(jo.getInt("groupid"));
        } catch (Exception e) {
            if (DebugLog.isEnabled()) {
                DebugLog.log("analysisUserInfo() ---> ex = ["
                        + e.getMessage() + "]");
            }
        }
        return userInfo;
    }
    
    /**
     * 解析服务器发送的msg信息.
     *
     * @param jo JSONObject
     * @return 返回解析完毕后结果
     */
    private static DeviceMsg parseDeviceMsg(final JSONObject jo) {
        // 解析获取到的msg信息
    	DeviceMsg deviceMsg = new DeviceMsg();
    	DeviceLocInfo deviceLocInfo = new DeviceLocInfo();
        try {
        	deviceMsg.setMsg_id(jo.getString("msg_id"));
        	deviceMsg.setMsg_type(jo.getString("msg_type"));
        	deviceMsg.setDevice_id(jo.getString("device_id"));
        	deviceMsg.setDevice_type(jo.getString("device_type"));
        	deviceMsg.setUser(jo.getString("user"));
        	
        	// The services.location object is required; if it or any field above is missing, the
        	// whole message becomes null instead of a partial one.
        	JSONObject services = jo.getJSONObject("services");
        	JSONObject location = services.getJSONObject("location");
        	deviceLocInfo.setLabel(location.getString("label"));
        	deviceLocInfo.setLatitude(location.getDouble("latitude"));
        	deviceLocInfo.setLongitude(location.getDouble("longitude"));
        	deviceLocInfo.setScale(location.getDouble("scale"));
        	// Degrees are scaled by 1e6 and truncated to int; for example, a longitude of
        	// 116.397128 becomes 116397128, stored as x, with latitude as y.
        	deviceLocInfo.setPoint(new Point(
        			(int) (deviceLocInfo.getLongitude() * 1e6),  
        			(int) (deviceLocInfo.getLatitude() * 1e6)));
        	
        	deviceMsg.setInfo(deviceLocInfo);
        	
        	if (DebugLog.isEnabled()) {
                DebugLog.log("analysisMsg() ---> deviceMsg = ["	+ deviceMsg.toString() + "]");
            }
        } catch (Exception e) {
            if (DebugLog.isEnabled()) {
                DebugLog.log("analysisMsg() ---> EX = ["	+ e + "]");
            }
            deviceMsg = null;
        }
        return deviceMsg;
    }

    /**
     * 关闭所有操作.
     */
    public final void stop() {
        // Only a running manager is stopped. The session bump makes replies to requests already
        // sent stop rescheduling, while removeMessages drops the polls that are still queued.
        if (!running) {
            return;
        }
    	
        running = false;
        session++;
        
        handler.removeMessages(1);
		handler.removeMessages(2);
		handler.removeMessages(3);
    	// The state and ids go back to their start values, so the next start reports the state
    	// again and fetches user info again. The cached QR ticket in prefs and deviceInfo are left
    	// as they are.
    	devState = -1;
        openId = "";
        mlinkId = "";
    }

    /**
     * 判断是否在运行状态.
     *
     * @return the boolean result.
     */
    public final boolean isRunning() {
        return running;
    }
}
