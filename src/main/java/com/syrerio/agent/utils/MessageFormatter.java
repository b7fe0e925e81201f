package com.syrerio.agent.utils;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.FieldPosition;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class is responsible for formatting the TivAgent messages from resource bundles, by default
 * those found in the nls sub directory of the base directory.
 */
public class MessageFormatter {

	/** The copyright statement */
	private static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of IBM\n"
			+ "(C)Copyright IBM Corporation 2004.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final char CURLY_BRACE_LEFT = '{';
	private static final char CURLY_BRACE_RIGHT = '}';
	private static final char SINGLE_QUOTE = '\'';

	/**
	 * States of the quote scanner in fixPattern: outside any quote, just after an opening quote,
	 * inside a quoted brace, and inside a {...} element.
	 */
	private static final int STATE_INITIAL = 0;
	private static final int STATE_SINGLE_QUOTE = 1;
	private static final int STATE_LITERAL_BRACE = 2;
	private static final int STATE_MSG_ELEMENT = 3;

	/**
	 * Private constructor 
	 */
	private MessageFormatter() {
	}

	/**
	 * Uses the Default Locale and the Default Resource Bundle directory to get a Resource Bundle.  It assumes that the
	 * Resource Bundle is in the nls sub directory. 
	 * <p>
	 * @param baseName  The Resource Bundle file name. (Do not include the path).
	 * @return ResourceBundle The ResourceBundle, or null if the directory could not be turned into a URL.
	 */
	public static ResourceBundle getResourceBundleInDefaultDir(String baseName) {
		return getResourceBundleInDefaultDir(baseName, Locale.getDefault());
	}

	/**
	 * Uses the given Locale but uses the Default Resource Bundle directory to get a Resource Bundle.  It assumes that the
	 * Resource Bundle is in the nls sub directory. 
	 * <p>
	 * @param baseName  The Resource Bundle file name. (Do not include the path).
	 * @param locale    The locale used to get the Resource Bundle.
	 * @return ResourceBundle The ResourceBundle, or null if the directory could not be turned into a URL.
	 */
	public static ResourceBundle getResourceBundleInDefaultDir(String baseName, Locale locale) {
		ResourceBundle rb = null;
		try {
			// Only a malformed URL becomes a null result. If no bundle is found, getBundle throws
			// MissingResourceException, which passes through to the caller.
			rb = getResourceBundle(ConfigurationConstants.getMessageBundleDirectory(), baseName, locale);
		} catch (MalformedURLException mue) {

		}
		return rb;
	}

	/**
	 * Gets a ResourceBundle based on a given directory and the base name of the Resource Bundle file.
	 * <p>
	 * @param baseDir  The directory that contains the Resource Bundle.
	 * @param baseName  The Resource Bundle file name. (Do not include the path).
	 * @param locale    The Locale for the ResourceBundle you are requesting.
	 * @return ResourceBundle The ResourceBundle that was found.
	 * @throws MalformedURLException If the directory could not be turned into a URL.
	 */
	public static ResourceBundle getResourceBundle(String baseDir, String baseName, Locale locale)
		throws MalformedURLException {
		ResourceBundle rb = null;
		String newDir = ConfigurationConstants.changeBackslashToSlash(baseDir);

		// Now build the URL for the directory location of the property files.
		String path = "file://localhost/" + newDir;

		URLClassLoader urlLoader = new URLClassLoader(new URL[] { new URL(path)});

		// Lookup follows the usual ResourceBundle fallback from the given locale through the
		// default locale to the base file, e.g. baseName_fr_FR, then baseName_fr, then baseName.
		rb = ResourceBundle.getBundle(baseName, locale, urlLoader);
		urlLoader = null;
		return rb;
	}

	/**
	 * Gets a ResourceBundle based on a given directory and the base name of the Resource Bundle file.  It assume that
	 * you want to use the Default Locale.
	 * <p>
	 * @param baseDir  The directory that contains the Resource Bundle.
	 * @param baseName  The Resource Bundle file name. (Do not include the path).
	 * @return ResourceBundle The ResourceBundle that was found.
	 * @throws MalformedURLException If the directory could not be turned into a URL.
	 */
	public static ResourceBundle getResourceBundle(String baseDir, String baseName)
		throws MalformedURLException {
		return getResourceBundle(baseDir, baseName, Locale.getDefault());
	}

	/**
	 * Uses the default locale to get the associated translated message. The translated message file is
	 * looked up in the nls sub directory of the base directory set with
	 * ConfigurationConstants.setBaseDirectory(). The directory name of the translated message is not passed in.
	 * <p>
	 * If the directory could not be turned into a URL or the key is missing, a generic message is returned. 
	 * 
	 * @param bundleName  The name of the file containing the translated string.
	 * @param key         The key to select the correct translated string.
	 * @return String     The translated string.
	 */
	public static String getLocalizedMessage(String bundleName, String key) {
		// Null inserts mean the pattern is returned verbatim with no quote or brace processing, so
		// a pattern holding Can''t keeps both quotes.
		return getLocalizedMessage(bundleName, key, (Object[]) null);
	}

	/**
	 * Uses the default locale to get the associated translated message. The translated message file is
	 * looked up in the nls sub directory of the base directory set with
	 * ConfigurationConstants.setBaseDirectory(). The directory name of the translated message is not passed in.
	 * <p>
	 * If the directory could not be turned into a URL or the key is missing, a generic message is returned. 
	 * 
	 * @param bundleName  The name of the file containing the translated string.
	 * @param key         The key to select the correct translated string.
	 * @param insert1     The first Object to be inserted into the message.
	 * @return String     The translated string.
	 */
	public static String getLocalizedMessage(String bundleName, String key, Object insert1) {
		// Even a null insert1 yields a one-element array, so the pattern is still run through
		// MessageFormat.
		Object[] inserts = { insert1 };
		return getLocalizedMessage(bundleName, key, inserts);
	}

	/**
	 * Uses the default locale to get the associated translated message. The translated message file is
	 * looked up in the nls sub directory of the base directory set with
	 * ConfigurationConstants.setBaseDirectory(). The directory name of the translated message is not passed in.
	 * <p>
	 * If the directory could not be turned into a URL or the key is missing, a generic message is returned. 
	 * 
	 * @param bundleName  The name of the file containing the translated string.
	 * @param key         The key to select the correct translated string.
	 * @param insert1     The first Object to be inserted into the message.
	 * @param insert2     The second Object to be inserted into the message.
	 * @return String     The translated string.
	 */
	public static String getLocalizedMessage(String bundleName, String key, Object insert1,
		Object insert2) {
		Object[] inserts = { insert1, insert2 };
		return getLocalizedMessage(bundleName, key, inserts);
	}

	/**
	 * Uses the default locale to get the associated translated message. The translated message file is
	 * looked up in the nls sub directory of the base directory set with
	 * ConfigurationConstants.setBaseDirectory(). The directory name of the translated message is not passed in.
	 * <p>
	 * If the directory could not be turned into a URL or the key is missing, a generic message is returned. 
	 * 
	 * @param bundleName  The name of the file containing the translated string.
	 * @param key         The key to select the correct translated string.
	 * @param inserts     The array of Objects to be inserted into the message.
	 * @return String     The translated string.
	 */
	public static String getLocalizedMessage(String bundleName, String key, Object[] inserts) {

		// The path is already in slash form. getResourceBundle converts it again, which leaves a
		// slash-form path ending in "/" unchanged.
		String newDir =
			ConfigurationConstants.changeBackslashToSlash(ConfigurationConstants.getMessageBundleDirectory());

		ResourceBundle rb = null;
		String msg = null;
		try {
			rb = getResourceBundle(newDir, bundleName);
			msg = getLocalizedMessage(rb, key, inserts);
		} catch (MalformedURLException mue) {
			msg = "Could not retrieve message from resource bundle.";
		}
		return msg;
	}

	/**
	 * Gets the Localized message based on the passed ResourceBundle and the given key.
	 * <p>
	 * @param resbundle    The ResourceBundle that contains the messages.
	 * @param key          The key to use when getting the Resource Bundle Message.
	 * @return String      The Localized String that is in the RBM file.
	 */
	public static String getLocalizedMessage(ResourceBundle resbundle, String key) {
		return getLocalizedMessage(resbundle, key, (Object[]) null);
	}

	/**
	 * Gets the Localized message based on the passed ResourceBundle, the given key, and fills in 
	 * the place holders {0}, {1} in the string with the objects that are passed in.
	 * <p>
	 * @param resbundle    The ResourceBundle that contains the messages.
	 * @param key          The key to use when getting the Resource Bundle Message.
	 * @param insert1      An object to put into the RBM message.
	 * @return String      The Localized String that is in the RBM file.
	 */
	public static String getLocalizedMessage(ResourceBundle resbundle, String key, Object insert1) {
		return getLocalizedMessage(resbundle, key, new Object[] { insert1 });
	}

	/**
	 * Gets the Localized message based on the passed ResourceBundle, the given key, and fills in 
	 * the place holders {0}, {1} in the string with the objects that are passed in.
	 * <p>
	 * @param resbundle    The ResourceBundle that contains the messages.
	 * @param key          The key to use when getting the Resource Bundle Message.
	 * @param insert1      An object to put into the RBM message.
	 * @param insert2      An object to put into the RBM message.
	 * @return String      The Localized String that is in the RBM file.
	 */
	public static String getLocalizedMessage(
		ResourceBundle resbundle,
		String key,
		Object insert1,
		Object insert2) {
		return getLocalizedMessage(resbundle, key, new Object[] { insert1, insert2 });
	}

	/**
	 * Gets the Localized message based on the passed ResourceBundle, the given key, and fills in 
	 * the place holders {0}, {1} in the string with the objects that are passed in.
	 * <p>
	 * @param resbundle    The ResourceBundle that contains the messages.
	 * @param key          The key to use when getting the Resource Bundle Message.
	 * @param inserts      An array of objects to put into the RBM message.
	 * @return String      The Localized String that is in the RBM file.
	 */
	public static String getLocalizedMessage(ResourceBundle resbundle, String key, Object[] inserts) {
		String msg = null;
		try {
			// A missing key yields the generic text instead of an exception.
			msg = resbundle.getString(key);
			if (msg != null)
				msg = formatMessage(msg, inserts);
			else
				msg = "Could not retrieve message from resource bundle.";

		} catch (MissingResourceException e) {
			msg = "Could not retrieve message from resource bundle.";
		}
		return msg;
	}

	/**
	 * Fills the inserts into the pattern. If the pattern cannot be formatted, the raw pattern is returned
	 * followed by the inserts as ", p1=..., p2=...".
	 * <p>
	 * @param pattern  The message pattern.
	 * @param inserts  The objects to put into the message, or null to return the pattern unchanged.
	 * @return String  The formatted message.
	 */
	private static String formatMessage(String pattern, Object[] inserts) {
		String msg = null;
		// The formatter is built without a locale, so numbers and dates in inserts follow the
		// default locale, whatever the bundle's locale is.
		MessageFormat msgFormatter = new MessageFormat("");
		if (inserts != null) {
			StringBuffer bfr = new StringBuffer();
			// Nulls are replaced on a copy, so the caller's array is not written.
			inserts = checkNullObjects(inserts);
			try {
				// fixPattern runs only when there are inserts. A pattern with no inserts never
				// goes through MessageFormat.
				msgFormatter.applyPattern(fixPattern(pattern));
				bfr = msgFormatter.format(inserts, bfr, (FieldPosition) null);
			} catch (StringIndexOutOfBoundsException eb1) {
				bfr.setLength(0);
				bfr.append(pattern);
				for (int i = 0; i < inserts.length; i++) {
					bfr.append(", p" + (i + 1) + "=" + String.valueOf(inserts[i]));
				}
			} catch (IllegalArgumentException e1) {
				bfr.setLength(0);
				bfr.append(pattern);
				for (int i = 0; i < inserts.length; i++) {
					bfr.append(", p" + (i + 1) + "=" + String.valueOf(inserts[i]));
				}
			}
			msg = bfr.toString();
		} else {
			msg = pattern;
		}
		return msg;
	}

	/**
	 * Prepares a pattern for MessageFormat when it contains single quotes. A single quote that is not
	 * followed by another single quote or a curly brace is doubled so that it shows up as an apostrophe,
	 * while quoted curly braces stay literal and quotes inside {...} elements are left alone.
	 * A trailing lone single quote is also doubled.
	 * <p>
	 * @param pattern  The pattern that will be checked for validity.
	 * @return pattern The new pattern that is either the same as it was coming in, or formatted correctly.
	 */
	private static String fixPattern(String pattern) {
		if (pattern.indexOf(SINGLE_QUOTE) != -1) {
			int length = pattern.length();
			// The scan adds at most one extra quote per input character, so length * 2 is always
			// enough.
			StringBuffer bfr = new StringBuffer(length * 2);
			int state = STATE_INITIAL;
			for (int i = 0; i < length; i++) {
				char c = pattern.charAt(i);

				switch (state) {
					case STATE_INITIAL :
						switch (c) {
							case SINGLE_QUOTE :
								state = STATE_SINGLE_QUOTE;
								break;
							case CURLY_BRACE_LEFT :
								state = STATE_MSG_ELEMENT;
								break;
						}
						break;
					// The previous character was an opening quote. Two quotes stay an escaped
					// apostrophe, and a quote before a brace stays the quote for that literal
					// brace. Before anything else the quote is doubled, e.g. Can't becomes Can''t.
					case STATE_SINGLE_QUOTE :
						switch (c) {
							case SINGLE_QUOTE :
								state = STATE_INITIAL;
								break;
							case CURLY_BRACE_LEFT :
							case CURLY_BRACE_RIGHT :
								state = STATE_LITERAL_BRACE;
								break;
							default :
								bfr.append(SINGLE_QUOTE);
								state = STATE_INITIAL;
								break;
						}
						break;
					// Characters up to the closing quote are copied unchanged, e.g. '{' stays as
					// it is and MessageFormat prints {.
					case STATE_LITERAL_BRACE :
						switch (c) {
							case SINGLE_QUOTE :
								state = STATE_INITIAL;
								break;
						} // switch
						break;
					// Quotes inside a {...} element are left alone, and the first } ends the
					// element.
					case STATE_MSG_ELEMENT :
						switch (c) {
							case CURLY_BRACE_RIGHT :
								state = STATE_INITIAL;
								break;
						} // switch
						break;
				} // switch

				// always append the character
				bfr.append(c);
			} // for

			// A pattern ending in a lone quote, e.g. users', becomes users''.
			if (state == STATE_SINGLE_QUOTE) {
				// if the last character was also a single quote
				bfr.append(SINGLE_QUOTE);
			}
			pattern = bfr.toString();
		}
		return pattern;
	}

	/**
	 * Replaces null Objects that are going to be formatted into the string with nullMsg. The original
	 * array is left untouched; a copy is made only if a null is found.
	 * <p>
	 * @param inserts The array of Objects that are going to be formatted into the message.
	 * @return Object[] The original array, or a copy where the null entries were replaced with nullMsg.
	 */
	private static Object[] checkNullObjects(Object[] inserts) {
		// The copy is made at the first null only, so an array with no nulls is returned as the
		// same object.
		String nullMsg = null; // value substituted for null inserts
		Object[] modifiedInserts = null;
		if (inserts != null) {
			for (int i = 0; i < inserts.length; i++) {
				if (inserts[i] == null) {
					if (modifiedInserts == null) {
						modifiedInserts = new Object[inserts.length];
						System.arraycopy(inserts, 0, modifiedInserts, 0, inserts.length);
					}
					modifiedInserts[i] = nullMsg;
				}
			}
		}

		if (modifiedInserts == null) {
			return inserts;
		} else {
			return modifiedInserts;
		}

	}

	/**
	 * Given a boolean value, this function will go and get the localized string for either true or false values.
	 * The message keys for the boolean value should be BTC1050I=true and BTC1051I=false in the translated file.
	 * <p>
	 * @param bool        The boolean value that will be translated.
	 * @param resbundle   The ResourceBundle file that has the translated true and false messages.
	 * @return String     The localized string for true or false, or a generic message if the key was not found. 
	 */
	public static String getLocalizedBoolean(boolean bool, ResourceBundle resbundle) {
		// Both keys must exist in the passed bundle. A missing key yields the generic text, not
		// true or false.
		if (bool) {
			return getLocalizedMessage(resbundle, "BTC1050I");
		} else {
			return getLocalizedMessage(resbundle, "BTC1051I");
		}
	}
}
