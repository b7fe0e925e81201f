package com.ibm.tpc.perf.api.collector;

import com.ibm.tpc.perf.base.PmControl;
import com.ibm.tpc.perf.counter.CounterDataServiceSmisCim;
import com.ibm.tpc.perf.identifier.DeviceId;
import com.ibm.tpc.perf.logging.ILoggingService;

import java.io.Serializable;

/**
 * This class defines minimum, maximum, and valid values for a BSP
 * during the creation of a performance monitor.
 */
public class PerfCollRulesBsp
    implements IPerfCollectionRules, Comparable, Serializable
{
    private DeviceId did;
    private short agentType;
    /**
     * Each row holds {minimum, maximum, increment} in seconds. These arrays are per instance, not
     * static, because the constructor rewrites the minimum and the increment for each device.
     */
    private int[][] aiValidIntLens = { { 900, 3600, 900 } };
    private int[][] aiValidFrequs = { { 900, 3600, 900 } };
    private int[][] aiValidDurats = { { 1, Integer.MAX_VALUE, 1 } };

    // Absolute minimum sample interval is 5 minutes
    private int absolute_min = 5 * 60;

    /**
     * Fixed so serialized instances stay readable while the class changes.
     */
    static final long serialVersionUID = -5884564592887858439L;

    /**
     * Constructor.  Create an instance of SMIS collection rules.
     * @param did DeviceId - The device id.
     * @param sAgentType short - The agent type.
     */
    public PerfCollRulesBsp(final DeviceId did, final short sAgentType) {
        String methodName = "PerfCollRulesBsp";
        PmControl pmControl = PmControl.getInstance();
        ILoggingService ils = pmControl.getLoggingService();

        this.did = did;
        // The agent type is always 1, regardless of sAgentType
        this.agentType = 1;

        ils.traceEntry(this, methodName, new String[] {"DeviceId = " + did});

        int minPollInt;
        if (did == null) {
            // No device: start from the default minimum interval
            minPollInt = aiValidIntLens[0][0];
        }
        else {
            // The device's own polling interval replaces the default; the steps below raise and
            // round it.
            minPollInt = CounterDataServiceSmisCim.getSMISPollingInterval(did);
            ils.traceMsg(this, methodName, "SMISPollingInterval from device = "+ minPollInt);
        }

        // minPollInt must not be below the absolute minimum
        if (minPollInt < absolute_min) {
            minPollInt = absolute_min;
        }

        // minPollInt must be a multiple of absolute min
        // or it will be adjusted to the next multiple of absolute min
        if ((minPollInt % absolute_min) > 0) {
            // Rounds up to the next multiple of 300, e.g. 400 becomes ((400 + 299) / 300) * 300 =
            // 600.
            minPollInt = ((minPollInt + absolute_min -1) / absolute_min) * absolute_min;
        }

        // maxPollInt must be a multiple of minPollInt
        if ((aiValidIntLens[0][1] % minPollInt) > 0) {
            // maxPollInt is larger than minPollInt, so derive
            // the adjusted minPollInt from the maxPollInt
            if (aiValidIntLens[0][1] > minPollInt) {
                // divide maxPollInt by the number of whole
                // minPollInt intervals it holds
                minPollInt = 
                    (aiValidIntLens[0][1] / 
                     (aiValidIntLens[0][1]/minPollInt));
            }
            else {
                // Here minPollInt is at or above the 3600 maximum, e.g. 4500, so it becomes 3600.
                // In the branch above, 1500 becomes 3600 / (3600 / 1500) = 3600 / 2 = 1800, which
                // divides 3600.
                minPollInt = aiValidIntLens[0][1];
            }

        }

        // Set the min and the increment to the same value
        aiValidIntLens[0][0] = aiValidIntLens[0][2] = minPollInt;
        // Frequencies follow the same minimum and increment as interval lengths. Their maximum
        // stays at 3600.
        aiValidFrequs[0][0] = aiValidFrequs[0][2] = minPollInt;
        ils.traceExit(this, methodName, new String[] {"minPollInt = " + minPollInt});
    }

    /**
     * Constructor.  This method creates a copy of an instance of 
     * a BSP collection rules.
     * @param pcrd PerfCollRulesBsp to be copied.
     */
    public PerfCollRulesBsp(final PerfCollRulesBsp pcrd) {
        // The arrays are shared with pcrd, not cloned, so a change made through either instance
        // shows in both.
        this.did = pcrd.did;
        this.agentType = pcrd.agentType;
        this.aiValidIntLens = pcrd.aiValidIntLens;
        this.aiValidFrequs = pcrd.aiValidFrequs;
        this.aiValidDurats = pcrd.aiValidDurats;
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
        return aiValidIntLens[0][0];
    }

    /**
     * @see com.ibm.tpc.perf.api.collector.IPerfCollectionRules#getValidIntervalLens()
     */
    public int[][] getValidIntervalLens() {
        // Returns the internal array, so a caller's change alters this instance's rules.
        return aiValidIntLens;
    }

    /**
     * @see com.ibm.tpc.perf.api.collector.IPerfCollectionRules#getMinFrequency()
     */
    public int getMinFrequency() {
        return aiValidFrequs[0][0];
    }

    /**
     * @see com.ibm.tpc.perf.api.collector.IPerfCollectionRules#getValidFrequencies()
     */
    public int[][] getValidFrequencies() {
        return aiValidFrequs;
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
     * Check for equality based upon comparison of the data structure contents.
     * @param pcrd Object to be compared.
     * @return true - If the contents are the same; else false.
     */
    @Override
    public boolean equals(Object pcrd) {
        if (null != pcrd && pcrd instanceof PerfCollRulesBsp) {
            return compareTo(pcrd)==0;
        }

        return false;
    }

    public int compareTo(Object obj) {
        // Ordering and equality use only the device id; the agent type and the arrays are ignored.
        // A null id sorts before any non-null id. A non-BSP argument throws ClassCastException.
        PerfCollRulesBsp pcrb = (PerfCollRulesBsp) obj;

        if (this.did == null) {
            return ((pcrb.did == null) ? 0 : -1);
        }
        return (pcrb.did == null) ? 1 : this.did.compareTo(pcrb.did);
    }
}
