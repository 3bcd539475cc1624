/*
 * Stateless static helpers for text handling. The converters turn possibly absent text into
 * strings or numbers, mapping null, "" and often the literal "null" to blank or zero. The width
 * helpers count printable ASCII and halfwidth katakana as 1 and every other char as 2, and left
 * truncates by that width. The rest are regex validators, case-sensitive extension checks, and
 * yyyy-MM-dd calendar conversion. isNullOrBlank guards the converters and file checks, and
 * isDbcCase drives every width method.
 */
package com.zalvevan.android.furinsta.tools;

import android.text.Editable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * 将null转换为“”
     */
    public static String changeNullToBlank(Editable o) {
        // The Editable overload maps only null. Empty text or the text "null" comes back as it
        // stands.
        if (o == null) {
            return "";
        }

        return o.toString();
    }

    /**
     * 将null转换为“”
     */
    public static String changeNullToBlank(String o) {
        // Also blanks the literal text "null", such as String.valueOf gives for a null reference.
        // "NULL" or "null " with a space pass through unchanged.
        if (o == null || o.equals("") || o.equals("null")) {
            return "";
        }

        return o;
    }

    /**
     * 将null转换为“”
     */
    public static String changeNullToBlank(StringBuffer o) {
        if (o == null) {
            return "";
        }

        return o.toString();
    }

    /**
     * 将null转换为“”
     */
    public static String changeNullToBlank(CharSequence o) {
        // A bare null literal matches several of these overloads equally and does not compile, so
        // callers pass a typed reference.
        if (o == null) {
            return "";
        }

        return o.toString();
    }

    /**
     * 字符串是否为null或“”
     */
    public static boolean isNullOrBlank(Editable o) {
        return (o == null || o.toString().equals("") || o.toString().equals("null"));
    }

    /**
     * 字符串是否为null或“”
     */
    public static boolean isNullOrBlank(String o) {
        // Whitespace is not blank here: " " returns false.
        return (o == null || o.toString().equals("") || o.toString().equals("null"));
    }

    public static Long Nulltolong(Editable o) {

        // Null, "" and "null" give 0. Other non-integer text such as "1.5" makes Long.parseLong
        // throw NumberFormatException.
        if (o == null || o.toString().equals("") || o.toString().equals("null")) {
            return 0L;
        }
        // "1"をlongの値に変換します。
        return Long.parseLong(o.toString());

    }

    public static Long Nulltolong(String o) {

        // Unlike the Editable overload, "null" is not mapped to zero. It reaches Long.parseLong,
        // which throws NumberFormatException.
        if (o == null || o.toString().equals("")) {
            return 0L;
        }
        // "1"をlongの値に変換します。
        return Long.parseLong(o);

    }

    public static int NulltoInt(String o) {

        // Null, "" and "null" give 0. Text with a decimal point, or outside int range, throws
        // NumberFormatException.
        if (o == null || o.equals("") || o.equals("null")) {
            return 0;
        }
        // "1"をintの値に変換します。
        return Integer.parseInt(o);

    }

    public static int stringToInt(String o) {

        if (o == null || o.equals("") || o.equals("null")) {
            return 0;
        }
        // "1"をintの値に変換します。
        return Integer.parseInt(o);

    }

    public static int stringtoDoubletoint(String o) {

        // The cast truncates toward zero: "3.9" gives 3 and "-2.7" gives -2. Values beyond int
        // range saturate at Integer.MAX_VALUE or MIN_VALUE.
        if (o == null || o.equals("") || o.equals("null")) {
            return 0;
        }
        // "1"をintの値に変換します。
        return (int) Double.parseDouble(o);

    }

    public static double stringtoDoublet(String o) {

        if (o == null || o.equals("") || o.equals("null")) {
            return 0;
        }
        // "1"をdoubleの値に変換します。
        return Double.parseDouble(o);

    }

    public static String dobletoString(Double o) {

        // Only null yields "0". Otherwise String.valueOf prints Java's double text, so 2.0 becomes
        // "2.0", not "2".
        if (o == null || o.equals("") || o.equals("null")) {
            return "0";
        }
        return String.valueOf(o);

    }


    public static String addling(int md) {

        StringBuffer mo = new StringBuffer();

        // Pads 0 to 9 to two digits: 5 gives "05". Values from 10 up are written unchanged, so 123
        // gives "123".
        if (md < 10) {
            mo.append("0");
            mo.append(String.valueOf(md));
        } else {
            mo.append(md);
        }

        return mo.toString();
    }

    public static String addling(String md) {

        StringBuffer mo = new StringBuffer();

        // Pads by length only: "7" gives "07" and "" gives "0". md must be non-null, since
        // length() is called first.
        if (md.length() < 2) {
            mo.append("0");
            mo.append(md);
        } else {
            mo.append(md);
        }

        return mo.toString();
    }

    /**
     * StringからIntに変換
     */
    public static int stringtoInt(String data) {

        int version = 0;

        if (!isNullOrBlank(data)) {

            // Every dot is dropped before parsing, so "1.2.3" gives 123 and "2.10" gives 210. Any
            // other non-digit text throws NumberFormatException.
            String dd = data.replace(".", "");
            version = Integer.valueOf(dd);
        }

        return version;
    }

    /**
     * StringからFloatに変換
     */
    public static float stringtoFloat(String data) {

        float version = 0;
        if (!isNullOrBlank(data)) {

            // Float.parseFloat also accepts forms like "1e3" and surrounding whitespace. Other
            // text throws NumberFormatException.
            version = Float.parseFloat(data);
        }

        return version;
    }

    public static boolean isEmail(String str) {

        String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        // The pattern is compiled on every call. str must be non-null, because matcher(null)
        // throws NullPointerException.
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }


    /**
     * 字符串是否以半角字母开头
     */
    public static boolean isStartLetter(String str) {

        // Only ASCII letters count. Without DOTALL, "." skips line terminators, so a string with a
        // newline such as "a\nb" never matches.
        String regex = "^[a-zA-Z].*";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    /**
     * 判讀指定字元是否為半形符號
     */
    public static boolean isDbcCase(char c) {
        // 0x20 to 0x7F is printable ASCII plus DEL, and 0xFF61 to 0xFF9F is halfwidth katakana and
        // punctuation. Control chars such as tab fall outside both ranges and count as full width.
        if ((c >= 0x0020 && c <= 0x007f) || (c >= 0xff61 && c <= 0xff9f)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 判讀指定字串是否全為半形
     */
    public static boolean isHalfString(String str) {
        // Tests each char in turn, so an empty string returns true. The two halves of a surrogate
        // pair are tested separately and count as full width.
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (!(isDbcCase(c))) {
                return false;
            }
        }

        return true;
    }

    /**
     * 判讀指定字串是否全為全形
     */
    public static boolean isDoubleByteString(String str) {
        // An empty string also returns true here, so "" passes both this test and isHalfString.
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (isDbcCase(c)) {
                return false;
            }
        }

        return true;
    }


    /**
     * 取得指定字串的長度
     * 半形：長度為1
     * 全形：長度為2
     */
    public static int getLength(String str) {
        int len = 0;

        // Width sums 1 per half-width char and 2 per other char: "ab中" gives 1 + 1 + 2 = 4.
        for (int i = 0; i < str.length(); i++) {
            //截取每个字符
            char c = str.charAt(i);

            if (isDbcCase(c)) {
                len++;
            } else {
                len += 2;
            }
        }

        return len;
    }

    /**
     * 取得指定字串的前length個字元
     * 半形：長度為1
     * 全形：長度為2
     */
    public static String left(String str, int length) {
        // Text already within the width limit is returned as the same object, untouched.
        if (getLength(str) > length) {
            char[] chars = str.toCharArray();
            int len = 0;
            String left = "";

            for (int i = 0; i < chars.length; i++) {
                int c = 0;
                if (isDbcCase(chars[i])) {
                    c = 1;
                } else {
                    c = 2;
                }

                // Stops before a char that would overflow. For left("ab中文", 3): a brings the width
                // to 1, b to 2, then 中 would make 4 > 3, so the result is "ab". With length 4 it
                // is "ab中". A length of 0 or less yields "".
                if ((len + c) > length) {
                    break;
                }

                len += c;
                left += chars[i];

                if (len == length) {
                    break;
                }
            }

            return left;
        }

        return str;
    }

    /**
     * ip address effective validations
     */
    public static boolean isIP(String str) {

        String regex = "^((25[0-5]|2[0-4]\\d|[01]?\\d\\d?)($|(?!\\.$)\\.)){4}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();

    }

    /**
     * is Image
     */
    public static boolean isImage(String file) {
        // The checks use case-sensitive endsWith, so only all-lower or all-upper extensions match:
        // "a.Jpg" returns false. Null, "" and "null" return false through isNullOrBlank.
        if (isNullOrBlank(file)) {
            return false;

        } else if (file.endsWith(".jpg") || file.endsWith(".png") || file.endsWith(".jpeg") || file.endsWith(".gif")
                || file.endsWith(".JPG") || file.endsWith(".PNG") || file.endsWith(".JPEG") || file.endsWith(".GIF")) {

            return true;
        } else {
            return false;
        }

    }

    /**
     * is PDF
     */

    public static boolean isPDF(String file) {
        if (isNullOrBlank(file)) {
            return false;

        } else if (file.endsWith(".pdf") || file.endsWith(".PDF")) {

            return true;
        } else {
            return false;
        }
    }

    /**
     * is Excel
     */
    public static boolean isExcel(String file) {
        if (isNullOrBlank(file)) {
            return false;

        } else if (file.endsWith(".xls") || file.endsWith(".xlsx") || file.endsWith(".XLS") || file.endsWith(".XLSX")) {

            return true;
        } else {
            return false;
        }
    }

    /**
     * is TXT
     */
    public static boolean isTXT(String file) {
        if (isNullOrBlank(file)) {
            return false;

        } else if (file.endsWith(".txt") || file.endsWith(".TXT")) {

            return true;
        } else {
            return false;
        }
    }

    /**
     * is Doc
     */
    public static boolean isDoc(String file) {
        // .wps and .dot files also count as documents.
        if (isNullOrBlank(file)) {
            return false;

        } else if (file.endsWith(".doc") || file.endsWith(".DOC") || file.endsWith(".docx") || file.endsWith(".DOCX") ||
                file.endsWith(".wps") || file.endsWith(".WPS") || file.endsWith(".dot") || file.endsWith(".DOT")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * is PPT
     */
    public static boolean isPPT(String file) {
        if (isNullOrBlank(file)) {
            return false;

        } else if (file.endsWith(".ppt") || file.endsWith(".PPT") || file.endsWith(".pptx") || file.endsWith(".PPTX")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * is Zip
     */
    public static boolean isZip(String file) {
        if (isNullOrBlank(file)) {
            return false;

        } else if (file.endsWith(".zip") || file.endsWith(".ZIP") || file.endsWith(".rar") || file.endsWith(".RAR")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * is Video
     */
    public static boolean isVideo(String file) {
        // Only lowercase ".mp4" matches, so "clip.MP4" returns false.
        if (isNullOrBlank(file)) {
            return false;

        } else if (file.endsWith(".mp4")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * is Audio
     */
    public static boolean isAudio(String file) {
        if (isNullOrBlank(file)) {
            return false;

        } else if (file.endsWith(".m4a")) {
            return true;
        } else {
            return false;
        }
    }


    public static Calendar stringToCalendar(String str) throws ParseException {
        // The calendar starts at the current time, but setTime replaces it with midnight of the
        // parsed day in the default time zone.
        Calendar dayc = new GregorianCalendar();
        // SimpleDateFormat is lenient by default, so month 13 rolls into the next year and day 30
        // of February into March. Parsing stops after the pattern, so trailing text is ignored.
        // Text that does not match at the start throws ParseException.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date daystart = df.parse(str);
        dayc.setTime(daystart);
        return dayc;

    }

    public static String calendarToString(Calendar cal) throws ParseException {
        // Formatting never throws ParseException, but it is declared, so callers must still catch
        // or declare it. A new formatter on each call means no instance is shared between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String s = sdf.format(cal.getTime());
        return s;
    }
    
    public static String calendarToString(Calendar cal,String type) throws ParseException {
        // type is a SimpleDateFormat pattern such as "HH:mm". An invalid pattern throws
        // IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(type);
        String s = sdf.format(cal.getTime());
        return s;
    }
}
