package com.syrerio.agentmgr.util;

/**
 * Contains static utility methods that pertain to the Agent Manager but do
 * not fit the other utility classes.
 * <P>
 */
public class AmUtils
{
  /**
   * This class's name, for logging purposes
   */                                                               
  private static final String CLASSNAME = AmUtils.class.getName();
                                                          
  /**
   * Copyright String.
   */                                                               
  private static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n(C)Copyright IBM Corporation 2004.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

  /**
   * Constant string of hex digits.
   */
  private static final String HEX_DIGITS = "0123456789ABCDEF";
  
  /**
   * Of course, this class should never be instantiated.
   */
  private AmUtils()
  {
  }                                    

  /**
   * Converts a 32-character hex guid string into a byte array consisting
   * of 16 bytes.
   * 
   * @param guid the guid as a hex string
   * @return the guid as an array of bytes
   */
  public static byte[] getBytesFromGuid( String guid )
  {
    // A null guid throws NullPointerException here. Exactly 32 characters are required, two hex
    // digits per byte, so separators such as dashes are rejected.
    if ( guid.length() != 32 )
      throw new IllegalArgumentException( "Guid length not valid." );

    // Upper-casing lets lowercase digits match HEX_DIGITS, where indexOf gives each digit's value
    // 0-15.
    char[] buffer = guid.toUpperCase().toCharArray();
    int pos = 0;
    int  hexCharIndex = 0;
    byte octets[] = new byte[ 16 ];

    for ( int i = 0; i < 16; i ++ )
    {
      // The first character of each pair is the high nibble. For example, "A1" gives 0xA0 | 0x01 =
      // 0xA1, which is stored as the signed byte -95.
      hexCharIndex = HEX_DIGITS.indexOf( buffer[ pos ++ ] );

      if ( hexCharIndex != -1 )
        octets[ i ] = (byte) ( hexCharIndex << 4 );
      else
        throw new IllegalArgumentException( "Hex character not valid." );

      hexCharIndex = HEX_DIGITS.indexOf( buffer[ pos ++ ] );

      if ( hexCharIndex != -1 )
        octets[ i ] |= (byte) hexCharIndex;
      else
        throw new IllegalArgumentException( "Hex character not valid." );
    }

    return octets;
  }

  /**
   * Returns a hexadecimal string representation of the 
   * octets within a byte array.
   * 
   * @param bytes the byte array to convert to a string
   * @return a hexadecimal string representation of the byte array
   */
  public static String toHexString( byte[] bytes )
  {
    // A null array throws NullPointerException. The result is always exactly twice the input
    // length, and an empty array gives "".
    StringBuffer sb = new StringBuffer( bytes.length * 2 );

    for ( int i = 0; i < bytes.length; i++ )
    {
      // Masking drops the sign extension of negative bytes, so -16 (0xF0) prints as "F0". Output
      // is uppercase and round-trips through getBytesFromGuid.
      sb.append( HEX_DIGITS.charAt( ( bytes[ i ] & 0x00F0 ) >>> 4 ) );
      sb.append( HEX_DIGITS.charAt( bytes[i] & 0x000F ) );
    }

    return sb.toString();
  }

  /**
   * Searches for a specific string within an array of strings.
   *
   * @param str the string to seek
   * @param list the array of strings to search
   * @param compareCase - if <code>false</code>, this search ignores case; otherwise,
   *        the search is case sensitive
   * @return <code>true</code> if the string is found within the array of
   * strings; otherwise, <code>false</code>
   */
  public static boolean containsString( String str,
                                        String[] list,
                                        boolean compareCase )
  {
    boolean doesExist = false;
    String  strval = null;

    // A null string or null list returns false without searching.
    if ( ( list != null ) && ( str != null ) )
    {
      int num = list.length;

      // The loop stops at the first match.
      for ( int i = 0;
            ( doesExist == false ) && ( i < num );
            i++ )
      {
        strval = list[ i ];
        // Is this a direct comparison?
        if ( str.equals( strval ) )
          doesExist = true;
        else if ( ( compareCase == false ) && ( str.equalsIgnoreCase( strval ) ) )
          // The comparison is case insensitive
          doesExist = true;
      }
    }

    return doesExist;
  }

  /**
   * Appends a specific string to an array of strings.  
   *
   * @param str the string to append
   * @param list the array of strings to which to append the string
   * @param duplicates if <code>false</code>, prevents the addition of a 
   *        string that already exists within the array
   * @param compareCase - if <code>false</code>, this search ignores case; otherwise,
   *        the search is case sensitive
   * @return the modified array with the string appended
   */
  public static String[] appendString( String str, 
                                       String[] list,
                                       boolean duplicates,
                                       boolean compareCase )
  {
    // When nothing is appended, the caller gets back the same array reference, or null.
    String[] result = list;
    String[] temp = null;

    // The duplicate check runs only when duplicates is false, and it uses the same case rule as
    // containsString.
    if ( ( str != null ) &&
         ( ( duplicates == true ) || 
           ( containsString( str, list, compareCase ) == false ) ) )
    {
      if ( list != null )
      {
        int num = list.length;
        temp = new String[ num + 1 ];
        // The input array is never modified; the returned array is always a new one, one element
        // longer.
        System.arraycopy( list, 0, temp, 0, num );
        temp[ num ] = str;
        
        result = new String[ num + 1 ];
        System.arraycopy( temp, 0, result, 0, ( num + 1 ) );
      }
      else
      {
        // A null list is treated as empty, so the result holds just str.
        result = new String[ 1 ];
        result[ 0 ] = str;
      }
    }                       
    
    return result;
  }
  
  /**
   * Converts from an array of string GUIDs to an array of byte[] GUIDs.
   *
   * @param guids the array of guids in String form
   * @return the array of guids in byte[] form
   */
  public static byte[][] transformGuids( String[] guids )
  {
	// A null input gives null, not an empty array.
	byte[][] result = (byte[][]) null;
    
    if ( guids != null )
    {
      int numGuids = guids.length;
      result = new byte[ numGuids ][];
      
      // One malformed guid throws IllegalArgumentException, and no partial result is returned.
      for ( int i=0; i < numGuids; i++ )
        result[ i ] = getBytesFromGuid( guids[ i ] );
    }
    
    return result;
  }
  
  /**
   * Determines the maximum number of returns indicated in the
   * query by the client by examining what the server has specified.
   *
   * @param serverMax the maximum the server would allow
   * @param clientMax the maximum the client requested
   * @return the query return limit
   */
  public static int getMaxReturn( int serverMax, int clientMax )
  {
    // A negative value on either side means that side sets no limit.
    int max = -1; // <CODE>-1</CODE> means no limit
    
    // Zero counts as a real limit here, not as unlimited. For example, server 100 and client 500
    // give 100; server -1 and client 50 give 50; both negative give -1.
    if ( ( serverMax >= 0 ) && 
         ( clientMax >= 0 ) )
    {
      max = ( clientMax < serverMax ) ? clientMax : serverMax;
    }
    else if ( serverMax >= 0 )
      max = serverMax;
    else if ( clientMax >= 0 )
      max = clientMax;
    
    return max;
  }
                                  
}
