// Stand-in for the app's backend server: the weather of each district it knows, read from
// stubs/server/data/weather.json and dated at serve time (the data's days run from yesterday;
// hours are laid over the day's low and high). A district the file lacks gets the weather of a
// known district of the same city, else of the same province.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the JSON file once when constructed, keeping the districts in file order along with the
 * shared suggestion rules and almanac word lists, and afterwards only reads that state, so each
 * request rebuilds its answer from the same data and the current clock. Every lookup goes through
 * find, which accepts only six-character codes and falls back to the first district in file order
 * sharing the first four, then the first two, characters. The full answer joins current
 * conditions, per-day air scaled by each day's AQI, dated forecast days carrying a lunar calendar
 * from Lunar, 24 hourly entries, rule-based suggestions and alerts re-timed to 06:00. The day
 * helper clamps any index into the data's range, so days past its end repeat the last one.
 */
final class WeatherData {

    /** Texts of the weather codes 0-38. */
    private static final String[] CODE_TEXT = {
            "晴", "晴", "晴", "晴", "多云", "晴间多云", "晴间多云", "大部多云", "大部多云", "阴",
            "阵雨", "雷阵雨", "雷阵雨伴有冰雹", "小雨", "中雨", "大雨", "暴雨", "大暴雨", "特大暴雨", "冻雨",
            "雨夹雪", "阵雪", "小雪", "中雪", "大雪", "暴雪", "浮尘", "扬沙", "沙尘暴", "强沙尘暴",
            "雾", "霾", "风", "大风", "飓风", "热带风暴", "龙卷风", "冷", "热"};
    private static final String[] AQI_QUALITY = {"优", "良", "轻度污染", "中度污染", "重度污染", "严重污染"};
    private static final String[] AQI_DESC = {
            "空气质量令人满意，基本无空气污染", "空气质量可接受，极少数敏感人群应减少户外活动",
            "易感人群症状有轻度加剧，儿童、老年人应减少长时间户外锻炼", "进一步加剧易感人群症状，应减少户外运动",
            "心脏病和肺病患者症状显著加剧，应停留在室内", "健康人群运动耐受力降低，应避免户外活动"};

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter HOUR = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private final Map<String, JsonObject> districts = new LinkedHashMap<>();
    private final JsonObject suggestions;
    private final JsonObject almanac;

    WeatherData(File file) {
        JsonObject root;
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            root = new JsonParser().parse(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
        for (JsonElement e : root.getAsJsonArray("districts")) {
            JsonObject d = e.getAsJsonObject();
            districts.put(d.get("code").getAsString(), d);
        }
        suggestions = root.getAsJsonObject("suggestions");
        almanac = root.getAsJsonObject("almanac");
    }

    /** The data of a district, or of a known district of its city or province; null when none. */
    private JsonObject find(String code) {
        if (code == null || code.length() != 6) {
            return null;
        }
        JsonObject exact = districts.get(code);
        if (exact != null) {
            return exact;
        }
        for (int prefix : new int[]{4, 2}) {
            for (Map.Entry<String, JsonObject> entry : districts.entrySet()) {
                if (entry.getKey().regionMatches(0, code, 0, prefix)) {
                    return entry.getValue();
                }
            }
        }
        return null;
    }

    static String codeText(int code) {
        return code >= 0 && code < CODE_TEXT.length ? CODE_TEXT[code] : "未知";
    }

    private static int aqiLevel(int aqi) {
        int[] tops = {50, 100, 150, 200, 300};
        for (int i = 0; i < tops.length; i++) {
            if (aqi <= tops[i]) {
                return i;
            }
        }
        return 5;
    }

    /** The day entries of the data, index 0 yesterday. */
    private static JsonArray day(JsonObject d, int index) {
        JsonArray days = d.getAsJsonArray("days");
        return days.get(Math.max(0, Math.min(index, days.size() - 1))).getAsJsonArray();
    }

    /** GET weather/info: the WeatherInfo of the district, or null when unknown. */
    JsonObject info(String code) {
        JsonObject d = find(code);
        if (d == null) {
            return null;
        }
        LocalDate today = LocalDate.now();
        LocalDateTime now = LocalDateTime.now().truncatedTo(ChronoUnit.HOURS);
        JsonObject info = new JsonObject();
        info.addProperty("districtCode", code);

        JsonObject nowData = d.getAsJsonObject("now");
        JsonObject weatherNow = new JsonObject();
        int nowCode = nowData.get("code").getAsInt();
        weatherNow.addProperty("code", nowCode);
        weatherNow.addProperty("text", codeText(nowCode));
        weatherNow.addProperty("temperature", nowData.get("temperature").getAsInt());
        weatherNow.addProperty("humidity", nowData.get("humidity").getAsInt());
        weatherNow.addProperty("windDirection", nowData.get("windDirection").getAsString());
        weatherNow.addProperty("windScale", nowData.get("windScale").getAsString());
        info.add("now", weatherNow);

        info.add("air", air(d, 1, today, now));
        JsonArray airDays = new JsonArray();
        for (int i = 0; i < 7; i++) {
            airDays.add(air(d, i, today, now));
        }
        info.add("airDays", airDays);

        int dayCount = d.getAsJsonArray("days").size();
        JsonArray forecastDays = new JsonArray();
        for (int i = 0; i < dayCount; i++) {
            JsonArray a = day(d, i);
            LocalDate date = today.plusDays(i - 1);
            JsonObject w = new JsonObject();
            w.addProperty("date", date.format(DAY));
            w.addProperty("codeDay", a.get(0).getAsInt());
            w.addProperty("codeNight", a.get(1).getAsInt());
            w.addProperty("textDay", codeText(a.get(0).getAsInt()));
            w.addProperty("textNight", codeText(a.get(1).getAsInt()));
            w.addProperty("high", a.get(2).getAsInt());
            w.addProperty("low", a.get(3).getAsInt());
            w.addProperty("humidity", a.get(4).getAsInt());
            w.addProperty("windDirection", a.get(5).getAsString());
            w.addProperty("windScale", a.get(6).getAsString());
            w.add("aqi", air(d, i, today, now));
            w.add("chineseCalendar", calendar(date));
            forecastDays.add(w);
        }
        info.add("forecastDays", forecastDays);

        JsonArray hours = new JsonArray();
        for (int h = 0; h < 24; h++) {
            LocalDateTime time = now.plusHours(h);
            int index = 1 + (int) ChronoUnit.DAYS.between(today, time.toLocalDate());
            JsonArray a = day(d, index);
            int hour = time.getHour();
            int high = a.get(2).getAsInt();
            int low = a.get(3).getAsInt();
            // lowest at 05:00, highest at 14:00
            double f;
            if (hour >= 5 && hour <= 14) {
                f = (hour - 5) / 9.0;
            } else {
                f = 1 - ((hour + 24 - 14) % 24) / 15.0;
            }
            int hourCode = hour >= 6 && hour < 18 ? a.get(0).getAsInt() : a.get(1).getAsInt();
            JsonObject w = new JsonObject();
            w.addProperty("time", time.format(HOUR));
            w.addProperty("code", hourCode);
            w.addProperty("text", codeText(hourCode));
            w.addProperty("temperature", (int) Math.round(low + (high - low) * f));
            w.addProperty("windDirection", a.get(5).getAsString());
            w.addProperty("windScale", a.get(6).getAsString());
            hours.add(w);
        }
        info.add("forecastHours", hours);

        info.add("suggestion", suggestion(d));

        JsonArray alerts = new JsonArray();
        if (d.has("alerts")) {
            for (JsonElement e : d.getAsJsonArray("alerts")) {
                JsonObject alert = e.getAsJsonObject().deepCopy();
                alert.addProperty("time", now.withHour(6).format(HOUR));
                alerts.add(alert);
            }
        }
        info.add("alerts", alerts);
        return info;
    }

    /** The air of day index (0 yesterday); its components scaled from today's by the AQI. */
    private static JsonObject air(JsonObject d, int index, LocalDate today, LocalDateTime now) {
        int aqi = day(d, index).get(7).getAsInt();
        int todayAqi = day(d, 1).get(7).getAsInt();
        int level = aqiLevel(aqi);
        JsonObject air = new JsonObject();
        air.addProperty("date", today.plusDays(index - 1).format(DAY));
        air.addProperty("aqi", aqi);
        air.addProperty("quality", AQI_QUALITY[level]);
        air.addProperty("desc", AQI_DESC[level]);
        air.addProperty("publishDate", now.format(HOUR));
        JsonArray components = new JsonArray();
        for (Map.Entry<String, JsonElement> entry : d.getAsJsonObject("components").entrySet()) {
            double base = entry.getValue().getAsDouble();
            double value = base * aqi / Math.max(1, todayAqi);
            JsonObject c = new JsonObject();
            c.addProperty("name", entry.getKey());
            // CO is given in mg/m3 with one decimal, the others in whole ug/m3
            c.addProperty("value", base != Math.rint(base)
                    ? String.format("%.1f", value) : String.valueOf(Math.round(value)));
            components.add(c);
        }
        air.add("components", components);
        return air;
    }

    /** The lunar calendar of a day; suitable and unsuitable things rotate with the date. */
    private JsonObject calendar(LocalDate date) {
        JsonObject c = new JsonObject();
        Lunar.Date lunar = Lunar.of(date);
        if (lunar != null) {
            c.addProperty("chineseDate", Lunar.monthName(lunar) + Lunar.dayName(lunar.day));
            c.addProperty("lunarFestival", Lunar.festival(lunar));
        }
        c.addProperty("shownDate", date.getYear() + "年" + date.getMonthValue() + "月" + date.getDayOfMonth() + "日"
                + (lunar != null ? " " + Lunar.yearName(lunar.year) : ""));
        c.addProperty("week", Lunar.week(date));
        String term = Lunar.solarTerm(date);
        c.addProperty("solarTerm", term);
        c.addProperty("displaySolarTerm", term.isEmpty() ? "" : "今日" + term);
        long n = date.toEpochDay();
        c.addProperty("suit", pick(almanac.getAsJsonArray("suit"), n, 3));
        c.addProperty("taboo", pick(almanac.getAsJsonArray("taboo"), n * 7 + 3, 2));
        return c;
    }

    private static String pick(JsonArray words, long seed, int count) {
        StringBuilder sb = new StringBuilder();
        int size = words.size();
        for (int i = 0; i < count && i < size; i++) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(words.get((int) Math.floorMod(seed + i * 5L, (long) size)).getAsString());
        }
        return sb.toString();
    }

    /**
     * Living and health suggestions: each rule reads one measure of today (temperature, day
     * range, rainy days of today and tomorrow, sunshine, humidity, AQI) and takes the first
     * level whose "max" is not below it.
     */
    private JsonObject suggestion(JsonObject d) {
        JsonArray today = day(d, 1);
        JsonArray tomorrow = day(d, 2);
        Map<String, Double> measures = new LinkedHashMap<>();
        measures.put("temp", (double) Math.round((today.get(2).getAsInt() + today.get(3).getAsInt()) / 2.0));
        measures.put("range", (double) (today.get(2).getAsInt() - today.get(3).getAsInt()));
        measures.put("rain", (double) (isWet(today.get(0).getAsInt()) + isWet(tomorrow.get(0).getAsInt())));
        measures.put("sun", today.get(0).getAsInt() <= 3 ? 2.0 : today.get(0).getAsInt() <= 8 ? 1.0 : 0.0);
        measures.put("humidity", today.get(4).getAsDouble());
        measures.put("aqi", today.get(7).getAsDouble());
        JsonObject result = new JsonObject();
        for (String group : new String[]{"living", "health"}) {
            JsonArray items = new JsonArray();
            for (JsonElement e : suggestions.getAsJsonArray(group)) {
                JsonObject rule = e.getAsJsonObject();
                double value = measures.get(rule.get("measure").getAsString());
                JsonObject level = null;
                for (JsonElement l : rule.getAsJsonArray("levels")) {
                    level = l.getAsJsonObject();
                    if (value <= level.get("max").getAsDouble()) {
                        break;
                    }
                }
                JsonObject item = new JsonObject();
                item.addProperty("name", rule.get("name").getAsString());
                item.addProperty("brief", level.get("brief").getAsString());
                item.addProperty("text", rule.get("name").getAsString());
                item.addProperty("details", level.get("text").getAsString());
                item.addProperty("ad", false);
                item.addProperty("clean", rule.has("clean") && rule.get("clean").getAsBoolean());
                items.add(item);
            }
            result.add(group, items);
        }
        return result;
    }

    private static int isWet(int code) {
        return code >= 10 && code <= 25 ? 1 : 0;
    }

    /** GET weather/concerned: the short weather of each known district of the list. */
    JsonObject concerned(String codes) {
        JsonObject result = new JsonObject();
        if (codes == null) {
            return result;
        }
        for (String code : codes.split(",")) {
            code = code.trim();
            JsonObject d = find(code);
            if (d == null) {
                continue;
            }
            JsonObject now = d.getAsJsonObject("now");
            JsonObject bean = new JsonObject();
            bean.addProperty("code", String.valueOf(now.get("code").getAsInt()));
            bean.addProperty("text", codeText(now.get("code").getAsInt()));
            bean.addProperty("temperature", String.valueOf(now.get("temperature").getAsInt()));
            JsonObject value = new JsonObject();
            value.add("weather_now", bean);
            result.add(code, value);
        }
        return result;
    }

    /** A district code is one the server has weather for (itself or a neighbour). */
    boolean knows(String code) {
        return find(code) != null;
    }
}
