package com.peltetor;

import android.util.Log;

import com.app.util.AppUtils;
import com.app.util.PreferenceUtils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService{


    private void saveToken(String token) {
        PreferenceUtils.saveString(getApplicationContext(),AppUtils.KEY_DEVICE_TOKEN,token);
    }

    /**
     * The stored token is sent as device_id at registration. A refresh after registering only
     * updates the local copy here.
     */
    @Override
    public void onTokenRefresh() {
        //getting the token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        //noting the refresh on logcat
        Log.d("MyFirebaseIIDService", "Refreshed token received");

        //calling the method store token and passing token
        saveToken(refreshedToken);
    }
}
