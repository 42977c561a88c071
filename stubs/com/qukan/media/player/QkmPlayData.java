// Stand-in for the qukan media player's play report (com.qukan.media.player.QkmPlayData). The
// stand-in player fills in only the played time; it has no network or decoder, so the stage
// timings stay 0, the connect address empty and hardware decoding off.
package com.qukan.media.player;

import java.util.HashMap;

public class QkmPlayData {
    public String mConnectIpAddr = "";
    public boolean mUsingAVCHWDec;
    public long mPlayedTime;
    public HashMap<String, String> mExtMap = new HashMap<>();
    public Stage mDnsParser = new Stage();
    public Stage mConnect = new Stage();
    public Stage mFirstPkgRcv = new Stage();
    public Stage mFirstVidRcv = new Stage();
    public Stage mFirstVidRender = new Stage();
    public Counter mCaton = new Counter();
    public Counter mSeek = new Counter();

    /** Time one start-up stage took, in ms. */
    public static class Stage {
        public long mCost1;
    }

    /** How often something happened and the time it took in all, in ms. */
    public static class Counter {
        public int mTimes;
        public long mCostTm;
    }
}
