package com.syrerio.agentmgr.wsdl.util;

import com.ibm.pvcws.jaxrpc.msg.Body;
import com.ibm.pvcws.jaxrpc.msg.Envelope;
import com.ibm.pvcws.jaxrpc.msg.Message;
import com.ibm.pvcws.jaxrpc.msg.sax.MessageContentHandler;
import com.ibm.pvcws.proxy.wsj2me.MarshalFactory;
import com.ibm.pvcws.proxy.wsj2me.MarshalOperation;
import com.ibm.pvcws.proxy.wsj2me.SpecialElement;
import com.ibm.pvcws.wsdlgleaner.WSDLGleaner;
import com.ibm.pvcws.wsdlgleaner.WSDLPort;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.rpc.JAXRPCException;

import org.xml.sax.SAXException;

/**
 * we need to encode/decode operation arguments/results, but we interface using
 * SOAPMessage objects, so we serialize a SOAPMessage to a string before feeding it into
 * the JAXRPC implementation.
 */
public class WSDLPortDescription
{
	
	private static final String CLASSNAME = WSDLPortDescription.class.getName();
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n(C)Copyright Example Vendor 2004.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	
	/**
	 * an OpDescription.  we use this rather than the MarshalOperation class
	 * itself since MarshalOperation per spec is only allowed to decode a
	 * (SOAP) message having the same QName.  by using SpecialElements, this
	 * engine can process incoming message with a different QName.
	 * <p>
	 * for example, given:
	 * <p>
	 * <xmp>
       <message name="echoRequest">
         <part name="inputStringData" type="xsd:string"/>
       </message>
       <message name="echoResponse">
         <part name="result" type="xsd:string"/>
       </message>
       <portType name="AssimilationTest">
          <operation name="echo" parameterOrder="inputStringData">
             <input message="tns:echoRequest" name="echoRequest"/>
             <output message="tns:echoResponse" name="echoResponse"/>
          </operation>
       </portType>
       </xmp>
   	* <p>
   	* some implementations would marshal the echo-call request and response as follows:
   	* <xmp>
    <soapenv:Body>
      <nsone:echoRequest><inputStringData xsi:type="xsd:string">Test blah!!!</inputStringData></nsone:echoRequest>
    </soapenv:Body>
	 ...
      <soapenv:Body>
         <nsone:echoResponse>
           <result xsi:type="xsd:string">Test blah!!!</result>
         </nsone:echoResponse>
      </soapenv:Body>
	 * </xmp>
	 * while others wrap the request in an element named after the operation:
	 * <xmp>
     <soapenv:Body soapenv:encodingStyle="http://schemas.xmlsoap.org/soap/encoding/">
       <echo>
         <inputStringData xsi:type="xsd:string">Test blah!!!</inputStringData>
       </echo>
     </soapenv:Body>
	 ...
      <soapenv:Body>
        <echoResponse>
          <result xsi:type="xsd:string">Test blah!</result>
        </echoResponse>
      </soapenv:Body>
	 * </xmp>
	 * note the different operation request element wrapper.  MarshalOperation will fail
	 * if the element QName here is different from what the WSDL says, so each operation
	 * keeps a marshaler for either wrapper.
	 */
	private class OpDescription implements Serializer
	{
		private static final String COPYRIGHT = WSDLPortDescription.COPYRIGHT;
		/**
		 * the operation name (as defined by the WSDL)
		 */
		String name;	// name of operation
		int idx;
		/**
		 * defn'd by Gleaner per WSDL
		 */
		SpecialElement inElement;
		/**
		 * defn'd by Gleaner per WSDL
		 */
		SpecialElement outElement;
		/**
		 * the gleaned types the operation uses
		 */
		Hashtable types;
		/**
		 * marshaler over inElement/outElement, the wrappers named after the operation QName.
		 */
		MarshalOperation marshaler;
		/**
		 * defn'd by Gleaner from the request/response message names
		 */
		SpecialElement inElementFix;
		/**
		 * defn'd by Gleaner from the request/response message names
		 */
		SpecialElement outElementFix;
		/**
		 * the marshaler using the request/response message wrappers
		 */
		MarshalOperation marshalerFix;

		protected OpDescription()
		{
		}

		public String getOperationName()
		{
			return name;
		}

		public WSDLPortDescription getPort()
		{
			return WSDLPortDescription.this;
		}

		/**
		 * always uses the operation-named wrapper, whatever m_compatableWith11 says.
		 */
		public String encodeParameters( Object[] params )
			throws JAXRPCException, IOException, SAXException
		{
			Message msg = marshaler.encodeOperation( params );
			return msg.getEnvelope().toXMLString( false );
		}
		public Object[] decodeParameters( String xml )
			throws UnsupportedEncodingException, IOException, ParserConfigurationException, SAXException
		{
			Message msg = MessageContentHandler.parse(
					xml.getBytes( "UTF-8"),
					"UTF-8");
			return decodeParameters( msg );
		}
		
		public Object[] decodeParameters( Message msg )
			throws UnsupportedEncodingException, IOException, ParserConfigurationException, SAXException
		{
			Envelope envelope = msg.getEnvelope();
			Body body = envelope.getBody();
			// only inElement is tried here. unlike decodeResults, there is no second attempt with
			// inElementFix.
			return (Object[]) marshaler.decodeElement( inElement, body );
		}

		public String encodeResults(Object result) throws JAXRPCException, IOException, SAXException
		{
			// the envelope and body are built by hand rather than through encodeOperation, so the
			// response wrapper can be chosen by the compatibility mode below.
			Message message = new Message();
						
			Envelope envelope = new Envelope( message, null );
			marshaler.checkParentChild( message, envelope );

			// does not set the generatedEncodingStyle
			Body body = new Body( envelope, null );
			marshaler.checkParentChild( envelope, body );

			// pick the response wrapper according to the compatibility mode
			if( m_compatableWith11) {
				marshaler.encodeElement( outElement, new Object[] {result}, body );
			} else {
				marshalerFix.encodeElement( outElementFix, new Object[] {result}, body );
			}

			return message.getEnvelope().toXMLString( false );
		}

		public Object decodeResults(String xml)
			throws IOException, ParserConfigurationException, SAXException
		{
			Message msg = MessageContentHandler.parse(
					xml.getBytes( "UTF-8"),
					"UTF-8");
			// the operation-named wrapper is tried first. a null or empty result, including a
			// genuine null return value, makes it retry with marshalerFix, and that result is
			// returned as is.
			Object o = marshaler.decodeOperation( msg );
			o = getResult( o );
			if( o == null ) {
				o = marshalerFix.decodeOperation( msg );
				o = getResult( o );
			}
			return o;	
		}
		/**
		 * an array yields its first element, and an empty array yields null. anything else passes
		 * through unchanged.
		 */
		private Object getResult( Object o )
		{
			if( o instanceof Object[]) {
				Object[] results = (Object[]) o;
				if( results.length < 1) return null;
				return results[ 0];
			}
			return o;
		}
	}
	
	Vector m_ops;
	WSDLPort m_port;
	String m_wsdl;
    boolean m_requiresClientAuth = false;
	boolean m_requiresSecureConnection = false;
	boolean m_cacheWSDL = false;
	//  reset on a port-by-port basis.  prbly should be a per op thing since the port
	//  may actually have some ops by-name (v1.1) and some by-position (v1.2).
	boolean m_compatableWith11 = true;
	/**
	 * the object to actually provide the work
	 */
	WSDLPortImplementation m_portImpl;

	/**
	 * reads the stream to its end (it is not closed here), gleans it and keeps only the first
	 * port. throws AgentMgrCommException on a SAX parse error, when no port is found, or when that
	 * port has no operations.
	 */
	public WSDLPortDescription( InputStream is, ClassLoader classLoader )
		throws IOException, AgentMgrCommException, NoSuchFieldException, ClassNotFoundException
	{
		// the bytes are decoded once, so a character split across two reads stays whole
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte buf[] = new byte[ 1024 ];
		for( ; ; )	{
			int len = is.read( buf );
			if( len < 0) break;
			bytes.write( buf, 0, len );
		}

		m_wsdl = bytes.toString( "UTF-8" );
		WSDLGleaner wsdl = new WSDLGleaner();
		// parse the port from the wsdl so we can prep for operations (and soap handling)
		try {
			wsdl.glean( new ByteArrayInputStream( m_wsdl.getBytes( "UTF-8" )) );
		} catch ( SAXException e ) {
			throw new AgentMgrCommException( e );
		}
		
		// the raw WSDL text is dropped after gleaning unless m_cacheWSDL is set. without it,
		// getWSDL returns null.
		if( !m_cacheWSDL) m_wsdl = null;

		Enumeration portEnum = wsdl.ports.elements();
		if( portEnum.hasMoreElements()) 	{
			m_port = (WSDLPort) portEnum.nextElement();	// use the first port
			if( m_port.ops.length < 1 ) throw new AgentMgrCommException( "No operations defined in port "+getPortName());
			m_ops = new Vector();
			// initialize while we're here instead of on-demand.
			for( int i = 0; i < m_port.ops.length; i ++) {	// for all the operations in the port
				// each operation gets two wrapper pairs: inElement/outElement named by the
				// operation QName, and inElementFix/outElementFix named by the request and
				// response message QNames. both marshalers share one MarshalFactory and the
				// operation QName. m_ops keeps the port's operation order.
				OpDescription opDesc = new OpDescription();
				opDesc.name = m_port.ops[ i ].name;
				opDesc.inElement = new SpecialElement( m_port.ops[ i ].qname, m_port.ops[ i ].in );
				opDesc.outElement = new SpecialElement( m_port.ops[ i ].qname, m_port.ops[ i ].out );
				opDesc.inElementFix = new SpecialElement( m_port.ops[ i ].qRequest, m_port.ops[ i ].in );
				opDesc.outElementFix = new SpecialElement( m_port.ops[ i ].qResponse, m_port.ops[ i ].out );
				MarshalFactory marshalFact = new MarshalFactory( classLoader, m_port, m_port.ops[ i ].types );
				opDesc.marshaler =
					new MarshalOperation( m_port.ops[ i ].qname, opDesc.inElement , opDesc.outElement, marshalFact );
				opDesc.marshalerFix =
					new MarshalOperation( m_port.ops[ i ].qname, opDesc.inElementFix, opDesc.outElementFix, marshalFact );
				m_ops.addElement( opDesc );
			}
		} else { // should at least be one per gleaner
			throw new AgentMgrCommException( "No port definition found in WSDL" );
		}
	}
	
	/**
	 * locates the operation by name
	 * @throws PortNotFoundException if no operation has that name
	 */
	public Serializer getOperation( final String opName ) throws PortNotFoundException
	{
		// opName must not be null. if names repeat, the first operation in port order wins.
		int i = 0;
		while( i < m_ops.size()) {
			if( opName.equals( ((OpDescription) m_ops.get(i)).name)) {
				return (Serializer) m_ops.get( i );
			}
			i ++;
		}
		throw new PortNotFoundException( opName );
	}
	
	public Enumeration getOperations()
	{
		// the elements are OpDescription objects, each usable as a Serializer.
		return m_ops.elements();
	}

	/**
	 * get the worker (that implements the operations)
	 */
	public WSDLPortImplementation getPortImpl()
	{
		return m_portImpl;
	}

	public String getPortName()
	{
		return m_port.qname.getLocalPart();
	}

	public String getWSDL()
	{
		return m_wsdl;
	}

	public boolean isClientAuth()
	{
		return m_requiresClientAuth;
	}

	public boolean isSecureConnection()
	{
		return m_requiresSecureConnection;
	}

	public void setPortImpl( WSDLPortImplementation portImpl )
	{
		m_portImpl = portImpl;
	}

	public void setRequiresClientAuth( boolean b )
	{
		m_requiresClientAuth = b;
	}

	public void setRequiresSecureConnection( boolean b )
	{
		m_requiresSecureConnection = b;
	}

	/**
	 * applies to every operation of this port and only changes which wrapper encodeResults writes.
	 */
	public void SetCompatableWith11(boolean compatableWith11) {
		m_compatableWith11 = compatableWith11;
	}
	
	/**
	 * returns the local part of the first body child that is not an empty text element, so the
	 * namespace is dropped. returns null if the body has no such child. it is static, so it needs
	 * no port.
	 */
	public static String getOperationName( Message msg )
	{
		Envelope envelope = msg.getEnvelope();
		Body body = envelope.getBody();
		for( int i = 0; i < body.getNbrChildren(); i ++ ) { // search for the operation
			if( !body.getChild(i).isEmptyTextElem()) {
				return body.getChild(i).getQName().getLocalPart();
			}
		}
		
		return null;
	}
}
