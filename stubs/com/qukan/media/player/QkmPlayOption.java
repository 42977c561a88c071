// Stand-in for the qukan media player's play options (com.qukan.media.player.QkmPlayOption): the
// start position, the reporting page name and the p2p type of one play.
package com.qukan.media.player;

public class QkmPlayOption {
    public long startTime;
    public String pageName;
    public int p2pType;
}
