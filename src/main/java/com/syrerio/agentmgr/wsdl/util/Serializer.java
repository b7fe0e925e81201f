package com.syrerio.agentmgr.wsdl.util;

import com.ibm.pvcws.jaxrpc.msg.Message;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.rpc.JAXRPCException;

import org.xml.sax.SAXException;

/**
 * Serializer   Interface for operation serialization/deserialization
 * provided by WSDLPortDescription.getOperations(). The Serializer is used to
 * convert between Java objects and XML streams assuming it is passed the
 * correct format.  That means it won't take just any object and make the
 * conversion, and only streams that represent the same object type(s) that
 * the encodeParameters method will be decoded. In addition, if there is an
 * exceptional condition, the stream will contain the exception elements
 * instead of the normal return values, and if the proper xml string is passed
 * to the deserialization method, it will throw the represented exception.
 */
public interface Serializer
{
  /**
   * The Copyright
   */
  public static final String
    COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n" +
                       "(C)Copyright Example Vendor 2004.\n" +
                       "All Rights Reserved.\n" +
                       "US Government Users Restricted Rights - Use, duplication \n" +
                       "or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

  /**
   * Getter method for operation name.
   *
   * @return the operation name as it might show up in a SOAP message.
   */
  public abstract String getOperationName();

  /**
   * Getter method for the port definition the serializer was created against.
   *
   * @return WSDLPortDescription or null if it can't be found
   */
  public abstract WSDLPortDescription getPort();

  /**
   * Encodes the parameters of an RPC to an XML formatted data stream.
   *
   * @param args (null OK) The parameters to be formatted
   *
   * @return The serialized stream suitable for Using with deserialize to get
   * back a java Object representation, assuming the string represents an object
   * of the same type as the original object. This String may also represent a
   * failure to execute in some manner, so the content of the resulting stream
   * must be checked.
   *
   * @throws JAXRPCException on some SOAP problems
   * @throws IOException if there is some marshalling or unmarshalling error
   * @throws SAXException if there is a problem with the resulting DOM tree.
   */
  public abstract String encodeParameters(
    final Object[] args)
    throws JAXRPCException, IOException, SAXException;

  /**
   * Decode a serialized parameter list as a String to recreate the parameters.
   * The String passed may actually be a representation of a failure to execute
   * the operation.
   *
   * @param paramString A parameter list as a string.
   *
   * @return Object[] The original parameter list
   *
   * @throws ParserConfigurationException if there is error in creating the parser
   * @throws IOException if there is some marshalling or unmarshalling error
   * @throws SAXException if there is a problem with the resulting DOM tree.
   */
  public abstract Object[] decodeParameters(
    final String paramString)
    throws java.io.UnsupportedEncodingException, IOException, ParserConfigurationException, SAXException;

  /**
   * Decode a serialized parameter list as a Message to recreate the parameters.
   * The Message passed may actually be a representation of a failure to execute
   * the operation.
   *
   * @param msg A parameter list as a SOAP Message.
   *
   * @return Object[] The original parameter list
   *
   * @throws UnsupportedEncodingException if the message encoding is not supported
   * @throws IOException if there is some marshalling or unmarshalling error
   * @throws ParserConfigurationException if there is error in creating the parser
   * @throws SAXException if there is a problem with the resulting DOM tree.
   */
  public abstract Object[] decodeParameters(
    final Message msg)
    throws java.io.UnsupportedEncodingException, IOException, ParserConfigurationException, SAXException;

  /**
   * Encodes the result of an RPC that WASN'T an exception.
   *
   * @param resultObj The object returned by the call. It may be null if the
   * method has a void return type.
   *
   * @return The encoded result suitable for use with deserialize
   *
   * @throws JAXRPCException on some SOAP problems
   * @throws IOException if there is some marshalling or unmarshalling error
   * @throws SAXException if there is a problem with the resulting DOM tree.
   */
  public abstract String encodeResults(
    final Object resultObj)
    throws JAXRPCException, IOException, SAXException;

  /**
   * Decode an encoded String and return is java object form. The encoded
   * representation may have been a failure of some sort, so the return value
   * could be an exception that was thrown by a Java program. It may also be
   * null.
   *
   * @param resultsString the encoded representation
   *
   * @return The Java object representation of the encoded String
   *
   * @throws IOException if there is some marshalling or unmarshalling error
   * @throws SAXException if there is a problem with the resulting DOM tree.
   * @throws ParserConfigurationException if the parser can't be instantiated
   */
  public abstract Object decodeResults(
    final String resultsString)
    throws IOException, ParserConfigurationException, SAXException;
}
