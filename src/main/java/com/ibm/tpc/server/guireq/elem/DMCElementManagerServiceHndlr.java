/*
 * Serves GUI requests about element managers. deviceAPI binds the mgmtProxy service for the
 * request's host and port, then dispatches on the request subtype to handlers that list, add,
 * update, delete and test element managers and link CIMOMs to them. The list handlers read
 * registered element managers, per-user credentials, subsystems, switches, tape libraries and
 * CIMOM mappings straight from the database, and normalize every URL to an address-and-port form
 * so devices and element managers can be matched by string key. The add and update handlers call
 * the element manager's token servlet over HTTP or HTTPS to read its version, change a password
 * and obtain a token; the reply string is checked against a table of known error codes. Each
 * handler writes its outcome into the Response, either status 0 with responseData or an error
 * message. The mgmtProxy field is shared by all handlers, so deviceAPI must bind it before any of
 * them runs.
 */
package com.ibm.tpc.server.guireq.elem;

import com.ibm.net.ssl.www2.protocol.https.Handler;
import com.ibm.tpc.ServiceUtils;
import com.ibm.tpc.common.api.CIMOM;
import com.ibm.tpc.common.api.CIMOMConnectionStatus;
import com.ibm.tpc.common.api.TPCException;
import com.ibm.tpc.common.api.TPCMessage;
import com.ibm.tpc.common.api.TPCRemoteException;
import com.ibm.tpc.common.api.TPCServerException;
import com.ibm.tpc.disk.common.CIMOMManager;
import com.ibm.tpc.dmc.api.ElementManager;
import com.ibm.tpc.dmc.api.ElementManagerCredentials;
import com.ibm.tpc.dmc.api.ElementManagerStatus;
import com.ibm.tpc.dmc.api.ElementManagerType;
import com.ibm.tpc.dmc.api.IElementManagerMgmtService;
import com.ibm.tpc.gui.common.GuiTranslatableMessage;
import com.ibm.tpc.infrastructure.database.DBConnPoolDataSource;
import com.ibm.tpc.infrastructure.database.DBConnection;
import com.ibm.tpc.infrastructure.database.objects.RegisteredCimom;
import com.ibm.tpc.infrastructure.database.objects.RegisteredEm;
import com.ibm.tpc.infrastructure.database.objects.RegisteredEmCredentials;
import com.ibm.tpc.infrastructure.database.objects.StorageSubsystem;
import com.ibm.tpc.infrastructure.database.objects.Switch;
import com.ibm.tpc.infrastructure.database.objects.TapeLibrary;
import com.ibm.tpc.infrastructure.database.tables.TResRegisteredEmCredentialsTable;
import com.ibm.tpc.lic.cms.ContextMenuGenerator;
import com.ibm.tpc.lic.model.LICMenuDataNode;
import com.syrerio.itsrm.TStorm.server.guireq.DeviceRequest;
import com.syrerio.itsrm.TStorm.server.svp.DeviceRequestHndlr;
import com.syrerio.itsrm.gui.GuiUtil;
import com.syrerio.itsrm.logging.TraceLogger;
import com.syrerio.itsrm.pm.common.InvalidParameterException;
import com.syrerio.itsrm.pm.utils.ResponseLibrary;
import com.syrerio.itsrm.request.Response;
import com.syrerio.itsrm.server.Server;
import com.syrerio.itsrm.server.ThreadSafe;
import com.syrerio.itsrm.xmsg.MessageLog;
import com.syrerio.sanmgmt.middleware.data.ServiceRegistry;
import com.syrerio.srm.util.SRMCrypto;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Service request handler to deal with operations on element managers.
 * 
 */

public class DMCElementManagerServiceHndlr extends DeviceRequestHndlr implements ThreadSafe {
	private static String ELEMENT_MANAGER_ROOT_CONTEXT = "/DS8000"; 
	/**
	 * Servlet path appended to ELEMENT_MANAGER_ROOT_CONTEXT. The query string picks the operation:
	 * user and passwd for a token, an extra newpasswd for a password change, user=getVersion for
	 * the version, and the literal user=null&passwd=null when an existing token is forwarded as a
	 * cookie.
	 */
	private static String TOKEN_MANAGER_SERVLET = "/TokenManager";
	/**
	 * Compared with the size of the element manager table in getDS8KElementManagers. A size of
	 * zero ends that request early with status 0 and an empty Vector, without reading credentials
	 * or subsystems.
	 */
	private static int NO_ELEMENT_MANAGERS_FOUND = 0;
	/**
	 * Flag values for getStorageSubsystems. true keeps only subsystems whose os type is 25, and
	 * false keeps every subsystem with any other os type, so the two calls split the subsystem
	 * table with no overlap.
	 */
	private static boolean DS8K_SUB_SYSTEMS = true;
	private static boolean NON_DS8K_SUB_SYSTEMS = false;
	
	// The mgmt proxy instance to be used.
    private IElementManagerMgmtService mgmtProxy = null;
    
    /**
     * Shared by all calls to isLICEnabled. A device counts as enabled when the menu tree returned
     * for it has at least one child.
     */
    private ContextMenuGenerator contextMenuGenerator = new ContextMenuGenerator();
    
    // Version ID for EM versions prior to 3.0 that did not return a version.
    public static final String 	ELEMENT_MANAGER_VERSION_PRE_R3 = "pre_r3.0"; 
    /**
     * Prefix used by convertToIpAddressBasedUrl61AndAbove, which rebuilds a URL as this prefix
     * plus the resolved host address only, dropping the original protocol, port and path.
     */
    public static final String	SVC61_HTTPS_PREFIX	= "https://";
    
	// Return codes for the strings handed to us from the EM via a token get.	
	private static final int DSGUI_UNKNOWN_FAILURE = 0;
	/**
	 * Each code is both the value stored in ds8kErrMsg for a reply string and the index of that
	 * code's message ID in ds8kErrMap, so the two tables must keep the same order. isValidToken
	 * switches on these values.
	 */
	private static final int DSGUI_WRONG_PASSWORD = 1;
	private static final int DSGUI_ACCOUNT_DOES_NOT_EXIST = 2;
	private static final int DSGUI_ACCOUNT_LOCKED = 3;
	private static final int DSGUI_DATABASE_NOT_ACCESIBLE = 4;
	private static final int DSGUI_INVALID_PARMS = 5;
	private static final int DSGUI_DATABASE_LOGIN_FAILED = 6;
	private static final int DSGUI_USER_NOT_MAPPED_TO_AN_ESSNI_GROUP = 7;
	private static final int DSGUI_TOKENS_NOT_SUPPORTED = 8;
	private static final int DSGUI_TOKEN_EXPIRED = 9;
	private static final int DSGUI_NO_REMOTE_LOCATION_GIVEN = 10;
	private static final int DSGUI_DATABASE_NOT_ACCESIBLE_UNKNOWN_HOST = 11;
	private static final int DSGUI_DATABASE_NOT_ACCESIBLE_INVALID_CER = 12;
	private static final int DSGUI_DATABASE_NOT_ACCESIBLE_CONNECT_REFUSED = 13;
	private static final int DSGUI_DATABASE_NOT_ACCESIBLE_SOCKET_TIMEOUT = 14;
	private static final int DSGUI_LOGIN_FAILED = 15;
	private static final int DSGUI_CHANGE_FACTORY_PASSWORD = 16;
	private static final int DSGUI_TOKEN_TYPE_NOT_SUPPORTED = 17;
	private static final int DSGUI_TOKEN_LOGIN_USER_UNAUTHORIZED = 18;
	private static final int DSGUI_TOKEN_LOGIN_CANNOT_CONNECT_PROBLEM = 19;	
	/**
	 * Used only as the initial capacity of ds8kErrMsg. ds8kErrMap holds one entry per code, at
	 * indices 0 through 19.
	 */
	private static final int DSGUI_CODES_LAST = 20;	// This is the last token code.  Update it when a new one is added.
	
	// It is intended that this is a convenient Hashtable to lookup a return code given a token.
	// Keep it consistent with ds8kErrMap
	private static Hashtable ds8kErrMsg = new Hashtable(DSGUI_CODES_LAST);
	/**
	 * Keys are the exact reply strings the token servlet sends instead of a token; isValidToken
	 * treats any string not found here as a usable token. Example: the reply
	 * INVALID_TOKEN_ACCOUNT_LOCKED maps to 3, and ds8kErrMap[3] gives EMSG0026E. The key NULL
	 * matches a literal NULL reply, which getToken also substitutes for a null token. CHANGE is
	 * handled without an error message.
	 */
	static
	{
		ds8kErrMsg.put("INVALID_TOKEN_UNKNOWN_FAILURE", new Integer(DSGUI_UNKNOWN_FAILURE));
		ds8kErrMsg.put("INVALID_TOKEN_WRONG_PASSWORD", new Integer(DSGUI_WRONG_PASSWORD));
		ds8kErrMsg.put("INVALID_TOKEN_ACCOUNT_DOES_NOT_EXIST", new Integer(DSGUI_ACCOUNT_DOES_NOT_EXIST));
		ds8kErrMsg.put("INVALID_TOKEN_ACCOUNT_LOCKED", new Integer(DSGUI_ACCOUNT_LOCKED));
		ds8kErrMsg.put("INVALID_TOKEN_DATABASE_NOT_ACCESIBLE", new Integer(DSGUI_DATABASE_NOT_ACCESIBLE));
		ds8kErrMsg.put("INVALID_TOKEN_INVALID_PARMS", new Integer(DSGUI_INVALID_PARMS));
		ds8kErrMsg.put("INVALID_TOKEN_DATABASE_LOGIN_FAILED", new Integer(DSGUI_DATABASE_LOGIN_FAILED));
		ds8kErrMsg.put("INVALID_TOKEN_USER_NOT_MAPPED_TO_AN_ESSNI_GROUP", new Integer(DSGUI_USER_NOT_MAPPED_TO_AN_ESSNI_GROUP));
		ds8kErrMsg.put("INVALID_TOKEN_TOKENS_NOT_SUPPORTED", new Integer(DSGUI_TOKENS_NOT_SUPPORTED));
		ds8kErrMsg.put("INVALID_TOKEN_TOKEN_EXPIRED", new Integer(DSGUI_TOKEN_EXPIRED));
		ds8kErrMsg.put("INVALID_TOKEN_NO_REMOTE_LOCATION_GIVEN", new Integer(DSGUI_NO_REMOTE_LOCATION_GIVEN));
		ds8kErrMsg.put("INVALID_TOKEN_DATABASE_NOT_ACCESIBLE_UNKNOWN_HOST", new Integer(DSGUI_DATABASE_NOT_ACCESIBLE_UNKNOWN_HOST));
		ds8kErrMsg.put("INVALID_TOKEN_DATABASE_NOT_ACCESIBLE_INVALID_CERT", new Integer(DSGUI_DATABASE_NOT_ACCESIBLE_INVALID_CER));
		ds8kErrMsg.put("INVALID_TOKEN_DATABASE_NOT_ACCESIBLE_CONNECT_REFUSED", new Integer(DSGUI_DATABASE_NOT_ACCESIBLE_CONNECT_REFUSED));
		ds8kErrMsg.put("INVALID_TOKEN_DATABASE_NOT_ACCESIBLE_SOCKET_TIMEOUT", new Integer(DSGUI_DATABASE_NOT_ACCESIBLE_SOCKET_TIMEOUT));
		ds8kErrMsg.put("NULL", new Integer(DSGUI_LOGIN_FAILED));
		ds8kErrMsg.put("CHANGE", new Integer(DSGUI_CHANGE_FACTORY_PASSWORD));
		ds8kErrMsg.put("INVALID_TOKEN_LOGIN_USER_UNAUTHORIZED", new Integer(DSGUI_TOKEN_LOGIN_USER_UNAUTHORIZED));	
		ds8kErrMsg.put("INVALID_TOKEN_LOGIN_CANNOT_CONNECT_PROBLEM", new Integer(DSGUI_TOKEN_LOGIN_CANNOT_CONNECT_PROBLEM));				
	}	
	
	// map of method name to the cause message ID used on failure
	private static HashMap errorMsgMap = new HashMap();
	static {
		// Each catch block looks up its own methodName here to get the cause message for
		// ResponseLibrary.setResponse; a method without an entry passes a null cause. deviceAPI
		// uses its own entry for any non-TPCException that escapes a handler.
		errorMsgMap.put("deviceAPI",                "SRV085590L");
		errorMsgMap.put("getElementManagers",       "SRV085580L");
		errorMsgMap.put("getOthersElementManagers", "SRV085581L");
		errorMsgMap.put("addElementManager",        "SRV085582L");
		errorMsgMap.put("updateElementManager",     "SRV085583L");
		errorMsgMap.put("deleteElementManager",     "SRV085584L");
		errorMsgMap.put("testEMConnection",         "SRV085585L");
		errorMsgMap.put("getAgent",                 "SRV085586L");
		errorMsgMap.put("addAgent",                 "SRV085587L");
		errorMsgMap.put("updateAgent",              "SRV085588L");
		errorMsgMap.put("removeAgent",              "SRV085589L");
		
		// These two handlers reuse the cause message of getElementManagers.
		errorMsgMap.put("getDS8KElementManagers",   "SRV085580L");
		errorMsgMap.put("getCredentialsByUrl",      "SRV085580L");
	}
	
	// Message IDs for the return codes we get from the EM via a token get.
	 // It is intended that this is a convenient array to lookup error messages given a return code.
	private static String [] ds8kErrMap =
	{
    	"EMSG0023E",  	/* DSGUI_UNKNOWN_FAILURE */
		"EMSG0024E",  	/* DSGUI_WRONG_PASSWORD */
		"EMSG0025E",  	/* DSGUI_ACCOUNT_DOES_NOT_EXIST */
		"EMSG0026E",  	/* DSGUI_ACCOUNT_LOCKED */
		"EMSG0027E",  	/* DSGUI_DATABASE_NOT_ACCESIBLE */
		"EMSG0028E",  	/* DSGUI_INVALID_PARMS */
		"EMSG0029E",  	/* DSGUI_DATABASE_LOGIN_FAILED */
		"EMSG0030E",  	/* DSGUI_USER_NOT_MAPPED_TO_AN_ESSNI_GROUP */
		"EMSG0031E",  	/* DSGUI_TOKENS_NOT_SUPPORTED */
		"EMSG0032E",  	/* DSGUI_TOKEN_EXPIRED */
		"EMSG0033E",  	/* DSGUI_NO_REMOTE_LOCATION_GIVEN */
		"EMSG0034E",  	/* DSGUI_DATABASE_NOT_ACCESIBLE_UNKNOWN_HOST */
		"EMSG0035E",  	/* DSGUI_DATABASE_NOT_ACCESIBLE_INVALID_CER */
		"EMSG0036E",  	/* DSGUI_DATABASE_NOT_ACCESIBLE_CONNECT_REFUSED */
		"EMSG0037E",  	/* DSGUI_DATABASE_NOT_ACCESIBLE_SOCKET_TIMEOUT */
		"EMSG0038E",  	/* DSGUI_LOGIN_FAILED */	
		null,			/* DSGUI_CHANGE_FACTORY_PASSWORD */
		"EMSG0039E",  	/* DSGUI_TOKEN_TYPE_NOT_SUPPORTED */
		"EMSG0042E",    /* DSGUI_TOKEN_LOGIN_USER_UNAUTHORIZED */
		"EMSG0041E"     /* DSGUI_TOKEN_LOGIN_CANNOT_CONNECT_PROBLEM */	    
	};
	
	// minimum version compared in supportsLTPA
	private static int [] minVersion =
	{   
		5,4,2,0  /* minimum DS8K version that supports SSO */
	};
		
	/**
	 * Deals with the request
	 * See the super class for parameters and return value
	 */
	public int deviceAPI(DeviceRequest pReq, Response pResponse) {
		// Entry point for one request: binds mgmtProxy, casts requestData, and runs the handler
		// chosen by subType. It always returns 0. Success or failure is reported only through
		// pResponse, either by the handler or by the catch block below.
		String methodName = "deviceAPI";
		if (TraceLogger.enableTrace) 
		{
			TraceLogger.entry(this.getClass().getName(), "deviceAPI", "request, response");
		}
		
		int retval = 0;
		// get an instance of the element manager mgmt proxy to connect to the TPC Base
		try {            
			// Bound again on every request from the host and port the request names. Every handler
			// and helper that calls mgmtProxy depends on this assignment, so none of them can run
			// before it.
			mgmtProxy = (IElementManagerMgmtService)ServiceRegistry.bind(pReq.deviceServerHost, 
		            	pReq.deviceServerPort, "ElementManagerMgmtService", IElementManagerMgmtService.class);
			
			// Every subtype expects DMCElementMgrDetails. Any other payload throws
			// ClassCastException, which the catch below reports with the deviceAPI cause.
			DMCElementMgrDetails serviceReq = (DMCElementMgrDetails) pReq.requestData;
						
			// Each recognised subtype hands the same request and response to one handler. 183, and
			// any value outside 174 to 185, falls to the default branch.
			switch(pReq.subType)
			{
			case 174:
				getDS8KElementManagers(serviceReq, pResponse);
				break;	
			case 175:
				addElementManager(serviceReq ,pResponse);
				break;
			case 176:
				updateElementManager(serviceReq, pResponse);
				break;
			case 177:
				deleteElementManager(serviceReq, pResponse);
				break;
			case 178:
				testEMConnection(serviceReq, pResponse);
				break;
			case 179:				
			    getAgent(serviceReq, pResponse);
				break;
			case 180:
				addAgent(serviceReq, pResponse);
				break;
			case 181:
				updateAgent(serviceReq, pResponse);
				break;
			case 182:
				removeAgent(serviceReq, pResponse);
				break;
			case 184:
				getOthersElementManagers(serviceReq, pResponse);
				break;
			case 185:
				getCredentialsByUrl(serviceReq, pResponse);
				break;
			default:
				// invalid subtype
				if (TraceLogger.enableTrace) 
				{
					TraceLogger.traceMessage(1, this.getClass().getName(), methodName, "The request subType [" + pReq.subType +"] is invalid.");
				}
				// The subtype is boxed as a Short insert for GEN7000E. retval is still 0, so
				// callers must read the response to see the error.
				ResponseLibrary.error(pResponse, new InvalidParameterException("GEN7000E", 1, new Object[] { new Short(pReq.subType) }));
				if (TraceLogger.enableTrace) {
					TraceLogger.exit(this.getClass().getName(), methodName, retval);
				}
				return retval;				
			}
			
        } catch (Throwable t) {
			if (TraceLogger.enableTrace)
			{
                TraceLogger.exception(this.getClass().getName(), methodName, t);
			}
			
			// handle the errors thrown from element manager mgnt service here.
			if (t instanceof TPCException)
			{
				// TPCExceptions reach here from addElementManager, which rethrows them, and from
				// the URL-format catch blocks of add and update. The carried message ID goes to
				// the GUI as is, such as EMSG0017E for an unparsable URL or EMSG0011E for an I/O
				// error in getHMCToken.
				TPCException tpce = (TPCException)t;
				String msgId = tpce.getTPCMessage().getMsgId();
				ResponseLibrary.error(pResponse, new GuiTranslatableMessage(msgId));
			}
		    else
		    {
				// Any other throwable, including a ClassCastException or a failure to bind the
				// proxy, is reported with the deviceAPI cause message.
				String causeID = (String) errorMsgMap.get(methodName);
				ResponseLibrary.setResponse(pResponse, t, causeID );
			}
		}
        if (TraceLogger.enableTrace)
		{
			TraceLogger.exit(this.getClass().getName(), methodName, retval);
		}
   	        
		return retval;
	}
	
	/**
	 * Get the credentials for the specified element manager.
	 * 
	 * @param em the manager to get the credentials for
	 * @param userId the TPC user the credentials belong to
	 * @return the credentials it found, or null if none exist
	 */
	private ElementManagerCredentials getElementManagerCredentials(ElementManager em, String userId) 
		throws SQLException
	{
		// Reads the stored credentials of one element manager for one user by filtering on USER_ID
		// and EM_ID. The first matching row is converted, with its password decrypted, and
		// returned; null means no row. The cursor and connection are closed in finally, also on
		// the early return.
		String methodName = "getElementManagerCredentials";
		if (TraceLogger.enableTrace)
		{
			TraceLogger.entry(this.getClass().getName(), methodName, "EM: " + em.getUserFriendlyName() + "user: " + userId);
		}
		DBConnection dbc = ServiceUtils.getConnection();
		RegisteredEmCredentials.RegisteredEmCredentialsCursor cursor = null;
		try
		{
			Hashtable htWhereEmCredentials = new Hashtable();
			htWhereEmCredentials.put(TResRegisteredEmCredentialsTable.getColumnInfo("USER_ID"), userId);
			// The ID column is matched as a string, the same form used for every where-clause
			// value in this class.
			htWhereEmCredentials.put(TResRegisteredEmCredentialsTable.getColumnInfo("EM_ID"), String.valueOf(em.getId()));
			cursor = RegisteredEmCredentials.getCursor(dbc, htWhereEmCredentials, null);
			// Only the first row is used; a second row for the same user and element manager is
			// ignored.
			if (cursor.next())
			{
				ElementManagerCredentials credentials = toElementManagerCredentials(cursor.getObject());	
				return credentials;
			}
		}
		catch (SQLException sqle)
		{
			// Rethrown unchanged; the finally block still closes the cursor and connection.
			throw sqle;
		}
		finally
		{
			if (cursor != null)
			{
				try
				{
					// Close failures are swallowed so that they can neither replace the returned
					// credentials nor hide an SQLException already in flight.
					cursor.close();
				}
				catch (Exception e)
				{
					
				}
			}
			try
			{
				dbc.close();
			}
			catch (Exception e)
			{
				
			}
		}

		if (TraceLogger.enableTrace)
		{
			TraceLogger.exit(this.getClass().getName(), methodName, null);
		}
		return null;
	}
	
	/**
	 * Find all EMs that match the specified URL.  There should only be one.
	 * @param url	the url to search for
	 * @return	the element manager that was found, if any
	 */
	private ElementManager getElementManagerData(String url) throws SQLException
	{
		// Finds a registered element manager of type 25 whose URL matches the given one by
		// protocol, port and host. The host matches either by name, ignoring case, or by resolved
		// address; the path is not compared. Returns the first match, or null for a malformed URL
		// or no match.
		String methodName = "getElementManagerData";
		if (TraceLogger.enableTrace)
		{
			TraceLogger.entry(this.getClass().getName(), methodName, url);
		}
		URL parsedURL = null;
		try 
		{
			parsedURL = new URL(url);
		} 
		catch (MalformedURLException ex)
		{
			// Returns before any connection is opened, so nothing needs closing on this path.
			return null;
		}
		
		DBConnection dbc = ServiceUtils.getConnection();
		RegisteredEm.RegisteredEmCursor cursor = null;
		
		try
		{
			Hashtable where = new Hashtable();			
			where.put(RegisteredEm.getColumnInfo("EM_TYPE"), String.valueOf(25)); // DS8K element managers only
			cursor = RegisteredEm.getCursor(dbc, where, null);
			while (cursor.next()) 
			{
				try
				{	
					// the URLs in the database can differ in protocol, port and host form,
					// so compare them part by part
					URL dbURL = new URL(cursor.getObject().getUrl());
					boolean isEqual = false;
					isEqual = dbURL.getProtocol().equalsIgnoreCase(parsedURL.getProtocol());
					isEqual = isEqual && (dbURL.getPort() == parsedURL.getPort()); 
					// isMatchingIPAddress runs only when the names differ, because of the
					// short-circuit or. It performs name lookups, and a failed lookup throws into
					// the catch below, which skips that row.
					isEqual = isEqual && (dbURL.getHost().equalsIgnoreCase(parsedURL.getHost()) || isMatchingIPAddress(parsedURL, dbURL));
					if (isEqual)
					{
						ElementManager em = toElementManager(cursor.getObject());
						return em;		
					}	
				}
				catch (Exception e)
				{
					// A row whose stored URL cannot be parsed or resolved is traced and skipped,
					// so the remaining rows are still checked.
					if (TraceLogger.enableTrace) 
					{
						TraceLogger.exception(this.getClass().getName(), methodName, e);
					}					
				}
			}
		}
		catch (SQLException sqle)
		{
			throw sqle;
		}
		finally
		{
			if (cursor != null)
			{
				try
				{
					cursor.close();
				}
				catch (Exception e)
				{
					
				}
			}
			try
			{
				dbc.close();
			}
			catch (Exception e)
			{
				
			}
		}
		if (TraceLogger.enableTrace)
		{
			TraceLogger.exit(this.getClass().getName(), methodName, null);
		}
		return null;
	}
	
	/**
	 * Check to see if the given urls are the same by their ip address
	 * 
	 * @param parsedURL
	 * @param dbURL
	 */
	private boolean isMatchingIPAddress(URL parsedURL, URL dbURL) throws Exception
	{
	 	// Both hosts are resolved with InetAddress and their textual addresses compared, so a host
	 	// name and its literal address count as the same host. An unknown host throws
	 	// UnknownHostException to the caller.
	 	String parsedurl = InetAddress.getByName(parsedURL.getHost()).getHostAddress();
	 	String dburl = InetAddress.getByName(dbURL.getHost()).getHostAddress();	 	 
	 	return parsedurl.equalsIgnoreCase(dburl);  
	}
	
	/**
	 * Look up the DS8K element manager and the user's credentials for the url in the request.
	 * 
	 * @param serviceReq
	 * @param response
	 */
	private void getCredentialsByUrl(DMCElementMgrDetails serviceReq, Response response) 
	{
		// Handler for subtype 185. Finds the element manager matching the request URL with
		// getElementManagerData and, when one is found, returns its details with the requesting
		// user's credentials, if any.
		String methodName = "getCredentialsByUrl";
		if (TraceLogger.enableTrace) 
		{
			TraceLogger.entry(this.getClass().getName(), methodName, serviceReq.getUserFriendlyName());
		}
		// Preset so that a URL with no matching element manager leaves responseData null. This
		// method does not set status on success.
		response.responseData = null;
		
		try 
		{		
			ElementManager em = getElementManagerData(serviceReq.getUrl());
			ElementManagerCredentials emc = null;
			if (em != null)
			{
				// May be null when the user has no stored credentials; setDMCElementManagerDetails
				// then leaves the credential fields of details untouched.
				emc = getElementManagerCredentials(em, serviceReq.getTpcUserId());
				
				DMCElementMgrDetails details = new DMCElementMgrDetails();
				setDMCElementManagerDetails(details, em, emc);
				response.responseData = details;
			}
		} 
		catch (Throwable t) 
		{
			if (TraceLogger.enableTrace) {
				TraceLogger.exception(this.getClass().getName(), methodName, t);
			}
			String causeID = (String) errorMsgMap.get(methodName);
			ResponseLibrary.setResponse(response, t, causeID );
		} 

		if (TraceLogger.enableTrace) {
			TraceLogger.exit(this.getClass().getName(), methodName, null);
		}
	}
	
	private void getDS8KElementManagers(DMCElementMgrDetails serviceReq, Response response)
	{
		// Handler for subtype 174. Builds one details entry per subsystem of os type 25 whose
		// normalized access URL is a key of the element manager table, with device info and LIC
		// state. It then adds a details entry for each element manager that no subsystem matched.
		// Credentials come from one query for the requesting user.
		String methodName = "getDS8KElementManagers";
		if (TraceLogger.enableTrace) 
		{
			TraceLogger.entry(this.getClass().getName(), methodName, serviceReq.getUserFriendlyName());
		}
		
		String userId = serviceReq.getTpcUserId();
		// The element manager type to list comes from the request rather than being fixed, and it
		// selects rows in getElementManagers.
		short type = serviceReq.getType().getId();
		String token = serviceReq.getToken();
		try 
		{
			Vector results = new Vector();
			
			// Keys are normalized URLs from convertToIpAddressBasedUrl, so subsystem access info
			// must be normalized the same way before lookup.
			Hashtable ems = getElementManagers(type);
			
			// An empty table ends the request at once with status 0 and an empty Vector.
			if(ems.size()==NO_ELEMENT_MANAGERS_FOUND)
			{
				response.status = 0;
				response.responseData = results;
				if (TraceLogger.enableTrace) 
				{
					TraceLogger.exit(this.getClass().getName(), methodName, null);
				}
				return;
			}
			
			// get the credentails for the element managers
			Hashtable emcs = getElementManagerCredentials(ems, userId);
						
			// sort the DS8K em sub systems
			Vector subsystems = getStorageSubsystems(DS8K_SUB_SYSTEMS);
			
			// Holds the very objects taken from ems that a subsystem matched, so the second loop
			// can skip them. An element manager serving several subsystems yields one entry per
			// subsystem and none in the second loop.
			Vector emAlreadyProcess = new Vector();
			for (Enumeration e = subsystems.elements() ; e.hasMoreElements() ;)
			{
				StorageSubsystem subsystem = (StorageSubsystem)e.nextElement();				
				String url = convertToIpAddressBasedUrl(subsystem.getAccessInfo());
				
				// convertToIpAddressBasedUrl returns its input when conversion fails, so null here
				// means the subsystem had no access info. Such a subsystem is traced and left out.
				if (url == null)
				{
					if (TraceLogger.enableTrace) 
					{
						TraceLogger.traceMessage(3, this.getClass().getName(), methodName, "Unable to add new Element Manager due to missing Access info " + subsystem.toString());
					}
					continue;
				}
				// A subsystem whose URL is not a key is left out of results entirely.
				ElementManager em = (ElementManager)ems.get(url);
				if (em != null)
				{				
					DMCElementMgrDetails details = new DMCElementMgrDetails();
					String deviceId = String.valueOf(subsystem.getSubsystemId());
					// Runs one context-menu query per matching subsystem, using the caller's token
					// and the Subsystem context.
					boolean enable = isLICEnabled(deviceId, "Subsystem", token);
					DeviceInfo info = new DeviceInfo();
					info.setDeviceId(deviceId);
					info.setDeviceType("storagesystem");
					info.setDeviceTypeContext("Subsystem");
					info.setDisplayName(subsystem.getDisplayName());
					info.setLICEnabled(enable);
					info.setEMUrl(url);
					details.setDeviceInfo(info);
					
					// Credentials are keyed by the element manager ID as a decimal string. A miss
					// yields null and an entry without credential fields.
					ElementManagerCredentials emc = (ElementManagerCredentials)emcs.get(""+em.getId());
					setDMCElementManagerDetails(details, em, emc);
				
					results.add(details);
					emAlreadyProcess.add(em);
				}									
			}
			
			//We now have all the device info
			//But some of these element managers may not have a matching subsystem
			//Go ahead and return them anyway
			if (ems != null)
			{
				// Second pass over the table: element managers with no matching subsystem are
				// still returned, without device info. Hashtable enumeration order is unspecified,
				// so these follow the subsystem entries in no fixed order.
				for (Enumeration e = ems.elements() ; e.hasMoreElements() ;)
				{
					ElementManager em = (ElementManager)e.nextElement();
					if (em != null)
					{
						if (!emAlreadyProcess.contains(em))
						{				
							ElementManagerCredentials emc = (ElementManagerCredentials)emcs.get(""+em.getId());
							
							DMCElementMgrDetails details = new DMCElementMgrDetails();
							setDMCElementManagerDetails(details, em, emc);
									
							results.add(details);
						}
					}
				}
			}	

			// Status 0 with a Vector of DMCElementMgrDetails. Any exception above replaces this
			// with the getDS8KElementManagers cause message.
			response.status = 0;
			response.responseData = results;
		}
		catch (Throwable t) 
		{			
			if (TraceLogger.enableTrace)
			{ 
				TraceLogger.exception(this.getClass().getName(), methodName, t);
			}
			
			String causeID = (String) errorMsgMap.get(methodName);
			ResponseLibrary.setResponse(response, t, causeID );
		}
		if (TraceLogger.enableTrace)
		{
			TraceLogger.exit(this.getClass().getName(), methodName, null);
		}
	}
	
	/**
	 * Check if device has LIC supported installed on it.
	 * @param deviceId
	 * @param type
	 * @param token
	 * @return
	 */
	private boolean isLICEnabled(String deviceId, String type, String token){
		// Returns true when ContextMenuGenerator finds at least one menu entry for the device,
		// type and token, in the current schema and the JVM default language. Any exception is
		// traced, the connection is rolled back, and false is returned.
		String methodName = "isLICEnabled";
		if (TraceLogger.enableTrace){
		    TraceLogger.entry(this.getClass().getName(), methodName, "device ID: " + deviceId + "type: " + type + "token: " + starsOrNull(token));
		}
		boolean isEnabled = false;
		Connection dbc = null;
		try{
			// Taken from Server and handed back through Server.returnConnection in finally.
			// getSchemaName uses a second, separate connection.
			dbc = Server.getConnection();
			String schema = getSchemaName();
			// Menus are requested in the server JVM's default language, not in the requester's.
			String language = Locale.getDefault().getLanguage();
			LICMenuDataNode node = contextMenuGenerator.retrieveContextMenus(dbc, schema, deviceId, type, token,language);
			if(node!=null && node.getChildCount()>0){
				isEnabled = true;
			}
			TraceLogger.traceMessage(3, this.getClass().getName(), methodName, "return: " + String.valueOf(isEnabled));
		}catch(Exception e){
			if (TraceLogger.enableTrace){
				TraceLogger.exception(this.getClass().getName(), methodName, e);
			}
			// Rolls back after a failure, before the connection goes back to Server. A rollback
			// error is ignored, so false is still returned.
			try{
				dbc.rollback();
			}catch(SQLException se){}			
		}
		finally {
			Server.returnConnection(dbc);
		}
		if (TraceLogger.enableTrace){
			TraceLogger.exit(this.getClass().getName(), methodName, null);
		}
		return isEnabled;
	}
	
	/**
	 * Sort the non DS8K EM subsystems, switches and tape libraries.
	 * 
	 * @param serviceReq the request holding the user and token
	 * @param response
	 */
	private void getOthersElementManagers(DMCElementMgrDetails serviceReq, Response response)
	{
		// Handler for subtype 184. Reads the element manager table and the user's credentials
		// once, then appends, in this order, the entries for subsystems of any os type other than
		// 25, for switches and for tape libraries. Building these entries can register new element
		// managers through addUnknownElementManager as a side effect. Any exception drops all
		// partial results and reports the getOthersElementManagers cause.
		String methodName = "getOthersElementManagers";
		if (TraceLogger.enableTrace) 
		{
			TraceLogger.entry(this.getClass().getName(), methodName, serviceReq.getUserFriendlyName());
		}
		
		try 
		{
			Vector results = new Vector();
			String userId = serviceReq.getTpcUserId();			
			short type = serviceReq.getType().getId();
			String token = serviceReq.getToken();
			// get Element Mangers first.  get the
			// credentails for the element managers
			Hashtable ems = getElementManagers(type);
			
			// One query for all of this user's credentials, keyed by element manager ID string and
			// shared by the three device lists below.
			Hashtable emcs = getElementManagerCredentials(ems, userId);
	
			// 1.  sort the non DS8K em sub systems
			results.addAll(getNonDS8KSubsystemEM(token,ems, emcs));
			
			// 2. sort switches
			results.addAll(getSwitchEM(token,ems, emcs));
			
			// 3. sort tape libraries
			results.addAll(getTapeLibraryEM(token,ems, emcs));
			
			response.status = 0;
			response.responseData = results;
		}
		catch (Throwable t) 
		{			
			// handle the exception
			if (TraceLogger.enableTrace) 
			{
				TraceLogger.exception(this.getClass().getName(), methodName, t);
			}
			
			String causeID = (String) errorMsgMap.get(methodName);
			ResponseLibrary.setResponse(response, t, causeID );
		}
		if (TraceLogger.enableTrace)
		{
			TraceLogger.exit(this.getClass().getName(), methodName, null);
		}
	}
	
	/**
	 * Get all non DS8K subsystems
	 * 
	 * @param token
	 * @param ems element managers keyed by url
	 * @param emcs credentials keyed by element manager ID
	 */
	private Vector getNonDS8KSubsystemEM(String token,Hashtable ems, Hashtable emcs) throws Throwable
	{
		// Collects the IDs of every subsystem outside os type 25 as decimal strings, gets their
		// CIMOM IDs, and passes both to getOtherDevicesEM.
		String methodName = "getNonDS8KSubsystemEM";
		if (TraceLogger.enableTrace) 
		{
			TraceLogger.entry(this.getClass().getName(), methodName, null);
		}
		
		Vector nonDS8KSubsystems = getStorageSubsystems(NON_DS8K_SUB_SYSTEMS);
		
		Vector otherSubsystemIds = new Vector();
		
		for(Enumeration e = nonDS8KSubsystems.elements();e.hasMoreElements();)
		{
			StorageSubsystem ss = (StorageSubsystem)e.nextElement();
			// IDs are kept as strings because getSubsystemCimomMap filters with Ids.contains on
			// the string form of each subsystem ID.
			otherSubsystemIds.add(""+ss.getSubsystemId());
		}
        Hashtable cimomMap = getSubsystemCimomMap(otherSubsystemIds);
        Vector results = getOtherDevicesEM(token,nonDS8KSubsystems, cimomMap, ems, emcs);
		if (TraceLogger.enableTrace)
		{
			TraceLogger.exit(this.getClass().getName(), methodName);
		}
		return results;		
	}
		
	/**
	 * Get all the switches
	 */
	private Vector getSwitchEM(String token,Hashtable ems, Hashtable emcs) throws Throwable
	{
		String methodName = "getSwitchEM";
		if (TraceLogger.enableTrace)
		{
			TraceLogger.entry(this.getClass().getName(), methodName, null);
		}
		// Every switch is included. Its CIMOM map is keyed by switch WWN, which is the map key
		// getOtherDevicesEM uses for switches.
		Vector switches = getSwitches();	
		Hashtable cimomMap = getSwitchCimomMap();
		Vector results = getOtherDevicesEM(token,switches, cimomMap, ems, emcs);
		if (TraceLogger.enableTrace)
		{
			TraceLogger.exit(this.getClass().getName(), methodName, null);
		}
		return results;	
	}
	
	/**
	 * Get all tape libraries
	 */
	private Vector getTapeLibraryEM(String token,Hashtable ems, Hashtable emcs) throws Throwable
	{
		String methodName = "getTapeLibraryEM";
		if (TraceLogger.enableTrace)
		{
			TraceLogger.entry(this.getClass().getName(), methodName, null);
		}
		// Every tape library is included. Its CIMOM map is keyed by tape library ID string,
		// matching the key getOtherDevicesEM uses for tape libraries.
		Vector tapeLibs = getTapeLibraries();
		Hashtable cimomMap = getTapeLibraryCimomMap();
		Vector results = getOtherDevicesEM(token,tapeLibs, cimomMap,  ems, emcs);
		if (TraceLogger.enableTrace)
		{
			TraceLogger.exit(this.getClass().getName(), methodName, null);
		}
		return results;		
	}
	
	/**
	 * Get the element managers of non DS8K devices.
	 * @param token
	 * @param devices subsystems, switches, or tape libraries
	 * @param cimomMap map of device key to cimom ID
	 * @param ems element managers keyed by url
	 * @param emcs credentials keyed by element manager ID
	 */
	private Vector getOtherDevicesEM(String token, Vector devices, Hashtable cimomMap, 
			                         Hashtable ems, Hashtable emcs) throws Throwable
	{
		// Turns each device into a details entry. It derives the device ID, type strings, display
		// name, normalized URL and key into cimomMap. It then copies the registered element
		// manager for that URL, or registers a new one of unknown type with the device's CIMOM.
		// Devices without a URL, and devices whose registration fails, are left out.
		String methodName = "getOtherDevicesEM";
		if (TraceLogger.enableTrace) 
		{
			TraceLogger.entry(this.getClass().getName(), methodName, null);
		}
		
		String deviceId = null;
		String deviceType = null;
		String url = null;
		String deviceTypeContext = null;
		String displayName = null;
		String mapKey = null;
		// Set only for subsystems. Each caller passes one kind of device, so it stays 0 for
		// switches and tape libraries.
		short osType = 0;
		
		Vector results = new Vector();
		for(Enumeration e = devices.elements();e.hasMoreElements();)
		{
			Object obj = e.nextElement();
			if (obj instanceof StorageSubsystem)
			{
				StorageSubsystem temp = (StorageSubsystem)obj;
				deviceId = ""+temp.getSubsystemId();
				osType = temp.getOsType();
				String revision = temp.getCodeLevel();
				// For XIV/FastT devices the access info is used as is
				if((osType == 15 || osType == 37 || osType == 36 ))
				{
					// The raw access info becomes the entry's URL and is passed as is to
					// addUnknownElementManager below.
					url = temp.getAccessInfo();
				}
				else if (revision != null && GuiUtil.compareVersionStrings(revision, "6.1" ) >= 0)
				{
					url = convertToIpAddressBasedUrl(convertToIpAddressBasedUrl61AndAbove(temp.getAccessInfo()));
				}
				else
				{
					// Lower or missing code levels keep protocol, port and path; only the host is
					// replaced by its address and the port made explicit.
					url = convertToIpAddressBasedUrl(temp.getAccessInfo());
				}
				deviceType = "storagesystem";
				deviceTypeContext = "Subsystem";
				displayName = temp.getDisplayName();
				mapKey = deviceId;
			}else
				if (obj instanceof Switch)
				{
					Switch temp = (Switch)obj;
					deviceId = ""+temp.getSwitchId();
					deviceType = "switch";
					deviceTypeContext = "Switch";
					url = convertToIpAddressBasedUrl(temp.getMgmtUrlAddr());
					if (temp.getLogicalName() != null){
						displayName = temp.getLogicalName();
					}else{
						displayName = temp.getSwitchWwn();
					}
					// Switches are keyed into cimomMap by WWN, matching getSwitchCimomMap. The WWN
					// also serves as display name when no logical name is set.
					mapKey = temp.getSwitchWwn();
				}else{
					TapeLibrary temp = (TapeLibrary)obj;
					deviceId = ""+temp.getTapeLibraryId();
					deviceType = "tapelibrary";
					deviceTypeContext = "TapeLibrary";
					url = convertToIpAddressBasedUrl(temp.getAccessInfo());
					displayName = temp.getDisplayName();
					mapKey = deviceId;
				}
			
			// devices without access info are skipped
			if (url == null || url.length() <= 0)
			{
				// Such devices produce no entry, and no element manager is registered for them.
				continue;
			}
			// 0 is passed to addUnknownElementManager when cimomMap has no entry for the device.
			int cimomId = 0;
			DMCElementMgrDetails details = new DMCElementMgrDetails();
			DeviceInfo info = new DeviceInfo();
			info.setDeviceId(deviceId);
			info.setDeviceType(deviceType);
			info.setDeviceTypeContext(deviceTypeContext);
			info.setDisplayName(displayName);
			// For os types 15, 37 and 36 the LIC query is skipped and the flag is false. These
			// devices also bypass the lookup in ems below and always take the registration branch.
			boolean isXIVFastTDevice = osType == 15 || osType == 37 || osType == 36;
			boolean enableField = isXIVFastTDevice ? false : isLICEnabled(deviceId, deviceTypeContext, token);
			info.setLICEnabled(enableField);
			info.setOsType(osType);
			info.setEMUrl(url);
			details.setDeviceInfo(info);
			details.setUrl(url);
			//because we are searching by url
			//no url means no element manager from the database
			if (ems.containsKey(url) && !isXIVFastTDevice)
			{
				// A registered element manager with this normalized URL exists: copy it together
				// with this user's credentials, which may be null.
				ElementManager em = (ElementManager)ems.get(url);
				ElementManagerCredentials emc = (ElementManagerCredentials)emcs.get(""+em.getId());
				setDMCElementManagerDetails(details, em, emc);
		 	}
			else
			{
				// Otherwise a new element manager is registered for the device's URL, with the
				// CIMOM ID found under mapKey, or 0.
				Object value = cimomMap.get(mapKey);				
				if (value != null)
				{
					cimomId = ((Integer)value).intValue();
				}
				try {
					// Any exception here, including one from copying a null element manager, is
					// traced and the device is dropped instead of failing the whole list.
					ElementManager em = addUnknownElementManager(url,cimomId);				
					setDMCElementManagerDetails(details, em, null);
				}catch(Exception ex){
					if (TraceLogger.enableTrace)
					{
						TraceLogger.traceMessage(3, this.getClass().getName(), methodName, "Unable to add Element manager for device : " + details.getDeviceInfo().getDisplayName());
						TraceLogger.exception(this.getClass().getName(), methodName, ex);
					}
					details = null;
				}			
			}
			if(details != null){
			  results.add(details);
			}
		}	
		if (TraceLogger.enableTrace) 
		{
			TraceLogger.exit(this.getClass().getName(), methodName, null);
		}
		return results;	
   	}
	
	/**
	 * Add the unknown type EM, which will be determined from a test connection
	 * 
	 * @param String, url
	 * @param int, cimomId
	 * @return ElementManager
	 */
	private ElementManager addUnknownElementManager(String url, int cimomId) throws Throwable
	{
		// Registers an element manager of type UNKNOWN for the URL and CIMOM ID. It first runs
		// testElementManagerConnections with false as the second argument, then adds the element
		// manager that test returns. It returns the first added object, or null if
		// addElementManagers gives none.
		String methodName = "addUknownElementManager";
		if (TraceLogger.enableTrace) 
		{			
			TraceLogger.entry(this.getClass().getName(), methodName, url + ", " + cimomId);
		}		
		ElementManager em = new ElementManager();
		em.setUrl(url);
		em.setCimomId(cimomId);
		em.setType(ElementManagerType.UNKNOWN);
		
	    ElementManager[] result = mgmtProxy.testElementManagerConnections(new ElementManager[]{em},false);		
		// The tested copy in result[0], not em itself, is what gets added, so whatever the test
		// set on it is stored.
		ElementManager[] list = mgmtProxy.addElementManagers(new ElementManager[]{result[0]});
        // A null list or a null first entry yields null; getOtherDevicesEM then drops the device.
        if (list != null && list[0]!=null)
        {
        	return list[0];
        }
		if (TraceLogger.enableTrace) 
		{
			TraceLogger.exit(this.getClass().getName(), methodName);
		}
		return null;
	}
	
	/* change password using the url given
	 * @param pProtocol
	 * @param pHost
	 * @param pPort
	 * @param user
	 * @param oldPassword
	 * @param newPassword
	 */
	private String changePassword(String pProtocol, String pHost, int pPort, String user, String oldPassword, String newPassword) throws TPCException
	{
		// Asks the token servlet to change the user's password from oldPassword to newPassword and
		// returns its trimmed reply; callers accept only the exact reply SUCCESS. I/O and SSL
		// failures surface as TPCException from getHMCToken.
		String methodName = "changePassword";
		if (TraceLogger.enableTrace)
		{
			TraceLogger.entry(this.getClass().getName(), methodName, pProtocol+", "+pHost+", "+String.valueOf(pPort)+", "+user+", "+
					          "old PW: "+ starsOrNull(oldPassword)+", new PW: "+starsOrNull(newPassword));
		}
		String token = null;	
		try {
			// All three values are URL-encoded into the query string of this request.
			URL tokenUrl = new URL(pProtocol, pHost, pPort, ELEMENT_MANAGER_ROOT_CONTEXT+TOKEN_MANAGER_SERVLET+"?user="+encode(user)+"&passwd="+encode(oldPassword)+"&newpasswd="+encode(newPassword));
			token = getHMCToken(tokenUrl, null);	
			TraceLogger.traceMessage(3, this.getClass().getName(), methodName,"return from DS8K: "+valueOrNull(token));
			if (token == null) 
			{
				token = "FAILURE";
			}	
		} catch (MalformedURLException mue) {
			if (TraceLogger.enableTrace){
				TraceLogger.exception(this.getClass().getName(), methodName, mue);
			}
			// An unusable protocol, host or port becomes EMSG0017E, the same message add and
			// update use for a bad element manager URL.
			throw new TPCException(new TPCMessage("EMSG0017E", null));
		}
		if (TraceLogger.enableTrace)
		{
			TraceLogger.exit(this.getClass().getName(), methodName, null);
		}
		return token;
	}
	
	// query values go URL-encoded, so that '#', '&', '+', '%' and spaces reach the EM as typed
	private String encode(String value){
		// String.valueOf turns null into the text null before encoding. Example: a b&c encodes to
		// a+b%26c, so the servlet sees one parameter value rather than one split at the &.
		return URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8);
	}
	
	private String valueOrNull(String value){
		// Trace helper: null and empty both print as NULL.
		if(value==null || value.length()==0) return "NULL";
		return value;
	}
	
	private String starsOrNull(String value){
		// Trace helper that masks a secret but keeps its length: abc prints as ***, while null or
		// empty prints as NULL.
		if(value==null || value.length()==0) return "NULL";
		StringBuffer retval=new StringBuffer(value.length());
		for(int index=0;index<value.length();index++)
			retval.append('*');
		return retval.toString();
	}
	
	private void addElementManager(DMCElementMgrDetails serviceReq, Response response) throws Throwable
	{
		// Handler for subtype 175. Each step can end the request with an error. It normalizes the
		// URL to host, port and root context, rejects a duplicate URL or display name, and reads
		// the version. It requires a user and password when supportsLTPA fails, changes the
		// password when an old one is given, and gets and checks a token. Finally it registers the
		// element manager and stores this user's credentials. TPCExceptions propagate to
		// deviceAPI; other failures are reported here.
		String methodName = "addElementManager";
		if (TraceLogger.enableTrace) 
		{
			TraceLogger.entry(this.getClass().getName(), methodName, serviceReq.getUserFriendlyName());
		}
		
		if (TraceLogger.enableTrace)
		{
			TraceLogger.traceMessage(3, this.getClass().getName(), methodName, 
									 "Attempting to add Element manager:"+serviceReq.getUrl()+
									 "user: "+valueOrNull(serviceReq.getElementManagerUserId())+
									 "password: "+starsOrNull(serviceReq.getElementManagerPassword())+
									 "old password: "+starsOrNull(serviceReq.getOldPassword()));
		}
		// create the em object.    		
		ElementManager[] list = null;
		ElementManager elementManager = null;
		DMCElementMgrDetails dmcEM = null;
		Vector result = new Vector();
		String protocol="";
		String ipAddress = "";
        String port = "";
		try 
		{
			URL elementManagerUrl = new URL(serviceReq.getUrl());
			protocol = elementManagerUrl.getProtocol();
			ipAddress = elementManagerUrl.getHost();
			// getPort is -1 when the URL has no port. The -1 survives the string round trip and
			// makes the rebuilt URL omit the port.
			port = String.valueOf(elementManagerUrl.getPort());
			String displayName = serviceReq.getDisplayName();
			String emUrl = null;
			// construct the url based on the url in the request
			// this strips off the end part of the url, so the end user can simply 
			// enter the launch url.
	        elementManagerUrl = new URL(protocol, ipAddress, Integer.parseInt(port), ELEMENT_MANAGER_ROOT_CONTEXT);
			emUrl = elementManagerUrl.toString();
			list = mgmtProxy.getElementManagers();
			// The URL check is an exact string comparison against each registered element manager,
			// so differences in host case or port form are not seen as duplicates. The display
			// name check ignores case and is skipped for a blank name.
			for (int idx = 0; idx < list.length; idx++)
			{				
				if (list[idx].getUrl().equals(emUrl))
				{
					ResponseLibrary.error(response, new GuiTranslatableMessage("EMSG0009E"));
					if (TraceLogger.enableTrace)
					{
						TraceLogger.traceMessage(1, this.getClass().getName(), methodName,	"Unable to add Element manager." + emUrl + " already exists.");
						TraceLogger.exit(this.getClass().getName(), methodName, null);
					}						
					return;
				}
				else if(displayName!=null && displayName.trim().length()>0 && list[idx].getDisplayName()!=null && list[idx].getDisplayName().equalsIgnoreCase(displayName))
				{
					//we have an element manager with the same name already
					//we should let the user know
					GuiTranslatableMessage aGTM = new GuiTranslatableMessage("EMSG0014E");
					aGTM.setInsertText(displayName);
	        		ResponseLibrary.error(response,aGTM);
	        		if (TraceLogger.enableTrace)
					{
						TraceLogger.traceMessage(1, this.getClass().getName(), methodName,	"Unable to add Element manager."+displayName+" already exists.");
						TraceLogger.exit(this.getClass().getName(), methodName, null);
					}
	        		return;
				}
			}
			int cimomId = serviceReq.getCimomId();			
        	String username = serviceReq.getElementManagerUserId();
        	String password = serviceReq.getElementManagerPassword();
        	String tpcUserId = serviceReq.getTpcUserId();
        	// Find out which EM version it is
        	String version = null;
        	// Contacts the element manager before any credential check. A connection failure
        	// throws TPCException, which is rethrown to deviceAPI.
        	version = getVersion(emUrl);
        	// check if valid usernames and password is given if not supported
        	if (!supportsLTPA(version) &&
        		(username==null || username.trim().length()<=0 || password==null || password.trim().length()<=0))
        	{
	        	// Reached when the version is below 5.4.2 or not numeric, including pre_r3.0, and
	        	// the user ID or password is blank or missing.
	        	ResponseLibrary.error(response, new GuiTranslatableMessage("EMSG0021E"));
				if (TraceLogger.enableTrace)
				{
					TraceLogger.traceMessage(1, this.getClass().getName(), methodName,	"Unable to add Element manager " + emUrl + ".Pre Release 4.2 DS8000 Element manager needs a valid username");
					TraceLogger.exit(this.getClass().getName(), methodName, null);
				}
				return;
        	}
        	// change the password
        	String oldPassword = serviceReq.getOldPassword();
        	
        	// Element managers that returned no version are not asked to change passwords. For the
        	// others, a non-blank old password triggers the change before any token is requested.
        	if (!version.equals(ELEMENT_MANAGER_VERSION_PRE_R3))
        	{
        		if (oldPassword != null && oldPassword.trim().length()>0)
        		{
        			if (changePassword(protocol, ipAddress, Integer.parseInt(port), username, oldPassword, password).equals("SUCCESS")==false)
        			{
        				ResponseLibrary.error(response, new GuiTranslatableMessage("EMSG0020E"));
						if (TraceLogger.enableTrace)
						{
							TraceLogger.traceMessage(1, this.getClass().getName(), methodName,	"Unable to reset DS8000 Element manager password " + emUrl);
							TraceLogger.exit(this.getClass().getName(), methodName, null);
						}		 
						return;
        			}
        		}
        	}	       
        	
        	// verify token
        	String token = null;     		
        	// A non-empty user ID selects the user-and-password request. Otherwise the requester's
        	// own token from the request is forwarded as a cookie.
        	if (username != null && !username.equals(""))
        	{
        		token = getToken(protocol, ipAddress, Integer.parseInt(port), username, password);
        	}else{        		
                //call getToken for the specified URL
                token = getToken(protocol, ipAddress, Integer.parseInt(port), serviceReq.getToken());
        	}
        	// On false, isValidToken has already written the error, or status 0 with the request
        	// echoed for a CHANGE reply. Nothing is registered and the method falls through to its
        	// exit.
        	if (isValidToken(token, serviceReq, response))
        	{
	            ElementManagerStatus status = ElementManagerStatus.AVAILABLE;
                Timestamp ts = new Timestamp(Calendar.getInstance().getTimeInMillis());
	        	// The constructor receives Integer.MIN_VALUE as ID; the ID used for credentials
	        	// below is read from the object addElementManagers returns. The description is
	        	// empty and the status is AVAILABLE with the current time.
	        	ElementManager em = new ElementManager(Integer.MIN_VALUE, 
	        			                               emUrl, 
	        			                               displayName, 
	        			                               "", 
	        			                               version, 
	        			                               ElementManagerType.DS8K, 
	        			                               status, 
	        			                               ts, 
	        			                               cimomId);
	
		        // add the em
		        list = mgmtProxy.addElementManagers(new ElementManager[]{em});
		        // A null array or a null first element means the add did not happen. EMSG0010E is
		        // reported and no credentials are stored.
		        if (list != null && list[0]!=null)
		        {
		        	elementManager = list[0];
		        }
		        else
		        {
					ResponseLibrary.error(response, new GuiTranslatableMessage("EMSG0010E"));
					if (TraceLogger.enableTrace)
					{
						TraceLogger.traceMessage(1, this.getClass().getName(), methodName,	"Unable to add DS8000 Element manager " + emUrl);
						TraceLogger.exit(this.getClass().getName(), methodName, null);
					}
					return;       	
		        }
		        int newId = elementManager.getId();
		    	
		    	dmcEM = new DMCElementMgrDetails();
		    	dmcEM.setId(newId);    	
		    	dmcEM.setCimomId(cimomId);
		    	dmcEM.setDisplayName(displayName);
		    	dmcEM.setStatus(status);
		    	dmcEM.setStatusTimestamp(ts);
		    	dmcEM.setTpcUserId(tpcUserId);
		    	dmcEM.setType(ElementManagerType.DS8K);
		    	dmcEM.setUrl(emUrl);
		    	dmcEM.setVersion(version);

		    	// Credentials are stored for the requesting user under the new ID. The same user
		    	// ID and password are echoed in the response entry.
		    	ElementManagerCredentials emc = new ElementManagerCredentials(newId, tpcUserId, username, password);
		    	mgmtProxy.setElementManagerCredentials(new ElementManagerCredentials[]{emc});			
				dmcEM.setElementManagerUserId(username);
				dmcEM.setElementManagerPassword(password);
				
		    	result.add(dmcEM);		
		    	   	
		    	response.status = 0;
				response.responseData = result;
        	}
		
		} catch (MalformedURLException mue) {
			if (TraceLogger.enableTrace){
				TraceLogger.exception(this.getClass().getName(), methodName, mue);
			}
			// Thrown from a catch clause, so the sibling Throwable catch below does not see it;
			// deviceAPI turns it into EMSG0017E.
			throw new TPCException(new TPCMessage("EMSG0017E", null));
		} catch (Throwable t) {
			// handle the exception
			if (TraceLogger.enableTrace)
			{
				TraceLogger.exception(this.getClass().getName(), methodName, t);
			}
			
			// TPC exceptions are passed on to the caller
			if (t instanceof TPCException)
			{
				// TPCExceptions from getVersion, changePassword or getToken are passed on so that
				// deviceAPI reports their own message ID.
				throw t;
			}
			
			// else handle it
		    String causeID = (String) errorMsgMap.get(methodName);
		    ResponseLibrary.setResponse(response, t, causeID );
		}		
		if (TraceLogger.enableTrace)
		{
			TraceLogger.exit(this.getClass().getName(), methodName, null);
		}
	}
	
	/* check to see if the returned string token can be processed for a good return code
	 * 
	 */
	private boolean isValidToken(String ds8kToken, DMCElementMgrDetails serviceReq, Response response)
	{
		// Returns true only when ds8kToken is not one of the ds8kErrMsg keys. Otherwise it writes
		// the matching outcome to response and returns false. Example: INVALID_TOKEN_TOKEN_EXPIRED
		// maps to 9, so EMSG0032E is reported and status is set to 106.
		String methodName = "isValidToken";
		if (TraceLogger.enableTrace) 
		{
			TraceLogger.entry(this.getClass().getName(), methodName, "token: "+starsOrNull(ds8kToken)+", EM: "+serviceReq.getUserFriendlyName());
		}
		// see if the token is one of the known error strings
		try
		{ 
			// Hashtable lookup keyed by the whole reply string, so reply and key must match
			// exactly, case included.
			Integer ds8kReturnCode = (Integer)ds8kErrMsg.get(ds8kToken);
			if (ds8kReturnCode == null){
				// we were able to get a token.
				return true;
			}
			//now we have the index into ds8kErrMap for the error code returned for the error message in the string ds8kToken;
			switch(ds8kReturnCode.intValue())
			{
			case DSGUI_ACCOUNT_DOES_NOT_EXIST:
			case DSGUI_ACCOUNT_LOCKED:
			case DSGUI_DATABASE_LOGIN_FAILED:
			case DSGUI_DATABASE_NOT_ACCESIBLE_CONNECT_REFUSED:
			case DSGUI_DATABASE_NOT_ACCESIBLE_INVALID_CER:
			case DSGUI_DATABASE_NOT_ACCESIBLE_SOCKET_TIMEOUT:
			case DSGUI_DATABASE_NOT_ACCESIBLE_UNKNOWN_HOST:
			case DSGUI_INVALID_PARMS:
			case DSGUI_LOGIN_FAILED:
			case DSGUI_NO_REMOTE_LOCATION_GIVEN:
			case DSGUI_TOKENS_NOT_SUPPORTED:
			case DSGUI_USER_NOT_MAPPED_TO_AN_ESSNI_GROUP:
			case DSGUI_WRONG_PASSWORD:
			case DSGUI_UNKNOWN_FAILURE:
			case DSGUI_TOKEN_TYPE_NOT_SUPPORTED:
			case DSGUI_TOKEN_LOGIN_USER_UNAUTHORIZED:
			case DSGUI_TOKEN_LOGIN_CANNOT_CONNECT_PROBLEM:
				// The code is used directly as the index into ds8kErrMap.
				ResponseLibrary.error(response, new GuiTranslatableMessage(ds8kErrMap[ds8kReturnCode.intValue()]));
				
				break;
			case DSGUI_DATABASE_NOT_ACCESIBLE:  // We got an error from DB2 when logging in.
				// The EM only reports "Database not accessible", so the insert text
				// depends on whether a user ID was given.
				GuiTranslatableMessage aGTM = new GuiTranslatableMessage("EMSG0029E");
				
				// The reply carries no detail, so the insert text depends on whether the request
				// had a non-blank element manager user ID: GUI8338E with one, GUI8337E without.
				// The message ID itself is EMSG0029E rather than the ds8kErrMap entry for this
				// code.
				if(serviceReq.getElementManagerUserId() != null &&  serviceReq.getElementManagerUserId().trim().length() >= 1)
				{
					aGTM.setInsertText(MessageLog.getMessageNoID("GUI8338E"));
				}
				else
				{
					// no user ID was given
					aGTM.setInsertText(MessageLog.getMessageNoID("GUI8337E"));
				}
				ResponseLibrary.error(response, aGTM);				
				break;	
			case DSGUI_TOKEN_EXPIRED:
				ResponseLibrary.error(response, new GuiTranslatableMessage(ds8kErrMap[ds8kReturnCode.intValue()]));
				// Set after the error is recorded, so the caller receives 106 as the status for an
				// expired token.
				response.status = 106;
				break;
			case DSGUI_CHANGE_FACTORY_PASSWORD:
				// The EM wants the factory password changed.
				// We return the whole structure back to the caller as responseData.
				response.status = 0;				
				// No error is recorded: status 0 and the original request go back as responseData.
				// The false return still stops the add or update before the element manager is
				// added or saved.
				response.responseData = serviceReq;
				break;
			default:
				break;
			}
			//  This is just the internal log file in the Base Server
			if(TraceLogger.enableTrace)
			{
				TraceLogger.traceMessage(1, this.getClass().getName(), methodName, 
										 "Recieved a error token "+ds8kToken+" from DS8000 Element Manager at "+
										 serviceReq.getUrl());
			}
		}
		finally
		{
			if (TraceLogger.enableTrace) {
				TraceLogger.exit(this.getClass().getName(), methodName, null);
			}
		}
		// Every known reply string ends here, after its case has written the response.
		return false;
	}
	
	private String getToken(String pProtocol, String pHost, int pPort, String ltpatoken) throws TPCException{
		// Requests a token by forwarding an existing token as the ltpatoken2 cookie; the query
		// carries the literal text null for user and password. A null reply is replaced by NULL,
		// so isValidToken maps it to DSGUI_LOGIN_FAILED.
		String methodName = "getToken";
		if (TraceLogger.enableTrace){
			TraceLogger.entry(this.getClass().getName(), methodName, "protocol: "+pProtocol+", " +
									 												 "host: "+pHost+", " +
									 												 "port: "+String.valueOf(pPort)+
									 												 "ltpatoken: "+starsOrNull(ltpatoken));
		}
		String token = null;	
		try {
			URL tokenUrl = new URL(pProtocol, pHost, pPort, ELEMENT_MANAGER_ROOT_CONTEXT+TOKEN_MANAGER_SERVLET+"?user=null&passwd=null");
			if(TraceLogger.enableTrace){
				TraceLogger.traceMessage(3, this.getClass().getName(), methodName, "token URL: "+tokenUrl.toString());
			}
			token = getHMCToken(tokenUrl, ltpatoken);	
			if(TraceLogger.enableTrace){
				TraceLogger.traceMessage(3, this.getClass().getName(), methodName, "token: "+starsOrNull(token));
			}
			if (token == null) 
			{
				token = "NULL";	// The ds8kErrMsg hash table understands "NULL" as a return code.
			}	
		} catch (MalformedURLException mue) {
			if (TraceLogger.enableTrace){
				TraceLogger.exception(this.getClass().getName(), methodName, mue);
			}
			throw new TPCException(new TPCMessage("EMSG0017E", null));
		}
		if (TraceLogger.enableTrace){
			TraceLogger.exit(this.getClass().getName(), methodName);
		}
		return token;
	}
	
	/**
	 * Requests a token with an encoded user ID and password in the query and returns the servlet's
	 * trimmed reply unchanged. Unlike the cookie variant, it does no null substitution.
	 */
	private String getToken(String pProtocol, String pHost, int pPort, String user, String password) throws TPCException
	{
		String methodName = "getToken";
		if (TraceLogger.enableTrace)
		{
			TraceLogger.entry(this.getClass().getName(), methodName, "protocol: "+pProtocol+", " +
					 												 "host: "+pHost+", " +
					 												 "port: "+String.valueOf(pPort));
		}
		String token = null;	
		try {
			URL tokenUrl = new URL(pProtocol, pHost, pPort, ELEMENT_MANAGER_ROOT_CONTEXT+TOKEN_MANAGER_SERVLET+ 
					               "?user="+encode(user)+"&passwd="+encode(password));
			if(TraceLogger.enableTrace)
			{
				// the query holds the password, so it is left out of the trace
				TraceLogger.traceMessage(3, this.getClass().getName(), methodName, "token URL: "+tokenUrl.getProtocol()+"://"+tokenUrl.getAuthority()+tokenUrl.getPath());
			}
			token = getHMCToken(tokenUrl, null);	
			if(TraceLogger.enableTrace)
			{
				TraceLogger.traceMessage(3, this.getClass().getName(), methodName, "token: "+starsOrNull(token));
			}
		} catch (MalformedURLException mue) {
			if (TraceLogger.enableTrace){
				TraceLogger.exception(this.getClass().getName(), methodName, mue);
			}
			throw new TPCException(new TPCMessage("EMSG0017E", null));
		}
		if (TraceLogger.enableTrace)
		{
			TraceLogger.exit(this.getClass().getName(), methodName);
		}
		return token;
	}
	
	private void updateElementManager(DMCElementMgrDetails serviceReq, Response response) throws Throwable
	{
		// Handler for subtype 176. Finds the element manager by ID and rejects a display name
		// already used by another one. For ElementManagerType.DS8K it checks version, credentials,
		// optional password change and token, then sets status AVAILABLE; other types get their
		// status from a connection test. It saves display name, status and timestamp, stores this
		// user's credentials, and returns one details entry. Unlike add, most failures,
		// TPCExceptions included, are reported here with the updateElementManager cause.
		String methodName = "updateElementManager";
		if (TraceLogger.enableTrace) 
		{
			TraceLogger.entry(this.getClass().getName(), methodName, serviceReq.getUserFriendlyName());
		}
		
		if (TraceLogger.enableTrace)
		{
			TraceLogger.traceMessage(3, this.getClass().getName(), methodName, 
									 "Attempting to update Element manager:"+serviceReq.getUrl()+
									 "user: "+valueOrNull(serviceReq.getElementManagerUserId())+
									 "password: "+starsOrNull(serviceReq.getElementManagerPassword())+
									 "old password: "+starsOrNull(serviceReq.getOldPassword()));
		}
    	// create the em object.    		
		DMCElementMgrDetails dmcEM = null;
		Vector result = new Vector();
		String protocol=null;
		String ipAddress = null;
        String port = null;
		try {
			URL tempURL = new URL(serviceReq.getUrl());
			protocol = tempURL.getProtocol();
			ipAddress = tempURL.getHost();
			port = String.valueOf(tempURL.getPort());
			
			int emId = serviceReq.getId();
			// The element manager is looked up in the proxy's list by ID; the request URL plays no
			// part in this lookup.
			ElementManager[] list = mgmtProxy.getElementManagers();
			ElementManager currentEm = null;
			for (int idx = 0; idx < list.length; idx++)
			{
				if (list[idx].getId() == emId)
				{
					currentEm = list[idx];
					break;
				}
			}
			// a em isn't found
			if (currentEm == null)
			{
				ResponseLibrary.error(response, new GuiTranslatableMessage("EMSG0018E"));
				if (TraceLogger.enableTrace)
				{
					TraceLogger.traceMessage(1, this.getClass().getName(), methodName,	"Unable to find Element manager " + serviceReq.getUrl());
					TraceLogger.exit(this.getClass().getName(), methodName, null);
				}					 
				return;
			}
			// check to see if there is already an element manager with the name
			String displayName = serviceReq.getDisplayName();
			for (int idx = 0; idx < list.length; idx++)
			{
				// The element manager itself is excluded by ID, so keeping the same name, or
				// changing only its case, passes.
				if(list[idx].getId() != emId &&
				   displayName!=null && displayName.trim().length()>0 && list[idx].getDisplayName()!=null &&
				   list[idx].getDisplayName().equalsIgnoreCase(displayName))
				{
					//we have an element manager with the same name already
					//we should let the user know
					GuiTranslatableMessage aGTM = new GuiTranslatableMessage("EMSG0014E");
					aGTM.setInsertText(displayName);
	        		ResponseLibrary.error(response,aGTM);
	        		if (TraceLogger.enableTrace)
					{
						TraceLogger.traceMessage(1, this.getClass().getName(), methodName,"Unable to modify Element manager."+displayName+" already exists.");
						TraceLogger.exit(this.getClass().getName(), methodName, null);
					}
	        		return;
				}
			}		                            

        	String username = serviceReq.getElementManagerUserId();
        	String password = serviceReq.getElementManagerPassword();		
        	String tpcUserId = serviceReq.getTpcUserId();
        	// The request URL, not the stored one, is used for the version query and returned in
        	// the response. It is not set on currentEm, so updateElementManagers below does not
        	// save it.
        	String emUrl = serviceReq.getUrl();
        	ElementManagerStatus status = null;
        	
        	// Element managers of ElementManagerType.DS8K are checked through the token servlet;
        	// all others only get a connection test.
        	if (currentEm.getType().getId() == ElementManagerType.DS8K.getId())
        	{
	        	// check to see if the em supprts LTPA
	        	String version = getVersion(emUrl);
	        	// Same rule as in addElementManager: versions below 5.4.2, or not numeric, need a
	        	// non-blank user ID and password.
	        	if (!supportsLTPA(version) && 
	        		(username==null || username.trim().length()<=0 || password==null || password.trim().length()<=0))
	        	{	
		        	ResponseLibrary.error(response, new GuiTranslatableMessage("EMSG0021E"));
					if (TraceLogger.enableTrace)
					{
						TraceLogger.traceMessage(1, this.getClass().getName(), methodName, "Unable to modify Element manager " + emUrl + ".Pre Release 4.2 DS8000 Element manager needs a valid username");
						TraceLogger.exit(this.getClass().getName(), methodName, null);
					}
					return;
	        	}
	        	
	        	// Element manager is available
	        	status = ElementManagerStatus.AVAILABLE;
	        	
	        	// change the password
	        	String oldPassword = serviceReq.getOldPassword();        	
	        	if (!version.equals(ELEMENT_MANAGER_VERSION_PRE_R3))
	        	{
	        		if (oldPassword != null && oldPassword.trim().length()>0)
	        		{
	        			if (changePassword(protocol, ipAddress, Integer.parseInt(port), username, oldPassword, password).equals("SUCCESS")==false)
	        			{
	        				ResponseLibrary.error(response, new GuiTranslatableMessage("EMSG0020E"));
							if (TraceLogger.enableTrace)
							{
								TraceLogger.traceMessage(1, this.getClass().getName(), methodName, "Unable to reset DS8000 Element manager password " + emUrl);
								TraceLogger.exit(this.getClass().getName(), methodName, null);
							}		 
							return;
	        			}
	        		}
	        	}
	        	
	        	// get a token for this one
	        	String token = null;
	    		if (username != null && !username.equals(""))
	    		{	    		
	    			token = getToken(protocol, ipAddress, Integer.parseInt(port), username, password);
	    		}else{
	                //call getToken for the specified URL
	                token = getToken(protocol, ipAddress, Integer.parseInt(port), serviceReq.getToken());
	    		}
	    		// On false the response already holds the error or the CHANGE echo, and nothing is
	    		// saved.
	    		if (!isValidToken(token, serviceReq, response))
	    		{
	    			return;
	    		}
        	}else{
        		// if not DS8k element manager, verify if the EM is reachable
        		ElementManager[] ems = mgmtProxy.testElementManagerConnections(new ElementManager[]{currentEm},false);	        		
        		if (ems != null && ems.length == 1){
        			status = ems[0].getStatus();
        		}
        	}
    		// update the element manager and save it
        	Timestamp ts = new Timestamp(Calendar.getInstance().getTimeInMillis());
        	currentEm.setDisplayName(displayName);
        	currentEm.setStatus(status);
        	currentEm.setStatusTimestamp(ts);
	        // Only display name, status and status timestamp change. A false first result reports
	        // EMSG0015E and skips the credentials.
	        boolean[] results = mgmtProxy.updateElementManagers(new ElementManager[]{currentEm});
	        if (!results[0])
	        {
				ResponseLibrary.error(response, new GuiTranslatableMessage("EMSG0015E"));
				if (TraceLogger.enableTrace)
				{
					TraceLogger.traceMessage(1, this.getClass().getName(), methodName, "Unable to modify Element manager " + emUrl);
					TraceLogger.exit(this.getClass().getName(), methodName, null);
				}
				return;
	        }
	        // send back the detailed information for this element manager
			dmcEM = new DMCElementMgrDetails();
			dmcEM.setId(currentEm.getId());						
			dmcEM.setCimomId(currentEm.getCimomId());
			dmcEM.setDisplayName(displayName);						
			dmcEM.setType(currentEm.getType());
			dmcEM.setVersion(currentEm.getVersion());						
			dmcEM.setUrl(emUrl);
			dmcEM.setStatus(status);
			dmcEM.setStatusTimestamp(ts);
			dmcEM.setTpcUserId(tpcUserId);						
			
			// Existing credentials for this user are updated in place. When there are none, a new
			// credentials object is created, so an update can also give a user credentials for the
			// first time.
			ElementManagerCredentials[] emcs = mgmtProxy.getElementManagerCredentials(new ElementManager[]{currentEm}, tpcUserId);
			ElementManagerCredentials emc = emcs[0];
			if (emc == null)
			{
				emc = new ElementManagerCredentials(currentEm.getId(), tpcUserId, username, password);		
			}else {
				emc.setElementManagerUserId(username);
				emc.setElementManagerPassword(password);
			}
			results = mgmtProxy.setElementManagerCredentials(new ElementManagerCredentials[]{emc});
			dmcEM.setElementManagerUserId(username);
			dmcEM.setElementManagerPassword(password);
			 
			result.add(dmcEM);
			response.status = 0;
			response.responseData = result;
		} catch (MalformedURLException mue) {
			if (TraceLogger.enableTrace){
				TraceLogger.exception(this.getClass().getName(), methodName, mue);
			}
			// Escapes the sibling Throwable catch and reaches deviceAPI as EMSG0017E.
			throw new TPCException(new TPCMessage("EMSG0017E", null));
		} catch (Throwable t) {
			// handle the exception
			if (TraceLogger.enableTrace){
				TraceLogger.exception(this.getClass().getName(), methodName, t);
			}
		    String causeID = (String) errorMsgMap.get(methodName);
		    ResponseLibrary.setResponse(response, t, causeID );
		}		
		if (TraceLogger.enableTrace)
		{
			TraceLogger.exit(this.getClass().getName(), methodName, null);
		}
	}
	
	private void deleteElementManager(DMCElementMgrDetails serviceReq, Response response)
	{
		// Handler for subtype 177. Reads the element manager by ID from the database and passes it
		// to deleteElementManagers; the returned boolean array itself becomes responseData.
		String methodName = "deleteElementManager";
		if (TraceLogger.enableTrace) 
		{
			TraceLogger.entry(this.getClass().getName(), methodName, serviceReq.getUserFriendlyName());
		}
		try {
			// get the em and delete it.
			ElementManager em = getElementManager(serviceReq.getId());				
			boolean[] result = mgmtProxy.deleteElementManagers(new ElementManager[]{em});
			// give the result back to the user.
			response.status = 0;
			response.responseData = result;
		} catch (Throwable t) {
			// handle the exception
			if (TraceLogger.enableTrace)
			{
				TraceLogger.exception(this.getClass().getName(), methodName, t);
			}
			
		    String causeID = (String) errorMsgMap.get(methodName);
		    ResponseLibrary.setResponse(response, t, causeID );
		}
		if (TraceLogger.enableTrace)
		{
			TraceLogger.exit(this.getClass().getName(), methodName, null);
		}
	}
	
	private void testEMConnection(DMCElementMgrDetails serviceReq, Response response)
	{
		// Handler for subtype 178. Tests the stored element manager with true as the second
		// argument and returns a details entry with its name, URL, status, description, ID and
		// status timestamp. If the test does not return exactly one element manager, the response
		// is left untouched.
		String methodName = "testEMConnection";
		if (TraceLogger.enableTrace) 
		{			
			TraceLogger.entry(this.getClass().getName(), methodName, serviceReq.getUserFriendlyName());
		}
		try {
			// get the em and ask the mgmt proxy to check it.
			ElementManager em = getElementManager(serviceReq.getId());
			ElementManager[] result = mgmtProxy.testElementManagerConnections(new ElementManager[]{em},true);
			if (result != null && result.length == 1)
			{
				response.status = 0;
				DMCElementMgrDetails details = new DMCElementMgrDetails();
				details.setDisplayName(result[0].getDisplayName());
				details.setUrl(result[0].getUrl());
				details.setStatus(result[0].getStatus());
				details.setDescription(result[0].getDescription());
				details.setId(result[0].getId());
				details.setStatusTimestamp(result[0].getStatusTimestamp());
				response.responseData = details;
			}
		} catch (Throwable t) {
			// handle the exception
			if (TraceLogger.enableTrace)
			{
				TraceLogger.exception(this.getClass().getName(), methodName, t);
			}
			
			String causeID = (String) errorMsgMap.get(methodName);
			ResponseLibrary.setResponse(response, t, causeID );
		}
		
		if (TraceLogger.enableTrace)
		{
			TraceLogger.exit(this.getClass().getName(), methodName, null);
		}
	}
	
	//	Gets the agent registered to the selected element manager.  If the element manager
	//	has no agent, null will be the result.
	private void getAgent(DMCElementMgrDetails serviceReq, Response response)
	{						
		// Handler for subtype 179. With an ID of 0, the CIMOM is read from the database when the
		// request's CIMOM ID is positive. Otherwise the element manager's first CIMOM URL is
		// looked up among the proxy's CIMOMs by exact URL. responseData is the CIMOM, or null when
		// none is found.
		String methodName = "getAgent";
		String agentURL = "";
		CIMOM cimom = null;
		if (TraceLogger.enableTrace) 
		{
			TraceLogger.entry(this.getClass().getName(), methodName, serviceReq.getUserFriendlyName());
		}
		try 
		{						
			if(serviceReq.getId()!=0){
				// get the em and check its agent and return it.
				ElementManager em = getElementManager(serviceReq.getId());			
				// get the associated cimom
				String[] agentURLsArray = mgmtProxy.getElementManagerCimomUrls(new ElementManager[]{em});
				// do we have a cimom for this element manager?
				if (agentURLsArray != null && agentURLsArray.length!=0)
				{
				    // Only the first CIMOM URL is used when the element manager reports several.
				    agentURL = agentURLsArray[0];
				    cimom = getCIMOMByUrl(mgmtProxy, agentURL);
				}
			} else{ // ElementManager is new, cimomId is a new agent Id or an old agent Id
				// A CIMOM ID of 0 or less leaves cimom null, so responseData is null with status
				// 0.
				if(serviceReq.getCimomId()>0){
					cimom = getCIMOM(serviceReq.getCimomId());
				}
			}
			response.status = 0;
			response.responseData = cimom;
		} catch (Throwable t) {
			// handle the exception
			if (TraceLogger.enableTrace)
			{
				TraceLogger.exception(this.getClass().getName(), methodName, t);
			}
			
			String causeID = (String) errorMsgMap.get(methodName);
			ResponseLibrary.setResponse(response, t, causeID );
		}
		if (TraceLogger.enableTrace)
		{
			TraceLogger.exit(this.getClass().getName(), methodName, null);
		}				
	}
	
	private CIMOM getCIMOM(int cimomId)
	{
		// Reads one CIMOM row by REG_CIMOM_ID and converts it with toCIMOM. An SQLException is
		// swallowed, so null means either no row or a database error.
		DBConnection dbc = ServiceUtils.getConnection();
		RegisteredCimom.RegisteredCimomCursor cursor = null;
		try
		{
			Hashtable where = new Hashtable();
			where.put(RegisteredCimom.getColumnInfo("REG_CIMOM_ID"), String.valueOf(cimomId));		
			cursor = RegisteredCimom.getCursor(dbc, where, null);
			if (cursor.next())
			{
				RegisteredCimom dbCimom = cursor.getObject();
				CIMOM cimom = toCIMOM(dbCimom);
				return cimom;
			}
		}
		catch (SQLException ex)
		{
			
		}		
		finally
		{
			if (cursor!=null)
			{
				try
				{
					cursor.close();
				}
				catch (Exception e)
				{
					
				}
			}
			try
			{
				dbc.close();
			}
			catch (Exception e)
			{
				
			}
		}
		return null;		
	}
	
	/**
	 * Register a new cimom with element manager.
	 * 
	 * @param serviceReq
	 * @param response
	 */
	private void addAgent(DMCElementMgrDetails serviceReq, Response response)
	{
		// Handler for subtype 180. Optionally tests the CIMOM, adds it or modifies the existing
		// one, and links its database ID to the element manager. It then saves the element manager
		// and always starts discovery through its CIMOMs. responseData is true on success.
		String methodName = "addAgent";
		if (TraceLogger.enableTrace) 
		{
			TraceLogger.entry(this.getClass().getName(), methodName, serviceReq.getUserFriendlyName());
		}
		
		CIMOM cimom = serviceReq.getCIMOMMgmtUpdateCIMOMReq().getCimom();
		int elementManagerId = serviceReq.getId();
		
		try {				
			// get the EM with the specified elementManagerId
			ElementManager em = getElementManager(elementManagerId);
			// When testBeforeUpdate is set, any status other than SUCCESS stops the request with
			// EMSG0016E, with the status text as insert, before anything is saved.
			boolean testConnection = serviceReq.getCIMOMMgmtUpdateCIMOMReq().testBeforeUpdate(); 
			// first check to see if the agent connection is OK or not
			if (testConnection)
			{
				CIMOMConnectionStatus[] result = mgmtProxy.testCIMOMConnection(new CIMOM[]{cimom});
				if (result[0] != CIMOMConnectionStatus.SUCCESS)
				{
    				GuiTranslatableMessage aGTM = new GuiTranslatableMessage("EMSG0016E");
    				aGTM.setInsertText(result[0].toString());
    				ResponseLibrary.error(response, aGTM);
	    			return;    
				}
			}	                    
			// find out if the cimom exists
			boolean launchDiscovery = false;
			
			// Strict lookup: the proxy's CIMOMs are compared with CIMOM.matches rather than by
			// service URL alone.
			CIMOM definedCimom = getCIMOM(mgmtProxy, cimom, false);
			
			int cimomId = -1;
			if (definedCimom == null)
			{
				// the cimom is not defined yet, so add it
				mgmtProxy.addCIMOMs(new CIMOM[]{cimom});
				
				// The ID of the CIMOM just added is looked up through CIMOMManager by the
				// normalized form of its service URL.
				cimomId = CIMOMManager.getCIMOMManager().getCIMOMIDforURL(convertToIpAddressBasedUrl(cimom.getServiceUrl()));
			}
			else
			{
				// we have an existing cimom, so modify it
				cimomId = CIMOMManager.getCIMOMManager().getCIMOMIDforURL(convertToIpAddressBasedUrl(definedCimom.getServiceUrl()));
	
				// For an existing CIMOM the ID comes from the stored entry's URL, and modifyCIMOMs
				// then saves the request's CIMOM data over it.
				mgmtProxy.modifyCIMOMs(new CIMOM[]{cimom});
			}  
			
			// The element manager is saved with the CIMOM link before discovery, so a discovery
			// failure below leaves the link in place.
			em.setCimomId(cimomId);
			mgmtProxy.updateElementManagers(new ElementManager[]{em});		
			// discovery is always launched after the agent is set
			launchDiscovery = true;
					
			// let's decide if we like to launch a discovery job
			if (launchDiscovery)
			{
				try {
					String[] serviceUrls = mgmtProxy.discoverDevicesThroughCimoms(new ElementManager[]{em});
					// An empty URL array and a TPCServerException both report EMSG0013E. The CIMOM
					// and element manager changes made above are not undone.
					if (serviceUrls.length<1)
					{
						ResponseLibrary.error(response, new GuiTranslatableMessage("EMSG0013E"));	                    
						return;
					}
				} 
				catch (TPCServerException ex)
				{
					ResponseLibrary.error(response, new GuiTranslatableMessage("EMSG0013E"));
					return;
				}
			}
			response.status = 0;
			response.responseData = launchDiscovery;
		} catch (Throwable t) {
			// handle the exception
			if (TraceLogger.enableTrace)
			{
				TraceLogger.exception(this.getClass().getName(), methodName, t);
			}
			
		    String causeID = (String) errorMsgMap.get(methodName);
		    ResponseLibrary.setResponse(response, t, causeID );
		}
		if (TraceLogger.enableTrace) {
			TraceLogger.exit(this.getClass().getName(), methodName, null);
		}
	}
		
	private void updateAgent(DMCElementMgrDetails serviceReq, Response response)
	{
		// Handler for subtype 181. The CIMOM must already exist by service URL, using the loose
		// lookup, or EMSG0019E is reported. After an optional test it saves the new CIMOM data,
		// and starts discovery only when the interop namespace, user ID or password differs from
		// the stored CIMOM. responseData is a Boolean telling whether discovery ran.
		String methodName = "updateAgent";
		if (TraceLogger.enableTrace) 
		{
			TraceLogger.entry(this.getClass().getName(), methodName, serviceReq.getUserFriendlyName());
		}
		
		CIMOM cimom = serviceReq.getCIMOMMgmtUpdateCIMOMReq().getCimom();
		try {				    
			// get the EM with the specified elementManagerId
			int elementManagerId = serviceReq.getId();
			ElementManager em = getElementManager(elementManagerId);
			// find out if the cimom exists.. 
	    	CIMOM tempCimom = getCIMOM(mgmtProxy, cimom, true);
	    	if (tempCimom==null)
			{
			    ResponseLibrary.error(response, new GuiTranslatableMessage("EMSG0019E"));			            
		        return;
			}
	    	
			boolean testConnection = serviceReq.getCIMOMMgmtUpdateCIMOMReq().testBeforeUpdate();
			// first check to see if the agent connection is OK or not
			if (testConnection)
			{
				
				CIMOMConnectionStatus[] result = mgmtProxy.testCIMOMConnection(new CIMOM[]{cimom});
				if (result[0] != CIMOMConnectionStatus.SUCCESS)
				{
	    			GuiTranslatableMessage aGTM = new GuiTranslatableMessage("EMSG0016E");
	    			aGTM.setInsertText(result[0].toString());
	    			ResponseLibrary.error(response, aGTM);
	    			return;    
				}
			}
			
	    	// Example: the same namespace and user but a new password sets this to true; identical
	    	// values for all three leave it false and skip discovery.
	    	boolean launchDiscovery = false;
	    	// discovery is launched if the namespace, user id or password changed
	    	if (!cimom.getInteropSchemaNamespace().equals(tempCimom.getInteropSchemaNamespace()))
	    	{
	    		launchDiscovery = true;
	    	}
	    	else if (!cimom.getUserId().equals(tempCimom.getUserId()))
	    	{
	    		launchDiscovery = true;
	    	}
	    	else if (!cimom.getPassword().equals(tempCimom.getPassword()))
	    	{
	    		launchDiscovery = true;
	    	} 
	    	
			// Saved before discovery, so a discovery failure below still leaves the changed CIMOM
			// stored.
			mgmtProxy.modifyCIMOMs(new CIMOM[]{cimom});
			
	    	// let's decide if we like to launch a discovery job
			if (launchDiscovery)
			{
				try {
					String[] serviceUrls = mgmtProxy.discoverDevicesThroughCimoms(new ElementManager[]{em});
					if (serviceUrls.length<1)
					{
						ResponseLibrary.error(response, new GuiTranslatableMessage("EMSG0013E"));	                    
						return;
					}
				} 
				catch (TPCServerException ex)
				{
					ResponseLibrary.error(response, new GuiTranslatableMessage("EMSG0013E"));
					return;
				}
			}				
			response.status = 0;
			response.responseData = new Boolean(launchDiscovery);
		} catch (Throwable t) {
			if (TraceLogger.enableTrace)
			{
				TraceLogger.exception(this.getClass().getName(), methodName, t);
			}
			
			String causeID = (String) errorMsgMap.get(methodName);
			ResponseLibrary.setResponse(response, t, causeID );
		}
		
		if (TraceLogger.enableTrace)
		{
			TraceLogger.exit(this.getClass().getName(), methodName);
		}
	}
	
	private void removeAgent(DMCElementMgrDetails serviceReq, Response response)
	{
		// Handler for subtype 182. Stores -1 as the element manager's CIMOM ID and returns the
		// proxy's first update result as a Boolean.
		String methodName = "removeAgent";
		if (TraceLogger.enableTrace) 
		{
			TraceLogger.entry(this.getClass().getName(), methodName, serviceReq.getUserFriendlyName());
		}
		try {
			// get the em and clear its agent.
			ElementManager em = getElementManager(serviceReq.getId());
			em.setCimomId(-1);
			boolean[] result = mgmtProxy.updateElementManagers(new ElementManager[]{em});
			
			response.status = 0;
			response.responseData = new Boolean(result[0]);			
		} catch (Throwable t) {
			// handle the exception
			if (TraceLogger.enableTrace)
			{
				TraceLogger.exception(this.getClass().getName(), methodName, t);
			}
			
			String causeID = (String) errorMsgMap.get(methodName);
			ResponseLibrary.setResponse(response, t, causeID );
		}
		
		if (TraceLogger.enableTrace)
		{
			TraceLogger.exit(this.getClass().getName(), methodName);
		}
	}
	
	/**
	 * Helper function to copy data from an ElementManager and ElementManagerCredentials to a DMCElementMgrDetails
	 * @param details	the send data to set on
	 * @param em		element manager of data
	 * @param emc		element manager credentials of data (can be null)
	 */
	private void setDMCElementManagerDetails(DMCElementMgrDetails details, ElementManager em, ElementManagerCredentials emc)
	{
		// em must be non-null; its fields are copied as is. Credential fields, including the user
		// they belong to, are set only when emc is non-null; otherwise details keeps its previous
		// values.
		details.setCimomId(em.getCimomId());
		details.setDescription(em.getDescription());
		details.setDisplayName(em.getDisplayName());
		details.setId(em.getId());
		details.setStatus(em.getStatus());
		details.setStatusTimestamp(em.getStatusTimestamp());
		details.setType(em.getType());
		details.setUrl(em.getUrl());
		details.setVersion(em.getVersion());
		
		if (emc != null)
		{
			details.setElementManagerPassword(emc.getElementManagerPassword());
			details.setElementManagerUserId(emc.getElementManagerUserId());
			details.setTpcUserId(emc.getUserId());
		}
	}
	
	/* check if the element manager support LTPA
	 * 
	 * @param version
	 */
	private boolean supportsLTPA(String version)
	{
		// Compares the dotted version with 5.4.2 part by part: major first, then minor, then the
		// third part. minVersion's fourth element is never read. Examples: 5.4.2 and 5.4.3 give
		// true, 5.4.1 gives false, and 6 gives true from the major part alone. 5.4 gives false
		// because the missing third part throws, and pre_r3.0 gives false because it is not
		// numeric.
		String methodName = "supportsLTPA";
		if (TraceLogger.enableTrace)
		{
			TraceLogger.entry(this.getClass().getName(), methodName, "version: "+version);
		}
		boolean retval;
		String[] numbers = version.split("\\.");
		// compare major, minor and service level against minVersion
		try {
			if(Integer.parseInt(numbers[0]) < minVersion[0])
				retval = false;
			else if(Integer.parseInt(numbers[0]) > minVersion[0])
				retval = true;
			else if(Integer.parseInt(numbers[1]) <  minVersion[1])
				retval = false;
			else if(Integer.parseInt(numbers[1]) > minVersion[1])
				return true;
			else if(Integer.parseInt(numbers[2]) < minVersion[2])
				retval = false;
			else
				retval = true;
		} catch (Throwable t) {
			retval = false;
		}
		if (TraceLogger.enableTrace)
		{
			TraceLogger.traceMessage(3, this.getClass().getName(), methodName, "retval: "+retval);
	    	TraceLogger.exit(this.getClass().getName(), methodName);
		}
		return retval;
	}
	
	private String getVersion(String emUrl) throws TPCException
	{
		// Asks the token servlet with user=getVersion and returns its trimmed reply, or pre_r3.0
		// when the reply is the literal NULL. Example: a reply of 5.4.2 is returned as is. An
		// empty reply is returned as an empty string, which supportsLTPA rejects and which is not
		// treated as pre_r3.0.
		String methodName = "getVersion";
		String version = null;	
		if (TraceLogger.enableTrace)
		{
			TraceLogger.entry(this.getClass().getName(), methodName, "url: "+emUrl);
		}
		// get the version number
		try {
			URL tempUrl = new URL(emUrl);
			// Only the protocol, host and port of emUrl are kept; its path is replaced by the root
			// context and servlet.
			URL versionUrl = new URL(tempUrl.getProtocol(), tempUrl.getHost(), tempUrl.getPort(), ELEMENT_MANAGER_ROOT_CONTEXT+TOKEN_MANAGER_SERVLET+"?user=getVersion");
			if(TraceLogger.enableTrace)
			{
				TraceLogger.traceMessage(3, this.getClass().getName(), methodName, "version URL: "+versionUrl.toString());
			}
			String token = getHMCToken(versionUrl, null);
			if (TraceLogger.enableTrace)
			{
				TraceLogger.traceMessage(3, this.getClass().getName(), methodName, "version: "+token);
			}
			if (token.equals("NULL"))  // no version returned means a pre 3.0 EM
			{
				version = ELEMENT_MANAGER_VERSION_PRE_R3;
			}
			else
			{
				version = token;
			}
		} catch (MalformedURLException mue) {
			if (TraceLogger.enableTrace){
				TraceLogger.exception(this.getClass().getName(), methodName, mue);
			}
			throw new TPCException(new TPCMessage("EMSG0017E", null));
		}
		if (TraceLogger.enableTrace){
			TraceLogger.exit(this.getClass().getName(), methodName);
		}
		return version;
	}

    private String getHMCToken(URL url, String ltpaToken) throws TPCException
	{
		// Wraps getRemoteToken and maps its failures to TPCException: EMSG0011E for I/O errors,
		// EMSG0012E for SSL setup errors. On success the returned string equals the trimmed reply
		// body, so callers never get null from here.
		String methodName = "getHMCToken";
		if (TraceLogger.enableTrace)
		{
			// the query may hold a password, so it is left out of the trace
			TraceLogger.entry(this.getClass().getName(), methodName, "url: "+url.getProtocol()+"://"+url.getAuthority()+url.getPath()+"ltpaToken: "+starsOrNull(ltpaToken));
		}
		String result = "NULL";
		try {
			String token = getRemoteToken(url, ltpaToken);
			if (!token.equals(result)) result = token;
		} catch (IOException ioe) {
			if (TraceLogger.enableTrace){
				TraceLogger.exception(this.getClass().getName(), methodName, ioe);
			}
			throw new TPCException(new TPCMessage("EMSG0011E", null));
		} catch (NoSuchAlgorithmException nsae) {
			if (TraceLogger.enableTrace){
				TraceLogger.exception(this.getClass().getName(), methodName, nsae);
			}
			throw new TPCException(new TPCMessage("EMSG0012E", null));
		} catch (KeyManagementException nsae) {
			if (TraceLogger.enableTrace){
				TraceLogger.exception(this.getClass().getName(), methodName, nsae);
			}
			throw new TPCException(new TPCMessage("EMSG0012E", null));
		}
		if (TraceLogger.enableTrace)
		{
			TraceLogger.exit(this.getClass().getName(), methodName);
		}
		return result;
	}

    /**
     * Performs one GET on url and returns the trimmed body. For https it uses a fresh SSLContext
     * and the imported Handler to open an HttpsURLConnection; plain http uses the platform
     * connection. A non-null ltpaToken is sent as the ltpatoken2 cookie.
     */
    private String getRemoteToken(URL url, String ltpaToken) throws IOException, NoSuchAlgorithmException, KeyManagementException
	{
		String methodName = "getRemoteToken";
		if (TraceLogger.enableTrace)
		{
			// the query may hold a password, so it is left out of the trace
			TraceLogger.entry(this.getClass().getName(), methodName, "url: "+url.getProtocol()+"://"+url.getAuthority()+url.getPath()+"ltpaToken: "+starsOrNull(ltpaToken));
		}
		InputStream input = null;
		if (url.getProtocol().equals("https")) { 
			// the default trust managers check the certificate against the JVM's trust store
			SSLContext sc = SSLContext.getInstance("SSL");
			sc.init(null, null, new SecureRandom());
			// The URL is rebuilt with the imported Handler as its stream handler, so
			// openConnection goes through that handler rather than the one the JVM would choose
			// for https.
			URL burl = new URL(null, url.toString(), new Handler());
			HttpsURLConnection urlc = (HttpsURLConnection)burl.openConnection();
			urlc.setSSLSocketFactory(sc.getSocketFactory());
			// Caching is turned off so that each token request reaches the server.
			urlc.setUseCaches(false);
			if (ltpaToken != null) {
				urlc.addRequestProperty("cookie", "ltpatoken2="+ltpaToken);		
			}				
			input = urlc.getInputStream(); 
		} else {
			HttpURLConnection hpCon = (HttpURLConnection)url.openConnection();
			hpCon.setDoInput(true);
			if (ltpaToken != null) {
				hpCon.addRequestProperty("cookie", "ltpatoken2="+ltpaToken);
			}
 			input = hpCon.getInputStream();
		}
		// Bytes are read one at a time and each becomes the char of the same value, so only
		// single-byte text comes through unchanged. For example, the two UTF-8 bytes of é would
		// become two separate chars.
		StringBuffer buf = new StringBuffer();
		int c;
		try {
			while ((c = input.read())>=0) buf.append((char)c);
		} finally {
			// Closed in finally so that a read failure does not leave the stream open.
			input.close();
		}
		// Trimming removes trailing line breaks, so replies compare exactly with SUCCESS, NULL and
		// the ds8kErrMsg keys.
		String token = buf.toString().trim();
		if (TraceLogger.enableTrace)
		{
			TraceLogger.exit(this.getClass().getName(), methodName);
		}
		return token;
	}
	
	//	compare two cimom service URLs
	private boolean matches(CIMOM cim1, CIMOM cim2)
	{							
		// Either side null gives false. Otherwise the service URLs must be equal strings, case
		// included.
		if (cim1 == null || cim2 == null) return false;			
		return cim1.getServiceUrl().equals(cim2.getServiceUrl());
	}
	
	private CIMOM getCIMOM(IElementManagerMgmtService mgmtProxy, CIMOM cimom, boolean loose) throws TPCServerException, TPCRemoteException
	{
		// Fetches all CIMOMs from the given proxy and returns the first that matches. When loose
		// is true, as in updateAgent, only the service URL is compared; when false, as in
		// addAgent, CIMOM.matches decides. Returns null when none matches.
		String methodName = "getCIMOM";
		if (TraceLogger.enableTrace)
		{
	    	TraceLogger.entry(this.getClass().getName(), methodName, cimom.getServiceUrl());
		}
		CIMOM[] cimomList = mgmtProxy.getCIMOMs();
		if (loose){ // return the first one matched
		    for (int idx = 0; idx < cimomList.length; idx++){
			        if (matches(cimom, cimomList[idx])){
				        return cimomList[idx];
			        }
		       }
		}else{ // find the exact match as the pass in one
		    for (int idx = 0; idx < cimomList.length; idx++){
			        if (cimomList[idx].matches(cimom)){
				        return cimomList[idx];
			        }
		    }
		}
		if (TraceLogger.enableTrace)
		{
	    	TraceLogger.exit(this.getClass().getName(), methodName);
		}
		return null;
	}
	
	public Hashtable getElementManagers(short emType) throws SQLException
	{
		// Reads every registered element manager of the given type and returns them keyed by
		// normalized URL. Each one whose status ID is 0 is first refreshed by a connection test
		// through mgmtProxy, so this method needs deviceAPI's binding. SQLExceptions propagate;
		// any other failure is traced and the entries gathered so far are returned.
		String methodName = "getElementManagers";
		if (TraceLogger.enableTrace)
		{
	    	TraceLogger.entry(this.getClass().getName(), methodName, String.valueOf(emType));
		}		
		
		DBConnection dbc = ServiceUtils.getConnection();
		RegisteredEm.RegisteredEmCursor cursor = null;
		Hashtable emList = new Hashtable();
		try
		{									
			Hashtable where = new Hashtable();
			where.put(RegisteredEm.getColumnInfo("EM_TYPE"), String.valueOf(emType));
			cursor = RegisteredEm.getCursor(dbc, where, null);
			while (cursor.next()) 
			{
				ElementManager em = toElementManager(cursor.getObject());
				// A status ID of 0 triggers a live test with true as the second argument, and the
				// tested status is set on the object that goes into the table.
				if (em.getStatus().getId()==0)
				{
					ElementManager[] ems = mgmtProxy.testElementManagerConnections(new ElementManager[]{em}, true);
					if (ems != null && ems.length == 1)
					{
						em.setStatus(ems[0].getStatus());
					}
				}				
				//We always key by the ip address based URL so that lookups by url match
				//whatever form is in the database
				emList.put(convertToIpAddressBasedUrl(em.getUrl()), em);							
			}						
		}
		catch (Throwable t)
		{
			if (TraceLogger.enableTrace)
			{
				TraceLogger.exception(this.getClass().getName(), methodName, t);
			}
			if (t instanceof SQLException)
			{
				throw (SQLException)t;
			}
		}
		finally
		{
			if (cursor != null)
			{
				try
				{
					cursor.close();
				}
				catch (Exception e)
				{
					
				}
			}
			try
			{
				dbc.close();
			}
			catch (Exception e)
			{
				
			}
		}
		if (TraceLogger.enableTrace)
		{
	    	TraceLogger.exit(this.getClass().getName(), methodName);
		}
		return emList;
	}
	
	private ElementManager getElementManager(int emId) throws SQLException
	{
		// Reads the element manager with the given ID from the database. If several rows came back
		// the last would be kept; null is returned when there is none.
		String methodName = "getElementManagers";
		if (TraceLogger.enableTrace)
		{
	    	TraceLogger.entry(this.getClass().getName(), methodName, String.valueOf(emId));
		}
		DBConnection dbc = ServiceUtils.getConnection();
		RegisteredEm.RegisteredEmCursor cursor = null;
		ElementManager em = null;
		try
		{
			Hashtable where = new Hashtable();
			where.put(RegisteredEm.getColumnInfo("EM_ID"), String.valueOf(emId));
			cursor = RegisteredEm.getCursor(dbc, where, null);
			while (cursor.next()) {
				em = toElementManager(cursor.getObject());
			}
		}
		finally
		{
			if (cursor != null)
			{
				try
				{
					cursor.close();
				}
				catch (Exception e)
				{
					
				}
			}
			try
			{
				dbc.close();
			}
			catch (Exception e)
			{
				
			}
		}
		if (TraceLogger.enableTrace)
		{
	    	TraceLogger.exit(this.getClass().getName(), methodName);
		}
		return em;
	}	

	private ElementManager toElementManager(RegisteredEm dbEm)
	{	
		// Field-by-field copy from the database row. Type and status are converted from their
		// stored codes with toType and toStatus, and the CIMOM link comes from the registered
		// CIMOM ID.
		ElementManager em = new ElementManager(dbEm.getEmId(), 
											   dbEm.getUrl(), 
			                                   dbEm.getDisplayName(), 
			                                   dbEm.getDescription(), 
			                                   dbEm.getVersion(), 
			                                   ElementManagerType.toType(dbEm.getEmType()), 
			                                   ElementManagerStatus.toStatus(dbEm.getStatus()), 
			                                   dbEm.getStatusTimestamp(), 
			                                   dbEm.getRegCimomId());
		return em;
		
	}
	
	private ElementManagerCredentials toElementManagerCredentials(RegisteredEmCredentials dbEmCredentials )
	{
		// The stored password is decrypted with SRMCrypto. If decryption throws, the stored string
		// itself is passed on as the password; a null password stays null.
		String password = dbEmCredentials.getEmPassword();
		try
		{	
			if (password != null) password = SRMCrypto.decrypt(password);
		}
		catch (Exception e)
		{	
		}
		ElementManagerCredentials emCredentials = new ElementManagerCredentials(dbEmCredentials.getEmId(), 
																		        dbEmCredentials.getUserId(), 
																		        dbEmCredentials.getEmUserId(), 
																		        password);
		return emCredentials;
	}	
	
	private Hashtable getElementManagerCredentials(Hashtable elementManagers, String userId)
		throws SQLException
	{
		// Reads all credential rows of the user in one query, indexes them by element manager ID
		// string, and keeps only those whose element manager is in the given table. Example:
		// element manager 7 in the table, with a row for the user, yields key 7 mapped to
		// decrypted credentials. A row for an element manager not in the table is dropped.
		String methodName = "getElementManagerCredentials";
		if (TraceLogger.enableTrace)
		{
			TraceLogger.entry(this.getClass().getName(), methodName, userId);
		}
		DBConnection dbc = ServiceUtils.getConnection();
		RegisteredEmCredentials.RegisteredEmCredentialsCursor cursor = null;							
		Hashtable credentials = new Hashtable();							
		try
		{
			Hashtable htWhereEmCredentials = new Hashtable();
			htWhereEmCredentials.put(TResRegisteredEmCredentialsTable.getColumnInfo("USER_ID"), userId);
			cursor = RegisteredEmCredentials.getCursor(dbc, htWhereEmCredentials, null);
			Map dbCredentialsMap = new HashMap();
			while (cursor.next())
			{			
				RegisteredEmCredentials dbCredentials = cursor.getObject();
				// If the user has several rows for one element manager, the last one read wins.
				dbCredentialsMap.put(""+dbCredentials.getEmId(), dbCredentials);												
			}
			for (Enumeration e = elementManagers.elements(); e.hasMoreElements();)
			{
				ElementManager em = (ElementManager)e.nextElement();				
				RegisteredEmCredentials dbCredentials = (RegisteredEmCredentials) dbCredentialsMap.get(""+em.getId());
				if (dbCredentials != null)
				{
					ElementManagerCredentials emc = toElementManagerCredentials(dbCredentials);	
					credentials.put(""+emc.getElementManagerId(), emc);
				}
			}
			
		} finally {
			if (cursor != null)
			{
				try
				{
					cursor.close();
				} catch (Exception e)
				{				
				}
			}
			try
			{
				dbc.close();
			} catch (Exception e)
			{				
			}
		}
		if (TraceLogger.enableTrace)
		{
			TraceLogger.exit(this.getClass().getName(), methodName);
		}
		return credentials;
	}
	
	private CIMOM toCIMOM(RegisteredCimom bRegisteredCimom ){
		// Copies the registry row into a CIMOM. The service ID is the registry ID as a string; the
		// password is decrypted and left unset if decryption fails. The status timestamp is
		// wrapped in a Calendar only when present.
		String bServiceUrl = bRegisteredCimom.getServiceUrl();
        CIMOM mNewCIMOM = new CIMOM();
        
        mNewCIMOM.setServiceUrl( bServiceUrl );
        mNewCIMOM.setHiName( bRegisteredCimom.getHiName());
        mNewCIMOM.setDescription( bRegisteredCimom.getDescription() );
        mNewCIMOM.setSoftwareLevel( bRegisteredCimom.getSoftwareLevel() );
        mNewCIMOM.setProtocolVersion( bRegisteredCimom.getProtocolVersion() );
        mNewCIMOM.setAuthenticationMechanism( bRegisteredCimom.getAuthenticationMechanism() );
        mNewCIMOM.setUserId( bRegisteredCimom.getUserId() );
        mNewCIMOM.setServiceId( String.valueOf(bRegisteredCimom.getRegCimomId()) );
        
        String bEncrypted = bRegisteredCimom.getPassword();
        if (bEncrypted != null)
        {
            try{
                String bClearString = SRMCrypto.decrypt(bEncrypted);
    
                mNewCIMOM.setPassword(bClearString);
            }catch (Exception pEx){
            }
        }
        
        mNewCIMOM.setTrustStoreLocation( bRegisteredCimom.getTrustStoreLocation() );
        mNewCIMOM.setTrustStorePassphrase( bRegisteredCimom.getTrustStorePassphrase() );
        mNewCIMOM.setInteropSchemaNamespace( bRegisteredCimom.getInteropSchemaNamespace() );
        mNewCIMOM.setProtocol( bRegisteredCimom.getProtocol());
        
        mNewCIMOM.setDisplayName(bRegisteredCimom.getDisplayName());
        mNewCIMOM.setStatus(CIMOMConnectionStatus.getStatus(bRegisteredCimom.getStatus()));

        
        Timestamp bTempTimestamp = bRegisteredCimom.getStatusTimestamp();         
        if( bTempTimestamp != null )
        {
            Calendar bTempCal = Calendar.getInstance();
            bTempCal.setTime( bTempTimestamp );
            mNewCIMOM.setStatusTimestamp(bTempCal);
        }
		return mNewCIMOM;
	}
	
	private Vector getStorageSubsystems(boolean storageSubSystem) throws SQLException
	{
		// Reads the whole subsystem table and filters in memory on os type 25: such subsystems are
		// kept when storageSubSystem is true and dropped when it is false.
		String methodName = "getStorageSubsystems";
		if (TraceLogger.enableTrace)
		{
	    	TraceLogger.entry(this.getClass().getName(), methodName, null);
		}
		StorageSubsystem.StorageSubsystemCursor cursor = null;
		DBConnection dbConnection = null;
		Vector data = new Vector();
		
		try {						
			// Uses a pooled connection from DBConnPoolDataSource, unlike the ServiceUtils and
			// Server connections used elsewhere in this class.
			DBConnPoolDataSource ds = DBConnPoolDataSource.getInstance();
			dbConnection = ds.getPooledConnection();			
			cursor = StorageSubsystem.getCursor(dbConnection, null, null);
			StorageSubsystem tempSubsystem = null;			
			while (cursor.next()) 
			{			
				tempSubsystem = cursor.getObject();				
				if (storageSubSystem && (tempSubsystem.getOsType() == 25))
				{
					data.add(tempSubsystem);
				}										
				else if (!storageSubSystem && !(tempSubsystem.getOsType() == 25))
				{
					data.add(tempSubsystem);				
				}					
			}
		
		}finally
		{
			try
			{
				if (cursor != null) cursor.close();
				dbConnection.close();
			}
			catch (Exception e)
			{				
			}
		}
		
		if (TraceLogger.enableTrace)
		{
	    	TraceLogger.exit(this.getClass().getName(), methodName);
		}
		return data;
	}
	
	private Vector getSwitches() throws SQLException
	{
		// Returns every switch row; autocommit is switched on before the read.
		String methodName = "getSwitches";
		if (TraceLogger.enableTrace)
		{
	    	TraceLogger.entry(this.getClass().getName(), methodName, null);
		}
		Switch.SwitchCursor cursor = null;
		DBConnection dbConnection = null;
		Vector data = new Vector();		
		try {						
			DBConnPoolDataSource ds = DBConnPoolDataSource.getInstance();
			dbConnection = ds.getPooledConnection();
			dbConnection.setAutoCommit(true);       
			cursor = Switch.getCursor(dbConnection, null, null);			
			while (cursor.next()) 
			{			
				Switch tempSwitch = cursor.getObject();				
				data.add(tempSwitch);									
			}					
		}finally
		{
			try
			{
				if (cursor != null) cursor.close();
				dbConnection.close();
			}
			catch (Exception e)
			{				
			}
		}		
		if (TraceLogger.enableTrace)
		{
	    	TraceLogger.exit(this.getClass().getName(), methodName);
		}
		return data;
	}
	
	private Vector getTapeLibraries() throws SQLException
	{
		// Returns every tape library row, read the same way as getSwitches.
		String methodName = "getTapeLibraries";
		if (TraceLogger.enableTrace)
		{
	    	TraceLogger.entry(this.getClass().getName(), methodName, null);
		}
		TapeLibrary.TapeLibraryCursor cursor = null;
		DBConnection dbConnection = null;
		Vector data = new Vector();
		
		try {						
			DBConnPoolDataSource ds = DBConnPoolDataSource.getInstance();
			dbConnection = ds.getPooledConnection();
			dbConnection.setAutoCommit(true);
			cursor = TapeLibrary.getCursor(dbConnection, null, null);			
			while (cursor.next()) 
			{			
				TapeLibrary tempTapeLibrary = cursor.getObject();				
				data.add(tempTapeLibrary);									
			}					
		}finally
		{
			try
			{
				if (cursor != null) cursor.close();
				dbConnection.close();
			}
			catch (Exception e)
			{				
			}
		}
		if (TraceLogger.enableTrace)
		{
	    	TraceLogger.exit(this.getClass().getName(), methodName);
		}
		return data;
	}
	
	/**
	 * Find the cimom for the given url.
	 * 
	 * @return the cimom with the specified URL, or null if none has it
	 * @throws Throwable
	 */
	private CIMOM getCIMOMByUrl(IElementManagerMgmtService mgmtProxy, String url) throws Throwable
	{
		// Linear search of the proxy's CIMOMs for one whose service URL equals url exactly.
		// Returns the first hit, or null.
		String methodName = "getCIMOMByUrl";
		if (TraceLogger.enableTrace) 
		{			
			TraceLogger.entry(this.getClass().getName(), methodName, url);
		}
		//get the cimom using the url
	    CIMOM result = null;
	    CIMOM[] cimoms = mgmtProxy.getCIMOMs();
	    for (int idx=0; idx<cimoms.length; idx++)
	    {
	    	if (cimoms[idx].getServiceUrl().equals(url))
	    	{
	    		result = cimoms[idx];
	    		break;
	    	}
	    }
		if (TraceLogger.enableTrace) 
		{
			TraceLogger.exit(this.getClass().getName(), methodName);
		}
		return result;
	}
	
	private Hashtable getSubsystemCimomMap(Vector Ids) throws SQLException
	{
		// Joins subsystem keys to CIMOM namespaces and maps each subsystem ID string in Ids to its
		// CIMOM ID as an Integer. A subsystem reached through several namespaces keeps the CIMOM
		// ID of the last row read. The connection comes from Server and is handed back in finally.
		String methodName = "getSubsystemCimomMap";
		if (TraceLogger.enableTrace) 
		{
			TraceLogger.entry(this.getClass().getName(), methodName, null);
		}
		
		PreparedStatement stmt = null;
		ResultSet resultSet = null;
		Connection dbc = Server.getConnection();
		
		Hashtable map = new Hashtable();
		try
		{
		    String sqlSSCIMOM = "select subsystem_id, cimom_id "+ 
							 "from t_res_cimkey_subsystem cs,t_res_cimom2namespace cn "+ 
							 "where cs.cim_namespace_id = cn.cim_namespace_id";	
		
		    stmt = dbc.prepareStatement(sqlSSCIMOM);
		    resultSet = stmt.executeQuery();
		    while (resultSet.next())
		    {
		    	int ssId = resultSet.getInt("SUBSYSTEM_ID");
		    	int cimomId = resultSet.getInt("CIMOM_ID");
		    	// Ids holds decimal strings, so the int ID is turned into the same form before
		    	// contains.
		    	if(Ids.contains(""+ssId))
		    	{
		    	    map.put(""+ssId, new Integer(cimomId));
		    	}
		    }
		}
		finally
		{
			try
			{
			    if (resultSet != null)
				{
		        	resultSet.close();
				}
				if (stmt!=null)
				{
		        	stmt.close();
				}			
				if (dbc!=null)
				{
				    Server.returnConnection(dbc);
				}
		    }
		    catch (SQLException sqlex)
		    {		
		    }		    
		}
		if (TraceLogger.enableTrace) 
		{
			TraceLogger.exit(this.getClass().getName(), methodName);
		}	
		return map;		
	}
	
	private Hashtable getSwitchCimomMap() throws SQLException
	{
		// Same join for switches, keyed by switch WWN and not filtered. The WWN key matches mapKey
		// in getOtherDevicesEM.
		String methodName = "getSwitchCimomMap";
		if (TraceLogger.enableTrace) 
		{
			TraceLogger.entry(this.getClass().getName(), methodName, null);
		}
		
		PreparedStatement stmt = null;
		ResultSet resultSet = null;
		Connection dbc = Server.getConnection();
		
		Hashtable map = new Hashtable();
		try
		{
			String sqlSwitchCIMOM = "select switch_wwn, cimom_id "+
								   "from t_res_cimkey_switch cs,t_res_cimom2namespace cn "+
								   "where cs.cim_namespace_id = cn.cim_namespace_id";
				
		    stmt = dbc.prepareStatement(sqlSwitchCIMOM);
		    resultSet = stmt.executeQuery();
		    while (resultSet.next())
		    {
		    	String switchWWN = resultSet.getString("SWITCH_WWN");
		    	int cimomId = resultSet.getInt("CIMOM_ID");
			    map.put(switchWWN, new Integer(cimomId));
			}
		}
		finally
		{
			try
			{
			    if (resultSet != null)
				{
		        	resultSet.close();
				}
				if (stmt!=null)
				{
		        	stmt.close();
				}			
				if (dbc!=null)
				{
				    Server.returnConnection(dbc);
				}
		    }
		    catch (SQLException sqlex)
		    {		
		    }		    
		}
		if (TraceLogger.enableTrace) 
		{
			TraceLogger.exit(this.getClass().getName(), methodName);
		}	
		return map;		
	}

	private Hashtable getTapeLibraryCimomMap() throws SQLException
	{
		// Same join for tape libraries, keyed by tape library ID string and not filtered.
		String methodName = "getTapeLibrarayCimomMap";
		if (TraceLogger.enableTrace) 
		{
			TraceLogger.entry(this.getClass().getName(), methodName, null);
		}
		
		PreparedStatement stmt = null;
		ResultSet resultSet = null;
		Connection dbc = Server.getConnection();
		
		Hashtable map = new Hashtable();
		try
		{
		    String sqlTapeLibraryCIMOM = "select tape_library_id, cimom_id "+
			                             "from t_res_cimkey_tape_library ct,t_res_cimom2namespace cn "+
									     "where ct.cim_namespace_id = cn.cim_namespace_id";
			
		    stmt = dbc.prepareStatement(sqlTapeLibraryCIMOM);
		    resultSet = stmt.executeQuery();
		    while (resultSet.next())
		    {
			    int tapeId = resultSet.getInt("TAPE_LIBRARY_ID");
			    int cimomId = resultSet.getInt("CIMOM_ID");
			    map.put(""+tapeId, new Integer(cimomId));
		    }
		}
		finally
		{
			try
			{
			    if (resultSet != null)
				{
		        	resultSet.close();
				}
				if (stmt!=null)
				{
		        	stmt.close();
				}			
				if (dbc!=null)
				{
				    Server.returnConnection(dbc);
				}
		    }
		    catch (SQLException sqlex)
		    {		
		    }		    
		}
		if (TraceLogger.enableTrace) 
		{
			TraceLogger.exit(this.getClass().getName(), methodName);
		}	
		return map;		
	}
	
	/*
	 * Replace the host name in the url with its ip address and make the port explicit,
	 * so later comparisons will be closer to equivalent to the EM's URL
	 * that we have in the database.
	 * Returns the given string unchanged if it cannot be converted.
	 */
	private String convertToIpAddressBasedUrl(String urlString)
	{
		String methodName = "convertToIpAddressBaseUrl";
		if (TraceLogger.enableTrace) 
		{			
			TraceLogger.entry(this.getClass().getName(), methodName, urlString);
		}				
		try {
			URL url = new URL(urlString);
			String ipAddress = InetAddress.getByName(url.getHost()).getHostAddress();
			int port = url.getPort();
			if (port <0) port = url.getDefaultPort();			
			// getFile keeps both path and query string; only the host and port are rewritten.
			url = new URL(url.getProtocol(), ipAddress, port, url.getFile());	
			if (TraceLogger.enableTrace)
			{
				TraceLogger.traceMessage(3, this.getClass().getName(), methodName, "version URL: "+url.toString());
			}
			return url.toString();
		}
		catch (Exception e)
		{   									
			if (TraceLogger.enableTrace) 
			{	
				TraceLogger.exception(this.getClass().getName(), methodName, e);
			}
		}
		if (TraceLogger.enableTrace) 
		{
			TraceLogger.exit(this.getClass().getName(), methodName);
		}
		return urlString;
	}
	
	private String convertToIpAddressBasedUrl61AndAbove(String urlString) {
		 String methodName = "convertToIpAddressBasedUrl61AndAbove";
		 if (TraceLogger.enableTrace) {			
			 TraceLogger.entry(this.getClass().getName(), methodName, urlString);
		 }				
		 try {
		   URL url = new URL(urlString);
		   String ipAddress = InetAddress.getByName(url.getHost()).getHostAddress();
		   urlString = SVC61_HTTPS_PREFIX + ipAddress;	
		 }
		 catch (Exception e) {   									
			 if (TraceLogger.enableTrace) {	
			   TraceLogger.exception(this.getClass().getName(), methodName, e);
			 }
		 }
		 if (TraceLogger.enableTrace) {
			 TraceLogger.exit(this.getClass().getName(), methodName);
		 }
		 return urlString;
	}
	
	/**
	 * Retrieve the schema for the current database connection
	 */
	private String getSchemaName(){
		
		// Opens its own ServiceUtils connection only to read the schema name, then rolls back and
		// closes it. Any failure yields null, which isLICEnabled passes on to
		// ContextMenuGenerator.
		DBConnection db = null;
		String schema = null;
		
		try{
			db = ServiceUtils.getConnection();
			schema = db.getSchema();
		}catch(Exception e){
		}finally{
			try{
				if(db!=null){
					db.rollback();
					db.close();
				}
			}catch(Exception ex){}
		}
		
		return schema;
	}
	
}
