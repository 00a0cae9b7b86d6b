/*
 * Reads durations and clock times out of loose user text. parseDuration turns an hour count such
 * as 2.5小时 into seconds. formatClockTime turns 18:30, 下午3:05 or 下午3点半 into an HH:mm string,
 * zero-padded except when the input is empty. Both take their numbers from TagMatchUtils, and
 * formatClockTime also accepts Chinese numerals. When the text cannot be read they fall back to 30
 * minutes or to the current time, and neither keeps state.
 */
package com.mitevan.app.uke.study.utils;

import android.text.TextUtils;

import com.mitevan.yg_basic_lib.utils.ConvertUtils;

import java.util.Calendar;

/**
 * 天数,小时,时间帅选
 */

public class DataAnalysisUtil {

     /**
     * 根据小时数转化为秒数
     * 默认:1800s
      * 小数部分为5时按30分钟计,如2.5h
     * @param duration 包含时长的文本
     * @return 秒数
     */
    public static long parseDuration(String duration){
        int hour = 0;
        int min = 0;
        // Default of 30 minutes, returned for empty text, for text with no number, or for a
        // decimal that does not split into exactly two parts.
        long seconds = 60 * 30;

        if(TextUtils.isEmpty(duration)) return seconds;

        //1.只有阿拉伯数字
        String number = TagMatchUtils.extractNumber(duration);
        if(TextUtils.isEmpty(number)){
            return seconds;
        }

        //2.有时间或分钟
        if(number.contains(".")){
            String[] timeText = number.split("\\.");
            // A trailing point such as 3. (from 3.小时) splits into one part, because String.split
            // drops trailing empty strings, so this returns the 30-minute default.
            if(timeText.length != 2) return seconds;

            String hourText = timeText[0];
            String minuteText = timeText[1];

            try{
                hour = Integer.parseInt(hourText);
            }catch (Exception e){

            }
            try{
                min = Integer.parseInt(minuteText);
            }catch (Exception e){
                // min = 1 marks a part that could not be parsed; with hour 0 it leads to the
                // 30-minute default below.
                min = 1;
            }

        }else{
            try{
                hour = Integer.parseInt(number);
            }catch (Exception e){
                min = 1;
            }
        }


        // Both a failed parse and the literal 0.1 arrive here as hour 0, min 1 and give 1800s.
        if (hour == 0 && min == 1){
            seconds = 60 * 30;
        }else {
            // Digits after the point count as minutes, except a lone 5, which means half an hour.
            // 2.5 gives 2*3600 + 30*60 = 9000s, while 1.25 gives 3600 + 25*60 = 5100s.
            min = (min == 5) ? (30) : min;
            seconds = 60 * min + 3600 * hour;
        }

        return seconds;
    }

    /**
     * 为结束时间匹配时间
     * 结束时间取之前的最大默认时间
     * @param clockText 包含时间点的文本
     * @return 时间(12:00)
     */
    public static String formatClockTime(String clockText){
        String ret = "";

        if(TextUtils.isEmpty(clockText)){
            Calendar calendar = Calendar.getInstance();
            // Not zero-padded on this path, so 9:05 comes out as 9:5.
            ret = calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
            return ret;
        }

        //1.时间格式: 18:30, 18：30
        String[] timeText = null;
        String time = "00:00";
        if(clockText.contains(":")){
            timeText = clockText.split(":");
        }
        // Checked after the ASCII colon, so the full-width split wins when both appear.
        if(clockText.contains("：")){
            timeText = clockText.split("：");
        }
        if(timeText != null){
            int hh = 0;
            int mm = 0;
            if(timeText.length == 2){
                String hourText = timeText[0];
                String minuteText = timeText[1];

                if(!TextUtils.isEmpty(hourText)){
                    try{
                        // Non-digits are stripped so that 下午3 still parses to 3; an hour part with
                        // no digits throws and takes the current hour instead.
                        hh = Integer.parseInt(hourText.replaceAll("\\D", ""));
                        // 下午 or 晚上 before the hour adds 12 to hours below 12, as below.
                        if((hourText.contains("下午") || hourText.contains("晚上")) && hh < 12) hh += 12;
                    }catch (Exception e){
                        hh = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                    }
                }
                if(!TextUtils.isEmpty(minuteText)){
                    try{
                        // A minute part with trailing text, such as 05分, fails to parse and takes
                        // the current minute.
                        mm = Integer.parseInt(minuteText);
                    }catch (Exception e){
                        mm = Calendar.getInstance().get(Calendar.MINUTE);
                    }
                }
            }else{
                //分割结果不是时和分两部分时取当前时间
                Calendar calendar = Calendar.getInstance();
                hh = calendar.get(Calendar.HOUR_OF_DAY);
                mm = calendar.get(Calendar.MINUTE);
            }

            String hh_s = (hh < 10 ? ("0" + hh) : ("" + hh));
            String mm_s = (mm < 10 ? ("0" + mm) : ("" + mm));
            time = hh_s + ":" + mm_s;

            ret = time;

        }

        //2.阿拉伯数字
        if(TextUtils.isEmpty(ret)){
            // Reached only when the text has no colon of either width, since the colon branch
            // always sets ret.
            int hour = 0;
            String number = TagMatchUtils.extractNumber(clockText);
            if(TextUtils.isEmpty(number)){

                //3.中文数字
                String chineseNumber = TagMatchUtils.extractChineseNumber(clockText);
                if(!TextUtils.isEmpty(chineseNumber)){
                    hour = ConvertUtils.chineseToNumber(chineseNumber);
                }
            }else{
                try{
                    hour = Integer.parseInt(number);
                }catch (Exception e){
                    // A number with a point, such as 3.5点, fails parseInt and takes the current
                    // hour.
                    hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                }
            }

            // 下午3点半 gives 3 + 12 = 15 here and 30 minutes below, so 15:30. After the 12 is added,
            // an hour above 24 is replaced by the current hour.
            if(clockText.contains("下午") || clockText.contains("晚上")){
                hour = (hour < 12) ? (hour + 12) : (hour);
                hour = hour > 24 ? Calendar.getInstance().get(Calendar.HOUR_OF_DAY) : hour;
            }

            int min = 0;
            if(clockText.contains("点半")){
                min = 30;
            }else if(clockText.contains("一刻")){
                min = 15;
            }else if(clockText.contains("二刻") || clockText.contains("两刻")){
                min = 30;
            }else if(clockText.contains("三刻")){
                min = 45;
            }else if(clockText.contains("四刻")){
                min = 60;
            }else{
                min = 0;
            }

            // 四刻 counts as a full hour, so 7点四刻 becomes 08:00.
            if(min == 60){
                hour = hour + 1;
                min = 0;
            }

            String hh_s = (hour < 10 ? ("0" + hour) : ("" + hour));
            String mm_s = (min < 10 ? ("0" + min) : ("" + min));
            time = hh_s + ":" + mm_s;

            //结束时间封装
            ret = time;
        }


        return ret;
    }
}
