/*
 * Fades a string in, one character at a time, using the view's current text color. Each character
 * gets a random offset in [-1, 0). run() samples the color and animates a value from 0 to 2. On
 * every frame, onAnimationUpdate rebuilds the text with one ForegroundColorSpan per character,
 * whose alpha is the clamped sum of the value and that character's offset. Text comes from the
 * attribute at index 0 or from setAnimatedText. startAnimation posts run() to the view, so text
 * and randomOffsets must both be set before it.
 */
package com.valvira.betteru.custom.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.valvira.betteru.R;

public class RevealTextView extends AppCompatTextView implements ValueAnimator.AnimatorUpdateListener, Runnable {
    /**
     * Animation length in milliseconds, replaced by the attribute at index 1 when present or by
     * setDuration.
     */
    private int duration = 300;
    /**
     * One offset per character. A char starts to appear at the animated value -offset (between 0
     * and 1) and is fully opaque at 1 - offset, so every character is opaque by the end value 2.
     */
    private double[] randomOffsets;
    private String text;
    private int red;
    private int green;
    private int blue;

    public RevealTextView(Context context) {
        super(context);
        loadAttributes(null);
    }

    public RevealTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context.getTheme().obtainStyledAttributes(attrs, R.styleable.RevealTextView, 0, 0));
    }

    public RevealTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context.getTheme().obtainStyledAttributes(attrs, R.styleable.RevealTextView, 0, 0));
    }

    protected void loadAttributes(TypedArray attributes) {
        if (attributes != null) {
            try {
                duration = attributes.getInteger(1, duration);
                text = attributes.getString(0);
                if (text != null) {
                    randomOffsets = new double[text.length()];
                    for (int i = 0; i < text.length(); i++) {
                        randomOffsets[i] = Math.random() - 1.0;
                    }
                }
            } finally {
                // Recycled in finally so the TypedArray is released even if reading an attribute
                // throws.
                attributes.recycle();
            }
        }
    }

    @Override
    public void run() {
        int color = getCurrentTextColor();
        red = Color.red(color);
        green = Color.green(color);
        blue = Color.blue(color);
        ValueAnimator animator = ValueAnimator.ofFloat(0, 2);
        animator.setDuration(duration);
        animator.addUpdateListener(this);
        animator.start();
    }

    protected int alphaOf(double opacity) {
        // Clamps opacity into [0, 1] and scales it to 0..255: 0.3 gives 76, and -0.5 gives 0.
        return (int) (255 * Math.min(Math.max(opacity, 0), 1));
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float value = (float) valueAnimator.getAnimatedValue();
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        for (int i = 0; i < text.length(); i++) {
            builder.setSpan(
                    new ForegroundColorSpan(Color.argb(alphaOf(value + randomOffsets[i]), red, green, blue)), i, i + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }
        setText(builder);
    }

    public void startAnimation() {
        if (text != null) {
            // Posting defers run() until the view's message queue handles it, so the animation
            // starts on the UI thread; with no text, nothing is posted.
            post(this);
        }
    }

    /**
     * Sets the text that will be revealed.
     *
     * @param animatedText text to be revealed
     */
    public void setAnimatedText(String animatedText) {
        //含有表情时过滤掉非法字符
        if(containsEmoji(animatedText)) {
            this.text = filterInvalidChars(animatedText);
        } else {
            this.text = animatedText;
        }

        // Sized from the unfiltered string. Filtering only removes characters, so the array is
        // never shorter than text.
        randomOffsets = new double[animatedText.length()];
        for (int i = 0; i < animatedText.length(); i++) {
            randomOffsets[i] = Math.random() - 1.0;
        }
        startAnimation();
    }

    /**
     * Sets the animation duration.
     *
     * @param milis duration in milliseconds.
     */
    public void setDuration(int milis) {
        duration = milis;
    }

    /**
     * 检测是否有emoji表情
     *
     * @param source 待检测的文本
     * @return 含有表情时返回true
     */
    public boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (0xD800 <= codePoint && codePoint <= 0xDBFF) {
                //高位代理: 与下一个字符组合成完整码点再判断
                if (i + 1 < len) {
                    // Combines a high and a low surrogate into one code point: high 0xD83D and low
                    // 0xDE00 give 0x3D * 0x400 + 0x200 + 0x10000 = 0x1F600, inside the checked
                    // range. A high surrogate at the end of the string is skipped.
                    int fullCodePoint = (codePoint - 0xD800) * 0x400 + (source.charAt(i + 1) - 0xDC00) + 0x10000;
                    if (0x1D000 <= fullCodePoint && fullCodePoint <= 0x1F77F) {
                        return true;
                    }
                }
            } else if ((0x2100 <= codePoint && codePoint <= 0x27FF && codePoint != 0x263B)
                    || (0x2B05 <= codePoint && codePoint <= 0x2B07)
                    || (0x2934 <= codePoint && codePoint <= 0x2935)
                    || (0x3297 <= codePoint && codePoint <= 0x3299)
                    || codePoint == 0xA9 || codePoint == 0xAE
                    || codePoint == 0x303D || codePoint == 0x3030
                    || codePoint == 0x2B55 || codePoint == 0x2B1C
                    || codePoint == 0x2B1B || codePoint == 0x2B50
                    || codePoint == 0x231A
                    || (source.length() > 1 && i < source.length() - 1 && source.charAt(i + 1) == 0x20E3)) {
                // Reached for any listed char, or for any char whose next char is U+20E3.
                return true;
            }
        }
        return false;
    }

    public String filterInvalidChars(String txt) {
        int len = txt.length();
        StringBuilder sb = null;
        char c;
        for (int i = 0; i < len; i++) {
            c = txt.charAt(i);
            // Surrogate halves fall outside every accepted range, so characters written as
            // surrogate pairs are removed.
            if (isValidChar(c)) {
                if (sb == null) {
                    sb = new StringBuilder(txt.length());
                }
                sb.append(c);
            }
        }
        // Returns "" when nothing survived, the same instance when nothing was removed, and a new
        // string otherwise.
        if (sb == null) {
            return "";
        } else if (sb.length() == len) {
            return txt;
        } else {
            return sb.toString();
        }

    }

    private boolean isValidChar(char c) {
        return c == 0x0
                || c == 0x9 || c == 0xA
                || c == 0xD
                || ((c >= 0x20) && (c <= 0xD7FF))
                || ((c >= 0xE000) && (c <= 0xFFFD))
                || ((c >= 0x10000) && (c <= 0x10FFFF));
    }
}
