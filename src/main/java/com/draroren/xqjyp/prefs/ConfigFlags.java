/*
 * Three fixed six-element boolean masks: all true, only the first two true, and only the first
 * true.
 */
package com.draroren.xqjyp.prefs;

public class ConfigFlags {

	public static final boolean flagsAll[] = {true, true, true, true, true, true};
	public static final boolean flagsYearMonth[] = {true, true, false, false, false, false};
	public static final boolean flagsYear[] = {true, false, false, false, false, false};
	
}
