// Stand-in for the Innotech push SDK's request callback (com.innotech.innotechpush.callback).
package com.innotech.innotechpush.callback;

public interface RequestCallback {
    void onSuccess(String msg);

    void onFail(String msg);
}
