/*
 * Handles the update-check reply for SettingActivity. A response with a download URL starts
 * UpdateManager, and a failure with code 0 tells the user the app is current.
 */
package com.selberix.bajx.activity;

import com.selberix.bajx.entity.ApkEntity;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.UpdateManager;

class UpdateCheckCallback implements DataParserComplete {

    final SettingActivity activity;

    UpdateCheckCallback(SettingActivity activity) {
        this.activity = activity;
    }
    @Override
    public void parserCompleteSuccess(Object response) {
        ApkEntity apkItem = (ApkEntity) response;
        // An empty URL means there is nothing to install, so nothing is shown.
        if (apkItem.getUrl().length() > 0)
        {

            UpdateManager mUpdate = new UpdateManager(activity, apkItem, false);
            mUpdate.checkUpdateInfo();
        }
    }

    @Override
    public void parserCompleteFail(int errCode) {
        // Any other error code is ignored without a message.
        if (errCode == 0) {
            AppMsgUtils.showInfo(activity, "当前为最新版本");
        }
    }
}
