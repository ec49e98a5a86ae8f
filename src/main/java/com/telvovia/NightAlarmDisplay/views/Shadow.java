package com.telvovia.NightAlarmDisplay.views;

/**
 * Glow drawn behind a text: radius and offsets in dp, and its colour.
 */
public class Shadow {
	public float r;
	public float dx;
	public float dy;
	public int color;

	public Shadow(float r, float dx, float dy, int color) {
		this.r = r;
		this.dx = dx;
		this.dy = dy;
		this.color = color;
	}
}
