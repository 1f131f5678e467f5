package com.tj.cn.commonutils.utils;

/**
 * 角度与平面旋转
 */
public class AngleUtils {

    /**
     * 平面向量绕原点逆时针旋转并缩放
     *
     * @param src   {x, y}
     * @param angle 旋转角, 单位度, 逆时针为正
     * @param scale 缩放比例
     * @return 旋转后的 {x, y}; src 不是二维向量时返回 null
     */
    public static double[] rotationMatrix2D(double[] src, float angle, double scale) {
        if (src == null || src.length != 2) {
            return null;
        }
        double a = Math.toRadians(angle);
        double cos = Math.cos(a) * scale;
        double sin = Math.sin(a) * scale;
        return new double[]{src[0] * cos - src[1] * sin, src[0] * sin + src[1] * cos};
    }
}
