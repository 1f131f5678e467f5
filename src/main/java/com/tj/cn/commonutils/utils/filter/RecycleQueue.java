package com.tj.cn.commonutils.utils.filter;

/**
 * Moving average over the last max readings, kept in a ring. A reading farther than radius from
 * the current average is taken as a real move, not noise: the ring restarts from it.
 */
public class RecycleQueue {

    private final double[] ring;
    private final int radius;
    private int size;
    private int next;
    private double sum;

    public RecycleQueue(int max, int radius) {
        this.ring = new double[Math.max(1, max)];
        this.radius = radius;
    }

    /**
     * Adds the reading and returns the average it gives.
     */
    public synchronized double autoFilter(float value) {
        if (size > 0 && Math.abs(value - sum / size) > radius) {
            size = 0;
            next = 0;
            sum = 0;
        }
        if (size == ring.length) {
            sum -= ring[next];
        } else {
            size++;
        }
        ring[next] = value;
        sum += value;
        next = (next + 1) % ring.length;
        return sum / size;
    }
}
