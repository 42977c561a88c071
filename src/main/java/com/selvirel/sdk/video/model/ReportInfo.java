/*
 * Collects the parameters of one analytics report in a mutable builder: newInstance starts an
 * empty report, and each chained setter stores its value in a map under a fixed snake-case key.
 * The command id is kept apart from the map, so a caller reads getCmd and getmParamMap separately.
 * A later call with the same key replaces the earlier value, and a null value is dropped.
 */
package com.selvirel.sdk.video.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters of one analytics report, built by chained setters; each setter puts its value in the
 * parameter map under its name in snake case (setAction -> "action", setFromEx -> "from_ex").
 */
public class ReportInfo {

    /**
     * Command id of the report; it stays 0 until setCmd is called and is never stored in the
     * parameter map.
     */
    private int cmd;
    /**
     * Built fresh for each instance, so two reports never share parameters unless setmParamMap
     * hands the same map to both.
     */
    private Map<String, Object> mParamMap = new HashMap<>();

    public static ReportInfo newInstance() {
        return new ReportInfo();
    }

    /**
     * Shared by every named setter: a null value is skipped, so the key is not added and any value
     * already stored under it stays. For example, setAction("play") followed by setAction(null)
     * still reports "play".
     */
    private ReportInfo put(String key, Object value) {
        if (value != null) {
            mParamMap.put(key, value);
        }
        return this;
    }

    public int getCmd() {
        return cmd;
    }

    public ReportInfo setCmd(int cmd) {
        this.cmd = cmd;
        return this;
    }

    /**
     * Returns the live map rather than a copy, so changes made through it show up in this report.
     */
    public Map<String, Object> getmParamMap() {
        return mParamMap;
    }

    /**
     * A null argument becomes a new empty map so that later put calls always have a map to write
     * into; any other map is kept as given, so this report and the caller share it afterwards.
     */
    public ReportInfo setmParamMap(Map<String, Object> paramMap) {
        this.mParamMap = paramMap == null ? new HashMap<>() : paramMap;
        return this;
    }

    /** A new parameter map holding one pair. */
    public Map<String, Object> generateMap(String key, Object value) {
        // Unlike put, this stores the value even when it is null, and the map it builds is neither
        // read from nor written to this report's own map.
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    public ReportInfo setAction(String action) {
        return put("action", action);
    }

    public ReportInfo setAvchw(String avchw) {
        return put("avchw", avchw);
    }

    public ReportInfo setBlockNum(String blockNum) {
        return put("block_num", blockNum);
    }

    public ReportInfo setBlockTime(String blockTime) {
        return put("block_time", blockTime);
    }

    public ReportInfo setConnectIp(String connectIp) {
        return put("connect_ip", connectIp);
    }

    public ReportInfo setConnectTime(String connectTime) {
        return put("connect_time", connectTime);
    }

    public ReportInfo setCount(String count) {
        return put("count", count);
    }

    public ReportInfo setDirect(String direct) {
        return put("direct", direct);
    }

    public ReportInfo setDnsParser(String dnsParser) {
        return put("dns_parser", dnsParser);
    }

    public ReportInfo setDuration(String duration) {
        return put("duration", duration);
    }

    public ReportInfo setErrorCode(String errorCode) {
        return put("error_code", errorCode);
    }

    public ReportInfo setErrorMsg(String errorMsg) {
        return put("error_msg", errorMsg);
    }

    public ReportInfo setFirstPkgRcv(String firstPkgRcv) {
        return put("first_pkg_rcv", firstPkgRcv);
    }

    public ReportInfo setFirstVidRcv(String firstVidRcv) {
        return put("first_vid_rcv", firstVidRcv);
    }

    public ReportInfo setFirstVidRender(String firstVidRender) {
        return put("first_vid_render", firstVidRender);
    }

    public ReportInfo setFrom(String from) {
        return put("from", from);
    }

    public ReportInfo setFromEx(String fromEx) {
        return put("from_ex", fromEx);
    }

    public ReportInfo setId(String id) {
        return put("id", id);
    }

    public ReportInfo setImg(String img) {
        return put("img", img);
    }

    public ReportInfo setMenuKey(String menuKey) {
        return put("menu_key", menuKey);
    }

    public ReportInfo setPage(String page) {
        return put("page", page);
    }

    public ReportInfo setPlayerVersion(String playerVersion) {
        return put("player_version", playerVersion);
    }

    public ReportInfo setPosition(String position) {
        return put("position", position);
    }

    public ReportInfo setResult(String result) {
        return put("result", result);
    }

    public ReportInfo setScene(String scene) {
        return put("scene", scene);
    }

    public ReportInfo setSeekNum(String seekNum) {
        return put("seek_num", seekNum);
    }

    public ReportInfo setSeekTime(String seekTime) {
        return put("seek_time", seekTime);
    }

    public ReportInfo setSlotId(String slotId) {
        return put("slot_id", slotId);
    }

    public ReportInfo setStatus(String status) {
        return put("status", status);
    }

    public ReportInfo setTaskId(String taskId) {
        return put("task_id", taskId);
    }

    public ReportInfo setTime(String time) {
        return put("time", time);
    }

    public ReportInfo setTitle(String title) {
        return put("title", title);
    }

    public ReportInfo setTotalDuration(String totalDuration) {
        return put("total_duration", totalDuration);
    }

    public ReportInfo setType(String type) {
        return put("type", type);
    }

    public ReportInfo setUrl(String url) {
        return put("url", url);
    }

    public ReportInfo setValue(String value) {
        return put("value", value);
    }

    public ReportInfo setVideoId(String videoId) {
        return put("video_id", videoId);
    }

    public ReportInfo setVideoUrl(String videoUrl) {
        return put("video_url", videoUrl);
    }
}
