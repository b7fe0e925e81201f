/*
 * Serves performance reports over storage devices: it validates the API parameters, fans the
 * performance-data queries out to one PerfRepDevTypHndlr per device type present, and merges the
 * per-type answers into one result. Time ranges come back as one merged, ordered interval list;
 * component ids come back as flat arrays with null ids logged and dropped and the rest populated
 * by the config data service; parent and child lookups go to the IDevProvider chosen by each
 * device's type. Performance and threshold-exception rows are paged: a call with token 0 builds a
 * QueryState holding the open iterators, later calls with token 1 drain it, and a null last
 * element in the returned rows marks the end. Each service keeps only one QueryState, so starting
 * a new paged query, calling close, or passing a bad token closes the one in progress. Failures
 * caught from lower services are logged and rethrown as InvalidParameterException or
 * TPCServerException.
 */
package com.ibm.tpc.perf.api.report;

import com.ibm.tpc.common.api.InvalidParameterException;
import com.ibm.tpc.common.api.TPCMessage;
import com.ibm.tpc.common.api.TPCRemoteException;
import com.ibm.tpc.common.api.TPCServerException;
import com.ibm.tpc.infrastructure.database.DBConnPoolDataSource;
import com.ibm.tpc.infrastructure.database.DBConstants;
import com.ibm.tpc.perf.MsgUtil;
import com.ibm.tpc.perf.PerfActivityTime;
import com.ibm.tpc.perf.PerfTimeRange;
import com.ibm.tpc.perf.PmConstants;
import com.ibm.tpc.perf.api.ApiConstants;
import com.ibm.tpc.perf.api.ICounter;
import com.ibm.tpc.perf.api.IExcData;
import com.ibm.tpc.perf.api.IFilter;
import com.ibm.tpc.perf.api.IMetric;
import com.ibm.tpc.perf.api.IPerfData;
import com.ibm.tpc.perf.api.report.dev.DevProviderDS;
import com.ibm.tpc.perf.api.report.dev.DevProviderESS;
import com.ibm.tpc.perf.api.report.dev.DevProviderFabric;
import com.ibm.tpc.perf.api.report.dev.DevProviderSMIS;
import com.ibm.tpc.perf.api.report.dev.DevProviderSVC;
import com.ibm.tpc.perf.api.report.dev.DevProviderXiv;
import com.ibm.tpc.perf.config.ConfigDataServiceFactory;
import com.ibm.tpc.perf.config.IConfigDataService;
import com.ibm.tpc.perf.identifier.ComponentId;
import com.ibm.tpc.perf.identifier.DeviceId;
import com.ibm.tpc.perf.identifier.MDiskGroupId;
import com.ibm.tpc.perf.logging.ILoggingService;
import com.ibm.tpc.perf.logging.LoggingServiceFactory;
import com.ibm.tpc.perf.meta.IMetaDataService;
import com.ibm.tpc.perf.meta.MdCounter;
import com.ibm.tpc.perf.meta.MdMetric;
import com.ibm.tpc.perf.meta.MdThresholdException;
import com.ibm.tpc.perf.meta.MdThresholdIterator;
import com.ibm.tpc.perf.meta.MetaDataServiceFactory;
import com.ibm.tpc.perf.stats.IPerfDataService;
import com.ibm.tpc.perf.stats.LockingConflictException;
import com.ibm.tpc.perf.stats.PdGenericData;
import com.ibm.tpc.perf.stats.PdLogicalOpFilter;
import com.ibm.tpc.perf.stats.PdPerfDataIterator;
import com.ibm.tpc.perf.stats.PdRelationalOpFilter;
import com.ibm.tpc.perf.stats.PdReportFilter;
import com.ibm.tpc.perf.stats.PerfDataServiceFactory;
import com.ibm.tpc.perf.stats.PerfStatsException;
import com.ibm.tpc.perf.thresholdreport.ThresholdReportingService;
import com.ibm.tpc.perf.thresholdreport.ThresholdReportingServiceDS;
import com.ibm.tpc.perf.thresholdreport.ThresholdReportingServiceESS;
import com.ibm.tpc.perf.thresholdreport.ThresholdReportingServiceSVC;
import com.ibm.tpc.perf.thresholdreport.ThresholdReportingServiceXIV;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.TimeZone;

/**
 * Each instance keeps the four sub-services obtained from their factories, the per-device-type
 * providers and at most one open paged query, so all the paging calls of one query must go to the
 * same instance.
 */
public class PerfReportingService implements IPerfReportingService, PmConstants{

	// References to the various sub-services used.
    private ILoggingService ils;
    /**
     * imds answers metric, counter, device, time-range and threshold-exception metadata; ipds runs
     * the performance queries; icds populates returned ids, lists devices and looks up
     * configuration snapshots.
     */
    private IMetaDataService imds;
    private IPerfDataService ipds;
    private IConfigDataService icds;
    /**
     * Indexed by device type minus one, as getParentOrChildCompIds reads it; slots 1 and 2 hold
     * the same DevProviderDS object.
     */
    private   IDevProvider    []devProvider;
    /**
     * The paged query in progress, shared by getPerfData and getExcData, or null when none is
     * open. It is replaced on each new query and set to null once the last page is delivered, the
     * query is closed or a bad token arrives.
     */
    private   QueryState        queryState;
    /**
     * Cached by getThresholdReportingService and replaced only when a request needs a different
     * subclass.
     */
    private   ThresholdReportingService threshRptService = null;

    /**
	 * This is the number of rows that are fetched and merged per call to getPerfData() or getExcData().
	 */
    static public final int DEFAULT_ROWS_PER_QUERY_CALL = 2500;

    /**
     * Message id put into the message thrown by throwServerExcepFromReceived, so the caller can
     * find the matching detailed log entry.
     */
    static private final String RECEIVED_EXCEPTION_LOG_MSG = "HWNPM0650E";
    /**
     * Message numbers handed to MsgUtil.getMsg and ILoggingService.logMsg, one per kind of failure
     * reported by this class.
     */
    static private final int INVALID_PARAMETER_MSG_NUM = 600;
    static private final int INVALID_CONTINUATION_MSG_NUM = 601;
    static private final int DEV_PROVIDER_UNAVAIL_MSG_NUM = 602;
    static private final int RECEIVED_EXCEPTION_THROW_MSG_NUM = 603;
    static private final int INVALID_SORT_ORDER_MSG_NUM = 604;
    static private final int RECEIVED_EXCEPTION_LOG_MSG_NUM = 650;
    static private final int CONFIG_DATA_NOT_FOUND_MSG_NUM = 651;

    /**
     * Position of aiReportColumns in the getPerfData parameter lists; reported in
     * InvalidParameterException when that array is null, and passed to the handlers for their own
     * column errors.
     */
    static private final int PARM_NUM_FOR_REPORT_COLUMNS = 5;

    /**
     * Passed in to start a new paged query, and handed back once the last page has been delivered.
     */
    private static final long TOKEN_NO_CONTINUE = 0;
    
    /**
     * Handed back while more performance rows remain; the caller passes it in again to get the
     * next page.
     */
    private static final long TOKEN_CONTINUE_PERF_DATA = 1;
    /**
     * Equal to TOKEN_CONTINUE_PERF_DATA; the continuation branches of getPerfData and getExcData
     * compare against the same value and act on whatever queryState currently holds.
     */
    private static final long TOKEN_CONTINUE_EXC_DATA = 1;

    /**
     * Closes any iterators still open when the service is garbage collected, then runs the
     * superclass finalizer.
     */
    protected void finalize() throws Throwable {
        close();
        super.finalize();
    }

    /**
     * Ends the open paged query, if any, closing its iterators; closePerfData and closeExcData
     * both route here.
     */
    public void close() {
        checkContinuation();
    }
    
    /**
     * Initializes the database connection pool from the given properties, unless it is already initialized.
     */
    public void init(Properties propEnv) {
       // Reads the connection settings; user name and password default to empty strings when the
       // properties are absent.
       String strDbName   = propEnv.getProperty("com.ibm.tpc.perf.DbName");
       String strSchema   = propEnv.getProperty("com.ibm.tpc.perf.DbSchema");
       String strDbAddr   = propEnv.getProperty("com.ibm.tpc.perf.DbServerAddr");
       String strDbPort   = propEnv.getProperty("com.ibm.tpc.perf.DbServerPort");
       String strDbUser   = propEnv.getProperty("com.ibm.tpc.perf.DbServerUname", "");
       String strDbPwd    = propEnv.getProperty("com.ibm.tpc.perf.DbServerPwd", "");
       
       String strDbUrl = "jdbc:db2:";
       if (null != strDbAddr && null != strDbPort) {
          strDbUrl += "//" + strDbAddr + ":" + strDbPort + "/";
       }
       if (null != strDbName) {
          strDbUrl += strDbName;
       }
       else {
          strDbUrl = null;
       }
       
       if (null != strDbUrl && null != strSchema) {
          // Locks on the pool class so two services starting together cannot both create the pool;
          // once it is initialized, later calls with other properties change nothing.
          synchronized (DBConnPoolDataSource.class) {
             if (!DBConnPoolDataSource.isInitialized()) {
                // Disable this logging, for now.
                DBConstants.useLogging = false;
                
                // We'll assume the max connection pool size of 10.
                DBConnPoolDataSource.initialize("com.ibm.db2.jcc.DB2Driver",
                                                strDbUrl, strSchema, strDbUser, strDbPwd,
                                                10);
             }
          }
       }
    }

    /**
     * Uses the default factory instances and leaves the connection pool alone; init sets the pool
     * up when needed.
     */
    public PerfReportingService() {
    	ils=LoggingServiceFactory.getInstance();
        imds=MetaDataServiceFactory.getInstance();
        icds=ConfigDataServiceFactory.getInstance();
        ipds=PerfDataServiceFactory.getInstance();
        // Same provider table as the Properties constructor builds; the index is device type minus
        // one, so both constructors must change together when a device type is added.
        DevProviderDS dsProvider = new DevProviderDS();
        devProvider = new IDevProvider[7];
        devProvider[0]   = new DevProviderESS();
        devProvider[1]   = dsProvider;
        devProvider[2]   = dsProvider;
        devProvider[3]   = new DevProviderSVC();
        devProvider[4]   = new DevProviderSMIS();
        devProvider[5]   = new DevProviderFabric();
        devProvider[6]   = new DevProviderXiv();
    }

    /**
     * Counts the non-null component ids per device type into slots 0..6 (device type minus one).
     * With no ids and a component type in 1..19, each device type that TYP_COMP_DEV_MAP lists for
     * it gets -1, meaning query every device of that type; other slots stay 0 and callers build no
     * handler for them. Example: ids on devices of types 4, 4 and 7 give {0,0,0,2,0,0,1}.
     */
    static short [] countCompIdsByDevTyp(ComponentId[] compIds, short sCompType) {
    	short [] asDevTypCnts = new short[7];
    	int i;

    	for (i=0; i < 7; i++) {
    		asDevTypCnts[i] = 0;
    	}
    	if (compIds == null || compIds.length == 0) {
    		if (sCompType > 0 && sCompType <= 19) {
    			for (i=0; i < TYP_COMP_DEV_MAP[sCompType].length; i++) {
    				asDevTypCnts[TYP_COMP_DEV_MAP[sCompType][i]-1] = - 1;
    			}
    		}
    	} else {
    		for (i=0; i < compIds.length; i++) {
    			if (compIds[i] != null) {
    				// Relies on each device type being in 1..7; the slot index is the type minus
    				// one.
    				asDevTypCnts[compIds[i].getDeviceId().getDeviceType()-1]++;
    			}
    		}
    	}
    	return asDevTypCnts;
    }
    
    /**
     * Same as countCompIdsByDevTyp, but reads the type straight from each DeviceId; an empty list
     * with a component type outside 1..19 leaves every slot 0.
     */
    static short [] countDevIdsByDevTyp(DeviceId[] devIds, short sCompType) {
    	short [] asDevTypCnts = new short[7];
    	int i;

    	for (i=0; i < 7; i++) {
    		asDevTypCnts[i] = 0;
    	}
    	if (devIds == null || devIds.length == 0) {
    		if (sCompType > 0 && sCompType <= 19) {
    			for (i=0; i < TYP_COMP_DEV_MAP[sCompType].length; i++) {
    				asDevTypCnts[TYP_COMP_DEV_MAP[sCompType][i]-1] = - 1;
    			}
    		}
    	} else {
    		for (i=0; i < devIds.length; i++) {
    			if (devIds[i] != null) {
    				asDevTypCnts[devIds[i].getDeviceType()-1]++;
    			}
    		}
    	}
    	return asDevTypCnts;
    }
    
    /**
     * Copies the non-null elements of a DeviceId or ComponentId array, an ArrayList of IPerfData
     * rows, or an IExcData array into a new array of the matching type; rows whose component id is
     * null are dropped as well. Any other input type yields null.
     */
    static Object [] excludeNullIdElements(Object idArray, boolean bAddNull) {
    	Object[] retVal = null;
    		ArrayList idList = new ArrayList(); 
    		if ( idArray instanceof DeviceId[] ||
    			idArray instanceof ComponentId[]) { 
    			for (int i = 0; i < ((Object[])idArray).length; i++) {
    				if (((Object[])idArray)[i] != null) {
    					idList.add(((Object[])idArray)[i]);
    				}
    			}

    			if ( idArray instanceof DeviceId[]) {
    				retVal = (DeviceId[]) idList.toArray(new DeviceId[idList.size()]);
    			}else {
    				retVal = (ComponentId[]) idList.toArray(new ComponentId[idList.size()]);
    			}
    		} else if (idArray instanceof ArrayList) {
    			ArrayList perfDats = (ArrayList) idArray;
    			for (int i=0; i < perfDats.size(); i++) {
    				if (perfDats.get(i) != null &&
    					((IPerfData)perfDats.get(i)).getComponentId() != null) {
    					idList.add(perfDats.get(i));
    				}
    			}
    			// When bAddNull is set the array gets one extra trailing slot left null, which
    			// getPerfData reads as the end-of-data marker. Example: 3 kept rows with bAddNull
    			// true give a length-4 array whose last element is null.
    			retVal = (IPerfData[]) idList.toArray(new IPerfData[idList.size()+(bAddNull? 1 : 0)]);
    		} else if (idArray instanceof IExcData[]) {
    			IExcData[] excDats = (IExcData[]) idArray;
    			for (int i=0; i < excDats.length; i++) {
    				if (excDats[i] != null &&
    					excDats[i].getComponentId() != null) {
    					idList.add(excDats[i]);
    				}
    			}
    			// Dropped rows leave no slot. A null last element, which getExcData reads as the end
    			// of the data, is kept when the input ended with one.
    			retVal = (IExcData[]) idList.toArray(new IExcData[idList.size() +
    			    (excDats.length > 0 && excDats[excDats.length-1] == null ? 1 : 0)]);
    		}
        	
    	return retVal;
    }

    /**
     * Logs a message when a device id or component id is missing from the values that were
     * to be returned to the caller.  Null elements are excluded from the output arrays of the
     * public methods, so the message records the omission along with the calling method.
     * 
     * @param id
     * @param methNm
     * @param idTyp
     */
    static void excludedIdMsgPrt(Object id, String methNm, String idTyp) {
    	String receivedExceptionType;  // Use this to discern between a logged message and an actual Throwable.
        String methReceivedFrom;
        String serviceReceivedFrom;
        short  type = 0;
        int    internalIdCode = 0;
        char criticality = 'E';

        // The last two message inserts stay "-" because no real exception was received from any
        // service.
        receivedExceptionType = methReceivedFrom = serviceReceivedFrom = "-";
        // When id is neither a DeviceId nor a ComponentId, null included, type and code stay 0 in
        // the message text.
        if (id instanceof DeviceId) {
        	DeviceId devId = (DeviceId) id;
        	type = devId.getDeviceType();
        	internalIdCode = devId.getDeviceKey();
        } else if (id instanceof ComponentId) {
        	ComponentId compId = (ComponentId)id;
        	type = compId.getCompType();
        	internalIdCode = compId.getCompKey();
        }

        receivedExceptionType =
        	"(No actual exception was thrown.  This message is being " +
        	"logged to record the omission of data from the method\'s results due to " +
        	"failure to create an identifier object for a "
        	+ idTyp + " of type " + type + " and internal identification code " + internalIdCode +
        	".)";

        // Written to standard error as well, then logged under the same message number that
        // throwServerExcepFromReceived uses for received exceptions.
        System.err.println("PerfReportingService.excludedIdMsgPrt: "+ receivedExceptionType);
        ILoggingService ils = LoggingServiceFactory.getInstance();
        ils.logMsg(RECEIVED_EXCEPTION_LOG_MSG_NUM, criticality,
                   new String[] { methNm, receivedExceptionType, methReceivedFrom,
                                  serviceReceivedFrom },
                   null);
    }
    
    /**
     * Logs one message per null element, naming the calling method, then returns a new array
     * without them; with no nulls the result is a same-length copy.
     */
    static ComponentId[] excludeNullCompIds(ComponentId[] compIds, String methNm) {
    	int i;

    	for (i=0; i < compIds.length; i++) {
    		if (compIds[i] == null) {
    			excludedIdMsgPrt(compIds[i], methNm, "component");
    		}
    	}
    	ComponentId[] retVal = (ComponentId[])
				excludeNullIdElements(compIds, false);
    	return retVal;
    }
    
    /**
     * Device-id counterpart of excludeNullCompIds, logging each null as a missing device.
     */
    static DeviceId[] excludeNullDevIds(DeviceId[] devIds, String methNm) {
    	int i;
    	
    	for (i=0; i < devIds.length; i++) {
    		if (devIds[i] == null) {
    			excludedIdMsgPrt(devIds[i], methNm, "device");
    		}
    	}
    	DeviceId[] retVal = (DeviceId[])
							excludeNullIdElements(devIds, false);
    	return retVal;
    }
    
    /**
     * Builds a short trace form of an id list: at most the first two internal names, then ", ..."
     * when more follow. Example: three ids a, b, c give (a,b, ...); a null or empty array gives
     * ().
     */
    static String idListString(DeviceId[] ids) {
    	StringBuffer strIdList = new StringBuffer();
    	if (ids != null) {
    		if (ids.length > 0) {
    			strIdList.append((ids[0]==null? "null" : ids[0].getInternalName()));
    		}
    		if (ids.length > 1) {
    			strIdList.append(",");
    			strIdList.append((ids[1]==null? "null" : ids[1].getInternalName()));
    		}
    		if (ids.length > 2) {
    			strIdList.append(", ...");
    		}
    	}
    	return "(" + strIdList.toString() + ")";
    }
    
    /**
     * Component-id version of the trace string above, with a null element shown as the word null.
     */
    static String idListString(ComponentId[] ids) {
    	StringBuffer strIdList = new StringBuffer();
    	if (ids != null) {
    		if (ids.length > 0) {
    			strIdList.append((ids[0]==null? "null" : ids[0].getInternalName()));
    		}
    		if (ids.length > 1) {
    			strIdList.append(",");
    			strIdList.append((ids[1]==null? "null" : ids[1].getInternalName()));
    		}
    		if (ids.length > 2) {
    			strIdList.append(", ...");
    		}
    	}
    	return "(" + strIdList.toString() + ")";
    }
    
    /**
     * Joins all values with commas inside parentheses; for example {5,-7} gives (5,-7), and a null
     * array gives ().
     */
    static String intArrString(int[] aiInts) {
    	StringBuffer strIntList = new StringBuffer();
    	if (aiInts != null) {
    		if (aiInts.length > 0) {
				strIntList.append(aiInts[0]);
    		}
    		if (aiInts.length > 1) {
    			for (int i=1; i < aiInts.length; i++) {
    				strIntList.append("," + aiInts[i]);
    			}
    		}
    	}
    	return "(" + strIntList.toString() + ")";
    }
    
    /**
     * Returns the first report column that is neither a metric nor a counter for the summary level
     * and component type, or -1 when every column is known. Counters are fetched only once, on the
     * first column that is not a metric. Example: columns {m, c, x} where m is a metric and c a
     * counter return x.
     */
    static int validateMetrics4CompType(short sSummLevel, short sCompTyp, int[] aiReportColumns, IMetaDataService imds) {
    	int iRetVal = -1;
    	MdMetric   [] availMetric;
    	MdCounter  [] availCounter;
    	int i, j;
    	
        availMetric = imds.getMetricList(sSummLevel, sCompTyp);
        availCounter = null; 
    	for (i=0; i < aiReportColumns.length; i++) {
    		for (j=0; j < availMetric.length; j++) {
    			if (availMetric[j].getMetricType() == aiReportColumns[i]) {
    				break;
    			}
    		}
    		if (j >= availMetric.length) {
    			if (availCounter == null) {
    				availCounter = imds.getCounterList(sSummLevel, sCompTyp);
    			}
    			for (j=0; j < availCounter.length; j++) {
    				if (availCounter[j].getCounterType() == aiReportColumns[i]) {
    					break;
    				}
    			}
    			if (j >= availCounter.length) {
    				iRetVal = aiReportColumns[i];
    				break;
    			}
    		}
    	}
    	return iRetVal;
    }
    
    /**
     * True when the component type appears in the TYP_DEV_COMP_MAP row for the device's type; a
     * device type outside 0..7 is never valid. Callers use it to skip devices that cannot hold the
     * requested component type.
     */
    static boolean validCompType(short sCompTyp, DeviceId devId) {
        int i;
		boolean bRetVal = false;
		short sDevTyp = devId.getDeviceType();
        
        if (0 <= sDevTyp && sDevTyp <= 7) {
            short[] asCompTyps = TYP_DEV_COMP_MAP[sDevTyp];
    		for (i=0; i < asCompTyps.length; i++) {
    			if (sCompTyp == asCompTyps[i]) {
    				bRetVal = true;
    				break;
    			}
    		}
        }
        
        return bRetVal;
    }
    
    /**
     * Creates the service with sub-services obtained from the given properties and
     * initializes the database connection pool from them.
     * 
     * @param startupProperties
     */
    public PerfReportingService(Properties startupProperties) {
        ils=LoggingServiceFactory.getInstance(startupProperties);
        imds=MetaDataServiceFactory.getInstance(startupProperties);
        icds=ConfigDataServiceFactory.getInstance(startupProperties);
        ipds=PerfDataServiceFactory.getInstance(startupProperties);
        // init runs before the providers are built and initializes the pool only when the database
        // name and schema properties are present and no pool exists yet.
        init(startupProperties);
        DevProviderDS dsProvider = new DevProviderDS();
        devProvider = new IDevProvider[7];
        devProvider[0]   = new DevProviderESS();
        devProvider[1]   = dsProvider;
        devProvider[2]   = dsProvider;
        devProvider[3]   = new DevProviderSVC();
        devProvider[4]   = new DevProviderSMIS();
        devProvider[5]   = new DevProviderFabric();
        devProvider[6]   = new DevProviderXiv();
    }    

    /**
     * Asks the performance data service which devices have data at the summary level. An
     * IllegalArgumentException is reported as a bad sSummLevel (parameter 1); locking and
     * statistics failures become a TPCServerException.
     */
    public DeviceId[] getDeviceIdsWithPerfData(short sSummLevel) throws TPCRemoteException, TPCServerException, InvalidParameterException {
    	ils.traceEntry(this, "getDeviceIdsWithPerfData", new String[] {
    		"sSummLevel=" + sSummLevel
  		});

    	DeviceId[] adidPd = null;
    	try {
    		adidPd = ipds.queryDeviceIds(sSummLevel);
    	}
    	catch (IllegalArgumentException iae) {
        	throwFromIllegalArgument(1, "getDeviceIdsWithPerfData",
        		                        Short.toString(sSummLevel), "sSummLevel", iae);
    	}
    	catch (LockingConflictException lce) {
    		throwServerExcepFromReceived("getDeviceIdsWithPerfData", 'E', "LockingConflictException",
                                         "queryDeviceIds", "IPerfDataService", lce);
    	}
    	catch (PerfStatsException pse) {
    		throwServerExcepFromReceived("getDeviceIdsWithPerfData", 'E', "PerfStatsException",
                                         "queryDeviceIds", "IPerfDataService", pse);
    	}
    	// The throw helpers never return normally, so this point is reached only after a
    	// successful query; null ids are logged and dropped before the config data service
    	// populates the rest.
    	adidPd = excludeNullDevIds(adidPd, "getDeviceIdsWithPerfData");
    	adidPd = icds.populateDeviceIds(adidPd);

    	ils.traceExit(this, "getDeviceIdsWithPerfData", new String[] {
       				"numValuesReturned=" + (adidPd==null? "0" : Integer.toString(adidPd.length))
       			});
    	return adidPd;
    }

    /**
     * Short form: zone option 2 and no time zone.
     */
    public PerfTimeRange[] getTimeRangesWithPerfData(short sSummLevel, short sCompType,
                                                     DeviceId[] aiIdList)
                                        throws TPCRemoteException, TPCServerException, InvalidParameterException {
    	return getTimeRangesWithPerfData(sSummLevel, sCompType,
    			                         aiIdList, (short) 2, null);
    }

    /**
     * Finds the time spans with performance data for the listed devices: one handler per device
     * type present returns an array of ranges, and mergeTimeRangeLists joins all of them into one
     * ordered list. Returns null when no device type has data.
     */
    public PerfTimeRange[] getTimeRangesWithPerfData(short sSummLevel, short sCompType,
    		                                         DeviceId[] aiIdList, short sZoneOpt,
    		                                         TimeZone tzTimeZone)
                                        throws TPCRemoteException, TPCServerException, InvalidParameterException {
    	ils.traceEntry(this, "getTimeRangesWithPerfData", new String[] {
    		"sSummLevel=" + sSummLevel +
    		", sCompType=" + sCompType +
    		", aiIdList(DeviceID[])=" + "(" + idListString(aiIdList) + ")" +
    		", sZoneOpt=" + sZoneOpt
  		});

    	PerfTimeRange[] aptrRet = null;
    	short[] devTypCnts = null;
    	ArrayList individRslt = null;
    	ArrayList cumulative = null;
    	PerfTimeRange[][] aaptrCollected = null;
    	PerfRepDevTypHndlr[] devTypHndlr = new PerfRepDevTypHndlr[7];
    	short indexTyp = 0;

    	if ((aiIdList == null || aiIdList.length == 0) && !(sCompType > 0 && sCompType <= 19)) {
			// Without ids or a specific component type, all device types are queried.
    		devTypCnts = new short[7];
    		for (int i=0; i < devTypCnts.length; i++) {
    			devTypCnts[i] = -1;
    		}
    	} else {
    		// With ids, only device types that have ids get a nonzero slot; with no ids but a
    		// component type in 1..19, the device types that support that type get -1.
    		devTypCnts = countDevIdsByDevTyp(aiIdList, sCompType);
    	}
		// A slot is nonzero either as a count of ids or as -1 for all devices of that type; both
		// cases get a handler, and zero slots are skipped.
		for (indexTyp =1; indexTyp<=7; indexTyp++) {
    		if (devTypCnts[indexTyp-1] != 0) {
    			devTypHndlr[indexTyp-1] = new PerfRepDevTypHndlr("getTimeRangesWithPerfData", null, indexTyp);
    		}
    	}
    	
    	try {
        	for (indexTyp =1; indexTyp<=7; indexTyp++) {
        		if (devTypHndlr[indexTyp-1] != null) {
        			// Each handler returns null or a one-element list holding its array of ranges,
        			// so cumulative ends up with one array per device type that has data.
        			individRslt = devTypHndlr[indexTyp-1].getTimeRangesWithPerfData(
        				this, sSummLevel, sCompType, aiIdList, devTypCnts[indexTyp-1], null, sZoneOpt, tzTimeZone);
        			if (individRslt != null && individRslt.size() > 0) {
        				if (cumulative == null) {
        					cumulative = new ArrayList();
        				}
        				cumulative.addAll(individRslt);
        			}
        		}
        	}
    	}
    	catch (IllegalArgumentException iae) {  // This could be thrown from any one of the types using the aiIdList.
    		// Lower services signal a bad component type by the word component in the message; any
    		// other text is charged to sSummLevel.
    		String iaeMsg = iae.getMessage();
    		if (iaeMsg.indexOf("component") != -1) {
    			throwFromIllegalArgument(2, "getTimeRangesWithPerfData",
    					Short.toString(sCompType), "sCompType", iae);
    		} else {
	    		throwFromIllegalArgument(1, "getTimeRangesWithPerfData",
	                                    Short.toString(sSummLevel), "sSummLevel", iae);
    		}
    	}

    	if (cumulative != null && cumulative.size() > 0) {
    		// Each list element is a PerfTimeRange[], so the list converts straight to the jagged
    		// array the merge expects.
    		aaptrCollected = (PerfTimeRange[][])cumulative.toArray(new PerfTimeRange[cumulative.size()][]);
   			aptrRet = mergeTimeRangeLists(aaptrCollected, sSummLevel);
    	}
    	
    	if (aptrRet != null) {
    		for (int p=0; p < aptrRet.length; p++) {
    			ils.debugMax(this, "getTimeRangesWithPerfData", "ptr["+p+"] = " + aptrRet[p].toString());
    		}
    	}
    	ils.traceExit(this, "getTimeRangesWithPerfData", new String[] {
       				"numValuesReturned=" + (aptrRet==null? "0" : Integer.toString(aptrRet.length))
       			});
       	
    	return aptrRet;
    }

    /**
     * Short form with the same defaults as the DeviceId variant.
     */
    public PerfTimeRange[] getTimeRangesWithPerfData(short sSummLevel, short sCompType,
                                                     ComponentId[] aiIdList)
                                        throws TPCRemoteException, TPCServerException, InvalidParameterException {
    	return getTimeRangesWithPerfData(sSummLevel, sCompType,
    			                         aiIdList, (short) 2, null);
    }

    /**
     * Component-id counterpart: ids are counted by the device type of their device, and each
     * handler receives the component list in place of a device list.
     */
    public PerfTimeRange[] getTimeRangesWithPerfData(short sSummLevel, short sCompType,
    		                                         ComponentId[] aiIdList, short sZoneOpt,
    		                                         TimeZone tzTimeZone)
                                        throws TPCRemoteException, TPCServerException, InvalidParameterException {
    	ils.traceEntry(this, "getTimeRangesWithPerfData", new String[] {
    		"sSummLevel=" + sSummLevel +
    		", sCompType=" + sCompType +
    		", aiIdList(ComponentId[])=" + "(" + idListString(aiIdList) + ")" +
    		", sZoneOpt=" + sZoneOpt
  		});

    	PerfTimeRange[] aptrRet = null;
    	short[] devTypCnts = null;
    	ArrayList individRslt = null;
    	ArrayList cumulative = null;
    	PerfTimeRange[][] aaptrCollected = null;
    	PerfRepDevTypHndlr[] devTypHndlr = new PerfRepDevTypHndlr[7];
    	short indexTyp = 0;

    	if ((aiIdList == null || aiIdList.length == 0) && !(sCompType > 0 && sCompType <= 19)) {
			// Without ids or a specific component type, all device types are queried.
    		devTypCnts = new short[7];
    		for (int i=0; i < devTypCnts.length; i++) {
    			devTypCnts[i] = -1;
    		}
    	} else {
    		// Counting by device type here lets one call mix components from several device types,
    		// each answered by its own handler.
    		devTypCnts = countCompIdsByDevTyp(aiIdList, sCompType);
    	}
		for (indexTyp =1; indexTyp<=7; indexTyp++) {
    		if (devTypCnts[indexTyp-1] != 0) {
    			devTypHndlr[indexTyp-1] = new PerfRepDevTypHndlr("getTimeRangesWithPerfData", null, indexTyp);
    		}
    	}
    	
    	try {
        	for (indexTyp =1; indexTyp<=7; indexTyp++) {
        		if (devTypHndlr[indexTyp-1] != null) {
        			individRslt = devTypHndlr[indexTyp-1].getTimeRangesWithPerfData(
        				this, sSummLevel, sCompType, null, devTypCnts[indexTyp-1], aiIdList, sZoneOpt, tzTimeZone);
        			if (individRslt != null && individRslt.size() > 0) {
        				if (cumulative == null) {
        					cumulative = new ArrayList();
        				}
        				cumulative.addAll(individRslt);
        			}
        		}
        	}
    	}
    	catch (IllegalArgumentException iae) {  // This could be thrown from any one of the types using the aiIdList.
    		String iaeMsg = iae.getMessage();
    		if (iaeMsg.indexOf("component") != -1) {
    			throwFromIllegalArgument(2, "getTimeRangesWithPerfData",
    					Short.toString(sCompType), "sCompType", iae);
    		} else {
    			throwFromIllegalArgument(1, "getTimeRangesWithPerfData",
                    					 Short.toString(sSummLevel), "sSummLevel", iae);
    		}
    	}

    	if (cumulative != null && cumulative.size() > 0) {
    		aaptrCollected = (PerfTimeRange[][])cumulative.toArray(new PerfTimeRange[cumulative.size()][]);
   			aptrRet = mergeTimeRangeLists(aaptrCollected, sSummLevel);
    	}
    	
    	if (aptrRet != null) {
    		for (int p=0; p < aptrRet.length; p++) {
    			ils.debugMax(this, "getTimeRangesWithPerfData", "ptr["+p+"] = " + aptrRet[p].toString());
    		}
    	}
    	ils.traceExit(this, "getTimeRangesWithPerfData", new String[] {
    				"numValuesReturned=" + (aptrRet==null? "0" : Integer.toString(aptrRet.length))
    			});
       			
    	return aptrRet;
    }

    /**
     * Lists component ids that have performance data, collected from one handler per device type
     * and concatenated in device-type order.
     */
    public ComponentId[] getCompIdsWithPerfData(short sSummLevel, short sCompType,
                                                DeviceId[] adiDevIdList, PerfActivityTime pat)
                                      throws TPCRemoteException, TPCServerException, InvalidParameterException {
    	ils.traceEntry(this, "getCompIdsWithPerfData", new String[] {
    		"sSummLevel=" + sSummLevel +
    		", sCompType=" + sCompType +
    		", adiDevIdList=" + "(" + idListString(adiDevIdList) + ")" +
    		", pat=" + (pat==null? "null" : pat.toString())
  		});

    	int parmNum = 0;
    	String[] invalPInserts = null;
    	ArrayList individRslt = null;
    	ArrayList cumulative = null;
    	ComponentId[] compIdResults = null;
    	PerfRepDevTypHndlr[] devTypHndlr = new PerfRepDevTypHndlr[7];
    	short indexTyp = 0;
    	String METHOD = "getCompIdsWithPerfData";

    	// Summary level must be 1..3; the component type may be -1, meaning every type, or 0..19.
    	// Only the first failing parameter is reported, and the summary level is checked first.
    	if (sSummLevel > 0 && sSummLevel <= 3) {
    		if (sCompType != -1 && (sCompType < 0 || sCompType > 19)) {
    			parmNum = 2;
	    		invalPInserts = new String[] {
                      "2", "getCompIdsWithPerfData", ""+sCompType, "sCompType"
                    };
    		}
    	} else {
    		parmNum = 1;
    		invalPInserts = new String[] {
                  "1", "getCompIdsWithPerfData", ""+sSummLevel, "sSummLevel"
                };
    	}
    	if (parmNum != 0) {
   			TPCMessage msg = MsgUtil.getMsg(INVALID_PARAMETER_MSG_NUM,
                                            'E',
                                            invalPInserts);
   			ils.logMsg(msg, null);
   			throw new InvalidParameterException(parmNum, msg);
    	}

    	short [] devTypCnts;
    	if ((adiDevIdList == null || adiDevIdList.length == 0) && !(sCompType > 0 &&
    			                                                    sCompType <= 19)) {
			// Without ids or a specific component type, all device types are queried.
    		devTypCnts = new short[7];
    		for (int i=0; i < devTypCnts.length; i++) {
    			devTypCnts[i] = -1;
    		}
    	} else {
    		devTypCnts = countDevIdsByDevTyp(adiDevIdList, sCompType);
    	}
		for (indexTyp =1; indexTyp<=7; indexTyp++) {
    		if (devTypCnts[indexTyp-1] != 0) {
    			devTypHndlr[indexTyp-1] = new PerfRepDevTypHndlr("getCompIdsWithPerfData", null, indexTyp);
    		}
    	}
    	
    	try {
        	for (indexTyp =1; indexTyp<=7; indexTyp++) {
        		if (devTypHndlr[indexTyp-1] != null) {
        			// For component type -1 a handler runs one query for each component type its
        			// device type supports.
        			individRslt = devTypHndlr[indexTyp-1].getCompIdsWithPerfData(
        				this, sSummLevel, sCompType, adiDevIdList, devTypCnts[indexTyp-1], pat);
        			if (individRslt != null && individRslt.size() > 0) {
        				if (cumulative == null) {
        					cumulative = new ArrayList();
        				}
        				cumulative.addAll(individRslt);
        			}
        		}
        	}
    	}
    	catch (IllegalArgumentException iae) {  // This could be thrown from any one of the types using the aiIdList.
    		String iaeMsg = iae.getMessage();
    		if (iaeMsg.indexOf("component") != -1) {
    			throwFromIllegalArgument(2, METHOD,
    					Short.toString(sCompType), "sCompType", iae);
    		} else {
	    		throwFromIllegalArgument(1, METHOD,
	                                    Short.toString(sSummLevel), "sSummLevel", iae);
    		}
    	}

    	if (cumulative != null && cumulative.size() > 0) {
    		compIdResults = (ComponentId[])cumulative.toArray(new ComponentId[cumulative.size()]);
   			// Only component type 7 results are cast to MDiskGroupId to read the primordial flag;
   			// null entries are dropped at the same time.
   			if (sCompType == 7) {
   				// Keep only the real mdisk groups; primordial pools are dropped.
   				ArrayList realMdiskGrps = new ArrayList();
   				for (int i=0; i < compIdResults.length; i++) {
   					if (compIdResults[i] != null &&
   						!((MDiskGroupId)compIdResults[i]).getPrimordial()) {
   						realMdiskGrps.add(compIdResults[i]);
   					}
   				}
   				compIdResults = (ComponentId[])realMdiskGrps.toArray(
   					new ComponentId[realMdiskGrps.size()]);
   			}
    	} else {
    		// No data yields an empty array rather than null.
    		compIdResults = new ComponentId[0];
    	}

    	// Logs and drops any null ids still left, then returns the compacted array.
    	compIdResults = excludeNullCompIds(compIdResults, "getCompIdsWithPerfData");
    	
    	ils.traceExit(this, "getCompIdsWithPerfData", new String[] {
    				"numValuesReturned=" + (compIdResults==null? "0" : Integer.toString(compIdResults.length))
    			});
       			
    	return compIdResults;
    }

    /**
     * Delegates with child false, so the result maps each target to its parent components.
     */
    public PerfComponentResult getParentCompIds(short sCompType, ComponentId[] acid, Calendar calTime)
                                       throws TPCRemoteException, TPCServerException, InvalidParameterException {
    	ils.traceEntry(this, "getParentCompIds", new String[] {
			"sCompType=" + sCompType +
			", acid=" + "(" + idListString(acid) + ")" +
			", calTime=" + (calTime==null? "null" : calTime.toString())
		});
    	PerfComponentResult pcrRet = getParentOrChildCompIds(sCompType, acid, calTime, false);
    	ils.traceExit(this, "getParentCompIds", new String[0]);
    	return pcrRet;
    }

    /**
     * Delegates with child true, so the result maps each target to its child components.
     */
    public PerfComponentResult getChildCompIds(short sCompType, ComponentId[] acid, Calendar calTime)
                                      throws TPCRemoteException, TPCServerException, InvalidParameterException {
    	ils.traceEntry(this, "getChildCompIds", new String[] {
			"sCompType=" + sCompType +
			", acid=" + "(" + idListString(acid) + ")" +
			", calTime=" + (calTime==null? "null" : calTime.toString())
		});
    	PerfComponentResult pcrRet = getParentOrChildCompIds(sCompType, acid, calTime, true);
    	ils.traceExit(this, "getChildCompIds", new String[0]);
    	return pcrRet;
    }

    /**
     * When a device is given, the component type is first checked against that device's type
     * (parameter 2); then the summary level must be in 1..3 (parameter 1). Without a device the
     * component type is not checked here and the general metric list for the level and type is
     * returned.
     */
    public IMetric[] getMetricList(short sSummLevel, short sCompType, DeviceId did)
    							   throws TPCRemoteException, TPCServerException,
    							   InvalidParameterException {
    	ils.traceEntry(this, "getMetricList", new String[] {
    		"sSummLevel=" + sSummLevel +
    		", sCompType=" + sCompType +
    		", did=" + (did==null? "null" : did.toString())
  		});

    	IMetric[] amRet = null;

    	if (did != null && !(validCompType(sCompType, did))) {
   			TPCMessage msg = MsgUtil.getMsg(INVALID_PARAMETER_MSG_NUM,
                                            'E',
                                            new String[] {
                                                "2", "getMetricList",
                                                Short.toString(sCompType), "sCompType"
                                            }
                                            );
   			ils.logMsg(msg, null);
   			throw new InvalidParameterException(2, msg);
    	}
    	if (sSummLevel > 0 && sSummLevel <= 3) {
    		if (did == null) {
    			amRet = imds.getMetricList(sSummLevel, sCompType);
    		} else {
    			amRet = imds.getMetricList(sSummLevel, did, sCompType);
    		}
        	ils.traceExit(this, "getMetricList", new String[] {
        				"numValuesReturned=" + (amRet==null? "0" : Integer.toString(amRet.length))
        			});
        	return amRet;
    	} else {
   			TPCMessage msg = MsgUtil.getMsg(INVALID_PARAMETER_MSG_NUM,
                                            'E',
                                            new String[] {
                                                "1", "getMetricList",
                                                Short.toString(sSummLevel), "sSummLevel"
                                            }
                                            );
   			ils.logMsg(msg, null);
   			throw new InvalidParameterException(1, msg);
    	}
    }

    /**
     * Same checks as getMetricList; with a device, counters are looked up by its device type
     * rather than by the device itself.
     */
    public ICounter[] getCounterList(short sSummLevel, short sCompType, DeviceId did)
                                     throws TPCRemoteException, TPCServerException,
                                     InvalidParameterException {
    	ils.traceEntry(this, "getCounterList", new String[] {
    		"sSummLevel=" + sSummLevel +
    		", sCompType=" + sCompType +
    		", did=" + (did==null? "null" : did.toString())
  		});

    	ICounter[] acRet = null;

    	if (did != null && !(validCompType(sCompType, did))) {
   			TPCMessage msg = MsgUtil.getMsg(INVALID_PARAMETER_MSG_NUM,
                                            'E',
                                            new String[] {
                                                "2", "getCounterList",
                                                Short.toString(sCompType), "sCompType"
                                            }
                                            );
   			ils.logMsg(msg, null);
   			throw new InvalidParameterException(2, msg);
    	}
    	if (sSummLevel > 0 && sSummLevel <= 3) {
    		if (did == null) {
    			acRet = imds.getCounterList(sSummLevel, sCompType);
    		} else {
    			acRet = imds.getCounterList(sSummLevel, did.getDeviceType(), sCompType);
    		}
        	ils.traceExit(this, "getCounterList", new String[] {
        				"numValuesReturned=" + (acRet==null? "0" : Integer.toString(acRet.length))
        			});
        	return acRet;
    	} else {
   			TPCMessage msg = MsgUtil.getMsg(INVALID_PARAMETER_MSG_NUM,
                                            'E',
                                            new String[] {
                                                "1", "getCounterList",
                                                Short.toString(sSummLevel), "sSummLevel"
                                            }
                                            );
   			ils.logMsg(msg, null);
   			throw new InvalidParameterException(1, msg);
    	}
    }

    /**
     * Starts or continues a paged performance report over device ids. Token 0 validates the
     * parameters, builds a new QueryState and asks one handler per device type for a data
     * iterator; token 1 continues the open query. Each call merges up to
     * DEFAULT_ROWS_PER_QUERY_CALL rows, fewer when iMaxRows is close, and a null last element in
     * the returned rows means the query is finished and its state closed.
     */
    public PerfReportResult getPerfData(short sSummLevel, short sCompType, DeviceId[] aiIdList,
                                        PerfActivityTime pat, int[] aiReportColumns,
                                        IFilter[] filters, int[] sortOrder,
                                        int iMaxRows, int iTokenExpireTime, long lContinuationToken)
                                        throws TPCRemoteException, TPCServerException,
                                        InvalidParameterException {
    	ils.traceEntry(this, "getPerfData", new String[] {
    		"sSummLevel=" + sSummLevel +
    		", sCompType=" + sCompType +
    		", aiIdList(DeviceId[])=" + "(" + idListString(aiIdList) + ")" +
    		", pat=" + (pat==null? "null" : pat.toString()) +
    		", aiReportColumns=" + (aiReportColumns==null? "null" : intArrString(aiReportColumns)) +
    		", filters=" + (filters==null? "null" :
    			                          "(" + filters.toString() + ")") +
    		", sortOrder=" + (sortOrder==null? "null" : intArrString(sortOrder)) +
    		", iMaxRows=" + iMaxRows +
    		", iTokenExpireTime=" + iTokenExpireTime +
    		", lContinuationToken=" + lContinuationToken
  		});

    	PerfReportResult prrRet = null;
    	int rc = 0;
    	TPCMessage msgRet = null;
    	int parmNum = 0;
    	// Slot 1 of the message inserts always holds the method name; the other three are filled
    	// by whichever check fails.
    	String[] invalPInserts = new String[4];
        PerfRepDevTypHndlr[] devTypHndlr = new PerfRepDevTypHndlr[7];
        short indexTyp = 0;
        IPerfData[] mrgRslt = null;
        
        invalPInserts[1] = "getPerfData";
        if (lContinuationToken == TOKEN_NO_CONTINUE) {
            // A new query: release whatever is left from a previous one first.
            checkContinuation();
            
    		// Checks run in the order summary level, component type, report columns, so only the
    		// first bad parameter is reported; here the component type must be 1..19 and -1 is not
    		// accepted.
    		if (sSummLevel > 0 && sSummLevel <= 3) {
    			if (sCompType > 0 && sCompType <= 19) {
    				if (aiReportColumns == null) {
        				parmNum = PARM_NUM_FOR_REPORT_COLUMNS;
        				invalPInserts[0] = Integer.toString(PARM_NUM_FOR_REPORT_COLUMNS);
        				invalPInserts[2] = "null";
        				invalPInserts[3] = "aiReportColumns";
    				}
    			} else {
	    			parmNum = 2;
	    			invalPInserts[0] = "2";
	    			invalPInserts[2] = Short.toString(sCompType);
	    			invalPInserts[3] = "sCompType";
    			}
    		} else {
    			parmNum = 1;
    			invalPInserts[0] = "1";
    			invalPInserts[2] = Short.toString(sSummLevel);
    			invalPInserts[3] = "sSummLevel";
    		}
    		if (parmNum != 0) {
    			TPCMessage msg = MsgUtil.getMsg(INVALID_PARAMETER_MSG_NUM,
                                                'E',
                                                invalPInserts);
    			ils.logMsg(msg, null);
    			throw new InvalidParameterException(parmNum, msg);
    		}

    		// One iterator slot per device type; the last argument, 7, is the parameter number
    		// reported when a sort column is missing from the report columns, which the
    		// constructor checks and may throw for.
    		queryState = new QueryState("getPerfData", ils, 7,
    			                        DEFAULT_ROWS_PER_QUERY_CALL, aiReportColumns, sortOrder,
    			                        7);
    		queryState.setLoggingService(this.ils);
    		//Determine the device types for which we will use distinct strategies.
    		short[] devTypCnts = countDevIdsByDevTyp(aiIdList, sCompType);
    		// The component type is in 1..19 here, so an empty id list gives -1 for each device
    		// type that supports it and a handler for each.
    		for (indexTyp =1; indexTyp<=7; indexTyp++) {
    			if (devTypCnts[indexTyp-1] != 0) {
    				devTypHndlr[indexTyp-1] = new PerfRepDevTypHndlr("getPerfData", queryState, indexTyp);
    			}
    		}

        	try {
            	for (indexTyp =1; indexTyp<=7; indexTyp++) {
            		if (devTypHndlr[indexTyp-1] != null) {
            			// The handler's iterator goes to slot device type minus one; 5 and 6 are
            			// the parameter numbers of aiReportColumns and filters for its errors. A
            			// handler whose filters all failed to match its counters returns null and
            			// leaves its slot empty.
            			queryState.setQueryIter(devTypHndlr[indexTyp-1].getPerfData(this, sSummLevel, sCompType, aiIdList,
            				devTypCnts[indexTyp-1], null, pat, filters, iMaxRows, PARM_NUM_FOR_REPORT_COLUMNS,
            				6), indexTyp-1);
            		}
            	}
        	}
        	catch (IllegalArgumentException iae) {  // This could be thrown from any one of the types using the aiIdList.
        		String iaeMsg = iae.getMessage();
        		if (iaeMsg.indexOf("component") != -1) {
        			throwFromIllegalArgument(2, "getPerfData",
        					Short.toString(sCompType), "sCompType", iae);
        		} else {
    	    		throwFromIllegalArgument(1, "getPerfData",
    	                                    Short.toString(sSummLevel), "sSummLevel", iae);
        		}
        	}
        } else if (lContinuationToken == TOKEN_CONTINUE_PERF_DATA && (queryState == null ||
        		   queryState.getContinuationToken() == TOKEN_CONTINUE_PERF_DATA)) {
        	// Continuing: the open state keeps its iterators, buffered rows and delivered-row
        	// count; only its logging service is refreshed.
        	if (queryState != null) {
        		queryState.setLoggingService(this.ils);
        	} else {   // For this specific token value, we know a non-null object reference should be in effect.
        		checkContinuation();

            	TPCMessage msg = MsgUtil.getMsg(INVALID_CONTINUATION_MSG_NUM, 'E',
                                                new String[0]);
            	ils.logMsg(msg, null);
            	throw new InvalidParameterException(10, msg);
        	}
        } else {
            // Any other token value, or token 1 while the open state carries another token, closes
            // the open query and is rejected as parameter 10, lContinuationToken.
            checkContinuation();
        	TPCMessage msg = MsgUtil.getMsg(INVALID_CONTINUATION_MSG_NUM, 'E',
                                            new String[0]);
        	ils.logMsg(msg, null);
        	throw new InvalidParameterException(10, msg);
        }

        prrRet = new PerfReportResult(rc, msgRet);
        if (rc == 8) {
        	mrgRslt = new IPerfData[1];
        } else {
        	// Make sure we skip over any iterators that provide no data at all.
        	while (mrgRslt == null || mrgRslt.length == 0) {
        		// Each pass merges up to one page. If every merged row is dropped for a null
        		// component id while data remains, the loop pulls again; once all streams are done
        		// excludeNullIdElements appends the null end marker, so the array is not empty and
        		// the loop ends.
        		ArrayList tmpRslt = queryState.mergDataLists_perf(this, "getPerfData", iMaxRows);
        		mrgRslt = (IPerfData[])excludeNullIdElements(tmpRslt,!queryState.hasMoreData());
        	}
        }
        prrRet.setPerfData(mrgRslt);
        // A trailing null means every stream is exhausted or iMaxRows was reached; the state is
        // closed and dropped, so the next call must start again with token 0.
        if (mrgRslt[mrgRslt.length-1] == null) {
        	prrRet.setContinuationToken(TOKEN_NO_CONTINUE);
        	queryState.close();
        	queryState = null;
        } else {
        	// The state and the result both carry token 1, so the next call's token check matches.
        	queryState.setContinuationToken(TOKEN_CONTINUE_PERF_DATA);
        	prrRet.setContinuationToken(TOKEN_CONTINUE_PERF_DATA);
        }
        // Count the returned rows, not the trailing end marker.
        int i = ((prrRet.getPerfData() != null) && (prrRet.getPerfData().length != 0))?prrRet.getPerfData().length:0;
        i = (i != 0 && prrRet.getPerfData()[i-1] == null)?i-1:i;
        ils.traceExit(this, "getPerfData", new String[] {
			"Total records returned: " + i });
        return prrRet;
    }

    /**
     * Component-id form of getPerfData: same validation and paging, with ids grouped by the device
     * type of their device and handed to the handlers as a component list.
     */
    public PerfReportResult getPerfData(short sSummLevel, short sCompType, ComponentId[] aiIdList,
                                        PerfActivityTime pat, int[] aiReportColumns,
                                        IFilter[] filters, int[] sortOrder,
                                        int iMaxRows, int iTokenExpireTime, long lContinuationToken)
                                        throws TPCRemoteException, TPCServerException,
                                        InvalidParameterException {
    	ils.traceEntry(this, "getPerfData", new String[] {
    		"sSummLevel=" + sSummLevel +
    		", sCompType=" + sCompType +
    		", aiIdList(ComponentId[])=" + "(" + idListString(aiIdList) + ")" +
    		", pat=" + (pat==null? "null" : pat.toString()) +
    		", aiReportColumns=" + (aiReportColumns==null? "null" : intArrString(aiReportColumns)) +
    		", filters=" + (filters==null? "null" :
                                          "(" + filters.toString() + ")") +
    		", sortOrder=" + (sortOrder==null? "null" : intArrString(sortOrder)) +
    		", iMaxRows=" + iMaxRows +
    		", iTokenExpireTime=" + iTokenExpireTime +
    		", lContinuationToken=" + lContinuationToken
  		});

    	PerfReportResult prrRet = null;
    	int rc = 0;
    	TPCMessage msgRet = null;
    	int parmNum = 0;
    	String[] invalPInserts = new String[4];
        PerfRepDevTypHndlr[] devTypHndlr = new PerfRepDevTypHndlr[7];
        short indexTyp = 0;
        short devType = -1;
        IPerfData[] mrgRslt = null;
        
        invalPInserts[1] = "getPerfData";
        if (lContinuationToken == TOKEN_NO_CONTINUE) {
            // A new query: release whatever is left from a previous one first.
            checkContinuation();
            
    		if (sSummLevel > 0 && sSummLevel <= 3) {
    			if (sCompType > 0 && sCompType <= 19) {
    				if (aiReportColumns == null) {
        				parmNum = PARM_NUM_FOR_REPORT_COLUMNS;
        				invalPInserts[0] = Integer.toString(PARM_NUM_FOR_REPORT_COLUMNS);
        				invalPInserts[2] = "null";
        				invalPInserts[3] = "aiReportColumns";
    				}
    			} else {
	    			parmNum = 2;
	    			invalPInserts[0] = "2";
	    			invalPInserts[2] = Short.toString(sCompType);
	    			invalPInserts[3] = "sCompType";
    			}
    		} else {
    			parmNum = 1;
    			invalPInserts[0] = "1";
    			invalPInserts[2] = Short.toString(sSummLevel);
    			invalPInserts[3] = "sSummLevel";
    		}
    		if (parmNum != 0) {
    			TPCMessage msg = MsgUtil.getMsg(INVALID_PARAMETER_MSG_NUM,
                                                'E',
                                                invalPInserts);
    			ils.logMsg(msg, null);
    			throw new InvalidParameterException(parmNum, msg);
    		}

    		queryState = new QueryState("getPerfData", ils, 7, DEFAULT_ROWS_PER_QUERY_CALL, aiReportColumns,
                                        sortOrder, 7);
            queryState.setLoggingService(this.ils);
            //Determine the device types for which we will use distinct strategies.
    		short[] devTypCnts = countCompIdsByDevTyp(aiIdList, sCompType);
    		for (indexTyp =1; indexTyp<=7; indexTyp++) {
    			if (devTypCnts[indexTyp-1] != 0) {
    				devTypHndlr[indexTyp-1] = new PerfRepDevTypHndlr("getPerfData", queryState, indexTyp);
                	// devType ends as the only device type present, or 0 once a second device type
                	// is seen.
                	if (devType != -1 && devType != indexTyp)  // Check if multiple device types involved.
                		devType = 0;
                	else
                		devType = indexTyp;
    			}            		
    		}

        	try {
            	for (indexTyp =1; indexTyp<=7; indexTyp++) {
            		if (devTypHndlr[indexTyp-1] != null) {
            			queryState.setQueryIter(devTypHndlr[indexTyp-1].getPerfData(this, sSummLevel, sCompType, null,
            				devTypCnts[indexTyp-1], aiIdList, pat, filters, iMaxRows, PARM_NUM_FOR_REPORT_COLUMNS,
            				6), indexTyp-1);
            		}
            	}
        	}
        	catch (IllegalArgumentException iae) {  // This could be thrown from any one of the types using the aiIdList.
        		String iaeMsg = iae.getMessage();
        		if (iaeMsg.indexOf("component") != -1) {
        			throwFromIllegalArgument(2, "getPerfData",
        					Short.toString(sCompType), "sCompType", iae);
        		} else {
    	    		throwFromIllegalArgument(1, "getPerfData",
    	                                    Short.toString(sSummLevel), "sSummLevel", iae);
        		}
        	}
        } else if (lContinuationToken == TOKEN_CONTINUE_PERF_DATA && (queryState == null ||
     		   queryState.getContinuationToken() == TOKEN_CONTINUE_PERF_DATA)) {
        	if (queryState != null) {
        		queryState.setLoggingService(this.ils);
        	} else {   // For this specific token value, we know a non-null object reference should be in effect.
        		checkContinuation();

        		TPCMessage msg = MsgUtil.getMsg(INVALID_CONTINUATION_MSG_NUM, 'E', new String[0]);
            	ils.logMsg(msg, null);
            	throw new InvalidParameterException(10, msg);
        	}
        } else {
            checkContinuation();
        	TPCMessage msg = MsgUtil.getMsg(INVALID_CONTINUATION_MSG_NUM, 'E', new String[0]);
        	ils.logMsg(msg, null);
        	throw new InvalidParameterException(10, msg);
        }

        prrRet = new PerfReportResult(rc, msgRet);
        if (rc == 8) {
        	mrgRslt = new IPerfData[1];
        } else {
        	// Make sure we skip over any iterators that provide no data at all.
        	while (mrgRslt == null || mrgRslt.length == 0) {
        		ArrayList tmpRslt = queryState.mergDataLists_perf(this, "getPerfData", iMaxRows);
        		mrgRslt = (IPerfData[])excludeNullIdElements(tmpRslt,!queryState.hasMoreData());
        	}
        }
        prrRet.setPerfData(mrgRslt);
        if (mrgRslt[mrgRslt.length-1] == null) {
        	prrRet.setContinuationToken(TOKEN_NO_CONTINUE);
        	queryState.close();
        	queryState = null;
        } else {
        	queryState.setContinuationToken(TOKEN_CONTINUE_PERF_DATA);
        	prrRet.setContinuationToken(TOKEN_CONTINUE_PERF_DATA);
        }
        
        // Count the returned rows, not the trailing end marker.
        int i = ((prrRet.getPerfData() != null) && (prrRet.getPerfData().length != 0))?prrRet.getPerfData().length:0;
        i = (i != 0 && prrRet.getPerfData()[i-1] == null)?i-1:i;
        ils.traceExit(this, "getPerfData", new String[] {
			"Total records returned: " + i });
        
        return prrRet;
    }
    
    /**
     * Abandons any open paged query; identical to close.
     */
    public void closePerfData()
                      throws TPCRemoteException, TPCServerException {
        close();
    }

    /**
     * Lists every device the metadata service knows, with null ids logged and dropped and the rest
     * populated by the config data service.
     */
    public DeviceId[] getDeviceIdsWithExcData()
                                throws TPCRemoteException, TPCServerException {
    	ils.traceEntry(this, "getDeviceIdsWithExcData", new String[0]);

    	DeviceId[] adidMd = null;

    	adidMd = imds.getDeviceIds();
    	adidMd = excludeNullDevIds(adidMd, "getDeviceIdsWithExcData");
    	adidMd = icds.populateDeviceIds(adidMd);
    	
    	ils.traceExit(this, "getDeviceIdsWithExcData", new String[] {
       				"numValuesReturned=" + (adidMd==null? "0" : Integer.toString(adidMd.length))
       			});
    	return adidMd;
    }

    /**
     * Passes the component type and devices to the private helper without validating them; only
     * tracing is added here.
     */
    public PerfTimeRange[] getTimeRangesWithExcData(short sCompType, DeviceId[] aiIdList)
                                         throws TPCRemoteException, TPCServerException,
                                         InvalidParameterException {
    	ils.traceEntry(this, "getTimeRangesWithExcData", new String[] {
        	"sCompType=" + sCompType +
    		", aiIdList(DeviceId[])=" + "(" + idListString(aiIdList) + ")"
    		});

    	PerfTimeRange[] aptrRet = null;

   		aptrRet = getTimeRangesWithExcData(sCompType, aiIdList, null);
    	
    	ils.traceExit(this, "getTimeRangesWithExcData", new String[] {
       				"numValuesReturned=" + (aptrRet==null? "0" : Integer.toString(aptrRet.length))
       			});
    	return aptrRet;
    }

    /**
     * The component type must be 1..19, or -1 only when no id list is given, because the helper
     * groups component ids under their single component type.
     */
    public PerfTimeRange[] getTimeRangesWithExcData(short sCompType, ComponentId[] aiIdList)
                                         throws TPCRemoteException, TPCServerException,
                                         InvalidParameterException {
    	ils.traceEntry(this, "getTimeRangesWithExcData", new String[] {
    		"sCompType=" + sCompType +
    		", aiIdList(ComponentId[])=" + "(" + idListString(aiIdList) + ")"
    		});

    	PerfTimeRange[] aptrRet = null;
    	int parmNum = 0;
    	String[] invalPInserts = new String[4];
    	
    	invalPInserts[1] = "getTimeRangesWithExcData";
    	if ((sCompType != -1 && (sCompType <= 0 || sCompType > 19)) ||
    		(sCompType == -1 && aiIdList != null))
    	{
			parmNum = 1;
			invalPInserts[0] = "1";
			invalPInserts[2] = Short.toString(sCompType);
			invalPInserts[3] = "sCompType";
    	}
    	if (parmNum != 0) {
			TPCMessage msg = MsgUtil.getMsg(INVALID_PARAMETER_MSG_NUM,
                                            'E',
                                            invalPInserts);
			ils.logMsg(msg, null);
			throw new InvalidParameterException(parmNum, msg);
    	}
   		
   		aptrRet = getTimeRangesWithExcData(sCompType, null, aiIdList);
    	
    	ils.traceExit(this, "getTimeRangesWithExcData", new String[] {
       				"numValuesReturned=" + (aptrRet==null? "0" : Integer.toString(aptrRet.length))
       			});
   		return aptrRet;
    }

    /**
     * Gathers the component ids of the given type on each listed device that supports it, or on
     * every metadata device when the list is null, within the activity time, then populates them.
     */
    public ComponentId[] getCompIdsWithExcData(short sCompType, DeviceId[] devIdList,
                                               PerfActivityTime pat)
                                        throws TPCRemoteException, TPCServerException,
                                        InvalidParameterException {
    	ils.traceEntry(this, "getCompIdsWithExcData", new String[] {
    		"sCompType=" + sCompType +
    		", adiDevIdList=" + "(" + idListString(devIdList) + ")" +
    		", pat=" + (pat==null? "null" : pat.toString())
    		});

    	ComponentId[] acidRet = null;
    	int parmNum = 0;
    	int i, j, k;
    	String[] invalPInserts = new String[4];
    	ArrayList dev4CompTyp = null;
    	ComponentId[][] aacidQuery = null;
    	
    	if (sCompType <= 0 || sCompType > 19)
    	{
			parmNum = 1;
			invalPInserts[0] = "1";
			invalPInserts[2] = Short.toString(sCompType);
			invalPInserts[3] = "sCompType";
    	}
    	if (parmNum != 0) {
			TPCMessage msg = MsgUtil.getMsg(INVALID_PARAMETER_MSG_NUM,
                                            'E',
                                            invalPInserts);
			ils.logMsg(msg, null);
			throw new InvalidParameterException(parmNum, msg);
    	}
    	if (devIdList == null) {
    		devIdList = imds.getDeviceIds();
    	}
    	dev4CompTyp = new ArrayList();
    	// Null devices and devices whose type cannot hold sCompType are skipped, so no query is
    	// made for them.
    	for (j=0; j < devIdList.length; j++) {
    		if (devIdList[j] != null && validCompType(sCompType, devIdList[j])) {
    			dev4CompTyp.add(devIdList[j]);
    		}
    	}
    	aacidQuery = new ComponentId[dev4CompTyp.size()][];
    	k = 0;
    	for (j=0; j < dev4CompTyp.size(); j++) {
    		DeviceId currDev = (DeviceId)dev4CompTyp.get(j);
    		aacidQuery[k++] = imds.getCompIds(currDev, sCompType, pat);
    	}
    	// The lengths are totalled first so the flat result is allocated once; devices whose query
    	// returned null contribute nothing.
    	k = 0;
    	for (i=0; i < aacidQuery.length; i++) {
    		if (aacidQuery[i] != null) {
    			k += aacidQuery[i].length;
    		}
    	}
    	acidRet = new ComponentId[k];
    	k = 0;
    	for (i=0; i < aacidQuery.length; i++) {
    		if (aacidQuery[i] != null) {
    			for (j=0; j < aacidQuery[i].length; j++) {
    				acidRet[k++] = aacidQuery[i][j];
    			}
    		}
    	}
    	acidRet = excludeNullCompIds(acidRet, "getCompIdsWithExcData");
    	acidRet = icds.populateComponentIds(acidRet);

    	ils.traceExit(this, "getCompIdsWithExcData", new String[] {
       				"numValuesReturned=" + (acidRet==null? "0" : Integer.toString(acidRet.length))
       			});
       			
    	return acidRet;
    }

    /**
     * Starts or continues a paged listing of threshold exceptions for devices. A new query builds
     * one CompPerDevBean per device with a null component list, meaning all components, and
     * QueryState.getExcData walks the beans one threshold iterator at a time.
     */
    public PerfReportResult getExcData(short sCompType, DeviceId[] aiIdList,
                                       PerfActivityTime pat, int iMaxRows, int iTokenExpireTime, long lContinuationToken)
                                throws TPCRemoteException, TPCServerException,
                                InvalidParameterException {
    	ils.traceEntry(this, "getExcData", new String[] {
    		"sCompType=" + sCompType +
    		", aiIdList(DeviceId[])=" + "(" + idListString(aiIdList) + ")" +
			", pat=" + (pat==null? "null" : pat.toString()) +
			", iMaxRows=" + iMaxRows +
    		", iTokenExpireTime=" + iTokenExpireTime +
    		", lContinuationToken=" + lContinuationToken
    		});
    	
    	PerfReportResult prrRet = null;
    	int parmNum = 0;
    	String[] invalPInserts = new String[4];
    	IExcData[] excDataRslt = null;

        invalPInserts[1] = "getExcData";
    	if (lContinuationToken == TOKEN_NO_CONTINUE) {
            // A new query: release whatever is left from a previous one first.
            checkContinuation();
            
    		if (sCompType <= 0 || sCompType > 19)
    		{
    			parmNum = 1;
    			invalPInserts[0] = "1";
    			invalPInserts[2] = Short.toString(sCompType);
    			invalPInserts[3] = "sCompType";
    		}
    		if (parmNum != 0) {
    			TPCMessage msg = MsgUtil.getMsg(INVALID_PARAMETER_MSG_NUM,
                                                'E',
                                                invalPInserts);
    			ils.logMsg(msg, null);
    			throw new InvalidParameterException(parmNum, msg);
    		}
    		
    		// Generate an aiIdList based on the valid device ids for the provided sCompType value.
    		if (aiIdList == null) {
    			// No ids: keep the metadata devices whose type TYP_COMP_DEV_MAP allows for the
    			// component type, grouped in the order the map lists device types.
    			aiIdList = imds.getDeviceIds();
    			ArrayList alTmp = new ArrayList(aiIdList.length);
    			short [] asTmp = ApiConstants.TYP_COMP_DEV_MAP[sCompType];
    			for (int i=0; i < asTmp.length; i++) {
    				for (int j=0; j < aiIdList.length; j++) {
    					if (aiIdList[j].getDeviceType() == asTmp[i]) {
    						alTmp.add(aiIdList[j]);
    					}
    				}
    			}
   				aiIdList = (DeviceId[])alTmp.toArray(new DeviceId[alTmp.size()]);
    		}
    		// Generate a CompPerDevBean array for the further processing required in this method.
    		CompPerDevBean[] devBean = new CompPerDevBean[aiIdList.length];
    		for (int i=0; i < aiIdList.length; i++) {
    			devBean[i] = new CompPerDevBean(sCompType, aiIdList[i], null);
    		}
    	    // Exception queries use no report columns or sort order; the single iterator slot is
    	    // not filled, since the threshold iterator is held in excStrm.
    	    queryState = new QueryState("getExcData", ils, 1, DEFAULT_ROWS_PER_QUERY_CALL, null, null, 0);
    	    queryState.setDevBean4exc(devBean);
    	    queryState.setTimeRng4exc(pat);
    	    queryState.setLoggingService(ils);
        } else if (lContinuationToken == TOKEN_CONTINUE_EXC_DATA && (queryState == null ||
        		queryState.getContinuationToken() == TOKEN_CONTINUE_EXC_DATA)) {
        	if (queryState != null) {
        		queryState.setLoggingService(this.ils);
        	} else {   // For this specific token value, we know a non-null object reference should be in effect.
        		checkContinuation();

        		TPCMessage msg = MsgUtil.getMsg(INVALID_CONTINUATION_MSG_NUM, 'E');
            	ils.logMsg(msg, null);
            	throw new InvalidParameterException(10, msg);
        	}
        } else {
            checkContinuation();
        	TPCMessage msg = MsgUtil.getMsg(INVALID_CONTINUATION_MSG_NUM, 'E');
        	ils.logMsg(msg, null);
        	throw new InvalidParameterException(10, msg);
        }

        prrRet = new PerfReportResult(0);   // Errors are reported by exceptions, so no TPCMessage is needed.
        // Pulls up to one page of exception rows; a null last element marks the end of the data.
        excDataRslt = queryState.getExcData(this, "getExcData", iMaxRows);
        // Rows without a component id are dropped, keeping a trailing null end marker if the page
        // had one.
        excDataRslt = (IExcData[])excludeNullIdElements(excDataRslt, false);
        prrRet.setExcData(excDataRslt);
        // An empty page, left when every row was dropped, does not count as the end and keeps
        // token 1.
        if (excDataRslt.length > 0 && excDataRslt[excDataRslt.length-1] == null) {
        	prrRet.setContinuationToken(TOKEN_NO_CONTINUE);
        	queryState.close();
        	queryState = null;
        } else {
        	queryState.setContinuationToken(TOKEN_CONTINUE_EXC_DATA);
        	prrRet.setContinuationToken(TOKEN_CONTINUE_EXC_DATA);
        } 
    	ils.traceExit(this, "getExcData", new String[0]);
    	return prrRet;
    }
    
    /**
     * Component-id form of getExcData: ids are grouped into one CompPerDevBean per device, in
     * first-seen order, each bean listing that device's ids so the threshold query is limited to
     * them.
     */
    public PerfReportResult getExcData(short sCompType, ComponentId[] aiIdList,
                                       PerfActivityTime pat, int iMaxRows,
                                       int iTokenExpireTime, long lContinuationToken)
                                throws TPCRemoteException, TPCServerException,
                                InvalidParameterException {
    	ils.traceEntry(this, "getExcData", new String[] {
    		"sCompType=" + sCompType +
    		", aiIdList(ComponentId[])=" + "(" + idListString(aiIdList) + ")" +
    		", pat=" + (pat==null? "null" : pat.toString()) +
    		", iMaxRows=" + iMaxRows +
    		", iTokenExpireTime=" + iTokenExpireTime +
    		", lContinuationToken=" + lContinuationToken
    		});

    	PerfReportResult prrRet  = null;
    	int   parmNum            = 0;
    	String[] invalPInserts   = new String[4];
    	IExcData[] excDataRslt   = null;
    	DeviceId[] currDidList;
    	ArrayList dev4CompTyp = null;

        invalPInserts[1] = "getExcData";
    	if (lContinuationToken == TOKEN_NO_CONTINUE) {
            // A new query: release whatever is left from a previous one first.
            checkContinuation();
            
    		if (sCompType <= 0 || sCompType > 19) {
    			parmNum = 1;
    			invalPInserts[0] = "1";
    			invalPInserts[2] = Short.toString(sCompType);
    			invalPInserts[3] = "sCompType";
    		}
    		if (parmNum != 0) {
    			TPCMessage msg = MsgUtil.getMsg(INVALID_PARAMETER_MSG_NUM,
                                                'E',
                                                invalPInserts);
    			ils.logMsg(msg, null);
    			throw new InvalidParameterException(parmNum, msg);
    		}
    		
    		// Generate an aiIdList based on the valid device ids for the provided sCompType value.
    		if (aiIdList == null) {
    			currDidList = imds.getDeviceIds();
   				ArrayList alTmp = new ArrayList(currDidList.length);
    			short [] asTmp = ApiConstants.TYP_COMP_DEV_MAP[sCompType];
    			for (int i=0; i < asTmp.length; i++) {
    				for (int j=0; j < currDidList.length; j++) {
    					if (currDidList[j].getDeviceType() == asTmp[i]) {
    						// Without ids, one ComponentId per matching device is built with the
    						// device key as its component key and no names.
    						alTmp.add(new ComponentId(currDidList[j], sCompType, currDidList[j].getDeviceKey(),
    								                                null, null));
    					}
    				}
    			}
   				aiIdList = (ComponentId[])alTmp.toArray(new ComponentId[alTmp.size()]);
    		}
    		// Generate a CompPerDevBean array for the further processing required in this method.
    		dev4CompTyp = new ArrayList();
    		for (int i=0; i < aiIdList.length; i++) {
    			CompPerDevBean currDev = null;
    			// Linear search for a bean with the same device, so grouping scans the beans once
    			// per id.
    			for (int j=0; j < dev4CompTyp.size(); j++) {
    				if (((CompPerDevBean)dev4CompTyp.get(j)).getDevId().equals(
    					aiIdList[i].getDeviceId())) {
    					currDev = (CompPerDevBean)dev4CompTyp.get(j);
    					break;
    				}
    			}
    			if (currDev == null) {
    				currDev = new CompPerDevBean(sCompType, aiIdList[i].getDeviceId(), new ArrayList());
    				dev4CompTyp.add(currDev);
    			}
    			if (aiIdList != null && aiIdList.length > 0) {
    				currDev.getCompIdList().add(aiIdList[i]);
    			}
    		}
    		CompPerDevBean[] devBean = (CompPerDevBean[])dev4CompTyp.toArray(new CompPerDevBean[0]);
    	    queryState = new QueryState("getExcData", ils, 1, DEFAULT_ROWS_PER_QUERY_CALL, null, null, 0);
    	    queryState.setDevBean4exc(devBean);
    	    queryState.setTimeRng4exc(pat);
    	    queryState.setLoggingService(ils);
        } else if (lContinuationToken == TOKEN_CONTINUE_EXC_DATA && (queryState == null ||
        		queryState.getContinuationToken() == TOKEN_CONTINUE_EXC_DATA)) {
        	if (queryState != null) {
        		queryState.setLoggingService(this.ils);
        	} else {   // For this specific token value, we know a non-null object reference should be in effect.
        		checkContinuation();

            	TPCMessage msg = MsgUtil.getMsg(INVALID_CONTINUATION_MSG_NUM, 'E');
            	ils.logMsg(msg, null);
            	throw new InvalidParameterException(10, msg);
        	}
        } else {
            checkContinuation();
        	TPCMessage msg = MsgUtil.getMsg(INVALID_CONTINUATION_MSG_NUM, 'E');
        	ils.logMsg(msg, null);
        	throw new InvalidParameterException(10, msg);
        }

        prrRet = new PerfReportResult(0);   // Errors are reported by exceptions, so no TPCMessage is needed.
        excDataRslt = queryState.getExcData(this, "getExcData", iMaxRows);
        excDataRslt = (IExcData[])excludeNullIdElements(excDataRslt, false);
        prrRet.setExcData(excDataRslt);
        if (excDataRslt.length > 0 && excDataRslt[excDataRslt.length-1] == null) {
        	prrRet.setContinuationToken(TOKEN_NO_CONTINUE);
        	queryState.close();
        	queryState = null;
        } else {
        	queryState.setContinuationToken(TOKEN_CONTINUE_EXC_DATA);
        	prrRet.setContinuationToken(TOKEN_CONTINUE_EXC_DATA);
        } 
    	ils.traceExit(this, "getExcData", new String[0]);
    	return prrRet;
    }

    public void closeExcData()
                      throws TPCRemoteException, TPCServerException {
        close();
    }

    /**
     * Builds a threshold report for one component at a point in time through the device-type
     * specific ThresholdReportingService. Both cid and timeStamp are required; when both are null,
     * timeStamp (parameter 3) is the one reported.
     */
    @Override
    public ThresholdReport getThresholdReport(int iThresholdId, ComponentId cid, Calendar timeStamp, int[] aiReportColumns,
	    int iMaxVols) throws TPCServerException, TPCRemoteException, InvalidParameterException {
	
		String methodName = "getThresholdReport";
		ils.traceEntry(this, methodName, new String[] {
				"iThresholdId="+iThresholdId+", cid="+(cid==null? "null" : cid.toString())+
				", timeStamp="+(timeStamp==null?"null":timeStamp.toString())+
				", aiReportColumns="+(aiReportColumns==null? "null": intArrString(aiReportColumns))+
				", iMaxVols="+iMaxVols
		});
		
		ThresholdReport thrRpt = null;		
		String []invalPInserts = new String[4];
		int parmNum = 0;
	    
		invalPInserts[1] = "getThresholdReport";
		if(cid == null){
			parmNum = 2; 
			invalPInserts[0] = "2";
			invalPInserts[2] = "null";
			invalPInserts[3] = "cid";
		}
		if(timeStamp == null){
			parmNum = 3; 
			invalPInserts[0] = "3";
			invalPInserts[2] = "null";
			invalPInserts[3] = "timeStamp";
		}
		
		if(parmNum != 0){
			TPCMessage msg = MsgUtil.getMsg(INVALID_PARAMETER_MSG_NUM,'E',invalPInserts);
			ils.logMsg(msg, null);
			throw new InvalidParameterException(parmNum,msg);
		}
		
		// Only device types 1, 2, 3, 4 and 7 have a threshold reporting service; any other type is
		// rejected with its tag from DEVTYPE_TAGS.
		short deviceType = cid.getDeviceId().getDeviceType();
		if(deviceType != 1 && deviceType != 2 && deviceType != 3 
				&& deviceType != 7 && deviceType != 4){
			TPCMessage msg = MsgUtil.getMsg(DEV_PROVIDER_UNAVAIL_MSG_NUM, 'E',new String[] {DEVTYPE_TAGS[deviceType], "getThresholdReport"});
	        ils.logMsg(msg, null);
	        throw new TPCServerException(msg);
		}
		
		ThresholdReportingService trs = getThresholdReportingService(deviceType);
		
		int snapshotId = -1;
		String[] inserts = new String[1];
		inserts[0] = cid.getDeviceId().generateName();
		// The config-not-found message is built up front so both catch branches log and throw the
		// same text naming the device.
		TPCMessage msg = MsgUtil.getMsg(CONFIG_DATA_NOT_FOUND_MSG_NUM, 'E', inserts);
		
		try{
			// Maps the time stamp to the device's configuration snapshot; an
			// IllegalArgumentException or TPCServerException from the lookup becomes a
			// TPCServerException with the message above.
			snapshotId = icds.getSnapshotId(cid.getDeviceId().getDeviceKey(), timeStamp);
		}catch (IllegalArgumentException e) {
			ils.traceException(this, methodName, e);
			ils.logMsg(msg, null);
			throw new TPCServerException(msg);
		  }catch(TPCServerException e){
			ils.traceException(this, methodName, e);
			ils.logMsg(msg, null);
			throw new TPCServerException(msg);
		}
		
		// Replaces the device id inside the caller's cid with one carrying the snapshot id, so the
		// caller's object is changed too.
		cid.setDeviceId(new DeviceId(cid.getDeviceId(), snapshotId));
		thrRpt = trs.getThresholdReport(iThresholdId, cid, timeStamp, aiReportColumns, iMaxVols);
		
    			
		ils.traceExit(this, methodName, new String[0]);
		return thrRpt;
	}

    /**
     * Package accessors used by the inner handler and query classes to reach this service's
     * sub-services.
     */
    ILoggingService getLoggingService() {
        return this.ils;
    }
    IConfigDataService getConfigDataService() {
        return this.icds;
    }
	IMetaDataService getMetaDataService() {
		return this.imds;
	}
	IPerfDataService getPerfDataService() {
		return this.ipds;
	}
	/**
	 * Keeps one service instance and swaps it only when the device type needs another subclass;
	 * types 2 and 3 share the DS one. Any other type returns whatever is cached, which may be
	 * null.
	 */
	ThresholdReportingService getThresholdReportingService(short sDevType) {
		switch(sDevType){
			case 1:
				if(null == threshRptService || !(threshRptService instanceof ThresholdReportingServiceESS))
					threshRptService = new ThresholdReportingServiceESS();
				break;
			case 2:
			case 3:
				if(null == threshRptService || !(threshRptService instanceof ThresholdReportingServiceDS))
					threshRptService = new ThresholdReportingServiceDS();
				break;
			case 4:
				if(null == threshRptService || !(threshRptService instanceof ThresholdReportingServiceSVC))
					threshRptService = new ThresholdReportingServiceSVC();
				break;
			case 7:
				if(null == threshRptService || !(threshRptService instanceof ThresholdReportingServiceXIV))
					threshRptService = new ThresholdReportingServiceXIV();
				break;
		}
		return threshRptService;
	}

    /**
     * Shared body of getParentCompIds and getChildCompIds. It walks either the given ids, batching
     * runs of consecutive ids on the same device, or every device supporting the component type,
     * and asks that device type's provider for related components. Results are gathered per
     * component type, and a per-target map records where each target's related ids landed.
     */
    private PerfComponentResult getParentOrChildCompIds(short sCompType, ComponentId[] acid, Calendar calTime,
                                                        boolean child)
                                       throws TPCRemoteException, TPCServerException, InvalidParameterException {
    	ils.traceEntry(this, "getParentOrChildCompIds", new String[] {
			"sCompType=" + sCompType +
			", acid=" + "(" + idListString(acid) + ")" +
			", calTime=" + (calTime==null? "null" : calTime.toString()) +
			", child=" + child
		});

    	PerfComponentResult pcrRet = null;
    	ComponentId[] currCompList = null;
    	DeviceId[] allDevices = null;
    	DeviceId[] devsSupportingCompType = null;
    	DeviceId currDevice = null;
    	ComponentId[][] currProviderResponseLsts = null;
    	ArrayList compsFor1Dev = new ArrayList();
    	ArrayList actualTargetAccum = new ArrayList();
    	ComponentId[] actualTargetList = null;
    	ArrayList[] resultAccum = new ArrayList[20];        // Result ids, grouped by component type
    	ComponentId[][] resultsVal = new ComponentId[20][];
    	ArrayList mapAccum = new ArrayList();               // Per target: indices into the result lists
    	int parmNum = 0;
    	int listLimit;
    	int i, j, k;
    	String methNm = child ? "getChildCompIds" : "getParentCompIds";
    	String[] invalPInserts = new String[4];

    	invalPInserts[1] = methNm;
    	if (sCompType <= 0 || sCompType > 19) {
			parmNum = 1;
			invalPInserts[0] = "1";
			invalPInserts[2] = Short.toString(sCompType);
			invalPInserts[3] = "sCompType";
    	}
    	if (parmNum != 0) {
			TPCMessage msg = MsgUtil.getMsg(INVALID_PARAMETER_MSG_NUM,
                                            'E',
                                            invalPInserts);
			ils.logMsg(msg, null);
			throw new InvalidParameterException(parmNum, msg);
    	}

    	// Ids given: the loop index runs over acid. Otherwise it runs over the supporting devices
    	// and currCompList stays null, so each provider call covers the whole device.
    	if (acid != null && acid.length > 0) {
    		listLimit = acid.length;
    	} else {
    		// No ids given: use every device that supports the component type.
    		allDevices = icds.getAllDevices();
    		ArrayList subsetDevs = new ArrayList();
    		for (i=0; i < allDevices.length; i++) {
    			if (validCompType(sCompType, allDevices[i])) {
    				subsetDevs.add(allDevices[i]);
    			}
    		}
    		// Devices here come from the config data service and are filtered with validCompType.
    		devsSupportingCompType = (DeviceId[])subsetDevs.toArray(new DeviceId[subsetDevs.size()]);
    		listLimit = devsSupportingCompType.length;
    	}

    	i = 0;
    	while (i < listLimit) {
    		if (acid != null && acid.length > 0) {
    			if (acid[i] != null) {
    				// Collect the consecutive ids that belong to the same device.
    				compsFor1Dev.clear();
    				currDevice = acid[i].getDeviceId();
    				// Only consecutive ids on one device form a batch; ids of one device separated
    				// by another device's ids are sent in separate provider calls.
    				for (; i < acid.length && currDevice != null && acid[i] != null && currDevice.equals(acid[i].getDeviceId()); i++) {
    					compsFor1Dev.add(acid[i]);
    				}
    				if (compsFor1Dev.size() > 0) {
    					currCompList = (ComponentId[])compsFor1Dev.toArray(new ComponentId[compsFor1Dev.size()]);
    				} else {
    					currCompList = null;
    				}
    			} else {
    				i++;
    			}
    		} else {
    			currDevice = devsSupportingCompType[i++];
    		}
    		if (currDevice != null) {
    			if (child) {
    				// The provider is chosen by device type minus one, matching the devProvider
    				// table built in the constructors.
    				currProviderResponseLsts = devProvider[currDevice.getDeviceType()-1].getChildCompIds(
    					sCompType, currCompList, calTime, currDevice);
    			} else {
    				currProviderResponseLsts = devProvider[currDevice.getDeviceType()-1].getParentCompIds(
    					sCompType, currCompList, calTime, currDevice);
    			}
    			// Element 0 of each list is the target, the rest are its related components.
    			for (j=0; j < currProviderResponseLsts.length; j++) {
    				if (currProviderResponseLsts[j] != null) {
    					actualTargetAccum.add(currProviderResponseLsts[j][0]);
    					// Records each result list's size before this target's ids are added, so
    					// the positions of the new entries are known.
    					int[] startingIndices = new int[resultAccum.length];
    					for (k=0; k < resultAccum.length; k++) {
    						if (resultAccum[k] != null) {
    							startingIndices[k] = resultAccum[k].size();
    						}
    					}
    					for (k=1; k < currProviderResponseLsts[j].length; k++) {
    						if (currProviderResponseLsts[j][k] != null) {
    							short currCompTyp = currProviderResponseLsts[j][k].getCompType();
    							if (resultAccum[currCompTyp] == null) {
    								resultAccum[currCompTyp] = new ArrayList();
    							}
    							resultAccum[currCompTyp].add(currProviderResponseLsts[j][k]);
    						}
    					}
    					// Map slot k lists the indices in the type-k result array that belong to
    					// this target. Example: a first target with two type-5 relatives gets
    					// {0,1} in slot 5, and a second target with one more type-5 relative gets
    					// {2}.
    					int[][] currPerTargetSubmap = new int[20][];
    					for (k=0; k < currPerTargetSubmap.length; k++) {
    						if (resultAccum[k] != null) {
    							int currLen = resultAccum[k].size() - startingIndices[k];
    							if (currLen > 0) {
    								currPerTargetSubmap[k] = new int[currLen];
    								for (int currIdx=0; currIdx < currLen; currIdx++) {
    									currPerTargetSubmap[k][currIdx] = startingIndices[k] + currIdx;
    								}
    							}
    						}
    					}
    					mapAccum.add(currPerTargetSubmap);
    				}
    			}
    		}
    	}

    	// Targets and results are populated by the config data service; its
    	// IllegalArgumentException or TPCServerException is rethrown as a server exception, logged
    	// under the name convertIntToExtIds.
    	if (actualTargetAccum.size() > 0) {
    		try {
    			actualTargetList = (ComponentId[])actualTargetAccum.toArray(new ComponentId[actualTargetAccum.size()]);
    			actualTargetList = icds.populateComponentIds(actualTargetList);
    		} catch (IllegalArgumentException iae) {
    			throwServerExcepFromReceived(methNm, 'E', "IllegalArgumentException",
    			                             "convertIntToExtIds", "IConfigDataService", iae);
    		} catch (TPCServerException se) {
    			throwServerExcepFromReceived(methNm, 'E', "TPCServerException",
    			                             "convertIntToExtIds", "IConfigDataService", se);
    		}
    	}
    	// resultsVal keeps null in the slots of component types that had no results.
    	for (i=0; i < resultsVal.length; i++) {
    		if (resultAccum[i] != null) {
    			try {
    				resultsVal[i] = (ComponentId[])resultAccum[i].toArray(new ComponentId[resultAccum[i].size()]);
    				resultsVal[i] = icds.populateComponentIds(resultsVal[i]);
    			} catch (IllegalArgumentException iae) {
    				throwServerExcepFromReceived(methNm, 'E', "IllegalArgumentException",
    				                             "convertIntToExtIds", "IConfigDataService", iae);
    			} catch (TPCServerException se) {
    				throwServerExcepFromReceived(methNm, 'E', "TPCServerException",
    				                             "convertIntToExtIds", "IConfigDataService", se);
    			}
    		}
    	}
    	// The mapping array has one entry per target, in the same order as the target ids; with no
    	// targets the target array stays null.
    	pcrRet = new PerfComponentResult(0);
    	pcrRet.setTargetCompIds(actualTargetList);
    	pcrRet.setResultCompIds(resultsVal);
    	pcrRet.setResultMapping((int[][][])mapAccum.toArray(new int[mapAccum.size()][][]));

    	ils.traceExit(this, "getParentOrChildCompIds", new String[0]);
    	return pcrRet;
    }

    /**
     * Merges several lists of time ranges into one ordered list in which ranges that overlap or
     * lie within one second of each other are joined. Each input list is treated as already
     * ordered by start time. The input arrays and their PerfTimeRange objects are changed in
     * place: durations grow and absorbed elements are set to null.
     */
    PerfTimeRange[] mergeTimeRangeLists(PerfTimeRange[][] aaptrTimeRanges, short sSummLevel) {
    	ils.traceEntry(this, "mergeTimeRangeLists", new String[0]);

    	PerfTimeRange[] aptrRet = null;
    	int [] indexWithinTyp = new int[aaptrTimeRanges.length];
		int winner = 0;
		int i;
		int j;
    	PerfTimeRange currRsltRng = null;
    	PerfTimeRange winnerRng = null;
		long startTime;
		long endTime;
		ArrayList resultsSoFar = new ArrayList();
		int numCompares = 1;  // Just to get into the loop.
		long currRsltEnd;
    	
		for (i=0; i < aaptrTimeRanges.length; i++) {
			if (aaptrTimeRanges[i] != null && aaptrTimeRanges[i].length > 0) {
				// First pass, per list: indexWithinTyp[i] is the element being grown. Example: [0s
				// for 60s] then [61s for 30s]: the first ends at 60000 ms and 60000+1000 is not
				// below 61000, so they join with duration 91; a range starting at 93s is past
				// 92000 ms and opens a new element.
				for (j=1; j < aaptrTimeRanges[i].length; j++) {
					// Merge overlapping or adjacent ranges within the same list.
					int currIdx = indexWithinTyp[i];
					startTime = aaptrTimeRanges[i][j].getStartInMillis();
					endTime = aaptrTimeRanges[i][currIdx].getStartInMillis();
					endTime += aaptrTimeRanges[i][currIdx].getDuration() * 1000L;
					if (endTime + 1000 < startTime) {
						// Break to a new TimeRange element to continue tracking these
						currIdx = ++indexWithinTyp[i];
						aaptrTimeRanges[i][currIdx] = aaptrTimeRanges[i][j];
					} else {
						// Extend only when the later range ends after the current one; a range
						// lying inside it changes nothing.
						if (endTime < startTime + aaptrTimeRanges[i][j].getDuration() * 1000L) {
							endTime = startTime + aaptrTimeRanges[i][j].getDuration() * 1000L;
							startTime = aaptrTimeRanges[i][currIdx].getStartInMillis();
							aaptrTimeRanges[i][currIdx].setDuration((int)((endTime - startTime) / 1000));
						}
					}
					// Slots already absorbed or moved forward are nulled so the second pass skips
					// them.
					if (currIdx != j) {
						aaptrTimeRanges[i][j] = null;
					}
				}
			}
		}
		// Each list now holds ordered ranges separated by more than one second.
		// Merge the lists by always taking the range with the earliest start.
		for (i=0; i < indexWithinTyp.length; i++) {
			indexWithinTyp[i] = 0;  // Reset members back to first index for later comparisons.
		}
		// Second pass, a k-way merge: each round picks the earliest non-null head among the lists.
		// numCompares counts lists with elements left, so the loop stops once every list is
		// consumed.
		while (numCompares > 0) {  // Start number = 1 assures entry to loop.
			numCompares = 0;
			for (i=0; i < aaptrTimeRanges.length; i++) {
				if (aaptrTimeRanges[i] != null && indexWithinTyp[i] < aaptrTimeRanges[i].length) {
					// Null slots left by the first pass are stepped over; the list still counts as
					// compared this round.
					if (aaptrTimeRanges[i][indexWithinTyp[i]] == null) {
						indexWithinTyp[i]++;
					} else if (winnerRng == null) {
						winner    = i;
						winnerRng = aaptrTimeRanges[i][indexWithinTyp[i]];
					} else if (aaptrTimeRanges[i][indexWithinTyp[i]].getStartInMillis() < winnerRng.getStartInMillis()) {
						winner    = i;
						winnerRng = aaptrTimeRanges[i][indexWithinTyp[i]];
					} 
					numCompares++;
				}
			}
			if (winnerRng != null) {
				if (currRsltRng != null) {
					// The current result absorbs the winner when the winner starts before the
					// current end plus one second, growing only if the winner ends later;
					// otherwise the current result is stored and the winner starts the next one.
					currRsltEnd = currRsltRng.getStartInMillis() + currRsltRng.getDuration() * 1000l + 1000l;
					if (winnerRng.getStartInMillis() < currRsltEnd) {
						long winnerEnd = winnerRng.getStartInMillis() + winnerRng.getDuration() * 1000l;
						if (winnerEnd > currRsltEnd) {
							int newDuration = (int)((winnerEnd - currRsltRng.getStartInMillis()) / 1000l);
							currRsltRng.setDuration(newDuration);
						}
					} else {
						resultsSoFar.add(currRsltRng);
						currRsltRng = winnerRng;
					}
				} else {
					currRsltRng = winnerRng;
				}
				winnerRng = null;
				indexWithinTyp[winner]++;
			}
		}
		// Need to add the last merged range as well.
		if (currRsltRng != null) {
			resultsSoFar.add(currRsltRng);
		}
		if (resultsSoFar.size() > 0) {
			aptrRet = (PerfTimeRange[])resultsSoFar.toArray(new PerfTimeRange[0]);
		}
		
		ils.traceExit(this, "mergeTimeRangeLists", new String[] {
				"numValuesReturned=" + (aptrRet==null? "0" : Integer.toString(aptrRet.length))
			});
		return aptrRet;
    }
    
    /**
     * Closes the iterators of the current query, if any, and drops the query state.
     */
    private void checkContinuation() {
        // Nulling the field after closing makes a later token-1 call fail as an invalid
        // continuation.
        if (queryState != null) {
            queryState.checkContinuation();
            queryState = null;
        }
    }

    /**
     * Builds one CompPerDevBean per device and component type to query, asks the metadata service
     * for each bean's time ranges, and merges them with mergeTimeRangeLists. Beans are kept per
     * component type in slot type minus one.
     */
    private PerfTimeRange[] getTimeRangesWithExcData(short sCompType, DeviceId[] devIdList,
                                                     ComponentId[] compIdList)
                                         throws TPCRemoteException, TPCServerException,
                                         InvalidParameterException {
    	ils.traceEntry(this, "getTimeRangesWithExcData", new String[0]);

    	PerfTimeRange[] aptrRet = null;
    	int i, j, k;
    	int[] devsPerCompTyp = new int[19];
    	ArrayList[] dev4CompTyp = new ArrayList[19];     // Per component type, a list of CompPerDevBean
    	ArrayList currCompIdLst = null;
    	PerfTimeRange[][] aaptrQuery = null;

    	// With component ids, sCompType must be 1..19, as the public caller checks before calling.
    	if (compIdList != null) {
    		// Group the component ids by device.
    		dev4CompTyp[sCompType-1] = new ArrayList();
    		for (i=0; i < compIdList.length; i++) {
    			CompPerDevBean currDev = null;
    			for (j=0; j < dev4CompTyp[sCompType-1].size(); j++) {
    				if (((CompPerDevBean)dev4CompTyp[sCompType-1].get(j)).getDevId().equals(
    					compIdList[i].getDeviceId())) {
    					currDev = (CompPerDevBean)dev4CompTyp[sCompType-1].get(j);
    					break;
    				}
    			}
    			if (currDev == null) {
    				currDev = new CompPerDevBean(sCompType, compIdList[i].getDeviceId(), new ArrayList());
    				dev4CompTyp[sCompType-1].add(currDev);
    				devsPerCompTyp[sCompType-1]++;
    			}
    			currDev.getCompIdList().add(compIdList[i]);
    		}
    	} else {
    		if (devIdList == null) {
    			devIdList = imds.getDeviceIds();
    		}
    		// -1 means every component type 1..19, each paired with every device that supports it.
    		if (sCompType == -1) {
    			// All component types supported by each device.
    			for (i=1; i <= 19; i++) {
    				dev4CompTyp[i-1] = new ArrayList();
    				for (j=0; j < devIdList.length; j++) {
    					if (devIdList[j] != null && validCompType((short)i, devIdList[j])) {
    						dev4CompTyp[i-1].add(new CompPerDevBean((short)i, devIdList[j], null));
    						devsPerCompTyp[i-1]++;
    					}
    				}
    			}
    		} else {
    			dev4CompTyp[sCompType-1] = new ArrayList();
    			for (j=0; j < devIdList.length; j++) {
    				if (devIdList[j] != null && validCompType(sCompType, devIdList[j])) {
    					dev4CompTyp[sCompType-1].add(new CompPerDevBean(sCompType, devIdList[j], null));
    					devsPerCompTyp[sCompType-1]++;
    				}
    			}
    		}
    	}

    	k = 0;
    	for (i=0; i < devsPerCompTyp.length; i++) {
    		k += devsPerCompTyp[i];
    	}
    	// devsPerCompTyp holds the bean count per type, so the query array fits all beans exactly.
    	aaptrQuery = new PerfTimeRange[k][];
    	k = 0;
    	for (i=0; i < dev4CompTyp.length; i++) {
    		if (dev4CompTyp[i] != null) {
    			for (j=0; j < dev4CompTyp[i].size(); j++) {
    				CompPerDevBean currDev = (CompPerDevBean)dev4CompTyp[i].get(j);
    				ComponentId[] currCompIds = null;
    				currCompIdLst = currDev.getCompIdList();
    				if (currCompIdLst != null) {
    					currCompIds = (ComponentId[])currCompIdLst.toArray(new ComponentId[currCompIdLst.size()]);
    				}
    				// A bean's null component list means all components of that type on the
    				// device.
    				aaptrQuery[k++] = imds.getTimeRanges(currDev.getDevId(), currDev.getCompType(), currCompIds);
    			}
    		}
    	}
    	aptrRet = mergeTimeRangeLists(aaptrQuery, (short)0);

    	ils.traceExit(this, "getTimeRangesWithExcData", new String[] {
       				"numValuesReturned=" + (aptrRet==null? "0" : Integer.toString(aptrRet.length))
       			});
    	return aptrRet;
    }
    
    /**
     * Logs the received exception and an invalid-parameter message, then throws
     * InvalidParameterException for the given parameter number; it never returns normally.
     */
    private void throwFromIllegalArgument(int parmNum, String methNm,
                                          String parmValue, String parmName,
                                          IllegalArgumentException iae) throws InvalidParameterException {
		TPCMessage msg = MsgUtil.getMsg(INVALID_PARAMETER_MSG_NUM,
                                        'E',
                                        new String[] {
                                            Integer.toString(parmNum), methNm, parmValue, parmName
                                        }
                                        );
		ils.traceException(this, methNm, iae);
		ils.logMsg(msg, null);
		throw new InvalidParameterException(parmNum, msg);
    }
    
    // Generate a message pertaining to a TPCServerException that is being thrown to the API caller because
    // another exception type was "received" from a lower level service.
    private void throwServerExcepFromReceived(String methNm, char criticality,
                                              String receivedExceptionType, String methReceivedFrom,
                                              String serviceReceivedFrom, Exception rcvdExcep)
                                              throws TPCServerException {
        // The thrown message carries only the method, the current time and the id of the logged
        // message; the logged entry holds the received exception type and the method and service
        // it came from.
        TPCMessage throwMsg = MsgUtil.getMsg(RECEIVED_EXCEPTION_THROW_MSG_NUM,
                                             'E',
                                             new String[] {
                                                 methNm, (new Date()).toString(), RECEIVED_EXCEPTION_LOG_MSG
                                             });
        ils.traceException(this, methNm, rcvdExcep);
        ils.logMsg(RECEIVED_EXCEPTION_LOG_MSG_NUM, criticality,
                   new String[] { methNm, receivedExceptionType, methReceivedFrom,
                                  serviceReceivedFrom },
                   null);
        throw new TPCServerException(throwMsg);
    }
    
    /**
     * Pairs a component type with a device and, optionally, the component ids on that device to
     * restrict a query to; a null list means all components of that type on the device.
     */
    class CompPerDevBean {
        private short compType;
    	private DeviceId devId;
    	private java.util.ArrayList compIdList;
    	
    	public CompPerDevBean() {
    		
    	}
    	public CompPerDevBean(short compType, DeviceId devId, java.util.ArrayList compIdList) {
    		this.compType   = compType;
    		this.devId      = devId;
    		this.compIdList = compIdList;
    	}
    	
    	public short getCompType() {
    		return this.compType;
    	}
    	public DeviceId getDevId() {
    		return this.devId;
    	}
    	public java.util.ArrayList getCompIdList() {
    		return this.compIdList;
    	}
    	
    	public void setCompType(short compType) {
    		this.compType = compType;
    	}
    	
    	public void setDevId(DeviceId devId) {
    		this.devId = devId;
    	}
    	public void setCompIdList(java.util.ArrayList compIdList) {
    		this.compIdList = compIdList;
    	}
    }

    /**
     * Runs the per-device-type part of a request: it picks out the ids of its device type, calls
     * the performance data service, and for getPerfData keeps a counter table keyed by counter
     * type. A handler serves one call; getPerfData handlers share the caller's QueryState.
     */
    class PerfRepDevTypHndlr {
       private String methodOfCaller;
       private QueryState   queryState;
       private short        devType;
       /**
        * Sparse table indexed by counter type, filled by setCounter with both metrics and
        * counters.
        */
       private MdCounter [] counter;

       /**
        * Counter list fetched at most once per handler, on the first report column or filter that
        * needs it.
        */
       private transient MdCounter   [] availCounter;
       
       /**
        * queryState is null for time-range and component-id handlers; only getPerfData reads it.
        */
       public PerfRepDevTypHndlr(String methodOfCaller, QueryState queryState, short devType) {
    	   this.methodOfCaller = methodOfCaller;
    	   this.queryState     = queryState;
    	   this.devType        = devType;
       }
       
       public String getMethodOfCaller() {
    	   return this.methodOfCaller;
       }
       public int getDevType() {
    	   return this.devType;
       }

       /**
        * Returns null for counter types not registered or beyond the table.
        */
       public MdCounter getCounter(short counterType) {
    	   MdCounter ctrRet = null;

    	   if (counter != null && counterType < counter.length) {
    		   ctrRet = counter[counterType];
    	   }
    	   return ctrRet;
       }
       /**
        * Example: counter type 1234 on an empty table allocates (1234+1+999)/1000*1000 = 2000
        * slots and copies existing entries; a later entry with the same type replaces the earlier
        * one.
        */
       public void setCounter(MdCounter ctrObj) {
    	   short counterType = ctrObj.getCounterType();
       	   if (counter == null || counterType >= counter.length) {
       		   // Grow the table in steps of 1000 entries.
       		   MdCounter[] newCounter = new MdCounter[(counterType + 1 + 999) / 
       		                                          1000 * 1000];
       		   if (counter != null) {
       			   for (int i=0; i < counter.length; i++) {
       				   newCounter[i] = counter[i];
       			   }
       		   }
       		   counter = newCounter;
       	   }
       	   counter[counterType] = ctrObj;
       }

       /**
        * Queries the time ranges for this device type and returns a list holding one
        * PerfTimeRange[], or null. When sCompType is not among the types of this device type,
        * nothing is queried.
        */
       public java.util.ArrayList getTimeRangesWithPerfData(PerfReportingService theService,
    		                                                short sSummLevel, short sCompType,
           		                        	                DeviceId[] adiDevIdList, int devTypCnt,
           		                        	                ComponentId[] aciCompIdList, short sZoneOpt,
           		                        	                TimeZone tzTimeZone)
                                                            throws TPCRemoteException, TPCServerException,
                                                            InvalidParameterException {
    	   ILoggingService ils=theService.getLoggingService();
    	   ils.traceEntry(this, "getTimeRangesWithPerfData", new String[0]);
    	   IPerfDataService ipds = theService.getPerfDataService();

    	   java.util.ArrayList alRet = null;
    	   
    	   PerfTimeRange [] aptrTemp = null;
    	   short [] compTyp = null;
    	   DeviceId[] currDidList = null;
    	   ComponentId[] currCidList = null;
    	   
    	   int i;
    	   
    	   // Determine the component type to query for this device type.
		   if (sCompType == -1) {
			   // -1 is passed through as a single value, leaving the performance service to cover
			   // all component types.
			   compTyp = new short[] {sCompType};
		   } 
    	   else {
			   // Empty loop body: the search stops at the first match, so i below the row length
			   // means the device type supports sCompType.
			   for (i=0; i < ApiConstants.TYP_DEV_COMP_MAP[devType].length &&
            	   ApiConstants.TYP_DEV_COMP_MAP[devType][i] != sCompType; i++){
				   // Looking for the comp type in the component type array corresponding to the
				   // device type of the current pass.
			   }
			   if (i < ApiConstants.TYP_DEV_COMP_MAP[devType].length) {
				   compTyp = new short[] {sCompType};
			   }
    	   }
		   // A positive devTypCnt is exactly the number of this type's non-null ids, so the array
		   // is filled completely; -1 leaves both lists null, which queries all devices of the
		   // type.
		   if (adiDevIdList != null && devTypCnt > 0) {
			   currDidList = new DeviceId[devTypCnt];
			   int j = 0;
			   for (i=0; i < adiDevIdList.length; i++) {
				   if (adiDevIdList[i] != null && adiDevIdList[i].getDeviceType() == devType) {
					   currDidList[j++] = adiDevIdList[i];
				   }
			   }
		   }
		   else if (aciCompIdList != null && devTypCnt > 0) {
			   currCidList = new ComponentId[devTypCnt];
			   int j = 0;
			   for (i=0; i < aciCompIdList.length; i++) {
				   if (aciCompIdList[i] != null && aciCompIdList[i].getDeviceId().getDeviceType() == devType) {
					   currCidList[j++] = aciCompIdList[i];
				   }
			   }
		   }
		   
		   if (compTyp != null) {
				try {
					aptrTemp = ipds.queryTimeRanges(sSummLevel, compTyp[0], devType,
                        	                        currDidList, currCidList, sZoneOpt, tzTimeZone);
				} catch (LockingConflictException lce) {
					// The helper always throws, so aptrTemp stays null only when the query is
					// skipped or returns nothing.
					theService.throwServerExcepFromReceived(methodOfCaller, 'E', "LockingConflictException",
							                                "queryTimeRanges", "IPerfDataService", lce);
				} catch (PerfStatsException pse) {
	    		theService.throwServerExcepFromReceived(methodOfCaller, 'E', "PerfStatsException",
	                                         "queryTimeRanges", "IPerfDataService", pse);
				}
		   }
		   if (aptrTemp != null && aptrTemp.length > 0) {
	    		if (alRet == null) {
	    			alRet = new ArrayList();
	    		}
	    		alRet.add(aptrTemp);
	   	   }
    	   ils.traceExit(this, "getTimeRangesWithPerfData", new String[] {
    				"numValuesReturned=" + (alRet==null? "0" : Integer.toString(alRet.size()))
    			});

    	   return alRet;
       }
       
       /**
        * Queries component ids with data for this device type, one query per component type, and
        * collects them into one list; returns null when none are found.
        */
       private java.util.ArrayList getCompIdsWithPerfData(PerfReportingService theService,
    		                                              short sSummLevel, short sCompType,
        		                        	              DeviceId[] adiDevIdList, int devTypCnt,
        		                        	              PerfActivityTime pat)
                                                          throws TPCRemoteException, TPCServerException,
                                                          InvalidParameterException {
    	   PerfReportingService.this.ils.traceEntry(this, "getCompIdsWithPerfData", new String[0]);
    	   java.util.ArrayList alRet = null;
    	   
    	   ComponentId [] acidTemp = null;
    	   short [] compTyp = null;
    	   DeviceId[] currDidList = null;
    	   
    	   int i;
    	   
    	   // Determine the component types to query for this device type.
		   if (sCompType != -1) {
			   for (i=0; i < ApiConstants.TYP_DEV_COMP_MAP[devType].length &&
            	   ApiConstants.TYP_DEV_COMP_MAP[devType][i] != sCompType; i++){
				   // Looking for the comp type in the component type array corresponding to the
				   // device type of the current pass.
			   }
			   if (i < ApiConstants.TYP_DEV_COMP_MAP[devType].length) {
				   compTyp = new short[] {sCompType};
			   }
    	   } else {
    		   compTyp = ApiConstants.TYP_DEV_COMP_MAP[devType];  // All component types of this device type.
    	   }
		   // Only device ids are passed here; the array holds exactly devTypCnt ids of this type,
		   // and -1 leaves it null so all devices are queried.
		   if (adiDevIdList != null && devTypCnt > 0) {
			   currDidList = new DeviceId[devTypCnt];
			   int j = 0;
			   for (i=0; i < adiDevIdList.length; i++) {
				   if (adiDevIdList[i] != null &&
					   adiDevIdList[i].getDeviceType() == devType) {
				   	   currDidList[j++] = adiDevIdList[i];
				   }
			   }
		   }
		   
		   if (compTyp != null) {
		   for (i=0; i < compTyp.length; i++) {  
				try {
					acidTemp = PerfReportingService.this.ipds.queryComponentIds(sSummLevel, compTyp[i], devType,
                                                                                currDidList, pat);
				} 
				catch (IllegalArgumentException iae) {  // This could be thrown from any one of the types using the aiIdList.
					String iaeMsg = iae.getMessage();
					if (iaeMsg.indexOf("component") != -1) {
						PerfReportingService.this.throwFromIllegalArgument(2, methodOfCaller,
								Short.toString(sCompType), "sCompType", iae);
					} else {
						PerfReportingService.this.throwFromIllegalArgument(1, methodOfCaller,
		                    	                                           Short.toString(sSummLevel), "sSummLevel", iae);
					}
				} 
				catch (LockingConflictException lce) {
					PerfReportingService.this.throwServerExcepFromReceived(methodOfCaller, 'E', "LockingConflictException",
							                                "queryComponentIds", "IPerfDataService", lce);
				} 
				catch (PerfStatsException pse) {
					PerfReportingService.this.throwServerExcepFromReceived(methodOfCaller, 'E', "PerfStatsException",
							                            "queryComponentIds", "IPerfDataService", pse);
				}
	    		if (acidTemp != null && acidTemp.length > 0) {
	    			if (alRet == null) {
	    				alRet = new ArrayList();
	    			}
		    		for (int j=0; j < acidTemp.length; j++) {
		    			alRet.add(acidTemp[j]);
		    		}
	    		}
		   }
		   }
    	   PerfReportingService.this.ils.traceExit(this, "getCompIdsWithPerfData", new String[] {
          				"numValuesReturned=" + (alRet==null? "0" : Integer.toString(alRet.size()))
          			});

    	   return alRet;
       }

       /**
        * Prepares and opens the data iterator for this device type: it resolves report columns to
        * counters, derives this type's sort key and whether sort values may be null, converts the
        * filters, and calls queryPerfStatsData. Returns null when filters were given but none
        * matched a counter of this type.
        */
       public PdPerfDataIterator getPerfData(PerfReportingService theService, short sSummLevel, short sCompType,
			                                 DeviceId[] adiDevIdList, int devTypCnt, ComponentId[] aciCompIdList,
                                             PerfActivityTime pat, IFilter[] filters, int iMaxRows,
                                             int repColParmNum, int fltrParmNum)
                                             throws TPCRemoteException, TPCServerException,
                                             InvalidParameterException {
    	   ILoggingService ils=theService.getLoggingService();
    	   ils.traceEntry(this, "getPerfData", new String[0]);
    	   IMetaDataService imds = theService.getMetaDataService();
    	   IPerfDataService ipds = theService.getPerfDataService();

    	   DeviceId[] currDidList = null;
    	   ComponentId[] currCidList = null;
    	   PdPerfDataIterator itrRet = null;
    	   int i, j, k;
    	   MdCounter[] currCtrList;
    	   int[] reportColumns;
    	   short[] colDatatype;
    	   PerfActivityTime pat4Call = pat;
    	   ArrayList convertedFilters = null;
    	   int[] currSrtOrd = null;
    	   MdMetric[] availMetric = null;
    	   MdCounter currCtr = null;
    	   int[] tmpSrtOrdColPos;
    	   int[] tmpSrtOrd;
    	   boolean sortKeyCanBeNull = false;

           // Pick out the ids that belong to this device type.
		   if (adiDevIdList != null && devTypCnt > 0) {
			   // Sized by the count for this type, which equals the number of non-null ids of this
			   // type in the list.
			   currDidList = new DeviceId[devTypCnt]; 
			   j = 0;
			   for (i=0; i < adiDevIdList.length; i++) {
				   if (adiDevIdList[i] != null && adiDevIdList[i].getDeviceType() == devType) {
					   currDidList[j++] = adiDevIdList[i];
				   }
			   }
		   } else if (aciCompIdList != null && devTypCnt > 0) {
			   currCidList = new ComponentId[devTypCnt];
			   j = 0;
			   for (i=0; i < aciCompIdList.length; i++) {
				   if (aciCompIdList[i] != null && aciCompIdList[i].getDeviceId().getDeviceType() == devType) {
					   currCidList[j++] = aciCompIdList[i];
				   }
			   }
		   }
		   
		   // Register the metrics available for this device type.
    	   if (currCidList != null) {
    	       // Metrics are looked up against the first listed device of this type when ids are
    	       // given; only metrics of this device type are registered.
    	       availMetric = imds.getMetricList(sSummLevel, currCidList[0].getDeviceId(), sCompType);
       	   } else if (currDidList != null) {
       		   availMetric = imds.getMetricList(sSummLevel, currDidList[0], sCompType);
       	   } else {
       		   availMetric = imds.getMetricList(sSummLevel, sCompType);
       	   }
       	   if (availMetric != null) {
       		   for (i=0; i < availMetric.length; i++) {
       			   if (availMetric[i].getDeviceType() == devType) {
       				   setCounter(availMetric[i]);
       			   }
       		   }
       	   }

           // Columns with no counter for this device type stay null in currCtrList and their data
           // type stays 0.
           reportColumns = queryState.getReportColumns();
    	   currCtrList = new MdCounter[reportColumns.length];
    	   colDatatype = new short[reportColumns.length];
    	   for (i=0; i < reportColumns.length; i++) {
    		   currCtr = getCounter((short)reportColumns[i]);
    		   if (currCtr != null) {
    			   currCtrList[i] = currCtr;
    			   colDatatype[i] = currCtr.getDataType();
    		   } else {
    			   // The full counter list is fetched once and registered before the lookup is
    			   // retried.
    			   if (availCounter == null) {
       				   availCounter = imds.getCounterList(sSummLevel, devType, sCompType);
       				   for (j=0; j < availCounter.length; j++) {
       					   setCounter(availCounter[j]);
       				   }
    			   }
    			   currCtr = getCounter((short)reportColumns[i]);
    			   if (currCtr != null) {
        			   currCtrList[i] = currCtr;
        			   colDatatype[i] = currCtr.getDataType();
    			   } else {
    				   currCtrList[i] = null;
    			   }
    		   }
    	   }
    	   // Now we need to see how many of the sort order column positions map to
    	   // counters for the current device type, and then build the sort key that
    	   // is used during merges.  Note that if any of the columns in the supplied
    	   // sort order were not recognized, getPerfData would have failed before
    	   // getting to this method.
    	   tmpSrtOrdColPos = queryState.getSortOrderColPos();
    	   tmpSrtOrd = queryState.getSortOrder();
    	   // Example: report columns {a, b, c} with sort order {-b, c} give column positions {1,
    	   // 2}; if both map to counters here the sort key is {-2, 3}, 1-based, with the sign
    	   // giving the direction.
    	   if (tmpSrtOrdColPos != null) {
    		   j = 0;
    		   for (i=0; i < tmpSrtOrdColPos.length; i++) {
    			   if (currCtrList[tmpSrtOrdColPos[i]] != null) {
    				   j++;
           			   // Listed counter types on device types 1 to 3 and 6, and any counter on
           			   // device type 5 or on a type other than 1 to 6, mark the sort key as
           			   // nullable; device type 4 never does by itself.
           			   switch (devType) {
           			   case 1: 
           			   case 2: 
           			   case 3: 
           				   switch (currCtrList[tmpSrtOrdColPos[i]].getCounterType()) {
           				   case 22:
           				   case 23:
           				   case 24:
           				   case 28:
           				   case 29:
           				   case 30:
           				   case 819:
           				   case 820:
           				   case 821:
           				   case 822:
           				   case 823:
           				   case 824:
           				   case 825:
           				   case 826:
           				   case 827:
           					   sortKeyCanBeNull = true;
           					   break;
           				   }
           				   break;
           			   case 4: 
           				   break;
           				   
           			   case 5: 
           				   sortKeyCanBeNull = true;
           				   break;
           				   
       		           case 6:
       		        	    switch (currCtrList[tmpSrtOrdColPos[i]].getCounterType()) {
       		        	    case 419:
       		        	    case 420:
       		        	    case 504:
       		        	    case 505:
       		        	    case 506:
       		        	    case 861:
       		        	    case 862:
       		        	    case 872:
       		        	    case 873:
       		        	    case 874:
       		        	    	sortKeyCanBeNull = true;
       		        	    	break;
       		        	    }
       		        	    break;

       		           default:
       		        	   sortKeyCanBeNull = true;
       		        	   break;
           			   }
    			   }
    		   }
    		   // Sort columns missing for this device type leave empty sort keys.
    		   if (j < tmpSrtOrdColPos.length) {
    			   sortKeyCanBeNull = true;
    		   }
    		   if (j > 0) {
    			   currSrtOrd = new int[j];
    			   j = 0;
    			   for (i=0; i < tmpSrtOrdColPos.length; i++) {
    				   if (currCtrList[tmpSrtOrdColPos[i]] != null) {
    					   k = tmpSrtOrdColPos[i] + 1;
    					   if (tmpSrtOrd[i] < 0) {
    						   currSrtOrd[j++] = -k;
    					   } else {
    						   currSrtOrd[j++] = k;
    					   }
    				   }
    			   }
    		   }
    		   // Once any handler sets it, the shared QueryState compares every stream with the
    		   // null-checking comparator.
    		   if (sortKeyCanBeNull) {
    			   queryState.setSortKeyCanBeNull(true);
    		   }
    	   }
           // Only the first handler to get here sets the column data types, which also fixes the
           // sort data types used for merging.
           if (queryState.getColDatatypes() == null) {
        	   queryState.setColDatatypes(colDatatype);
           }
           // Filters are matched against this type's counters; filters on counters this type lacks
           // are dropped.
           if (filters != null && filters.length > 0) {
        	   if (availCounter == null) {
   				   availCounter = imds.getCounterList(sSummLevel, devType, sCompType);
   				   for (i=0; i < availCounter.length; i++) {
   					   setCounter(availCounter[i]);
   				   }
        	   }
        	   convertedFilters = new ArrayList();
        	   for (i=0; i < filters.length; i++) {
        		   if (filters[i] != null) {
            		   PdReportFilter currFltr = buildFilter(filters[i], fltrParmNum);
            		   if (currFltr != null) {
            			   convertedFilters.add(currFltr);
            		   }
        		   }
        	   }
           }

           try {
        	   // Skips the query when every filter was dropped, so this device type adds no rows.
        	   if (filters == null || filters.length == 0 || convertedFilters.size() != 0) {
        		   itrRet = (PdPerfDataIterator) ipds.queryPerfStatsData(sSummLevel, sCompType, 
																		 devType, currDidList,
																		 currCidList, pat4Call,
																		 currCtrList,
																		 (convertedFilters == null ? (PdReportFilter[]) null : (PdReportFilter[])convertedFilters.toArray(new PdReportFilter[convertedFilters.size()])),
																		 currSrtOrd,
																		 iMaxRows);
        	   }
           } catch (LockingConflictException lce) {
			theService.throwServerExcepFromReceived(methodOfCaller, 'E', "LockingConflictException",
			                            "queryPerfStatsData", "IPerfDataService", lce);
		   } catch (PerfStatsException pse) {
			theService.throwServerExcepFromReceived(methodOfCaller, 'E', "PerfStatsException",
			                        "queryPerfStatsData", "IPerfDataService", pse);
		   }
    	   ils.traceExit(this, "getPerfData", new String[0]);

    	   return itrRet;
       }
       /**
        * Converts an API filter tree into the performance service's filter types. Logical filters
        * recurse and drop a side that converted to null; relational filters need a known counter
        * as first operand, otherwise null is returned.
        */
       private PdReportFilter buildFilter(IFilter repFltr, int fltrParmNum)
                                          throws InvalidParameterException {
    	   PdReportFilter bldRslt1;
    	   PdReportFilter bldRslt2;
    	   PdReportFilter o = null;
    	   short operator;
    	   Number numOp2 = null;
    	   MdCounter mcCtr = null;

    	   operator = repFltr.getOperator();
    	   
    	   if (repFltr instanceof LogicalOpFilter) {
    		   bldRslt1 = (buildFilter((IFilter)repFltr.getOperand1(), fltrParmNum));
    		   bldRslt2 = (buildFilter((IFilter)repFltr.getOperand2(), fltrParmNum));
    		   if (bldRslt1 == null) {
    			   o = bldRslt2;
    		   } else if (bldRslt2 == null) {
    			   o = bldRslt1;
    		   } else {
    			   // Both sides kept: the API filter's operator joins them.
    			   o = new PdLogicalOpFilter(bldRslt1, operator, bldRslt2);
    		   }
    	   } else if ((repFltr.getOperand1() instanceof ICounter)) {
    		   if (null != (mcCtr = (getCounter(((ICounter)repFltr.getOperand1()).getCounterType())))) {
    			   numOp2 = (Number)repFltr.getOperand2();
    			   // Scale the operand to the counter's stored precision.
    			   if ((mcCtr.getPrecision() > 0) &&
    				   (mcCtr.getDataType() == 1 || mcCtr.getDataType() == 3
    				   || mcCtr.getDataType() == 2)) {
    				   // Example: precision 2 and a filter value of 1.5 on an integer-typed
    				   // counter give 150; the cast truncates, so 1.239 gives 123.
    				   double factor = Math.pow(10, (double)mcCtr.getPrecision());
    				   if (mcCtr.getDataType() == 1) {
    					   numOp2 = new Integer((int)(factor * numOp2.doubleValue())); 
    				   } else if (mcCtr.getDataType() == 3) {
    					   numOp2 = new Long((long)(factor * numOp2.doubleValue())); 
    				   } else {
    					   numOp2 = new Short((short)(factor * numOp2.doubleValue())); 
    				   }
    			   }
	    		   o = new PdRelationalOpFilter(mcCtr, repFltr.getOperator(), numOp2);
    		   }
   		   } else if (!(repFltr.getOperand1() instanceof ICounter)) {
   				// A first operand that is not a counter is rejected as the filters parameter, with
   				// its text in the message.
   				TPCMessage msg = MsgUtil.getMsg(INVALID_PARAMETER_MSG_NUM,
       		                                    'E',
       		                                    new String[] {
       		            Integer.toString(fltrParmNum), methodOfCaller, repFltr.getOperand1().toString(),
       		                                                 	"filters"
       		                                    });
   				ils.logMsg(msg, null);
   				throw new InvalidParameterException(fltrParmNum, msg);
    	   }
   		   
    	   return o;
       }

    }

    /**
     * Holds what a paged query needs between calls: for performance data, one iterator per device
     * type plus merge buffers; for threshold exceptions, the device beans, the current bean index
     * and its iterator. deliveredRows tracks progress against iMaxRows.
     */
    private class QueryState {
    	/**
    	 * Names the calling method in the sort-order error message.
    	 */
    	String methNm;
    	private ILoggingService ils;                           // Reference to logging service needed by allocated resources

    	private PdPerfDataIterator[] queryIter;                // List of iterators that handle query results

    	private int         rowsPerQueryCall;                  // Maximum number of rows delivered per call
    	private int []      aiReportColumns;                   // Internal column numbers requested for the report

    	private short  []   colDatatype;                       // Data types for each of those columns
    	private int         sortOrder[];                       // If the caller wants it sorted, we save it off
    	private int []      sortOrderColPos;                   // The column numbers from aiReportColumns
    	private short []    sortOrderDatatype;                 // The data types of each column to be sorted on (for merging)
    	private long        continuationToken = TOKEN_NO_CONTINUE; // Contains the current value of the continuation token
    	private int         deliveredRows = 0;                 // If this grows to more than maxRows, we need to stop getting from the iterators

    	private PdPerfDataIterator[] activStrm;                // Stream iterators that still have data
    	private PdGenericData[]      currFromStrm;             // The most recent rows obtained from these streams
    	private int                  activIterCnt;             // The number of streams that currently are not exhausted

    	private CompPerDevBean   [] devBean4exc;               // List of devbean entries for dev ids and comp ids; used for threshold exceptions
    	private MdMetric         [] currMetricTypes;           // Metrics of the current device, used to convert threshold exception values
    	private MdThresholdIterator  excStrm;                  // Threshold iterator
    	private int                  devBeanIdx;               // Current element for which an iterator is in use
    	private PerfActivityTime     timeRng4exc;              // Time range to be used for threhold exception query for this QueryState object
    	private boolean              sortKeyCanBeNull;         // If true, rows are merged with mergData_compare_w_null_chk

    	/**
    	 * Closes iterators if the state is collected while still open.
    	 */
    	@Override
    	protected void finalize() throws Throwable {
    		checkContinuation();
    		super.finalize();
    	}

    	public void close() {
    		checkContinuation();
    	}
    	
    	/**
    	 * setReportColumns must run before setSortOrder, which maps sort columns to report-column
    	 * positions and throws InvalidParameterException with parmNum when one is missing.
    	 */
    	public QueryState(String methNm, ILoggingService ils, int iterListSize, int rowsPerQueryCall,
    			          int[] aiReportColumns, int[] sortOrder, int parmNum)
    			            throws InvalidParameterException {
    		this.methNm = methNm;
    		this.ils = ils;
    		queryIter = new PdPerfDataIterator[iterListSize];
    		this.rowsPerQueryCall = rowsPerQueryCall;
    		setReportColumns(aiReportColumns);  // Need to set this first since it affects the sortOrder setting
    		setSortOrder(sortOrder, parmNum);
    		activStrm = null;
    		devBean4exc = null;
    		excStrm = null;
    		devBeanIdx = 0;
    		timeRng4exc = null;
    	}
    	
    	public ILoggingService getLoggingService() {
    		return this.ils;
    	}
    	public PdPerfDataIterator[] getQueryIter() {
    		return this.queryIter;
    	}
    	public PdPerfDataIterator getQueryIter(int index) {
    		return this.queryIter[index];
    	}
    	public int getRowsPerQueryCall() {
    		return this.rowsPerQueryCall;
    	}
    	public int[] getReportColumns() {
    		return this.aiReportColumns;
    	}
    	public int getReportColumn(int index) {
    		return this.aiReportColumns[index];
    	}
    	public short[] getColDatatypes() {
    		return colDatatype;
    	}
    	public short getColDatatype(int index) {
    		return this.colDatatype[index];
    	}
    	public int[] getSortOrder() {
    		return this.sortOrder;
    	}
    	public int[] getSortOrderColPos() {
    		return this.sortOrderColPos;
    	}
    	public long getContinuationToken() {
    		return this.continuationToken;
    	}
    	public int getDeliveredRows() {
    		return this.deliveredRows;
    	}
    	public CompPerDevBean[] getDevBean4exc() {
    		return this.devBean4exc;
    	}
    	public PerfActivityTime getTimeRng4exc() {
    		return this.timeRng4exc;
    	}
    	public boolean getSortKeyCanBeNull() {
    		return this.sortKeyCanBeNull;
    	}
   	
    	/**
    	 * True while any per-type iterator is still open.
    	 */
    	public boolean hasMoreData() {
    		return !endOfAllStreamsReached();
    	}
    	public void setLoggingService(ILoggingService ils) {
    		this.ils = ils;
    	}
    	public void setQueryIter(PdPerfDataIterator[] queryIter) {
    		this.queryIter = queryIter;
    	}
    	public void setQueryIter(PdPerfDataIterator anIter, int index) {
    		this.queryIter[index] = anIter;
    	}
    	public void setRowsPerQueryCall(int rowsPerQueryCall) {
    		this.rowsPerQueryCall = rowsPerQueryCall;
    	}
    	public void setReportColumns(int[] aiReportColumns) {
    		this.aiReportColumns = aiReportColumns;
    	}
    	/**
    	 * Also derives each sort column's data type from its report-column position, for the merge
    	 * comparators.
    	 */
    	public void setColDatatypes(short [] colDatatype) {
    		this.colDatatype = colDatatype;
    		if (sortOrder != null) {
    			sortOrderDatatype = new short[sortOrder.length];
    			for (int i=0; i < sortOrder.length; i++) {
    				sortOrderDatatype[i] = colDatatype[sortOrderColPos[i]];
    			}
    		}
    	}
    	/**
    	 * Example: report columns {10, 20, 30} and sort order {-30, 10} give positions {2, 0}; a
    	 * sort order {40} fails naming position 1. An empty sort order is stored as null, which
    	 * makes the merge order rows by timestamp.
    	 */
    	public void setSortOrder(int[] sortOrder, int parmNum) throws InvalidParameterException {
    		if (aiReportColumns != null && sortOrder != null && sortOrder.length > 0) {
   				sortOrderColPos = new int[sortOrder.length];
    			int i, j, k;
    			for (i=0; i < sortOrder.length; i++) {
    				k = Math.abs(sortOrder[i]);
   					for (j=0; j < aiReportColumns.length; j++) {
       					if (aiReportColumns[j] == k) {
       						sortOrderColPos[i] = j;
       						break;
       					}
       				}
       				if (j >= aiReportColumns.length) {
           				TPCMessage msg = MsgUtil.getMsg(INVALID_SORT_ORDER_MSG_NUM,
                                                        'E',
                                                        new String[] {
                                                            methNm, Integer.toString(i+1)
                                                        });
           				ils.logMsg(msg, null);
           				throw new InvalidParameterException(parmNum, msg);
       				}
       			}
     			this.sortOrder = sortOrder;
    			if (colDatatype != null) {
    				sortOrderDatatype = new short[sortOrder.length];
    				for (i=0; i < sortOrder.length; i++) {
        				sortOrderDatatype[i] = colDatatype[sortOrderColPos[i]];
    				}
    			}
    		} else if (sortOrder != null && sortOrder.length <= 0) {
    			this.sortOrder = null;
    		} else {
    			this.sortOrder = sortOrder;
    		}
    	}
    	public void setContinuationToken(long continuationToken) {
    		this.continuationToken = continuationToken;
    	}
    	public void setDeliveredRows(int deliveredRows) {
    		this.deliveredRows = deliveredRows;
    	}
    	public void setDevBean4exc(CompPerDevBean [] devBean4exc) {
    		this.devBean4exc = devBean4exc;
    	}
    	public void setTimeRng4exc(PerfActivityTime timeRng4exc) {
    		this.timeRng4exc = timeRng4exc;
    	}
    	public void setSortKeyCanBeNull(boolean sortKeyCanBeNull) {
    		this.sortKeyCanBeNull = sortKeyCanBeNull;
     	}
     	
    	/**
         * Closes all open query iterators.
         */
        void checkContinuation() {
            if (queryIter != null) {
                for (int i=0; i < queryIter.length; i++) {
                   if (queryIter[i] != null) {
                       queryIter[i].close();
                   }
                }
                // Nulling the array makes endOfAllStreamsReached report the end.
                queryIter = null;
            }
        }
        
    	/**
    	 * Returns the next page of threshold exceptions, walking the device beans in order and
    	 * opening a threshold iterator for each in turn. A null last element means no more rows.
    	 */
    	IExcData[] getExcData(PerfReportingService theService, String methNm, int iMaxRows)
                              throws TPCServerException {
    		ExcData[] aedRet = null;

    		int deliveryLimit;
    		int deliveryCnt;
    		int i;
    		MdThresholdException currThresEx = null;
    		ExcData currExd = null;
    		ComponentId currCompId = null;
    		ComponentId[] compIds = null;
    		ArrayList compIdList = new ArrayList();
    		Object	currMetricValue = null;
    		short   currMetDataTyp = 0;
    		IMetaDataService imds = null;
    		CompPerDevBean currDev = null;
			short zoneOpt;
			short precision = 0;

			// Example: iMaxRows 3000 with 2500 delivered and 2500 rows per call gives a limit of
			// 500; iMaxRows -1 means no overall cap.
			deliveryLimit = (iMaxRows == -1 || rowsPerQueryCall < iMaxRows-deliveredRows?
			                 rowsPerQueryCall : iMaxRows - deliveredRows);
			deliveryCnt = 0;

			if (deliveryLimit > 0) {
   				if (deliveryLimit < rowsPerQueryCall) {
    				// We need to make sure to buffer in an empty element to make it
    				// evident that we have reached the end of available rows.
    				aedRet = new ExcData[deliveryLimit + 1];
    			} else {
    				// A full-size page has no spare slot, so it shows the end only if a slot stays
    				// unfilled.
    				aedRet = new ExcData[deliveryLimit];
    			}

    			while (deliveryCnt < deliveryLimit) {
    				// When the current iterator is spent, move to the next bean; with none left
    				// the page ends early, leaving null slots.
    				if (excStrm == null || !excStrm.hasNext()) {
    					if (devBeanIdx < devBean4exc.length) {
        					imds = theService.getMetaDataService();
                            currDev = devBean4exc[devBeanIdx++];
                            // Metrics at summary level 1 for this device and component type supply
                            // the data type and precision used to convert values.
                            currMetricTypes = imds.getMetricList((short) 1, currDev.getDevId(),
                                                                 currDev.getCompType());
                            excStrm = imds.getThresholdExceptions(currDev.getDevId(),
                                                                  currDev.getCompType(),
                                                                  timeRng4exc, ((currDev.getCompIdList()==null ? null :
         	                                                  												 (ComponentId[])currDev.getCompIdList().toArray(new ComponentId[0]))));
    					} else {
    						break;
    					}
    				}
   					// A freshly opened iterator may be empty; the loop then moves on to the next
   					// bean.
   					if (excStrm != null && excStrm.hasNext()) {
   						currThresEx = (MdThresholdException)excStrm.next();
						if (currThresEx != null) {
    						currCompId = new ComponentId(currThresEx.getDeviceId(),
    	                                                    currThresEx.getCompType(),
    	                                                    currThresEx.getCompId(),
    	                                                    null,
    	                                                    null
    	    						                         );
        					compIdList.add(currCompId);
        					// Convert the metric value from its string form to the data type of the metric.
                            currMetricValue = currThresEx.getMetricValue();
                            // Data type 6 is the default, which leaves the value as the received
                            // string.
                            currMetDataTyp = 6;
							for (i=0; i < currMetricTypes.length; i++) {
								if (currThresEx.getThreshType() == currMetricTypes[i].getMetricType()) {
									currMetDataTyp = currMetricTypes[i].getDataType();
									precision = currMetricTypes[i].getPrecision();
								}
							}
							try {
								// Integer types are scaled by 10 to the power of the precision;
								// float and double types are parsed from the string unscaled.
								// Example: 12.34 with precision 2 and data type 1 gives 1234.
								double doubleVal = Double.parseDouble((String)currMetricValue)*Math.pow(10,precision); 
								switch(currMetDataTyp) {
								case 1:
									currMetricValue = new Integer((int)doubleVal); break;
								case 2:
									currMetricValue = new Short((short)doubleVal); break;
								case 3:
									currMetricValue = new Long((long)doubleVal); break;
								case 4:
									currMetricValue = new Float((String)currMetricValue); break;
								case 5:
									currMetricValue = new Double((String)currMetricValue); break;
								}
							} catch (NumberFormatException nfe) {
								// Not numeric: the value is kept as received.
							}
  							// Zone option 1 uses the device time stamp; any other option, or no
  							// time range, uses the server time.
  							if (timeRng4exc != null &&
  								timeRng4exc.getZoneOption() == 1) {
  								zoneOpt = 1;
   							} else {
   								zoneOpt = 2;
   							}
        					currExd = new ExcData((zoneOpt==1? currThresEx.getDeviceTime() : currThresEx.getServerTime()),
                                    			  currThresEx.getUtcTime(),
                                    			  currCompId,
                                    			  currThresEx.getCompType(),
                                    			  currThresEx.getThreshType(),
                                    			  currThresEx.getIntervalLength(),
    				                              currMetricValue,
    				                              currThresEx.getBoundaryType(),
    				                              currThresEx.getCriticalStress(),
    				                              currThresEx.getWarnStress(),
    				                              currThresEx.getWarnIdle(),
    				                              currThresEx.getCritIdle(),
    				                              zoneOpt);
    						aedRet[deliveryCnt++] = currExd;
	    					}
   					}
    			}
    			if (deliveryCnt <= 0) {
    				// No rows were output; an empty first element marks the stream as exhausted.
    				aedRet = new ExcData[1];
    			}
    			deliveredRows += deliveryCnt;

    			// The populated ids are written back in delivery order, since compIdList and the
    			// filled page slots line up one to one.
    			if (compIdList.size() > 0) {
    				compIds = icds.populateComponentIds(
    					(ComponentId[])compIdList.toArray(new ComponentId[compIdList.size()]));
    				for (i=0; i < compIds.length; i++) {
    					currExd = aedRet[i];
    					currExd.setComponentId(compIds[i]);
    					aedRet[i] = currExd;
    				}
    			}
   			}
    		else { // deliveryLimit <= 0
    			// No room left before iMaxRows: return a lone null to end the query.
    			aedRet = new ExcData[1];
    		}
    		// Ends the query through checkContinuation once the end marker is present.
    		if (aedRet[aedRet.length-1] == null) {
    			checkContinuation();
    		}
    		return aedRet;
    	}
    	
    	/**
    	 * Merges up to one page of performance rows from the per-device-type iterators into one
    	 * list, in timestamp order or by the sort key. The first call builds the active stream
    	 * list and reads one row ahead from each; later calls resume from those buffered rows.
    	 */
    	ArrayList mergDataLists_perf(PerfReportingService theService,
                                     String methNm, int iMaxRows) throws TPCServerException {
        	ils.traceEntry(this, "mergDataLists_perf", new String[0]);

        	ArrayList alRet = new ArrayList(rowsPerQueryCall);
        	ComponentId[] compIds = null;
        	ArrayList compIdList = new ArrayList();

        	PdGenericData currPgd = null;
        	int i;
        	int j;

    		int deliveryLimit;
    		int deliveryCnt;
    		int winner;
        	
    		deliveryLimit = (iMaxRows == -1 || rowsPerQueryCall < iMaxRows-deliveredRows?
    			             rowsPerQueryCall : iMaxRows - deliveredRows);

   			deliveryCnt = 0;

    		if (deliveryLimit > 0) {
    			if (currFromStrm == null) {
    				if (activStrm == null) {
    					j=0;
    					for (i=0; i < queryIter.length; i++) {
    						if (queryIter[i] != null) {
    							j++;
    						}
    					}
    					activStrm = new PdPerfDataIterator[j];
    				}
       				// activIterCnt starts at 0, so after this loop it equals the number of open
       				// iterators.
       				for (i=0; i < queryIter.length; i++) {
       					if (queryIter[i] != null) {
                       		activStrm[activIterCnt++] = queryIter[i];
       					}
       				}
                   	currFromStrm = new PdGenericData[activIterCnt];

                   	// We need to pull the first rows from each stream, so that we have a local
                   	// record from which to do the compare.
                   	for (i=0; i < activIterCnt; i++) {
                   		// An empty stream is removed at once; the returned index makes the loop
                   		// re-check the slot now holding the next stream.
                   		if (!activStrm[i].hasNext()) {
                   			i = mergData_removeEndedStream(i);  // Zap this one from activStrm list
                   		} else {
                   			currFromStrm[i] = (PdGenericData)activStrm[i].next();
                   		}
                   	}
               	}
    			// Without a sort order, rows are merged by timestamp.
                if (sortOrder == null) {
                	// With two or more streams, the earliest head wins and ties keep the lower
                	// slot; the winner's next row replaces it, or the stream is removed when
                	// spent.
                	while (deliveryCnt < deliveryLimit && activIterCnt > 1) {
                		winner = 0;
                		for (i=1; i < activIterCnt; i++) {
                			if (currFromStrm[i].getTimestamp().getTimeInMillis() < currFromStrm[winner].getTimestamp().getTimeInMillis()) {
                				winner = i;
                			}
                		}

                		currPgd = currFromStrm[winner];
                		alRet.add(currPgd); 
                		deliveryCnt++;
                		compIdList.add(currPgd.getComponentId());
            			if (!activStrm[winner].hasNext()) {
            				mergData_removeEndedStream(winner);  // Zap this one from activStrm list
            			} else {
            				currFromStrm[winner] = (PdGenericData)activStrm[winner].next();
            			}
                	} // End while
    			} else {
                	// Same loop with the sort-key comparator; the null-checking version is used
                	// when any handler marked the key as nullable.
                	while (deliveryCnt < deliveryLimit && activIterCnt > 1) {
                		winner = 0;
                		for (i=1; i < activIterCnt; i++) {
                			if (sortKeyCanBeNull) {
                				if (mergData_compare_w_null_chk(currFromStrm[i], currFromStrm[winner]) < 0) {
                					winner = i;
                				}
                			} else {
                				if (mergData_compare(currFromStrm[i], currFromStrm[winner]) < 0) {
                					winner = i;
                				}
                			}
                		}

                		currPgd = currFromStrm[winner];
                		alRet.add(currPgd); 
                		deliveryCnt++;
                		compIdList.add(currPgd.getComponentId());
            			if (!activStrm[winner].hasNext()) {
            				mergData_removeEndedStream(winner);  // Zap this one from activStrm list
            			} else {
            				currFromStrm[winner] = (PdGenericData)activStrm[winner].next();
            			}
                	}
    			}
    			// We may have a last iterator without anything to compare against.  Just retrieve
    			// all its rows and add them.
    			if (activIterCnt == 1) {
    				// The last stream needs no comparison; rows are copied until the page is full
    				// or the stream runs out.
    				while (deliveryCnt < deliveryLimit) {
						currPgd = currFromStrm[0];
						alRet.add(currPgd);
            			deliveryCnt++;
                		compIdList.add(currPgd.getComponentId());
    					if (!activStrm[0].hasNext()) {
    						mergData_removeEndedStream(0);  // Zap this one from activStrm list
    						break;
    					} 
    					else {
    						currFromStrm[0] = (PdGenericData)activStrm[0].next();
    					}
    				}
    			}
    			deliveredRows += deliveryCnt;

    			// Row component ids are replaced by populated ones, matched by position.
    			if (compIdList.size() > 0) {
        			compIds = icds.populateComponentIds((ComponentId[])compIdList.toArray(new ComponentId[compIdList.size()]));
        			for (i=0; i < compIds.length; i++) {
        				((PdGenericData)alRet.get(i)).setComponentId(compIds[i]);
        			}
    			}
    		}

    		// Reaching iMaxRows or exhausting every stream closes the iterators, which makes
    		// hasMoreData false and lets the caller add the end marker.
    		if (deliveredRows == iMaxRows || endOfAllStreamsReached()) {
    			checkContinuation();
    		}
    		ils.traceExit(this, "mergDataLists_perf", new String[] {
    				"numValuesReturned=" + (alRet==null? "0" : Integer.toString(alRet.size()))
    			});
    		return alRet;
        }

        /**
         * Compares two rows by the sort columns in order; the data type code picks the boxed type
         * each value is cast to, and a negative sortOrder entry reverses that column. Example: a
         * descending column puts a row with value 9 before one with 4.
         */
        private int mergData_compare(IPerfData row1, IPerfData row2) {
        	int iRet = 0;

        	Object[] row1Val = row1.getColumnValues();
        	Object[] row2Val = row2.getColumnValues();
        	int i = 0;
    		while (iRet == 0 && i < sortOrder.length) {
    			switch (sortOrderDatatype[i]) {
    			case 1:
     				iRet = ((Integer)row1Val[sortOrderColPos[i]]).compareTo((Integer)row2Val[sortOrderColPos[i]]); break;
     			case 3:
     				iRet = ((Long)row1Val[sortOrderColPos[i]]).compareTo((Long)row2Val[sortOrderColPos[i]]); break;
     			case 2:
     				iRet = ((Short)row1Val[sortOrderColPos[i]]).compareTo((Short)row2Val[sortOrderColPos[i]]); break;
     			case 4:
     				iRet = ((Float)row1Val[sortOrderColPos[i]]).compareTo((Float)row2Val[sortOrderColPos[i]]); break;
     			case 5:
     				iRet = ((Double)row1Val[sortOrderColPos[i]]).compareTo((Double)row2Val[sortOrderColPos[i]]); break;
     			case 6:
     				iRet = ((String)row1Val[sortOrderColPos[i]]).compareTo((String)row2Val[sortOrderColPos[i]]); break;
     			}
				if (iRet != 0) {
					if (sortOrder[i] < 0) {
						iRet = -iRet;
					}
					break;
				}
				i++;
			}
    		return iRet;
        }

        /**
         * Like mergData_compare but null-aware: at the first column where exactly one value is
         * null, the row with a value comes first whatever the direction, since that return skips
         * the sign flip; two nulls fall through to the next column.
         */
        private int mergData_compare_w_null_chk(IPerfData row1, IPerfData row2) {
        	int iRet = 0;

        	Object[] row1Val = row1.getColumnValues();
        	Object[] row2Val = row2.getColumnValues();
        	int i = 0;
    		while (iRet == 0 && i < sortOrder.length) {
        		if (row1Val[sortOrderColPos[i]] != null && row2Val[sortOrderColPos[i]] != null) {
	    			switch (sortOrderDatatype[i]) {
	    			case 1:
	     				iRet = ((Integer)row1Val[sortOrderColPos[i]]).compareTo((Integer)row2Val[sortOrderColPos[i]]); break;
	     			case 3:
	     				iRet = ((Long)row1Val[sortOrderColPos[i]]).compareTo((Long)row2Val[sortOrderColPos[i]]); break;
	     			case 2:
	     				iRet = ((Short)row1Val[sortOrderColPos[i]]).compareTo((Short)row2Val[sortOrderColPos[i]]); break;
	     			case 4:
	     				iRet = ((Float)row1Val[sortOrderColPos[i]]).compareTo((Float)row2Val[sortOrderColPos[i]]); break;
	     			case 5:
	     				iRet = ((Double)row1Val[sortOrderColPos[i]]).compareTo((Double)row2Val[sortOrderColPos[i]]); break;
	     			case 6:
	     				iRet = ((String)row1Val[sortOrderColPos[i]]).compareTo((String)row2Val[sortOrderColPos[i]]); break;
	     			}
        		} else if (row1Val[sortOrderColPos[i]] != null && row2Val[sortOrderColPos[i]] == null) {
        			// Rows with a value sort before rows without one.
        			iRet = -1;
        			break;
        		} else if (row1Val[sortOrderColPos[i]] == null && row2Val[sortOrderColPos[i]] != null) {
        			iRet = 1;
        			break;
        		} 
				if (iRet != 0) {
					if (sortOrder[i] < 0) {
						iRet = -iRet;
					}
					break;
				}
				i++;
			}
    		return iRet;
        }

        
        /**
         * Shifts later streams and their buffered rows down one slot, closes the ended stream and
         * clears it from queryIter. Returns index minus one so a caller scanning upward re-checks
         * the same slot.
         */
        private int mergData_removeEndedStream(int index) {
        	PdPerfDataIterator endedStrm;
        	int i;
        	
        	endedStrm = activStrm[index];
			for (i=index+1; i < activIterCnt; i++) {
				currFromStrm[i-1] = currFromStrm[i];
				activStrm   [i-1] = activStrm   [i];
			}
			activIterCnt--;
			endedStrm.close();
			for (i=0; i < queryIter.length; i++) {
				if (endedStrm == queryIter[i]) {
					queryIter[i] = null;
				}
			}
			return index-1;
        }

        /**
         * True when no per-type iterator remains open, including after checkContinuation has
         * nulled the array.
         */
        private boolean endOfAllStreamsReached() {
        	boolean bRetVal = true;
        	int i;
        	
        	if (queryIter != null) {
            	for (i=0; i < queryIter.length; i++) {
            		if (queryIter[i] != null) {
            			bRetVal = false;
            			break;
            		}
            	}
        	}
        	return bRetVal;
        }
    }
}
