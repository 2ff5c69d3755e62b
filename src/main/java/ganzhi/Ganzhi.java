/*
 * The ten stems and twelve branches in order; index 0 is 甲 and 子.
 */
package ganzhi;

public class Ganzhi {
    public final static String[] stems = { "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸" };
    public final static String[] branches = { "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥" };
}
