package com.syrerio.agentmgr.util.cdm;

import com.ibm.cdb.guid.GuidFactory;
import com.ibm.cdm.CDMDefs;
import com.syrerio.agentmgr.resources.AgentManagerException;

/**
 * The GUIDandNameBuilder class is used for generating GUIDs and names
 * for operating systems, agents, and managers.  The GUIDs are name-based,
 * created from the CDM namespace GUID and a name URI for the operating
 * system, agent, or manager.
 * <p>
 *
 * The naming clause is ibm-cdm:///class_name/TivoliGUID=[a],InstallPath=[b],Feature=[c]
 * <li>"ibm-cdm://" - the CDM designation so that the context is declared and is known
 * <li>"class_name" - the class associated with the data
 * <li>"TivoliGUID" - the first attribute for the class
 * <li>"[a]" - the value for the first attribute
 * <li>"InstallPath" - the second attribute for the class (if needed)
 * <li>"[b]" - the value for the second attribute
 * <li>"Feature" - the third attribute for the class (if needed)
 * <li>"[c]" - the value for the third attribute
 *
 * The InstallPath and Feature values are escaped as per LDAP rules and then
 * URI-encoded before the name is turned into a GUID.
 */
public class GUIDandNameBuilder
{
  
  /**
   * This class's name, for logging purposes
   */                                                               
  private static final String CLASSNAME = 
    GUIDandNameBuilder.class.getName();
  
  /**
   * Copyright String.
   */                                                               
  private static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n(C)Copyright IBM Corporation 2004.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
  
  public static final String NAME_PREFIX = "ibm-cdm://";
  
  public static final String RELATIONSHIP_TYPE_INSTALLED_ON = "Installed On";
  public static final String RELATIONSHIP_LABEL = "Installed Agent";

  public static final String NAME_SPACE_CLASS =  "http://www.ibm.com/xmlns/swg/cdm/ClassTypes";

  public static final String CLASS_NAME_AGENT = "/CDM-Agent";
  public static final String CLASS_NAME_OS = "/CDM-OperatingSystem";
  public static final String CLASS_NAME_MANAGER = "/CDM-ManagementSoftwareSystem";

  /**
   * The tags and their order form part of each name. Since each GUID is derived from the exact
   * name string, changing any tag changes every GUID generated.
   */
  public static final String GUID_TAG = "/TivoliGUID=";
  public static final String INSTALL_PATH_TAG = ",InstallPath=";
  public static final String FEATURE_TAG = ",Feature=";
  
  /**
   * Created on the first makeGUID call and reused for all later calls.
   */
  private static GuidFactory m_guidFactory = null;
  
  /**
   * Constant string of hex digits.
   */
  private static final String HEX_DIGITS = "0123456789ABCDEF";
  
  /**
   * Creates the byte[] GUID for a specific operating system.
   * 
   * @param osGuid the operating system GUID
   * @return operating system GUID as a byte array
   * @throws AgentManagerException if there is an exception generating the GUID
   */
  public static byte[] makeOperatingSystemGUID(String osGuid) throws AgentManagerException 
  {
    return makeGUID(formatOperatingSystemName(osGuid));
  }

  /**
   * Creates the String "name" for a specific operating system.
   * 
   * @param osGuid the operating system GUID
   * @return the operating system "name" as a String
   */
  public static String formatOperatingSystemName(String osGuid) 
  {
    if (osGuid == null) {osGuid = "";}

    String name = NAME_PREFIX +  
                  CLASS_NAME_OS + GUID_TAG + osGuid;
    return name;
  }
  
  /**
   * Creates the byte[] GUID for a specific agent.
   * 
   * @param osGuid the operating system GUID
   * @param agentGuid the agent GUID 
   * @return agent GUID as a byte array
   * @throws AgentManagerException if there is an exception generating the GUID
   */
  public static byte[] makeAgentGUID(String osGuid, String agentGuid) throws AgentManagerException
  {
    return makeGUID(formatAgentName(osGuid, agentGuid));
  }
  
  /**
   * Creates the String "name" for a specific agent.
   * The agent GUID is transformed to escape any reserved chars.
   * 
   * @param osGuid the operating system GUID
   * @param agentGuid the agent GUID 
   * @return the agent "name" as a String
   */
  public static String formatAgentName(String osGuid, String agentGuid)
  {
    if (osGuid == null) {osGuid = "";}
    if (agentGuid == null) {agentGuid = "";}

    // The OS GUID goes in as given; only the agent GUID is escaped, so a comma in it cannot be
    // read as an attribute separator.
    String name = NAME_PREFIX + 
                  CLASS_NAME_AGENT  + 
                  GUID_TAG + osGuid + 
                  INSTALL_PATH_TAG + transform(agentGuid);
    return name;
  }

  /**
   * Creates the byte[] GUID for a manager feature.
   * 
   * @param osGuid the operating system GUID
   * @param managerGuid the manager feature GUID 
   * @param applicationName the product code name for manager feature
   * @return manager feature GUID as a byte array
   * @throws AgentManagerException if there is an exception generating the GUID
   */
  public static byte[] makeManagerGUID(String osGuid, String managerGuid, 
                                         String applicationName)
    throws AgentManagerException
  {
    return makeGUID(formatManagerName(osGuid, managerGuid, applicationName));
  }
  
  /**
   * Creates the String "name" for a manager feature.
   * The manager GUID and product code are transformed to escape any reserved chars.
   * 
   * @param osGuid the operating system GUID
   * @param managerGuid the manager feature GUID 
   * @param productCode the product code name for manager feature
   * @return the "name" for the manager feature as a String
   */
  public static String formatManagerName(String osGuid, String managerGuid, 
                                           String productCode)
  {
    if (osGuid == null) {osGuid = "";}
    if (managerGuid == null) {managerGuid = "";}
    if (productCode == null) {productCode = "";}

    // Both InstallPath and Feature values are escaped; the OS GUID is not.
    String name = NAME_PREFIX + CLASS_NAME_MANAGER + 
                  GUID_TAG       + osGuid + 
                  INSTALL_PATH_TAG + transform(managerGuid) + 
                  FEATURE_TAG    + transform(productCode);
    return name;
  }
  
  /**
   * Generate the byte[] GUID for the object.  This value is made up of 
   * the CDM namespace GUID as well as the name created.
   * 
   * @param name A String "name" for the object, created based on the CDM Rules.  
   * @return name-based guid as a byte array
   * @throws AgentManagerException if there is an exception generating the GUID
   */
  public static byte[] makeGUID(String name) throws AgentManagerException
  {
    // A null name is treated as empty.
    if (name == null) {name = "";}
    try
    {
      if (m_guidFactory == null) 
      {
        // The namespace is fixed, so the same name always maps to the same GUID.
        m_guidFactory = new GuidFactory(CDMDefs.NAMESPACE_GUID);
      }
      return m_guidFactory.createGuid(name).toByteArray();
    }
    catch (Exception e)
    {
      // Any failure from the factory reaches callers only as an AgentManagerException.
      throw new AgentManagerException(e); 
    }
  }
  
  /**
   * Transform the string based on LDAP rules for escaping reserved characters
   * within a string, then encode the result as per URI rules.
   * 
   * @param input A String "name" that will be transformed
   * @return input transformed into LDAP and URI rules 
   */
  private static String transform(String input)
  {
    StringBuffer output;

    //------------------------------------------------------------------------
    // Transform as per JNDI
    //------------------------------------------------------------------------

    output = new StringBuffer();
    int pos = 0;
    // For empty input, last is -1 and both loops are skipped, so "" is returned.
    int last = input.length() - 1;
    
    for (int i = 0; i < input.length(); i++)
    {
      char c = input.charAt(i);
      switch (c)
      {
        case ',':     // COMMA
        case '+':     // PLUS
        case '"':     // DOUBLE-QUOTE
        case '\\':    // BACKSLASH
        case '<':     // LESS THAN
        case '>':     // GREATER THAN
        case ';':     // SEMICOLON
          // This pass must run before the URI pass, so the backslashes it adds are percent-encoded
          // there. For example, "a,b" becomes "a\,b" and then "a%5C,b".
          output.append("\\" + c);
          break;
        case ' ':    // SPACE
          // pos always equals i. Only a leading or trailing space is escaped; interior spaces are
          // not.
          if ((pos == 0) || (pos == last))
          {
            output.append("\\ ");
          }
          else
          {
            output.append(" ");
          }
          break;
        case '#':    // HASH
          // Only a leading '#' is escaped.
          if (pos == 0)
          {
            output.append("\\#");
          }
          else
          {
            output.append("#");
          }
          break;
        default:
          output.append(c);
      }
      pos++;
    }

    //------------------------------------------------------------------------
    // Transform as per URI
    //------------------------------------------------------------------------

    String ldapTransform = output.toString();
    output = new StringBuffer();
    
    for (int i = 0; i < ldapTransform.length(); i++)
    {
      char c = ldapTransform.charAt(i);
      switch (c)
      {
        case ';':  // SEMICOLON
        case '/':  // SLASH
        case '?':  // QUESTION
        case ':':  // COLON
        case '@':  // AT
        case '&':  // AMP
        case '=':  // EQUAL
          output.append(transformChar(c));
          break;
        case '<':  // LESS THAN
        case '>':  // GREATER THAN
        case '"':  // DOUBLE-QUOTE
        case '#':  // HASH
        // Encoding '%' keeps percent signs already in the input from being read as escapes.
        case '%':  // PERCENT
        case '{':  // LEFT CURLY
        case '}':  // RIGHT CURLY
        case '|':  // PIPE
        case '\\': // BACKSLASH
        case '^':  // CARET
        case '[':  // LEFT BRACKET
        case ']':  // RIGHT BRACKET
        case '`':  // TICK
        case ' ':  // SPACE
        case '~':  // TILDE
          output.append(transformChar(c));
          break;
        default:
          // Treat other characters as binary
          int ic = (int)c;
          // Characters above 255 pass through unchanged.
          if (((ic >= 0) && (ic <= 31)) ||
              ((ic >= 127) && (ic <= 255)))
          {
            // Binary encode char values 0-31 and 127-255
            output.append(transformChar(c));
          }
          else
          {
            output.append(c);
          }
      }
    }

    String uriTransform = output.toString();
    
    return(uriTransform);
  }

  /**
   * Helper method for transform to binary encode 
   * the character value.
   */
  private static String transformChar(char ch)
  {
    // Only the low 8 bits are written; every caller passes values up to 255. For example, ' '
    // becomes "%20" and '\\' becomes "%5C".
    StringBuffer sb = new StringBuffer(3);
    int val = (int)ch;
    sb.append("%");
    // high order nibble
    sb.append(HEX_DIGITS.charAt((val & 0x00F0) >>> 4));
    // low order nibble
    sb.append(HEX_DIGITS.charAt(val & 0x000F));
    return sb.toString();
  }
  
}
