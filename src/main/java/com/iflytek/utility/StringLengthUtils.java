/*
 * Measures string length in units where each matched character counts as one and every two other
 * characters count as one. The matched characters are ideographs in U+4E00 to U+9FA5, or any
 * character above 0xFF. Both public helpers delegate to countByPattern, which compiles the pattern
 * on every call.
 */
package com.iflytek.utility;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringLengthUtils {
    
    /**
     * 按中文字符计数.
     * @see #countWideChars(String)
     */
    public static final int countChineseChars(String s) {
        String regex = "[\u4E00-\u9FA5]";
        return countByPattern(s, regex);
    }

    /**
     * 按正则式计数.
     * 被匹配到的字符算1个, 两个没被匹配到的字符算1个(向上取整).
     */
    public static final int countByPattern(String s, String regex) {
        int count = 0;
        if (s == null) {
            return count;
        }
        // A null pattern counts every character as one.
        if (regex == null) {
            return s.length();
        }
        
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(s);
        while (matcher.find()) {
            count++;
        }
        // Unmatched characters count half each, rounded up. Two ideographs plus two ASCII letters
        // give 2 + 1 = 3; one ideograph plus one letter gives 1 + 1 = 2.
        int rest = s.length() - count;
        if (rest % 2 != 0) {
            count += (rest + 1) / 2;
        }
        else {
            count += rest / 2;
        }
        return count;

    }
    
    /**
     * 按0x00-0xff以外的字符计数.
     */
    public static final int countWideChars(String s) {
        String regex = "[^\\x00-\\xff]";
        return countByPattern(s, regex);
    }
}
