package com.norvavo.salesking.config;

import com.norvavo.salesking.R;

/**
 * 颜色列表
 */
public class ColorCfg {

    //【10】下方表單按鈕背景顏色
    public static int BUTTON_BACKGROUND1 = R.color.light_blue700;
    //【11】下方表單按鈕字體顏色
    public static int BUTTON_FONT_COLOR = R.color.white3;

}
