package com.lanvitec.monitoringtv.util;

import android.graphics.Paint;

/**
 * <p>
 * Description: 测量相关帮助类
 */
public class MeasureUtil {
    /**
     * Throws so that even reflective instantiation fails.
     */
    private MeasureUtil() {
        throw new UnsupportedOperationException("MeasureUtil cannot be instantiated");
    }


    /**
     * 获取字符宽度
     *
     * @param s        字符串
     * @param fontSize 字体大小
     * @return 字符宽度
     */
    public static float getCharacterWidth(CharSequence s, float fontSize) {
        // Non-String empty sequences skip this check, but they still measure 0.
        if (null == s || "".equals(s)) {
            return 0;
        }
        // The width is measured with the default typeface at fontSize.
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        return paint.measureText(s, 0, s.length());
    }

}
