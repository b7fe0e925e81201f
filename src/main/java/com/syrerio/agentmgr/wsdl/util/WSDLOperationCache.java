package com.syrerio.agentmgr.wsdl.util;

import com.ibm.pvcws.jaxrpc.msg.Message;
import com.syrerio.agentmgr.resources.AgentManagerException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * WSDLOperationCache   This class holds onto Serializers associated with a
 * set of WSDL files, one Serializer per operation. The operations are keyed
 * off the port name and the operation name, so operations with the same name
 * on different ports are kept apart.
 */
public class WSDLOperationCache
{
  /**
   * Canonical class name
   */
  private static final String CLASSNAME = WSDLOperationCache.forName("com.syrerio.agentmgr.wsdl.util.WSDLOperationCache").getName();

  /**
   * The Copyright
   */
  private static final String
    COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n" +
                       "(C)Copyright Example Vendor 2004.\n" +
                       "All Rights Reserved.\n" +
                       "US Government Users Restricted Rights - Use, duplication \n" +
                       "or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

  /**
   * The list of WSDL association information.
   */
  private Vector m_ports;

  /**
   * The associated operations. The definition of a port and the definition of
   * all its operations are done once, then each operation has a Serializer
   * associated with it.
   */
  private Hashtable m_ops = new Hashtable();

  /**
   * Creates a new WSDLOperationCache
   *
   */
  public WSDLOperationCache()
  {
    // Ports are kept in load order, and getPort returns the first one whose name matches.
    m_ports = new Vector();
  }

  /**
   * Loads the specified file as a resource
   *
   * @param wsdlFile Specifies the wsdl file as a resource
   *
   * @return WSDLPortDescription that the file represents
   *
   * @throws AgentManagerException
   * @throws IOException
   * @throws NoSuchFieldException
   * @throws ClassNotFoundException
   */
  public WSDLPortDescription loadAsResource(
    final String wsdlFile)
    throws AgentManagerException, IOException, NoSuchFieldException, ClassNotFoundException
  {
    // The name is resolved from the root of this class's loader, as a slash-separated path with no
    // leading slash.
    final InputStream is = getClass().getClassLoader().getResourceAsStream(wsdlFile);
    if (is == null)
    {
      // A missing resource is reported like a missing file in loadFromFile, so callers handle both
      // the same way.
      throw new FileNotFoundException(wsdlFile);
    }
    else
    {
      // The serializers use this class's loader, the same loader that found the resource.
      try
      {
        return load(is, getClass().getClassLoader());
      }
      finally
      {
        is.close();
      }
    }
  }

  /**
   * Loads the wsdl file from the local file system
   *
   * @param wsdlFile the path of the wsdl file
   *
   * @return WSDLPortDescription that the file represents
   *
   * @throws AgentManagerException
   * @throws IOException
   * @throws FileNotFoundException
   * @throws NoSuchFieldException
   * @throws ClassNotFoundException
   */
  public WSDLPortDescription loadFromFile(
    final String wsdlFile)
    throws AgentManagerException, IOException, NoSuchFieldException, ClassNotFoundException
  {
    final FileInputStream fis = new FileInputStream(wsdlFile);
    try
    {
      return load(fis, getClass().getClassLoader());
    }
    finally
    {
      fis.close();
    }
  }

  /**
   * load   Loads the specified WSDL file and converts the port/operation
   * descriptions to local serializers using the same class loader currently
   * used by this class.
   *
   * @param is the stream to load the wsdl file from.
   *
   * @return WSDLPortDescription The newly loaded port description
   *
   * @throws AgentMgrCommException
   * @throws IOException
   * @throws NoSuchFieldException
   * @throws ClassNotFoundException
   */
  public WSDLPortDescription load(
    final InputStream is)
    throws AgentMgrCommException, IOException, NoSuchFieldException, ClassNotFoundException
  {
    final WSDLPortDescription portDesc = new WSDLPortDescription(is, getClass().getClassLoader());
    m_ports.addElement(portDesc);
    final Enumeration operations = portDesc.getOperations();
    while (operations.hasMoreElements())
    {
      final Serializer s = (Serializer) operations.nextElement();
      // Keys take the form "port:operation", e.g. "Registration:register". Loading a port name
      // again replaces its operations here, but m_ports gains a second entry and getPort still
      // returns the first.
      final String key = portDesc.getPortName() + ":" + s.getOperationName();
      // A later operation with the same name on the same port replaces the earlier serializer.
      m_ops.put(key, s);
    }

    return portDesc;
  }

  /**
   * load   Loads the specified WSDL file and converts the port/operation
   * descriptions to local serializers using the the specified class loader.
   *
   * @param is the stream to load the wsdl file from.
   * @param classLoader the class loader to use for the serializers
   *
   * @return WSDLPortDescription The newly loaded port description
   *
   * @throws AgentMgrCommException
   * @throws IOException
   * @throws NoSuchFieldException
   * @throws ClassNotFoundException
   */
  public WSDLPortDescription load(
    final InputStream is,
    final ClassLoader classLoader)
    throws AgentMgrCommException, IOException, NoSuchFieldException, ClassNotFoundException
  {
    final WSDLPortDescription portDesc = new WSDLPortDescription(is, classLoader);
    m_ports.addElement(portDesc);
    final Enumeration operations = portDesc.getOperations();
    while (operations.hasMoreElements())
    {
      final Serializer s = (Serializer) operations.nextElement();
      // This key format must match the lookups below and the other load method.
      final String key = portDesc.getPortName() + ":" + s.getOperationName();
      m_ops.put(key, s);
    }

    return portDesc;
  }

  /**
   * Looks up the specified operation on the specified port.
   *
   * @param port The name of the port to look under
   * @param msg The message whose operation name is looked up
   *
   * @return The appropriate Serializer if there is one or null. The most
   * likely reason to get null is that the wsdl doesn't have the described
   * port/operation.
   */
  public Serializer lookupOperation(
    final String port,
    final Message msg)
  {
    final String name = WSDLPortDescription.getOperationName(msg);
    // Appending the char ':' gives the same key text as load builds with ":".
    final String key = port + ':' + name;
    return (Serializer) m_ops.get(key);
  }

  /**
   * Looks up the specified operation on the specified port.
   *
   * @param port The port to look under
   * @param op The name of the operation
   *
   * @return The appropriate Serializer if there is one or null. The most
   * likely reason to get null is that the wsdl doesn't have the described
   * port/operation.
   */
  public Serializer lookupOperation(
    final String port,
    final String op)
  {
    // A null port or op becomes the text "null" in the key and simply finds nothing.
    final String key = port + ':' + op;
    return (Serializer) m_ops.get(key);
  }

  /**
   * getPort  Gets the specific WSDLPortDescription represented by the
   * specified port name, or null
   *
   * @param portName The name of the port to fetch.
   *
   * @return WSDLPortDescription with portName name or null if it couldn't be found
   */
  public WSDLPortDescription getPort(
    final String portName)
  {
    WSDLPortDescription port = null;
    // This is a linear scan in load order. A null portName never matches and gives null.
    for (int i = 0; i < m_ports.size(); i++)
    {
      port = (WSDLPortDescription) m_ports.elementAt(i);
      if (port.getPortName().equals(portName))
      {
        break;
      }
      else
      {
        // The variable is cleared so that no match returns null, not the last port examined.
        port = null;
      }
    }

    return port;
  }

  /**
   * getPorts returns a list of the ports that have been loaded into this
   * cache
   *
   * @return Iterator of WSDLPortDescriptions that have been loaded.
   */
  public Iterator getPorts()
  {
    // This iterator reads the live list; a load during iteration makes the next call throw
    // ConcurrentModificationException.
    return m_ports.iterator();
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
      // A missing class surfaces as an Error during static initialization.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
