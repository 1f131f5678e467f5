package com.tj.cn.commonutils.vo;

/**
 * GNSS enums.
 */
public class GpsEnum {

    /**
     * The fix quality of the GGA sentence; the index is the GGA quality number.
     */
    public enum Gps1PositionType {
        INVALID(0, "无效定位"),
        SINGLE(1, "单点定位"),
        DGPS(2, "差分定位"),
        PPS(3, "PPS定位"),
        RTK_FIXED(4, "固定解"),
        RTK_FLOAT(5, "浮点解"),
        ESTIMATED(6, "推算定位"),
        MANUAL(7, "手动输入"),
        SIMULATION(8, "模拟定位");

        private final int index;
        private final String name;

        Gps1PositionType(int index, String name) {
            this.index = index;
            this.name = name;
        }

        public int getIndex() {
            return index;
        }

        public String getName() {
            return name;
        }

        /**
         * Qualities outside the GGA range read as INVALID.
         */
        public static Gps1PositionType fromInt(int index) {
            for (Gps1PositionType type : values()) {
                if (type.index == index) {
                    return type;
                }
            }
            return INVALID;
        }
    }
}
