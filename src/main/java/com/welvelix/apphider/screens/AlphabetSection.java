/*
 * Wraps one character; its toString is the label shown for the section.
 */
package com.welvelix.apphider.screens;

/**
 * A fast-scroll section of the add-app and lost-apps lists: the first character of the sort names
 * in it.
 */
final class AlphabetSection {
	private final char letter;

	AlphabetSection(char letter) {
		this.letter = letter;
	}

	@Override
	public String toString() {
		return String.valueOf(letter);
	}
}
