package com.tj.cn.commonutils.utils.mathHelper;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Number formatting with a DecimalFormat pattern ("0.00", "0.00(m)"), rounding half up and
 * always with a '.' decimal point, as the uploads expect.
 */
public class DecimalConvert {

    public static String numberFormat(double value, String pattern) {
        DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }
}
