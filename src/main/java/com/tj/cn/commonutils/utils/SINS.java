package com.tj.cn.commonutils.utils;

/**
 * 捷联惯导的姿态转换
 * 导航系 n 为东北天(E,N,U), 载体系 b 为右前上(X 右, Y 前, Z 上)。
 */
public class SINS {

    /**
     * 由天线位置和杆臂求导向点位置: Bn = An + Cbn * pileParam
     *
     * @param An        天线在导航系下的位置 {E, N, U}
     * @param pileParam 导向点相对天线的杆臂, 载体系 {右, 前, 上}, 单位米
     * @param rotate    姿态角, 单位度 {横滚(绕前向 Y 轴), 俯仰(绕右向 X 轴), 航向(北起顺时针)}
     * @return 导向点在导航系下的位置 {E, N, U}
     */
    public static double[] An2Bn(double[] An, double[] pileParam, double[] rotate) {
        double[][] cbn = Cbn(rotate[1], rotate[0], rotate[2]);
        double[] Bn = new double[3];
        for (int i = 0; i < 3; i++) {
            Bn[i] = An[i] + cbn[i][0] * pileParam[0] + cbn[i][1] * pileParam[1] + cbn[i][2] * pileParam[2];
        }
        return Bn;
    }

    /**
     * 载体系到导航系的方向余弦矩阵 Cbn = Cz(-航向) * Cx(俯仰) * Cy(横滚)
     */
    private static double[][] Cbn(double pitch, double roll, double heading) {
        double t = Math.toRadians(pitch);
        double g = Math.toRadians(roll);
        double p = Math.toRadians(-heading); // 航向北起顺时针, 偏航角北起逆时针
        double st = Math.sin(t), ct = Math.cos(t);
        double sg = Math.sin(g), cg = Math.cos(g);
        double sp = Math.sin(p), cp = Math.cos(p);
        return new double[][]{
                {cp * cg - sp * st * sg, -sp * ct, cp * sg + sp * st * cg},
                {sp * cg + cp * st * sg, cp * ct, sp * sg - cp * st * cg},
                {-ct * sg, st, ct * cg}
        };
    }
}
