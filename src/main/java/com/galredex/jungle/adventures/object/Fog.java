package com.galredex.jungle.adventures.object;

/**
 * Type of GameScene's fog field, which no level sets.
 */
public class Fog {
}
