/*
 * Lists the bottom tabs in position order (0 to 6). Each tab carries its label for the unselected
 * and selected states and a flag for a transparent style. SMALL_VIDEO and CAREFULLY switch their
 * label to a refresh text when selected.
 */
package com.selvirel.video.qkdbase.widget.bottomtab;

public enum BottomTabType {
    WEATHER_HOME(false, 0, "综合预报", "综合预报"),
    WEATHER_FUTURE(false, 1, "15天预报", "15天预报"),
    WEATHER_AQI(false, 2, "空气质量", "空气质量"),
    VIDEO(false, 3, "精彩视频", "精彩视频"),
    SMALL_VIDEO(true, 4, "小视频", "刷新"),
    CAREFULLY(false, 5, "精选", "刷新"),
    TASK(false, 6, "我的", "我的");


    public int position;
    public String unSelectText;
    public String selectText;
    public boolean transparent;

    BottomTabType(boolean transparent, int position, String unSelectText, String selectText) {
        this.position = position;
        this.unSelectText = unSelectText;
        this.selectText = selectText;
        this.transparent = transparent;
    }

}
