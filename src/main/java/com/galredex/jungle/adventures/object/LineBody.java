/*
 * Box2D Body subclass adding three public int fields; its protected constructor passes the world
 * and native address to Body.
 */
package com.galredex.jungle.adventures.object;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

public class LineBody extends Body {

	public int start;
	public int end;
	public int yy;

	protected LineBody(World world, long addr) {
		super(world, addr);
	}

}
