/*
 * Stores the current Firebase messaging token in CacheManager under "notification_token", fetching
 * it when the service is created and again whenever Firebase reports a refresh.
 */
package com.bradadex.tanaqro;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseInstanceIDService  extends FirebaseInstanceIdService {

    public FirebaseInstanceIDService() {
        this.getToken();
    }

    @Override
    public void onTokenRefresh() {
        this.getToken();
    }

    private String getToken() {
        String token = FirebaseInstanceId.getInstance().getToken();
        CacheManager.getInstance().setValue("notification_token", token);
        return token;
    }
}
