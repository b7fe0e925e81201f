package com.ibm.tpc.perf.api.collector;

import com.ibm.tpc.common.api.TPCVersion;
import com.ibm.tpc.perf.base.PmControl;
import com.ibm.tpc.perf.config.IConfigDataService;
import com.ibm.tpc.perf.identifier.DeviceId;
import com.ibm.tpc.perf.logging.ILoggingService;

import java.io.Serializable;

/**
 * This class defines minimum, maximum, and valid values for an SVC
 * during the creation of a performance monitor.
 */
public class PerfCollRulesSvc implements IPerfCollectionRules, Comparable, Serializable
{
    private DeviceId did;
    private short agentType;
    private String strVer;
    /**
     * Each row holds {minimum, maximum, increment} in seconds. A row with increment 0 allows only
     * its single fixed value.
     */
    private static final int[][] aiValidIntLens =
    { { 900, 1800, 900 }, { 3600, 3600, 0 } };
    private static final int[][] aiValidFrequs =
    { { 900, 1800, 900 }, { 3600, 3600, 0 } };
    private static final int[][] aiValidDurats =
    { { 1, Integer.MAX_VALUE, 1 } };

    /**
     * The version assumed when no device is given; it selects the older tables.
     */
    private static final String VERSION_SVC31 = "3.1.0.0";
    private static final String VERSION_SVC41 = "4.1.0.0";

    private static final int[][] aiValid41IntLens =
    { { 300, 1200, 300 }, { 1800, 1800, 0 }, { 3600, 3600, 0 } };
    private static final int[][] aiValid41Frequs =
    { { 300, 1200, 300 }, { 1800, 1800, 0 }, { 3600, 3600, 0 } };

    static final long serialVersionUID = 7435102914246133747L;

    /**
     * Constructor.  Create an instance of SVC collection rules.
     * @param did DeviceId - The device id.
     * @param sAgentType short - The agent type.
     */
    public PerfCollRulesSvc(final DeviceId did, final short sAgentType) {
        this.did = did;
        this.agentType = sAgentType;
        // The version is read once here. setDeviceId does not refresh it, so the rules keep
        // following the original device.
        this.strVer = obtainSvcVersion();
    }

    /**
     * Constructor.  This method creates a copy of an instance of 
     * an SVC collection rules.
     * @param pcrd PerfCollRulesSvc to be copied.
     */
    public PerfCollRulesSvc(final PerfCollRulesSvc pcrd) {
        this.did = pcrd.did;
        this.agentType = pcrd.agentType;
        // Copies the stored version instead of querying the device again.
        this.strVer = pcrd.strVer;
    }

    /**
     * Get the DeviceId for which this instance is for.
     * @return DeviceId - The DeviceId for this instance.
     */
    public final DeviceId getDeviceId() {
        return this.did;
    }

    /**
     * Get the agent type for which this instance is for.
     * @return short - The agent type.
     */
    public final short getAgentType() {
        return this.agentType;
    }

    /**
     * Get the version of this SVC device for which this instance was created.
     * @return String - The version of the SVC.
     */
    public final String getSvcVersion() {
        return this.strVer;
    }

    /**
     * Set a new Device Id for this instance.
     * @param didNew - The new Device Id
     */
    public synchronized void setDeviceId(final DeviceId didNew) {
        this.did = didNew;
    }

    /**
     * @see com.ibm.tpc.perf.api.collector.IPerfCollectionRules#getMinIntervalLen()
     */
    public int getMinIntervalLen() {
        if (TPCVersion.compareVersionStrings(this.strVer, VERSION_SVC41) < 0) {
            return aiValidIntLens[0][0];
        }

        return aiValid41IntLens[0][0];
    }

    /**
     * @see com.ibm.tpc.perf.api.collector.IPerfCollectionRules#getValidIntervalLens()
     */
    public int[][] getValidIntervalLens() {
        if (TPCVersion.compareVersionStrings(this.strVer, VERSION_SVC41) < 0) {
            // These arrays are static, so a caller's change affects every instance.
            return aiValidIntLens;
        }

        return aiValid41IntLens;
    }

    /**
     * @see com.ibm.tpc.perf.api.collector.IPerfCollectionRules#getMinFrequency()
     */
    public int getMinFrequency() {
        if (TPCVersion.compareVersionStrings(this.strVer, VERSION_SVC41) < 0) {
            return aiValidFrequs[0][0];
        }

        return aiValid41Frequs[0][0];
    }

    /**
     * @see com.ibm.tpc.perf.api.collector.IPerfCollectionRules#getValidFrequencies()
     */
    public int[][] getValidFrequencies() {
        if (TPCVersion.compareVersionStrings(this.strVer, VERSION_SVC41) < 0) {
            return aiValidFrequs;
        }

        return aiValid41Frequs;
    }

    /**
     * @see com.ibm.tpc.perf.api.collector.IPerfCollectionRules#getMinDuration()
     */
    public int getMinDuration() {
        return aiValidDurats[0][0];
    }

    /**
     * @see com.ibm.tpc.perf.api.collector.IPerfCollectionRules#getValidDurations()
     */
    public int[][] getValidDurations() {
        return aiValidDurats;
    }

    /**
     * Obtain the version of this SVC device for which this instance was created.
     * @return String - The version of the SVC.
     */
    private String obtainSvcVersion() {
        String methodName = "obtainSvcVersion()";
        PmControl pmControl = PmControl.getInstance();
        ILoggingService ils = pmControl.getLoggingService();
        ils.traceEntry(this, methodName, new String[] { "DeviceId = "
            + this.did });
        String ver = VERSION_SVC31; /* default when no device is given */

        if (did != null) {
            IConfigDataService ics = pmControl.getConfigDataService();
            ver = ics.getStorageSubsystemVersion(did);
        }

        ils.traceExit(this, methodName, new String[] { "Version = " + ver });
        return ver;
    }

    /**
     * Check for equality based upon comparison of the data structure contents.
     * @param pcrd Object to be compared.
     * @return true - If the contents are the same; else false.
     */
    @Override
    public boolean equals(Object pcrd) {
        if (null != pcrd && pcrd instanceof PerfCollRulesSvc) {
            return compareTo(pcrd) == 0;
        }

        return false;
    }

    public int compareTo(Object obj) {
        // Only the device id counts, so two instances with different versions or agent types
        // compare equal. A non-SVC argument throws ClassCastException.
        PerfCollRulesSvc pcrs = (PerfCollRulesSvc) obj;

        if (this.did == null) {
            return ((pcrs.did == null) ? 0 : -1);
        }
        return (pcrs.did == null) ? 1 : this.did.compareTo(pcrs.did);
    }
}
