/*
 * Implements the performance threshold service: it checks each request, reads and writes threshold
 * policies, thresholds and filters through the meta-data service, and pushes changed policies to
 * the performance monitors that PmControl reports as active. Calls that take a device first pass
 * it through validateDeviceId. Calls that take a device type accept only types 1 through 7. Bad
 * input is logged and raised as InvalidParameterException carrying the position of the rejected
 * argument. The single-item updates write through the meta-data service before touching monitors,
 * and each returns a TPCResult with code 0. The set, remove and modify array variants loop over
 * those single-item calls, store each element's failure as a code-8 result, and throw only when
 * every element of a non-empty batch failed.
 */
package com.ibm.tpc.perf.api.threshold;

import com.ibm.tpc.common.api.InvalidParameterException;
import com.ibm.tpc.common.api.TPCMessage;
import com.ibm.tpc.common.api.TPCRemoteException;
import com.ibm.tpc.common.api.TPCResult;
import com.ibm.tpc.common.api.TPCServerException;
import com.ibm.tpc.perf.MsgUtil;
import com.ibm.tpc.perf.ServiceCreationException;
import com.ibm.tpc.perf.api.collector.IPerfCollectionService;
import com.ibm.tpc.perf.api.collector.PerfCollectionFactory;
import com.ibm.tpc.perf.base.PmControl;
import com.ibm.tpc.perf.config.IConfigDataService;
import com.ibm.tpc.perf.identifier.DeviceId;
import com.ibm.tpc.perf.logging.ILoggingService;
import com.ibm.tpc.perf.meta.IMetaDataService;
import com.ibm.tpc.perf.meta.MdFilter;
import com.ibm.tpc.perf.meta.MdInvalidParameterException;
import com.ibm.tpc.perf.meta.MdThreshold;
import com.ibm.tpc.perf.meta.MdThresholdPolicy;

import java.util.Properties;
import java.util.Vector;

/**
 * Implementation of IPerfThresholdService.
 */
public class PerfThresholdService implements IPerfThresholdService {

    // message numbers
    private static final int success = 400;
    /**
     * These message numbers are passed to MsgUtil.getMsg together with a severity letter and
     * inserts. The letter is 'E' for errors and 'I' for the success result. gotexceptions is
     * instead passed straight to ils.logMsg when a batch call fails for every element.
     */
    private static final int invaliddevice = 401;
    private static final int invalidpolicy = 410;
    private static final int invalidthreshold = 411;
    private static final int invalidfilter = 412;
    private static final int invalidType = 420;
    private static final int nodefaultflt = 421;
    private static final int gotexceptions = 425;
    private static final int otherfail = 590;

    /**
     * Taken from the PmControl singleton when the instance is built. It supplies the logging,
     * config-data and meta-data services and the list of active monitors that the update methods
     * push policies to.
     */
    private PmControl pmControl = PmControl.getInstance();

    /**
     * Java runs field initializers in textual order, so this line relies on pmControl being
     * declared above it. If it were moved earlier, it would dereference a null pmControl.
     */
    private ILoggingService ils = pmControl.getLoggingService();

    /**
     * Read only by validateDeviceId, which asks it whether a device id passes
     * isDeviceIdInRegTable.
     */
    private IConfigDataService ics;

    /**
     * Every read and write of policy, threshold and filter data in this class goes through this
     * service, including creating and deleting per-device policies.
     */
    private IMetaDataService ims;

    /**
     * Constructor for the class.
     * 
     * @param p -
     *            java.util.Properties
     */
    public PerfThresholdService(Properties p) {
        ils.traceEntry(this,"PerfThresholdService()",new String[] {});
        // ils is already set by its field initializer when this runs, so the trace calls around
        // these assignments can use it. ics and ims come from the same PmControl instance.
        ics = pmControl.getConfigDataService();
        ims = pmControl.getMetaDataService();
        
        ils.traceExit(this, "PerfThresholdService()", new String[] {"PerfThresholdService created"});

    }

    /**
     * Retrieves all currently defined PerfThresholdPolicy objects.
     * 
     * The method description is in IPerfThresholdService.java.
     */
    public IPerfThresholdPolicy[] getAllPerfThresholdPolicies() throws TPCRemoteException,
            TPCServerException {
        
        // Returns the meta-data service's array directly, with no validation or filtering, so an
        // empty or null result reaches the caller as it is.
        ils.traceEntry(this,"getAllPerfCollectionPolicies",new String[] {});

        IPerfThresholdPolicy[] ipc = ims.getAllThresholdPolicies();
        
        ils.traceExit(this, "getAllPerfThresholdPolicies()", new String[] {});

        return ipc;
    }

    /**
     * Retrieves the default IPerfThresholdPolicy used for specified device type.
     * 
     * The method description is in IPerfThresholdService.java.
     */
    public IPerfThresholdPolicy getDefaultPerfThresholdPolicy(short sDevType)
            throws TPCRemoteException, TPCServerException, InvalidParameterException {
        String[] inserts;
        ils.traceEntry(this,"getDefaultPerfThresholdPolicy",new String[] {" for sDevType:" + sDevType});
        // valid device types are 1 to 7
        if ((sDevType != 0)
                && ((sDevType == 1)
                        || (sDevType == 2)
                        || (sDevType == 3)
                        || (sDevType == 4)
                        || (sDevType == 5)
                        || (sDevType == 6) || (sDevType == 7))) {

            // Only device types 1 through 7 reach this line. For example, sDevType 3 fetches that
            // type's default policy. sDevType 0 or 8 takes the else branch, which logs the
            // invalidType message with "0" or "8" as the insert and throws for parameter 1.
            IPerfThresholdPolicy defipc = ims.getDefaultThresholdPolicy(sDevType);

            // The trace calls defipc.toString(), so for a valid type the meta-data service must
            // return a non-null default; a null value raises NullPointerException here instead of
            // returning null.
            ils.traceExit(this, "getDefaultPerfThresholdPolicy()", new String[] {
                    "default policy for device type " + sDevType + ":" + defipc.toString() });

            return defipc;
        } else {
            inserts = new String[1];
            inserts[0] = Short.toString(sDevType);
            TPCMessage tMsg = MsgUtil.getMsg(invalidType, 'E', inserts);
            ils.logMsg(tMsg, null);

            ils.traceExit(this, "getDefaultPerfThresholdPolicy()", new String[] {
                    "deviceType is invalid" });

            // Parameter number 1 marks sDevType as the rejected argument. The message was already
            // logged just above.
            throw new InvalidParameterException(1, tMsg);
        }
    }

    /**
     * Retrieves the user defined IPerfThresholdPolicy of the specified device, or null if there is
     * none.
     * 
     * The method description is in IPerfThresholdService.java.
     */
    public IPerfThresholdPolicy getPerfThresholdPolicy(DeviceId did) throws TPCRemoteException,
            TPCServerException, InvalidParameterException {
        String[] inserts;

        ils.traceEntry(this,"getPerfThreholdPolicy",new String[] {});

        // A null did short-circuits before validateDeviceId, so only non-null ids reach the
        // lookup. Null ids and ids that fail validation both end in the invalid-device exception
        // below the if block.
        if ((did != null) && (validateDeviceId(did))) {
            IPerfThresholdPolicy ipc;
            IPerfThresholdPolicy defipc;
            try {
                // Both the device's stored policy and its type's default are read so that the two
                // can be compared below.
                ipc = ims.getThresholdPolicy(did);
                defipc = ims.getDefaultThresholdPolicy(did.getDeviceType());
            } catch (TPCServerException pe) {
                ils.traceException(this, "getPerfThreholdPolicy()", pe);

                // A server failure is logged with the general otherfail message and then rethrown
                // unchanged, so callers still receive the original exception and its message.
                TPCMessage gmsg = MsgUtil.getMsg(otherfail, 'E', new String[] {});
                ils.logMsg(gmsg, null);

                throw pe;
            }

            // A stored policy that equals the type default counts as no user policy. For example,
            // a device with no stored policy, or with one equal to the default, gets null. Only a
            // stored policy that differs from the default is returned.
            if ((ipc != null) && (ipc.equals(defipc) == false)) {
                ils.traceExit(this, "getPerfThreholdPolicy()", new String[] {
                        "user defined performance threshold policy exists: " + ipc.toString() });

                return ipc;
            }

            ils.traceExit(this, "getPerfThreholdPolicy()", new String[] {
                    "there is no user defined performance threshold policy." });

            return null;
        }

        inserts = new String[1];
        // The insert is the text "null" for a missing id and the id's toString otherwise, so the
        // logged message names the device that was rejected.
        inserts[0] = (did == null) ? "null" : did.toString();

        TPCMessage tMsg = MsgUtil.getMsg(invaliddevice, 'E', inserts);
        ils.logMsg(tMsg, null);

        ils.traceExit(this, "getPerfThreholdPolicy", new String[] { "device is null or invalid" });

        throw new InvalidParameterException(1, tMsg);
    }

    /**
     * Retrieve the user defined IPerfThresholdPolicies of the specified set of storage systems.
     * 
     * The method description is in IPerfThresholdService.java.
     */

    public IPerfThresholdPolicy[] getPerfThresholdPolicies(DeviceId[] adid)
            throws TPCRemoteException, TPCServerException, InvalidParameterException {
        ils.traceEntry(this, "getPerfThresholdPolicies()", new String[] {});
        // A null array is rejected as parameter 1. An empty array passes and yields an empty
        // result array.
        if (adid == null) {
            TPCMessage tsm = MsgUtil.getMsg(invaliddevice, 'E', new String[] {});
            ils.traceExit(this, "getPerfThresholdPolicies()", new String[] { "device is null" });
            ils.logMsg(tsm, null);
            throw new InvalidParameterException(1, tsm);
        }

        IPerfThresholdPolicy[] ipc = new IPerfThresholdPolicy[adid.length];

        // get perf threshold policies for all the device IDs
        for (int i = 0; i < adid.length; i++) {
            // Each element goes through getPerfThresholdPolicy, so entries are null for devices
            // without a user policy. The first invalid element throws and discards the results
            // gathered so far; nothing is collected per element as the set, remove and modify
            // array methods do.
            ipc[i] = getPerfThresholdPolicy(adid[i]);
        }
        ils.traceExit(this, "getPerfThresholdPolicies()", new String[] {});
        // return the threshold policies
        return ipc;
    }

    /**
     * @see IPerfThresholdService#getDeviceforThreshold(short)
     */
    public DeviceId[] getDeviceforThreshold(short condition) throws TPCRemoteException,
            TPCServerException {
        // Returns, in their original order, the supported devices whose type's default policy
        // holds at least one threshold with the given condition. Example: supported devices A
        // (type 1), B (type 2) and C (type 1), where only type 1's default has such a threshold,
        // give [A, C].
        final String methodName = "getDeviceforThreshold";
        ils.traceEntry(this, methodName, new String[] { "condition=" + condition });
        // Get supported devices from PerfCollectionService
        IPerfCollectionService ipcs = null;
        try {
            // If the collection service cannot be created, the cause is only traced and a
            // TPCServerException carrying the otherfail message is thrown.
            ipcs = PerfCollectionFactory.getInstance();
        } catch (ServiceCreationException se) {
            ils.traceException(this, methodName, se);
            ils.traceExit(this, methodName, new String[] {});
            TPCMessage tm = MsgUtil.getMsg(otherfail, 'E');
            throw new TPCServerException(tm);
        }
        DeviceId[] supportedDevices = ipcs.getSupportedDevices();
        // A null device list returns null, while an empty list falls through the loops and returns
        // an empty array.
        if (supportedDevices == null) {
            ils.traceExit(this, methodName, new String[] { "No supported devices" });
            return null;
        }
        // Get the device types, without duplicates
        Vector deviceTypeList = new Vector();
        for (int i = 0; i < supportedDevices.length; i++) {
            // Types are boxed as Integer so that Vector.contains compares them by value. The list
            // records only types that matched, so a type that did not match stays out and its
            // default policy is fetched again for its next device.
            Integer deviceType = new Integer(supportedDevices[i].getDeviceType());
            // filter out duplicates
            if (!deviceTypeList.contains(deviceType)) {
                // get the default threshold policy and retrieve the threshold list
                MdThresholdPolicy tp = ims.getDefaultThresholdPolicy(deviceType.shortValue());
                IThreshold[] thresholds = tp.getThresholds();
                // A null threshold array leaves the type out of the list, so none of its devices
                // are returned.
                if (thresholds != null) {
                    // look for threshold with matching condition
                    for (int j = 0; j < thresholds.length; j++) {
                        if (thresholds[j]
                                .getCondition() == condition) {
                            // save the deviceType, this deviceType has a threshold with given
                            // condition
                            deviceTypeList.add(deviceType);
                            // One matching threshold is enough. break stops the scan of this
                            // type's remaining thresholds once the type is recorded.
                            break;
                        }
                    }
                }
            }
        }
        Vector filteredDeviceTypes = new Vector();
        // j always equals the vector's current size, so add(j++, ...) appends, keeping the order
        // of supportedDevices.
        for (int i = 0, j = 0; i < supportedDevices.length; i++) {
            Integer deviceType = new Integer(supportedDevices[i].getDeviceType());
            // keep the devices whose type has a threshold with the given condition
            if (deviceTypeList.contains(deviceType)) {
                filteredDeviceTypes.add(j++, supportedDevices[i]);
            }
        }
        // Vector holds raw Objects, so each element is cast back to DeviceId while it is copied
        // into the exactly sized result array.
        DeviceId[] finalDevices = new DeviceId[filteredDeviceTypes.size()];
        for (int i = 0; i < filteredDeviceTypes.size(); i++) {
            finalDevices[i] = (DeviceId)(filteredDeviceTypes.get(i));
        }
        ils.traceExit(this, methodName, new String[] {});
        return finalDevices;

    }

    /**
     * Retrieves the IPerfThresholdPolicy that will be used when collecting metrics from the
     * specified device. If no policy exists for the given device, a user threshold policy is
     * created for it and returned.
     * 
     * Note that this may differ from the value returned by getPerfThresholdPolicy(DeviceId)
     * because, in the latter case, null is returned if no explicit policy is specified, regardless
     * of whether or not a default policy is defined.
     * 
     * The method description is in IPerfThresholdService.java.
     */
    public IPerfThresholdPolicy resolvePerfThresholdPolicy(DeviceId did) throws TPCRemoteException,
            TPCServerException, InvalidParameterException {
        
        ils.traceEntry(this,"resolvePerfThresholdPolicy",new String[] {});
        // This is the same null and validateDeviceId check as in getPerfThresholdPolicy. A failure
        // logs the invalid-device message and throws for parameter 1, using traceMsg where the
        // other methods use traceExit.
        if ((did != null) && (validateDeviceId(did))) {
            IPerfThresholdPolicy ipc;

            // Unlike getPerfThresholdPolicy, the stored policy is returned even when it equals the
            // type default.
            ipc = ims.getThresholdPolicy(did);

            if (ipc == null) {
                // With no stored policy, one is created through the meta-data service and
                // returned, so resolving can add a user policy for the device. modifyThreshold and
                // modifyFilter reach this path for devices with an active monitor.
                ipc = ims.createUserThresholdPolicy(did);
            }
            
            // ipc.toString() requires that createUserThresholdPolicy returned a non-null policy.
            ils.traceExit(this, "resolvePerfThresholdPolicy()", new String[] {"Current threshold policy for device " +
                    did.toString() + " is " + ipc.toString()});
            return ipc;
        }

        String[] inserts = new String[1];
        inserts[0] = (did == null) ? "null" : did.toString();
        TPCMessage tMsg = MsgUtil.getMsg(invaliddevice, 'E', inserts);
        ils.logMsg(tMsg, null);

        ils.traceMsg(this, "resolvePerfThresholdPolicy()", "device is null or invalid");

        throw new InvalidParameterException(1, tMsg);
    }

    /**
     * Retrieve the IPerfThresholdPolicies that will be used when collecting metrics from the
     * specified set of storage systems.
     * 
     * The method description is in IPerfThresholdService.java.
     */
    public IPerfThresholdPolicy[] resolvePerfThresholdPolicies(DeviceId[] adid)
            throws TPCRemoteException, TPCServerException, InvalidParameterException {
        ils.traceEntry(this, "resolvePerfThresholdPolicies", new String[] {""});
        // A null array is parameter 1. An empty array passes and returns an empty result.
        if (adid == null) {
            ils.traceExit(this, "resolvePerfThresholdPolicies()", new String[] {"deviceId is null"});
            TPCMessage tm = MsgUtil.getMsg(invaliddevice, 'E', new String[] {});
            ils.logMsg(tm, null);
            throw new InvalidParameterException(1, tm);
        }

        IPerfThresholdPolicy[] ipc = new IPerfThresholdPolicy[adid.length];

        // resolve perf threshold policies for all the device IDs
        for (int i = 0; i < adid.length; i++) {
            // Each resolve may create a user policy for its device. An exception from any element
            // propagates at once, after earlier elements may already have had policies created.
            ipc[i] = resolvePerfThresholdPolicy(adid[i]);
        }
        ils.traceExit(this, "resolvePerfThresholdPolicies", new String[] {});
        // return the resolved threshold policies
        return ipc;
    }

    /**
     * Specifes the default MdThresholdPolicy to be used for the specified device type.
     * 
     * The method description is in IPerfThresholdService.java.
     */
    public TPCResult setDefaultPerfThresholdPolicy(short sDevType, IPerfThresholdPolicy ptp)
            throws TPCRemoteException, TPCServerException, InvalidParameterException {
        String[] inserts;

        ils.traceEntry(this, "setDefaultPerfThresholdPolicy", new String[] {"sDevType:" + sDevType});
        // This is the same 1-to-7 device-type rule as getDefaultPerfThresholdPolicy. An
        // out-of-range type is reported as parameter 1 in the else branch.
        if ((sDevType != 0)
                && ((sDevType == 1)
                        || (sDevType == 2)
                        || (sDevType == 3)
                        || (sDevType == 4)
                        || (sDevType == 5)
                        || (sDevType == 6) || (sDevType == 7))) {

            // A null policy is parameter 2, and the message insert is a null String.
            if (ptp == null) {
                inserts = new String[1];
                inserts[0] = null;
                TPCMessage tMsg = MsgUtil.getMsg(invalidpolicy, 'E', inserts);
                ils.logMsg(tMsg, null);

                ils.traceExit(this, "setDefaultPerfThresholdPolicy", new String[] {
                        "threshold policy is null" });

                throw new InvalidParameterException(2, tMsg);
            }
            try {
                // The policy's own name, creator, description and excAge are read back and passed
                // as the new values, so the stored record takes whatever these getters hold. ptp
                // must be an MdThresholdPolicy at runtime; otherwise the cast throws
                // ClassCastException, which is not caught here.
                String nKey = ptp.getName();
                String creatKey = ptp.getCreator();
                String descKey = ptp.getDesc();
                short exeAge = ptp.getExcAge();

                ims.modifyThresholdPolicy((MdThresholdPolicy) ptp, nKey, creatKey, descKey, exeAge);

                /* Get the PerformnaceMonitors that are active and running */
                /*
                 * If the PerformanceMonitor for the device type is active, set the threshold table
                 * to defult
                 */
                DeviceId[] activeMonitors = pmControl.getPerfMonitors();
                // Every active monitor of this device type receives the new default, whether or
                // not that device has a user policy of its own.
                for (int i = 0; i < activeMonitors.length; i++) {
                    if (activeMonitors[i].getDeviceType() == sDevType) {
                        pmControl.updatePerfThreshold(activeMonitors[i], (MdThresholdPolicy) ptp);
                    }
                }
            } catch (MdInvalidParameterException pe) {
                // A meta-data parameter error becomes parameter 2 with the invalidpolicy message,
                // and the original exception is only traced.
                ils.traceException(this, "setDefaultPerfThresholdPolicy()", pe);

                throw new InvalidParameterException(2, MsgUtil.getMsg(invalidpolicy, 'E'));
            }

            ils.traceExit(this, "setDefaultPerfThresholdPolicy()", null);

            inserts = new String[1];
            inserts[0] = "setDefaultPerfThresholdPolicy()";

            // Success returns code 0 with the success message, whose insert names this method.
            TPCMessage smsg = MsgUtil.getMsg(success, 'I', inserts);
            return new TPCResult(0, smsg);
        } else {
            inserts = new String[1];
            inserts[0] = Short.toString(sDevType);
            TPCMessage tMsg = MsgUtil.getMsg(invalidType, 'E', inserts);
            ils.logMsg(tMsg, null);

            ils.traceExit(this, "setDefaultPerfThresholdPolicy", new String[] {
                    "invalid device type" });

            throw new InvalidParameterException(1, tMsg);
        }
    }

    /**
     * Specifies the IPerfThresholdPolicy to be used when collecting metrics from the specified
     * device.
     * 
     * The method description is in IPerfThresholdService.java.
     */
    public TPCResult setPerfThresholdPolicy(DeviceId did, IPerfThresholdPolicy ptp)
            throws TPCRemoteException, TPCServerException, InvalidParameterException {

        ils.traceEntry(this, "setPerfThresholdPolicy", new String[] {});
        // A null device or one that fails validateDeviceId goes to the else branch as parameter 1.
        // A null policy is parameter 2.
        if ((did != null) && (validateDeviceId(did))) {

            if (ptp == null) {
                String[] inserts = new String[1];
                inserts[0] = null;
                TPCMessage tMsg = MsgUtil.getMsg(invalidpolicy, 'E', inserts);
                ils.logMsg(tMsg, null);

                ils.traceExit(this, "setPerfThresholdPolicy", new String[] {
                        "threshold policy is null" });

                throw new InvalidParameterException(2, tMsg);
            }

            try {
                // Whether a policy is already stored decides if a user policy must be created
                // before the write.
                IPerfThresholdPolicy ip = ims.getThresholdPolicy(did);
                if (ip == null) {
                    // The new policy starts as a copy of the default; the supplied values go into it.
                    ims.createUserThresholdPolicy(did);
                    // Both branches then make the same modifyThresholdPolicy call with ptp's own
                    // values, so the create step is the only difference between them.
                    ims.modifyThresholdPolicy((MdThresholdPolicy) ptp, ptp.getName(), ptp.getCreator(), ptp.getDesc(), ptp.getExcAge());

                } else {
                    String kName = ptp.getName();
                    String create = ptp.getCreator();
                    String desc = ptp.getDesc();
                    short exeAge = ptp.getExcAge();
                    ims.modifyThresholdPolicy((MdThresholdPolicy) ptp, kName, create, desc, exeAge);

                }
                // Only the monitor whose id equals did is updated, and the loop stops at the first
                // match. If the device has no active monitor, only the stored policy changes.
                DeviceId[] activeMonitors = pmControl.getPerfMonitors();
                for (int i = 0; i < activeMonitors.length; i++) {
                    if (activeMonitors[i].equals(did)) {
                        pmControl.updatePerfThreshold(activeMonitors[i], (MdThresholdPolicy) ptp);
                        break;
                    }

                }
            } catch (MdInvalidParameterException pe) {
                ils.traceException(this, "setPerfThresholdPolicy()", pe);

                throw new InvalidParameterException(2, MsgUtil.getMsg(invalidpolicy, 'E'));
            }

            ils.traceExit(this, "setPerfThresholdPolicy()", new String[] {});

            String[] inserts = new String[1];
            inserts[0] = "setPerfThresholdPolicy()";

            TPCMessage smsg = MsgUtil.getMsg(success, 'I', inserts);
            return new TPCResult(0, smsg);
        } else {
            String[] inserts = new String[1];
            inserts[0] = (did == null) ? "null" : did.toString();

            TPCMessage tMsg = MsgUtil.getMsg(invaliddevice, 'E', inserts);
            ils.logMsg(tMsg, null);

            ils.traceExit(this, "setPerfThresholdPolicy", new String[] {
                    "device is null or invalid" });

            throw new InvalidParameterException(1, tMsg);
        }
    }

    /**
     * Set or modify the IPerfThresholdPolicies to be used when collecting metrics from the
     * specified set of storage systems.
     * 
     * The method description is in IPerfThresholdService.java.
     */
    public TPCResult[] setPerfThresholdPolicies(DeviceId[] adid, IPerfThresholdPolicy[] apcp)
            throws TPCRemoteException, TPCServerException, InvalidParameterException {
        ils.traceEntry(this, "setPerfThresholdPolicies", new String[] {});
        // The device array is checked first: a null adid, or a policy array of a different length,
        // is parameter 1. Only after that is a null policy array reported as parameter 2. For
        // example, a null adid with a null apcp is parameter 1.
        if ((adid == null) || (apcp != null && adid.length != apcp.length)) {
            TPCMessage tMsg = MsgUtil.getMsg(invaliddevice, 'E', new String[] {});
            ils.logMsg(tMsg, null);
            ils.traceExit(this, "setPerfThresholdPolicies", new String[] {
                    "device is null, or thelength of device does not match with the length of threshold policy" });
            throw new InvalidParameterException(1, tMsg);
        }
        if (apcp == null) {
            String[] inserts = new String[1];
            inserts[0] = null;
            TPCMessage tMsg = MsgUtil.getMsg(invalidpolicy, 'E', inserts);
            ils.logMsg(tMsg, null);
            ils.traceExit(this, "setPerfThresholdPolicies", new String[] {
                    "threshold policy is null" });
            throw new InvalidParameterException(2, tMsg);
        }
        // arst holds one result per device in input order, and m counts the elements that failed.
        TPCResult[] arst = new TPCResult[adid.length];
        int m = 0;

        // set IPerfThresholdPolicies for all the device IDs
        for (int i = 0; i < adid.length; i++) {
            try {
                // Server and parameter exceptions from each element are caught, so the remaining
                // devices are still processed after one fails.
                arst[i] = setPerfThresholdPolicy(adid[i], apcp[i]);
            } catch (TPCServerException e) {
                ils.traceException(this, "setPerfThresholdPolicies", e);
                ils.logMsg(e.getTPCMessage(), null);

                // log the error and continue
                arst[i] = new TPCResult(8, e.getTPCMessage());
                // A failed element becomes a result with code 8 and the exception's message. The
                // exception itself is stored as the single entry of the results array so it can be
                // rethrown by type below.
                Object[] expObj = new Object[1];
                expObj[0] = e;
                arst[i].setResults(expObj);
                m++;

            } catch (InvalidParameterException ie) {
                ils.traceException(this, "setPerfThresholdPolicies", ie);
                ils.logMsg(ie.getTPCMessage(), null);

                // log the error and continue
                arst[i] = new TPCResult(8, ie.getTPCMessage());
                Object[] expObj = new Object[1];
                expObj[0] = ie;
                arst[i].setResults(expObj);
                m++;
            }
        }

        // m equals the length either when every element failed or when adid is empty. With three
        // devices and one failure, m is 1 and all three results are returned. An empty adid
        // returns null here, without the exit trace.
        if (m == adid.length) {
            if (m == 0) {
                return null;
            } else {
                ils.logMsg(gotexceptions, 'E', "SYSTEM");
                ils.traceExit(this, "setPerfThresholdPolicies", new String[] {
                        "got exception for all devices" });
                // When all elements failed, only the first element's exception decides what is
                // thrown. A server failure becomes a new TPCServerException with that message, and
                // a parameter failure keeps its parameter number.
                if (arst[0].getResults()[0] instanceof TPCServerException) {

                    throw new TPCServerException(arst[0].getTPCMessage());
                }

                if (arst[0].getResults()[0] instanceof InvalidParameterException) {

                    InvalidParameterException ie = (InvalidParameterException) (arst[0]
                            .getResults()[0]);

                    throw new InvalidParameterException(ie.getParameterNumber(),
                            arst[0].getTPCMessage());
                }
                return new TPCResult[] {};

            }
        }

        ils.traceExit(this, "setPerfThresholdPolicies", new String[] {});
        // return the results
        return arst;
    }

    /**
     * Removes the IPerfThresholdPolicy used when collecting metrics from the specified device.
     * 
     * The method description is in IPerfThresholdService.java.
     */
    public TPCResult removePerfThresholdPolicy(DeviceId did) throws TPCRemoteException,
            TPCServerException, InvalidParameterException {

        ils.traceEntry(this, "removePerfThresholdPolicy", new String[] {});
        // A null device or one that fails validateDeviceId is rejected as parameter 1 in the else
        // branch.
        if ((did != null) && (validateDeviceId(did))) {

            try {
                // The delete runs before the default lookup, so if that lookup throws, the delete
                // has already been requested.
                ims.deleteThresholdPolicy(did);
                // This goes through getDefaultPerfThresholdPolicy, so the device's type must be 1
                // through 7. Other types raise InvalidParameterException for parameter 1, which is
                // not caught here and reaches the caller.
                IPerfThresholdPolicy ipt = getDefaultPerfThresholdPolicy(did.getDeviceType());

                /* Get the PerformnaceMonitors that are active and running */
                /*
                 * If the PerformanceMonitor for the device is active, set the threshold table to
                 * defult
                 */
                DeviceId[] activeMonitors = pmControl.getPerfMonitors();
                // The device's active monitor, if there is one, falls back to its type's default
                // policy. The loop stops at the first matching id.
                for (int i = 0; i < activeMonitors.length; i++) {
                    if (activeMonitors[i].equals(did)) {
                        pmControl.updatePerfThreshold(activeMonitors[i], (MdThresholdPolicy) ipt);
                        break;
                    }
                }
            } catch (MdInvalidParameterException pe) {
                ils.traceException(this, "removePerfThresholdPolicy()", pe);

                // If invalid policy, new exception will be returned here.
                throw new InvalidParameterException(2, MsgUtil.getMsg(invalidpolicy, 'E'));
            }

            ils.traceExit(this, "removePerfThresholdPolicy()", new String[] {});

            String[] inserts = new String[1];
            inserts[0] = "removePerfThresholdPolicy()";

            TPCMessage smsg = MsgUtil.getMsg(success, 'I', inserts);
            return new TPCResult(0, smsg);
        } else {
            String[] inserts = new String[1];
            inserts[0] = (did == null) ? "null" : did.toString();

            TPCMessage tMsg = MsgUtil.getMsg(invaliddevice, 'E', inserts);
            ils.logMsg(tMsg, null);

            ils.traceExit(this, "removePerfThresholdPolicy", new String[] {
                    "device is null or invalid" });

            throw new InvalidParameterException(1, tMsg);
        }

    }

    /**
     * Removes the PerfThresholdPolicy used when collecting metrics from the specified set of
     * storage systems.
     * 
     * The method description is in IPerfThresholdService.java.
     */
    public TPCResult[] removePerfThresholdPolicies(DeviceId[] adid) throws TPCRemoteException,
            TPCServerException, InvalidParameterException {

        ils.traceEntry(this, "removePerfThresholdPolicies()", new String[] {});
        // A null array is parameter 1, and there is no second array to check.
        if (adid == null) {
            TPCMessage tMsg = MsgUtil.getMsg(invaliddevice, 'E', new String[] {});
            ils.traceExit(this, "removePerfThresholdPolicies()", new String[] { "deviceId is null" });
            ils.logMsg(tMsg, null);
            throw new InvalidParameterException(1, tMsg);
        }
        TPCResult[] arst = new TPCResult[adid.length];
        int m = 0;
        // remove the threshold policies for all the device IDs
        for (int i = 0; i < adid.length; i++) {
            try {
                // Each per-element failure is recorded as a code-8 result holding the exception.
                // Here it is only traced with traceMsg, not logged as a message as the other batch
                // methods do.
                arst[i] = removePerfThresholdPolicy(adid[i]);
            } catch (TPCServerException e) {
                ils
                        .traceMsg(this, "removePerfThresholdPolicies()", "for element " + i
                                + "got exception " + e);

                // log the error and continue
                arst[i] = new TPCResult(8, e.getTPCMessage());
                Object[] expObj = new Object[1];
                expObj[0] = e;
                arst[i].setResults(expObj);
                m++;

            } catch (InvalidParameterException ie) {
                ils.traceMsg(this, "removePerfThresholdPolicies()", "for element " + i
                        + "got exception " + ie);

                // log the error and continue
                arst[i] = new TPCResult(8, ie.getTPCMessage());
                Object[] expObj = new Object[1];
                expObj[0] = ie;
                arst[i].setResults(expObj);
                m++;
            }
        }
        // The m > 0 test lets an empty adid fall through and return an empty array, where
        // setPerfThresholdPolicies returns null. Example: with two devices that both fail, the
        // first with parameter 1, a new InvalidParameterException for parameter 1 is thrown
        // carrying that element's message.
        if (m > 0 && m == adid.length) {

            ils.logMsg(gotexceptions, 'E', "SYSTEM");
            ils.traceExit(this, "removePerfThresholdPolicies()", new String[] {
                    "got exception for all devices" });
            if (arst[0].getResults()[0] instanceof TPCServerException) {

                throw new TPCServerException(arst[0].getTPCMessage());
            }

            if (arst[0].getResults()[0] instanceof InvalidParameterException) {

                InvalidParameterException ie = (InvalidParameterException) (arst[0].getResults()[0]);

                throw new InvalidParameterException(ie.getParameterNumber(), arst[0].getTPCMessage());
            }
            return new TPCResult[] {};

        }
        ils.traceExit(this, "removePerfThresholdPolicies()", new String[] {});
        // return the results
        return arst;
    }

    /**
     * Set or modify the default IThreshold for the specified device type.
     * 
     * The method description is in IPerfThresholdService.java.
     */
    public TPCResult modifyDefaultThreshold(short sDevType, IThreshold th) throws TPCRemoteException,
            TPCServerException, InvalidParameterException {
        String[] inserts;
        ils.traceEntry(this, "modifyDefaultThreshold", new String[] {"device type:"+sDevType});

        // Only device types 1 through 7 are accepted. Other types go to the else branch as
        // parameter 1.
        if ((sDevType != 0)
                && ((sDevType == 1)
                        || (sDevType == 2)
                        || (sDevType == 3)
                        || (sDevType == 4)
                        || (sDevType == 5)
                        || (sDevType == 6) || (sDevType == 7))) {

            // A null threshold is parameter 2 and uses the invalidthreshold message.
            if (th == null) {
                inserts = new String[1];
                inserts[0] = null;
                TPCMessage tMsg = MsgUtil.getMsg(invalidthreshold, 'E', inserts);
                ils.logMsg(tMsg, null);
                ils.traceExit(this, "modifyDefaultThreshold", new String[] {"threshold is null"});
                throw new InvalidParameterException(2, tMsg);
            }

            try {

                String nKey = th.getNameKey();
                String dKey = th.getDescKey();
                boolean asc = th.isAscending();
                boolean enabled = th.isEnabled();
                double cStress = th.getCriticalStress();
                double wStress = th.getWarnStress();
                double wIdle = th.getWarnIdle();
                double cIdle = th.getCriticalIdle();
                short eLevel = th.getEventLevel();
                int sIntvl = th.getSuppressionInterval();
                short sLevel = th.getSuppressionType();

                // Booleans are passed as shorts, 1 for true and 0 for false. The meta-data call
                // takes the suppression type before the suppression interval, the reverse of the
                // order they are read above, so this argument order must be kept. th must be an
                // MdThreshold at runtime.
                ims.modifyThreshold((MdThreshold) th, nKey, dKey, (asc ? (short) 1 : (short) 0),
                        (enabled ? (short) 1 : (short) 0), cStress, wStress, wIdle, cIdle, eLevel,
                        sLevel, sIntvl);

                /* Get the PerformnaceMonitors that are active and running */
                /*
                 * If the PerformanceMonitor for the device type is active, set the threshold table
                 * to defult
                 */
                DeviceId[] activeMonitors = pmControl.getPerfMonitors();
                for (int i = 0; i < activeMonitors.length; i++) {
                    // j starts again at zero for each monitor, so each threshold scan is
                    // independent.
                    int j = 0;
                    IThreshold[] ith;
                    if (activeMonitors[i].getDeviceType() == sDevType) {
                        // The default policy is fetched for each matching monitor after the write
                        // above, and that fetched policy is what gets pushed.
                        IPerfThresholdPolicy ipc = getDefaultPerfThresholdPolicy(activeMonitors[i]
                                .getDeviceType());

                        ith = ipc
                                .getThresholds();

                        while (j < ith.length) {
                            // A monitor is updated only if the default policy has a threshold with
                            // the same component type and threshold type as th. The first match
                            // triggers the update and ends the scan.
                            if ((ith[j].getCompType() == th.getCompType())
                                    && (ith[j].getThreshType() == th.getThreshType())) {
                                pmControl.updatePerfThreshold(activeMonitors[i],
                                        (MdThresholdPolicy) ipc);
                                break;
                            }
                            j++;
                        }
                    }
                }
            } catch (MdInvalidParameterException pe) {
                ils.traceException(this, "modifyDefaultThreshold()", pe);

                throw new InvalidParameterException(2, MsgUtil.getMsg(invalidpolicy, 'E'));
            }
            ils.traceExit(this, "modifyDefaultThreshold()", new String[] {});

            inserts = new String[1];
            inserts[0] = "modifyDefaultThreshold()";

            TPCMessage smsg = MsgUtil.getMsg(success, 'I', inserts);
            return new TPCResult(0, smsg);

        } else {

            inserts = new String[1];
            inserts[0] = Short.toString(sDevType);
            TPCMessage tMsg = MsgUtil.getMsg(invalidType, 'E', inserts);
            ils.logMsg(tMsg, null);

            ils.traceExit(this, "modifyDefaultThreshold()", new String[] {"deviceType is invalid"});

            throw new InvalidParameterException(1, tMsg);
        }
    }

    /**
     * Set or modify the IThreshold to be used when collecting metrics from the specified storage
     * system.
     * 
     * The method description is in IPerfThresholdService.java.
     */
    public TPCResult modifyThreshold(DeviceId did, IThreshold th) throws TPCRemoteException,
            TPCServerException, InvalidParameterException {
        ils.traceEntry(this, "modifyThreshold", new String[] {});
        // A null device or one that fails validateDeviceId is parameter 1. A null threshold is
        // parameter 2.
        if ((did != null) && (validateDeviceId(did))) {

            if (th == null) {
                String[] inserts = new String[1];
                inserts[0] = null;
                TPCMessage tMsg = MsgUtil.getMsg(invalidpolicy, 'E', inserts);
                ils.logMsg(tMsg, null);

                ils
                        .traceExit(this, "modifyThreshold", new String[] {"threshold is null"});

                throw new InvalidParameterException(2, tMsg);
            }

            try {
                String nKey = th.getNameKey();
                String dKey = th.getDescKey();
                boolean asc = th.isAscending();
                boolean enabled = th.isEnabled();
                double cStress = th.getCriticalStress();
                double wStress = th.getWarnStress();
                double wIdle = th.getWarnIdle();
                double cIdle = th.getCriticalIdle();
                short eLevel = th.getEventLevel();
                int sIntvl = th.getSuppressionInterval();
                short sLevel = th.getSuppressionType();
                // This uses the same boolean-to-short conversion and argument order as
                // modifyDefaultThreshold.
                ims.modifyThreshold((MdThreshold) th, nKey, dKey, (asc ? (short) 1 : (short) 0),
                        (enabled ? (short) 1 : (short) 0), cStress, wStress, wIdle, cIdle, eLevel,
                        sLevel, sIntvl);

                /* Get the PerformnaceMonitors that are active and running */
                /*
                 * If the PerformanceMonitor for the device is active, update the threshold table
                 */
                DeviceId[] activeMonitors = pmControl.getPerfMonitors();

                for (int i = 0; i < activeMonitors.length; i++) {
                    if (did.equals(activeMonitors[i])) {

                        // Resolving may create a user policy for the monitored device if none is
                        // stored.
                        IPerfThresholdPolicy ipc = resolvePerfThresholdPolicy(did);

                        // The monitor is updated only when the resolved policy equals the policy
                        // that the threshold belongs to. A threshold from any other policy is
                        // still written but not pushed to the monitor.
                        if (ipc.equals(th.getThresholdPolicy())) {
                            pmControl.updatePerfThreshold(activeMonitors[i],
                                    (MdThresholdPolicy) ipc);
                        }
                        // The id is matched at most once: break ends the scan after the device's
                        // own monitor, whether or not that monitor was updated.
                        break;
                    }
                }
            } catch (MdInvalidParameterException pe) {
                ils.traceException(this, "modifyThreshold()", pe);

                throw new InvalidParameterException(2, MsgUtil.getMsg(invalidpolicy, 'E'));
            }
            ils.traceExit(this, "modifyThreshold()", new String[] {});

            String[] inserts = new String[1];
            inserts[0] = "modifyThreshold()";

            TPCMessage smsg = MsgUtil.getMsg(success, 'I', inserts);
            return new TPCResult(0, smsg);
        } else {
            String[] inserts = new String[1];
            inserts[0] = (did == null) ? "null" : did.toString();

            TPCMessage tMsg = MsgUtil.getMsg(invaliddevice, 'E', inserts);
            ils.logMsg(tMsg, null);
            ils.traceMsg(this, "modifyThreshold()", "device is null or invalid");
            throw new InvalidParameterException(1, tMsg);
        }
    }

    /**
     * Set or modify the IThresholds to be used when collecting metrics from the specified set of
     * storage systems.
     * 
     * The method description is in IPerfThresholdService.java.
     */
    public TPCResult[] modifyThresholds(DeviceId[] adid, IThreshold[] ath)
            throws TPCRemoteException, TPCServerException, InvalidParameterException {
        ils.traceEntry(this, "modifyThresholds()", new String[] {});
        // A null adid, or an ath of a different length, is parameter 1. A null ath paired with a
        // valid adid is parameter 2.
        if ((adid == null) || (ath != null && adid.length != ath.length)) {
            TPCMessage tsm = MsgUtil.getMsg(invaliddevice, 'E', new String[] {});
            ils.logMsg(tsm, null);
            ils.traceExit(this, "modifyThresholds()", new String[] {
                    "device is null, or the length of device does not match the length of thresholds" });
            throw new InvalidParameterException(1, tsm);
        }
        if (ath == null) {
            TPCMessage tMsg = MsgUtil.getMsg(invalidthreshold, 'E', new String[] {null});
            ils.logMsg(tMsg, null);
            ils.traceExit(this, "modifyThresholds()", new String[] {"threshold is null"});
            throw new InvalidParameterException(2, tMsg);
        }
        TPCResult[] arst = new TPCResult[adid.length];

        int m = 0;

        // set IPerfThresholds for all the device IDs
        for (int i = 0; i < adid.length; i++) {
            try {
                // Each element runs modifyThreshold. Caught failures become code-8 results
                // carrying the exception, and the loop continues with the next device.
                arst[i] = modifyThreshold(adid[i], ath[i]);
            } catch (TPCServerException e) {
                ils.traceException(this, "modifyThresholds()", e);
                ils.logMsg(e.getTPCMessage(), null);

                // log the error and continue
                arst[i] = new TPCResult(8, e.getTPCMessage());
                Object[] expObj = new Object[1];
                expObj[0] = e;
                arst[i].setResults(expObj);
                m++;

            } catch (InvalidParameterException ie) {
                ils.traceException(this, "modifyThresholds()", ie);
                ils.logMsg(ie.getTPCMessage(), null);

                // log the error and continue
                arst[i] = new TPCResult(8, ie.getTPCMessage());
                Object[] expObj = new Object[1];
                expObj[0] = ie;
                arst[i].setResults(expObj);
                m++;

            }
        }

        // Only a non-empty batch in which every element failed throws, taking the exception type
        // from the first element. An empty adid returns an empty array.
        if (m > 0 && m == adid.length) {
            ils.logMsg(gotexceptions, 'E', "SYSTEM");
            ils.traceExit(this, "modifyThresholds()", new String[] {
                    "got exception for all devices" });
            if (arst[0].getResults()[0] instanceof TPCServerException) {

                throw new TPCServerException(arst[0].getTPCMessage());
            }

            if (arst[0].getResults()[0] instanceof InvalidParameterException) {

                InvalidParameterException ie = (InvalidParameterException) (arst[0].getResults()[0]);

                throw new InvalidParameterException(ie.getParameterNumber(), arst[0].getTPCMessage());
            }
            return new TPCResult[] {};

        }

        ils.traceExit(this, "modifyThresholds()", new String[] {});
        // return the results
        return arst;
    }

    /**
     * Applies the factory default threshold policy of each device type to all active performance
     * monitors.
     * 
     * The method description is in IPerfThresholdService.java.
     */
    public TPCResult resetAllPerfThresholdPolicies() throws TPCRemoteException, TPCServerException {

        ils.traceEntry(this, "resetAllPerfThresholdPolicies", new String[] {});

     // Get the PerformnaceMonitors that are active and running
        DeviceId[] activeMonitors = pmControl.getPerfMonitors();
        // Only active monitors are touched: each receives its type's factory default policy. No
        // write call to the meta-data service is made here, and device types are not
        // range-checked.
        for (int i = 0; i < activeMonitors.length; i++) {

            // Get the factory default policy for the device type.
            IPerfThresholdPolicy ithp = ims.getIBMDefaultThresholdPolicy(activeMonitors[i]
                    .getDeviceType());

            // Update the monitor with the new policy.
            pmControl.updatePerfThreshold(activeMonitors[i], (MdThresholdPolicy) ithp);
        }

        ils.traceExit(this, "resetAllPerfThresholdPolicies", new String[] {});

        String[] inserts = new String[1];
        inserts[0] = "resetAllPerfThresholdPolicies()";
        TPCMessage smsg = MsgUtil.getMsg(success, 'I', inserts);
        // Returns code 0 even when no monitor is active.
        return new TPCResult(0, smsg);

    }

    /**
     * Set or modify the default IThresholdFilter for the specified device type and IThreshold.
     * 
     * The method description is in IPerfThresholdService.java.
     */
    public TPCResult modifyDefaultFilter(short sDevType, short compType, short thresholdType,
            IThresholdFilter flt) throws TPCRemoteException, TPCServerException,
            InvalidParameterException {
        ils.traceEntry(this, "modifyDefaultFilter()", new String[] {});
        
        String[] inserts;

        // Only device types 1 through 7 are accepted. Other types are parameter 1.
        if ((sDevType != 0)
                && ((sDevType == 1)
                        || (sDevType == 2)
                        || (sDevType == 3)
                        || (sDevType == 4)
                        || (sDevType == 5)
                        || (sDevType == 6) || (sDevType == 7))) {

            // A null filter is reported as parameter 4, its position in the argument list.
            if (flt == null) {
                inserts = new String[1];
                inserts[0] = null;
                TPCMessage tMsg = MsgUtil.getMsg(invalidfilter, 'E', inserts);
                ils.logMsg(tMsg, null);

                ils.traceExit(this, "modifyDefaultFilter()", new String[] {"filter is null"});

                throw new InvalidParameterException(4, tMsg);
            }

            try{
                String nKey = flt.getNameKey();
                String dKey = flt.getDescKey();
                short tLevel = flt.getThresholdLevel();
                double value = flt.getBoundary();
                boolean enabled = flt.isEnabled();
                
                /* Get the PerformnaceMonitors that are active and running */
                /*
                 * If the PerformanceMonitor for the device type is active, set the threshold policy
                 * to default
                 */
                DeviceId[] activeMonitors = pmControl.getPerfMonitors();
                // The type was already validated above, so this lookup does not raise the
                // invalid-type error. Its result also decides whether the filter is written.
                IPerfThresholdPolicy ipc = getDefaultPerfThresholdPolicy(sDevType);
                // Update the filter boundary in the repository, whether or not a monitor runs.
                if (ipc != null) {
                    // enabled is passed as 1 or 0. flt must be an MdFilter at runtime for the cast
                    // to succeed.
                    ims.modifyFilter((MdFilter) flt, nKey, dKey, (enabled ? (short) 1
                            : (short) 0), tLevel, value);
                }
                for (int i = 0; i < activeMonitors.length; i++) {

                    if (activeMonitors[i].getDeviceType() == sDevType) {

                        IThreshold[] ith = null;

                        if (ipc != null) {

                            ith = ipc.getThresholds();

                            // Update each running monitor of the type with the new policy, if necessary.
                            for (int j = 0; j < ith.length; j++) {
                                // A matching monitor is updated only if the default policy has a
                                // threshold with the given compType and thresholdType. The first
                                // match triggers the update.
                                if (ith[j].getCompType() == compType
                                        && ith[j].getThreshType() == thresholdType) {
                                    pmControl.updatePerfThreshold(activeMonitors[i],
                                            (MdThresholdPolicy) ipc);
                                    break;
                                }
                            }
                        } else {
                            // With no default policy, the no-default-filter message is logged once
                            // per active monitor of the type and the filter is not written. The
                            // method then continues to the success result.
                            TPCMessage tMsg = MsgUtil.getMsg(nodefaultflt, 'E', new String[] {});
                            ils.logMsg(tMsg, null);

                            ils.traceExit(this, "modifyDefaultFilter()", new String[]{
                                    "no default threshold policy exist, therefore no default filter exist."});
                        }
                    }
                }
            } catch (MdInvalidParameterException pe) {
                ils.traceException(this, "modifyDefaultFilter()", pe);

                throw new InvalidParameterException(2, MsgUtil.getMsg(invalidpolicy, 'E'));
            }
            ils.traceExit(this, "modifyDefaultFilter()", new String[] {});

            inserts = new String[1];
            inserts[0] = "modifyDefaultFilter()";

            TPCMessage smsg = MsgUtil.getMsg(success, 'I', inserts);
            return new TPCResult(0, smsg);
        } else {
            inserts = new String[1];
            inserts[0] = Short.toString(sDevType);
            TPCMessage tMsg = MsgUtil.getMsg(invalidType, 'E', inserts);
            ils.logMsg(tMsg, null);

            ils.traceExit(this, "modifyDefaultFilter()", new String[] { "invalid Device Type" });

            throw new InvalidParameterException(1, tMsg);
        }
    }

    /**
     * Set or modify the IThresholdFilter to be used when collecting metrics from the specified
     * storage system and for the specified threshold.
     * 
     * The method description is in IPerfThresholdService.java.
     * 
     * Note: the active performance monitor of the device is only updated if its policy has a
     * threshold with the given component type and threshold type.
     */
    public TPCResult modifyFilter(DeviceId did, short compType, short thType, IThresholdFilter flt)
            throws TPCRemoteException, TPCServerException, InvalidParameterException {
        ils.traceEntry(this, "modifyFilter", new String[] {});

        // A null device or one that fails validateDeviceId is parameter 1. A null filter is
        // parameter 4.
        if ((did != null) && (validateDeviceId(did))) {

            if (flt == null) {
                String[] inserts = new String[1];
                inserts[0] = null;
                TPCMessage tMsg = MsgUtil.getMsg(invalidfilter, 'E', inserts);
                ils.logMsg(tMsg, null);

                ils.traceExit(this, "modifyFilter", new String[] {"filter is null"});
                throw new InvalidParameterException(4, tMsg);
            }

            try{
                String nKey = flt.getNameKey();
                String dKey = flt.getDescKey();
                short tLevel = flt.getThresholdLevel();
                double value = flt.getBoundary();
                boolean enabled = flt.isEnabled();
                // The filter is written before any monitor work, so it changes even when the
                // device has no active monitor.
                ims.modifyFilter((MdFilter) flt, nKey, dKey, (enabled ? (short) 1
                        : (short) 0), tLevel, value);

                DeviceId[] activeMonitors = pmControl.getPerfMonitors();
                for (int i = 0; i < activeMonitors.length; i++) {

                    if (did.equals(activeMonitors[i])) {

                        // Resolving may create a user policy if none is stored for the device.
                        IPerfThresholdPolicy ipc = resolvePerfThresholdPolicy(did);
                        IThreshold[] ith = ipc.getThresholds();

                        // Update the monitor with the new policy.
                        for (int j = 0; j < ith.length; j++) {
                            if (ith[j].getCompType() == compType
                                    && ith[j].getThreshType() == thType) {
                                pmControl.updatePerfThreshold(activeMonitors[i],
                                        (MdThresholdPolicy) ipc);
                                break;
                            }
                        }
                        // This outer break ends the monitor scan after the device's own entry,
                        // whether or not a matching threshold was found.
                        break;
                    }
                }
            } catch (MdInvalidParameterException pe) {
                ils.traceException(this, "modifyFilter()", pe);

                throw new InvalidParameterException(2, MsgUtil.getMsg(invalidpolicy, 'E'));
            }
            ils.traceExit(this, "modifyFilter()", new String[] {});

            String[] inserts = new String[1];
            inserts[0] = "modifyFilter()";

            TPCMessage smsg = MsgUtil.getMsg(success, 'I', inserts);
            return new TPCResult(0, smsg);
        } else {
            String[] inserts = new String[1];
            inserts[0] = (did == null) ? "null" : did.toString();

            TPCMessage tMsg = MsgUtil.getMsg(invaliddevice, 'E', inserts);
            ils.logMsg(tMsg, null);
            ils.traceMsg(this, "modifyFilter()", "device is null or invalid");
            throw new InvalidParameterException(1, tMsg);
        }
    }

    /**
     * Set or modify the IThresholdFilters to be used when collecting metrics from the specified
     * set of storage systems and thresholds.
     * 
     * The method description is in IPerfThresholdService.java.
     */
    public TPCResult[] modifyFilters(DeviceId[] adid, short[] compTypes, short[] thresholdTypes,
            IThresholdFilter[] flts) throws TPCRemoteException, TPCServerException,
            InvalidParameterException {
        ils.traceEntry(this, "modifyFilters()", new String[] {});
        // flts must match adid's length. compTypes and thresholdTypes are read at the same index as
        // adid and must be at least as long.
        if ((adid == null) || (flts == null || adid.length != flts.length)
                || (compTypes == null || compTypes.length < adid.length)
                || (thresholdTypes == null || thresholdTypes.length < adid.length)) {
            TPCMessage tsm = MsgUtil.getMsg(invaliddevice, 'E', new String[] {});
            ils.logMsg(tsm, null);
            ils.traceExit(this, "modifyFilters()", new String[] {
                    "device is null, or the length of device does not match the length of thresholds" });
            throw new InvalidParameterException(1, tsm);
        }
        // arst has one result per device. Entries of compTypes and thresholdTypes past adid.length
        // are ignored: for example, two devices with three compTypes pass validation, and only the
        // first two compTypes are used.
        TPCResult[] arst = new TPCResult[adid.length];

        int m = 0;

        // Set IPerfThresholdFilters for all the device IDs
        for (int i = 0; i < adid.length; i++) {
            try {
                // A server or parameter failure for one element becomes a code-8 result holding
                // the exception, and the loop goes on to the next device.
                arst[i] = modifyFilter(adid[i], compTypes[i], thresholdTypes[i], flts[i]);
            } catch (TPCServerException e) {
                ils.traceException(this, "modifyFilters()", e);
                ils.logMsg(e.getTPCMessage(), null);

                // Log the error and continue
                arst[i] = new TPCResult(8, e.getTPCMessage());
                Object[] expObj = new Object[1];
                expObj[0] = e;
                arst[i].setResults(expObj);
                m++;

            } catch (InvalidParameterException ie) {
                ils.traceException(this, "modifyFilters()", ie);
                ils.logMsg(ie.getTPCMessage(), null);

                // Log the error and continue
                arst[i] = new TPCResult(8, ie.getTPCMessage());
                Object[] expObj = new Object[1];
                expObj[0] = ie;
                arst[i].setResults(expObj);
                m++;

            }
        }

        // Throws only if every element of a non-empty batch failed, choosing the exception type
        // from the first element and reusing its message. A partial failure returns all results.
        if (m > 0 && m == adid.length) {
            ils.logMsg(gotexceptions, 'E', "SYSTEM");
            ils.traceExit(this, "modifyFilters()", new String[] {
                    "got exception for all devices" });
            if (arst[0].getResults()[0] instanceof TPCServerException) {

                throw new TPCServerException(arst[0].getTPCMessage());
            }

            if (arst[0].getResults()[0] instanceof InvalidParameterException) {

                InvalidParameterException ie = (InvalidParameterException) (arst[0].getResults()[0]);

                throw new InvalidParameterException(ie.getParameterNumber(), arst[0].getTPCMessage());
            }
            return new TPCResult[] {};

        }
        ils.traceExit(this, "modifyFilters()", new String[] {});
        // return the results
        return arst;
    }

    /**
     * This is the helper method used to ensure valid devices.
     * 
     * @param did
     *            the device id to be validated.
     * @return true if the deviceid is valid
     */
    private boolean validateDeviceId(DeviceId did) {
        boolean validId = false;
        try {
            // Any exception from the lookup is traced and treated as false, so callers report it
            // as an invalid device for parameter 1 rather than as a server error.
            validId = ics.isDeviceIdInRegTable(did);
        } catch (Exception ex) {
            ils.traceException(this, "validateDeviceId", ex);
            return false;
        }
        return validId;
    }

}
