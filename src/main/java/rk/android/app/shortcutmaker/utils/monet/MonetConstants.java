/*
 * Holds five tables of platform system colour resource ids, one per palette, and four int tables.
 * All nine tables have 13 entries, so one index stays in range for each of them.
 */
package rk.android.app.shortcutmaker.utils.monet;

/**
 * Monet palette tables for the 13 shades 0, 10, 50, 100 ... 900, 1000 of each palette.
 */
public class MonetConstants {

    /**
     * Holds resource ids, not colour values; resolve them through a context before use. Index 0 is
     * shade 0, index 7 is shade 500 and index 12 is shade 1000.
     */
    public static final int[] accent1 = {
            android.R.color.system_accent1_0,
            android.R.color.system_accent1_10,
            android.R.color.system_accent1_50,
            android.R.color.system_accent1_100,
            android.R.color.system_accent1_200,
            android.R.color.system_accent1_300,
            android.R.color.system_accent1_400,
            android.R.color.system_accent1_500,
            android.R.color.system_accent1_600,
            android.R.color.system_accent1_700,
            android.R.color.system_accent1_800,
            android.R.color.system_accent1_900,
            android.R.color.system_accent1_1000
    };

    /**
     * Uses the same 13-shade order as accent1, so accent2[i] and accent1[i] are the same shade
     * step.
     */
    public static final int[] accent2 = {
            android.R.color.system_accent2_0,
            android.R.color.system_accent2_10,
            android.R.color.system_accent2_50,
            android.R.color.system_accent2_100,
            android.R.color.system_accent2_200,
            android.R.color.system_accent2_300,
            android.R.color.system_accent2_400,
            android.R.color.system_accent2_500,
            android.R.color.system_accent2_600,
            android.R.color.system_accent2_700,
            android.R.color.system_accent2_800,
            android.R.color.system_accent2_900,
            android.R.color.system_accent2_1000
    };

    /**
     * Third accent palette, in the same index order.
     */
    public static final int[] accent3 = {
            android.R.color.system_accent3_0,
            android.R.color.system_accent3_10,
            android.R.color.system_accent3_50,
            android.R.color.system_accent3_100,
            android.R.color.system_accent3_200,
            android.R.color.system_accent3_300,
            android.R.color.system_accent3_400,
            android.R.color.system_accent3_500,
            android.R.color.system_accent3_600,
            android.R.color.system_accent3_700,
            android.R.color.system_accent3_800,
            android.R.color.system_accent3_900,
            android.R.color.system_accent3_1000
    };

    /**
     * First neutral palette; index 3 is shade 100, as in the accent tables.
     */
    public static final int[] neutral1 = {
            android.R.color.system_neutral1_0,
            android.R.color.system_neutral1_10,
            android.R.color.system_neutral1_50,
            android.R.color.system_neutral1_100,
            android.R.color.system_neutral1_200,
            android.R.color.system_neutral1_300,
            android.R.color.system_neutral1_400,
            android.R.color.system_neutral1_500,
            android.R.color.system_neutral1_600,
            android.R.color.system_neutral1_700,
            android.R.color.system_neutral1_800,
            android.R.color.system_neutral1_900,
            android.R.color.system_neutral1_1000
    };

    /**
     * Second neutral palette, in the same index order as the others.
     */
    public static final int[] neutral2 = {
            android.R.color.system_neutral2_0,
            android.R.color.system_neutral2_10,
            android.R.color.system_neutral2_50,
            android.R.color.system_neutral2_100,
            android.R.color.system_neutral2_200,
            android.R.color.system_neutral2_300,
            android.R.color.system_neutral2_400,
            android.R.color.system_neutral2_500,
            android.R.color.system_neutral2_600,
            android.R.color.system_neutral2_700,
            android.R.color.system_neutral2_800,
            android.R.color.system_neutral2_900,
            android.R.color.system_neutral2_1000
    };

    /**
     * Rises from 0 to a peak of 75 at indexes 8 and 9, then falls back to 0 at the last index.
     */
    public static final int[] SATURATION = {0, 5, 10, 20, 35, 50, 60, 70, 75, 75, 70, 60, 0};
    /**
     * Falls strictly from 100 at index 0 to 0 at index 12.
     */
    public static final int[] VALUE = {100, 99, 97, 94, 88, 80, 72, 62, 52, 42, 32, 20, 0};
    /**
     * Stays at 8 from index 5 through 11 and is 0 at both ends, a much flatter curve than
     * SATURATION.
     */
    public static final int[] SATURATION_N = {0, 2, 3, 4, 6, 8, 8, 8, 8, 8, 8, 8, 0};
    /**
     * Also falls strictly from 100 to 0, and sits below VALUE from index 2 to 11, for example 15
     * against 20 at index 11.
     */
    public static final int[] VALUE_N = {100, 99, 96, 92, 85, 76, 66, 56, 46, 36, 26, 15, 0};
}
