/*
 * Builds the highlighted SpannableStrings shown in coin reward dialogs, rewrites coin amounts
 * inside dialog text, and maps CoinDialogManager.From and Type values to ad plots, string codes
 * and task ids. The text helpers color numbers by computing their character offsets from fixed
 * prefix lengths or from the split pieces of a template. splitAdCoinSpans and clickToClaimText
 * share the static coinPattern. multiplyCoinText reads its factor from AbTestManager, and
 * openCoinDialog runs only when the AbTestManager dialog config is present and enabled.
 * rewardPlotOf matches on From ordinals, so its result depends on the enum's declaration order.
 */
package com.selvirel.video.qkdbase.ad.coin;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.norvarel.qu.open.QAppWebView;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.model.CoinDialogAnimaConfig;
import com.selvirel.sdk.user.model.Checkin;
import com.selvirel.sdk.user.model.CoinTasksModel;
import com.selvirel.sdk.user.model.HourTask;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DLog;
import com.selvirel.util.NumberUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.config.H5PathUtil;
import com.selvirel.video.qkdbase.manager.CoinTaskManager;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CoinDialogUtil {

    /**
     * Matches a run of ASCII digits directly followed by "金币". It is compiled once, and callers
     * use find() to take the first such amount in a text.
     */
    private static Pattern coinPattern = Pattern.compile("[0-9]+金币");

    /**
     * 从 start 开始高亮 range 个字符
     */
    public static SpannableString highlightRange(@NonNull String text, int range, int start) {
        SpannableString string = new SpannableString(text);
        // No bounds check is done here, so setSpan throws IndexOutOfBoundsException when start is
        // negative or start + range passes text.length().
        int end = start + range;
        // The color is resolved through the context from ContextUtil, not from a caller-supplied
        // context.
        string.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ContextUtil.getContext(), R.color.color_FFDC25)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return string;
    }

    /**
     * 恭喜获得XX金币
     */
    public static SpannableString congratsCoinSpan(int coin) {
        SpannableString string = new SpannableString(String.format("恭喜获得%s金币", coin));
        // 4 is the length of "恭喜获得". For coin 50 the text is "恭喜获得50金币" and the span covers 4..6.
        // For a negative coin the minus sign is counted and colored too.
        int beginIndex = 4;
        int endIndex = beginIndex + String.valueOf(coin).length();
        string.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ContextUtil.getContext(), R.color.color_FFDC25)), beginIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return string;
    }

    /**
     * 替换占位符 #@# 并高亮数字
     */
    public static SpannableString replacePlaceholderSpan(String title, int number) {
        if (TextUtils.isEmpty(title)) {
            return null;
        }

        // beginIndex stays 0 when there is no placeholder or when the placeholder opens the title,
        // and in both cases no color span is added below.
        int beginIndex = 0;
        if (title.contains("#@#")) {
            // Only the text before the first placeholder gives the offset. Every "#@#" is
            // replaced, but only the first number is colored.
            String placeholderSplit[] = title.split("#@#");
            if (!TextUtils.isEmpty(placeholderSplit[0])) {
                beginIndex = placeholderSplit[0].length();
            }
            // Example: "领取#@#金币\n明日再来" with number 50 gives prefix "领取" (beginIndex 2), so the
            // title becomes "领取50金币\n明日再来" and the span covers 2..4.
            title = title.replace("#@#", String.valueOf(number));
        }
        SpannableString string = new SpannableString(title);

        if (beginIndex > 0) {
            int endIndex = beginIndex + String.valueOf(number).length();
            string.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ContextUtil.getContext(), R.color.color_FFDC25)), beginIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (title.contains("\n")) {
            // Continuing the example, the split gives ["领取50金币", "明日再来"]. extraLen is 4, so the
            // last 4 characters get the size span.
            String splitStr[] = title.split("\n");
            int extraLen = 0;
            if (!TextUtils.isEmpty(splitStr[1])) {
                extraLen = splitStr[1].length();
            }

            if (extraLen > 0) {
                // The second argument true makes the size 18 dip rather than 18 px. The span is
                // measured back from the end of the title, so it covers exactly the second line
                // only when the title has two lines.
                string.setSpan(new AbsoluteSizeSpan(18, true), title.length() - extraLen, title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        return string;
    }

    /**
     * 获取额外奖励标题
     */
    public static String getFromTitle(CoinDialogManager.From from) {
        if (from == null) {
            return null;
        }
        // Only these four sources have an extra-reward title. Every other From value falls through
        // to null.
        switch (from) {
            case TASK_VIDEO:
                return "观看短视频任务奖励";
            case TASK_SMALL_VIDEO:
                return "观看小视频任务奖励";
            case TASK_PUSH:
                return "开启消息通知奖励";
            case TASK_CHECK_IN_REMIND:
                return "开启签到提醒奖励";
        }
        return null;
    }

    /**
     * 又赚了xx金币
     */
    public static SpannableString earnedAgainSpan(int coin) {
        SpannableString string = new SpannableString(String.format("哇！您又赚了%s金币", coin));
        // 6 is the length of "哇！您又赚了", the text before the formatted number.
        int beginIndex = 6;
        int endIndex = beginIndex + String.valueOf(coin).length();
        string.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ContextUtil.getContext(), R.color.color_FFDC25)), beginIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return string;
    }

    /**
     * 恭喜获得约XX金币
     *
     * @param coin "1245~2490"
     */
    public static SpannableString approxCoinSpan(String coin) {
        SpannableString string = new SpannableString(String.format("恭喜获得约%s金币", coin));
        // 5 is the length of "恭喜获得约". The highlight covers the whole argument, so for "1245~2490"
        // it includes the tilde.
        int beginIndex = 5;
        int endIndex = beginIndex + String.valueOf(coin).length();
        string.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ContextUtil.getContext(), R.color.color_FFDC25)), beginIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return string;
    }

    /**
     * 已签到x天，获得x金币
     * key 文案中需有三个 %s 依次代替三个数字
     */
    public static SpannableString checkInSpan(String key, int coin, int day, int addCoin) {

        // The template path needs a positive addCoin and at least one %s. Otherwise the fixed
        // two-number text below is used.
        if (addCoin > 0 && key.contains("%s")) {
            String split[] = key.split("%s");
            // String.split drops trailing empty strings, so length 4 means exactly three %s with
            // some text after the last one. A key ending in %s yields 3 pieces and takes the
            // fallback.
            if (split.length == 4) {
                SpannableString string = new SpannableString(String.format(key, coin, day, addCoin));
                ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(ContextCompat.getColor(ContextUtil.getContext(), R.color.color_FFDC25));
                ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(ContextCompat.getColor(ContextUtil.getContext(), R.color.color_FFDC25));
                ForegroundColorSpan colorSpan3 = new ForegroundColorSpan(ContextCompat.getColor(ContextUtil.getContext(), R.color.color_FFDC25));
                // Each span starts at the sum of the preceding template pieces and formatted
                // numbers. Example: key "已签到%s天，获得%s金币，额外%s金币", coin 3, day 100, addCoin 50 gives
                // "已签到3天，获得100金币，额外50金币" with spans 3..4, 8..11 and 16..18.
                string.setSpan(colorSpan1, split[0].length(), split[0].length() + String.valueOf(coin).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                string.setSpan(colorSpan2, split[0].length() + String.valueOf(coin).length() + split[1].length(), split[0].length() + String.valueOf(coin).length() + split[1].length() + String.valueOf(day).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                string.setSpan(colorSpan3, split[0].length() + String.valueOf(coin).length() + split[1].length() + String.valueOf(day).length() + split[2].length(), split[0].length() + String.valueOf(coin).length() + split[1].length() + String.valueOf(day).length() + split[2].length() + String.valueOf(addCoin).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return string;
            }
        }

        // The fallback places coin in the first slot and day in the second, matching the order of
        // the template path's first two arguments.
        SpannableString string = new SpannableString(String.format("已签到%s天，获得%s金币", coin, day));
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(ContextCompat.getColor(ContextUtil.getContext(), R.color.color_FFDC25));
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(ContextCompat.getColor(ContextUtil.getContext(), R.color.color_FFDC25));
        // 3 is the length of "已签到". The second span starts 4 characters ("天，获得") after the first
        // number ends. Example: coin 3, day 100 gives spans 3..4 and 8..11.
        string.setSpan(colorSpan1, 3, String.valueOf(coin).length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(colorSpan2, String.valueOf(coin).length() + 7, 7 + String.valueOf(coin).length() + String.valueOf(day).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return string;
    }

    /**
     * 分离原始广告金币
     * 看广告50金币+额外50金币
     */
    public static SpannableString[] splitAdCoinSpans(SpannableString originSpan, int addCoin) {
        int adCoin = -1;
        Matcher coinMatcher = coinPattern.matcher(originSpan);
        if (coinMatcher.find()) {
            // Takes only the digits of the first "数字金币" match, with -1 passed as the fallback
            // value. A text with no such match keeps adCoin at -1.
            adCoin = NumberUtil.parseInt(originSpan.toString().substring(coinMatcher.start(), coinMatcher.end() - "金币".length()), -1);
        }

        SpannableString returnSpan[] = new SpannableString[2];
        // Example: origin "看视频再领50金币" with addCoin 30 returns ["看视频再领80金币", "看广告50金币+额外30金币"],
        // with 80, 50 and 30 colored.
        if (adCoin > 0) {
            String newStr = String.format("看广告%s金币+额外%s金币", adCoin, addCoin);
            SpannableString newSpan = new SpannableString(newStr);
            // Colors are given as a literal opaque ARGB value here rather than through the color
            // resource used by the other helpers.
            newSpan.setSpan(new ForegroundColorSpan(0xFFFFDC25), "看广告".length(), "看广告".length() + String.valueOf(adCoin).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The extra amount is located from the end of the string: its end sits just before the
            // trailing "金币".
            newSpan.setSpan(new ForegroundColorSpan(0xFFFFDC25), newStr.length() - "金币".length() - String.valueOf(addCoin).length(), newStr.length() - "金币".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            String originStr = originSpan.toString();
            int digitsEnd = coinMatcher.end() - "金币".length();
            // The new origin is rebuilt from plain strings, so spans carried by originSpan are not
            // kept. Only the summed amount at the match position is colored.
            SpannableString newOriginSpan = new SpannableString(originStr.substring(0, coinMatcher.start()) + (adCoin + addCoin) + originStr.substring(digitsEnd));
            newOriginSpan.setSpan(new ForegroundColorSpan(0xFFFFDC25), coinMatcher.start(), coinMatcher.start() + String.valueOf(adCoin + addCoin).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            returnSpan[0] = newOriginSpan;
            returnSpan[1] = newSpan;
        } else {
            String newStr = String.format("获得额外%s金币", addCoin);
            SpannableString newSpan = new SpannableString(newStr);
            newSpan.setSpan(new ForegroundColorSpan(0xFFFFDC25), "获得额外".length(), "获得额外".length() + String.valueOf(addCoin).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // Without a positive amount in the origin, element 0 is the same originSpan object,
            // and element 1 names only the extra coins.
            returnSpan[0] = originSpan;
            returnSpan[1] = newSpan;
        }

        return returnSpan;
    }

    /**
     * 金币翻倍赚
     * 获取翻倍后的文本
     */
    public static String multiplyCoinText(String originText) {

        if (TextUtils.isEmpty(originText))
            return originText;

        // With a multiple of 1 or less, the text is returned unchanged, so no parsing happens.
        int multiple = AbTestManager.getInstance().getCoinMultiple();
        if (multiple <= 1)
            return originText;

        if (!containsDigit(originText))
            return originText;

        // The limit -1 keeps trailing empty pieces, so the pieces number one more than the "金币"
        // occurrences. Example with multiple 2: "签到领50金币，最高100~200金币" splits into ["签到领50",
        // "，最高100~200", ""] and becomes "签到领100金币，最高200~400金币".
        String textArrays[] = originText.split("金币", -1);
        if (textArrays.length == 0)
            return originText;

        String newContent = "";
        for (int t = 0; t < textArrays.length; t++) {
            String text = textArrays[t];
            // Every piece except the last was followed by "金币" in the original text.
            String coinWord = t < textArrays.length - 1 ? "金币" : "";
            if (TextUtils.isEmpty(text)) {
                newContent = newContent + coinWord;
            } else {
                int lastNumberIndex = 0;
                String lastNumberStr = "";
                // Walks backwards over digits and '~' only, so it collects just the number that
                // sits directly before the "金币" that ended this piece.
                for (int i = text.length() - 1; i >= 0; i--) {
                    if ((text.charAt(i) >= '0' && text.charAt(i) <= '9') || text.charAt(i) == '~') {
                        lastNumberIndex++;
                        lastNumberStr = lastNumberStr + text.charAt(i);
                    } else {
                        break;
                    }
                }

                // Characters were gathered from the end backwards, so the run is reversed to
                // restore reading order.
                lastNumberStr = new StringBuffer(lastNumberStr).reverse().toString();

                // 没有金币
                if (lastNumberIndex == 0) {
                    // A piece without a trailing number is appended as is, followed by "金币" if the original had it there.
                    newContent = newContent + text + coinWord;
                    DLog.debug("CoinCop", "没有金币 newContent = " + newContent);
                } else {
                    String filterText = text.substring(0, text.length() - lastNumberIndex);
                    DLog.debug("CoinCop", "----- coinStr = " + lastNumberStr + "， text = " + filterText);
                    // 区间
                    if (lastNumberStr.contains("~")) {
                        // A range is multiplied on both ends. A side that parses to 0 or less is
                        // written as 0.
                        String coins[] = lastNumberStr.split("~");
                        String coinLeft = coins[0];
                        String coinRight = coins[1];
                        int coinLeftNum = NumberUtil.parseInt(coinLeft, 0);
                        int coinRightNum = NumberUtil.parseInt(coinRight, 0);

                        newContent = newContent + String.format("%s%s~%s金币", filterText, coinLeftNum > 0 ? coinLeftNum * multiple : 0, (coinRightNum > 0) ? coinRightNum * multiple : 0);
                        DLog.debug("CoinCop", "-----" + coinLeftNum + ", " + coinRightNum + "金币" + ", newContent = " + newContent + "\n" + originText);
                    } else {
                        int coinNum = NumberUtil.parseInt(lastNumberStr, 0);
                        int newNumber = coinNum > 0 ? coinNum * multiple : 0;
                        // When the number parses to 0 or fails to parse, the original digits are
                        // written back unchanged instead of a 0.
                        if (newNumber > 0) {
                            newContent = newContent + String.format("%s%s金币", filterText, newNumber);
                        } else {
                            newContent = newContent + String.format("%s%s金币", filterText, lastNumberStr);
                        }
                        DLog.debug("CoinCop", "-----" + coinNum + "金币" + ", newContent = " + newContent + "\n" + originText);
                    }
                }
            }
        }

        return newContent;
    }

    private static boolean isDigits(String str) {
        // The * quantifier accepts zero characters, so an empty string counts as all digits.
        Pattern pattern = Pattern.compile("[0-9]*");
        if (!pattern.matcher(str).matches()) {
            return false;
        }
        return true;
    }

    /**
     * multiplyCoinText uses this as a quick check before splitting a text that has no number at
     * all.
     */
    public static boolean containsDigit(String str) {
        // 仅仅判断是否有 0 - 9 的数字, 不会对数字的大小进行判定
        Pattern pattern = Pattern.compile("[0-9]");
        // 也可使用 matches 方法, 但是需要 str 全部内容都是数字时才会返回 true, 由于只需要知道 str 是否包含数字,所以这里使用 find 方法
        return pattern.matcher(str).find();
    }

    /**
     * 点击再领取
     */
    public static String clickToClaimText(String title) {
        // Null or empty titles are returned as given.
        if (TextUtils.isEmpty(title)) {
            return title;
        }

        StringBuilder numBuilder = new StringBuilder();
        Matcher coinMatcher = coinPattern.matcher(title);
        if (coinMatcher.find()) {
            // The digits directly before the first "金币" are the amount, so "3天领50金币" parses as 50.
            numBuilder.append(title, coinMatcher.start(), coinMatcher.end() - "金币".length());
        } else {
            // Without a "金币" amount, every digit in the title is concatenated.
            for (int i = 0; i < title.length(); i++) {
                if (title.charAt(i) >= '0' && title.charAt(i) <= '9') {
                    numBuilder.append(title.charAt(i));
                }
            }
        }

        // The collected digits are parsed with 0 as the fallback. Example: "第1天领取3次" has no "金币"
        // match, so "13" gives "点击再领取13金币".
        int extraCoin = NumberUtil.parseInt(numBuilder.toString(), 0);
        if (extraCoin > 0) {
            return String.format("点击再领取%s金币", extraCoin);
        } else if (title.contains("翻倍")) {
            return title;
        } else {
            return "点击再领额外金币";
        }
    }

    /**
     * 计算奖励金币数量
     *
     * @param adCoinNum 430
     * @param msg       888~1776
     */
    public static String addToCoinRange(int adCoinNum, String msg) {
        if (TextUtils.isEmpty(msg))
            return String.valueOf(adCoinNum);

        // Example: adCoinNum 430 and msg "888~1776" give "1318~2206".
        if (msg.contains("~")) {
            String range[];
            // A msg such as "888~" splits into one piece, so reading range[1] throws. The catch
            // then falls back to adCoinNum alone.
            try {
                range = msg.split("~");
                return String.format("%s~%s", adCoinNum + NumberUtil.parseInt(range[0], 0), adCoinNum + NumberUtil.parseInt(range[1], 0));
            } catch (Throwable ignore) {

            }
            return String.valueOf(adCoinNum);
        }

        // A plain msg is added as a single number. A msg that cannot be parsed adds 0 and leaves
        // adCoinNum.
        return String.valueOf(adCoinNum + NumberUtil.parseInt(msg, 0));
    }

    /**
     * immersion 不是 0~2 且没有 from 时返回 null
     */
    public static CoinDialogManager.Type toCoinType(int immersion, CoinDialogManager.From from) {
        // An immersion of 0, 1 or 2 decides the type on its own, and from is ignored.
        switch (immersion) {
            case 0:
                return CoinDialogManager.Type.COIN;
            case 1:
                return CoinDialogManager.Type.REWARD_AD;
            case 2:
                return CoinDialogManager.Type.COIN_REWARD_AD;
            default:
                if (from == null) {
                    return null;
                }
                // For any other immersion, these five sources get the reward-ad type and every
                // other source gets the plain coin type.
                switch (from) {
                    case BUBBLE:
                    case TASK_HOUR:
                    case TASK_REWARD:
                    case TASK_LOTTERY:
                    case TASK_H5:
                        return CoinDialogManager.Type.REWARD_AD;
                    default:
                        return CoinDialogManager.Type.COIN;
                }
        }
    }

    /**
     * 对奖励进行定位
     */
    public static AdConstants.AdPlot rewardPlotOf(CoinDialogManager.From from) {
        // 按 From 的声明顺序匹配
        switch (from.ordinal()) {
            // from must not be null because ordinal() is called on it. Inserting or reordering
            // From constants shifts these numbers, and ordinals not listed here fall to
            // REWARD_ALL.
            case 0:
                return AdConstants.AdPlot.REWARD_TIMER_SPEED_UP;
            case 1:
                return AdConstants.AdPlot.REWARD_GOLD_EGG;
            case 2:
                return AdConstants.AdPlot.REWARD_CHECK_IN;
            case 3:
                return AdConstants.AdPlot.REWARD_CHECK_IN_MORE;
            case 4:
                return AdConstants.AdPlot.REWARD_BUBBLE;
            case 6:
                return AdConstants.AdPlot.REWARD_TASK;
            case 7:
                return AdConstants.AdPlot.REWARD_HOUR;
            case 15:
                return AdConstants.AdPlot.REWARD_COIN_5000;
            case 16:
                return AdConstants.AdPlot.REWARD_CHARGE;
            case 17:
                return AdConstants.AdPlot.REWARD_CHARGE_BUBBLE;
            case 20:
                return AdConstants.AdPlot.REWARD_FEED_STRIPE;
            case 23:
                return AdConstants.AdPlot.REWARD_WITHDRAW;
            case 24:
                return AdConstants.AdPlot.REWARD_WITHDRAW_CASH;
            case 25:
                return AdConstants.AdPlot.REWARD_CLEAN_COIN_BUBBLE;
            case 26:
                return AdConstants.AdPlot.REWARD_BROWSER_COIN_BUBBLE;
            case 27:
                return AdConstants.AdPlot.REWARD_CLEAN_TASK_JUNK;
            case 28:
                return AdConstants.AdPlot.REWARD_CLEAN_TASK_SPEED_UP;
            case 29:
                return AdConstants.AdPlot.REWARD_CLEAN_TASK_CPU_COOL;
            case 30:
                return AdConstants.AdPlot.REWARD_CLEAN_TASK_SAVE_POWER;
            case 31:
                return AdConstants.AdPlot.REWARD_CLEAN_TASK_VIDEO;
            case 32:
                return AdConstants.AdPlot.REWARD_CLEAN_TASK_WEACHAT;
            case 33:
                return AdConstants.AdPlot.REWARD_CLEAN_TASK;
        }

        return AdConstants.AdPlot.REWARD_ALL;
    }

    /**
     * 对金币进行定位
     *
     * @param arrival 为 true 时使用 _LAST 定位
     */
    public static AdConstants.AdPlot coinPlotOf(CoinDialogManager.From from, boolean arrival) {
        // Switching on a null from throws NullPointerException. arrival only matters for the clean
        // sources, and CHECK_IN_MORE always maps to the _LAST plot.
        switch (from) {
            case BUBBLE:
                return AdConstants.AdPlot.COIN_BUBBLE;
            case TASK_HOUR:
                return AdConstants.AdPlot.COIN_HOUR;
            case CHECK_IN:
                return AdConstants.AdPlot.COIN_CHECK_IN;
            case CHECK_IN_MORE:
                return AdConstants.AdPlot.COIN_CHECK_IN_LAST;
            case TASK_CHARGE:
            case TASK_CHARGE_BUBBLE:
                return AdConstants.AdPlot.COIN_CHARGE;

            case WITHDRAW_GO_TASK:
            case WITHDRAW_GO_VIDEO:
                return AdConstants.AdPlot.COIN_WITHDRAW;
            case CLEAN_COIN_BUBBLE:
                return arrival ? AdConstants.AdPlot.COIN_CLEAN_COIN_BUBBLE_LAST : AdConstants.AdPlot.COIN_CLEAN_COIN_BUBBLE;

            //清理
            case CLEAN_TASK:
                return AdConstants.AdPlot.COIN_CLEAN_TASK;
            case CLEAN_TASK_WEACHAT:
                return arrival ? AdConstants.AdPlot.COIN_CLEAN_TASK_WEACHAT_LAST : AdConstants.AdPlot.COIN_CLEAN_TASK_WEACHAT;
            case CLEAN_TASK_VIDEO:
                return arrival ? AdConstants.AdPlot.COIN_CLEAN_TASK_VIDEO_LAST : AdConstants.AdPlot.COIN_CLEAN_TASK_VIDEO;
            case CLEAN_TASK_SPEED_UP:
                return arrival ? AdConstants.AdPlot.COIN_CLEAN_TASK_SPEED_UP_LAST : AdConstants.AdPlot.COIN_CLEAN_TASK_SPEED_UP;
            case CLEAN_TASK_SAVE_POWER:
                return arrival ? AdConstants.AdPlot.COIN_CLEAN_TASK_SAVE_POWER_LAST : AdConstants.AdPlot.COIN_CLEAN_TASK_SAVE_POWER;
            case CLEAN_TASK_JUNK:
                return arrival ? AdConstants.AdPlot.COIN_CLEAN_TASK_JUNK_LAST : AdConstants.AdPlot.COIN_CLEAN_TASK_JUNK;
            case CLEAN_TASK_CPU_COOL:
                return arrival ? AdConstants.AdPlot.COIN_CLEAN_TASK_CPU_COOL_LAST : AdConstants.AdPlot.COIN_CLEAN_TASK_CPU_COOL;
        }

        // Sources not listed above share COIN_ALL.
        return AdConstants.AdPlot.COIN_ALL;
    }

    /**
     * Returns the numeric code of a source as a string. Both check-in sources share "1", the codes
     * do not follow declaration order, and any constant not listed returns null.
     */
    public static String getFromCode(CoinDialogManager.From from) {
        switch (from) {
            case GOLD_EGG:
                return "0";
            case BUBBLE:
                return "2";
            case TASK_LOTTERY:
                return "3";
            case TASK_REWARD:
                return "4";
            case TASK_HOUR:
                return "5";
            case TASK_VIDEO:
                return "6";
            case TASK_SMALL_VIDEO:
                return "7";
            case TASK_WITHDRAW:
                return "8";
            case TASK_PERMISSION:
                return "9";
            case TASK_PUSH:
                return "10";
            case TASK_H5:
                return "11";
            case TASK_COIN_5000:
                return "12";
            case TASK_CHARGE:
                return "13";
            case TASK_CHARGE_BUBBLE:
                return "14";
            case TASK_DEFAULT:
                return "15";
            case WITHDRAW_GO_TASK:
                return "16";
            case WITHDRAW_GO_VIDEO:
                return "17";
            case TASK_USER_INTEREST:
                return "18";
            case TASK_CHECK_IN_REMIND:
                return "19";
            case CLEAN_COIN_BUBBLE:
                return "20";
            case CHECK_IN:
            case CHECK_IN_MORE:
                return "1";

            case CLEAN_TASK_SAVE_POWER:
                return "28";
            case CLEAN_TASK_JUNK:
                return "21";
            case CLEAN_TASK_CPU_COOL:
                return "23";
            case CLEAN_TASK_SPEED_UP:
                return "22";

            case BROWSER_COIN_BUBBLE:
                return "29";
            case CLEAN_TASK_WEACHAT:
                return "27";
            case CLEAN_TASK_VIDEO:
                return "26";
            case CLEAN_TASK:
                return "24";

            case FEED_STRIPE:
                return "25";
        }

        return null;
    }

    /**
     * arrival only changes the code for COIN_REWARD_AD ("1" versus "2"). An unlisted type returns
     * null, and a null type throws when switched on.
     */
    public static String getTypeCode(CoinDialogManager.Type type, boolean arrival) {
        switch (type) {
            case COIN:
                return "0";
            case REWARD_AD:
                return "3";
            case COIN_REWARD_AD:
                return arrival ? "1" : "2";
        }

        return null;
    }

    /**
     * 获取任务id
     */
    public static String resolveTaskId(String key) {
        String taskId = null;
        if (TextUtils.isEmpty(key))
            return null;

        // The ids come from the task model cached by CoinTaskManager. Without it, no id is
        // resolved.
        CoinTasksModel coinTasksModel = CoinTaskManager.getInstance().getCoinTasksModel();
        if (coinTasksModel == null)
            return null;

        // Both sign-in ad keys resolve to the same check-in id.
        if (TextUtils.equals(key, "signin_incentive_video_ad") || TextUtils.equals(key, "signin_more_incentive_video_ad")) {
            Checkin checkin = coinTasksModel.getCheckin();
            if (checkin != null) {
                taskId = String.valueOf(checkin.getId());
            }
        } else if (TextUtils.equals(key, "time_to_reward_incentive_video_ad")) {
            List<HourTask> hourTasks = coinTasksModel.getHourTasks();
            if (hourTasks != null && !hourTasks.isEmpty()) {
                // The hourly key uses only the first hour task's id, and any other key leaves
                // taskId null.
                taskId = String.valueOf(hourTasks.get(0).getTaskId());
            }
        }

        return taskId;
    }

    /**
     * Only the two check-in sources and the hourly task have a reward type code. All others give
     * -1.
     */
    public static int getRewardTypeCode(CoinDialogManager.From from) {
        switch (from) {
            case CHECK_IN:
                return 2;

            case CHECK_IN_MORE:
                return 3;

            case TASK_HOUR:
                return 4;
        }

        return -1;
    }

    /**
     * 对签到和时段奖励进行定位
     */
    public static AdConstants.AdPlot checkInPlotOf(CoinDialogManager.From from) {
        // Gives the same plots as coinPlotOf for these three sources but returns null for every
        // other source, where coinPlotOf falls back to COIN_ALL.
        switch (from) {
            case CHECK_IN:
                return AdConstants.AdPlot.COIN_CHECK_IN;

            case CHECK_IN_MORE:
                return AdConstants.AdPlot.COIN_CHECK_IN_LAST;

            case TASK_HOUR:
                return AdConstants.AdPlot.COIN_HOUR;
        }

        return null;
    }

    /**
     * 对清理进行归类
     */
    public static boolean isCleanReward(CoinDialogManager.From from) {
        // CLEAN_TASK is not in this list, so it returns false, while BROWSER_COIN_BUBBLE returns
        // true.
        switch (from) {
            case CLEAN_COIN_BUBBLE:
            case BROWSER_COIN_BUBBLE:
            case CLEAN_TASK_WEACHAT:
            case CLEAN_TASK_VIDEO:
            case CLEAN_TASK_SPEED_UP:
            case CLEAN_TASK_SAVE_POWER:
            case CLEAN_TASK_JUNK:
            case CLEAN_TASK_CPU_COOL:
                return true;
        }

        return false;
    }

    /**
     * 加载金币弹窗H5页
     */
    public static void openCoinDialog(Context context) {

        CoinDialogAnimaConfig coinDialogAnimaConfig = AbTestManager.getInstance().getCoinDialogAnimaConfig();

        // Nothing is loaded when the A/B config is missing or disabled.
        if (coinDialogAnimaConfig == null || !coinDialogAnimaConfig.enable()) {
            return;
        }

        String url = H5PathUtil.getH5Paths(context).getCoinDialog();
        if (!TextUtils.isEmpty(url)) {
            // A new web view is created on each call and only loads the url. This method does not
            // attach it to any layout.
            new QAppWebView(context).loadUrl(url);
        }
    }
}
