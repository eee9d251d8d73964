/*
 * Gates the daily work on a stored day-of-month value and then fires two jobs. One is an
 * asynchronous version request whose callback compares the remote version with the installed
 * version code and notifies the listener. The other is a statistics report on a new background
 * thread. The day marker is saved before either job runs, so a failed request or report is not
 * retried until the day changes.
 */
package com.telrozo.assistive.easy.touch.service.manager;

import android.content.Context;

import com.telrozo.assistive.easy.touch.analytics.AnalyticsReporter;
import com.telrozo.assistive.easy.touch.config.AppSettings;
import com.telrozo.assistive.easy.touch.service.listener.DailyCheckTask;
import com.telrozo.assistive.easy.touch.service.listener.UpdateListener;
import com.telrozo.assistive.easy.touch.service.model.CheckUpdateModel;
import com.telrozo.assistive.easy.touch.service.params.CheckUpdateParams;
import com.telrozo.assistive.easy.touch.service.update.CheckUpdateRequest;
import com.telrozo.assistive.easy.touch.util.AppUtils;
import com.telrozo.commcore.http.HttpCallBack;
import com.telrozo.commcore.http.HttpCommonResponse;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
*  Once a day: checks for a newer app version and reports daily stats.
*/
public class UpdateCheckManager implements DailyCheckTask {

    private static final String         TAG         = UpdateCheckManager.class.getSimpleName();
    private final Context               context;
    private final UpdateListener        listener;

    public UpdateCheckManager(Context context, UpdateListener updateListener) {
        this.context = context;
        this.listener = updateListener;
    }

    /**
     * Builds a request keyed by this app's package name and runs it; the result arrives only
     * through the callback below.
     */
    private void checkAppVersion() {
        CheckUpdateRequest request = new CheckUpdateRequest(new CheckUpdateParams(this.context.getPackageName()), new HttpCallBack<HttpCommonResponse<CheckUpdateModel>>() {
            @Override
            public void callback(int stateCode, int resultCode, final HttpCommonResponse<CheckUpdateModel> httpCommonResponse) {
                // A null response or null data ends silently, and the listener is not called.
                if (httpCommonResponse != null && httpCommonResponse.getData() != null) {
                    CheckUpdateModel model = httpCommonResponse.getData();
                    int version = 0;
                    try {
                        // The server version must be a plain integer; "0" and unparsable text both
                        // return without notifying the listener.
                        version = Integer.parseInt(model.getApp_version());
                        if (version == 0) return;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        return;
                    }
                    int cur = AppUtils.getVersionCode(UpdateCheckManager.this.context);
                    // True only when the remote version is strictly greater: remote 12 against
                    // installed 12 gives false, and 13 gives true.
                    listener.onUpdateChecked(version > cur);
                }
            }
        });
        request.execute();
    }

    @Override
    public void runDailyCheck(){
        try{
            // Holds the day of month saved by the last run, with -1 treated as never run.
            int lastCheckDate = AppSettings.getInstance().getEventEveryDay();
            // Keeps only the day-of-month part of the formatted date: a day part of "07" loses its
            // leading zero and becomes 7, so values range from 1 to 31.
            int currentDateCheck = Integer.parseInt(new SimpleDateFormat("yyyy-MM-dd").format(new Date()).substring(8, 10).replaceFirst("^0*",""));

            if(lastCheckDate == -1 || lastCheckDate != currentDateCheck) {
                // Saved first, so a second call on the same day falls through without starting any
                // jobs.
                AppSettings.getInstance().setEventEveryDay(currentDateCheck);
                checkAppVersion();
                // The report runs off the calling thread, and its exceptions are swallowed so they
                // cannot reach the caller.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AnalyticsReporter.reportDayStats(context);
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
