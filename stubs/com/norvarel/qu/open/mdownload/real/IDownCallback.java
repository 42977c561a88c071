/*
 * Stand-in for the maker's download SDK: the callbacks of one download.
 */
package com.norvarel.qu.open.mdownload.real;

public interface IDownCallback {

    void onStart(String url);

    void onProgress(long done, long total);

    void onSuccess(String path);

    void onFailed(Throwable error);
}
