package com.syrerio.agentmgr.resources;

import com.syrerio.agent.utils.ConfigurationConstants;
import com.syrerio.srm.guid.GuidO;
import com.syrerio.srm.guid.GuidOFactory;
import com.syrerio.srm.guid.GuidStatusException;

import java.io.File;
import java.net.MalformedURLException;
import java.util.regex.Pattern;

/**
 * Static helpers only; the private constructor below blocks instances. Host IDs come from the GUID
 * file, and instance IDs come from the base directory written as a file URI.
 */
public class GUIDHelper {

    //******************
    // Class Data Members and Methods
    //******************

    private static final String  CLASSNAME = GUIDHelper.class.getName();
    private static final String  COPYRIGHT = "\n\nLicensed Materials - Property of Acme Example Ltd\n" +
                                             "(C)Copyright Acme Example Ltd 2004.\n" +
                                             "All Rights Reserved.\n" +
                                             "US Government Users Restricted Rights - Use, duplication \n" +
                                             "or disclosure restricted by GSA ADP Schedule Contract with Acme Example Ltd\n\n";

    /** The identifier type GUID1 */
    public static final String TYPE_1_GUID = "Type1GUID";
    
    /** 
     * The instance identifier calculated by following the base directory file URI
     * namespace.
     */
    public static final String BASE_DIR = "BaseDir";

  /***********************************************************************
   * The regular expression pattern that are used to remove the dots and
   * dashes from the GUID string. This expression matches all of the dots
   * and dashes within the string.
   ***********************************************************************/
  private static final Pattern dotDash = Pattern.compile("\\.|-");

  //******************
  // Static Methods
  //******************

  /***********************************************************************
   * Get the hardware identifier for the Server's host. This method assumes that
   * the file containing the GUID of this host is in its default location.
   ***********************************************************************/
  public static String getHostId() throws Exception
  {
  	GuidOFactory guidOFactory = null;
  	GuidO        guid         = null;
  	
  	try {
			// get a GUID factory and attempt to find an existing GUID
  		guidOFactory = new GuidOFactory();
  		// A GuidStatusException from building the factory or reading the GUID is rethrown wrapped
  		// in a plain Exception, with the original kept as its cause.
  		guid = guidOFactory.readGuid();
  	} catch (GuidStatusException gsE) {
  	  // something happened while we were trying to read the GUID file
  	  // let's rethrow the exception to whomever is around and let them know
  	  throw new Exception(gsE);
  	}
  
    // return a formated version of the GUID
    return formatGUID(guid.toString());
  } // public static String getHostId

  /***********************************************************************
   * Get the host ID format
   ***********************************************************************/
  public static String getHostIdFormat()
  {
    // Label describing the format of the value getHostId returns; keep the two in step if either
    // changes.
    return GUIDHelper.TYPE_1_GUID;
  }

  /***********************************************************************
   * Get the unique identifier for this application instance. This value
   * is derived from the application's base directory.
   ***********************************************************************/
  public static String getInstanceId() { 
    // Same result as getInstanceId(String) applied to the configured base directory.
    return getInstanceId(ConfigurationConstants.getBaseDirectory());
  }
 
  public static String getInstanceId(String id) {
    // this method goes around the proverbial horn, but avoids hard-coding
    // assumptions based on OS, etc... basically it does it by converting to
    // URL using the File API and letting the File API to do all the work 
    // and then just adding it to the "file://" to get the URI
    File f = new File(id);    
    try 
    {
      // File.toURL adds a trailing "/" only when the path is an existing directory, so the raw
      // result depends on the disk. The strip below makes both cases give the same ID.
      id = f.toURL().getPath();
      // drop the trailing slash that the File API adds for directories
      if (id.endsWith("/")) {
        id = id.substring(0, id.length()-1);
      }
      // getPath already starts with "/", so the prefix yields three slashes.
      id = new StringBuffer().append("file://").append(id).toString();
    } 
    catch (MalformedURLException e) {/* this shouldn't happen */ }
    return id;
  }

  /***********************************************************************
   * Get the instance identifier format
   ***********************************************************************/
  public static String getInstanceIdFormat()
  {
    // Label describing the format of the value getInstanceId returns.
    return GUIDHelper.BASE_DIR;
  }

  /***********************************************************************
   * Generate a new hardware identifier for the Server's host. This method
   * assumes that the file containing the GUID of this host is in its default
   * location.
   ***********************************************************************/
  public static String regenerateHostId() throws Exception
  {
   	GuidOFactory guidOFactory = null;
  	GuidO        guid         = null;
  	
  	try {
			// get a GUID factory and generate a new GUID
  		guidOFactory = new GuidOFactory();
  		// The new GUID is returned only after writeGuid succeeds. If generating or writing throws,
  		// the wrapped exception propagates and nothing is returned.
  		guid = guidOFactory.generateGuid();
  		
  		// write the GUID to disk
  		guidOFactory.writeGuid(guid);
  	}
    catch(GuidStatusException gsE)
    {
     	// something happened while we were trying to generate/write the GUID file
      // let's rethrow to whomever is around and let them know.
      throw new Exception(gsE);
    }
    
    // return a formated version of the GUID
    return formatGUID(guid.toString());
  }

  /**************************************************************************
   * Remove the dots and dashes from the GUID string
   **************************************************************************/
  public static String formatGUID(String guid)
  {
    // use the regular expression to remove dots and dashes.
    return dotDash.matcher(guid).replaceAll("").toUpperCase();
  } // public static String formatGUID

  /***********************************************************************
   * Create the distinguished name (DN) part of a resource's full
   * distinguished name (FDN). This method does some substitutions to
   * transform the specified resource name into one that can be used in a
   * distinguished name. This is accomplished:
   * <ul>
   *   <li>substituting the BACK_SLASH character with a forward slash</li>
   *   <li>substituting the UNDERSCORE character with a space</li>
   * </ul>
   * @param rdn	the resource distinguished name to be transformed
   * @return 	A transformed distinguished name which is illegal characters removed
   **********************************************************************/
  public static String makeNamePart(String rdn)
  {
  	// Null in gives null out; an empty string gives an empty string.
  	if (rdn == null) return null;

    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < rdn.length(); i++) {
      char c = rdn.charAt(i);
      // Characters are mapped one at a time with no lookahead, so "C:\Temp_dir" becomes "C:/Temp
      // dir". Every other character is copied unchanged.
      switch (c) {
		case '\\':
		  sb.append("/");
		  break;
		case '_':
		  sb.append(" ");
		  break;
		default:
		  sb.append(c);
		break;
      }
    }
    
    return sb.toString();
  }

  private GUIDHelper() {  }

} // public class GUIDHelper
