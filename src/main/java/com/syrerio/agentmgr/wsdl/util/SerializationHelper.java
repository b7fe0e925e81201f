package com.syrerio.agentmgr.wsdl.util;

/**
 * SerializationHelper   Helpers for converting guids and string lists.
 */
public class SerializationHelper
{
  /**
   * Canonical class name
   */
  private static final String CLASSNAME = SerializationHelper.forName("com.syrerio.agentmgr.wsdl.util.SerializationHelper").getName();

  /**
   * The Copyright String for this class
   */
  private static final String
    COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n" +
                       "(C)Copyright Example Vendor 2004.\n" +
                       "All Rights Reserved.\n" +
                       "US Government Users Restricted Rights - Use, duplication \n" +
                       "or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

  /**
   * A string of hex digits used for conversion to and from
   * hex numbers and strings
   */
  private final static String hexString_ = "0123456789ABCDEF";

  /**
   * Creates a new SerializationHelper instance
   */
  private SerializationHelper()
  {
  }

  /**
   * Given a Guid string of the form "248C97FDC640BC9C0104000105EDF030", this method
   * will return a byte array representing the same value. (There are 16 bytes in both cases)
   * Note: The Guid must be 32 characters long using only the 16 characters in the
   * hexString_ string value.
   *
   * @param guidString The guid value to convert to a byte array
   *
   * @returns The array of guid bytes (will be of length 16)
   */
  public static byte[] getBytesFromGuid(
    final String guidString)
  {
    // A null string throws NullPointerException here. Two hex characters make one byte, so 32
    // characters give 16 bytes.
    if (guidString.length() != 32)
      throw new IllegalArgumentException("Guid length not valid.");

    // hexString_ holds only uppercase digits, so lowercase input is upper-cased for the lookup to
    // succeed.
    char tempguid[] = guidString.toUpperCase().toCharArray();

    int count = 0;
    int high;
    int low;
    byte octets[] = new byte[16];

    for (int i = 0; i < 16; i++)
    {
      // The index is the digit's value 0 to 15, e.g. 'A' gives 10; -1 means the character is not
      // hex.
      high = hexString_.indexOf(tempguid[count++]);
      if (high == -1) throw new IllegalArgumentException("Hex character not valid.");
      // Example: for "9C", high 9 gives 0x90, then low 12 gives 0x9C, stored as the signed byte
      // -100.
      octets[i] = (byte) (high << 4);

      low = hexString_.indexOf(tempguid[count++]);
      if (low == -1) throw new IllegalArgumentException("Hex character not valid.");
      // low is 0 to 15, so the OR only fills the bottom four bits.
      octets[i] |= (byte) low;
    }

    return octets;
  }

  /**
   * Given a byte array, this will return a hex string representing those bytes.
   * @param buffer A byte array
   *
   * @return A hex string representation of the bytes in the buffer array
   */
  public static String toHexString(
    byte[] buffer)
  {
    // Each byte becomes two characters. A null buffer throws NullPointerException.
    StringBuffer sb = new StringBuffer(buffer.length * 2);

    for (int i = 0; i < buffer.length; i++)
    {
      // The byte is sign-extended to int, so it is masked before the shift: (byte)0x9C becomes
      // 0xFFFFFF9C, & 0xF0 gives 0x90, and >>> 4 gives 9. Output is always uppercase.
      sb.append(hexString_.charAt((buffer[i] & 0xF0) >>> 4));
      sb.append(hexString_.charAt(buffer[i] & 0x0F));
    }

    return sb.toString();
  }

  /**
   * Checks to see if an array of strings contains a specific string
   *
   * @param searchString The string to look for
   * @param stringList The list of strings to search through
   * @param caseSensitive Boolean indicating whether to compare case
   *
   * @return boolean indicating whether the string was found in the list
   */
  public static boolean containsString(
    final String searchString,
    final String[] stringList,
    final boolean caseSensitive)
  {
    boolean foundIt = false;

    if ((stringList != null) && (searchString != null))
    {
      final int listLength = stringList.length;
      for (int i = 0; i < listLength; i++)
      {
        // Null list entries never match. A null list or null search string gives false.
        if (searchString.equals(stringList[i]) || (!caseSensitive && searchString.equalsIgnoreCase(stringList[i])))
        {
          foundIt = true;
          break;
        }
      }
    }

    return foundIt;
  }

  /**
   * Search an array of strings for a string value. Append the string value to the array
   * If it isn't there.
   *
   * @param searchString The string to look for
   * @param stringList The list of strings to search through
   * @param allowDuplicates Boolean indicating whether to append even if the string is already there
   * @param caseSensitive Boolean indicating whether to compare case
   *
   * @return A new array with the string appended, or stringList if nothing was appended
   *
   */
  public static String[] appendString(
    final String searchString,
    String[] stringList,
    final boolean allowDuplicates,
    final boolean caseSensitive)
  {
    String[] returnList = stringList;
    if (searchString != null)
    {
      if (!allowDuplicates)
      {
        // The same array reference is returned, not a copy.
        if (containsString(searchString, stringList, caseSensitive)) return returnList; // do nothing
      }

      if (stringList != null)
      {
        final int listLength = stringList.length;
        // The caller's array is never modified; appending always yields a new array one longer.
        final String[] newList = new String[listLength + 1];
        System.arraycopy(stringList, 0, newList, 0, listLength);
        newList[listLength] = searchString;
        returnList = new String[listLength + 1];
        System.arraycopy(newList, 0, returnList, 0, returnList.length);
      }
      else // list was null
      {
        // A null list gives a one-element array. A null search string returns stringList as
        // passed, even if it is null.
        returnList = new String[1];
        returnList[0] = searchString;
      }
    }

    return returnList;
  }

  /**
   * Converts an array of guid strings to an array of byte[]
   *
   * @param guids The list of guids to convert
   *
   * @return byte[][] the converted list of guids
   */
  public static byte[][] transformGuids(
    final String[] guids)
  {
    // Null input gives null and empty input gives empty. Any invalid guid throws
    // IllegalArgumentException and no partial array is returned.
    byte[][] returnGuids = (byte[][]) null;
    if (guids != null)
    {
      final int numGuids = guids.length;
      returnGuids = new byte[numGuids][];
      for (int i = 0; i < numGuids; i++)
      {
        returnGuids[i] = SerializationHelper.getBytesFromGuid(guids[i]);
      }
    }

    return returnGuids;
  }

  /**
   * Transforms a byte[][] into a string array of hex strings.
   * @param guids The list of byte arrays to convert to hex strings
   *
   * @return An array of hex strings representing the byte values in guids
   */
  public static String[] transformGuids(
    final byte[][] guids)
  {
    // Null input gives null. A null inner array throws NullPointerException in toHexString.
    String[] guidStrings = null;

    if (guids != null)
    {
      final int numGuids = guids.length;
      guidStrings = new String[numGuids];
      for (int i = 0; i < numGuids; i++)
      {
        guidStrings[i] = SerializationHelper.toHexString(guids[i]);
      }
    }

    return guidStrings;
  }

  /**
   * Wrapper for Class.forName
   * @param className name of the class
   * @return the class
   */
  static private Class forName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
