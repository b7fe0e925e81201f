package com.ibm.tpc.perf.meta;

import com.ibm.tpc.common.api.TPCMessage;
import com.ibm.tpc.common.api.TPCServerException;
import com.ibm.tpc.infrastructure.database.DBConnection;
import com.ibm.tpc.infrastructure.database.objects.MonitorState;
import com.ibm.tpc.perf.MsgUtil;
import com.ibm.tpc.perf.api.ApiConstants;
import com.ibm.tpc.perf.config.IConfigDataService;
import com.ibm.tpc.perf.identifier.DeviceId;
import com.ibm.tpc.perf.logging.ILoggingService;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Iterator;

/**
 * MdMonitorState Iterator that iterates over the MdMonitorState stored
 * in the database and creates a MdMonitorState object instance from each row
 * it retrieves from the database.
 */
public class MdMonitorStateIterator
    implements Iterator
{
    private ILoggingService ils;
    private IConfigDataService ics;
    private DBConnection con;
    private com.ibm.tpc.infrastructure.database.objects.MonitorState.MonitorStateCursor msc;
    private boolean eod;
    private MdMonitorState nextMdMonitorState;
    private boolean closed = false;
    /**
     * Caches DeviceId objects by device id and type so that repeated rows share one lookup.
     * getNext sets it to null at end of data, and later lookups are then uncached.
     */
    private HashMap cDeviceID = null;
    /**
     * Message number for the error raised when reading the cursor fails.
     */
    private static final int cursor = 4506;

    /**
     * Constructor
     * <p>
     * @param ils the handle to the logging service class
     * @param ics the handle to the configuration service class
     * @param con the connection to the database
     * @param msc the MonitorStateCursor
     */
    public MdMonitorStateIterator(ILoggingService ils,
                                  IConfigDataService ics,
                                  DBConnection con,
                                  MonitorState.MonitorStateCursor msc) {
        this.ils = ils;
        this.con = con;
        this.msc = msc;
        this.ics = ics;
        eod = false;
        nextMdMonitorState = null;
        this.cDeviceID = new HashMap();
    }

    /**
     * Check if the Iteration has more elements
     * <p>
     * @return true if there are more elements to iterate over, false otherwise
     */
    public boolean hasNext() {
        String methodName = "hasNext()";
        ils.traceEntry(this, methodName, new String[] {});

        // After end of data or a failure the cursor is closed, so this returns false without
        // touching it.
        if (eod) {
            ils.traceExit(this, methodName, new String[] { "return=false;eod=true" });
            return false;
        }
        // A row already fetched by an earlier hasNext is still pending, so no new row is read.
        if (nextMdMonitorState != null) {
            ils.traceExit(this, methodName, new String[] { "return=true" });
            return true;
        }
        try {
            // Reads ahead one row and holds it in nextMdMonitorState until next() hands it out.
            nextMdMonitorState = getNext();
        }
        catch (SQLException s) {
            // End of data is marked and resources are released before throwing. Later calls then
            // return false or null instead of reading a closed cursor.
            eod = true;
            close();
            ils.traceException(this, methodName, s, "getNext() failed");
            final TPCMessage tm = MsgUtil.getMsg(cursor, 'E');
            throw new TPCServerException(tm);
        }
        if (nextMdMonitorState == null) {
            ils.traceExit(this, methodName, new String[] { "return=false" });
            return false;
        }
        else {
            ils.traceExit(this, methodName, new String[] { "return=true" });
            return true;
        }
    }

    /**
     * Iterate and return the next element in the iteration 
     * <p>
     * @return the next MdMonitorState in the cursor or null if no more exists.
     */
    public Object next() {
        String methodName = "next()";
        ils.traceEntry(this, methodName, new String[] {});

        if (eod) {
            ils.traceExit(this, methodName, new String[] { "eod" });
            return null;
        }
        // The row fetched ahead by hasNext is returned first. Without it, next reads a row
        // directly. At the end it returns null rather than throwing NoSuchElementException.
        MdMonitorState current = nextMdMonitorState;
        if (current != null) {
            nextMdMonitorState = null;
            ils.traceExit(this, methodName, new String[] { "MdMonitorState=" + current });
            return current;
        }
        else {
            try {
                current = getNext();
            }
            catch (SQLException s) {
                eod = true;
                close();
                ils.traceException(this, methodName, s, "getNext() failed");
                final TPCMessage tm = MsgUtil.getMsg(cursor, 'E');
                throw new TPCServerException(tm);
            }
            ils.traceExit(this, methodName, new String[] { "MdMonitorState=" + current });
            return current;
        }
    }

    /**
     * Retrieves the next row from the database and creates a MdMonitorState object instance from it.
     * <p>
     * @return the next MdMonitorState in the iteration or null is there are no more objects left in the iteration
     */
    private MdMonitorState getNext()
        throws SQLException
    {
        String methodName = "getNext()";
        ils.traceEntry(this, methodName, new String[] {});

        // Each call advances the cursor one row. The iterator closes itself as soon as the rows
        // run out.
        if (msc.next()) {
            MonitorState ms = msc.getObject();

            // get the fields that should be passed to the MdMonitorState
            short m_DevType = ms.getDevType();
            int m_DevId = ms.getDevId();

            Timestamp m_StartTime = ms.getStartTime();
            Timestamp m_LastRcvryTime = ms.getLastRcvryTime();
            Timestamp m_EndTime = ms.getEndTime();

            String m_Error = ms.getError();
            String m_SchedulerId = ms.getSchedulerId();
            short m_State = ms.getState();
            short m_Completion = ms.getCompletion();
            int m_RemDuration = ms.getRemDuration();
            short m_RecoveryCnt = ms.getRecoveryCnt();

            int m_PollNum = ms.getPollNum();
            long m_RecCnt = ms.getRecCnt();
            Timestamp m_LastSample = ms.getLastCollTime();
            String m_LogFile = ms.getLogfileName();
            String m_DevAgent = ms.getDevAgentId();
            // Only a leading '0' gives false; any other first character gives true.
            boolean m_RecurSched = (ms.getRecurSched()).charAt(0) == '0' ? false : true;

            /*
             * Make null values end up with real nulls.
             */
            if (m_Error == "__NULL__") {
                m_Error = null;
            }
            if (m_SchedulerId == "__NULL__") {
                m_SchedulerId = null;
            }
            if (m_DevAgent == "*not set*") {
                m_DevAgent = null;
            }

            // Must run before the end-of-data branch clears the cache, which is why lookups later
            // fall back to uncached creation.
            DeviceId did = getDeviceID(m_DevId, m_DevType);
            final MdMonitorState mdms = new MdMonitorState(did,
                                                           m_StartTime,
                                                           m_EndTime,
                                                           m_LastRcvryTime,
                                                           m_Error,
                                                           m_SchedulerId,
                                                           m_State,
                                                           m_Completion,
                                                           m_RemDuration,
                                                           m_RecoveryCnt,
                                                           m_PollNum,
                                                           m_RecCnt,
                                                           m_LastSample,
                                                           m_LogFile,
                                                           m_DevAgent,
                                                           m_RecurSched);
            mdms.setDeviceId(did);
            ils.debugMax(this, methodName, "MdMonitorState Created=" + mdms);
            return mdms;
        }
        else {
            // Drops the cache at end of data; no further rows will need it.
            this.cDeviceID = null;
            close();
            eod = true;
            ils.traceExit(this, methodName, new String[] { "eod" });
            return null;
        }
    }

    /**
     * Looks up the DeviceId for a particular device, using a cache
     * while one is available.
     * <p>
     * @param pDevId   the device id
     * @param pDevType the device type
     * @return the DeviceId
     */
    private DeviceId getDeviceID(int pDevId, short pDevType) {
        // The "||" separator keeps id and type apart in the key, e.g. id 5 with type 2 gives
        // "101||2".
        final String mKey = Integer.toBinaryString(pDevId) + "||" + Short.toString(pDevType);
        DeviceId mReturn = null;

        if (this.cDeviceID != null) {
            mReturn = (DeviceId) this.cDeviceID.get(mKey);
            if (mReturn == null) {
                // pDevType must be a valid index into DEV_TYPE_CAT_MAP, or the lookup throws
                // ArrayIndexOutOfBoundsException.
                mReturn = ics.createDeviceId(pDevId, ApiConstants.DEV_TYPE_CAT_MAP[pDevType]);
                this.cDeviceID.put(mKey, mReturn);
            }
        }
        else {
            ils.traceMsg(this, "getDeviceID", " no Hashmap available");
            mReturn = ics.createDeviceId(pDevId, ApiConstants.DEV_TYPE_CAT_MAP[pDevType]);
        }

        return mReturn;

    }

    /**
     * Removal is not supported; this method does nothing.
     */
    public void remove() {
        // Not implemented
    }

    /**
     * Examines the iterator state and terminates the cursor and the
     * connections if it has not already ended
     */
    public void close() {
        // The closed flag makes repeated calls harmless. close runs from hasNext, next and getNext
        // as well as from callers.
        if (!closed) {
            if (msc != null) {
                try {
                    msc.close();
                }
                catch (SQLException s) {
                    // A cursor close failure is only logged, so that the connection is still
                    // closed.
                    ils.debugMax(this, "close() cursor", s.toString());
                }
            }
            if (con != null) {
                try {
                    con.close();
                }
                catch (SQLException s) {
                    ils.debugMax(this, "close() connection", s.toString());
                }
            }
            // Set even when a close failed, so a failed close is never retried.
            closed = true;
        }
    }
}
