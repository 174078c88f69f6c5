/*
 * Text helpers for laying out text beside type icons. getIndentWidth turns an icon flag value into
 * the width those icons take. wrapText converts full-width characters to half-width, removes
 * newlines, and inserts its own breaks so the text fits a pixel width measured with the TextView's
 * paint. The remaining methods are blank, empty, equality and split helpers. The icon width is
 * loaded from a drawable resource and cached in a static field.
 */
package com.iflytek.utility;

import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.TextView;

import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.ui.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class TextLayoutUtils {

	private static int iconWidth = -1;
	
	/**
	 * 按类型标志位中图标的个数计算图标占用的宽度
	 */
	public static int getIndentWidth(int type) {
		int width = 0;
		// Loaded lazily. Any non-positive value, including the initial -1, triggers the lookup, so
		// a drawable reporting width 0 is re-read on every call.
		if (iconWidth <= 0) {
			iconWidth = MyApplication.getInstance().getResources().getDrawable(R.drawable.ringtype_kuyin).getMinimumWidth();
		}
		// Each case counts the set bits among the low four flag bits: 1, 2, 4 and 8 mean one icon,
		// 3 (1+2) means two, 7 (1+2+4) means three. Values without a case, such as 0 or 15, give
		// width 0.
		switch (type) {
		case 1:
		case 2:
		case 4:
		case 8:
			width = iconWidth;
			break;
		case 3:
		case 5:
		case 6:
		case 9:
		case 10:
		case 12:
			width = 2 * iconWidth;
			break;
		case 7:
		case 11:
		case 13:
		case 14:
			width = 3 * iconWidth;
			break;
		}
		return width;
	}
	
	/**
	 * 半角化, 分行处理
	 */
	public static CharSequence wrapText(CharSequence src, TextView textView, int width, int iconFlags) {
		// Blank input skips the conversion, so whitespace-only text keeps its characters instead
		// of becoming the empty string toHalfWidth would return.
		if (isNotBlank(src)) {
			src = toHalfWidth(src);
		}
		// A width of zero or less returns the text after only the half-width step, with its
		// newlines intact.
		if (width > 0) {
			// Existing newlines are removed so the only breaks are the ones computed below.
			src = src.toString().replaceAll("\n", "");
			TextPaint paint = textView.getPaint();
			float textWidth = paint.measureText(src.toString());
			CharSequence target = src;
			if (textWidth < width) {
				// Text that fits but leaves no more room than the icons need gets a break before
				// its last character. With width 100, text 90 and one 30-pixel icon, 10 ≤ 30, so
				// the break is inserted. Flags of 0 or less never trigger this.
				if (iconFlags > 0 && width - textWidth <= getIndentWidth(iconFlags)) {
					// 在最后一个字符之前强制折行，避免最后一个字符独占一行
					StringBuilder sb = new StringBuilder(target);
					sb.insert(sb.length() - 1, '\n');
					target = sb.toString();
				}
			}
			else if (textWidth >= width) {
				char[] text = target.toString().toCharArray();
				// Each character's width is measured once so the loop can look one character
				// ahead.
				float[] charWidth = new float[text.length];
				for (int i = 0, len = charWidth.length; i < len; i++) {
					charWidth[i] = paint.measureText(text, i, 1);
				}
				List line = new ArrayList(5);
				int start = 0;
				float w = 0;
				for (int i = 0, len = text.length; i < len; i++) {
					w += charWidth[i];
					// 最后一个字符不参与断行
					float plus = (i < len - 1) ? charWidth[i+1] : 0; 
					// Greedy fill: a line ends when the remaining space cannot fit the next
					// character. With width 25 and 10-pixel characters, two characters leave 5,
					// which is less than 10, so those two form a line and counting restarts.
					if (width - w < plus) {
						line.add(new String(text, start, i + 1 - start));
						w = 0;
						start = i + 1;
					}
				}
				// An empty list means no break happened, for example when the text width equals
				// the limit exactly: for the last character the look-ahead is 0, and 0 < 0 is
				// false. The whole text then stays one line.
				if (line.isEmpty()) {
					line.add(target);
				}
				else if (start < text.length){
					line.add(new String(text, start, text.length - start));
				}
				
				StringBuilder lines = new StringBuilder();
				int j = 0;
				for (int size = line.size(); j < size; j++) {
					String lineText = line.get(j).toString();
					// Leading spaces are stripped from each line so a break before a space does
					// not indent the next line; trailing spaces are kept.
					while (lineText.startsWith(" ")) {
						lineText = lineText.substring(1, lineText.length());
					}
					lines.append(lineText);
					if (j < size - 1) {
						lines.append('\n');
					}
				}
				target = lines.toString();
			}
			src = target;
		}
		return src;
	}
	
	/**
	 * 判断空白字符
	 */
	public static final boolean isBlank(CharSequence s) {
		// True for null, empty, or text that trim reduces to nothing, meaning it contains only
		// characters up to U+0020.
		return TextUtils.isEmpty(s) || TextUtils.isEmpty(s.toString().trim());
	}
	
	/**
	 * 按指定分隔符来分割字符串，类似于String.split()。
     * @see String#split(String)
	 */
	public static final String[] splitString(String source, String delimiter) {
        // The delimiter is literal and no empty pieces are dropped: "a,,b" on "," gives a, an
        // empty string and b; "a," gives a and an empty string. Text without the delimiter gives
        // null, not a one-element array.
        String[] results = null;

        List list = new ArrayList();
        int index = source.indexOf(delimiter);
        while (index >= 0) {
            if (index == 0) {
                list.add("");
            } else {
                list.add(source.substring(0, index));
            }
            source = source.substring(index + delimiter.length());

            index = source.indexOf(delimiter);
            if (index == -1) {
                // The remainder after the last delimiter is added only when no further delimiter
                // is found, which also ends the loop.
                list.add(source);
            }
        }

        if (list.isEmpty()) {
            results = null;
        }
        else {
            int size = list.size();
            results = new String[size];
            for (int i = 0; i < size; ++i) {
                results[i] = (String) list.get(i);
            }
        }
        return results;
    }
	
	/**
	 * @see #isBlank(CharSequence)
	 */
	public static final boolean isNotBlank(CharSequence s) {
		return !isBlank(s);
	}

	/**
	 * null或空串（空白不算空）
	 */
	public static final boolean isEmpty(String s) {
		return TextUtils.isEmpty(s);
	}

	public static final boolean isNotEmpty(String s) {
		return !TextUtils.isEmpty(s);
	}
	
	/**
	 * 都为空，或都不为空且相等
	 */
	public static boolean equalsOrBothBlank(String s1, String s2) {
		boolean ok;
		// Blank strings, including null and whitespace-only, all count as equal to each other.
		// Otherwise both must be non-blank and exactly equal, so " a" and "a" differ.
		if ((isBlank(s1) && isBlank(s2)) || 
				(isNotBlank(s1) && isNotBlank(s2) && s1.equals(s2))) {
			ok = true;
		}
		else {
			ok = false;
		}
		return ok;
	}
	
    /**
     * 将整个字符串全部转换为半角
     * @param s - 需要转换的字符串
     * @return 返回转换之后的字符串
     */
    public static String toHalfWidth(CharSequence s) {
    	// Blank input returns the empty string, never null.
    	if (isBlank(s)) {
    		return "";
    	}
        char[] c = s.toString().toCharArray();
        for (int i = 0; i < c.length; i ++) {
            // U+3000, the ideographic space, becomes an ASCII space.
            if (c[i] == 12288) { // 全角空格
                c[i] = (char)32;
            	continue;
            }
            // Full-width forms U+FF01 to U+FF5E shift down by 0xFEE0 to ASCII 0x21 to 0x7E. For
            // example, full-width A (65313) becomes 'A' (65).
            if (c[i] > 65280 && c[i] < 65375) {// 其他全角
                c[i] = (char)(c[i] - 65248);
            }
        }
        return new String(c);
    }
}
