package com.galredex.jungle.adventures.extras;

import com.galredex.jungle.adventures.object.enemies.EnemyBase;

/**
 * Body user data of an enemy, so the contact listener can reach the enemy from its body.
 */
public class UserDataCustom {

    /**
     * Set once, so the body keeps pointing at the same enemy.
     */
    private final EnemyBase object;

    public UserDataCustom(EnemyBase object) {
        this.object = object;
    }

    public EnemyBase getObject() {
        return object;
    }
}
