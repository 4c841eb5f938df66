/*
 * Plain holder for one sticker's number and duplicate count, filled by Album.getDuplicates.
 */
package net.galnelix.figurine.model;

/**
 * The duplicates of one sticker.
 */
public class DuplicateEntry {
	/** the sticker's number: its index + 1 */
	public int number;

	public int count;
}
