package com.teldetia.annotation;

/**
 * The kind of resource an InjectResource(s) field takes: which Resources getter ResLoader.loadRes calls.
 */
public enum ResType {
	/**
	 * Inside this enum, String, Integer and Boolean in expressions mean these constants.
	 */
	Animation, Boolean, Color, ColorStateList, Dimension, DimensionPixelOffset, DimensionPixelSize,
	Drawable, Integer, IntArray, Movie, String, StringArray, Text, TextArray, Xml
}
