// Stand-in for the iFlytek speech SDK's error (com.iflytek.cloud.SpeechError). The stand-in
// synthesizer never fails, so it never creates one.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    private final int errorCode;

    public SpeechError(int errorCode) {
        super("speech error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
