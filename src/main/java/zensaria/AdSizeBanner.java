package zensaria;

/**
 * Banner heights the ad wrappers map onto each network's own sizes; any size other than the
 * first two becomes a 250dp rectangle.
 */
public enum AdSizeBanner {
    /**
     * A constant added here gets the 250dp rectangle in the wrappers.
     */
    HEIGHT_50DP, HEIGHT_100DP, HEIGHT_250DP
}
