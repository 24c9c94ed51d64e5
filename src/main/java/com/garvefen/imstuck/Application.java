/*
 * Hands the application context to the UserInfo, ReportHistory and CurrentReport singletons at
 * process start, before any activity is created.
 */
package com.garvefen.imstuck;

import com.garvefen.imstuck.models.CurrentReport;
import com.garvefen.imstuck.models.ReportHistory;
import com.garvefen.imstuck.models.UserInfo;

public class Application extends android.app.Application {
    @Override
    public void onCreate() {
        super.onCreate();

        UserInfo.getInstance().setContext(this);
        ReportHistory.getInstance().setContext(this);
        CurrentReport.getInstance().setContext(this);
    }
}
