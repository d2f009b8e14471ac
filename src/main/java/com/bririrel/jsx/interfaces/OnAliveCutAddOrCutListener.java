/*
 * Declares two callbacks, cutAlive and addAlive, and each one is handed a single
 * AliveLocaVideoDomain.
 */
package com.bririrel.jsx.interfaces;

import cn.com.zalrifen.vedio.domian.AliveLocaVideoDomain;

public interface OnAliveCutAddOrCutListener {
	void cutAlive(AliveLocaVideoDomain aliveLocaVideoDomain);

	void addAlive(AliveLocaVideoDomain aliveLocaVideoDomain);
}
