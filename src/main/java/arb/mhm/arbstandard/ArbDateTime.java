/*
 * Formats and shifts dates held as "yyyy-MM-dd[ time]" strings, as java.util.Date values or as
 * counts of seconds. The string methods split on the first two hyphens and an optional space,
 * convert the parts with ArbConvert.StrToInt and use Calendar for the arithmetic. incDay and
 * incMonth rebuild zero-padded text and keep any time suffix as it was. Most methods catch
 * exceptions, log them as ArbMessage.Error005 through ArbGlobal.addError, and return a neutral
 * value such as the input, 0 or an empty string.
 */
package arb.mhm.arbstandard;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ArbDateTime {

    /**
     * Splits the seconds by repeated subtraction, and shows the hour part only when it is
     * non-zero: 3725 gives "01:02:05" but 125 gives "02:05". A long argument selects this
     * overload; an int argument selects the one below, which always shows hours.
     */
    public static String intToTime(long totalSecs) {
        int hours = 0;
        while (totalSecs >= 3600) {
            totalSecs -= 3600;
            hours++;
        }
        int minutes = 0;
        while (totalSecs >= 60) {
            totalSecs -= 60;
            minutes++;
        }
        int seconds = (int) totalSecs;

        String dtStart = "";
        try {

            if (hours > 0) {
                if (hours < 10) dtStart = dtStart + "0";
                dtStart = dtStart + Integer.toString(hours);
                dtStart = dtStart + ":";
            }

            if (minutes < 10) dtStart = dtStart + "0";
            dtStart = dtStart + Integer.toString(minutes);
            dtStart = dtStart + ":";

            if (seconds < 10) dtStart = dtStart + "0";
            dtStart = dtStart + Integer.toString(seconds);
        } catch (Exception e) {
            ArbGlobal.addError(ArbMessage.Error005, e);
        }
        return dtStart;
    }

    /**
     * Calendar months are zero-based, hence month + 1. Month and day are padded to two digits, so
     * month index 2 and day 7 give "-03-07" after the year. The midnight suffix is added even
     * after an exception.
     */
    public static String getDateNowMySQL() {
        String dtStart = "";
        try {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            dtStart = Integer.toString(year);
            if (Integer.toString(month + 1).length() == 1) {
                dtStart = dtStart + "-0" + Integer.toString(month + 1);
            } else {
                dtStart = dtStart + "-" + Integer.toString(month + 1);
            }
            if (Integer.toString(day).length() == 1) {
                dtStart = dtStart + "-0" + Integer.toString(day);
            } else {
                dtStart = dtStart + "-" + Integer.toString(day);
            }

        } catch (Exception e) {
            ArbGlobal.addError(ArbMessage.Error005, e);
        }
        dtStart = dtStart + " 00:00:00.0";
        return dtStart;
    }

    /**
     * The date parts come from Calendar and the clock time from a separate Date formatted as
     * 24-hour HH:mm:ss. A failure returns an empty string, not a partial value.
     */
    public static String getDateTimeNowMySQL() {
        String result;

        try {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            result = Integer.toString(year);
            if (Integer.toString(month + 1).length() == 1) {
                result = result + "-0" + Integer.toString(month + 1);
            } else {
                result = result + "-" + Integer.toString(month + 1);
            }
            if (Integer.toString(day).length() == 1) {
                result = result + "-0" + Integer.toString(day);
            } else {
                result = result + "-" + Integer.toString(day);
            }

            java.util.Date currentTime = new java.util.Date();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            String currentTime_str = sdf.format(currentTime);
            result = result + " " + currentTime_str;

            return result;

        } catch (Exception e) {
            ArbGlobal.addError(ArbMessage.Error005, e);
            return "";
        }

    }

    /**
     * Works only when the first hyphen is at index 4; otherwise the text is returned unchanged.
     * Calendar.add carries over month and year ends, so day 31 of month 12 plus one becomes day 1
     * of month 1 in the next year. Anything after the day, leading space included, is appended
     * back untouched.
     */
    public static String incDay(String dt, int day_add_count) {
        String dtStart = dt;
        try {
            int day;
            int index = dt.indexOf("-");
            if (index != 4) return dt;
            int year = ArbConvert.StrToInt(dt.substring(0, index));
            dtStart = dt.substring(index + 1, dt.length());

            index = dtStart.indexOf("-");
            int month = ArbConvert.StrToInt(dtStart.substring(0, index));
            month--;
            dtStart = dtStart.substring(index + 1, dtStart.length());

            index = dtStart.indexOf(" ");
            String dayTime = "";
            if (index > 0) {
                day = ArbConvert.StrToInt(dtStart.substring(0, index));
                dayTime = dtStart.substring(index, dtStart.length());
            } else {
                day = ArbConvert.StrToInt(dtStart);
            }
            Calendar calendar = Calendar.getInstance();
            // Calendar months are zero-based, which is why month was decremented after parsing.
            calendar.set(year, month, day);
            calendar.add(Calendar.DATE, day_add_count);
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);

            // Rebuilds the text from right to left: day plus suffix, then month, then year,
            // padding single digits to two.
            dtStart = Integer.toString(day) + dayTime;
            if (day <= 9) dtStart = "0" + dtStart;
            dtStart = "-" + dtStart;

            dtStart = Integer.toString(month + 1) + dtStart;
            if (month + 1 <= 9) dtStart = "0" + dtStart;
            dtStart = "-" + dtStart;

            dtStart = Integer.toString(year) + dtStart;

        } catch (Exception e) {
            ArbGlobal.addError(ArbMessage.Error005, e);
            return dt;
        }
        return dtStart;
    }

    /**
     * Parses and rebuilds the same way as incDay, but never changes the year: for month 12 plus 1
     * the new index is 12, outside 0..11, so the text keeps month 12.
     */
    public static String incMonth(String dt, int month_add_count) {
        String dtStart = dt;
        try {
            int day;
            int index = dt.indexOf("-");
            if (index != 4) return dt;
            int year = ArbConvert.StrToInt(dt.substring(0, index));
            dtStart = dt.substring(index + 1, dt.length());

            index = dtStart.indexOf("-");
            int month = ArbConvert.StrToInt(dtStart.substring(0, index));
            month--;
            dtStart = dtStart.substring(index + 1, dtStart.length());

            index = dtStart.indexOf(" ");
            String dayTime = "";
            if (index > 0) {
                day = ArbConvert.StrToInt(dtStart.substring(0, index));
                dayTime = dtStart.substring(index, dtStart.length());
            } else {
                day = ArbConvert.StrToInt(dtStart);
            }

            // the month only changes when it stays within the same year
            int new_month = month + month_add_count;
            if (new_month <= 11 && new_month >= 0) month = new_month;
            // the 31st in a shorter month is its last day
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month, 1);
            // getActualMaximum uses the parsed year, so day 31 moved to month 2 becomes 29 in a
            // leap year and 28 otherwise.
            day = Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

            dtStart = Integer.toString(day) + dayTime;
            if (day <= 9) dtStart = "0" + dtStart;
            dtStart = "-" + dtStart;

            dtStart = Integer.toString(month + 1) + dtStart;
            if (month + 1 <= 9) dtStart = "0" + dtStart;
            dtStart = "-" + dtStart;

            dtStart = Integer.toString(year) + dtStart;

        } catch (Exception e) {
            ArbGlobal.addError(ArbMessage.Error005, e);
            return dt;
        }
        return dtStart;
    }

    /**
     * Returns the day of the year, 1 to 366, not the day of the month.
     */
    public static int getDay(java.util.Date dt) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dt);
        return calendar.get(Calendar.DAY_OF_YEAR);
    }

    public static int getYear(java.util.Date dt) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dt);
        return calendar.get(Calendar.YEAR);
    }

    /**
     * Parses only the leading yyyy-MM-dd, so trailing time text is ignored. On failure it logs and
     * returns the current date and time.
     */
    public static java.util.Date strToDate(String str) {
        try {

            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(str);

        } catch (Exception e) {
            ArbGlobal.addError(ArbMessage.Error005, e);
            return new Date();
        }
    }

    public static java.util.Date addDay(java.util.Date date, int added_day_count) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_YEAR, added_day_count);
        return calendar.getTime();
    }

    /**
     * Calendar.add on MONTH clamps the day to the end of a shorter target month, so day 31 plus
     * one month lands on that month's last day.
     */
    public static java.util.Date addMonth(java.util.Date date, int added_month_count) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, added_month_count);
        return calendar.getTime();
    }

    public static java.util.Date addYear(java.util.Date date, int added_year_count) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.YEAR, added_year_count);
        return calendar.getTime();
    }

    /**
     * Returns 0 when the first hyphen is not at index 4. It also returns 0 when a missing second
     * hyphen makes substring throw, since that exception is caught here.
     */
    public static int getDayOfDate(String dt) {
        String dtStart;
        int day;
        int month;
        int year;
        try {

            int index = dt.indexOf("-");
            if (index != 4) return 0;
            year = ArbConvert.StrToInt(dt.substring(0, index));
            dtStart = dt.substring(index + 1, dt.length());

            index = dtStart.indexOf("-");
            month = ArbConvert.StrToInt(dtStart.substring(0, index));
            month--;
            dtStart = dtStart.substring(index + 1, dtStart.length());

            index = dtStart.indexOf(" ");
            if (index > 0) {
                day = ArbConvert.StrToInt(dtStart.substring(0, index));
            } else {
                day = ArbConvert.StrToInt(dtStart);
            }
        } catch (Exception e) {
            ArbGlobal.addError(ArbMessage.Error005, e);
            return 0;
        }
        // days since 1970-01-01, so that each date has its own number
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear() zeroes the time fields, so the milliseconds are an exact multiple of a day and
        // the division is exact even for dates before 1970.
        calendar.clear();
        calendar.set(year, month, day);
        return (int) (calendar.getTimeInMillis() / 86400000L);
    }

    /**
     * Returns the number before the first hyphen, or 0 when that hyphen is not at index 4.
     */
    public static int getYear(String dt) {
        int year;
        try {

            int index = dt.indexOf("-");
            if (index != 4) return 0;
            year = ArbConvert.StrToInt(dt.substring(0, index));

        } catch (Exception e) {
            ArbGlobal.addError(ArbMessage.Error005, e);
            return 0;
        }
        return year;
    }

    /**
     * Turns "h:m" or "h:m:s" into seconds: "01:02:05" gives 3725. With fewer than two parts the
     * indexing throws, which is logged, and 0 is returned.
     */
    public static int timeToInt(String str) {
        try {
            String[] sTime = ArbText.getArray(str, ":");
            int h = ArbConvert.StrToInt(sTime[0]);
            int m = ArbConvert.StrToInt(sTime[1]);
            int s = 0;
            if (sTime.length == 3) s = ArbConvert.StrToInt(sTime[2]);
            return (h * 3600) + (m * 60) + (s);
        } catch (Exception e) {
            ArbGlobal.addError(ArbMessage.Error005, e);
        }
        return 0;
    }

    /**
     * Uses division and always shows hours: 125 gives "00:02:05", and hours above 99 grow past two
     * digits.
     */
    public static String intToTime(int totalSecs) {
        try {
            int hours = totalSecs / 3600;
            int minutes = (totalSecs % 3600) / 60;
            int seconds = totalSecs % 60;
            String sH, sM, sS;
            if (hours < 10) {
                sH = "0" + hours;
            } else {
                sH = String.valueOf(hours);
            }
            if (minutes < 10) {
                sM = "0" + minutes;
            } else {
                sM = String.valueOf(minutes);
            }
            if (seconds < 10) {
                sS = "0" + seconds;
            } else {
                sS = String.valueOf(seconds);
            }
            return (sH + ":" + sM + ":" + sS);
        } catch (Exception e) {
            ArbGlobal.addError(ArbMessage.Error005, e);
        }
        return "00:00:00";
    }
}
