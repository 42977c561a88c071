package com.selvirel.sdk.user.model;

import com.selvirel.sdk.Response;

import java.util.List;

/**
 * Reply of GET user/clean_tasks: {"code": 0, "message": "", "coinBubbles": [CleanCoinBubble]}.
 */
public class CleanTasksModel extends Response {

    private List<CleanCoinBubble> coinBubbles;

    public List<CleanCoinBubble> getCoinBubbles() {
        return coinBubbles;
    }
}
