/*
 * Mutable set of per-note page style values with built-in defaults; assign copies all nine fields,
 * and NoteDatabase stores each field in its own column.
 */
package com.solmetec.xwriter;

public class EditorAttributes {

	public int pageTemplate = 0;
	public int font = 0;
	public int fontSize = 22;
	/**
	 * Opaque black as an ARGB color int.
	 */
	public int textColor = 0xFF000000;
	public int lineSpacing = 5;
	public int paddingTop = 40;
	public int paddingBottom = 40;
	public int paddingLeft = 60;
	public int paddingRight = 60;
	
	public void assign(EditorAttributes src) {
		pageTemplate = src.pageTemplate;
		font = src.font;
		fontSize = src.fontSize;
		textColor = src.textColor;
		lineSpacing = src.lineSpacing;
		paddingTop = src.paddingTop;
		paddingBottom = src.paddingBottom;
		paddingLeft = src.paddingLeft;
		paddingRight = src.paddingRight;
	}
	
}
