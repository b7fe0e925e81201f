/*
 * Reads and writes performance-monitoring metadata through pooled database connections. This
 * covers monitor policies, monitor run states, threshold policies with their thresholds and
 * filters, counters, metrics, exception lookups and configuration properties. Most public methods
 * take their own connection from getDbConnection, hand it to private helpers that accept a
 * connection, and release it through the close or commit helpers; the two iterator-returning
 * methods hand their connection to the iterator instead. SQL failures become TPCServerException
 * through throwServerException, which closes the connection it is given before throwing. Counters
 * and metrics are read from the database once into two Vector caches and then filtered in memory,
 * while custom threshold policies are copied from a default policy under newly allocated ids.
 */
package com.ibm.tpc.perf.meta;

import com.ibm.tpc.common.api.TPCMessage;
import com.ibm.tpc.common.api.TPCServerException;
import com.ibm.tpc.infrastructure.database.ComplexQuery;
import com.ibm.tpc.infrastructure.database.DBConnPoolDataSource;
import com.ibm.tpc.infrastructure.database.DBConnection;
import com.ibm.tpc.infrastructure.database.DBPreparedStatement;
import com.ibm.tpc.infrastructure.database.DBResultSet;
import com.ibm.tpc.infrastructure.database.objects.ConfigData;
import com.ibm.tpc.infrastructure.database.objects.Counter;
import com.ibm.tpc.infrastructure.database.objects.Filter;
import com.ibm.tpc.infrastructure.database.objects.Metric;
import com.ibm.tpc.infrastructure.database.objects.MonitorState;
import com.ibm.tpc.infrastructure.database.objects.Threshold;
import com.ibm.tpc.infrastructure.database.objects.ThresholdPolicy;
import com.ibm.tpc.infrastructure.database.sql.SqlException;
import com.ibm.tpc.infrastructure.database.tables.TPmmMonitorPolicyTable;
import com.ibm.tpc.infrastructure.database.tables.TPrfExceptionTable;
import com.ibm.tpc.infrastructure.database.tables.TPrfTimestampTable;
import com.ibm.tpc.perf.MsgUtil;
import com.ibm.tpc.perf.PerfActivityTime;
import com.ibm.tpc.perf.PerfTimeRange;
import com.ibm.tpc.perf.PerfTimestamp;
import com.ibm.tpc.perf.PmConstants;
import com.ibm.tpc.perf.api.ApiConstants;
import com.ibm.tpc.perf.api.threshold.IThreshold;
import com.ibm.tpc.perf.api.threshold.IThresholdFilter;
import com.ibm.tpc.perf.config.ConfigDataServiceFactory;
import com.ibm.tpc.perf.config.IConfigDataService;
import com.ibm.tpc.perf.identifier.ComponentId;
import com.ibm.tpc.perf.identifier.DeviceId;
import com.ibm.tpc.perf.logging.ILoggingService;
import com.ibm.tpc.perf.logging.LoggingServiceFactory;

import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;

/**
 * 
 * Service which retrieves information about Device Types, Component Types, Metrics, etc.
 * 
 */
public class MetaDataServiceTpc implements IMetaDataService {

    /**
     * Logging and tracing service, set once in the constructor and used by every method; pruning
     * also calls its collector-logger operations (removeCollectorLogger, deleteCollectorLogs).
     */
    private ILoggingService ils = null;
    /**
     * Configuration service used to turn a stored device key plus a device category into a
     * DeviceId whenever a row carries a device id.
     */
    private IConfigDataService ics = null;
    /**
     * Metric rows loaded by getAllMetrics on the first metric lookup; nothing else in the class
     * assigns it, so later lookups in this instance filter this same Vector instead of querying
     * the database.
     */
    private Vector           metricCache = null;
    /**
     * Counter rows loaded by getAllCounters on the first counter lookup and then reused in the
     * same way as metricCache.
     */
    private Vector           counterCache = null;
    /**
     * Message ids passed to MsgUtil.getMsg, mostly through throwServerException, to pick the error
     * text for a failure; each failure path picks one by kind of failure (cursor, retrieve,
     * update, insert, delete, query, commit, general).
     */
    private static final int ibmcur         = 4502;
    private static final int updatefail     = 4503;
    private static final int insertfail     = 4504;
    private static final int deletefail     = 4505;
    private static final int cursor         = 4506;
    private static final int retrieve       = 4508;
    private static final int general        = 4509;
    private static final int queryfail     = 4510;
    private static final int commitfail     = 4511;
    /**
     * Message ids used by the monitor-policy methods and getDbConnection; three of them share
     * values with updatefail, insertfail, deletefail and retrieve above, so either name selects
     * the same message text.
     */
    private static final int   MSG_UPDATEFAIL      = 4503;
    private static final int   MSG_INSERTFAIL      = 4504;
    private static final int   MSG_DELETEFAIL      = 4505;
    private static final int   MSG_CONNECT         = 4507;
    private static final int   MSG_RETRIEVE        = 4508;
    
    /**
     * Device type stored in a custom threshold policy built by getThresholdPolicy(DeviceId); like
     * the -1 used elsewhere, it marks a policy identified by its device id rather than by a device
     * type.
     */
    private static final short  value_default       = (short)-1;
    /**
     * Upper bound on the stored error text of a monitor state; setMonitorState cuts a longer
     * message to max_error-1 characters, so a 300-character message is stored as its first 254.
     */
    private static final short  max_error           = 255;
 
    /**
     * Placeholder written as the agent id when a monitor state has none; the readers turn it back
     * into null, so callers never see it.
     */
    public static final String not_set = "*not set*";
    
    /**
     * The 17 columns are read back by position in getMonitorPolicies (1 = DEV_TYPE through 17 =
     * SPIN_ACTION), so the order here must not change without changing those reads; the text ends
     * in " WHERE " and needs a condition appended.
     */
    private static final String QUERY_MONITOR_POLICY = 
    "SELECT "
    + "DEV_TYPE"             + ", "
    + "DEV_ID"               + ", "
    + "ORIGIN"               + ", "
    + "NAME"                 + ", "
    + "CREATOR"              + ", "
    + "DESC"                 + ", "
    + "INTERVAL"             + ", "
    + "FREQUENCY"            + ", "
    + "DURATION"             + ", "
    + "SAMP_AGE"             + ", "
    + "HOURLY_AGE"           + ", "
    + "DAILY_AGE"            + ", "
    + "LAZY_THRESH"          + ", "
    + "MAX_LOGS"             + ", "
    + "MAX_LOG_SZ"           + ", "
    + "SPIN_CNT_MAX"         + ", "
    + "SPIN_ACTION"          
    + " FROM "          + TPmmMonitorPolicyTable.getTablename() + " WHERE ";
    
    /**
     * Column order matches QUERY_MONITOR_POLICY, so setMonitorPolicies can bind parameters 1 to 17
     * the same way for this statement and for the update.
     */
    private static final String INSERT_MONITOR_POLICY =
    "INSERT INTO " + TPmmMonitorPolicyTable.getTablename() + " ("
    + "DEV_TYPE"             + ", "
    + "DEV_ID"               + ", "
    + "ORIGIN"               + ", "
    + "NAME"                 + ", "
    + "CREATOR"              + ", "
    + "DESC"                 + ", "
    + "INTERVAL"             + ", "
    + "FREQUENCY"            + ", "
    + "DURATION"             + ", "
    + "SAMP_AGE"             + ", "
    + "HOURLY_AGE"           + ", "
    + "DAILY_AGE"            + ", "
    + "LAZY_THRESH"          + ", "
    + "MAX_LOGS"             + ", "
    + "MAX_LOG_SZ"           + ", "
    + "SPIN_CNT_MAX"         + ", "
    + "SPIN_ACTION"          
    + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    
    /**
     * Parameters 1 to 17 are the new column values in the insert order; parameters 18 to 20
     * (DEV_TYPE, DEV_ID, ORIGIN) select the existing row to change.
     */
    private static final String UPDATE_MONITOR_POLICY =
    "UPDATE " + TPmmMonitorPolicyTable.getTablename() + " SET "
    + "DEV_TYPE"             + "=?, "
    + "DEV_ID"               + "=?, "
    + "ORIGIN"               + "=?, "
    + "NAME"                 + "=?, "
    + "CREATOR"              + "=?, "
    + "DESC"                 + "=?, "
    + "INTERVAL"             + "=?, "
    + "FREQUENCY"            + "=?, "
    + "DURATION"             + "=?, "
    + "SAMP_AGE"             + "=?, "
    + "HOURLY_AGE"           + "=?, "
    + "DAILY_AGE"            + "=?, "
    + "LAZY_THRESH"          + "=?, "
    + "MAX_LOGS"             + "=?, "
    + "MAX_LOG_SZ"           + "=?, "
    + "SPIN_CNT_MAX"         + "=?, "
    + "SPIN_ACTION"          + "=? WHERE "
    + "DEV_TYPE"             + "=? AND "
    + "DEV_ID"               + "=? AND "
    + "ORIGIN"               + "=?";
    
    /**
     * Restricts deletion to ORIGIN 3 rows so default policies can never be removed here;
     * removeMonitorPolicies appends a DEV_ID filter, and without one every custom policy matches.
     */
    private static final String DELETE_MONITOR_POLICY =
    "DELETE FROM " + TPmmMonitorPolicyTable.getTablename()
    + " WHERE " + "ORIGIN"   + '=' + 3;
    
    /**
     * Construct the Metadata service.
     */
    public MetaDataServiceTpc(Properties config) {

        // setup Logger
        final String methodName = "MetaDataServiceTpc()";
        // The logger is obtained first because the trace calls that follow depend on it; the
        // Properties argument is not read.
        this.ils = LoggingServiceFactory.getInstance();
        ils.traceEntry(this, methodName, new String[0]);

        // Setup configuration
        this.ics = ConfigDataServiceFactory.getInstance();
        ils.traceExit(this, methodName, new String[]{"MetaDataServiceTpc created"});
        
    }
    
    /**
     * Retrieve the specified custom monitor policy.
     * 
     * @param did Identifier of device for which to retrieve policy
     * @return Retrieved monitor policy, null if policy is not found
     * @throws TPCServerException
     */
    public MdMonitorPolicy getCustomMonitorPolicy(
    DeviceId did) throws TPCServerException {
        // Retrieve
        MdMonitorPolicy[] ammp = getMonitorPolicies(
            new DeviceId[] {did}, null, false);
        
        // Return
        if(ammp != null && ammp.length > 0) {return ammp[0];}
        else {return null;}
    }

    /**
     * Retrieve the specified custom monitor policies.  Each entry in the returned
     * array will correspond to the policy entry identified by the DeviceId
     * at the same index of the supplied array.
     * 
     * @param adid Array of DeviceId identifiers for which to retrieve policies
     * @return Retrieved monitor policies, null element for any policy that cannot
     * be found
     * @throws TPCServerException
     */
    public MdMonitorPolicy[] getCustomMonitorPolicies(
    DeviceId[] adid) throws TPCServerException {
        // Variables
        MdMonitorPolicy[] ammpRet = null;
        // The fetched policies arrive in database order; ammpRet is rebuilt so that index i holds
        // the policy for adid[i].
        MdMonitorPolicy[] ammpTmp = null;
        
        // Retrieve
        if(adid != null) {
            // Only the custom branch of the query runs here. An empty adid array adds no DEV_ID
            // filter, so it returns every custom policy, which is then passed back unordered
            // because there is nothing to align it with.
            ammpTmp = getMonitorPolicies(adid, null, false);
            
            // Arrange to correspond to reqested order
            if(adid.length > 0) {ammpRet = new MdMonitorPolicy[adid.length];}
            else {ammpRet = ammpTmp;}
            // Each requested id is matched against the fetched policies with DeviceId.equals, and
            // an unmatched id leaves null. Example: a request [B, A] when only A has a policy
            // gives [null, A_policy].
            if(ammpTmp != null && ammpTmp.length > 0) {
                for(int i=0; i<adid.length; i++) {
                    for(int j=0; j<ammpTmp.length; j++) {
                        if(adid[i].equals(ammpTmp[j].getDeviceId())) {
                            ammpRet[i] = ammpTmp[j];
                            break;
                        }
                    }
                }
            }
        }
        // A null adid array returns null without touching the database.
        return ammpRet;
    }
    
    /**
     * Retrieve the specified default monitor policy.
     * 
     * @param sDevType The device type for which to retrieve the policy
     * @return The default monitor policy for the specified device type
     * @throws IllegalArgumentException
     * @throws TPCServerException
     */
    public MdMonitorPolicy getDefaultMonitorPolicy(
    short sDevType) throws IllegalArgumentException, TPCServerException {
        // Retrieve
        MdMonitorPolicy[] ammp = getMonitorPolicies(
            null, new short[] {sDevType}, false);

        // Return
        if(ammp != null && ammp.length > 0) {return ammp[0];}
        else {return null;}
    }
    
    /**
     * Retrieve the default monitor policy for all device types in the
     * specified list.
     * <br>Returned policies can be retrieved relative to corresponding
     * entries in the supplied array via cross-reference to the result
     * policy device types.  The result element will be null when a specified device type
     * policy can not be found.
     * Note: there is only one default per device type.
     * 
     * @param asDevTypes The device types for which to retrieve the policy
     * @param bIbmDefault - true results in retrieval of IBM default policies, false
     * results in retrieval of current default policies
     * @return The default monitor policies for the specified device types
     * @throws IllegalArgumentException
     * @throws TPCServerException 
     */
    public MdMonitorPolicy[] getDefaultMonitorPolicies(
    short[] asDevTypes, boolean bIbmDefault)
    throws IllegalArgumentException, TPCServerException {
        // Variables
        MdMonitorPolicy[] ammpRet = null;
        // As in getCustomMonitorPolicies, the query result is reordered to follow the order of the
        // requested types.
        MdMonitorPolicy[] ammpTmp = null;
        
        // Retrieve
        if(asDevTypes != null) {
            // With no device ids, only the default branch of the query runs; the flag chooses
            // origin 1 rows (true) or origin 2 rows (false).
            ammpTmp = getMonitorPolicies(null, asDevTypes, bIbmDefault);
            
            // Arrange to correspond to requested order
            if(asDevTypes.length > 0) {
                // An empty type array leaves the DEV_TYPE filter out, so every default of the
                // chosen origin comes back and is returned as fetched.
                ammpRet = new MdMonitorPolicy[asDevTypes.length];
            } else {ammpRet = ammpTmp;}
            // Default rows keep their device type because their DEV_ID is -1, so matching by type
            // works. Example: request {5, 2} against fetched [type 2, type 5] gives [type 5
            // policy, type 2 policy].
            if(ammpTmp != null && ammpTmp.length > 0) {
                for(int i=0; i<asDevTypes.length; i++) {
                    for(int j=0; j<ammpTmp.length; j++) {
                        // Only one default exists per type and origin, so the first match is
                        // taken.
                        if(asDevTypes[i] == ammpTmp[j].getDeviceType()) {
                            ammpRet[i] = ammpTmp[j];
                            break;
                        }
                    }
                }
            }
        }
        // Null when asDevTypes is null; otherwise one slot per requested type, with null where no
        // policy exists.
        return ammpRet;
    }

    /**
     * Retrieve the specified monitor policies.  
     * 
     * @param adidDevIds Identifiers of custom devices for which to retrieve policies
     * @param asDevTypes Device types for which to retrieve all policies
     * @param bIbmDefault True indicates to retrieve only IBM default policies,
     * false to retrieve all other policies
     * @return List of monitor policies
     *     
     * @throws IllegalArgumentException if an entry 
     * in asDevTypes parameter is not recognized as a valid device type
     * @throws TPCServerException 
     */
    public MdMonitorPolicy[] getMonitorPolicies(
    DeviceId[] adidDevIds, short[] asDevTypes, boolean bIbmDefault)
    throws IllegalArgumentException, TPCServerException {
        // Variables
        MdMonitorPolicy[] ammpRet = null;
        // Rows are collected here and turned into an array only after the connection is released.
        ArrayList alRet = null;
        DeviceId didCurr = null;
        StringBuffer sbSql = null;
        DBConnection conn = null;
        DBPreparedStatement ps = null;
        DBResultSet result = null;
        // Holds the row's type for a default policy; reset to -1 for custom rows so that a built
        // policy carries either a type or a device id.
        short devType = -1;
        // Counts built policies for the exit trace only.
        int iCnt = 0; // trace var
        
        String METHOD = "getMonitorPolicies(DeviceId[],short[],boolean)";
        ils.traceEntry(this, METHOD,
            new String[]{
                (asDevTypes == null ?
                   "asDevTypes=null" :
                   "asDevTypes=" + asDevTypes.length),
                (adidDevIds == null ?
                    "adidDevIds=null" :
                    "adidDevIds=" + adidDevIds.length)
        });
        
        // Validate
        if(asDevTypes == null && adidDevIds == null) {
            // With neither selector given, no query is run at all.
            ils.traceExit(this, METHOD, new String[]{"null"});
            return null;
        }
        if(asDevTypes != null) {
            for(int i=0; i<asDevTypes.length; i++) {
                // All types are checked before any SQL is built, because the types are placed into
                // the SQL text; the valid range is 1 to 7, so 0 or 8 is rejected with its array
                // position.
                if(asDevTypes[i] <= 0 ||
                    asDevTypes[i] > 7) {
                    // Build error message
                    ils.traceExit(this, METHOD, new String[]{"Exiting with IllegalArgumentException"});
                    throw new IllegalArgumentException(
                        "Invalid device type (" + asDevTypes[i] +
                        ") specified at location " + i +
                        " in asDevTypes array.  Device types must be between " +
                        1 + " and " + 7 + " inclusive.");
                }
            }
        }
        
        // Build query
        sbSql = new StringBuffer(512);
        // The WHERE clause is built by concatenation, not by bound parameters; only numeric values
        // (origins, types and device keys) are appended.
        sbSql.append(QUERY_MONITOR_POLICY);
        if(asDevTypes != null) {
            sbSql.append("ORIGIN").append('=');
            // The boolean picks which default origin to read, 1 or 2; custom rows (origin 3) are
            // reached only through the device-id branch.
            if(bIbmDefault){sbSql.append(1);}
            else{sbSql.append(2);}
            // With no types listed, every default of that origin is selected.
            if(asDevTypes.length > 0) {
                sbSql.append(" AND ");
                sbSql.append("DEV_TYPE").append(" IN (");
                for(int i=0; i<asDevTypes.length; i++) {
                    // A comma goes before every element except the first; types {2, 5} give
                    // "DEV_TYPE IN (2,5)".
                    if(i > 0) {sbSql.append(',').append(asDevTypes[i]);}
                    else {sbSql.append(asDevTypes[i]);}
                }
                sbSql.append(')');
            }
        }
        // AND binds tighter than OR in SQL, so the clause reads (defaults of the types) OR
        // (customs of the devices) and returns the union of both groups in one query.
        if(asDevTypes != null && adidDevIds != null) {
            sbSql.append(" OR ");
        }
        if(adidDevIds != null) {
            // Custom rows are selected by device key only; the device type of each DeviceId is not
            // part of the filter.
            sbSql.append("ORIGIN").append('=').append(3);
            if(adidDevIds.length > 0) {
                sbSql.append(" AND ").append("DEV_ID").append(" IN (");
                for(int i=0; i<adidDevIds.length; i++) {
                    if(i > 0) {
                        sbSql.append(',').append(
                            adidDevIds[i].getDeviceKey());
                    } else {
                        sbSql.append(adidDevIds[i].getDeviceKey());
                    }
                }
                sbSql.append(')');
            }
        }
        // At trace level 4 the full generated SQL is logged, which is the way to see the exact
        // filter that was used.
        if(ils.isTracing(4)) {
            // Log query
            ils.traceMsg(this, METHOD, sbSql.toString());
        }
        
        // Connect
        try {conn = getDbConnection();}
        catch(TPCServerException tse) {
            // A connection failure is passed on unchanged after the exit trace, so callers see the
            // MSG_CONNECT exception built by getDbConnection.
            ils.traceExit(this, METHOD, new String[]{"Exiting with TPCServerException."});
            throw tse;
        }

        // Get retrieval statement
        try {

            // Prepare & execute
            ps = conn.prepareStatement(sbSql.toString());
            // alRet is created only after the query runs, so when an exception is thrown it is
            // never filled.
            result = ps.executeQuery();
            alRet = new ArrayList();
            while(result.next()) {
                didCurr = null;
                // Column 1 is DEV_TYPE; it is read first because it selects the device category
                // for a custom row.
                devType = result.getShort(1);
                // DEV_ID -1 marks a default row. Any other value is a custom row: its DeviceId is
                // built from the key and PmConstants.DEV_TYPE_CAT_MAP[devType], and devType
                // becomes -1. Example: row (3, 42, ...) gives a DeviceId for key 42 and type -1;
                // row (2, -1, ...) gives type 2 and no DeviceId.
                if(result.getInt(2) != -1) {
                    didCurr = ics.createDeviceId(
                        result.getInt(2),
                        PmConstants.DEV_TYPE_CAT_MAP[devType]);
                    devType = -1;
                }
                // Values are read by column position from QUERY_MONITOR_POLICY; column 13
                // (LAZY_THRESH) is skipped and the origin in column 3 is passed last.
                alRet.add(new MdMonitorPolicy(
                    devType,
                    didCurr, // deviceId
                    result.getString(4), // name
                    result.getString(5), // creator
                    result.getString(6), // description
                    result.getShort(7), // interval
                    result.getShort(8), // frequency
                    result.getShort(9), // duration
                    result.getShort(10), // sample age
                    result.getShort(11), // hourly age
                    result.getShort(12), // daily age
                    result.getShort(14), // max logs
                    result.getShort(15), // max log size
                    result.getShort(16), // max consecutive warnings
                    result.getShort(17), // spin action
                    result.getShort(3) // origin
                )); iCnt++;
            }
            
        } catch(Throwable th) {
            
            // Trace
            if(th instanceof SQLException) {
                // Every Throwable, not only SQLException, is wrapped as a retrieve failure; the
                // SQL text is traced only for SQL errors.
                ils.traceMsg(this, METHOD, "SQLException caught for query: " + sbSql.toString());
            }
            ils.traceException(this, METHOD, th);
            
            // Build exception
            ils.traceExit(this, METHOD, new String[]{"Exiting with TPCServerException"});
            throw new TPCServerException(MsgUtil.getMsg(
                MSG_RETRIEVE, 'E'), th);
            
        } finally {
            
            // Clean up
            closeDbResultSet(result);
            // Cleanup runs in the order result set, statement, connection; each helper ignores
            // null, so a failure in prepareStatement still closes whatever was opened, and the
            // connection is committed before it is closed.
            closeDbStatement(ps);
            closeDbConnection(conn, true);
            
        }
        
        // Initialize return
        if(alRet != null && alRet.size() > 0) {
            // An empty result gives null rather than an empty array, which is what the wrapper
            // methods test for.
            ammpRet = (MdMonitorPolicy[])alRet.toArray(
                new MdMonitorPolicy[alRet.size()]);
        }
        
        // Return
        ils.traceExit(this, METHOD, new String[]{"Returning " + iCnt + " policies."});
        // Policies come back in database order and are not aligned with the request arrays.
        return ammpRet;
    }

    /**
     * Retrieve the specified monitor policies.  Each entry in the returned
     * array will correspond to the policy entry specified for the corresponding
     * element of the supplied array of identifiers.
     * 
     * @param ammp List of monitor policies to retrieve
     * @param bIbmDefault Indicates to retrieve an IBM default in preference
     * to the current default policy
     * @return List of monitor policies
     *     
     * @throws IllegalArgumentException if an entry in ammp is null, a default
     * policy has an invalid device type, or a custom policy has no device ID
     * @throws TPCServerException 
     */
    public MdMonitorPolicy[] getMonitorPolicies(
    MdMonitorPolicy[] ammp, boolean bIbmDefault)
    throws IllegalArgumentException, TPCServerException {
        // Variables
        MdMonitorPolicy[] ammpRet = null;
        // Fetched policies in database order, before they are placed at their requested positions.
        MdMonitorPolicy[] ammpTmp = null;
        // Maps each requested policy object to its index, so placing the results depends on how
        // MdMonitorPolicy defines equality between a fetched policy and a requested one.
        HashMap hmMap = null;
        String strErr = null;
        int iCusts = 0; // custom policies
        int iDefs = 0; // default policies
        DeviceId[] adids = null;
        short[] asTypes = null;
        int iCnt = 0;
        
        final String METHOD = "getMonitorPolicies()";
        // ammp is read for its length before any checks, so a null array fails here with
        // NullPointerException.
        ils.traceEntry(this, METHOD,
            new String[]{"policies to get: " + ammp.length});

        // Validate
        for(int i=0; i<ammp.length; i++) {
            if(ammp[i] == null) {
                strErr = "Specified policy is null.";
            } else if(ammp[i].getOrigin() != 3 &&
            (ammp[i].getDeviceType() > 7 ||
            ammp[i].getDeviceType() <= 0)) {
                strErr = "Specified default policy has invalid device type (" +
                    ammp[i].getDeviceType() + ").";
            } else if(ammp[i].getOrigin() == 3 &&
            ammp[i].getDeviceId() == null) {
                strErr = "Specified custom policy contains no device ID.";
            }
        }
        // Validation happens before any database access, so one bad entry rejects the whole
        // request.
        if(strErr != null) {
            ils.traceMsg(this, METHOD, strErr);
            ils.traceExit(this, METHOD, new String[]{"Exiting with IllegalArgumentException"});
            throw new IllegalArgumentException(strErr);
        }

        // retrieve
        for(int i=0; i<ammp.length; i++) {
            // The two groups are counted first so their arrays can be sized exactly.
            if(ammp[i].getOrigin() == 3) {iCusts++;}
            else {iDefs++;}
        }
        ammpRet = new MdMonitorPolicy[ammp.length];
        // Capacity is twice the entry count so the map does not need to grow.
        hmMap = new HashMap(ammp.length * 2);
        if(iCusts > 0) {adids = new DeviceId[iCusts];}
        if(iDefs > 0) {asTypes = new short[iDefs];}
        // The loop runs backwards and uses the group counters as fill positions, so both arrays
        // keep request order. Example: [custom A, default 2, custom B] gives adids [A, B] and
        // asTypes [2]. When two entries are equal, the lowest index is put last and is kept.
        for(int i=ammp.length-1; i>=0; i--) {
            hmMap.put(ammp[i], Integer.valueOf(i));
            if(
            ammp[i].getOrigin() == 3) {
                iCusts--;
                adids[iCusts] = (ammp[i]).getDeviceId();
            } else {
                iDefs--;
                // Both origin 1 and origin 2 entries are looked up by type; the boolean passed on
                // decides which of the two origins is read.
                asTypes[iDefs] = (ammp[i]).getDeviceType();
            }
        }
        try {
            // Both groups are fetched in one query; if one group is empty its array stays null and
            // that branch is left out of the SQL.
            ammpTmp = getMonitorPolicies(adids, asTypes, bIbmDefault);
        } catch(TPCServerException tse) {
            ils.traceExit(this, METHOD, new String[]{"Exiting with TPCServerException."});
            throw tse;
        } catch(RuntimeException re) {
            ils.traceExit(this, METHOD, new String[]{"Exiting with RuntimeException."});
            throw re;
        } catch(Error er) {
            ils.traceExit(this, METHOD, new String[]{"Exiting with ErrorException."});
            throw er;
        }
        
        // Initialize return
        if(ammpTmp != null) {
            // A fetched policy with no matching request is ignored; a request with no fetched
            // match stays null in its slot.
            for(int i=0; i<ammpTmp.length; i++) {
                if(ammpTmp[i] != null) {
                    Object objIdx = hmMap.get(ammpTmp[i]);
                    if(objIdx != null) {
                        ammpRet[((Integer)objIdx).intValue()] = ammpTmp[i];
                        iCnt++;
                    }
                }
            }
        }
        
        // Return
        ils.traceExit(this, METHOD,
            new String[]{"Returning " + iCnt + " policies."});
        // Always an array as long as ammp, even when nothing was found.
        return ammpRet;
    }


    /**
     * Sets the specified custom or default monitor policy.
     * To reset a default policy to the default, see
     * {@link #resetMonitorPolicy(short)}
     * 
     * @param mmp Policy to create or update
     * @throws IllegalArgumentException if an invalid parameter value is specified
     * @throws TPCServerException 
     */
    public void setMonitorPolicy(MdMonitorPolicy mmp)
    throws IllegalArgumentException, TPCServerException {
        setMonitorPolicies(new MdMonitorPolicy[]{mmp});
    }


    /**
     * Sets/creates the specified custom or default monitor policies.
     * To reset default policies to the defaults, see
     * {@link #resetMonitorPolicies(short[])}
     * 
     * @param ammp List of policies to create or update
     * @return The number of policies created or updated
     * @throws IllegalArgumentException if an IBM default policy
     * is specified, or if a specified default policy does not exist
     * @throws TPCServerException 
     */
    public int setMonitorPolicies(MdMonitorPolicy[] ammp)
    throws IllegalArgumentException, TPCServerException {
        // Variables
        DBConnection conn = null;
        // The insert and update statements are each prepared only once and then reused for every
        // entry of their kind.
        DBPreparedStatement ps = null;
        // Stays null unless some entry has no existing row; that is also how the catch block tells
        // which batch was involved.
        DBPreparedStatement psIns = null;
        DBPreparedStatement psUpd = null;
        // Sum of the rows reported by both batches, returned to the caller.
        int iResult = 0;
        String strName = null;
        String strCreator = null;
        String strDesc = null;
        String strErr = null;
        MdMonitorPolicy[] ammpOld = null;
        short sType;
        int iId;
        boolean bAutoComm;

        final String METHOD = "setMonitorPolicies()";
        // A null array fails here when its length is read.
        ils.traceEntry(this, METHOD,
            new String[]{"policies to set: " + ammp.length});

        // Validate
        if(ils.isTracing(4)) {
            for(int i=0; i<ammp.length; i++) {
                ils.debugMax(this, METHOD, "Policy " + i + ": " +
                    (ammp[i] == null ? "null" : ammp[i].toString()));
            }
        }
        // Rules: no null entries, origin 1 may not be written, origin 2 needs a type from 1 to 7,
        // and origin 3 needs a device id. As in the read method, a later invalid entry replaces
        // the message of an earlier one.
        for(int i=0; i<ammp.length; i++) {
            if(ammp[i] == null) {
                strErr = "Specified policy is null.";
            } else if(ammp[i].getOrigin() == 1) {
                strErr = "Specified policy is an IBM default policy.";
            } else if(ammp[i].getOrigin() == 2 &&
            (ammp[i].getDeviceType() > 7 ||
            ammp[i].getDeviceType() <= 0)) {
                strErr = "Specified default policy has invalid device type (" +
                    ammp[i].getDeviceType() + ").";
            } else if(ammp[i].getOrigin() == 3 &&
            ammp[i].getDeviceId() == null) {
                strErr = "Specified custom policy contains no device ID.";
            }
        }
        // The existing rows are fetched only when validation passed.
        if(strErr == null) {
            try{
                // The current rows come back aligned by index with ammp, so ammpOld[i] decides
                // whether entry i is inserted or updated; passing false reads origin 2 rows.
                ammpOld = getMonitorPolicies(ammp, false);
            }catch(TPCServerException tse) {
                ils.traceExit(this, METHOD, new String[]{"Exiting with TPCServerException."});
                throw tse;
            }catch(RuntimeException re) {
                ils.traceExit(this, METHOD, new String[]{"Exiting with RuntimeException."});
                throw re;
            }catch(Error er) {
                ils.traceExit(this, METHOD, new String[]{"Exiting with ErrorException."});
                throw er;
            }
            // A current default may be updated but never created here, so an origin 2 entry with
            // no existing row rejects the whole request before anything is written.
            for(int i=0; strErr == null && i<ammp.length; i++) {
                if(ammpOld == null || (ammpOld[i] == null &&
                ammp[i].getOrigin() == 2)) {
                    strErr = "Specified default policy does not exist.";
                }
            }
        }
        if(strErr != null) {
            ils.traceMsg(this, METHOD, strErr);
            ils.traceExit(this, METHOD, new String[]{"Exiting with IllegalArgumentException"});
            throw new IllegalArgumentException(strErr);
        }

        // Keep track of auto-commit state
        // Connect
        try{
            // The original auto-commit setting is saved so the finally block can restore it;
            // switching it off lets both batches be committed together.
            conn = getDbConnection(); bAutoComm = conn.getAutoCommit();
            conn.setAutoCommit(false);
        }catch(TPCServerException tse) {
            ils.traceExit(this, METHOD, new String[]{"Exiting with TPCServerException"});
            throw tse;
        }catch(SQLException se) {
            // A failure while reading or changing auto-commit is reported as a connection failure.
            ils.traceException(this, METHOD, se);
            ils.traceExit(this, METHOD, new String[]{"Exiting with TPCServerException"});
            throw new TPCServerException(MsgUtil.getMsg(
                MSG_CONNECT, 'E'), se);
        }catch(RuntimeException re) {
            ils.traceExit(this, METHOD, new String[]{"Exiting with RuntimeException"});
            throw re;
        }catch(Error er) {
            ils.traceExit(this, METHOD, new String[]{"Exiting with ErrorException"});
            throw er;
        }

        // Get retrieval statement
        try {

            // Prepare & execute insert/update
            for(int i=0; i<ammp.length; i++) {
                // A stored text column receives the policy's key when it has one and its display
                // text otherwise, with null only when both are null.
                strName = ammp[i].getNameKey();
                strCreator = ammp[i].getCreatorKey();
                strDesc = ammp[i].getDescriptionKey();
                if(strName == null) { strName = ammp[i].getName();}
                if(strCreator == null) { strCreator = ammp[i].getCreator();}
                if(strDesc == null) { strDesc = ammp[i].getDescription();}
                // This is the same row encoding the reader expects: a default keeps its type and
                // stores DEV_ID -1, while a custom row takes both type and key from its DeviceId.
                if(ammp[i].getOrigin() == 2) {
                    sType = ammp[i].getDeviceType();
                    iId = -1;
                } else { // Custom
                    sType = ammp[i].getDeviceId().getDeviceType();
                    iId = ammp[i].getDeviceId().getDeviceKey();
                }
                // Entries without a current row join the insert batch and the rest join the update
                // batch; each statement is prepared the first time it is needed.
                if(
                ammpOld[i] == null) { // insert
                    if(psIns == null) {
                        psIns = conn.prepareStatement(INSERT_MONITOR_POLICY);
                    } ps = psIns;
                    if(ils.isTracing(4)) {
                        ils.traceMsg(this, METHOD, INSERT_MONITOR_POLICY);
                    }
                } else {
                    if(psUpd == null) {
                        psUpd = conn.prepareStatement(UPDATE_MONITOR_POLICY);
                    } ps = psUpd;
                    if(ils.isTracing(4)) {
                        ils.traceMsg(this, METHOD, UPDATE_MONITOR_POLICY);
                    }
                }
                // Parameters 1 to 17 mean the same thing in both statements because their column
                // lists match.
                ps.setShort(1, sType);
                ps.setInt(2, iId);
                ps.setShort(3, ammp[i].getOrigin());
                ps.setShort(7, ammp[i].getIntervalLength());
                ps.setShort(8, ammp[i].getFrequency());
                ps.setShort(9, ammp[i].getDuration());
                ps.setShort(10, ammp[i].getSampleAge());
                ps.setShort(11, ammp[i].getHourlyAge());
                ps.setShort(12, ammp[i].getDailyAge());
                // LAZY_THRESH is always written as 0; the reader never reads it back.
                ps.setShort(13, (short)0);//LAZY_THRESH
                ps.setShort(14, ammp[i].getMaxStatusLogs());
                ps.setShort(15, ammp[i].getMaxStatusLogSize());
                ps.setShort(16, ammp[i].getMaxConsecWarnings());
                ps.setShort(17, ammp[i].getWarningAction());
                // Text parameters that are null are bound with setNull(VARCHAR), since setString
                // is not used for them.
                if(strName != null) {ps.setString(4, strName);}
                else {ps.setNull(4, Types.VARCHAR);}
                if(strCreator != null) {ps.setString(5, strCreator);}
                else {ps.setNull(5, Types.VARCHAR);}
                if(strDesc != null) {ps.setString(6, strDesc);}
                else {ps.setNull(6, Types.VARCHAR);}
                // Only the update binds the WHERE keys 18 to 20. They repeat the type, id and
                // origin being written, so the key columns keep their values.
                if(ammpOld[i] != null) { // update
                    ps.setShort(18, sType);
                    ps.setInt(19, iId);
                    ps.setShort(20, ammp[i].getOrigin());
                }
                // Entries are only queued here; nothing runs until the batches execute after the
                // loop.
                ps.addBatch();
            }
            // Inserts run before updates, and the rows reported by each are added through
            // executeBatch.
            if(psIns != null) {
                iResult += executeBatch(psIns);
            }
            if(psUpd != null) {
                iResult += executeBatch(psUpd);
            }
            // A single commit after both batches means that entries are either all stored or, on
            // failure, rolled back in finally.
            conn.commit();

        } catch(SQLException se) {

            // Trace
            ils.traceMsg(this, METHOD, "SQLException caught for query: " +
                (psIns != null && iResult == 0 ? INSERT_MONITOR_POLICY : UPDATE_MONITOR_POLICY));
            ils.traceException(this, METHOD, se);

            // Build exception
            ils.traceExit(this, METHOD,
                new String[]{"Exiting with TPCServerException"});
            // When an insert batch was prepared and no rows have been counted yet, the failure is
            // reported as an insert failure; in every other case it is reported as an update
            // failure.
            if(psIns != null && iResult == 0) {
                throw new TPCServerException(MsgUtil.getMsg(
                    MSG_INSERTFAIL, 'E'), se);
            } else {
                throw new TPCServerException(MsgUtil.getMsg(
                    MSG_UPDATEFAIL, 'E'), se);
            }

        }catch(RuntimeException re) {
            ils.traceExit(this, METHOD, new String[]{"Exiting with RuntimeException"});
            throw re;
        }catch(Error er) {
            ils.traceExit(this, METHOD, new String[]{"Exiting with ErrorException"});
            throw er;
        } finally {

            // Clean up
            closeDbStatement(psIns);
            // The statements are closed before the connection is reset and returned to the pool.
            closeDbStatement(psUpd);
            // Auto-commit is restored before the connection goes back to the pool, so it is handed
            // out again in its original state. Uncommitted batch work is rolled back first, since
            // restoring auto-commit would commit it.
            if(conn != null) {
                try{conn.rollback(); conn.setAutoCommit(bAutoComm);}
                catch(SQLException se) {
                    ils.traceException(this, METHOD, se);
                }}
            // Nothing is left for this rollback to discard.
            closeDbConnection(conn, false);
        }

        // Return
        ils.traceExit(this, METHOD,
            new String[]{"Created/updated " + iResult + " policies."});
        // For updates, this is the driver's affected-row count as summed by executeBatch.
        return iResult;
    }


    /**
     * Resets a default monitor policy to the IBM default.
     * 
     * @param sDevType
     * @throws TPCServerException
     */
    public void resetMonitorPolicy(
    short sDevType) throws TPCServerException {
        resetMonitorPolicies(new short[]{sDevType});
    }

    /**
     * Resets the specified default monitor policies to the IBM defaults.
     * 
     * @param asDevTypes
     * @return The number of policies reset
     * @throws TPCServerException 
     */
    public int resetMonitorPolicies(
    short[] asDevTypes) throws TPCServerException {
        // Resetting means copying each origin 1 default over the current origin 2 default of the
        // same type.
        final String METHOD = "resetMonitorPolicies()";
        ils.traceEntry(this, METHOD, new String[0]);
        // Variables
        int iResult = 0;
        MdMonitorPolicy[] ammp = null;
        // Reads origin 1 defaults for the types; a null type array gives null, in which case
        // nothing is written and 0 is returned.
        try{ammp = getMonitorPolicies(null, asDevTypes, true);
        }catch(TPCServerException tse) {
            ils.traceExit(this, METHOD, new String[]{"Exiting with TPCServerException"});
            throw tse;
        }catch(RuntimeException re) {
            ils.traceExit(this, METHOD, new String[]{"Exiting with RuntimeException"});
            throw re;
        }catch(Error er) {
            ils.traceExit(this, METHOD, new String[]{"Exiting with ErrorException"});
            throw er;
        }
        
        // Perform reset
        if(ammp != null) {
            for(int i=0; i<ammp.length; i++) {
                // The fetched copies are relabelled as origin 2 because setMonitorPolicies refuses
                // origin 1. It then updates the current default of each type with those values, or
                // rejects the whole call if a type has no current default.
                ammp[i].setOrigin((short)2);
            }
            try{
                iResult = setMonitorPolicies(ammp);
                ils.traceMsg(this, METHOD, "Updated " + iResult + " policies.");
            }catch(TPCServerException tse) {
                ils.traceExit(this, METHOD,
                    new String[]{"Exiting with TPCServerException"});
                throw tse;
            }catch(RuntimeException re) {
                ils.traceExit(this, METHOD, new String[]{"Exiting with RuntimeException"});
                throw re;
            }catch(Error er) {
                ils.traceExit(this, METHOD, new String[]{"Exiting with ErrorException"});
                throw er;
            }
        }
        // Number of rows updated, or 0 if no origin 1 default was found.
        return iResult;
    }


    /**
     * Removes the specified custom monitor policy.
     * 
     * @param didDevId Identifier of custom device for which to remove the
     * corresponding policy
     * @throws TPCServerException
     */
    public void removeMonitorPolicy(
    DeviceId didDevId) throws TPCServerException {
        removeMonitorPolicies(new DeviceId[]{didDevId});
    }

    /**
     * Removes the specified custom monitor policies.
     * 
     * @param adidDevIds IDs of custom devices associated with the
     * policies to remove
     * @return The number of policies removed
     * @throws TPCServerException 
     */
    public int removeMonitorPolicies(
    DeviceId[] adidDevIds) throws TPCServerException {
        // Variables
        int iRetVal = 0;
        // As with the reads, the SQL is assembled as text; only numeric device keys are appended.
        StringBuffer sbSql = null;
        DBConnection conn = null;
        DBPreparedStatement ps = null;
        
        final String METHOD = "removeMonitorPolicies()";
        ils.traceEntry(this, METHOD,
            new String[]{(adidDevIds == null ?
                "adidDevIds=null" :
                "adidDevIds=" + adidDevIds.length)});
        
        // Validate
        if(adidDevIds == null) {
            // A null array deletes nothing and returns 0 without connecting.
            ils.traceExit(this, METHOD, new String[]{Integer.toString(iRetVal)});
            return iRetVal;
        }
        
        // Build query
        sbSql = new StringBuffer(512);
        // The base statement already restricts deletion to ORIGIN 3, so default policies are never
        // removed by this method.
        sbSql.append(DELETE_MONITOR_POLICY);
        // An empty array adds no DEV_ID filter, so every custom policy is deleted.
        if(adidDevIds.length > 0) {
            sbSql.append(" AND ");
            sbSql.append("DEV_ID").append(" IN (");
            for(int i=0; i<adidDevIds.length; i++) {
                // Only device keys are listed; a key shared by devices of different types matches
                // all of them.
                if(i > 0) {sbSql.append(',').append(adidDevIds[i].getDeviceKey());}
                else {sbSql.append(adidDevIds[i].getDeviceKey());}
            }
            sbSql.append(')');
        }
        if(ils.isTracing(4)) {
            // Log query
            ils.traceMsg(this, METHOD, sbSql.toString());
        }
        
        // Connect
        try {conn = getDbConnection();}
        catch(TPCServerException tse) {
            ils.traceExit(this, METHOD, new String[]{"Exiting with TPCServerException."});
            throw tse;
        }

        // Get retrieval statement
        try {

            // Prepare & execute
            ps = conn.prepareStatement(sbSql.toString());
            // Rows deleted; the delete becomes permanent when the connection is committed in
            // finally.
            iRetVal = ps.executeUpdate();
            
        } catch(SQLException se) {
            
            // Trace
            ils.traceMsg(this, METHOD, "SQLException caught for update: " + sbSql.toString());
            ils.traceException(this, METHOD, se);
            ils.traceExit(this, METHOD, new String[]{"Exiting with TPCServerException"});
            throw new TPCServerException(MsgUtil.getMsg(
                MSG_DELETEFAIL, 'E'), se);
            
        } catch(RuntimeException re) {
            ils.traceExit(this, METHOD, new String[]{"Exiting with RuntimeException"});
            throw re;
        } catch(Error er) {
            ils.traceExit(this, METHOD, new String[]{"Exiting with ErrorException"});
            throw er;
        }
        finally {
            // Clean up
            closeDbStatement(ps);
            // Commits the delete and then closes, even though executeUpdate returned normally
            // before this point.
            closeDbConnection(conn, true);
        }
        ils.traceExit(this, METHOD,
                new String[]{"Removed " + iRetVal + " policies."});
        return iRetVal;
    }

    /**
     * Get an iterator over all collection monitor objects
     */
    public MdMonitorStateIterator getAllMonitorStates()  {
        
        // Variables
        final String methodName = "getAllMonitorStates()";
        // The connection opened here is not closed by this method when it succeeds; the returned
        // iterator holds it, and callers must close the iterator, as pruneMonitorStates does.
        ils.traceEntry(this, methodName, new String[0]);
        final DBConnection con = getDbConnection();
        MonitorState.MonitorStateCursor msc = null;

        // Open query
        try {
            // Null where and order arguments select every monitor state row, for all devices.
            msc = MonitorState.getCursor(con, null/*hshWhere*/, null);
        } catch(SQLException s) {
            // throwServerException closes the connection before it throws, and the iterator is
            // never built.
            throwServerException(con, ibmcur, methodName,
                "Failed on getCursor()", null);
        }
        final MdMonitorStateIterator msi = new MdMonitorStateIterator(
            ils, ics, con, msc);
        return msi;
        
    }

    /**
     * Get all of the collection monitor logs with a specific StartTime
     * 
     * @throws IllegalArgumentException for null arguments
     */
    public MdMonitorState[] getMonitorStates(
    Timestamp startTime) {

        // Variables
        final String methodName = "getMonitorStates(Timestamp)";
        // The null check comes before any connection is taken, so nothing needs releasing on this
        // path.
        if(startTime == null) {
            ils.traceEntry(this, methodName, new String[]{"startTime=null"});
            ils.traceExit(this, methodName, new String[]{"Parameter is null"});
            throw new java.lang.IllegalArgumentException();
        }
        ils.traceEntry(this, methodName, new String[]{startTime.toString()});
        DBConnection con = getDbConnection();
        Hashtable htWhereClause = new Hashtable();
        // The where map is keyed by column info and filters on START_TIME, so every device's run
        // that began at exactly this timestamp is returned.
        htWhereClause.put(MonitorState.getColumnInfo("START_TIME"),
            startTime);
        MonitorState.MonitorStateCursor msc = null;

        // Open query
        try {
            msc = MonitorState.getCursor(con, htWhereClause, null);
        } catch(SQLException s) {
            throwServerException(con, cursor, methodName, "failed on getCursor()", s);
        }
        Vector mdmsv = new Vector();
        int objectCount = 0;
        try {
            // Each row is copied out field by field into a new MdMonitorState.
            while(msc.next()) {
                MonitorState ms = msc.getObject();
                short   m_DevType = ms.getDevType();
                int   m_DevId = ms.getDevId();
                Timestamp m_StartTime = ms.getStartTime();
                Timestamp m_LastRcvryTime = ms.getLastRcvryTime();
                Timestamp m_EndTime = ms.getEndTime();
                String  m_Error = ms.getError();
                String  m_SchedulerId = ms.getSchedulerId();
                short   m_State = ms.getState();
                short   m_Completion = ms.getCompletion();
                int   m_RemDuration = ms.getRemDuration();
                short   m_RecoveryCnt = ms.getRecoveryCnt();
                int   m_PollNum = ms.getPollNum();
                long   m_RecCnt = ms.getRecCnt();
                Timestamp m_LastSample = ms.getLastCollTime();
                String  m_LogFile = ms.getLogfileName();
                String  m_DevAgentId = ms.getDevAgentId();
                // RECUR_SCHED is read by its first character: '0' means not recurring and any
                // other character means recurring, which matches the "1" and "0" that
                // setMonitorState writes.
                boolean  m_RecurSched = (ms.getRecurSched().charAt(0) == '0') ? false : true;
                // Turns the not_set placeholder written by setMonitorState back into null.
                if(m_DevAgentId.equals(not_set)) m_DevAgentId = null;
                // A DeviceId is built for every row through ics, with the device category looked
                // up from ApiConstants.DEV_TYPE_CAT_MAP by stored type.
                DeviceId did = ics.createDeviceId(m_DevId,
                    ApiConstants.DEV_TYPE_CAT_MAP[m_DevType]);
                MdMonitorState mdms = new MdMonitorState(
                    did, m_StartTime, m_EndTime, m_LastRcvryTime, m_Error,
                    m_SchedulerId, m_State, m_Completion, m_RemDuration,
                    m_RecoveryCnt, m_PollNum, m_RecCnt, m_LastSample,
                    m_LogFile, m_DevAgentId, m_RecurSched);
                mdms.setDeviceId(did);
                ils.traceMsg(this, methodName, "MdMonitorStateCreated " + mdms);
                // The index always equals the current size, so this appends.
                mdmsv.add(objectCount++,mdms);
            }
        } catch(SQLException s) {
            throwServerException(con, cursor, methodName, "failed on getObject()", s);
        } 

        // Copied into an exact-size array; with no rows the result is empty, never null.
        MdMonitorState[] mdmsa = new MdMonitorState[objectCount];
        for(int i = 0; i < objectCount; i++) {
            mdmsa[i] = (MdMonitorState) mdmsv.get(i);
        }
        // The cursor is closed after the rows are copied; a close failure is only traced.
        try {
            msc.close();
        } catch (SQLException s) {
            ils.traceException(this, methodName, s);
        }
        // The single-argument close neither commits nor rolls back; this read made no changes.
        closeDbConnection(con);
        ils.traceExit(this, methodName, new String[0]);
        return mdmsa;

    }

    /**
     * Get the unique monitor state with a specific DeviceId and StartTime
     * Return null if not found
     * 
     * @throws IllegalArgumentException for null arguments
     */
    public MdMonitorState getMonitorState(
    DeviceId device, Timestamp startTime) {

        // Variables
        final String methodName = "getMonitorState(DeviceId,Timestamp)";
        // The null check happens before the connection is taken; the trace records which argument
        // was null.
        if(device == null || startTime == null) {
            if(device == null) {
                ils.traceEntry(this, methodName, new String[]{"device=null"});
            } else {
                ils.traceEntry(this, methodName, new String[]{"startTime=null"});
            }
            ils.traceMsg(this, methodName, "Parameter is null");
            throw new java.lang.IllegalArgumentException();
        }
        ils.traceEntry(this, methodName,
            new String[]{"device=" + device + ",startTime=" + startTime});
        DBConnection con = getDbConnection();
        MonitorState ms = new MonitorState();
        // Device key, type and start time are the lookup key; retrieve fills the other fields and
        // returns false when no row matches.
        ms.setDevId(device.getDeviceKey());
        ms.setDevType(device.getDeviceType());
        ms.setStartTime(startTime);
        boolean found = false;
        try {
            found = ms.retrieve(con);
        } catch (SQLException s) {
            throwServerException(con, retrieve, methodName, "failed on retrieve()", s);
        } finally {
            // The connection is released in finally, because everything needed afterwards is
            // already held in ms.
            closeDbConnection(con); con = null;
        }
        if (!found) {
            ils.traceExit(this, methodName, new String[]{"Monitor State not found"});
            return null;
        }
        short   m_DevType = ms.getDevType();
        int   m_DevId = ms.getDevId();
        Timestamp m_StartTime = ms.getStartTime();
        Timestamp m_LastRcvryTime = ms.getLastRcvryTime();
        Timestamp m_EndTime = ms.getEndTime();
        String  m_Error = ms.getError();
        String  m_SchedulerId = ms.getSchedulerId();
        short   m_State = ms.getState();
        short   m_Completion = ms.getCompletion();
        int   m_RemDuration = ms.getRemDuration();
        short   m_RecoveryCnt = ms.getRecoveryCnt();
        int   m_PollNum = ms.getPollNum();
        long   m_RecCnt = ms.getRecCnt();
        Timestamp m_LastSample = ms.getLastCollTime();
        String  m_LogFile = ms.getLogfileName();
        String  m_DevAgent = ms.getDevAgentId();
        if(m_DevAgent.equals(not_set)) m_DevAgent = null;
        boolean  m_RecurSched = (ms.getRecurSched().charAt(0) == '0') ? false : true;
        DeviceId did = null;
        // The caller's DeviceId is reused when the stored key matches it, so ics is asked for a
        // new one only when the keys differ.
        if (m_DevId != device.getDeviceKey()) {
            did = ics.createDeviceId(m_DevId,
                ApiConstants.DEV_TYPE_CAT_MAP[m_DevType]);
        } else {
            did = device;
        }
        MdMonitorState mdms = new MdMonitorState(
            did, m_StartTime, m_EndTime, m_LastRcvryTime, m_Error,
            m_SchedulerId, m_State, m_Completion, m_RemDuration,
            m_RecoveryCnt, m_PollNum, m_RecCnt, m_LastSample,
            m_LogFile, m_DevAgent, m_RecurSched);
        mdms.setDeviceId(did);
        ils.traceMsg(this, methodName, "MdMonitorState created=" + mdms);
        ils.traceExit(this, methodName, new String[0]);
        return mdms;
    }

    /**
     * Get all of the collection monitor states for a specific DeviceId
     * 
     * @throws IllegalArgumentException for null arguments
     */
    public MdMonitorState[] getMonitorStates(
    DeviceId device) {
        
        // Variables
        final String methodName = "getMonitorStates(DeviceId)";
        // The null check comes before the connection is taken, so nothing needs releasing on this
        // path.
        if(device == null) {
            ils.traceEntry(this, methodName, new String[]{"device=null"});
            ils.traceMsg(this, methodName, "Parameter is null");
            throw new java.lang.IllegalArgumentException();
        }
        ils.traceEntry(this, methodName, new String[]{"device=" + device});
        DBConnection con = getDbConnection();
        Hashtable htWhereClause = new Hashtable();
        // Both filter values are passed as text, the form used in every where map in this class.
        htWhereClause.put(MonitorState.getColumnInfo("DEV_TYPE"),
            Integer.toString(device.getDeviceType()));
        htWhereClause.put(MonitorState.getColumnInfo("DEV_ID"),
            Integer.toString(device.getDeviceKey()));
        MonitorState.MonitorStateCursor msc = null;
        
        // Open query
        try {
            // The cursor returns every run stored for this device type and key.
            msc = MonitorState.getCursor(con, htWhereClause, null);
        } catch(SQLException s) {
            throwServerException(con, cursor, methodName,
                "failed on getCursor()", s);
        }
        Vector mdmsv = new Vector();
        int objectCount = 0;
        try {
            while(msc.next()) {
                MonitorState ms = msc.getObject();
                short   m_DevType = ms.getDevType();
                int   m_DevId = ms.getDevId();
                Timestamp m_StartTime = ms.getStartTime();
                Timestamp m_LastRcvryTime = ms.getLastRcvryTime();
                Timestamp m_EndTime = ms.getEndTime();
                String  m_Error = ms.getError();
                String  m_SchedulerId = ms.getSchedulerId();
                short   m_State = ms.getState();
                short   m_Completion = ms.getCompletion();
                int   m_RemDuration = ms.getRemDuration();
                short   m_RecoveryCnt = ms.getRecoveryCnt();
                int   m_PollNum = ms.getPollNum();
                long   m_RecCnt = ms.getRecCnt();
                Timestamp m_LastSample = ms.getLastCollTime();
                String  m_LogFile = ms.getLogfileName();
                String  m_DevAgent = ms.getDevAgentId();
                boolean  m_RecurSched = (ms.getRecurSched().charAt(0) == '0') ? false : true;
                if(m_DevAgent.equals(not_set)) m_DevAgent = null;
                DeviceId did = null;
                // As in the single-state lookup, the caller's DeviceId is reused whenever the
                // row's key matches it.
                if (m_DevId != device.getDeviceKey()) {
                    did = ics.createDeviceId(m_DevId,
                        ApiConstants.DEV_TYPE_CAT_MAP[m_DevType]);
                } else {
                    did = device;
                }
                MdMonitorState mdms = new MdMonitorState(
                    did, m_StartTime, m_EndTime, m_LastRcvryTime, m_Error,
                    m_SchedulerId, m_State, m_Completion, m_RemDuration,
                    m_RecoveryCnt, m_PollNum, m_RecCnt, m_LastSample,
                    m_LogFile, m_DevAgent, m_RecurSched);
                ils.traceMsg(this, methodName, "MdMonitorState Created =" + mdms);
                mdmsv.add(objectCount++, mdms);
            }
        } catch(SQLException s) {
            throwServerException(con, retrieve, methodName,
                "failed on getObject()", s);
        }
        // With no rows the array is empty, never null.
        MdMonitorState[] mdmsa = new MdMonitorState[mdmsv.size()];
        for (int i = 0; i < mdmsa.length; i++) {
            mdmsa[i] = (MdMonitorState) mdmsv.get(i);
        }
        try {
            msc.close();
        } catch (SQLException s) {
            ils.traceException(this, methodName, s);
        } finally {
            // The connection is closed whether or not the cursor closed cleanly.
            closeDbConnection(con); msc = null; con = null;
        }
        ils.traceExit(this, methodName, new String[0]);
        return mdmsa;
    }

    /**
     * Convenience method to get the most recent run for a given device.
     * 
     * @param device
     * @return MdMonitorState
     */
    public MdMonitorState getMonitorState(
    DeviceId device) {
        
        // Variables
        final String methodName = "getMonitorState(DeviceId)";
        if(device == null) {
            ils.traceEntry(this, methodName, new String[]{"device=null"});
            ils.traceMsg(this, methodName, "Parameter is null");
            throw new java.lang.IllegalArgumentException();
        }
        ils.traceEntry(this, methodName, new String[]{"device=" + device});
        // All runs of the device are loaded and the largest is chosen in memory; "most recent"
        // therefore means largest under MdMonitorState.compareTo.
        MdMonitorState[] msa = getMonitorStates(device);
        MdMonitorState ms = null;

        if (msa != null) {
            for (int i = 0; i < msa.length; i++) {
                if (ms == null) {
                ms = msa[i];
                } else {
                    // Only a strictly greater state replaces the current choice, so among equal
                    // states the first one returned is kept; with no states the result is null.
                    if (ms.compareTo(msa[i]) < 0) { // if ms < msa[i]
                        ms = msa[i];
                    }
                }
            }
        }
        ils.traceExit(this, methodName, 
            new String[]{"MdMonitorState returned = " + (ms == null ? "null" : ms.toString())});
        return ms;
    }

    /**
     * Inserts or updates the run identified by device and start time; when the write finishes a
     * stored run, it also prunes that device's old runs and their log files.
     */
    public void setMonitorState (
    MdMonitorState mdms) {
        
        // Variables
        final String methodName = "setMonitorState(MdMonitorState)";
        // Entry and exit are traced only at level 3.
        if(ils.isTracing(3)) {
            ils.traceEntry(this, methodName, new String[]{mdms.toString()});
        }
        
        // Initialize
        DBConnection con = null;
        MonitorState msHelper = null;
        DeviceId didTarg = null;
        boolean bExists = false;
        boolean bEnding = false;
        String strErr = null;
        
        con = getDbConnection();

        try{
            // Check for existence
            didTarg = (DeviceId)mdms.getIntDeviceId();
            msHelper = new MonitorState();
            msHelper.setDevId(didTarg.getDeviceKey());
            msHelper.setDevType(didTarg.getDeviceType());
            msHelper.setStartTime(mdms.getStartTime());
            // retrieve both tests whether the row exists and loads the stored state, which the
            // ending test below compares with the new state.
            bExists = msHelper.retrieve(con);
        
            /*
             * Determine whether or not this is the final write
             * (as opposed to a preliminary write), since the collector
             * logger must be removed upon determining this.
             */
            if(
            ((msHelper.getState() == 5 &&
                mdms.getState() == 6) ||
            (msHelper.getState() != 1 &&
                mdms.getState() == 1))) {
                bEnding = true;
            }
        
            // Set update values
            msHelper.setDevType(didTarg.getDeviceType());
            msHelper.setDevId(didTarg.getDeviceKey());
            msHelper.setStartTime(mdms.getStartTime());
            msHelper.setLastRcvryTime(mdms.getLastRecoveryTime());
            msHelper.setEndTime(mdms.getStopTime());
            msHelper.setSchedulerId(mdms.getSchedulerIdString());
            msHelper.setState(mdms.getState());
            msHelper.setCompletion(mdms.getCompletionCode());
            msHelper.setRemDuration(mdms.getRemainingDuration());
            msHelper.setRecoveryCnt(
                (short)mdms.getRecoveryCount());
            msHelper.setPollNum(mdms.getNumberOfPolls());
            msHelper.setRecCnt(mdms.getNumberOfRecords());
            msHelper.setLastCollTime(mdms.getLastSample());
            msHelper.setLogfileName(mdms.getLogFile());
            msHelper.setDevAgentId(mdms.getAgentId());
            msHelper.setRecurSched(mdms.isOnRecurringSchedule() ? "1" : "0");
        
            // If this is an insertion, set some default values
            if(msHelper.getSchedulerId() == null) {
                msHelper.setSchedulerId("__NULL__");
            }
            if(msHelper.getDevAgentId() == null) {
                msHelper.setDevAgentId(not_set);
            }
            // A missing error is stored as "__NULL__"; a message longer than max_error is cut to
            // max_error-1 characters.
            if(mdms.getErrorMsg() == null) {
                strErr = "__NULL__";
            } else {
                strErr = mdms.getErrorMsg().getMessage();
                if(strErr.length() > max_error) {
                    strErr = strErr.substring(0, max_error-1);
                }
            }
            msHelper.setError(strErr);

            // Persist
            if(bExists) {msHelper.update(con);}
            else {msHelper.insert(con);}
            con.commit();
        
            // Prune
            if(bExists && bEnding) {
                // Remove collector logger
                ils.removeCollectorLogger(didTarg);
                ils.traceMsg(this, methodName, 
                    "CollectorLogger removed: " +
                        didTarg.getTraceName());
                // Remove old MonitorStates and Collector logs for this device
                pruneMonitorStates(didTarg, con);
                con.commit();
            }
        } catch(SQLException exc) {
            // Every SQL failure in this method is reported with the retrieve message, including
            // failed inserts and updates.
            throwServerException(con, MSG_RETRIEVE, methodName,
                "failed on retrieve()", exc);
        } finally {
            if(con != null) {closeDbConnection(con);}
        }
        if(ils.isTracing(3)) {
            ils.traceExit(this, methodName, new String[0]);
        }
    }


    /*
     * Prunes old collection logs
     */
    private void pruneMonitorStates
    (DeviceId didTarg, DBConnection con) throws SQLException {
        
        // Variables
        final String methodName = "pruneMonitorStates()";
        // Runs only from setMonitorState, inside its open connection; the deletions made here are
        // committed by that caller.
        if(ils.isTracing(3)) {
            ils.traceEntry(this, methodName, new String[]{didTarg.getTraceName()});
        }
        MonitorState msHlp = null;
        MdMonitorState mms = null;
        MdMonitorPolicy mmp = null;
        TreeSet tsLst = null;
        String[] astrLogs = null;
        MdMonitorStateIterator msi = null;
        MdMonitorState[] tempMms = null;
        
        // Retrieve
        try{
            // get the relevant policy
            mmp = getCustomMonitorPolicy(didTarg);
            if(mmp == null) {
                mmp = getDefaultMonitorPolicy(
                    didTarg.getDeviceType());
            }
            
            // Retrieve finished monitor states of this device
            msi = getAllMonitorStates();
            tsLst = new TreeSet();
            // A null from next() marks the end of the runs.
            while ((mms = (MdMonitorState) msi.next()) != null) {
                // Only finished runs (stop time set) of this device are collected, ordered by
                // MdMonitorState.compareTo; runs that compare equal are kept only once.
                if(mms.getStopTime() != null && mms.getIntDeviceId() != null &&
                mms.getIntDeviceId().equals(didTarg)) {
                    tsLst.add(mms);
                }
            }
            
            // check whether we have to prune
            int maxStatusLogSize = mmp.getMaxStatusLogs();
            // With N = maxStatusLogSize, nothing is pruned while at most N finished runs exist.
            if(tsLst.size() <= maxStatusLogSize) {
                // nothing to prune
                tsLst.clear();
            }else {
                // prune that
                //store the MdMonitorState entries that are to be skipped while updating
                tempMms = new MdMonitorState[maxStatusLogSize];
                //we have to store the last maxStatusLogSize (N) elements, 
                //hence iterator should start from (tsLst_size - N)
                int index = 0;
                Iterator itr = tsLst.iterator();
                
                // Example: 7 finished runs and N = 5. The iterator skips the first 2, and the last
                // 5 in set order are moved into tempMms and removed from the set, leaving the
                // first 2 to be deleted.
                for(int i = tsLst.size() - maxStatusLogSize; i> 0; i--)
                    itr.next();
                // Removing the kept runs through the iterator leaves tsLst holding only the runs
                // to delete.
                while (itr.hasNext()) {
                    tempMms[index++] = (MdMonitorState)itr.next();
                    itr.remove();
                }
            }
            
            // cleanup
            if(tsLst.size() > 0) {
                
                // create helper
                msHlp = new MonitorState();
                
                // Collects the log files to delete. A file still named by a kept run is left out
                // (compared without case), because several runs may share one log file.
                Vector<String> vecLog = new Vector<String>();
                String tmpLog = null;
                boolean found = false;   
                //delete the MdMonitorState entries
                Iterator itr = tsLst.iterator();
                while (itr.hasNext()) {
                    mms = (MdMonitorState)itr.next();
                    tmpLog = mms.getLogFile();
                    // Each run is deleted by device key, device type and start time on the
                    // caller's connection.
                    msHlp.setDevId(didTarg.getDeviceKey());
                    msHlp.setDevType(didTarg.getDeviceType());
                    msHlp.setStartTime(mms.getStartTime());
                    msHlp.delete(con);
                    ils.traceMsg(this, methodName, "MdMonitorState deleted: " + mms.getDeviceId().getDisplayName());
                    found = false;
                    for(int j=0; j < maxStatusLogSize; j++) {
                        if(tempMms != null && tmpLog.equalsIgnoreCase(tempMms[j].getLogFile())) {
                            found = true;
                            break;
                        }
                    }
                    if(!found) {
                        vecLog.add(tmpLog);
                    }
                }
                //delete old log files
                int logSize = vecLog.size();
                // The file names are copied into an array because deleteCollectorLogs takes an
                // array.
                astrLogs = new String[logSize];
                for(int v=0; v<logSize; v++) {
                    astrLogs[v] = (String)vecLog.get(v); 
                }
                
                // remove
                ils.deleteCollectorLogs(astrLogs);
                for(int k = 0; k < astrLogs.length; k++) {
                    ils.traceMsg(this, methodName, "Collector log deleted: " + astrLogs[k]);
                }
            }
        } finally {
            // clean up
            if(msi != null) {msi.close();}
        }
        
        // The iterator, and so its connection, was closed in the finally block above before this
        // exit trace.
        if(ils.isTracing(3)) {
            ils.traceExit(this, methodName, new String[0]);
        }
    }


    /**
     * Deletes the run identified by device and start time; a run that does not exist is not an
     * error, and the method returns normally.
     */
    public void deleteMonitorState(
    DeviceId device, Timestamp timestamp) {
        
        // Variables
        final String methodName = "deleteMonitorState(DeviceId,Timestamp)";
        if(device == null || timestamp == null) {
            if (device == null) {
                ils.traceEntry(this, methodName, new String[]{"device=null"});
            } else {
                ils.traceEntry(this, methodName, new String[]{"timestamp=null"});
            }
            ils.traceMsg(this, methodName, "Parameter is null");
            throw new java.lang.IllegalArgumentException();
        }
        ils.traceEntry(this, methodName, new String[]{device + ":" + timestamp});
        DBConnection con = getDbConnection();

        // Check for existence
        MonitorState ms = new MonitorState();
        ms.setDevId(device.getDeviceKey());
        ms.setDevType(device.getDeviceType());
        ms.setStartTime(timestamp);
        boolean found = false;
        try {
            // Looked up first so that a missing row returns quietly instead of attempting a
            // delete.
            found = ms.retrieve(con);
        } catch (SQLException s) {
            throwServerException(con, retrieve, methodName, "failed on retrieve()", s);
        }
        if (!found) {
            closeDbConnection(con);
            ils.traceExit(this, methodName, new String[]{"Monitor State not found"});
            return;
        }
        try{ms.delete(con);} catch(SQLException s) {
            throwServerException(con, MSG_DELETEFAIL, methodName, "failed on delete()", s);
        }
        // The delete is committed and the connection released in one step.
        commitAndCloseDbConnection(con);
        ils.traceExit(this, methodName, new String[]{"delete successful"});
    }
    
    /*
     * Get all of the custom ThresholdPolicies (defaults are excluded)
     */
    public MdThresholdPolicy[] getAllThresholdPolicies()  {
        
        // Variables
        final String methodName = "getAllThresholdPolicies()";
        // Passing false leaves out every policy stored without a device id, so only custom
        // policies are returned.
        ils.traceEntry(this, methodName, new String[0]);
        MdThresholdPolicy[] mpa = null;
        
        // Retrieve
        mpa = getAllThresholdPolicies(false);
        
        ils.traceExit(this, methodName, new String[0]);
        return mpa;
    }
    
    /*
     * Optionally include the default policies
     */
    public MdThresholdPolicy[] getAllThresholdPolicies(
    boolean defaults) {
        
        // Variables
        final String methodName = "getAllThresholdPolicies()";
        // Loads every threshold policy row together with its thresholds, filters and metrics, then
        // filters the rows in memory.
        ils.traceEntry(this, methodName, new String[0]);

        // Connect
        DBConnection con = getDbConnection();
        ThresholdPolicy.ThresholdPolicyCursor tpc = null;
        try {
            // Null where and order arguments select policy rows of every origin.
            tpc = ThresholdPolicy.getCursor(con, null, null);
        } catch(SQLException s) {
            throwServerException(con, cursor, methodName,
                "failed on getCursor()", s);
        }
        Vector mdtpv = new Vector();
        int objectCount = 0;
        try {
            while (tpc.next()) {
                ThresholdPolicy tp = tpc.getObject();
                short   m_DevType = tp.getDevType();
                int   m_DevId = tp.getDevId();
                int   m_PolicyId = tp.getPolicyId();
                short   m_Origin = tp.getOrigin();
                String  m_Name = tp.getName();
                String  m_Creator = tp.getCreator();
                String  m_Desc = tp.getDesc();
                short   m_ExcAge = tp.getExcAge();
                DeviceId did = null;
                short devType = m_DevType;
                // A DEV_ID other than -1 marks a device-specific policy: it gets a DeviceId and
                // type -1. Rows stored with DEV_ID -1 (the defaults) keep their type and have no
                // DeviceId.
                if (m_DevId != -1) {
                    did = ics.createDeviceId(
                        m_DevId,
                        ApiConstants.DEV_TYPE_CAT_MAP[m_DevType]);
                    devType = -1;
                }
                // When defaults is false, rows without a DeviceId are skipped before any
                // thresholds are loaded for them.
                if(!defaults && did == null) {continue;}
                // The text fields are passed as null here because the key setters that follow fill
                // them in.
                MdThresholdPolicy mdtp = new MdThresholdPolicy(
                    did, // deviceId
                    devType,
                    m_PolicyId,
                    m_Origin,
                    null,
                    null,
                    null,
                    m_ExcAge);
                mdtp.setNameKey(m_Name);
                mdtp.setCreatorKey(m_Creator);
                mdtp.setDescKey(m_Desc);
                if(did != null) {mdtp.setDeviceId(did);}
                ils.traceMsg(this, methodName, "MdThresholdPolicy Created " + mdtp.toString());
                // Thresholds are read on the same connection while this cursor is still open.
                MdThreshold[] thresholds = getThresholds(con, mdtp);
                mdtp.setThresholds(thresholds);
                ils.traceMsg(this, methodName, "Thresholds added to Threshold Policies");
                mdtpv.add(objectCount++, mdtp);
            }
        } catch(SQLException s) {
            // The cursor is closed first because throwServerException closes only the connection.
            try {
                tpc.close();
            } catch(SQLException t) {}
            throwServerException(con, retrieve, methodName,
                "general database failure", s);
        }
        try {
            tpc.close();
        } catch (SQLException s) {
            ils.traceException(this, methodName, s);
        } finally {
            closeDbConnection(con); con = null;
        }
        // Copied in cursor order; with no matching rows the array is empty.
        MdThresholdPolicy[] mdtpa = new MdThresholdPolicy[mdtpv.size()]; 
        for(int i = 0; i < mdtpa.length; i++) {
            mdtpa[i] = (MdThresholdPolicy)mdtpv.get(i);
        }
        ils.traceExit(this, methodName, new String[0]);
        return mdtpa;
    }
    
    /*
     * Retrieve the ThresholdPolicy record of a device (or of a device type
     * when no device is given) with the given origin; null if not found
     */
    private ThresholdPolicy getThresholdPolicy(
    DBConnection con, DeviceId device,
    short devType, short origin) throws SQLException {
        
        // Variables
        final String methodName = "getThresholdPolicy(DBConnection,DeviceId,short,short)";
        // The caller owns the connection and handles any SQLException, which this method lets
        // pass.
        ils.traceEntry(this, methodName, new String[]{
            "con=" + con + ",device=" + device + ",devType=" + devType +
            ",origin=" + origin});

        // Check for existance
        ThresholdPolicy tp = new ThresholdPolicy();
        // With a device given, the key is its type and device key; otherwise it is devType with
        // DEV_ID -1, the encoding used for default rows. The origin is always part of the key.
        if(device != null) {
            tp.setDevType(device.getDeviceType());
            tp.setDevId(device.getDeviceKey());
        } else {
            tp.setDevType(devType);
            tp.setDevId(-1);
        }
        tp.setOrigin(origin);
        // retrieve returns false when no row has this key, and the method then returns null.
        boolean found = tp.retrieve(con);
        if(!found) {
            ils.traceExit(this, methodName, new String[]{"Threshold Policy not found"});
            return null;
        }
        ils.traceExit(this, methodName, 
            new String[]{"ThresholdPolicy returned: Policy ID=" + tp.getPolicyId()});
        return tp;
    }
    
    /*
     * Get the customized Threshold Policy for a specific device
     * Return null if not found
     */
    public MdThresholdPolicy getThresholdPolicy(
    DeviceId device) {
        
        // Variables
        final String methodName = "getThresholdPolicy()";
        // The argument is traced before the null check, so a null device is logged before the
        // exception.
        ils.traceEntry(this, methodName, new String[]{"device=" + device});
        if(device == null) {
            ils.traceExit(this, methodName, new String[]{"Parameter is null"});
            throw new java.lang.IllegalArgumentException();
        }
        DBConnection con = getDbConnection();
        ThresholdPolicy tp = null;
        try {
            // Reads the origin 3 row of this device; the -1 type is not used because a device is
            // given.
            tp = getThresholdPolicy(con, device, (short)-1, (short)3);
        } catch(SQLException s) {
            throwServerException(con, general, methodName, "failure in submethod", s);
        } finally {
            // The connection is released before the result is built, because thresholds are loaded
            // later on a new connection.
            closeDbConnection(con); con = null;
        }

        if(tp == null) {
            ils.traceExit(this, methodName, new String[]{"No MdThresholdPolicy returned"});
            return null;
        }
        
        /*
         * Construct a MdThresholdPolicy object
         */
        
        // complete data from ThresholdPolicy object to convenient variables
        short   m_DevType = tp.getDevType();
        int   m_DevId = tp.getDevId();
        int   m_PolicyId = tp.getPolicyId();
        short   m_Origin = tp.getOrigin();
        String  m_Name = tp.getName();
        String  m_Creator = tp.getCreator();
        String  m_Desc = tp.getDesc();
        short   m_ExcAge = tp.getExcAge();
        
        DeviceId did = null;
        // The caller's DeviceId is reused when the stored key matches it.
        if (m_DevId != device.getDeviceKey()) {
            did = ics.createDeviceId(
                m_DevId,
                ApiConstants.DEV_TYPE_CAT_MAP[m_DevType]);
        } else {
            did = device;
        }
        
        // construct
        MdThresholdPolicy mdtp = new MdThresholdPolicy(
            did, // deviceId
            value_default,
            m_PolicyId,
            m_Origin,
            null, // thresholds
            null, // createdbyuser
            null, // createddate
            m_ExcAge);
        // set the keys
        mdtp.setNameKey(m_Name);
        mdtp.setCreatorKey(m_Creator);
        mdtp.setDescKey(m_Desc);
        // Thresholds, filters and metrics are loaded through getThresholds, which opens a
        // connection of its own.
        MdThreshold thresholds[] = getThresholds(mdtp);   
        mdtp.setThresholds(thresholds);
        ils.traceExit(this, methodName, new String[]{"MdThresholdPolicy returned " + mdtp.getPolicyId()});
        return mdtp;
    }
    
    /*
     * Get the current default Threshold Policy for a
     * specific device type.  Might return null
     */
    public MdThresholdPolicy getDefaultThresholdPolicy(
    short devType) {
        
        // Variables
        final String methodName = "getDefaultThresholdPolicy(short)";
        ils.traceEntry(this, methodName, new String[]{"devType=" + devType});
        DBConnection con = null;
        ThresholdPolicy tp = null;
        
        // Retrieve
        try {
            con = getDbConnection();
            // Looks up the origin 2 policy for this type with DEV_ID -1; there is no fallback
            // here, so a missing current default gives null.
            tp = getThresholdPolicy(con, (DeviceId)null, devType, (short)2);
        } catch(SQLException s) {
            throwServerException(con, general, methodName,
                "failure in getThresholdPolicy()", s);
        } finally {
            closeDbConnection(con); con = null;
        }

        if(tp == null) {
            ils.traceExit(this, methodName, new String[]{"No MdThresholdPolicy returned"});
            return null;
        }
        
        /*
         * Construct a MdThresholdPolicy object
         */
        
        // complete data from ThresholdPolicy object to convenient variables
        short   m_DevType = tp.getDevType();
        int   m_PolicyId = tp.getPolicyId();
        short   m_Origin = tp.getOrigin();
        String  m_Name = tp.getName();
        String  m_Creator = tp.getCreator();
        String  m_Desc = tp.getDesc();
        short   m_ExcAge = tp.getExcAge();
        
        // construct
        MdThresholdPolicy mdtp = new MdThresholdPolicy(
            null, // deviceId
            m_DevType,
            m_PolicyId,
            m_Origin,
            null, // thresholds
            null, // createdbyuser
            null, // createddate
            m_ExcAge);
        // set the keys
        mdtp.setNameKey(m_Name);
        mdtp.setCreatorKey(m_Creator);
        mdtp.setDescKey(m_Desc);
        // Loads the thresholds on a connection of their own, as in getThresholdPolicy(DeviceId).
        MdThreshold thresholds[] = getThresholds(mdtp);  
        mdtp.setThresholds(thresholds);
        ils.traceExit(this, methodName, new String[]{"MdThresholdPolicy returned " + mdtp.toString()});
        return mdtp;
    }
    
    /*
     * Get the IBM default Threshold Policy for a
     * specific device type
     */
    public MdThresholdPolicy getIBMDefaultThresholdPolicy(
    short devType) {
        
        // Variables
        final String methodName = "getIBMDefaultThresholdPolicy(short)";
        ils.traceEntry(this, methodName, new String[]{"devType=" + devType});
        DBConnection con = null;
        ThresholdPolicy tp = null;
        
        // Retrieve
        try {
            con = getDbConnection();
            // Same lookup as getDefaultThresholdPolicy but with origin 1; createThresholdPolicy
            // falls back to this when a type has no origin 2 policy.
            tp = getThresholdPolicy(con, (DeviceId)null, devType, (short)1);
        } catch(SQLException s) {
            throwServerException(con, general, methodName,
                "failure in getThresholdPolicy()", s);
        } finally {
            closeDbConnection(con); con = null;
        }

        if(tp == null) {
            ils.traceExit(this, methodName, new String[]{"No MdThresholdPolicy returned"});
            return null;
        }
        
        /*
         * Construct a MdThresholdPolicy object
         */
        
        // complete data from ThresholdPolicy object to convenient variables
        short   m_DevType = tp.getDevType();
        int   m_PolicyId = tp.getPolicyId();
        short   m_Origin = tp.getOrigin();
        String  m_Name = tp.getName();
        String  m_Creator = tp.getCreator();
        String  m_Desc = tp.getDesc();
        short   m_ExcAge = tp.getExcAge();
        
        // construct
        MdThresholdPolicy mdtp = new MdThresholdPolicy(
            null, // deviceId
            m_DevType,
            m_PolicyId,
            m_Origin,
            null, // thresholds
            null, // createdbyuser
            null, // createddate
            m_ExcAge);
        // set the keys
        mdtp.setNameKey(m_Name);
        mdtp.setCreatorKey(m_Creator);
        mdtp.setDescKey(m_Desc);
        MdThreshold thresholds[] = getThresholds(mdtp);  
        mdtp.setThresholds(thresholds);
        ils.traceExit(this, methodName, new String[]{"MdThresholdPolicy returned " + mdtp.toString()});
        return mdtp;
    }
    
    /*
     * Reset the database (except for the IBM default policies) to their
     * default state
     */
    public synchronized void resetThresholdPolicies() {
        
        // Variables
        final String methodName = "resetThresholdPolicies()";
        // Synchronized on this instance, like createUserThresholdPolicy, so a reset and a creation
        // through the same object do not run at the same time while ids are being chosen and rows
        // written.
        ils.traceEntry(this, methodName, new String[0]);
        MdThresholdPolicy[] tpa = null;
        
        // Retrieve
        tpa = getAllThresholdPolicies(true);
        if(tpa == null) {
            ils.traceExit(this, methodName, new String[]{"No Threshold Policies to reset"});
            return;
        }

        /*
         * save the set of IBM defaults for later recreation
         */
        int ibmCount = 0;
        // Only the origin 1 policies are kept; their device types are all that is used when the
        // current defaults are recreated.
        MdThresholdPolicy[] ibmPolicies = new MdThresholdPolicy[tpa.length];
        for(int i=0;i<tpa.length;i++) {
            if(tpa[i].getOrigin() == 1) {
                ils.traceMsg(this, methodName, "IBM default Policy:" + tpa[i]);
                ibmPolicies[ibmCount++] = tpa[i];
            }
        }
        //delete all custom policies
        deleteAllThresholdPolicies((short)3);
        //delete all current defaults
        deleteAllThresholdPolicies((short)2);
        //delete all custom and current default thresholds
        deleteAllThresholds((short)3);
        // Each delete helper commits on its own connection, so a failure part way through leaves
        // the earlier deletions committed.
        deleteAllThresholds((short)2);
        //delete all custom filters
        deleteAllFilters((short)3);
        //delete all current default filters
        deleteAllFilters((short)2);
        //re-create the default Thresholdpolicies, using the IBM defaults
        for(int i=0;i<ibmCount;i++) {
            // With every origin 2 policy deleted, createThresholdPolicy falls back to the origin 1
            // policy of the type, so each new current default copies it with DEV_ID -1 and new
            // ids.
            MdThresholdPolicy tp = createThresholdPolicy(-1, ibmPolicies[i].getDeviceType(), (short)2);
            ils.traceMsg(this, methodName, "New default policy created id=" + tp.getPolicyId());
        }
        ils.traceExit(this, methodName, new String[0]);
    }
    
    /*
     * Delete the Threshold Policies associated with a specific
     * origin. (IBM defaults, current defaults, or custom)
     */
    private void deleteAllThresholdPolicies(short origin) {
        
        // Variables
        final String methodName = "deleteAllThresholdPolicies(short)";
        ils.traceEntry(this, methodName, new String[]{"origin=" + origin});
        Hashtable htWhereClause = new Hashtable();
        // The origin is passed as text, in the same way as in the other where maps.
        htWhereClause.put(ThresholdPolicy.getColumnInfo("ORIGIN"), String.valueOf(origin));
        DBConnection con = getDbConnection();
        ThresholdPolicy.ThresholdPolicyCursor tpc = null;

        // Delete
        try {
            // Rows are deleted one by one while the cursor runs over the same connection. The
            // deletions are committed after the cursor is closed.
            tpc = ThresholdPolicy.getCursor(con, htWhereClause, null/*orderby*/);
            while (tpc.next()) {
                ThresholdPolicy tp = tpc.getObject();
                tp.delete(con);
            }
        } catch (SQLException s) {
            throwServerException(con, cursor, methodName,
                "failed on threshold delete", s);
        } finally {
            try {
                if (tpc != null) tpc.close();
            } catch(SQLException s) {
                ils.traceException(this, methodName, s);
            }
        }
        // All deletions become permanent here, once the cursor has been closed.
        commitAndCloseDbConnection(con); con = null; tpc = null;
        ils.traceExit(this, methodName, new String[]{"Threshold policies deleted"});
    }
    
    /*
     * Delete a Threshold Policy associated with specific device
     * if it is not the default.
     * 
     * Cannot delete an IBM default, or a currently active default
     * (unless forced)
     */
    private void deleteThresholdPolicy(
    DeviceId device, short devType, short origin, boolean force) {
        
        // Variables
        final String methodName = "deleteThresholdPolicy(DeviceId,boolean)";
        // Deletes the policy row only. The origin argument is used both in the lookup and in the
        // permission check, so origin 1 is always refused, and origin 2 is refused unless force is
        // true.
        ils.traceEntry(this, methodName,
            new String[]{"device=" + device + ",devType=" + devType +
                ",origin=" + origin + ",force=" + force});
        DBConnection con = getDbConnection();
        ThresholdPolicy ptp = null;
        try {
            // The lookup happens before the permission check, so a missing policy returns quietly
            // whatever its origin.
            ptp = getThresholdPolicy(con, device, devType, origin);
        } catch(SQLException s) {
            throwServerException(con, retrieve, methodName,
                "failure in submethod", s);
        }
        if(ptp == null) {
            closeDbConnection(con);
            ils.traceExit(this, methodName, new String[]{"Did not find Threshold Policy for DeviceId"});
            return;
        }
        boolean bException = false;
        if (origin == 1) {
            bException = true;
        } else if(!force && origin == 2) {
            bException = true;
        }
        if(bException) {
            // Refusal throws a TPCServerException after throwServerException has closed the
            // connection.
            throwServerException(con, ibmcur, methodName,
                "Cannot delete an IBM default policy or current default policy", null);
        } else {
            try {
                ptp.delete(con);
            } catch (SQLException s) {
                throwServerException(con, deletefail, methodName, "failed on delete()", s);
            }
            // The delete is committed and the connection closed together.
            commitAndCloseDbConnection(con);
            ils.traceExit(this, methodName, new String[0]);
        }
    }
    
    /*
     * Delete a Threshold Policy associated with specific device if
     * it is not the default
     * Deletes all associated Threshold and Filters off of the Policy
     */
    public void deleteThresholdPolicy(
    DeviceId device) {
        
        // Variables
        final String methodName = "deleteThresholdPolicy(DeviceId)";
        // The null check comes before any lookup or connection.
        if(device == null) {
            ils.traceEntry(this, methodName, new String[]{"device=null"});
            ils.traceMsg(this, methodName, "Parameter is null");
            throw new java.lang.IllegalArgumentException();
        }
        ils.traceEntry(this, methodName, new String[]{"device=" + device});
        
        // Delete
        MdThresholdPolicy tp = getThresholdPolicy(device);
        if(tp == null) {
            ils.traceExit(this, methodName, new String[]{"No ThresholdPolicy for device"});
            return;
        }
        MdThreshold[] thresholds = (MdThreshold[])tp.getThresholds();
        if(thresholds != null) {
            // Filters are removed threshold by threshold; a custom policy has origin 3, which
            // passes the non-forced origin check.
            for(int i=0; i<thresholds.length; i++) {deleteFilters(thresholds[i], false);}
        }
        // The policy row, then its thresholds, are deleted, each committed on its own connection,
        // so the three steps are separate transactions.
        deleteThresholdPolicy(device, device.getDeviceType(), tp.getOrigin(), false);
        deleteThresholds(tp, false);
        ils.traceExit(this, methodName, new String[0]);
    }
    
    /*
     * Create a custom Threshold Policy (based on the default policy for the
     * device type and complete with all associated Thresholds and Filters
     * Do this by cloning, setting the origin and changing the keys to get
     * unique ones
     *
     * return a MdThresholdPolicy object (which includes the MdThreshold[] array
     * with the MdFilter[] arrays initialized)
     */
    public synchronized MdThresholdPolicy createUserThresholdPolicy(
    DeviceId did) {
        
        // Variables
        final String methodName = "createThresholdPolicy(DeviceId)";
        // Entry is traced before the argument check.
        ils.traceEntry(this, methodName, new String[]{"did=" + did});
        if(did == null) {
            ils.traceEntry(this, methodName, new String[]{"A parameter is null"});
            throw new java.lang.IllegalArgumentException();
        }
        
        // Creates an origin 3 policy keyed by the device's key and type.
        MdThresholdPolicy tp = createThresholdPolicy(
            did.getDeviceKey(), did.getDeviceType(), (short)3);
        ils.traceExit(this, methodName, new String[]{"tp=" + tp});
        return tp;
    }
    
    /**
     * Base method to create a Threshold Policy of any origin
     * 
     * @param devId
     * @param devType
     * @param origin
     * @return MdThresholdPolicy
     */
    private MdThresholdPolicy createThresholdPolicy(
    int devId, short devType, short origin) {
        
        // Variables
        final String methodName = "createThresholdPolicy(int,short,short)";
        // The new policy id and first threshold id are each one more than the current maximum,
        // with custom ids starting at 1000 or above. The template is chosen, and the copy is
        // written, by the helpers that follow.
        ils.traceEntry(this, methodName,
            new String[]{"devId=" + devId + ",devType=" + devType +
                ",origin=" + origin});
        DBConnection con = getDbConnection();
        ThresholdPolicy.ThresholdPolicyCursor tpc = null;
        try {
            // Every policy row is scanned to find the highest policy id in use.
            tpc = ThresholdPolicy.getCursor(con, null, null);
        } catch(SQLException s) {
            throwServerException(con, cursor, methodName,
                "failure on getCursor()", s);
        }
        int policyId = 0;
        try {
            while(tpc.next()) {
                ThresholdPolicy ptp = tpc.getObject();
                if(ptp.getPolicyId() > policyId) {
                    policyId = ptp.getPolicyId();
                }
            }
        } catch(SQLException s) {
            throwServerException(con, retrieve, methodName,
                "failed on getObject()", s);
        }
        try {
            tpc.close();
        } catch(SQLException s) {
            ils.traceException(this, methodName, s);
        }
        // Custom ids are raised to at least 999 before the increment, so they start at 1000.
        // Example: a highest id of 12 gives 1000, and a highest id of 1500 gives 1501. Defaults
        // simply get the highest id plus one.
        if(origin == 3 && policyId < 999) {
            policyId = 999;
        }
        // The increment happens inside this trace argument, so the message must not be removed
        // without keeping the ++ on policyId.
        ils.traceMsg(this, methodName, "Next Policy Id=" + (++policyId));
        
        Threshold.ThresholdCursor tc = null;
        try {
            // All threshold rows are scanned in the same way to find the highest threshold id.
            tc = Threshold.getCursor(con, null, null);
        } catch(SQLException s) {
            throwServerException(con, cursor, methodName,
                "failure on getCursor()", s);
        }
        int threshId = 0;
        try {
            while(tc.next()) {
                Threshold pt = tc.getObject();
                if(pt.getThreshId() > threshId) {
                    threshId = pt.getThreshId();
                }
            }
        } catch(SQLException s) {
            throwServerException(con, retrieve, methodName,
                "failed on getObject()", s);
        }
        try {
            tc.close();
        } catch(SQLException s) {
        }
        if(origin == 3 && threshId < 999) {
            threshId = 999;
        }
        // As above, the threshold id is incremented inside the trace argument.
        ils.traceMsg(this, methodName, "Next threshold id=" + (++threshId));
        // The scan connection is released here because the policy lookups and the clone each open
        // their own.
        closeDbConnection(con);

        // Get default policy
        MdThresholdPolicy mtp = getDefaultThresholdPolicy(devType);
        if(mtp == null) {
            mtp = getIBMDefaultThresholdPolicy(devType);
            if(mtp == null) {
                throwServerException(con, general, methodName,
                    "No policies in database", null);
            }
        }
        
        // Create custom policy from clone
        MdThresholdPolicy tp = cloneThresholdPolicy(
            mtp, origin, policyId, threshId, devId, devType);
        ils.traceExit(this, methodName, new String[]{"tp=" + tp});
        return tp;
    }

    /**
     * Copies a template policy into a new policy under the given origin, ids and device, and
     * inserts the policy, threshold and filter rows on one connection with a single commit.
     */
    private MdThresholdPolicy cloneThresholdPolicy(
    MdThresholdPolicy mtp, short origin,
    int tPid, int tid, int devId, short devType) {
    
        // Variables
        final String methodName = "cloneThresholdPolicy(MdThresholdPolicy,shortint,int,int,short)";
        ils.traceEntry(this, methodName,
            new String[]{"mtp=" + mtp.toString() +
                ",origin=" + origin + ",tPid=" + tPid + ",tid=" + tid});
        // This one connection holds every insert until the single commit at the end.
        DBConnection con = getDbConnection();
 
        // Clone
        final MdThresholdPolicy tp = (MdThresholdPolicy)mtp.clone();
        tp.setOrigin(origin);
        tp.setPolicyId(tPid);
     
        MdThreshold[] cThresholds = (MdThreshold[])tp.getThresholds();
        if(cThresholds != null) {
            for(int i = 0; i < cThresholds.length; i++) {
                // Each threshold gets the new origin, the next id and the new policy id, and its
                // filters are pointed at that id. Example: tid 1000 and three thresholds give ids
                // 1000, 1001 and 1002.
                cThresholds[i].setOrigin(origin);
             
                // Unique value
                cThresholds[i].setThreshId(tid);
             
                // Unique value
                cThresholds[i].setPolicyId(tPid);
                MdFilter[] cFilters =
                    (MdFilter[])cThresholds[i].getFilters();
                if(cFilters != null) {
                    for(int j = 0; j < cFilters.length; j++) {
                        cFilters[j].setOrigin(origin);
                        cFilters[j].setThresholdId(tid);
                    }
                }
                tid++;
            }
        }
        ils.traceMsg(this, methodName, "Threshold Policy tree cloned");
     
        /*
         * Persist Threshold Policy
         */
        ThresholdPolicy ptp = new ThresholdPolicy();
        // The row uses the caller's devId and devType rather than the template's, so a default
        // copy is stored with DEV_ID -1 and a custom copy with the device key.
        ptp.setDevId(devId);
        ptp.setDevType(devType);
        ptp.setPolicyId(tPid);
        ptp.setOrigin(tp.getOrigin());
        // Keys are stored when present; otherwise the display text is stored.
        ptp.setName(tp.getNameKey() != null ? tp.getNameKey()
            : tp.getName());
        ptp.setDesc(tp.getDescKey() != null ? tp.getDescKey()
            : tp.getDesc());
        ptp.setCreator(tp.getCreatorKey() != null ? tp.getCreatorKey()
            : tp.getCreator());
        ptp.setExcAge(tp.getExcAge());
        try {
            // On failure throwServerException closes the connection without committing any of the
            // inserts made so far.
            ptp.insert(con);
        } catch (SQLException s) {
            throwServerException(con, insertfail, methodName, "failed on insert()", s);
        }
        ils.traceMsg(this, methodName, "User Threshold Policy created");
     
        /*
         * Persist the thresholds
         */
        if(cThresholds != null) {
            // One helper object is reused for every threshold; the policy id is set once, and
            // every other field is overwritten on each pass.
            Threshold pt = new Threshold();
            pt.setPolicyId(tPid);
            for(int i = 0; i < cThresholds.length; i++) {
                MdThreshold t = cThresholds[i];
                pt.setThreshId(t.getThreshId());
                pt.setCompType(t.getCompType());
                pt.setThreshType(t.getThreshType());
                pt.setNameKey(t.getNameKey() != null ? t.getNameKey()
                    : t.getName());
                pt.setDescKey(t.getDescKey() != null ? t.getDescKey()
                    : t.getDesc());
                pt.setOrigin(t.getOrigin());
                pt.setAscending(t.getAscending());
                pt.setEnabled(t.getEnabled());
                pt.setCritStress(t.getCriticalStress());
                pt.setWarnStress(t.getWarnStress());
                pt.setWarnIdle(t.getWarnIdle());
                pt.setCritIdle(t.getCriticalIdle());
                pt.setCondition(t.getCondition());
                pt.setEventLevel(t.getEventLevel());
                pt.setSuppress(t.getSuppressionType());
                pt.setSuppressIntvl(t.getSuppressionInterval());
                try {
                    pt.insert(con);
                } catch (SQLException s) {
                    throwServerException(con, insertfail, methodName, "failed on insert()", s);
                }
            }
            ils.traceMsg(this, methodName, "User Thresholds created");
        } else {
            ils.traceMsg(this, methodName, "No user Thresholds to create");
        }
     
        /*
         * Persist the filters (if any)
         */
        if(cThresholds != null) {
            for(int i = 0; i < cThresholds.length; i++) {
                MdFilter[] filters =
                    (MdFilter[])cThresholds[i].getFilters();
                if(filters != null) {
                    // One helper per threshold is reused for its filters; every field is set again
                    // before each insert.
                    Filter f = new Filter();
                    for(int j = 0; j < filters.length; j++) {
                        MdFilter mf = filters[j];
                        f.setThreshId(mf.getThresholdId());
                        f.setFilterType(mf.getFilterType());
                        f.setNameKey(mf.getNameKey() != null ? mf.getNameKey() : mf.getName());
                        f.setDescKey(mf.getDescKey() != null ? mf.getDescKey() : mf.getDesc());
                        f.setOrigin(mf.getOrigin());
                        f.setEnabled(mf.getEnabled());
                        f.setThreshLevel(mf.getThresholdLevel());
                        f.setFiltOpr(mf.getOperator());
                        f.setFiltValue(mf.getBoundary());
                        try {
                            f.insert(con);
                        } catch (SQLException s) {
                            throwServerException(con, insertfail, methodName, "failed on insert()", s);
                        }
                    }
                    ils.traceMsg(this, methodName, "User Filters created");
                }
            }
        } else {
            ils.traceMsg(this, methodName, "No filters since no user Thresholds");
        }
        // All rows are committed together here.
        commitAndCloseDbConnection(con);
        ils.traceExit(this, methodName, new String[0]);

        // Returns the relabelled in-memory copy, whose ids match the inserted rows.
        return(tp);
    }
    
    /*
     * Modify the keys and exception age of a Threshold Policy
     * return null if it is not found
     */
    public MdThresholdPolicy modifyThresholdPolicy(
    MdThresholdPolicy tp, String nameKey, String creatKey, String descKey, short exeAge) {
        
        // Variables
        final String methodName =
            "modifyThresholdPolicy(MdThresholdPolicy,String,String,short)";
        ils.traceEntry(this, methodName, new String[]{
            "model tp=" + tp.toString() +
            ",nameKey=" + (nameKey == null ? "" : nameKey) +
            ",creatKey=" + (creatKey == null ? "" : creatKey) +
            ",descKey=" + (descKey == null ? "" : descKey) +
            ",exeAge=" + exeAge});
        if(tp == null) {
            ils.traceExit(this, methodName, new String[]{"MdThresholdPolicy is null"});
            throw new java.lang.IllegalArgumentException();
        }
        // Origin 1 policies cannot be changed.
        if(tp.getOrigin() == 1) {
            throwServerException(null, ibmcur, methodName, "Cannot delete an IBM default threshold policy", null);
        }
        DBConnection con = getDbConnection();
        ThresholdPolicy ptp = null;
        try {
            // A custom policy is found by device id with origin 3; any other policy is looked up
            // as an origin 2 row, by device when one is set and otherwise by type.
            if(tp.getOrigin() == 3) {
                ptp = getThresholdPolicy(con, tp.getDeviceId(), (short)-1, (short)3);
            }else {
                ptp = getThresholdPolicy(con, tp.getDeviceId(), tp.getDeviceType(), (short)2);
            }
        } catch(SQLException s) {
            throwServerException(con, general, methodName, "failure in submethod", s);
        }
        // A missing policy gives null; the connection is still committed and closed.
        if(ptp == null) {
            commitAndCloseDbConnection(con);
            ils.traceExit(this, methodName, new String[0]);
            return null;
        }
        // The text columns come from tp's keys, falling back to its display text; only the
        // exception age comes from the separate argument.
        ptp.setName(tp.getNameKey() != null ? tp.getNameKey()
            : tp.getName());
        ptp.setDesc(tp.getDescKey() != null ? tp.getDescKey()
            : tp.getDesc());
        ptp.setCreator(tp.getCreatorKey() != null ? tp.getCreatorKey()
            : tp.getCreator());
        ptp.setExcAge(exeAge);
        try {
            ptp.update(con);
        } catch(SQLException s) {
            throwServerException(con, updatefail, methodName,
                "failure in submethod", s);
        }
        commitAndCloseDbConnection(con);
        ils.traceExit(this, methodName, new String[0]);
        // tp is returned unchanged; only the database row was modified.
        return(tp);
    }
    
    
    /**
     * Retrieve all Counters in the database
     * 
     * @return Vector containing all Counter records
     */
    private Vector getAllCounters() {
        
        // Variables
        final String methodName = "getAllCounters()";
        // Reads every counter row in one pass; the three lookups call it only once, to fill
        // counterCache.
        ils.traceEntry(this, methodName, new String[0]);
        DBConnection con = null;
        Counter.CounterCursor cc = null;
        Vector vCounter = new Vector();
        int counterCount = 0;

        // Retrieve
        try {
            con = getDbConnection();
            cc = Counter.getCursor(con, null, null);
            while (cc.next()) {
                Counter pCounter = cc.getObject();
                vCounter.add(counterCount++, pCounter);
                }
            } catch (SQLException s) {
                // A null cursor means the failure happened while opening it rather than while
                // reading it, which chooses the message text.
                if(cc == null) {
                    throwServerException(con, cursor, methodName,
                        "failure on getCursor()", s);
                } else {
                    throwServerException(con, cursor, methodName,
                        "failure on getObject()", s);
                }
            } finally {
                // The cursor and then the connection are closed with a direct close, so nothing is
                // committed; close failures are only traced.
                if(cc != null) {
                    try {cc.close();} catch(Exception exc) {
                        ils.traceException(this, methodName, exc);
                    }
                }
                if(con != null) {
                    try{con.close();} catch(Exception exc) {
                        ils.traceException(this, methodName, exc);
                    }
                }
            }
        
        ils.traceExit(this, methodName,
            new String[]{"Number of Counters returned = " + counterCount});
        return vCounter;
    }
    
    
    /**
     * Description: Gets the specified Counter in the domain object model.
     *
     * @param summLevel The summarization level for the retrieved counter
     *        list
     * @param devType The device type for the Counter records
     *        to be retrieved
     * @param compType The compType for the retrieved counter list
     * @param nameKey Identifies the specific counter for
     *        which to retrieve data
     * @return Returns the requested Counter; or null if not found
     */
    public MdCounter getCounter(
    short summLevel, short devType, short compType, String nameKey) {
        
        // Variables
        final String methodName = "getCounter(short,short,short,String)";
        // Counter lookups never query the database after the first one; a counter added later is
        // not found by this instance.
        ils.traceEntry(this, methodName, 
            new String[]{"summLevel=" + summLevel +
                ",devType=" + devType + ",compType=" + compType +
                ",nameKey=" + nameKey});
        // cache the counters so that they are not read from the DB each time
        if(counterCache == null) {
            counterCache = getAllCounters();
        }
        boolean found = false;
        Counter cCounter = null;
        for(int i = 0; i < counterCache.size(); i++) {
            cCounter = (Counter)counterCache.get(i);
            // The first counter that matches summarization type, device type, component type and
            // trimmed name key (compared without case) wins; a null nameKey never matches, so null
            // is returned.
            if(cCounter.getSummType() == summLevel &&
            cCounter.getDevType() == devType &&
            cCounter.getCompType() == compType &&
            cCounter.getNameKey().trim().equalsIgnoreCase(nameKey)) {
                found = true;
                break;
            }
        }
        if(!found) {
            ils.traceExit(this, methodName, new String[]{"No Counter found"});
            return null;
        }
        // A new MdCounter is built on every call, so callers never receive the cached Counter row
        // itself.
        MdCounter counter = new MdCounter(
            cCounter.getSummType(), cCounter.getDevType(),
            cCounter.getCompType(), cCounter.getCtrType(),
            cCounter.getNameKey().trim(),
            cCounter.getAbbrevKey().trim(),
            cCounter.getDescKey().trim(),
            cCounter.getDataType(), cCounter.getUnitType(),
                cCounter.getPrecision(), cCounter.getPmTable(),
                cCounter.getPmColumn());
        ils.traceExit(this, methodName, new String[]{"Counter returned=" + counter});
        return counter;
    }
    
    
    /**
     * Get all of the counters which are the specified summType,
     * devType, and compType
     * 
     * @param summLevel
     * @param devType
     * @param compType
     * @return MdCounter[] satisfying the criteria
     */
    public MdCounter[] getCounterList(
    short summLevel, short devType, short compType) {
        
        // Variables
        final String methodName = "getCounterList(short,short,short)";
        ils.traceEntry(this, methodName, 
            new String[]{"summLevel=" + summLevel +
                ",devType=" + devType + ",compType=" + compType});
        // Counters are loaded once and then filtered in memory, as in getCounter.
        if(counterCache == null) {
            counterCache = getAllCounters();
         }
        Vector result = new Vector();
        int counterCount = 0;
         
        // Retrieve from cache
        for(int i = 0; i < counterCache.size(); i++) {
            Counter cCounter = (Counter)counterCache.get(i);
            // All three of summarization type, device type and component type must match.
            if(cCounter.getSummType() == summLevel &&
                cCounter.getDevType() == devType &&
                cCounter.getCompType() == compType) {
                result.add(counterCount++, cCounter);
            }
        }
        if(result.size() == 0) {
            ils.traceExit(this, methodName, new String[]{"No Counters found"});
        }
        // Result order follows the order of counterCache; with no matches the array is empty,
        // never null.
        MdCounter[] counterList = new MdCounter[counterCount];
        for(int i = 0; i < counterCount; i++) {
            Counter cCounter = (Counter)result.get(i);
            counterList[i] = new MdCounter(
                cCounter.getSummType(), cCounter.getDevType(),
                cCounter.getCompType(), cCounter.getCtrType(),
                cCounter.getNameKey().trim(),
                cCounter.getAbbrevKey().trim(),
                cCounter.getDescKey().trim(),
                cCounter.getDataType(), cCounter.getUnitType(),
                cCounter.getPrecision(), cCounter.getPmTable(),
                cCounter.getPmColumn());
        }
        ils.traceExit(this, methodName,
            new String[]{"Number of Counters returned = " + counterList.length});
        return counterList;
    }
    
    
    /**
     * Description: Gets the list of Counter(s) configured<br>
     * for the specified summarization type and component type.
     *
     * @param summLevel The summarization level for the retrieved counter
     *        list.
     * @param compType The component type for the retrieved counter
     * list.
     * @return Returns all configured counters which have a matching
     * summarization level and component type.
     */
    public MdCounter[] getCounterList(
    short summLevel, short compType) {
        
        // Variables
        final String methodName = "getCounterList(short,short)";
        ils.traceEntry(this, methodName,
            new String[]{"summLevel=" + summLevel +
                ",compType=" + compType});
        // cache the counters so that they are not read from the DB each time
        if(counterCache == null) {
            // Counters are loaded once, as in getCounter.
            counterCache = getAllCounters();
        }
        Vector result = new Vector();
        int counterCount = 0;
        
        // Retrieve from cache
        for(int i = 0; i < counterCache.size(); i++) {
            Counter cCounter = (Counter)counterCache.get(i);
            // The device type is not compared here, so counters of every device type with this
            // summarization and component type are returned.
            if(cCounter.getSummType() == summLevel &&
                cCounter.getCompType() == compType) {
                result.add(counterCount++, cCounter);
            }
        }
        if(result.size() == 0) {
            ils.traceExit(this, methodName, new String[]{"No Counters found"});
        }
        // With no matches the result is an empty array.
        MdCounter[] counterList = new MdCounter[counterCount];
        for(int i = 0; i < counterCount; i++) {
            Counter cCounter = (Counter)result.get(i);
            counterList[i] = new MdCounter(
                cCounter.getSummType(), cCounter.getDevType(),
                cCounter.getCompType(), cCounter.getCtrType(),
                cCounter.getNameKey().trim(),
                cCounter.getAbbrevKey().trim(),
                cCounter.getDescKey().trim(),
                cCounter.getDataType(), cCounter.getUnitType(),
                cCounter.getPrecision(), cCounter.getPmTable(),
                cCounter.getPmColumn());
        }
        ils.traceExit(this, methodName,
            new String[]{"Number of Counters returned = " + counterList.length});
        return counterList;
    }
    
    
    //Metrics
    /**
     * Description: Retrieves all available Metrics
     *
     * @return Returns a Vector
     *         of all configured metrics
     *    
     */
    private Vector getAllMetrics() {
        
        final String methodName = "getAllMetrics()";
        ils.traceEntry(this, methodName, new String[0]);
        // Reads every metric row once; the public lookups call this only to fill metricCache.
        DBConnection con = getDbConnection();
        Metric.MetricCursor mc = null;
        Vector vMetric = new Vector();
        int metricCount = 0;
        try {
            // Null where and order arguments select all metric rows.
            mc = Metric.getCursor(con, null, null);
            } catch (SQLException s) {
                throwServerException(con, cursor, methodName,
                    "failure on getCursor()", s);
            }
        try {
            while (mc.next()) {
                Metric pMetric = mc.getObject();
                vMetric.add(metricCount++, pMetric);
            }
        } catch (SQLException s) {
            throwServerException(con, cursor, methodName,
                "failure on getObject()", s);
        } finally {
            // The cursor and connection are closed in finally on every path; a failure closing the
            // cursor is ignored.
            try {
                mc.close();
            } catch(SQLException t) {}
            closeDbConnection(con); con = null;
        }
        ils.traceExit(this, methodName,
            new String[]{"Number of Metrics returned = " + metricCount});
        return vMetric;
    }
     
    
    /**
     * Description: Gets the specified Metric in the domain object model.
     *
     * @param summLevel
     * @param did DeviceId identifying the device of which the
     * metric would have originated
     * @param compType The compType for the retrieved metric list
     * @param nameKey Identifies the specific metric for
     * which to retrieve data
     * @return Returns the requested Metric; or null if not found
     */
     public MdMetric getMetric(
     short summLevel, DeviceId did, short compType, String nameKey) {
         
         // Variables
         if(this.metricCache == null) {
             // Loaded once per instance; later calls search the Vector in memory.
             this.metricCache = getAllMetrics();
         }
         boolean found = false;
         Metric cMetric = null;
         // The device type is taken from did, so a null did fails here.
         short devType = did.getDeviceType();
         for(int i = 0; i < metricCache.size(); i++) {
             cMetric = (Metric)metricCache.get(i);
             // The first metric that matches summarization type, device type, component type and
             // trimmed name key (compared without case) is returned.
             if(cMetric.getSummType() == summLevel &&
                 cMetric.getDevType() == devType &&
                 cMetric.getCompType() == compType &&
                 cMetric.getNameKey().trim().equalsIgnoreCase(nameKey)) {
                 found = true;
                 break;
             }
         }
        if(!found) {
            ils.traceExit(this, "getMetricList(short,DeviceId,short,String)",
                new String[]{"No Metric found"});
            return null;
        }
        // Each call builds a new MdMetric from the cached row.
        MdMetric metric = new MdMetric(
            cMetric.getSummType(), cMetric.getDevType(),
            cMetric.getCompType(), cMetric.getMetricType(),
            cMetric.getNameKey().trim(),
            cMetric.getAbbrevKey().trim(),
            cMetric.getDescKey().trim(),
            cMetric.getDataType(), cMetric.getUnitType(),
            cMetric.getPrecision(), cMetric.getCtrId(),
            cMetric.getPmTable(), cMetric.getPmQuery());
        return metric;
    }
 
 
    /**
     * Description: Gets the list of Metrics configured
     * for the specified summarization type, device type, and component type.
     *
     * @param summLevel The summarization level for the retrieved metric
     *        list
     * @param did DeviceId identifying the device of which the
     *        metrics would have originated
     * @param compType The compType for the retrieved metric list
     * @return Returns all matching configured metrics
     */
    public MdMetric[] getMetricList(
    short summLevel, DeviceId did, short compType) {
        
        // Variables
        final String methodName = "getMetricList(short,DeviceId,short)";
        ils.traceEntry(this, methodName, 
            new String[]{"summLevel=" + summLevel +
                ",did=" + did.toString() + ",compType=" + compType});
        // cache the metrics so that they are not read from the DB each time
        if(metricCache == null) {
            // Loaded once, as in getMetric.
            metricCache = getAllMetrics();
         }
        Vector result = new Vector();
        int metricCount = 0;
        // Only the device type of did is used for matching.
        short devType = did.getDeviceType();
        for(int i = 0; i < metricCache.size(); i++) {
            Metric cMetric = (Metric)metricCache.get(i);
            if(cMetric.getSummType() == summLevel &&
                cMetric.getDevType() == devType &&
                cMetric.getCompType() == compType) {
                result.add(metricCount++, cMetric);
            }
        }
        if(result.size() == 0) {
            ils.traceExit(this, methodName, new String[]{"No Metrics found"});
        }
        // Result order follows the cache; with no matches the array is empty.
        MdMetric[] metricList = new MdMetric[metricCount];
        for(int i = 0; i < metricCount; i++) {
            Metric cMetric = (Metric)result.get(i);
            metricList[i] = new MdMetric(
                cMetric.getSummType(), cMetric.getDevType(),
                cMetric.getCompType(), cMetric.getMetricType(),
                cMetric.getNameKey().trim(),
                cMetric.getAbbrevKey().trim(),
                cMetric.getDescKey().trim(),
                cMetric.getDataType(), cMetric.getUnitType(),
                cMetric.getPrecision(), cMetric.getCtrId(),
                cMetric.getPmTable(), cMetric.getPmQuery());
        }
        ils.traceExit(this, methodName,
            new String[]{"Number of Metrics returned = " + metricList.length});
        return metricList;
    }

    /**
     * Description: Gets the list of Metrics configured
     * for the specified summarization type, and component type.
     *
     * @param summLevel The summarization level for the retrieved metric
     *        list
     * @param compType The compType for the retrieved metric list
     * @return Returns all configured metrics with matching
     *         summarization type and component type.
     */
    public MdMetric[] getMetricList(
    short summLevel, short compType) {
        
        // Variables
        final String methodName = "getMetricList(short,short)";
        ils.traceEntry(this, methodName,
            new String[]{"summLevel=" + summLevel +
                ",compType=" + compType});
        // cache the metrics so that they are not read from the DB each time
        if(metricCache == null) {
            // Loaded once, as in getMetric.
            metricCache = getAllMetrics();
        }
        Vector result = new Vector();
        int metricCount = 0;
        for(int i = 0; i < metricCache.size(); i++) {
            Metric cMetric = (Metric)metricCache.get(i);
            // The device type is not compared, so matching metrics of every device type are
            // returned.
            if(cMetric.getSummType() == summLevel &&
                cMetric.getCompType() == compType) {
                result.add(metricCount++, cMetric);
            }
        }
        if(result.size() == 0) {
            ils.traceExit(this, methodName, new String[]{"No Metrics found"});
        }
        // With no matches the array is empty.
        MdMetric[] metricList = new MdMetric[metricCount];
        for(int i = 0; i < metricCount; i++) {
            Metric cMetric = (Metric)result.get(i);
            metricList[i] = new MdMetric(
                cMetric.getSummType(), cMetric.getDevType(),
                cMetric.getCompType(), cMetric.getMetricType(),
                cMetric.getNameKey().trim(),
                cMetric.getAbbrevKey().trim(),
                cMetric.getDescKey().trim(),
                cMetric.getDataType(), cMetric.getUnitType(),
                cMetric.getPrecision(), cMetric.getCtrId(),
                cMetric.getPmTable(), cMetric.getPmQuery());
        }
        ils.traceExit(this, methodName,
            new String[]{"Number of Metrics returned = " + metricList.length});
        return metricList;
    }

    /**
     * Get the Metric specified.  If not found, return null
     * 
     * @param con
     * @param summLevel
     * @param devType
     * @param compType
     * @param metricType
     * @return MdMetric
     * @throws SQLException
     */
    private MdMetric getMetric(
    DBConnection con, short summLevel, short devType,
    short compType, short metricType) throws SQLException {
        
        // Variables
        final String methodName = "getMetric()";
        // Unlike the cached lookups, this reads one metric directly from the database by
        // summarization, device, component and metric type, on the caller's connection.
        Metric pMetric = new Metric();
        
        // Retrieve
        pMetric.setSummType(summLevel);
        pMetric.setDevType(devType);
        pMetric.setCompType(compType);
        pMetric.setMetricType(metricType);
        // retrieve returns false when no row has this key.
        boolean found = pMetric.retrieve(con);
        if(!found) {
            ils.traceMsg(this, methodName,
                "summLevel=" + summLevel + "devType=" + devType +
                    ",compType=" + compType + ",metricType=" + metricType);
            ils.traceExit(this, methodName, new String[]{"Metric not found"});
            return null;
        }
        
        // Initialize construction
        short m_SummType = pMetric.getSummType();
        short   m_DevType = pMetric.getDevType();
        short   m_CompType = pMetric.getCompType();
        short   m_MetricType = pMetric.getMetricType();
        // Stored keys are trimmed before the metric is built, as in the cached lookups.
        String  m_NameKey = pMetric.getNameKey().trim();
        String  m_AbbrevKey = pMetric.getAbbrevKey().trim();
        String  m_DescKey = pMetric.getDescKey().trim();
        short   m_DataType = pMetric.getDataType();
        short   m_UnitType = pMetric.getUnitType();
        short   m_Precision = pMetric.getPrecision();
        short   m_CtrId = pMetric.getCtrId();
        String  m_PmTable = pMetric.getPmTable();
        String  m_PmQuery = pMetric.getPmQuery();
    
        MdMetric metric = new MdMetric(
            m_SummType, m_DevType, m_CompType,
            m_MetricType, m_NameKey, m_AbbrevKey,
            m_DescKey, m_DataType, m_UnitType, m_Precision,
            m_CtrId, m_PmTable, m_PmQuery);
    
        return(metric);
    }
 
 
    //Filters
    /**
     * Get all of the filters for specific threshold of a specified policy
     * 
     * @param threshold MdThreshold for which to retrieve filters
     * @param tp MdThresholdPolicy of which the specified MdThreshold
     * is a member
     * @return Filters belonging to the MdThreshold in question
     * @throws SQLException
     */
    private MdFilter[] getFilters(
    DBConnection con, MdThreshold threshold, MdThresholdPolicy tp)
    throws SQLException {
        
        // Variables
        final int threshId = threshold.getThreshId();
        // Filters are found by threshold id alone.
        Hashtable htWhereClause = new Hashtable();
        htWhereClause.put(Filter.getColumnInfo("THRESH_ID"),
            String.valueOf(threshId));
        // The caller owns the connection; an SQLException passes straight to the caller.
        Filter.FilterCursor fc = Filter.getCursor(con, htWhereClause, null);
        Vector v_Filters = new Vector();
        int objectCount = 0;
        while(fc.next()) {
            Filter pFilter = fc.getObject();
            int m_ThreshId = pFilter.getThreshId();
            short   m_FilterType = pFilter.getFilterType();
            String  m_NameKey = pFilter.getNameKey().trim();
            String  m_DescKey = pFilter.getDescKey().trim();
            short   m_Origin = pFilter.getOrigin();
            short   m_Enabled = pFilter.getEnabled();
            short   m_ThreshLevel = pFilter.getThreshLevel();
            short   m_FiltOpr = pFilter.getFiltOpr();
            double   m_FiltValue = pFilter.getFiltValue();
            // The device type comes from the policy's DeviceId when it has one, otherwise from the
            // policy's type field.
            short devType;
            if(tp.getDeviceId() == null) {
                devType = tp.getDeviceType();
            } else {
                devType = tp.getDeviceId().getDeviceType();
            }
            // A filter's metric is looked up at summarization level 1, with the filter type used
            // as the metric type.
            MdMetric metric = getMetric(con, (short)1, devType,
                threshold.getCompType(), m_FilterType);
            
            // construct
            MdFilter filter = new MdFilter(
                m_ThreshId, m_FilterType, //unique key
                null, null, // keys
                m_Origin,
                m_Enabled,
                m_ThreshLevel,
                m_FiltOpr,
                m_FiltValue,
                metric,
                tp,
                threshold);
                // The keys are set after construction, in the same way as for thresholds and
                // policies.
                filter.setNameKey(m_NameKey);
                filter.setDescKey(m_DescKey);
                v_Filters.add(objectCount++, filter);
        }
        // Copied in cursor order; with no filters the array is empty.
        MdFilter[] a_Filters = new MdFilter[v_Filters.size()];
        for(int i = 0; i < a_Filters.length; i++) {
            a_Filters[i] = (MdFilter)v_Filters.get(i);
        }
        try {
            // A failure closing the cursor is traced and does not affect the result.
            fc.close();
        } catch(SQLException s) {
            ils.traceException(this, "getFilters()", s);
        }
        return a_Filters;
    }
    
    /*
     * Delete all of the filters on a specified threshold
     */
    private void deleteFilters(MdThreshold threshold, boolean force) {
        
        // Variables
        final String methodName = "deleteFilters(MdThreshold,boolean)";
        // The check uses the threshold's origin: origin 1 is always refused and origin 2 is
        // refused unless force is true.
        ils.traceEntry(this, methodName, new String[]{"threshold=" + threshold.toString()});
        int origin = threshold.getOrigin();
        boolean bException = false;
        if (origin == 1) {
            bException = true;
        } else if(!force && origin == 2) {
            bException = true;
        }
        if(bException) {
            ils.traceMsg(this, methodName, 
                "Cannot delete an IBM default policy or current default policy");
            // Refusal throws MdInvalidParameterException rather than TPCServerException, and no
            // connection has been opened yet.
            TPCMessage tm = MsgUtil.getMsg(
                ibmcur, 'E');
            MdInvalidParameterException e = new MdInvalidParameterException(tm.getMessage());
            throw e;
        } else {
            DBConnection con = getDbConnection();
            int threshId = threshold.getThreshId();
            Filter.FilterCursor fc = null;
            Hashtable htWhereClause = new Hashtable();
            htWhereClause.put(Filter.getColumnInfo("THRESH_ID"),
                String.valueOf(threshId));
            try {
                // Selects every filter row belonging to this threshold id.
                fc = Filter.getCursor(con, htWhereClause, null);
            } catch(SQLException s) {
                throwServerException(con, cursor, methodName,
                    "failure in getCursor()", s);
            }
            try {
                while(fc.next()) {
                    Filter pFilter = fc.getObject();
                    try {
                        pFilter.delete(con);
                    } catch(SQLException s) {
                        // The cursor is closed before throwing because throwServerException closes
                        // only the connection.
                        try{fc.close();} catch(SQLException t) {}
                        throwServerException(con, deletefail, methodName,
                            "failure in delete()", s);
                    }
                }
            } catch(SQLException s) {
                try {
                    fc.close();
                } catch(SQLException t)  {}
                throwServerException(con, cursor, methodName,
                    "failure on getObject()", s);
            }
            try {
                fc.close();
            } catch (SQLException s) {
                ils.traceException(this, methodName, s);
            }
            // All filter deletions are committed together.
            commitAndCloseDbConnection(con);
            ils.traceExit(this, methodName, new String[0]);
        }
    }
    
    
    /*
     * Delete all of the Filters with the specified origin
     */
    private void deleteAllFilters(short origin) {
        
        // Variables
        final String methodName = "deleteAllFilters(short)";
        ils.traceEntry(this, methodName, new String[]{"origin=" + origin});
        Hashtable htWhereClause = new Hashtable();
        // The origin is passed as text in the filter's where map.
        htWhereClause.put(Threshold.getColumnInfo("ORIGIN"), String.valueOf(origin));
        DBConnection con = getDbConnection();
        Filter.FilterCursor fc = null;

        // Delete
        try {
            // Each row is deleted while the cursor runs, and all deletions are committed after the
            // cursor is closed.
            fc = Filter.getCursor(con, htWhereClause, null/*orderby*/);
            while (fc.next()) {
                Filter f = fc.getObject();
                f.delete(con);
            }
        } catch (SQLException s) {
            throwServerException(con, cursor, methodName,
                "failed on filter delete", s);
        } finally {
            try {
                if (fc != null) fc.close();
            } catch(SQLException s) {
                ils.traceException(this, methodName, s);
            }
        }
        // The deletions are committed after the finally block has closed the cursor.
        commitAndCloseDbConnection(con); con = null; fc = null;
        ils.traceExit(this, methodName, new String[]{"Filters deleted"});
    }
    
    
    /*
     * Modify a Filter
     * Changeable items are the keys, the enabled flag, the threshldLevel
     * and the value
     * Returns the supplied filter
     */
    public MdFilter modifyFilter(
    MdFilter filter, String nameKey, String descKey, short enabled,
    short threshLevel, double value) {
        
        // Variables
        final String methodName =
            "modifyFilter(MdFilter,String,String,short,short,long)";
        // Updates the stored row of a filter, identified by threshold id and filter type, with the
        // given values.
        ils.traceEntry(this, methodName, new String[]{
            "filter=" + filter.toString() +
            ",nameKey=" + (nameKey == null ? "" : nameKey) +
            ",descKey=" + (descKey == null ? "" : descKey) +
            ",enabled=" + enabled +
            ",threshLevel=" + threshLevel +
            ",value=" + value});
        if(filter == null) {
            ils.traceExit(this, methodName, new String[]{"MdFilter is null"});
            throw new java.lang.IllegalArgumentException();
        }

        // Construct helper
        DBConnection con = getDbConnection();
        Filter f = new Filter();
        f.setThreshId(filter.getThresholdId());
        f.setFilterType(filter.getFilterType());
        try {
            // Loads the stored row, identified by threshold id and filter type, so that fields not
            // changed here (such as the operator) keep their stored values.
            f.retrieve(con);
        } catch(SQLException s) {
            throwServerException(con, retrieve, methodName,
                "failure on retrieve()", s);
        }
        int origin = f.getOrigin();
        // A stored origin 1 filter cannot be changed.
        if(origin == 1) {
            throwServerException(con, ibmcur, methodName,
                "Cannot delete an IBM default threshold policy", null);
        }
        
        // Set values
        f.setNameKey(filter.getNameKey() != null ? filter.getNameKey()
            : filter.getName());
        f.setDescKey(filter.getDescKey() != null ? filter.getDescKey()
            : filter.getDesc());
        // Only enabled, threshold level and value are taken from the separate arguments.
        f.setEnabled(enabled);
        f.setThreshLevel(threshLevel);
        f.setFiltValue(value);
        
        // Persist
        try {
            f.update(con);
        } catch(SQLException s) {
            throwServerException(con, updatefail, methodName,
                "failure in submethod", s);
        }
        
        // Return
        commitAndCloseDbConnection(con);
        ils.traceExit(this, methodName, new String[0]);
        // The filter object is returned unchanged; only the database row was updated.
        return(filter);
    }
 
 
    //Thresholds
    /*
     * Get all of the Thresholds (with their filters) for a Threshold Policy
     */
    private MdThreshold[] getThresholds(MdThresholdPolicy tp) {
        
        // Variables
        final String methodName = "getThresholds(MdThresholdPolicy)";
        // Wraps the connection-taking overload with a connection of its own, so callers that do
        // not hold a connection can use it.
        ils.traceEntry(this, methodName, new String[]{"tp=" + tp.toString()});
        DBConnection con = null;
        MdThreshold[] thresholds = null;
        try {
            con = getDbConnection();
            // The connection is released in finally whether or not loading succeeded.
            thresholds = getThresholds(con, tp);
        } catch(SQLException s) {
            throwServerException(con, general, methodName,
                "general database failure", s);
        } finally {
            closeDbConnection(con); con = null;
        }
        ils.traceExit(this, methodName, new String[0]);
        return thresholds;
    }
    
    /*
     * Get all of the Thresholds (with their filters) for a Policy
     */
    private MdThreshold[] getThresholds(
    DBConnection con, MdThresholdPolicy tp) throws SQLException {
        
        // Variables
        final String methodName =
            "getThresholds(DBConnection,MdThresholdPolicy)";
        // Loads a policy's thresholds, each with its metric and filters, all on the caller's
        // connection.
        ils.traceEntry(this, methodName, new String[]{"tp=" + tp});
        Hashtable htWhereClause = new Hashtable();
        // Thresholds are found by policy id.
        htWhereClause.put(Threshold.getColumnInfo("POLICY_ID"),
            String.valueOf(tp.getPolicyId()));
        Threshold.ThresholdCursor tc = Threshold.getCursor(con, htWhereClause, null);
        Vector v_Thresholds = new Vector();
        int objectCount = 0;
        while(tc.next()) {
            Threshold pThreshold = tc.getObject();
            int   m_PolicyId = pThreshold.getPolicyId();
            short   m_CompType = pThreshold.getCompType();
            short   m_ThreshType = pThreshold.getThreshType();
            int   m_ThreshId = pThreshold.getThreshId();
            // Stored keys are trimmed before being set on the threshold.
            String  m_NameKey = pThreshold.getNameKey().trim();
            String  m_DescKey = pThreshold.getDescKey().trim();
            short   m_Origin = pThreshold.getOrigin();
            int   m_Condition = pThreshold.getCondition();
            short   m_Ascending = pThreshold.getAscending();
            short   m_Enabled = pThreshold.getEnabled();
            double   m_CritStress = pThreshold.getCritStress();
            double   m_WarnStress = pThreshold.getWarnStress();
            double   m_WarnIdle = pThreshold.getWarnIdle();
            double   m_CritIdle = pThreshold.getCritIdle();
            short   m_EventLevel = pThreshold.getEventLevel();
            short m_Suppress = pThreshold.getSuppress();
            int m_SuppressIntvl = pThreshold.getSuppressIntvl();
        
            // construct
            MdThreshold threshold = new MdThreshold(
                m_PolicyId, m_CompType, m_ThreshType,
                m_ThreshId, // unique
                null, null, // keys
                m_Origin,
                m_Condition,
                m_Ascending,
                m_Enabled,
                m_CritStress,
                m_WarnStress,
                m_CritIdle,
                m_WarnIdle,
                m_EventLevel,
                m_Suppress,
                m_SuppressIntvl);
            threshold.setNameKey(m_NameKey);
            threshold.setDescKey(m_DescKey);
            // The device type comes from the policy's DeviceId when present, otherwise from its
            // type field.
            short devType;
            if(tp.getDeviceId() == null) {
                devType = tp.getDeviceType();
            } else {
                devType = tp.getDeviceId().getDeviceType();
            }
            // The metric is looked up at summarization level 1, with the threshold type used as
            // the metric type.
            MdMetric metric = getMetric(
                con, (short)1, // summarization
                devType, // dev type
                m_CompType,
                m_ThreshType);
            threshold.setMetric(metric);
            if(metric == null) {
                    ils.traceMsg(this, methodName,
                        "Threshold " + threshold.getName() +
                        " does not have an assigned metric.");
                continue; // thresholds without an assigned metric are skipped
            }
            // Filters are loaded only for thresholds that have a metric, on this same connection.
            MdFilter[] filters = getFilters(con, threshold, tp);
            threshold.setFilters(filters);
            v_Thresholds.add(objectCount++, threshold);
        }
        MdThreshold[] a_Thresholds = new MdThreshold[v_Thresholds.size()];
        for(int i = 0; i < a_Thresholds.length; i++) {
            a_Thresholds[i] = (MdThreshold)v_Thresholds.get(i);
            // The link back to the policy is set only on the thresholds that are kept.
            a_Thresholds[i].setThresholdPolicy(tp);
        }
        try {
            tc.close();
        } catch(SQLException s) {
            ils.traceException(this, methodName, s);
        }
        ils.traceExit(this, methodName, new String[0]);
        return a_Thresholds;
    }
    
    /*
     * Delete all of the thresholds for a specified policy
     * IBM defaults cannot be deleted, or current default (unless forced)
     */
    private void deleteThresholds(MdThresholdPolicy tp, boolean force) {
        
        // Variables
        ils.traceEntry(this, "deleteThresholds()",
            new String[]{"tp=" + tp + ",force=" + force});
        // The check uses the policy's origin: origin 1 is always refused and origin 2 is refused
        // unless force is true.
        int origin = tp.getOrigin();
        boolean bException = false;
        if (origin == 1) {
            bException = true;
        } else if(!force && origin == 2) {
            bException = true;
        }
        if(bException) {
            ils.traceMsg(this, "deleteThresholds()", 
                "Cannot delete an IBM default threshold or current default threshold");
            // Refusal throws MdInvalidParameterException before any connection is opened.
            TPCMessage tm = MsgUtil.getMsg(
                ibmcur, 'E');
            MdInvalidParameterException e = new MdInvalidParameterException(tm.getMessage());
            throw e;
        }
        DBConnection con = getDbConnection();
        Threshold.ThresholdCursor tc = null;
        Hashtable htWhereClause = new Hashtable();
        // Every threshold with this policy id is deleted.
        htWhereClause.put(Threshold.getColumnInfo("POLICY_ID"),
            String.valueOf(tp.getPolicyId()));
        try {
            tc = Threshold.getCursor(con, htWhereClause, null);
        } catch(SQLException s) {
            throwServerException(con, cursor, "deleteThresholds()",
                "Failure on getCursor()", s);
        }
        try {
            while (tc.next()) {
                Threshold pThreshold = tc.getObject();
                try {
                    pThreshold.delete(con);
                } catch(SQLException s) {
                    try {
                        // The cursor is closed before throwing because throwServerException closes
                        // only the connection.
                        tc.close();
                    } catch(SQLException t) {}
                    throwServerException(con, deletefail, "deleteThresholds()",
                        "Failure on delete()", s);
                }
            }
        } catch(SQLException s) {
            throwServerException(con, cursor, "deleteThresholds()",
                "Failure on getObject()", s);
        }
        try {
            tc.close();
        } catch(SQLException s) {
            ils.traceException(this, "deleteThresholds()", s);
        }
        // All threshold deletions are committed together.
        commitAndCloseDbConnection(con);
        ils.traceExit(this, "deleteThresholds()", new String[]{""});
    }
    
    /*
     * Delete all of the Thresholds with a specified origin
     */
    private void deleteAllThresholds(short origin) {
        
        // Variables
        final String methodName = "deleteAllThresholds(short)";
        ils.traceEntry(this, methodName, new String[]{"origin=" + origin});
        Hashtable htWhereClause = new Hashtable();
        // Selects thresholds by origin; the value is passed as text.
        htWhereClause.put(Threshold.getColumnInfo("ORIGIN"), String.valueOf(origin));
        DBConnection con = getDbConnection();
        Threshold.ThresholdCursor tc = null;

        // Delete
        try {
            tc = Threshold.getCursor(con, htWhereClause, null/*orderby*/);
            while (tc.next()) {
                Threshold t = tc.getObject();
                t.delete(con);
            }
        } catch (SQLException s) {
            throwServerException(con, cursor, methodName,
                "failed on threshold delete", s);
        } finally {
            try {
                if (tc != null) tc.close();
            } catch(SQLException s) {
                ils.traceException(this, methodName, s);
            }
        }
        // The deletions are committed once the cursor is closed.
        commitAndCloseDbConnection(con); con = null; tc = null;
        ils.traceExit(this, methodName, new String[]{"Thresholds deleted"});
    }
    
    /*
     * Modify a Threshold
     * Changeable items are the keys, the ascending flag, the enabled flag,
     * the limits, the event level and the suppression settings
     * Throws a TPCServerException if the Threshold is not found
     */
    public MdThreshold modifyThreshold(
    MdThreshold threshold, String nameKey, String descKey, short ascending,
    short enabled, double critStress, double warnStress, double warnIdle,
    double criticalIdle, short eventLevel, short suppressType, int suppressInterval) {
        
        // Variables
        final String methodName = "modifyThreshold()";
        // Updates a stored threshold, identified by policy id, component type and threshold type,
        // with the given settings.
        ils.traceEntry(this, methodName, new String[]{
            "nameKey=" + nameKey +
            ",descKey=" + descKey +
            ",ascending=" + ascending +
            ",enabled=" + enabled +
            ",critStress=" + critStress +
            ",warnStress=" + warnStress +
            ",warnIdle=" + warnIdle +
            ",criticalIdle=" + criticalIdle +
            ",eventLevel=" + eventLevel +
            ",suppressType=" + suppressType,
            ",suppressInterval=" + suppressInterval});
        if(threshold == null) {
            ils.traceExit(this, methodName, new String[]{"Threshold is null"});
            throw new java.lang.IllegalArgumentException();
        }

        // Retrieve helper from DB
        DBConnection con = getDbConnection();
        boolean found = false;
        // The row is found by policy id, component type and threshold type; the threshold id and
        // origin are kept as stored.
        Threshold t = new Threshold();
        t.setPolicyId(threshold.getPolicyId());
        t.setCompType(threshold.getCompType());
        t.setThreshType(threshold.getThreshType());
        try {
            found = t.retrieve(con);
        } catch(SQLException s) {
            throwServerException(con, retrieve, methodName,
                "failure on retrieve()", s);
        }
        // A missing threshold is an error here, unlike the policy lookups, which return null.
        if(!found) {
            throwServerException(con, retrieve, methodName,
                "did not find threshold", null);
        }
        // The key columns come from the threshold object, falling back to its display text; all
        // other changed fields come from the arguments.
        t.setNameKey(threshold.getNameKey() != null ? threshold.getNameKey()
            : threshold.getName());
        t.setDescKey(threshold.getDescKey() != null ? threshold.getDescKey()
            : threshold.getDesc());
        t.setAscending(ascending);
        t.setEnabled(enabled);
        t.setCritStress(critStress);
        t.setWarnStress(warnStress);
        t.setWarnIdle(warnIdle);
        t.setCritIdle(criticalIdle);
        t.setEventLevel(eventLevel);
        t.setSuppress(suppressType);
        t.setSuppressIntvl(suppressInterval);
        try {
            t.update(con);
        } catch(SQLException s) {
            throwServerException(con, updatefail, methodName,
                "failure in update()", s);
        } finally {
            commitAndCloseDbConnection(con); con = null;
        }
        
        // Return
        ils.traceExit(this, methodName, new String[0]);
        // The threshold object is returned unchanged; only the database row was updated.
        return(threshold);
    }
 
 
    //Threshold Exceptions
    /*
     * Not implemented; always throws a TPCServerException
     */
    public void setThresholdException(MdThresholdException te) {
        
        // Variables
        final String methodName = "setThresholdException(MdThresholdException)";
        // Always throws; no exception row is ever written.
        throwServerException(null, general, methodName,
            "method not implemented", null);
    }
    
    /**
     * Delete threshold exceptions.
     * 
     * @param did Specifies the device for which to delete the
     * exceptions
     * @param timeStamp Specifies the timestamp of the
     * records to delete.
     * @throws IllegalArgumentException if timeStamp is null
     */
    public void deleteThresholdExceptions(
    DeviceId did, PerfTimestamp timeStamp) {
        
        // Variables
        final String methodName = "deleteThresholdExceptions(DeviceId,Calendar)";
        // Only timeStamp is checked for null; did is used without a check when the SQL is built.
        ils.traceEntry(this, methodName, new String[]{
            "did=" + (did == null ? "null" : did.toString()) +
            ",timeStamp=" + (timeStamp == null ? "null" : timeStamp.toString())});
        if(timeStamp == null) {
            ils.traceExit(this, methodName, new String[]{"Parameter is null"});
            throw new java.lang.IllegalArgumentException();
        }
        
        // Build query
        StringBuffer sb = new StringBuffer(512);
        // Deletes every exception row whose TIME_ID belongs to summarization level 1 for this
        // device at exactly this start. The start is matched through the UTC date and time
        // encodings that PerfTimestamp produces.
        sb.append("delete from ").append(TPrfExceptionTable.getTablename())
        .append(" where ")
        .append("TIME_ID").append(" in (select ")
        .append("TIME_ID").append(" from ").append(TPrfTimestampTable.getTablename())
        .append(" where ")
        .append("SUMM_TYPE").append('=').append(1)
        .append(" and ")
        .append("DEV_TYPE").append('=').append(did.getDeviceType())
        .append(" and ")
        .append("DEV_ID").append('=').append(did.getDeviceKey())
        .append(" and ")
        .append("START_DATE_UTC").append('=')
        .append(PerfTimestamp.convertTimestampToDateEnc(timeStamp, true))
        .append(" and ")
        .append("START_TIME_UTC").append('=')
        .append(PerfTimestamp.convertTimestampToTimeEnc(timeStamp, true))
        .append(')');
        
        // Delete
        DBConnection con = getDbConnection();
        DBPreparedStatement pst = null;
        try {
            // The statement has no parameters; all values are already in the SQL text.
            pst = con.prepareStatement(sb.toString());
            pst.executeUpdate();
        } catch(SQLException s) {
            throwServerException(con, deletefail, methodName,
                "Failed to delete threshold exceptions.  SQL: " + sb.toString(), s);
        } finally {
            // The statement is closed first; the delete is then committed and the connection
            // released.
            closeDbStatement(pst);
            commitAndCloseDbConnection(con);
        }
        ils.traceExit(this, methodName, new String[]{"threshold exceptions deleted"});
    }
 
 
    /**
     * Get all device identifiers for which exceptions have been recorded.
     * @return DeviceId identifiers of all devices for which exceptions have
     * been recorded
     */
    public DeviceId[] getDeviceIds() {
        
        // Variables
        final String methodName = "getDeviceIds()";
        ils.traceEntry(this, methodName, new String[0]);
        DBConnection con = getDbConnection();
        DBResultSet rs = null;
        try {
            // The query is run by SqlException.sqlQuery; the code expects column 1 to be a short
            // device type and column 2 an int device id.
            rs = SqlException.sqlQuery(con, 0, null);
        } catch(SQLException s) {
            throwServerException(con, queryfail, methodName, "failed on getCursor()", s);
        }
        // A null result set means no query result, and null is returned rather than an empty
        // array.
        if (rs == null) {
            closeDbConnection(con);
            ils.traceExit(this, methodName, new String[]{"rs=null"});
            return null;
        }
        Vector v_DeviceIds = new Vector();
        int count = 0;
        try {
        while(rs.next()) {
            short deviceType = rs.getShort(1);
            int deviceId = rs.getInt(2);
            // The DeviceId is built directly with snapshot id -1 and no name or abbreviation keys,
            // not through ics.
            DeviceId did = new DeviceId(
                -1, // snapshot id
                deviceType,
                deviceId,
                null,//name key
                null);//abbrev key
            v_DeviceIds.add(count++, did);
        }
        } catch (SQLException s) {
            // The result set is closed and cleared before throwing so the finally block does not
            // close it again.
            try {
                if(rs != null) rs.close();
            } catch(SQLException t) {}
            rs = null;
            throwServerException(con, cursor, methodName, "failed on next()", s);
        } finally {
            try {
                if(rs != null) rs.close();
            }catch(SQLException t) {}
            rs = null;
            closeDbConnection(con); con = null;
        }
        DeviceId[] a_Did = new DeviceId[v_DeviceIds.size()];
        for(int i = 0; i < a_Did.length; i++) {
            a_Did[i] = (DeviceId)v_DeviceIds.get(i);
        }
        ils.traceExit(this, methodName, new String[]{"DeviceIds returned = " + v_DeviceIds.size()});
        return a_Did;
    }
 
 
    /**
     * Get all component identifiers for which exceptions have been recorded
     * for the specified device.
     * @param did Specifies the device for which the query is to be performed
     * @param compType Specifies the component type for which to retrieve
     * CompIds.
     * @param timeInterval Specifies the time interval for which the query
     * is to be performed.
     * @return Identifiers of all components for which exceptions have
     * been recorded
     */
    public ComponentId[] getCompIds(
    DeviceId did, short compType, PerfActivityTime timeInterval) {
        
        // Variables
        final String methodName = "getCompIds(DeviceId,short,PerfActivityTime)";
        // Lists component ids that have recorded exceptions for one device and component type
        // whose start lies in the interval, using the date and time columns of the zone the
        // interval names.
        ils.traceEntry(this, methodName, new String[]{
            "did=" + (did == null ? "null" : did.toString()) +
            ",compType=" + compType +
            ",timeInterval=" + timeInterval.toString()});
        if(did == null) {
            ils.traceExit(this, methodName, new String[]{"DeviceId is null"});
            throw new java.lang.IllegalArgumentException();
        }

        // Determine time zone scheme
        String[] sqlSuffix = new String[]{"", "DEV", "SRV", "", "UTC"};
        int sqlIndex = timeInterval.getZoneOption();
        if(sqlSuffix[sqlIndex].length() == 0) {
            ils.traceExit(this, methodName, new String[]{"zone not supported = " + sqlIndex});
            throw new java.lang.IllegalArgumentException();
        }
        // cal is moved forward later to compute the end, so the start condition must be built
        // before that happens.
        Calendar cal = timeInterval.getStartAsCalendar();
        if(sqlIndex == 3) {
            // The start time and time compare functions are based on
            // the offset from the start time to its UTC time
            // Retrieve the starting UTC time
            cal.setTimeInMillis(cal.getTimeInMillis() + timeInterval.getZoneOffset());
        }

        // The start condition compares (date, time) pairs in order: rows on the start date at or
        // after the start time, or on any later date. Example with option 2: START_DATE_SRV = d
        // AND START_TIME_SRV >= t, OR START_DATE_SRV > d.
        String sql = "SELECT DISTINCT(COMP_ID) FROM T_PRF_EXCEPTION e, "
                   + " T_PRF_TIMESTAMP t"
                   + " WHERE e.TIME_ID=t.TIME_ID "
                   + " AND "
                   + " DEV_TYPE = "+Integer.toString(did.getDeviceType())
                   + " AND "
                   + " DEV_ID = "+Integer.toString(did.getDeviceKey())
                   + " AND "  // compType is for component
                   + " COMP_TYPE = "+Integer.toString(compType)
                   + " AND "
                   + " ( START_DATE_"+sqlSuffix[sqlIndex]+" = "
                   + MdThresholdException.calendarToDateString(cal)
                   + " AND "
                   + "   START_TIME_"+sqlSuffix[sqlIndex]+" >= "
                   + MdThresholdException.calendarToTimeString(cal)
                   + " OR "
                   + "         START_DATE_"+sqlSuffix[sqlIndex]+" > "
                   + MdThresholdException.calendarToDateString(cal)
                   + " ) "
                   ;

        // A duration of -1 leaves the range open-ended; otherwise the end is start plus duration
        // seconds (3600 adds 3,600,000 ms), and the mirrored condition keeps rows at or before it.
        if (timeInterval.getDuration() != -1) {
            // if the ending date/time is specified
            cal.setTimeInMillis(cal.getTimeInMillis() + (timeInterval.getDuration() * 1000l));
            sql += " AND "
                + "       ( START_DATE_"+sqlSuffix[sqlIndex]+" = "
                + MdThresholdException.calendarToDateString(cal)
                + " AND "
                + "         START_TIME_"+sqlSuffix[sqlIndex]+" <= "
                + MdThresholdException.calendarToTimeString(cal)
                + " OR "
                + "         START_DATE_"+sqlSuffix[sqlIndex]+" < "
                + MdThresholdException.calendarToDateString(cal)
                + " ) ";
        }

        // Retrieve
        DBConnection con = null;
        DBResultSet rs = null;
        try {
            con = getDbConnection();
            ils.traceMsg(this, methodName, sql);
            // The query is passed to ComplexQuery.sqlQuery with no parameters.
            rs = ComplexQuery.sqlQuery(con, sql, null);
        } catch(SQLException s) {
            try {
                if(rs != null) rs.close();
            } catch(SQLException t) {}
            rs = null;
            throwServerException(con, queryfail, methodName, "failed on sqlquery()", s);
        }
        // A null result set returns null after the connection is released.
        if (rs == null) {
            closeDbConnection(con); con = null;
            ils.traceExit(this, methodName,
                new String[]{"rs=null"});
            return null;
        }
        Vector v_CompIds = new Vector();
        try {
            while(rs.next()) {
                int compId = rs.getInt(1);
                ComponentId comp = new ComponentId(
                    did,
                    compType,
                    compId,
                    null, // name key
                    null); // abbrev key
                v_CompIds.add(comp);
            }
        } catch (SQLException s) {
            try {
                // The statement behind the result set is closed, and the result set is cleared so
                // the finally block skips it.
                if(rs != null) rs.getStatement().close();
            } catch(SQLException t) {}
            rs = null;
            throwServerException(con, cursor, methodName, "failed on next()", s);
        } finally {
            try {
                if(rs != null) rs.getStatement().close();
            }catch(SQLException t) {}
            rs = null;
            closeDbConnection(con); con = null;
        }
        // With no rows the array is empty.
        ComponentId[] a_CompId = new ComponentId[v_CompIds.size()];
        for(int i = 0; i < a_CompId.length; i++) {
            a_CompId[i] = (ComponentId)v_CompIds.get(i);
        }
        ils.traceExit(this, methodName, 
            new String[]{"CompIds returned = " + v_CompIds.size()});
        return a_CompId;
    }


    /**
     * Get all (compType, compId) identifiers for which exceptions have 
     * been recorded in the specified time range.
     * @param timeInterval Time range for which the query is to be performed.
     * @return The list of ComponentIds contains compType, compId, 
     * snapShotId, devType, devId. 
     */
    public ComponentId[] getCompIds(PerfActivityTime timeInterval) {
        
        // Variables
        final String methodName = "getCompIds()";
        // Like the device-specific overload, but over every device: each row carries its own
        // component type, device type, device id and snapshot id.
        ils.traceEntry(this, methodName, 
            new String[]{"timeInterval=" + timeInterval.toString()});

        // Determine time zone scheme
        String[] sqlSuffix = new String[]{"", "DEV", "SRV", "", "UTC"};
        // The zone option chooses the column suffix in the same way as in the other getCompIds.
        int sqlIndex = timeInterval.getZoneOption();
        if(sqlSuffix[sqlIndex].length() == 0) {
            ils.traceExit(this, methodName, 
                new String[]{"zone not supported = " + sqlIndex});
            throw new java.lang.IllegalArgumentException();
        }
        Calendar cal = timeInterval.getStartAsCalendar();
        if(sqlIndex == 3) {
            // The start time and time compare functions are based on
            // the offset from the start time to its UTC time
            // Retrieve the starting UTC time
            cal.setTimeInMillis(cal.getTimeInMillis() + timeInterval.getZoneOffset());
        }

        // DISTINCT applies to the whole selected row, so the same component id can appear once per
        // different device or snapshot.
        String sql = "SELECT DISTINCT(COMP_ID), COMP_TYPE,"+
                     " DEV_TYPE, DEV_ID, SNAPSHOT_ID FROM T_PRF_EXCEPTION e,"+
                     " T_PRF_TIMESTAMP t "         
                   + " WHERE e.TIME_ID=t.TIME_ID "
                   + " AND "
                   + "  ( START_DATE_"+sqlSuffix[sqlIndex]+" = "
                   + MdThresholdException.calendarToDateString(cal)
                   + " AND "
                   + "         START_TIME_"+sqlSuffix[sqlIndex]+" >= "
                   + MdThresholdException.calendarToTimeString(cal)
                   + " OR "
                   + "         START_DATE_"+sqlSuffix[sqlIndex]+" > "
                   + MdThresholdException.calendarToDateString(cal)
                   + " ) "
                   ;
            
        // Duration -1 leaves the end open; otherwise the end is start plus duration seconds.
        if (timeInterval.getDuration() != -1) {
            // if the ending date/time is specified
            cal.setTimeInMillis(cal.getTimeInMillis() + (timeInterval.getDuration() * 1000l));
              sql += " AND "
                + "       ( START_DATE_"+sqlSuffix[sqlIndex]+" = "
                + MdThresholdException.calendarToDateString(cal)
                + " AND "
                + "         START_TIME_"+sqlSuffix[sqlIndex]+" <= "
                + MdThresholdException.calendarToTimeString(cal)
                + " OR "
                + "         START_DATE_"+sqlSuffix[sqlIndex]+" < "
                + MdThresholdException.calendarToDateString(cal)
                + " ) ";
        }

        // Retrieve
        DBConnection con = null;
        DBResultSet rs = null;
        try {
            con = getDbConnection();
            ils.traceMsg(this, methodName, sql);
            rs = ComplexQuery.sqlQuery(con, sql, null);
        } catch(SQLException s) {
            try {
                if(rs != null) rs.close();
            } catch(SQLException t) {}
            rs = null;
            throwServerException(con, queryfail, methodName,
                "failed on sqlquery()", s);
        }
        if (rs == null) {
            closeDbConnection(con); con = null;
            ils.traceExit(this, methodName, new String[]{"rs=null"});
            return null;
        }
        Vector v_CompIds = new Vector();
        int compCount = 0;
        try {
            while(rs.next()) {
                int compId = rs.getInt(1);
                short compType = rs.getShort(2);
                short deviceType = rs.getShort(3);
                int deviceId = rs.getInt(4);
                int snapShotId = rs.getInt(5);
                // Each DeviceId carries the snapshot id read from the row.
                DeviceId did = new DeviceId(snapShotId, deviceType, 
                    deviceId, null, null);
                ComponentId comp = new ComponentId(did, compType, compId, 
                    null, null);

                v_CompIds.add(compCount++, comp);
            }
        } catch (SQLException s) {
            try {
                if(rs != null) rs.getStatement().close();
            } catch(SQLException t) {}
            rs = null;
            throwServerException(con, cursor, methodName, "failed on next()", s);
        } finally {
            try {
                if(rs != null) rs.getStatement().close();
            }catch(SQLException t) {}
            rs = null;
            // The statement and connection are released in finally whether or not reading
            // succeeded.
            closeDbConnection(con); con = null;
        }
        ComponentId[] a_CompId = new ComponentId[v_CompIds.size()];
        for(int i = 0; i < a_CompId.length; i++) {
            a_CompId[i] = (ComponentId)v_CompIds.get(i);
        }
        ils.traceExit(this, methodName, 
            new String[]{"CompIds returned = " + v_CompIds.size()});
        return a_CompId;
    }


    /**
     * Get all time ranges for which exceptions have been recorded
     * for the specified device and optional list of components.
     * @param did
     * @param compType
     * @param compIds
     * @return Time ranges for which exceptions have been recorded
     * for the specified device; empty if none are found.
     */
    public PerfTimeRange[] getTimeRanges(
    DeviceId did, short compType, ComponentId[] compIds) {

        // Variables
        final String methodName = "getTimeRanges(DeviceId,short,ComponentId)";
        // Lists every stored interval for a device and component type as a UTC start plus interval
        // length, optionally limited to intervals in which the given components recorded
        // exceptions.
        Vector vecRet = new Vector();
        ils.traceEntry(this, methodName, new String[]{
            "did=" + (did == null ? "null" : did.toString()) +
            ",compType=" + compType +
            ",compIds=" + (compIds == null ? "0" :
                Integer.toString(compIds.length))});
        
        // Validate
        if(did == null) {
            ils.traceExit(this, methodName, new String[]{"DeviceId is null"});
            throw new java.lang.IllegalArgumentException();
        }
        
        // Build query
        final StringBuffer sb = new StringBuffer(512);
        sb.append("select ")
        .append("START_DATE_UTC")
        .append(',')
        .append("START_TIME_UTC")
        .append(',')
        .append("TZ_OFFSET_DEV")
        .append(',')
        .append("INTERVAL_LEN")
        .append(" from ").append(TPrfTimestampTable.getTablename())
        .append(" where ")
        .append("DEV_TYPE")
        .append('=').append(did.getDeviceType())
        .append(" and ")
        .append("DEV_ID")
        .append('=').append(did.getDeviceKey())
        .append(" and ")
        .append("COMP_TYPE")
        .append('=').append(compType);
        // Without compIds every interval of the device and component type is returned, whether or
        // not it holds exceptions; with compIds only the TIME_IDs that have exception rows for
        // those component keys are kept.
        if(compIds != null && compIds.length > 0) {
            sb.append(" and ").append("TIME_ID")
            .append(" in (")
            .append(" select ").append("TIME_ID")
            .append(" from ").append(TPrfExceptionTable.getTablename())
            .append(" where ").append("COMP_ID")
            .append(" in (");
            for(int i=0; i<compIds.length; i++) {
                // A comma goes before every key except the first.
                if(i == 0) {sb.append(compIds[i].getCompKey());}
                else {sb.append(',').append(compIds[i].getCompKey());}
            }
            sb.append("))");
        }
        
        // Retrieve from database
        DBConnection con = getDbConnection();
        DBPreparedStatement pst = null;
        DBResultSet rs = null;
        try{
            pst = con.prepareStatement(sb.toString());
            rs = pst.executeQuery();
            while(rs.next()) {
                int iDate = rs.getInt(1); // start date
                int iTime = rs.getInt(2); // start time
                int iZone = rs.getShort(3); // zone
                int iLen = rs.getInt(4); // interval length
                // The UTC date and time encodings plus the device's zone offset are turned back
                // into a PerfTimestamp; the interval length is passed along unchanged.
                PerfTimestamp stamp = PerfTimestamp.convertDateTimeEncToTimestamp(
                    iDate, iTime, iZone, true);
                vecRet.add(new PerfTimeRange(stamp, iLen));
            }
        }catch(SQLException s) {
            throwServerException(con, cursor, methodName,
                "failed on getCursor()", s);
        }finally{
            // Result set, statement and connection are released in that order; the connection is
            // committed before it is closed.
            closeDbResultSet(rs);
            closeDbStatement(pst);
            closeDbConnection(con, true);
        }
        ils.traceExit(this, "getTimeRanges(DeviceId,short,ComponentId[])", new String[]{
            "Time ranges returned = " + vecRet.size()});
        // With no rows the array is empty.
        return (PerfTimeRange[])vecRet.toArray(
            new PerfTimeRange[vecRet.size()]);
    }
    
    /**
     * Description: Returns all threshold exceptions for the specified device during<br>
     * the specified time interval.
     *
     * @param did The device identifier
     * @param compType The component type
     * @param timeRange The time interval in which the component exceptions
     *              are to be retrieved. null is for all intervals
     * @param compIds The component Ids to be matched.  Return all components if null.
     * @return Returns the threshold exceptions raised for the specified
     *         device and component type in the specified time interval.
     */
    public MdThresholdIterator getThresholdExceptions(
    DeviceId did, short compType, PerfActivityTime timeRange,
    ComponentId[] compIds) {
        
        // Variables
        final String methodName = "getThresholdExceptions(DeviceId,short,PerfTimeRange,ComponentId)";
        // The device is checked before any SQL is built.
        if(did == null) {
            ils.traceEntry(this, methodName, new String[]{"device=null"});
            ils.traceExit(this, methodName, new String[]{"parameter is null"});
            throw new java.lang.IllegalArgumentException();
        }
        ils.traceEntry(this, methodName, new String[]{
            "device=" + did + ",compType=" + compType + ",timeRange=" + timeRange});

        // Extract time parameters
        Calendar cal = null;
        int sqlIndex = 0;
        String[] sqlSuffix = new String[]{"", "DEV", "SRV", "", "UTC"};
        // A null timeRange means no time filter at all; the zone option is checked only when a
        // range is given.
        if(timeRange != null) {
            cal = timeRange.getStartAsCalendar();
            sqlIndex = timeRange.getZoneOption();
            if(sqlSuffix[sqlIndex].length() == 0) {
                ils.traceExit(this, methodName,
                    new String[]{"zone not supported = " + sqlIndex});
                throw new java.lang.IllegalArgumentException();
            }
            if(sqlIndex == 3) {
                // The start time and time compare functions are based on
                // the offset from the start time to its UTC time
                // Retrieve the starting UTC time
                cal.setTimeInMillis(cal.getTimeInMillis() + timeRange.getZoneOffset());
            }
        }
        
        // Build base query string
        String columns = "*";
        String tables = "";
        String where = null;
        String sql = null;
        // With no time range, the exceptions are joined to T_PRF_TIMEINDEX; with a range, to
        // T_PRF_TIMESTAMP, whose zone-specific start columns the time filter needs.
        tables = "T_PRF_EXCEPTION"+" E";
        if(cal == null) {
            tables +=  ","+"T_PRF_TIMEINDEX"+" T";
        } else {
            tables +=  ","+"T_PRF_TIMESTAMP"+" T";
        }
        where = "E.TIME_ID=T.TIME_ID" +
            " and T.SUMM_TYPE=1" +
            " and T.DEV_TYPE="+did.getDeviceType() +
            " and T.DEV_ID="+did.getDeviceKey() +
            " and T.COMP_TYPE="+compType;
        // The start condition uses the same (date, time) ordered comparison as getCompIds.
        if (cal != null) where =
                where+
                " and (T.START_DATE_"+sqlSuffix[sqlIndex]+"="+
                    MdThresholdException.calendarToDateString(cal)+
                    " and T.START_TIME_"+sqlSuffix[sqlIndex]+">="+
                    MdThresholdException.calendarToTimeString(cal)+
                    " or T.START_DATE_"+sqlSuffix[sqlIndex]+">"+
                     MdThresholdException.calendarToDateString(cal)+
                    ")";
        if (cal != null) {
           // Duration -1 leaves the end open; otherwise cal moves to the end and rows at or before
           // it are kept.
           if (timeRange.getDuration() != -1) {
              // if the ending date/time is specified
              cal.setTimeInMillis(cal.getTimeInMillis() + (timeRange.getDuration() * 1000l));
              where = where+" and (T.START_DATE_"+sqlSuffix[sqlIndex]+"="+
                MdThresholdException.calendarToDateString(cal)+
                " and T.START_TIME_"+sqlSuffix[sqlIndex]+"<="+
                MdThresholdException.calendarToTimeString(cal)+
                " or T.START_DATE_"+sqlSuffix[sqlIndex]+"<"+
                 MdThresholdException.calendarToDateString(cal)+
                ")";
           }
        }
        // Each component adds a (type AND key) term, ORed together inside one AND group. null or
        // empty compIds means all components.
        if (compIds != null && compIds.length > 0) {
            StringBuffer sb = new StringBuffer();
            sb.append(" AND ( ");
            for(int i=0; i<compIds.length; i++) {
                if(i > 0) {sb.append(" OR ");}
                sb.append(" T.COMP_TYPE = " +
                    compIds[i].getCompType() + " AND E.COMP_ID" +
                    " = " + compIds[i].getCompKey());
            }
            sb.append(" ) ");
            where = where + sb.toString();
        }
        // Every column of both tables is selected; the iterator reads the rows.
        sql = "select "+columns+" from "+tables+" where "+where;
        
        // Execute query & retrieve iterator
        DBConnection con = null;
        DBResultSet rs = null;
        try {
            con = getDbConnection();
            ils.traceMsg(this, methodName, sql);
            // The query is passed to ComplexQuery.sqlQuery with no parameters.
            rs = ComplexQuery.sqlQuery(con, sql, null);
        } catch(SQLException s) {
            try {
                if(rs != null) rs.close();
            } catch(SQLException t) {}
            rs = null;
            throwServerException(con, queryfail, methodName,
                "failed on sqlquery()", s);
        }
        // A null result set returns null after the connection is released.
        if (rs == null) {
            closeDbConnection(con);
            ils.traceExit(this, methodName, new String[]{"rs=null"});
            return null;
        }
        // The connection and result set are handed to the iterator and are not closed here; the
        // caller must close the iterator.
        MdThresholdIterator ti = new MdThresholdIterator(ils, con, rs);
        ils.traceExit(this, methodName, new String[]{"Threshold Iterator=" + ti});
        return ti;
    }


    /**
     * Get the performance manager properties from the database,
     * at context 'PerformanceManager'
     * 
     * @return the properties found, or null if retrieval failed early
     */
    public Properties getPmProperties(){
        
        // Variables
        Properties pProps = null;
        // pProps stays null when the failure happens before the Properties object is created.
        ConfigData cdCurr = null;
        ConfigData.ConfigDataCursor cdc = null;
        DBConnection con = null;
        Hashtable htWhere = null;
        final String strMethodName = "getPmProperties";
        ils.traceEntry(this, strMethodName, new String[0]);
        
        /*
         *  Get properties from DB
         */
        try{
            // Configure WHERE clause filter
            con = getDbConnection();
            htWhere = new Hashtable();
            // Only configuration rows whose context is "PerformanceManager" are read.
            htWhere.put(ConfigData.getColumnInfo("CONTEXT"), "PerformanceManager");
            
            // Retrieve records and build properties list
            cdc = ConfigData.getCursor(con, htWhere, null);
            pProps = new Properties();
            while(cdc.next()) {
                cdCurr = cdc.getObject();
                // A later row with the same attribute replaces an earlier one. Properties rejects
                // a null key or value, and the exception that follows ends the loop while keeping
                // what was already collected.
                pProps.put(cdCurr.getAttribute(), cdCurr.getValue());
                ils.traceMsg(this, strMethodName, "Property found: " +
                    cdCurr.getAttribute() + " = " + cdCurr.getValue());
            }
        } catch(Exception e) {
            // Every failure is traced and swallowed, so callers receive null or a partial list
            // instead of an exception.
            ils.traceException(this, strMethodName, e);
        } finally {
            if(cdc != null) {
                try {cdc.close();} catch(Exception e) {ils.traceException(this, strMethodName, e);}
            }
            //finally close the connection
            if(con != null) {
                // The read-only cursor leaves nothing to commit, so the connection is only closed.
                closeDbConnection(con);
            }
        }        
        ils.traceExit(this, strMethodName, new String[0]);        
        return pProps;
    }
    
    
    /**
     * Get a database connection from the Data Source
     * 
     * @return Connection
     * @throws TPCServerException
     */
    private DBConnection getDbConnection() throws TPCServerException {
        
        // Variables
        DBConnPoolDataSource ds = DBConnPoolDataSource.getInstance();
        // Any Throwable from the pool is kept as the cause instead of being thrown here.
        DBConnection con = null;
        Throwable th = null;
        
        // Retrieve from data source
        try {con = (DBConnection)ds.getPooledConnection();
        }catch(Throwable t) {th = t;}
        // A null connection, whether from an exception or a plain null return, becomes a
        // connection-failure TPCServerException whose cause may be null.
        if (con == null) {
            
            // Failure
            if(th == null) {
                ils.traceMsg(this, "getDbConnection()", "con==null");
            }else {
                ils.traceException(this, "getDbConnection()", th);
            }
            throw new TPCServerException(MsgUtil.getMsg(
                MSG_CONNECT, 'E'), th);
            
        }
        
        // Return
        return con;
    }
    
    
    /**
     * Executes a prepared statement via {@link DBPreparedStatement#executeBatch()}
     * and returns the number of operations which succeeded.
     * 
     * @param stmnt Statement whose batch statements are to be executed
     * @return The number of operations which succeeded; Statement#SUCCESS_NO_INFO
     * operations are counted as a success
     * @throws SQLException
     */
    private int executeBatch(
    DBPreparedStatement stmnt) throws SQLException {
        // Sums the row counts of successful batch entries: non-negative counts add their value,
        // SUCCESS_NO_INFO counts as 1, and other negative codes add nothing. Example: [1,
        // SUCCESS_NO_INFO, 0, 3] gives 5.
        int[] aiResult = stmnt.executeBatch();
        int iRetVal = 0;
        if(aiResult != null) {
            for(int i=0; i<aiResult.length; i++) {
                if(aiResult[i] >= 0) {
                    iRetVal += aiResult[i];
                } else if(aiResult[i] == Statement.SUCCESS_NO_INFO) {
                    iRetVal++;
                }
            }
        }
        return iRetVal;
    }
    
    /**
     * Gracefully close a database connection, with optional commit
     * before closing.
     * 
     * @param con Connection to close
     * @param bCommit True to indicate to commit, false to indicate rollback
     */
    private void closeDbConnection(
    DBConnection con, boolean bCommit) {
        // A null connection is ignored.
        if(con != null) {
            try{
                // If commit or rollback throws, the connection is still closed and the failure is
                // only traced.
                try {
                    if(bCommit) {con.commit();} else {con.rollback();}
                } finally {
                    con.close();
                }
            }catch(SQLException s) {
                // A failed commit, rollback or close is only traced, so callers never see it.
                ils.traceException(this, "closeDbConnection", s);
            }
        }
    }

    /**
     * Gracefully close a database statement.
     * 
     * @param stmnt Statement to close
     */
    private void closeDbStatement(
    DBPreparedStatement stmnt) {
        // A null statement is ignored, and a close failure is only traced.
        if(stmnt != null) {
            try{stmnt.close();}
            catch(SQLException s) {
                ils.traceException(this, "closeDbStatement", s);
            }
        }
    }

    /**
     * Gracefully close a database result set.
     * 
     * @param rs Result set to close
     */
    private void closeDbResultSet(
    DBResultSet rs) {
        // A null result set is ignored, and a close failure is only traced.
        if(rs != null) {
            try{rs.close();}
            catch(SQLException s) {
                ils.traceException(this, "closeDbResultSet", s);
            }
        }
    }
    
    /**
     * Commits database operations and gracefully closes the supplied
     * database connection.
     * 
     * @param con Connection to commit and close
     */
    private void commitAndCloseDbConnection(DBConnection con) {
        // The connection must not be null. A commit failure makes throwServerException close the
        // connection and throw, so the close below is skipped on that path.
        final String methodName = "commitAndCloseDbConnection(DBConnection)";
        try{con.commit();} catch(SQLException s) {
            throwServerException(con, commitfail, methodName, "failed on commit()", s);
        }
        // A close failure after a successful commit is only traced.
        try{con.close();} catch(SQLException s) {
            ils.traceException(this, "closeDbConnection()", s);
        }
    }

    /**
     * Closes the supplied database connection via {@link DBConnection#close()}.
     * 
     * @param con Connection to close
     */
    private void closeDbConnection(DBConnection con) {

        // Variables
        final String methodName = "closeDbConnection(DBConnection)";

        // Close
        try{con.close();} catch(SQLException s) {
            // Closes without commit or rollback; the connection must not be null.
            ils.traceException(this, methodName, s);
        }
    }
    
    /**
     * Generates an exception for the supplied failure.
     * 
     * @param con Connection to close
     * @param msgType Message type to set on generated exception for
     * identifying failure type
     * @param methodSignature Method signature 
     * @param failureMsg
     * @param s SQL Exception responsible for failure, if applicable
     */
    private void throwServerException(
    DBConnection con, int msgType, String methodSignature, String failureMsg, SQLException s) {
        
        // Close
        if(con != null) {closeDbConnection(con);}
        // The connection, when given, is closed first; the SQL cause is traced when present, and
        // the failure text is recorded as the trace exit.
        if(s != null) {ils.traceException(this, methodSignature, s);}
        ils.traceExit(this, methodSignature, new String[]{failureMsg});
        
        // Exception
        TPCMessage tm = MsgUtil.getMsg(msgType, 'E');
        // This method throws every time it is called. TPCServerException is thrown without a
        // throws clause, so it is unchecked, which is why callers can use this and getDbConnection
        // without declaring it.
        TPCServerException e = new TPCServerException(tm, s);
        throw e;
    }

    /**
     * 
     * Migrates any incomplete custom Threshold Policies in the database.
     * 
     */
    public void migrateThresholdPolicies()
    {
        /*
         * Declarations.
         */
        HashMap defaultPolicies = null;     // key is device type, value is the default policy for that device type
        // Both threshold maps are keyed by threshold type, wrapped as Short.
        HashMap defaultThresholds = null;   // key is the threshold type, value is the threshold
        HashMap customThresholds = null;    // key is the threshold type, value is the threshold
        // Rebuilds any custom threshold policy that has fewer thresholds, or fewer filters on some
        // threshold, than the current default of its device type, then copies the old settings
        // onto the rebuilt policy.
        String methodName = "migrateThresholdPolicies";
        
        /*
         * Implementation.
         */
        if (ils.isTracing(3)) {
            ils.traceEntry(this, methodName, new String[]{});
        }
        
        /*
         * Retrieve all existing Threshold Policies.
         */
        MdThresholdPolicy mAllPoliciesArray[] = this.getAllThresholdPolicies(true);
        // convert array to Vector for ease of implementation...   
        final Vector mAllPoliciesVector = new Vector(Arrays.asList(mAllPoliciesArray));
        // The Vector is read twice: first to index the defaults, then to visit the custom
        // policies.
        Enumeration mAllPolicies = mAllPoliciesVector.elements(); 
        
        /*
         * Construct key-value hashtable for the default policies.
         */
        defaultPolicies = new HashMap();
        // Current defaults (origin 2) are indexed by device type; if two share a type, the later
        // one replaces the earlier.
        while (mAllPolicies.hasMoreElements())
        {
            MdThresholdPolicy aPolicy = (MdThresholdPolicy)mAllPolicies.nextElement();
            if (aPolicy == null)
            {
                continue;   // move to next element, skipping below code
            }
            if (aPolicy.getOrigin() == 2)
            {
                // create hashtable key value pair
                defaultPolicies.put(new Short(aPolicy.getDeviceType()), aPolicy);
            }
        } // end of WHILE
        mAllPolicies = null;    // deallocate
        
        /*
         * Iterate through customised policies.
         */
        mAllPolicies = mAllPoliciesVector.elements();   // retrieve Enumeration handle again..
        // Second pass: each custom (origin 3) policy is compared with the current default of its
        // device type.
        while (mAllPolicies.hasMoreElements())
        {
            MdThresholdPolicy aPolicy = (MdThresholdPolicy)mAllPolicies.nextElement();
            if (aPolicy == null)
            {
                continue;   // move to next element, skipping below code
            }
            if (aPolicy.getOrigin() == 3)
            {
                // customised policy
                if (aPolicy.getDeviceId() == null)
                {
                    // getAllThresholdPolicies gives custom rows a DeviceId; one without a DeviceId
                    // has no device type to match and is skipped.
                    continue;   // move to next element, skipping below code
                }
                // determine whether incomplete policies exist
                boolean policyNeedsMigration = false;
                // The device type comes from the policy's DeviceId, because custom policies store
                // type -1.
                MdThresholdPolicy matchingDefaultPolicy = (MdThresholdPolicy)defaultPolicies.get(new Short(aPolicy.getDeviceId().getDeviceType()));
                if (matchingDefaultPolicy == null)
                {
                    continue;   // no current default to migrate from
                }
                IThreshold[] customThresholdsArray = aPolicy.getThresholds();
                IThreshold[] defaultThresholdsArray = matchingDefaultPolicy.getThresholds();
        
                // Fewer thresholds than the default is enough to trigger migration. Example: a
                // default with 8 thresholds and a custom policy with 6.
                if (customThresholdsArray.length < defaultThresholdsArray.length)
                {
                    // check count
                    policyNeedsMigration = true;
                } // end of IF
                else
                {
                    // check each filter in each threshold
                    Vector defaultThresholdsVector = new Vector(Arrays.asList(defaultThresholdsArray));
                    Enumeration defaultThresholdsEnum = defaultThresholdsVector.elements();
                    defaultThresholds = new HashMap();
                    while (defaultThresholdsEnum.hasMoreElements())
                    {
                        IThreshold aDefaultThreshold = (IThreshold)defaultThresholdsEnum.nextElement();
                        // Default thresholds are indexed by type so that each custom threshold can
                        // find its counterpart.
                        defaultThresholds.put(new Short(aDefaultThreshold.getThreshType()), aDefaultThreshold);
                    }
                    
                    Vector customThresholdsVector = new Vector(Arrays.asList(customThresholdsArray));
                    Enumeration customThresholdsEnum = customThresholdsVector.elements();
                    while (customThresholdsEnum.hasMoreElements())
                    {
                        IThreshold aCustomThreshold = (IThreshold)customThresholdsEnum.nextElement();
                        IThreshold matchingDefaultThreshold = (IThreshold)defaultThresholds.get(new Short(aCustomThreshold.getThreshType()));
                        IThresholdFilter[] customFiltersArray = aCustomThreshold.getFilters();
                        IThresholdFilter[] defaultFiltersArray = matchingDefaultThreshold.getFilters();
                        // Any custom threshold with fewer filters than its default counterpart
                        // triggers migration, and the scan stops there.
                        if (customFiltersArray.length < defaultFiltersArray.length)
                        {
                            // check count
                            policyNeedsMigration = true;
                            break;  // have determined need for migration, so exit loop
                        } // end of IF
                    } // end of WHILE
                }
                if (!policyNeedsMigration)
                {
                    continue;   // move to next element
                }
                
                // clean up existing policy
                DeviceId deviceID = aPolicy.getDeviceId();
                try
                {
                    // The old custom policy is deleted from the database, while its thresholds and
                    // filters stay in memory in customThresholdsArray so their settings can be
                    // copied back.
                    this.deleteThresholdPolicy(deviceID);
                }
                catch (Throwable t)
                {
                    ils.traceException(this, methodName, t);
                    if (ils.isTracing(3)) {
                        ils.traceExit(this, methodName, new String[]{});
                    }
                    // Any failure ends the whole migration; policies already migrated stay
                    // migrated, and the rest are not visited.
                    return; // exit - something weird happening now
                }
                
                Vector customThresholdsVector  = new Vector(Arrays.asList(customThresholdsArray));
        
                Enumeration customThresholdsEnum = customThresholdsVector.elements();
                customThresholds = new HashMap();
                while (customThresholdsEnum.hasMoreElements())
                {
                    IThreshold aCustomThreshold = (IThreshold)customThresholdsEnum.nextElement();
                    // Old thresholds are indexed by type so that the new thresholds can look up
                    // their counterparts.
                    customThresholds.put(new Short(aCustomThreshold.getThreshType()), aCustomThreshold);
                }        
            
                // need to create the entire custom Threshold Policy now
                MdThresholdPolicy newPolicy = null;
                try
                {
                    // The policy is recreated from the current default under new ids and with
                    // every threshold and filter of that default.
                    newPolicy= this.createUserThresholdPolicy(deviceID);
                }
                catch (Throwable t)
                {
                    ils.traceException(this, methodName, t);
                    if (ils.isTracing(3)) {
                        ils.traceExit(this, methodName, new String[]{});
                    }
                    return; // exit - something weird happening now
                }
                IThreshold[] newThresholdsArray = newPolicy.getThresholds();
        
                Vector newThresholdsVector = new Vector(Arrays.asList(newThresholdsArray));
                Enumeration newThresholdsEnum = newThresholdsVector.elements();
                while (newThresholdsEnum.hasMoreElements())
                {
                    IThreshold aNewThreshold = (IThreshold)newThresholdsEnum.nextElement();
                    // A new threshold with no old counterpart of the same type keeps the values
                    // copied from the default.
                    IThreshold correspondingOldThreshold = (IThreshold)customThresholds.get(new Short(aNewThreshold.getThreshType()));
                    if (correspondingOldThreshold != null)
                    {
                        // transfer all data to new Threshold...
                        String nKey = correspondingOldThreshold.getNameKey();
                        String dKey = correspondingOldThreshold.getDescKey();
                        boolean asc = correspondingOldThreshold.isAscending();
                        boolean enabled = correspondingOldThreshold.isEnabled();
                        double cStress = correspondingOldThreshold.getCriticalStress();
                        double wStress = correspondingOldThreshold.getWarnStress();
                        double wIdle = correspondingOldThreshold.getWarnIdle();
                        double cIdle = correspondingOldThreshold.getCriticalIdle();
                        short eLevel = correspondingOldThreshold.getEventLevel();
                        short sLevel = correspondingOldThreshold.getSuppressionType();
                        int sIntvl = correspondingOldThreshold.getSuppressionInterval();
                        try
                        {
                            // Old settings are written to the new threshold row, which
                            // modifyThreshold finds by policy id, component type and threshold
                            // type; booleans are stored as 1 and 0.
                            this.modifyThreshold((MdThreshold)aNewThreshold, nKey, dKey, asc ? (short)1 : (short)0, enabled ? (short)1 : (short)0, cStress, wStress, wIdle, cIdle, eLevel, sLevel, sIntvl);
                        }
                        catch (Throwable t)
                        {
                            ils.traceException(this, methodName, t);
                            if (ils.isTracing(3)) {
                                ils.traceExit(this, methodName, new String[]{});
                            }
                            return; // exit - something weird happening now
                        }
                        IThresholdFilter[] correspondingOldFiltersArray = correspondingOldThreshold.getFilters();
                        IThresholdFilter[] newFiltersArray = aNewThreshold.getFilters();
                        // loop thru new filters
                        Vector newFiltersVector = new Vector(Arrays.asList(newFiltersArray));
                        Enumeration newFiltersEnum = newFiltersVector.elements();
                        while (newFiltersEnum.hasMoreElements())
                        {
                            IThresholdFilter aNewFilter = (IThresholdFilter)newFiltersEnum.nextElement();
                            // find equivalent filter in old array
                            for (int i=0; i<correspondingOldFiltersArray.length; i++)
                            {
                                // Filters are paired by filter type, and each old filter's keys,
                                // level, boundary and enabled flag are copied to the new one
                                // through modifyFilter.
                                if (correspondingOldFiltersArray[i].getFilterType() == aNewFilter.getFilterType())
                                {
                                    // transfer data from old to new
                                    nKey = correspondingOldFiltersArray[i].getNameKey();
                                    dKey = correspondingOldFiltersArray[i].getDescKey();
                                    short tLevel = correspondingOldFiltersArray[i].getThresholdLevel();
                                    double value = correspondingOldFiltersArray[i].getBoundary();
                                    enabled = correspondingOldFiltersArray[i].isEnabled();
                                    try
                                    {
                                        this.modifyFilter((MdFilter)aNewFilter, nKey, dKey, enabled ? (short) 1 : (short)0, tLevel, value);                            
                                    }
                                    catch (Throwable t)
                                    {
                                        // this is ok - just report and move to next filter
                                        ils.traceException(this, methodName, t);
                                        // A failed filter update is only traced, and the scan
                                        // moves on to the remaining old filters.
                                        continue;
                                    }
                                }
                            } // end of INNER FOR
                        }   // end of INNER WHILE
                    }   // end of IF
                }   // end of MIDDLE WHILE
            }   // end of IF
        }   // end of OUTER WHILE
        
        // Exit is traced at level 3 only, matching the entry trace.
        if (ils.isTracing(3)) {
            ils.traceExit(this, methodName, new String[]{});
        }
    }
    
}
