package com.selvirel.video.qkdbase.manager.qwebtrans;

import java.io.Serializable;

/**
 * What the translucent H5 coin dialog shows: reward type, title and coin texts, check-in reminder,
 * animation, and the reward ad's source and slot.
 */
public class QWebTransOptions implements Serializable {

    public String url;
    public int rewardType;
    public boolean cancelable;
    public String title;
    public int checkInState;
    public String remindText;
    /** 1 show the check-in reminder switch, 2 hide it. */
    public int showRemind;
    /** 1 reminder on, 2 off. */
    public int remindState;
    public String buttonText;
    public String coinText;
    /** 1 play the coin animation, 2 not. */
    public int showAnima;
    public String animaTips;
    public String adSource;
    public String adSlot;
}
