/*
 * Empty class: its only member is a constructor that does nothing.
 */
package com.CalleDex.utils;

/**
 * Created by the base screens as mh / mah; none of its members is used yet.
 */
public class Map_Helper {

	public Map_Helper() {
	}
}
