/*
 * Caps text input by a weighted length, where a char above 0xFF counts 2 and any other counts 1.
 * filter weighs the existing text (without the range being replaced), then adds the incoming
 * source, and cuts the text short once maxLength is passed. calculateLength applies the same split
 * at half scale.
 */
package com.valvira.betteru.custom.view;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * <p>
 * 这个过滤器用作控制输入长度, 根据字节长度控制 EditText，TextView等空间接受的最大长度。
 * </p>
 */
public class ByteLengthFilter implements InputFilter {
    int maxLength = 0;

    // 构造方法
    public ByteLengthFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    /*
     * @param source, 输入的字符串
     * @param includeKorean 当true的时候,结果翻倍(单字节字符计1,其余计2),当false的时候,单字节字符计0.5,其余计1
     * @return 输入字符串的长度(四舍五入)
     */
    public static int calculateLength(CharSequence source, boolean includeKorean) {
        double concatenatedLength = 0;
        for (int i = 0, length = source.length(); i < length; i++) {
            // 根据字符的Unicode码来判断是否是单个字节
            if ((source.charAt(i) & 0xFF00) != 0) {
                concatenatedLength += 1;
            } else {
                concatenatedLength += 0.5;
            }
        }

        // Example: "a中" sums to 0.5 + 1 = 1.5, which Math.round makes 2, or 3 when includeKorean
        // doubles it first.
        return (int) Math.round(includeKorean ? concatenatedLength * 2 : concatenatedLength);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        int totalLen = 0;
        int charCount;
        //failSrc非空, 代表超过maxLength后截取的结果
        CharSequence failSrc = null;
        //先计算已输入字符(不含被替换的部分)的长度(单字节字符计1, 其余计2)
        for (charCount = 0; totalLen <= maxLength && charCount < dest.length(); charCount++) {
            if (charCount >= dstart && charCount < dend) {
                continue;
            }
            if ((dest.charAt(charCount) & 0xFF00) != 0) {
                totalLen += 2;
            } else {
                totalLen += 1;
            }
        }
        //说明已经超过了maxLength
        if (totalLen > maxLength) {
            //截取前面已有的
            failSrc = dest.subSequence(0, --charCount);
        } else {
            //当已有不超过maxLength时：在已有长度上继续累加source的
            charCount = 0;
            for (; totalLen <= maxLength && charCount < source.length(); charCount++) {
                if ((source.charAt(charCount) & 0xFF00) != 0) {
                    totalLen += 2;
                } else {
                    totalLen += 1;
                }
            }
            //当已有+新添加超过maxLength时
            if (totalLen > maxLength) {
                //截取新增字符串
                failSrc = source.subSequence(0, --charCount);
            }

        }
        // Null, returned when no limit was passed, tells the framework to accept source unchanged.
        return failSrc;
    }
}
