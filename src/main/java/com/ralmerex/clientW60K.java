package com.ralmerex;

import android.content.Context;

import com.telnotra.WiFiDeviceRecognition;
import com.milerix.gxSelectUFOActivity;

/**
 * @说明 W60K核心类: a W60 camera (8610) at 172.18.10.1 that logs in with the W60 key on.
 * Everything after login is the W60's.
 */
public class clientW60K extends clientW60 {

    public clientW60K(Context context) {
        super(context);
    }

    @Override
    public boolean initConnection() {
        // Logs in only when there is no session, and reuses an open one.
        if (gxSelectUFOActivity.userID == 0) {
            gxSelectUFOActivity.apiInit(WiFiDeviceRecognition.getCurrentDevType());
            gxSelectUFOActivity.userID = 0;
            gxSelectUFOActivity.setFHDeviceType(FHNPEN_DTYPE_8610);
            gxSelectUFOActivity.setW60Key(true);
            // A failed login leaves userID 0, which the checks below treat as not connected.
            gxSelectUFOActivity.userID = gxSelectUFOActivity.login("172.18.10.1", 8888, "<DEVICE_USER>", "<DEVICE_PASSWORD>");
        }
        // The clock is sent on every call that has a session, new or reused.
        if (gxSelectUFOActivity.userID != 0)
            gxSelectUFOActivity.setTime(gxSelectUFOActivity.userID);
        return (gxSelectUFOActivity.userID != 0);
    }
}
