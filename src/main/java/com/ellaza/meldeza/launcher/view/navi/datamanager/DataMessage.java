/*
 * Turns DownloadManager codes into user-facing output through DataManager's shared context,
 * handler and page. showAlertMsg and showAlert map an alert code to a localized string and post a
 * toast to the current DataUpdatePage; unmapped codes or a missing page produce nothing.
 * showDialog posts dialog setup to the handler and registers an OK/Cancel listener whose choice
 * sets DownloadManager's isShowMobileNetDialog or isShowUpdateDialog flag and may restart the
 * download. All three need DataManager initialised through registerListener, because its context
 * and handler are set there.
 */
package com.ellaza.meldeza.launcher.view.navi.datamanager;

import android.content.Context;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.android.model.PageObject;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.view.DataUpdatePage;
import com.ellaza.meldeza.launcher.view.navi.bean.MData;

import java.util.List;

public class DataMessage {

    /**
     * Only the not-enough-space code is handled here, with info formatted into the message; any
     * other code returns with no toast.
     */
    protected static void showAlertMsg(String info, int errorCode) {
        Context context = DataManager.getDataManager().getContext();
        String msg = "";
        switch (errorCode) {
        case DownloadManager.Action.ALERT_DOWNLOAD_SPACE_NOTENOUGH:
            msg = String.format(context.getString(R.string.navi_dataupdate_toast_notenough), info);
            break;
        }
        if (msg.length() == 0) {
            return;
        }
        final String toast = msg;
        // Posting moves showToast onto the handler's thread, and the page is read again at run
        // time so a page cleared in between is skipped.
        DataManager.getDataManager().getHandler().post(new Runnable() {
            @Override
            public void run() {
            	if(DataManager.getDataManager().getPage() != null){
            		DataManager.getDataManager().getPage().showToast(toast);
            	}
            }
        });
    }

    /**
     * Pause, resume and apply-fail messages read mdata.getName(), so mdata must be non-null for
     * those codes; the other codes ignore it.
     */
    protected static void showAlert(MData mdata, int errorCode) {
        Context context = DataManager.getDataManager().getContext();
        String msg = "";
        switch (errorCode) {
        case DownloadManager.Action.ALERT_DOWNLOAD_NETCONNECT_FAILED:
            msg = context.getString(R.string.navi_dataupdate_toast_checknet);
            break;
        case DownloadManager.Action.ALERT_DOWNLOAD_SPACE_NOTENOUGH:
            msg = context.getString(R.string.navi_dataupdate_toast_notenough);
            break;
        case DownloadManager.Action.ALERT_DOWNLOAD_PAUSE:
            msg = String.format(context.getString(R.string.navi_dataupdate_toast_pausedown), mdata.getName());
            break;
        case DownloadManager.Action.ALERT_DOWNLOAD_RESUME:
            msg = String.format(context.getString(R.string.navi_dataupdate_toast_resumedown), mdata.getName());
            break;
        case DownloadManager.Action.ALERT_DOWNLOAD_APPLYERROR:
            msg = String.format(context.getString(R.string.navi_dataupdate_toast_apply_fail), mdata.getName());
            break;
        case DownloadManager.Action.ALERT_DOWNLOAD_DATA_UPDATED:
            msg = context.getString(R.string.navi_dataupdate_toast_updated);
            break;
        case DownloadManager.Action.ALERT_DOWNLOAD_DATA_BASECMR:
            msg = context.getString(R.string.navi_dataupdate_toast_down_basecmr);
            break;
        case DownloadManager.Action.ALERT_DOWNLOAD_DATA_BASE:
            msg = context.getString(R.string.navi_dataupdate_toast_down_base);
            break;
        case DownloadManager.Action.ALERT_DOWNLOAD_DATA_CMR:
            msg = context.getString(R.string.navi_dataupdate_toast_down_cmr);
            break;
        case DownloadManager.Action.ALERT_DOWNLOAD_DATA_FAIL:
            msg = context.getString(R.string.navi_dataupdte_toast_down_fail);
            break;
        }
        if (msg.length() == 0) {
            return;
        }
        final String toast = msg;
        DataManager.getDataManager().getHandler().post(new Runnable() {
            @Override
            public void run() {
            	if(DataManager.getDataManager().getPage() != null){
            		DataManager.getDataManager().getPage().showToast(toast);
            	}
            }
        });
    }

    protected static void showDialog(final List<MData> mdataList, final int promptCode) {
        final Context context = DataManager.getDataManager().getContext();
        DataManager.getDataManager().getHandler().post(new Runnable() {
            @Override
            public void run() {
                PopDialogManager.getInstance(context).setNavDialogDialogListener(new OnDialogListener() {
                    @Override
                    public void onOk() {
						if (promptCode == DownloadManager.Action.PROMPT_DOWNLOAD_MOBILE_NET) {
							// OK sets the flag to false, then sends the same list back through
							// startDownData.
							DownloadManager.getDownloadManager().isShowMobileNetDialog = false;
							DataManager.getDataManager().startDownData(mdataList);
						} else if (promptCode == DownloadManager.Action.PROMPT_DOWNLOAD_MORE_UPDATE) {
							// The shared context is cast to MainActivity, so it must be that
							// activity.
							PageObject pageObj = ((MainActivity) context).getCurrentPageObj();
							if (pageObj != null) {
								BasePage basePage = pageObj.getPage();
								int pageId = -1;
								if (basePage != null) {
									pageId = basePage.getMyViewPosition();
								}
								// 101: position of the data update page
								if (pageId == 101) {
									// On any other page, OK does nothing; on the update page,
									// position 0 first switches the widget page to 1.
									DataUpdatePage page = (DataUpdatePage) basePage;
									if(page.getPosition() == 0){
										page.setWidgetPage(1);
									}
									DownloadManager.getDownloadManager().isShowUpdateDialog = false;
									DataManager.getDataManager().startDownData(mdataList);
								}
							}

                        }
                    }
                    @Override
					public void onCancel() {
						if (promptCode == DownloadManager.Action.PROMPT_DOWNLOAD_MOBILE_NET) {
							// Cancel sets the flag to true, the opposite of what OK sets.
							DownloadManager.getDownloadManager().isShowMobileNetDialog = true;
						} else if (promptCode == DownloadManager.Action.PROMPT_DOWNLOAD_MORE_UPDATE) {
							DownloadManager.getDownloadManager().isShowUpdateDialog = true;
						}
                    }
                }, null);
                if (promptCode == DownloadManager.Action.PROMPT_DOWNLOAD_MOBILE_NET) {
                    PopDialogManager.getInstance(context).addDialogID(31);
                }else if(promptCode == DownloadManager.Action.PROMPT_DOWNLOAD_MORE_UPDATE){
                	// Each list flag is consumed (reset to false) and queues its own dialog id, so
                	// both, one or neither id may be added.
                	if(DataManager.getDataManager().isDownCityList()){
                		DataManager.getDataManager().setDownCityList(false);
                		PopDialogManager.getInstance(context).addDialogID(44);
                	}
                	if(DataManager.getDataManager().isDownManagerList()){
                		DataManager.getDataManager().setDownManagerList(false);
                		PopDialogManager.getInstance(context).addDialogID(43);
                	}
                }

            }
        });
    }

}
