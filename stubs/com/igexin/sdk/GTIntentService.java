// Stand-in for the Getui push SDK's intent service base (com.igexin.sdk.GTIntentService): the
// SDK that would start it and deliver messages to it is not served here, so it is a plain
// Service that nothing binds.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class GTIntentService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
