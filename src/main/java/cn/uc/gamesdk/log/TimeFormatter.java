package cn.uc.gamesdk.log;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 *
 * 时间格式化类.
 * <p>
 * 为了获取SimpleDateFormat里面缺失的属性,比如毫秒
 * 模仿android.text.format.DateFormat的format方法
 * format方法中添加毫秒的支持
 */
public class TimeFormatter {

public static final char MILLISECOND_CODE = 'f';

/**
 * Returns a CharSequence that is a textual representation of the given time.
 */
public static final CharSequence format(CharSequence inFormat, Date sinceTime) {
	Calendar c = new GregorianCalendar();
	c.setTime(sinceTime);

	// Use DateFormat.format to handle quoting and some formats.
	CharSequence cs = DateFormat.format(inFormat, c);

	SpannableStringBuilder ssb = new SpannableStringBuilder(cs);
	int len = ssb.length();
	int count;
	for (int i = 0; i < len; i += count) {
		count = 1;
		int ch = ssb.charAt(i);

		// Count the repeated field code (f, ff, fff ...)
		while (i + count < len && ssb.charAt(i + count) == ch) {
			count++;
		}

		String fieldValue = null;
		// Map the millisecond field code to a padded value
		if (ch == MILLISECOND_CODE) {
			fieldValue = padNumber(c.get(Calendar.MILLISECOND), count);
		}

		// If we got a field value add it and move the counter beyond it
		if (fieldValue != null) {
			ssb.replace(i, i + count, fieldValue);
			count = fieldValue.length();
			len = ssb.length();
		}
	}

	// Return a smart CharSequence that includes formatting from the original
	// inFormat
	if (inFormat instanceof Spanned) {
		return new SpannedString(ssb);
	} else {
		return ssb.toString();
	}
}

private static final String padNumber(int nonPaddedNumber, int minNumDigits) {
	String numStr = String.valueOf(nonPaddedNumber);
	if (numStr.length() < minNumDigits) {
		char[] buf = new char[minNumDigits];
		for (int i = 0; i < minNumDigits; i++) {
			buf[i] = '0';
		}

		numStr.getChars(0, numStr.length(), buf, minNumDigits
				- numStr.length());
		numStr = new String(buf);
	}
	return numStr;
}
}
