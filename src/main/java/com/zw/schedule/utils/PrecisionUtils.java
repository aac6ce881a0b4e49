/*
 * Rounds doubles half-up to a given number of decimals and computes ratios and percentage changes,
 * mapping null and zero inputs to fixed results instead of infinities or NaN. Rounding goes
 * through locale number formatting and back to a double; roundByScale then pads the result to
 * exactly the requested number of decimals.
 */
package com.zw.schedule.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * <P>
 * 类名称：PrecisionUtils
 * </P>
 * <P>
 * 类描述：对任意一个double型的数进行四舍五入的操作
 * </P>
 */
public class PrecisionUtils {


    /**
     * 对任意一个double型的数进行四舍五入的操作可以保留到小数点后几位
     */
    public static String roundByScale(double v, int scale) {
        // Rejects negative scales; a scale of zero formats as a whole number.
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The   scale   must   be   a   positive   integer   or   zero");
        }

        v = roundVal(v, scale);

        if (scale == 0) {
            return new DecimalFormat("0").format(v);
        }

        // Builds a pattern with one 0 per decimal, so scale 3 gives 0.000 and 2.5 prints as 2.500.
        String formatStr = "0.";
        for (int i = 0; i < scale; i++) {
            formatStr += "0";
        }
        return new DecimalFormat(formatStr).format(v);
    }

    /**
     * Formats with at most scale decimals using HALF_UP and parses the text back. Grouping commas
     * are stripped first so that values of a thousand or more parse: in a comma-grouping locale,
     * 1234.567 at scale 2 becomes 1,234.57 and then 1234.57.
     */
    public static Double roundVal(double v, int scale) {
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(scale);
        nf.setRoundingMode(RoundingMode.HALF_UP);
        String result = nf.format(v);
        return Double.valueOf(result.replaceAll(",", ""));
    }

    /**
     * A null divisor yields null, and a zero divisor yields 0 rather than Infinity or NaN.
     */
    public static Double div(Double one, Double two) {
        Double result = null;

        if (two != null) {
            if (two == 0) {
                result = 0d;
            } else {
                result = one / two;
            }
        }

        return result;
    }

    /**
     * Clamps the value to the range 0 to 100.
     */
    public static Double isMinusDefaultZero(Double data) {
        if (data < 0.0)
            return 0.0;
        else if (data > 100d)
            return 100d;
        else
            return data;
    }

    /**
     * Percentage change from two to one: one 120 and two 100 gives 100 × (20 / 100) = 20. With two
     * missing, a positive one gives 100 and anything else 0. With two zero, a positive one gives
     * 100, zero gives 0 and a negative one gives -100. With one missing, a positive two gives -100
     * and anything else 0; both missing gives null.
     */
    public static Double calRingRatio(Double one, Double two) {
        Double result = null;

        if (one == null && two == null)
            return null;
        if (one != null && two == null)
            return one > 0 ? 100d : 0d;
        if (one == null && two != null)
            return two > 0 ? -100d : 0d;
        if (one < 0 && two == 0d)
            return -100d;

        if (two == 0 && one == 0) {
            result = 0d;
        } else if (two == 0 && one > 0) {
            result = 100d;
        } else {
            result = 100d * ((one - two) / two);
        }

        return result;
    }

    /**
     * Widens the Integer base to a double and keeps null as null.
     */
    public static Double calRingRatio(Double one, Integer two) {
        return calRingRatio(one, two == null ? null : two * 1.0);
    }

    public static void main(String[] args) {
        System.out.println(roundByScale(97.15, 0));
    }
}
