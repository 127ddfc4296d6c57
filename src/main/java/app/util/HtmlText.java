package app.util;

public class HtmlText {

	/**
	 * Convert html format to plain text format (replace line breaks
	 * with '\n')
	 */
	public static String htmlToText(String html) {
		// "<div><br></div>" must go first so an empty line gives one '\n'. Example:
		// "<div>a</div><div><br></div><div>b</div>" becomes "a\n\nb", which textToHtml turns back.
		html = html.replace("<div><br></div>", "\n")
				.replace("<br>", "\n")
				.replace("<div>", "");

		// if the text ends with a </div> this must be the last line
		// so the trailing </div> is removed
		if (html.endsWith("</div>")) {
			html = html.substring(0, html.length() - 6);
		}
		html = html.replace("</div>", "\n");

		return html;
	}

	public static String textToHtml(String text) {
		final String[] lines = text.split("\n");
		final StringBuilder result = new StringBuilder(text.length() + 256);

		for (String line: lines) {
			if (line.isEmpty()) {
				line = "<br>";
			}
			result.append("<div>");
			result.append(line);
			result.append("</div>");
		}
		return result.toString();
	}
}
