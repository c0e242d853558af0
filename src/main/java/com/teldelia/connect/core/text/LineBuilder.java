package com.teldelia.connect.core.text;

/**
 * Text made of lines, one per entry; toString joins them with line breaks.
 */
public final class LineBuilder {
	private final StringBuilder text;

	public LineBuilder(String firstLine) {
		text = new StringBuilder(firstLine);
	}

	public void addLine(String line) {
		text.append('\n').append(line);
	}

	@Override
	public String toString() {
		return text.toString();
	}
}
