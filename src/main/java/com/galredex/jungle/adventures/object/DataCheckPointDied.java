/*
 * Mutable holder for a position, a check flag, a time, a score and a timeout flag, with plain
 * getters and setters, a reset and a log dump.
 */
package com.galredex.jungle.adventures.object;

import zensaria.util.L;

/**
 * Stores the player's position, time and score at death so restartGameScene can rebuild the level
 * from them.
 */
public class DataCheckPointDied {

	public float pX = 0;
	public float pY = 0;
	public boolean isCheck = false;

	public int time = 0;

	public int score = 0;
    public boolean isTimeOut  = false;

	public DataCheckPointDied() {

	}

	/**
	 * isTimeOut is not a parameter, so it keeps its initial false.
	 */
	public DataCheckPointDied(float pX, float pY, boolean isCheck, int time,
			int score) {
		this.pX = pX;
		this.pY = pY;
		this.isCheck = isCheck;
		this.time = time;
		this.score = score;
	}
	
	/**
	 * Restores the field initializers' values, so a cleared object matches one from the
	 * no-argument constructor. The log call after it prints the zeroed fields.
	 */
	public void clearData(){
		pX = 0;
		pY = 0;
		isCheck = false;
		time = 0;
		score = 0;
        isTimeOut  = false;
        L.e("DataCheckPointDied", "clearData");
        logData();
	}

	public float getpX() {
		return pX;
	}

	public void setpX(float pX) {
		this.pX = pX;
	}

	public float getpY() {
		return pY;
	}

	public void setpY(float pY) {
		this.pY = pY;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public boolean isTimeOut() {
		return isTimeOut;
	}

	public void setTimeOut(boolean timeOut) {
		isTimeOut = timeOut;
	}

	/**
	 * Writes a banner and then each of the six fields through L.e under one tag.
	 */
	public void logData() {
		L.e("DataCheckPointDied", "\n=====================================logData\n=====================================");
		L.e("DataCheckPointDied", "pX = " + pX);
		L.e("DataCheckPointDied", "pY = " + pY);
		L.e("DataCheckPointDied", "isCheck = " + isCheck);
		L.e("DataCheckPointDied", "time = " + time);
		L.e("DataCheckPointDied", "score = " + score);
		L.e("DataCheckPointDied", "isTimeOut = " + isTimeOut);
	}
}
