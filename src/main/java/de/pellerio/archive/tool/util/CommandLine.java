package de.pellerio.archive.tool.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Splits the command-line arguments into options: a word that starts with "-" names an option, and
 * a following word that does not start with "-" is its value.
 * 
 */
public class CommandLine {
	/**
	 * The given options by name (without "-"); an option without value maps to "".
	 */
	private Map<String, String> options = new HashMap<String, String>();

	/**
	 * Parses the arguments.
	 * 
	 * @param args
	 *            the arguments as given to main()
	 */
	public CommandLine(String[] args) {
		// A bare word before any option, or a second bare word after a value, has no open name and
		// is dropped.
		String name = null;
		for (String arg : args) {
			if (arg.startsWith("-")) {
				// A negative number such as "-5" is read as an option name, not a value; "--x"
				// gives the name "-x".
				name = arg.substring(1);
				// "" marks an option given without a value; a value that follows overwrites it,
				// and a repeated option keeps its last value.
				this.options.put(name, "");
			} else if (name != null) {
				this.options.put(name, arg);
				name = null;
			}
		}
	}

	/**
	 * @param name
	 *            the option name without "-"
	 * @return true, if the option was given, with or without a value
	 */
	public boolean exists(String name) {
		return this.options.containsKey(name);
	}

	/**
	 * @param name
	 *            the option name without "-"
	 * @return the option's value, or "" if it was given without one
	 */
	public String value(String name) {
		return value(name, "");
	}

	/**
	 * @param name
	 *            the option name without "-"
	 * @param defaultValue
	 *            the value for an absent option or one given without a value
	 * @return the option's value or the default
	 */
	public String value(String name, String defaultValue) {
		String result = this.options.get(name);
		// An empty value counts as absent, so a flag given without a value also yields the
		// default.
		return (result == null || result.isEmpty()) ? defaultValue : result;
	}

}
