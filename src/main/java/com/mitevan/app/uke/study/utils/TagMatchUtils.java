/*
 * Finds time tags in free text with regular expressions: clock times such as 18:30 or 下午3点半, day
 * counts such as 15天, hour counts such as 2.5小时, and a pair of exclamation marks. Each finder runs
 * its pattern through findAllMatches. The clock and hour finders walk the matches left to right
 * and return the first whose number passes a range check. The day and exclamation finders look
 * only at the first match. Patterns ending in a space group also capture one or two spaces after
 * the tag. extractNumber and extractChineseNumber pull out the numeric part used by these checks
 * and by DataAnalysisUtil, and no state is kept between calls.
 */
package com.mitevan.app.uke.study.utils;

import android.text.TextUtils;

import com.mitevan.yg_basic_lib.utils.ConvertUtils;
import com.mitevan.yg_basic_lib.utils.DateUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 标签识别
 */

public class TagMatchUtils {

    //正则匹配天数
    public static String TIME_SUFFIX_PATTERN = "((\\d{1,3})(s|天))";
    //每天可省略,因为存在5天的识别
    public static String HOUR_PATTERN = "(((每天)?\\d{1,2}(.)?([5]{0,1})?)((s)|(小时)))";

    //特殊
    public static String DOUBLE_EXCLAIM_PATTERN = "((!|！){2})";

    //分词匹配内容
    public static String DAY_TOKEN_PATTERN = "(((\\d{1,3})((s)|((天))))( ? )?)";
    /**
     * Same hour tag as HOUR_PATTERN. The unescaped (.)? accepts any one character, so both 2.5小时
     * and 2点5小时 match. The closing ( ? )? also takes one or two trailing spaces.
     */
    public static String HOUR_TOKEN_PATTERN = "((((每天)?\\d{1,2}(.)?([5]{0,1})?)((s)|((小时))))( ? )?)";
    /**
     * Two exclamation marks, ASCII or full-width in any mix, plus up to two trailing spaces.
     */
    public static String EXCLAIM_TOKEN_PATTERN = "((!|！){2}( ? )?)";

    /**
     * 正则表达匹配:24小时制的时间
     * @param src
     * @return
     */
    public static MatchResult findClockTime(String src){
        List<MatchResult> ret = null;
        //1.中文数字带有点  1点2刻、两点半、十一点二十分
        ret = findAllMatches("(((下午|上午|晚上)?(([0-2]?[0-9])|(一|二|两|三|四|五|六|七|八|九|十|十一|十二|十三|十四|十五|十六|十七|十八|十九|二十|二十一|二十二|二十三|二十四))(点一刻|点半|点)))", src);
        // First pass matches an optional 上午/下午/晚上, then an hour as one or two digits (up to 29) or
        // a Chinese numeral up to 二十四, then 点, 点半 or 点一刻. Matches from this pass take priority
        // over the colon times of the second pass.
        if(ret != null){
            for(MatchResult result : ret){
                String time = result.group(1).trim();
                if(time == null) continue;

                //分割
                String[] timeText = null;
                if(time.contains(":")){
                    timeText = time.split(":");
                }
                if(time.contains("：")){
                    timeText = time.split("：");
                }
                if(timeText != null){
                    String hourText = timeText[0];
                    String minuteText = timeText[1];
                    try{
                        int hour = Integer.parseInt(hourText);
                        int minute = Integer.parseInt(minuteText);
                        if(hour <= 24 && minute <= 60){
                            return result;
                        }
                    }catch(Exception e){
                    }
                }else{
                    // The hour comes from Arabic digits first, otherwise from a Chinese numeral
                    // through ConvertUtils.chineseToNumber; for example, 下午3点半 yields 3.
                    String timeNum = extractNumber(time);
                    try{
                        // 25 is above the limit, so a match with no readable number is skipped. 0点
                        // is one such case, since extractNumber never returns a lone 0.
                        int timeInt = 25;
                        if(TextUtils.isEmpty(timeNum)){
                            //中文数字
                            String chinese = extractChineseNumber(time);
                            if(!TextUtils.isEmpty(chinese)){
                                timeInt = ConvertUtils.chineseToNumber(chinese);
                            }
                        }else{
                            //阿拉伯数字
                            timeInt = Integer.parseInt(timeNum);
                        }
                        // An hour of 24 is still accepted; anything larger moves on to the next
                        // match.
                        if(timeInt <= 24)
                        return result;
                    }catch(Exception e){
                    }
                }
            }
        }

        //2.任何都行,除了中文数字
        ret = findAllMatches("(((下午|上午|晚上)?([0-2]?[0-9])((s)|((：|:)([0-9]{2})))))", src);
        // Second pass matches an optional prefix and one or two digits. These are followed either
        // by s or by a colon of either width and exactly two minute digits, as in 下午6:45 or 18：20.
        if(ret != null){
            for(MatchResult result : ret){
                String time = result.group(1).trim();
                if(time == null) continue;

                //分割
                String[] timeText = null;
                if(time.contains(":")){
                    timeText = time.split(":");
                }
                if(time.contains("：")){
                    timeText = time.split("：");
                }
                if(timeText != null){
                    String hourText = timeText[0];
                    String minuteText = timeText[1];
                    try{
                        // The prefix is stripped before parsing, so 下午6:45 gives hour 6 and minute
                        // 45, both in range; 25:00 matches the pattern but fails the hour check.
                        int hour = Integer.parseInt(hourText.replaceAll("\\D", ""));
                        int minute = Integer.parseInt(minuteText);
                        if(hour <= 24 && minute <= 60)
                        return result;
                    }catch(Exception e){
                    }
                }else{
                    // This is the s form: 8s gives 8 and is accepted. 0s gives an empty string, so
                    // parseInt throws and the match is skipped.
                    String timeNum = extractNumber(time);
                    try{
                        int timeInt = Integer.parseInt(timeNum);
                        if(timeInt <= 24)
                        return result;
                    }catch(Exception e){
                    }
                }
            }
        }


        // Null when no match from either pass is in range.
        return null;
    }

    /**
     * 正则表达匹配时间点在 1点半
     * @param src
     * @return
     */
    public static MatchResult findClockTimeWithHalf(String src){
        List<MatchResult> ret = null;

        // Same tag as the first pass of findClockTime, plus up to two trailing spaces. group(1) is
        // the outermost group and includes those spaces, hence the trim before parsing.
        ret = findAllMatches("(((下午|上午|晚上)?(([0-2]?[0-9])|(一|二|两|三|四|五|六|七|八|九|十|十一|十二|十三|十四|十五|十六|十七|十八|十九|二十|二十一|二十二|二十三|二十四))(点一刻|点半|点))( ? )?)", src);
        if(ret != null){
            for(MatchResult result : ret){
                String time = result.group(1).trim();
                if(time == null) continue;

                //分割
                String[] timeText = null;
                if(time.contains(":")){
                    timeText = time.split(":");
                }
                if(time.contains("：")){
                    timeText = time.split("：");
                }
                if(timeText != null){
                    String hourText = timeText[0];
                    String minuteText = timeText[1];
                    try{
                        int hour = Integer.parseInt(hourText);
                        int minute = Integer.parseInt(minuteText);
                        if(hour <= 24 && minute <= 60)
                        return result;
                    }catch(Exception e){
                    }
                }else{
                    String timeNum = extractNumber(time);
                    try{
                        int timeInt = 25;
                        if(TextUtils.isEmpty(timeNum)){
                            //中文数字
                            String chinese = extractChineseNumber(time);
                            if(!TextUtils.isEmpty(chinese)){
                                timeInt = ConvertUtils.chineseToNumber(chinese);
                            }
                        }else{
                            //阿拉伯数字
                            timeInt = Integer.parseInt(timeNum);
                        }
                        if(timeInt <= 24){
                            return result;
                        }
                    }catch(Exception e){
                    }
                }
            }
        }

        return null;
    }

    /**
     * 正则表达式:匹配"11：50","18:20"
     * @param src
     * @return
     */
    public static MatchResult findColonTime(String src){
        List<MatchResult> ret = null;
        // Colon or s times as in the second pass of findClockTime, plus up to two trailing spaces
        // inside group(1). The trim keeps those spaces out of the minute text, where parseInt
        // would reject them.
        ret = findAllMatches("(((下午|上午|晚上)?([0-2]?[0-9])((s)|((：|:)([0-9]{2}))))( ? )?)", src);
        if(ret != null) {
            for (MatchResult result : ret) {
                String time = result.group(1).trim();
                if (time == null) continue;

                //分割
                String[] timeText = null;
                if (time.contains(":")) {
                    timeText = time.split(":");
                }
                if (time.contains("：")) {
                    timeText = time.split("：");
                }
                if (timeText != null) {
                    String hourText = timeText[0];
                    String minuteText = timeText[1];
                    try {
                        int hour = Integer.parseInt(hourText.replaceAll("\\D", ""));
                        int minute = Integer.parseInt(minuteText);
                        if (hour <= 24 && minute <= 60)
                            return result;
                    } catch (Exception e) {
                    }
                } else {
                    String timeNum = extractNumber(time);
                    try {
                        int timeInt = Integer.parseInt(timeNum);
                        if (timeInt <= 24)
                            return result;
                    } catch (Exception e) {
                    }
                }
            }
        }

        return null;
    }


    /**
     * 正则表达式:匹配xxx天,只取第一个匹配且长度不超过4
     * @param src
     * @return
     */
    public static MatchResult findDayDuration(String src){
        List<MatchResult> ret = null;
        //8s,15天
        ret = findAllMatches("((\\d+)(s|天))", src);
        // Only the first match is examined. If it is too long the method returns null, even when a
        // later match would fit.
        if(ret != null){
            for(MatchResult result : ret){
                String day = result.group();
                if(day == null) return null;
                // The whole match, suffix included, may be at most 4 characters: 336天 passes,
                // 1000天 is rejected.
                if(day.length() > 4) return null;
                return result;
            }
        }
        return null;
    }

    /**
     * 正则表达式:匹配xxx天,只取第一个匹配且长度不超过4,带有trim的
     * @param src
     * @return
     */
    public static MatchResult findDayDurationTrimmed(String src){
        List<MatchResult> ret = null;
        //8s,  15天 ?
        ret = findAllMatches(DAY_TOKEN_PATTERN, src);
        // DAY_TOKEN_PATTERN caps the digits at three, so find can start inside a longer run: 1234天
        // yields 234天. Trailing spaces are trimmed only for the length check and stay in the
        // returned result.
        if(ret != null){
            for(MatchResult result : ret){
                String day = result.group().trim();//有空格
                if(day == null) return null;
                if(day.length() > 4) return null;
                return result;
            }
        }
        return null;
    }

    /**
     * 正则表达式:匹配xxx时
     * @param src
     * @return
     */
    public static MatchResult findHourDuration(String src){
        List<MatchResult> ret = null;

        //A.1,14小时,12.5小时
        ret = findAllMatches(HOUR_PATTERN, src);
        // Each match is checked through extractNumber on the trimmed tag; the first one at or
        // below 24 hours is returned.
        if(ret != null){
            for(MatchResult result : ret){
                String time = result.group(1).trim();
                if(time == null) continue;

                String timeNum = extractNumber(time);
                try{
                    // A point means a fractional hour: 12.5小时 gives 12.5, which is within 24, so
                    // it is returned. 30小时 fails, and the next match is tried.
                    if(timeNum.contains(".")){
                        BigDecimal bigDecimal = new BigDecimal(timeNum);
                        if(bigDecimal.floatValue() <= 24){
                            return result;
                        }
                    }else{
                        // For 2点5小时, extractNumber stops at 2, so the check uses 2. 0小时 gives an
                        // empty string, so parseInt throws and the match is skipped.
                        int hour = Integer.parseInt(timeNum);
                        if(hour <= 24)
                        return result;
                    }
                }catch(Exception e){
                }
            }
        }


        return null;
    }

    /** 每天可省略,因为存在5天的识别
     * 正则表达式:匹配xxx时  , 10    3点半
     * @param src
     * @return
     */
    public static MatchResult findHourDurationTrimmed(String src){
        List<MatchResult> ret = null;

        //A.1,14小时,12.5小时
        ret = findAllMatches(HOUR_TOKEN_PATTERN, src);
        // Same checks as findHourDuration, on matches that may end in one or two spaces; the trim
        // removes them before the number is extracted.
        if(ret != null){
            for(MatchResult result : ret){
                String time = result.group(1).trim();
                if(time == null) continue;

                String timeNum = extractNumber(time);
                try{
                    if(timeNum.contains(".")){
                        BigDecimal bigDecimal = new BigDecimal(timeNum);
                        if(bigDecimal.floatValue() <= 24){
                            return result;
                        }
                    }else{
                        int hour = Integer.parseInt(timeNum);
                        if(hour <= 24)
                            return result;
                    }
                }catch(Exception e){
                }
            }
        }

        return null;
    }


    /**
     * 表达式:!!
     * @param src
     * @return
     */
    public static MatchResult findDoubleExclaim(String src){
        List<MatchResult> ret = null;

        ret = findAllMatches(DOUBLE_EXCLAIM_PATTERN, src);
        // Returns the first pair found, so !!! yields its first two marks.
        if(ret != null){
            for (MatchResult result : ret) {
                return result;
            }
        }

        return null;
    }

    /**
     * 正则表达式:匹配 !!   含 trim
     * @param src
     * @return
     */
    public static MatchResult findExclaimToken(String src){
        List<MatchResult> ret = null;

        ret = findAllMatches(EXCLAIM_TOKEN_PATTERN, src);
        // As findDoubleExclaim, but the returned match includes up to two spaces after the marks.
        if(ret != null){
            for(MatchResult result : ret){
                return result;
            }
        }

        return null;
    }



    /**
     * 从字符串匹配数字并清除其余部分字符
     * 1s,15天
     * @param s 包含数字的字符串
     * @return 第一个匹配的数字
     */
    public static String extractNumber(String s)
    {
        // The first alternative takes a number starting 1-9 with an optional point and more
        // digits. The second takes a 0. fraction ending in a nonzero digit. So 12.5小时 gives 12.5,
        // 08:30 gives 8, 0.50 gives 0.5, and a bare 0 yields nothing.
        String regex = "([1-9]\\d*\\.?\\d*)|(0\\.\\d*[1-9])";  //取数字的正则条件
        Pattern p = Pattern.compile(regex);  //把正则条件编译成Pattern对象
        Matcher m = p.matcher(s);  //把要处理的字符串和正则条件融合在一起，获得匹配对象
        if (m.find()){  //如果找到匹配子串
            MatchResult result = m.toMatchResult();
            return result.group();
        }else{ //如果未找到匹配子串
            return "";
        }
    }

    /**
     * 提取中文数字
     * @param str
     * @return
     */
    public static String extractChineseNumber(String str){
        // Matches one to three numeral tokens in a row and returns the first such run, such as 二十三
        // from 二十三点; its value is left to ConvertUtils.chineseToNumber.
        String regex = "(一|二|两|三|四|五|六|七|八|九|十|十一|十二|十三|十四|十五|十六|十七|十八|十九|二十|二十一|二十二|二十三|二十四){1,3}";
        Pattern p = Pattern.compile(regex);  //把正则条件编译成Pattern对象
        Matcher m = p.matcher(str);  //把要处理的字符串和正则条件融合在一起，获得匹配对象
        if (m.find()){  //如果找到匹配子串
            MatchResult result = m.toMatchResult();
            return result.group();
        }else{ //如果未找到匹配子串
            return "";
        }
    }

    /**
     * Collects every non-overlapping match from left to right and returns an empty list, not null,
     * when nothing matches, so the callers' loops simply do not run.
     */
    private static List<MatchResult> findAllMatches(String regex, String src){
        Pattern p = Pattern.compile(regex);  //把正则条件编译成Pattern对象
        Matcher m = p.matcher(src);  //把要处理的字符串和正则条件融合在一起，获得匹配对象
        List<MatchResult> results = new ArrayList<>();
        while (m.find()){  //如果找到匹配子串
            MatchResult result = m.toMatchResult();
            results.add(result);
        }

        return results;
    }

    public static void main(String[] args) {
        DateUtils.getCurrentTime();
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 5);
        calendar.get(Calendar.DAY_OF_MONTH);
        calendar.get(Calendar.MONTH);
        calendar.get(Calendar.HOUR_OF_DAY);
        calendar.get(Calendar.MINUTE);


        // In this sample, 336天 is four characters long, so findDayDuration returns it and it is
        // printed.
        MatchResult result = TagMatchUtils.findDayDuration("阿发发发啊336天的点点滴滴");

        System.out.println(result);
    }


    /** 获取当前是星期几
     *  1:周日
     * @return
     */
    public static int getDayOfWeek(){
        Date date = new Date();
        GregorianCalendar gc = (GregorianCalendar) Calendar.getInstance();
        gc.setTime(date);

        // Calendar.DAY_OF_WEEK counts Sunday as 1 through Saturday as 7.
        return gc.get(Calendar.DAY_OF_WEEK);
    }


}
