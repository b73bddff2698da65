/*
 * Holds app-wide constants. These cover ad and sharing identifiers, the preferences key for the
 * saved coin value, and fixed coin amounts for purchase tiers, continues, reward videos, apples
 * and invites. They also set upper bounds for random scene choices and list the package names of
 * related games.
 */
package com.galredex.jungle.adventures;

public class Config {
    public static final String ID_UNITY_ADS = "YOUR_UNITY_GAME_ID";
    public static final String KEY_FIRST_SHOW_ADS = "KEY_FIRST_SHOW_ADS";

    /**
     * GameCompleteWindow writes the coins collected in a finished level under this key in the
     * "play_games" preferences. It replaces the stored value rather than adding to it.
     */
    public static final String KEY_SHARED_SAVE_COIN = "coinsCollectedGP";

    public static final int GET_200_COIN = 200;
    public static final int GET_1000_COIN = 1000;
    public static final int GET_5000_COIN = 5000;
    public static final int GET_10000_COIN = 10000;
    public static final int COIN_CONTINUE = 50;
    public static final int COIN_REWARD_VIDEO_UNITY = 20;
    public static final int APPLE_COIN = 50;

    public static final String LINK_INVITE_FRIEND_FACEBOOK = "https://fb.me/YOUR_FACEBOOK_APP_LINK_ID";
    public static final String LINK_IMAGE_SHOW_WHEN_INVITE_FRIEND_FACEBOOK = "http://203.0.113.10/Game/API/share_facebook_jungle_adventures.jpg";
    public static final String MESSAGE_WHEN_INVITE_FRIEND_SUCCESS = "Invite friends succeed";
    public static final int COIN_GET_INVITE = 100;

    // to random scene
    public static final int MAX_RANDOM_MAIN_MENU_SCENE = 1;
    public static final int MAX_RANDOM_LEVEL_COMPLETED_SCENE = 0;
    public static final int MAX_RANDOM_GAME_OVER_SCENE = 0;
    public static final int MAX_RANDOM_SHOP_SCENE = 3;

    public static final String NAME_STORE_GAME = "BAZOOKA+Studio";
    public static final String[] PACKAGE_NAME_LIST_GAME = {"com.galredex.goldminer",
            "com.galredex.jellypuzzle.match3game", "com.galredex.blockpuzzlefree",
            "com.galredex.bubbleshooter", "com.galredex.jeweldeluxe.jewelfree",
            "com.galredex.unblock.wormsrescue"};
}
