package com.welvelix.apphider.screens;

/**
 * A fast-scroll section of the lost-apps list: the first character of the sort names in it.
 */
final class AppSection {
	private final char letter;

	AppSection(char letter) {
		this.letter = letter;
	}

	@Override
	public String toString() {
		return String.valueOf(letter);
	}
}
