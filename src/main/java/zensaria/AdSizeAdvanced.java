package zensaria;

/**
 * Heights of the native ("advanced") ad layouts.
 */
public enum AdSizeAdvanced {
    /**
     * Each constant names the layout's height in density-independent pixels.
     */
    HEIGHT_100DP, HEIGHT_300DP
}
