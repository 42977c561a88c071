/*
 * Holds the integer command ids that reporting code sets as a report's cmd, one constant per id,
 * each named CMD_ followed by its own decimal value. Report uses several of them directly. CMD_136
 * tags the app used time event. CMD_111, CMD_112, CMD_137, CMD_166 and CMD_241 are the ids
 * Report.reportImmediate may divert to ImmediatelyReportManager. The class has no methods or
 * state, so a value matters only where it is sent and where it is matched.
 */
package statistic.report;

/**
 * Command ids of the report events.
 */
public class CmdManager {
    /**
     * Because these are static final int fields set to literals, Java copies their values into
     * each class that reads them. A changed value therefore reaches a caller only after that
     * caller is recompiled, and the name suffix would also stop matching the value.
     */
    public static final int CMD_141 = 141;
    public static final int CMD_142 = 142;
    public static final int CMD_145 = 145;
    public static final int CMD_146 = 146;
    public static final int CMD_147 = 147;
    public static final int CMD_148 = 148;
    public static final int CMD_149 = 149;
    public static final int CMD_150 = 150;
    public static final int CMD_151 = 151;
    public static final int CMD_153 = 153;
    public static final int CMD_160 = 160;
    public static final int CMD_161 = 161;
    public static final int CMD_162 = 162;
    public static final int CMD_163 = 163;
    public static final int CMD_164 = 164;
    public static final int CMD_165 = 165;
    /**
     * CMD_166 is one of the five ids Report.reportImmediate checks. Changing its value changes
     * which events that method diverts.
     */
    public static final int CMD_166 = 166;
    public static final int CMD_180 = 180;
    public static final int CMD_181 = 181;
    public static final int CMD_190 = 190;
    public static final int CMD_195 = 195;
    public static final int CMD_196 = 196;
    public static final int CMD_197 = 197;
    public static final int CMD_210 = 210;
    public static final int CMD_220 = 220;
    public static final int CMD_223 = 223;
    /**
     * Declaration order does not follow numeric order: 102 sits after 223, and 267 comes before
     * 262. Look a constant up by name rather than by its neighbours.
     */
    public static final int CMD_102 = 102;
    public static final int CMD_258 = 258;
    public static final int CMD_260 = 260;
    public static final int CMD_261 = 261;
    public static final int CMD_267 = 267;
    public static final int CMD_262 = 262;
    public static final int CMD_263 = 263;

    /**
     * The ids are sparse; for example, 264 to 266 and 276 to 278 have no constant. Before adding
     * an id, search the whole class for the number, because two names with one value would send
     * the same cmd.
     */
    public static final int CMD_268 = 268;
    public static final int CMD_269 = 269;
    public static final int CMD_270 = 270;
    public static final int CMD_271 = 271;
    public static final int CMD_272 = 272;
    public static final int CMD_273 = 273;
    public static final int CMD_274 = 274;
    public static final int CMD_275 = 275;

    public static final int CMD_279 = 279;
    public static final int CMD_281 = 281;
    public static final int CMD_282 = 282;

    public static final int CMD_283 = 283;
    public static final int CMD_284 = 284;
    public static final int CMD_285 = 285;
    public static final int CMD_286 = 286;

    public static final int CMD_287 = 287;
    public static final int CMD_290 = 290;

    public static final int CMD_291 = 291;

    public static final int CMD_292 = 292;

    public static final int CMD_293 = 293;

    public static final int CMD_221 = 221;

    public static final int CMD_222 = 222;

    public static final int CMD_225 = 225;

    public static final int CMD_226 = 226;

    public static final int CMD_227 = 227;

    public static final int CMD_228 = 228;

    public static final int CMD_229 = 229;
    public static final int CMD_230 = 230;
    public static final int CMD_231 = 231;

    public static final int CMD_232 = 232;

    public static final int CMD_233 = 233;

    public static final int CMD_234 = 234;
    public static final int CMD_235 = 235;
    public static final int CMD_237 = 237;
    public static final int CMD_238 = 238;

    public static final int CMD_239 = 239;

    public static final int CMD_240 = 240;
    /**
     * CMD_241 is in Report.reportImmediate's list too, so events with this id can skip the normal
     * tracker when immediate reporting is enabled.
     */
    public static final int CMD_241 = 241;
    public static final int CMD_242 = 242;
    public static final int CMD_245 = 245;
    public static final int CMD_246 = 246;
    public static final int CMD_247 = 247;
    public static final int CMD_248 = 248;

    public static final int CMD_250 = 250;

    public static final int CMD_253 = 253;

    public static final int CMD_255 = 255;
    /**
     * CMD_103 belongs numerically with CMD_102 and the block starting at CMD_104, but is declared
     * here, between the 200 range and the 2000 range.
     */
    public static final int CMD_103 = 103;
    /**
     * The ids from 2000 to 2093 are spread over several blocks: 2006 to 2032 here (without 2029),
     * 2000 to 2005 and 2059 to 2089 below, 2033 to 2058 after those, and 2090 to 2093 later still.
     */
    public static final int CMD_2006 = 2006;
    public static final int CMD_2007 = 2007;
    public static final int CMD_2008 = 2008;
    public static final int CMD_2009 = 2009;
    public static final int CMD_2010 = 2010;
    public static final int CMD_2011 = 2011;
    public static final int CMD_2012 = 2012;
    public static final int CMD_2013 = 2013;
    public static final int CMD_2014 = 2014;
    public static final int CMD_2015 = 2015;
    public static final int CMD_2016 = 2016;
    public static final int CMD_2017 = 2017;
    public static final int CMD_2018 = 2018;
    public static final int CMD_2019 = 2019;
    public static final int CMD_2020 = 2020;
    public static final int CMD_2021 = 2021;
    public static final int CMD_2022 = 2022;
    public static final int CMD_2023 = 2023;
    public static final int CMD_2024 = 2024;
    public static final int CMD_2025 = 2025;
    public static final int CMD_2026 = 2026;
    public static final int CMD_2027 = 2027;
    public static final int CMD_2028 = 2028;
    public static final int CMD_2030 = 2030;
    public static final int CMD_2031 = 2031;
    public static final int CMD_2032 = 2032;
    public static final int CMD_294 = 294;
    public static final int CMD_295 = 295;
    public static final int CMD_296 = 296;
    public static final int CMD_297 = 297;
    /**
     * Unlike the rest, CMD_312 and CMD_313 lack the public modifier, so only classes in the
     * statistic.report package can name them.
     */
    static final int CMD_312 = 312;
    static final int CMD_313 = 313;
    public static final int CMD_329 = 329;

    public static final int CMD_340 = 340;

    public static final int CMD_341 = 341;

    /**
     * Between 611 and 622, the numbers 613 and 619 have no constant. As elsewhere, an absent
     * number simply has no name in this class.
     */
    public static final int CMD_611 = 611;
    public static final int CMD_612 = 612;
    public static final int CMD_614 = 614;
    public static final int CMD_615 = 615;
    public static final int CMD_616 = 616;
    public static final int CMD_617 = 617;
    public static final int CMD_618 = 618;
    public static final int CMD_620 = 620;
    public static final int CMD_621 = 621;
    public static final int CMD_622 = 622;

    /**
     * CMD_1001 is the only id between 1000 and 1999.
     */
    public static final int CMD_1001 = 1001;

    public static final int CMD_2000 = 2000;

    public static final int CMD_2001 = 2001;

    public static final int CMD_2002 = 2002;

    public static final int CMD_2003 = 2003;

    public static final int CMD_2004 = 2004;

    public static final int CMD_2005 = 2005;

    public static final int CMD_2059 = 2059;

    public static final int CMD_2060 = 2060;

    public static final int CMD_2061 = 2061;

    public static final int CMD_2062 = 2062;

    public static final int CMD_2063 = 2063;

    public static final int CMD_2064 = 2064;

    public static final int CMD_2065 = 2065;

    public static final int CMD_2066 = 2066;

    public static final int CMD_2067 = 2067;

    public static final int CMD_2068 = 2068;

    public static final int CMD_2072 = 2072;

    public static final int CMD_2075 = 2075;

    public static final int CMD_2076 = 2076;
    public static final int CMD_2077 = 2077;
    public static final int CMD_2078 = 2078;
    public static final int CMD_2079 = 2079;
    public static final int CMD_2080 = 2080;
    public static final int CMD_2081 = 2081;
    public static final int CMD_2082 = 2082;
    public static final int CMD_2083 = 2083;
    public static final int CMD_2084 = 2084;
    public static final int CMD_2085 = 2085;
    public static final int CMD_2086 = 2086;
    public static final int CMD_2087 = 2087;
    public static final int CMD_2088 = 2088;
    public static final int CMD_2089 = 2089;

    /**
     * From here to CMD_2058 the ids are consecutive, with no number skipped, completing the 2000
     * range declared in pieces above.
     */
    public static final int CMD_2033 = 2033;

    public static final int CMD_2034 = 2034;

    public static final int CMD_2035 = 2035;

    public static final int CMD_2036 = 2036;

    public static final int CMD_2037 = 2037;

    public static final int CMD_2038 = 2038;

    public static final int CMD_2039 = 2039;

    public static final int CMD_2040 = 2040;

    public static final int CMD_2041 = 2041;

    public static final int CMD_2042 = 2042;

    public static final int CMD_2043 = 2043;

    public static final int CMD_2044 = 2044;

    public static final int CMD_2045 = 2045;

    public static final int CMD_2046 = 2046;

    public static final int CMD_2047 = 2047;

    public static final int CMD_2048 = 2048;

    public static final int CMD_2049 = 2049;

    public static final int CMD_2050 = 2050;

    public static final int CMD_2051 = 2051;

    public static final int CMD_2052 = 2052;

    public static final int CMD_2053 = 2053;

    public static final int CMD_2054 = 2054;

    public static final int CMD_2055 = 2055;

    public static final int CMD_2056 = 2056;

    public static final int CMD_2057 = 2057;

    public static final int CMD_2058 = 2058;

    public static final int CMD_104 = 104;

    public static final int CMD_105 = 105;

    public static final int CMD_106 = 106;

    /**
     * CMD_20002 and CMD_20003 share the 20000 range with CMD_20000 and CMD_20015, which are
     * declared further down. All these values fit easily in the int cmd.
     */
    public static final int CMD_20002 = 20002;

    public static final int CMD_20003 = 20003;

    /**
     * The 4000 range runs from CMD_4000 here to CMD_4070. The part from 4042 on is declared after
     * the 3000 block, and CMD_4070 comes before CMD_4063 there.
     */
    public static final int CMD_4000 = 4000;

    public static final int CMD_4001 = 4001;

    public static final int CMD_4003 = 4003;

    public static final int CMD_4004 = 4004;

    public static final int CMD_4005 = 4005;
    public static final int CMD_4006 = 4006;
    public static final int CMD_4007 = 4007;
    public static final int CMD_4010 = 4010;
    public static final int CMD_4013 = 4013;

    public static final int CMD_4014 = 4014;

    public static final int CMD_4015 = 4015;

    public static final int CMD_4016 = 4016;

    public static final int CMD_4022 = 4022;
    public static final int CMD_4023 = 4023;
    public static final int CMD_4024 = 4024;
    public static final int CMD_4025 = 4025;
    public static final int CMD_4026 = 4026;
    public static final int CMD_4027 = 4027;
    public static final int CMD_4028 = 4028;
    public static final int CMD_4029 = 4029;
    public static final int CMD_4030 = 4030;

    public static final int CMD_4035 = 4035;
    public static final int CMD_4040 = 4040;
    public static final int CMD_4041 = 4041;

    /**
     * CMD_2090 to CMD_2093 close the 2000 range, declared apart from the 2059 to 2089 block they
     * follow numerically.
     */
    public static final int CMD_2090 = 2090;

    public static final int CMD_2091 = 2091;

    public static final int CMD_2092 = 2092;

    public static final int CMD_2093 = 2093;

    /**
     * CMD_3000 to CMD_3020 form a consecutive run with no number skipped, and they are the only
     * ids in the 3000 range.
     */
    public static final int CMD_3000 = 3000;

    public static final int CMD_3001 = 3001;

    public static final int CMD_3002 = 3002;

    public static final int CMD_3003 = 3003;
    public static final int CMD_3004 = 3004;
    public static final int CMD_3005 = 3005;
    public static final int CMD_3006 = 3006;

    public static final int CMD_3007 = 3007;
    public static final int CMD_3008 = 3008;
    public static final int CMD_3009 = 3009;
    public static final int CMD_3010 = 3010;
    public static final int CMD_3011 = 3011;
    public static final int CMD_3012 = 3012;
    public static final int CMD_3013 = 3013;
    public static final int CMD_3014 = 3014;
    public static final int CMD_3015 = 3015;
    public static final int CMD_3016 = 3016;
    public static final int CMD_3017 = 3017;
    public static final int CMD_3018 = 3018;
    public static final int CMD_3019 = 3019;
    public static final int CMD_3020 = 3020;

    public static final int CMD_20000 = 20000;

    public static final int CMD_4042 = 4042;
    public static final int CMD_4050 = 4050;
    public static final int CMD_4055 = 4055;
    public static final int CMD_4056 = 4056;
    public static final int CMD_4057 = 4057;
    public static final int CMD_4058 = 4058;
    public static final int CMD_4059 = 4059;
    public static final int CMD_4060 = 4060;
    public static final int CMD_4061 = 4061;
    public static final int CMD_4062 = 4062;

    public static final int CMD_4070 = 4070;
    public static final int CMD_4063 = 4063;

    /**
     * CMD_10000 to CMD_10003 are the only ids in the 10000 range.
     */
    public static final int CMD_10000 = 10000;
    public static final int CMD_10001 = 10001;

    public static final int CMD_10002 = 10002;

    public static final int CMD_10003 = 10003;

    public static final int CMD_20015 = 20015;

    /**
     * The three-digit ids continue here after CMD_104 to CMD_106 above. CMD_119 is declared before
     * CMD_118, and 115, 117, 123 to 132 and 139 have no constant.
     */
    public static final int CMD_107 = 107;
    public static final int CMD_108 = 108;
    public static final int CMD_109 = 109;
    public static final int CMD_110 = 110;
    /**
     * CMD_111 and CMD_112 are two of the five ids Report.reportImmediate checks. When
     * AbTestManager reports immediate reporting as enabled, events with these ids go to
     * ImmediatelyReportManager instead of the data tracker.
     */
    public static final int CMD_111 = 111;
    public static final int CMD_112 = 112;
    public static final int CMD_113 = 113;
    public static final int CMD_114 = 114;
    public static final int CMD_116 = 116;
    public static final int CMD_119 = 119;
    public static final int CMD_118 = 118;

    public static final int CMD_120 = 120;

    public static final int CMD_121 = 121;

    public static final int CMD_122 = 122;
    public static final int CMD_133 = 133;
    public static final int CMD_134 = 134;
    public static final int CMD_135 = 135;
    /**
     * CMD_136 is the cmd that Report.reportAppUsedTime sends, with a single app_used_time
     * parameter holding whole seconds.
     */
    public static final int CMD_136 = 136;
    /**
     * CMD_137 is also in Report.reportImmediate's list, so changing any of the five listed values
     * changes which events that method diverts.
     */
    public static final int CMD_137 = 137;
    public static final int CMD_138 = 138;
    public static final int CMD_140 = 140;
}
