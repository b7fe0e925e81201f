package com.ibm.tpc.perf.api.collector;

import com.ibm.tpc.common.api.InvalidParameterException;
import com.ibm.tpc.common.api.MissingParameterException;
import com.ibm.tpc.common.api.TPCException;
import com.ibm.tpc.common.api.TPCMessage;
import com.ibm.tpc.common.api.TPCResult;
import com.ibm.tpc.common.api.TPCRuntimeException;
import com.ibm.tpc.common.api.TPCServerException;
import com.ibm.tpc.perf.MsgUtil;
import com.ibm.tpc.perf.api.ApiConstants;
import com.ibm.tpc.perf.base.PmControl;
import com.ibm.tpc.perf.config.CdAgentConfig;
import com.ibm.tpc.perf.config.CdConfigObjects;
import com.ibm.tpc.perf.config.IConfigDataService;
import com.ibm.tpc.perf.counter.CounterDataService;
import com.ibm.tpc.perf.identifier.ComponentId;
import com.ibm.tpc.perf.identifier.DeviceId;
import com.ibm.tpc.perf.logging.ILoggingService;
import com.ibm.tpc.perf.meta.IMetaDataService;
import com.ibm.tpc.perf.meta.MdMonitorPolicy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

/**
 * Implementation of IPerfCollectionService.
 */
public class PerfCollectionService implements IPerfCollectionService
{
    /**
     * These are message numbers for MsgUtil.getMsg, not return codes.
     */
    private static final int success            = 200;
    private static final int invaliddevice      = 201;
    private static final int invalidCat         = 202;
    private static final int invalidType        = 203;
    private static final int startfail          = 210;
    private static final int stopfail           = 220;
    private static final int gotexceptions      = 300;
    private static final int otherfail          = 390;

    /**
     * Internal result codes outside the 0/4/8 range returned to callers. The public methods map
     * RC_NO_OP to 0 before returning, and RC_NOT_PROCESSED marks results not yet decided.
     */
    private static final int RC_NOT_PROCESSED   = -1;
    private static final int RC_NO_OP           = 2;

    private static final int MSG_BAD_DEVTYPE    = 3;
    private static final int MSG_INVALID_VAL    = 7;
    private static final int MSG_MISSING_VAL    = 8;
    private static final int MSG_BAD_DEVID      = 21;
    private static final int MSG_INTERNAL_ERROR = 99;

    private static final int MSG_BAD_POLICY     = 230;
    private static final int MSG_UNNEEDED_POLICY = 231;

    private static final int MSG_BAD_ILENGTH    = 232;
    private static final int MSG_BAD_FREQUENCY  = 233;
    private static final int MSG_BAD_DURATION   = 234;
    
    private static final int MSG_ERR_POL_UPDATE = 240;
    private static final int MSG_ERR_POL_RESET  = 241;

    private static final int MSG_ERR_MONITOR_UPD = 249;
    private static final int MSG_MISS_DEF_POL   = 250;

    /**
     * Field initializers run in declaration order, so pmControl must stay above ils, which is read
     * from it.
     */
    private PmControl pmControl = PmControl.getInstance();

    private ILoggingService ils = pmControl.getLoggingService();
    private IConfigDataService ics;
    private IMetaDataService ims;

    public PerfCollectionService(Properties props)
    {
        ils.traceEntry(this, "PerfCollectionService()", new String[] {});
        ics = pmControl.getConfigDataService();
        ims = pmControl.getMetaDataService();

        ils.traceExit(this, "PerfCollectionService()", new String[] { "PerfCollectionService created" });
    }

    /**
     * Queries for and returns an array of DeviceID objects, one for each supported device.
     * 
     * @return Array of DeviceID objects
     * @exception TPCServerException
     *                Thrown if an internal error occurs
     */
    public DeviceId[] getSupportedDevices() throws TPCServerException
    {
        final String METHOD = "getSupportedDevices";
        Throwable thrw = null;

        try
        {
            ils.traceEntry(this, METHOD, new String[] {});

            Object[][] results = (Object[][])null;
            ArrayList retVal = new ArrayList();

            // We pass null for devPattern since getSupportedDevices() has no parameters.
            results = CounterDataService.determineSupport(null);

            // Each row is [DeviceId, Short support code, TPCMessage]. Only devices whose code is 0
            // are returned.
            for ( int i = 0; i < results.length; i++ )
                if ( ((Short)results[i][1]).shortValue() == 0 )
                    retVal.add( results[i][0] );
            
            ils.traceExit(this, METHOD, new String[] { retVal.size() + " devices." } );
            return (DeviceId[])retVal.toArray(new DeviceId[retVal.size()]);
        }
        catch ( TPCServerException tse )
            { thrw = tse; throw tse; }

        catch ( TPCRuntimeException tre )
            { thrw = tre; throw tre; }

        catch ( Throwable t )
        {
            TPCServerException tmp = new TPCServerException(MsgUtil.getMsg(otherfail, 'E'), t);
            thrw = tmp;
            throw tmp;
        }

        finally
        {
            // thrw is set only on exception paths, so the exit is traced once: before the return
            // on success, and here on failure. Known TPC exceptions pass through unchanged, while
            // any other Throwable is wrapped in a TPCServerException that keeps it as the cause.
            if ( thrw != null )
            {
                ils.traceException(this, METHOD, thrw);
                ils.traceExit(this, METHOD, new String[] { "Exiting with " + thrw.getClass().getName() + "." });
            }
        }
    }

    /**
     * Queries for and returns an array of DeviceID objects, one for each supported device:
     *   - of the specified device category
     *   - or of the specified device type
     *   - or of the specified device category and matching the specified device type
     *
     * @param sDevCat Device category (matching constants in {@link com.ibm.tpc.perf.api.ApiConstants})
     * @param sDevType Device type (matching constants in {@link com.ibm.tpc.perf.api.ApiConstants})
     * @return Array of DeviceID objects
     */
    public DeviceId[] getSupportedDevices(short sDevCat, short sDevType)
        throws TPCServerException, InvalidParameterException
    {
        final String METHOD = "getSupportedDevices";
        Throwable thrw = null;

        try
        {
            ils.traceEntry(this, METHOD, new String[] { "sDevCat=" + sDevCat + ", sDevType=" + sDevType });

            Object[][] results = (Object[][])null;
            ArrayList retVal = new ArrayList();

            // -1 means no filter for that argument. Otherwise categories must be 1..3 and types
            // 1..7.
            if ( (sDevCat != -1) && ((sDevCat <= 0) || (sDevCat > 3) ) )
            {
                ils.traceMsg(this, METHOD, "The specified device category ("+sDevCat+") is invalid.");
                throw new InvalidParameterException(1, MsgUtil.getMsg(invalidCat, 'E', Short.toString(sDevCat)));
            }

            if ( (sDevType != -1) && ((sDevType <= 0) || (sDevType > 7) ) )
            {
                ils.traceMsg(this, METHOD, "The specified device type ("+sDevType+") is invalid.");
                throw new InvalidParameterException(2, MsgUtil.getMsg(invalidType, 'E', Short.toString(sDevType)));
            }

            // Checked only when both are given. DEV_TYPE_CAT_MAP is indexed by type and must give
            // the category of each type 1..7, so it needs at least 8 entries. A mismatch is
            // reported against the type, as parameter 2.
            if ( (sDevCat != -1) && (sDevType != -1) && ApiConstants.DEV_TYPE_CAT_MAP[sDevType] != sDevCat )
            {
                ils.traceMsg(this, METHOD, "The specified device category ("+sDevCat+") does not match with the specified device type ("+sDevType+").");
                throw new InvalidParameterException(2, MsgUtil.getMsg(invalidType, 'E', Short.toString(sDevType)));
            }

            // We pass the device category and type to determineSupport().
            results = CounterDataService.determineSupport(sDevCat, sDevType);

            for ( int i = 0; i < results.length; i++ )
                if ( ((Short)results[i][1]).shortValue() == 0 )
                    retVal.add(results[i][0]);
            
            ils.traceExit( this, METHOD, new String[] { retVal.size() + " devices." } );
            return (DeviceId[])retVal.toArray(new DeviceId[retVal.size()]);
        }
        catch(TPCServerException tse)
            { thrw = tse; throw tse; }

        catch(InvalidParameterException ipe)
            { thrw = ipe; throw ipe; }

        catch(TPCRuntimeException tre)
            { thrw = tre; throw tre; }

        catch(Throwable t)
        {
            TPCServerException tmp = new TPCServerException(MsgUtil.getMsg(otherfail, 'E'), t);
            thrw = tmp;
            throw tmp;
        }

        finally
        {
            if ( thrw != null )
            {
                ils.traceException(this, METHOD, thrw);
                ils.traceExit(this, METHOD, new String[] { "Exiting with " + thrw.getClass().getName() + "." });
            }
        }
    }

    /**
     * Queries for and returns an array of PerfDevSupportResult objects, one for each supported and unsupported
     * device.
     *
     * <p>
     * The return code and message of a PerfDevSupportResult tell why a device is not supported.
     * </p>
     *
     * @return Array of PerfDevSupportResult objects
     * @exception TPCServerException
     *                Thrown if an internal error occurs
     */
    public PerfDevSupportResult[] getPerfDeviceSupport() throws TPCServerException
    {
        final String METHOD = "getPerfDeviceSupport";
        Throwable thrw = null;

        try
        {
            ils.traceEntry(this, METHOD, new String[] {});

            PerfDevSupportResult[] retVal = null;
            Object[][] results = (Object[][])null;

            // We pass null for devPattern since getPerfDeviceSupport() has no parameters.
            results = CounterDataService.determineSupport(null);

            // Rows map one-to-one to results, so unsupported devices are included with their code
            // and message.
            retVal = new PerfDevSupportResult[results.length];
            for ( int i = 0; i < retVal.length; i++ )
            {
                retVal[i] = new PerfDevSupportResult((DeviceId)results[i][0], 
                        ((Short)results[i][1]).shortValue(), (TPCMessage)results[i][2]);
            }

            ils.traceExit(this, METHOD, new String[] { retVal.length + " devices." } );
            return retVal;
        }
        catch(TPCServerException tse)
            { thrw = tse; throw tse; }

        catch(TPCRuntimeException tre)
            { thrw = tre; throw tre; }

        catch(Throwable t)
        {
            TPCServerException tmp = new TPCServerException(MsgUtil.getMsg(otherfail, 'E'), t);
            thrw = tmp;
            throw tmp;
        }

        finally
        {
            if ( thrw != null )
            {
                ils.traceException(this, METHOD, thrw);
                ils.traceExit(this, METHOD, new String[] { "Exiting with " + thrw.getClass().getName() + "." });
            }
        }
    }
    
    /**
     * Queries for and returns an array of PerfDevSupportResult objects describing whether devices are supported:
     *   - of the specified device category
     *   - or of the specified device type
     *   - or of the specified device category and matching the specified device type
     *
     * @param sDevCat Device category (matching constants in {@link com.ibm.tpc.perf.api.ApiConstants})
     * @param sDevType Device type (matching constants in {@link com.ibm.tpc.perf.api.ApiConstants})
     * @return Array of PerfDevSupportResult objects
     */
    public PerfDevSupportResult[] getPerfDeviceSupport(short sDevCat, short sDevType)
        throws InvalidParameterException, TPCServerException
    {
        final String METHOD = "getPerfDeviceSupport";
        Throwable thrw = null;

        try
        {
            ils.traceEntry(this, METHOD, new String[] { "sDevCat=" + sDevCat + ", sDevType=" + sDevType });

            Object[][] results = (Object[][])null;
            PerfDevSupportResult[] retVal = null;

            if ( (sDevCat != -1) && ((sDevCat <= 0) || (sDevCat > 3) ) )
            {
                ils.traceMsg(this, METHOD, "The specified device category ("+sDevCat+") is invalid.");
                throw new InvalidParameterException(1, MsgUtil.getMsg(invalidCat, 'E', Short.toString(sDevCat)));
            }

            if ( (sDevType != -1) && ((sDevType <= 0) || (sDevType > 7) ) )
            {
                ils.traceMsg(this, METHOD, "The specified device type ("+sDevType+") is invalid.");
                throw new InvalidParameterException(2, MsgUtil.getMsg(invalidType, 'E', Short.toString(sDevType)));
            }

            if ( (sDevCat != -1) && (sDevType != -1) && ApiConstants.DEV_TYPE_CAT_MAP[sDevType] != sDevCat )
            {
                ils.traceMsg(this, METHOD, "The specified device category ("+sDevCat+") does not match with the specified device type ("+sDevType+").");
                throw new InvalidParameterException(2, MsgUtil.getMsg(invalidType, 'E', Short.toString(sDevType)));
            }

            // We pass the device category and type to determineSupport().
            results = CounterDataService.determineSupport(sDevCat, sDevType);

            retVal = new PerfDevSupportResult[results.length];
            for ( int i = 0; i < retVal.length; i++ )
            {
                retVal[i] = new PerfDevSupportResult((DeviceId)results[i][0],
                        ((Short)results[i][1]).shortValue(), (TPCMessage)results[i][2]);
            }

            ils.traceExit(this, METHOD, new String[] { retVal.length + " devices." } );
            return retVal;
        }
        catch(TPCServerException tse)
            { thrw = tse; throw tse; }

        catch(InvalidParameterException ipe)
            { thrw = ipe; throw ipe; }

        catch(TPCRuntimeException tre)
            { thrw = tre; throw tre; }

        catch(Throwable t)
        {
            TPCServerException tmp = new TPCServerException(MsgUtil.getMsg(otherfail, 'E'), t);
            thrw = tmp;
            throw tmp;
        }

        finally
        {
            if ( thrw != null )
            {
                ils.traceException(this, METHOD, thrw);
                ils.traceExit(this, METHOD, new String[] { "Exiting with " + thrw.getClass().getName() + "." });
            }
        }
    }
    
    /**
     * Returns a PerfCollectionRules object, which advertises the Performance 
     * Collection rules and acceptable values for the specified DeviceId object.
     * 
     * @param did DeviceId object
     * @return Rules object
     * @exception TPCServerException  
     *              Thrown if an internal error occurs during processing
     * @exception InvalidParameterException
     *              Thrown if the specified DeviceId object is not registered
     * @exception MissingParameterException
     *              Thrown if a null DeviceId object is specified
     */
    public IPerfCollectionRules getPerfCollectionRules(DeviceId did)
        throws TPCServerException, InvalidParameterException, MissingParameterException
    {
        final String METHOD = "getPerfCollectionRules";
        Throwable thrw = null;

        try
        {
            IPerfCollectionRules pcr = null;
            HashMap agents = null;

            ils.traceEntry(this, METHOD, new String[] { did == null ? "null" : did.getTraceName() });

            if ( did == null )
            {
                TPCMessage tm = MsgUtil.getMsg(MSG_MISSING_VAL, 'E');
                ils.logMsg(tm, null);
                throw new MissingParameterException(1, tm);
            }
            
            // An unregistered device, or any failure of the registry lookup, is reported as a bad
            // device ID.
            if ( !validateDeviceId( did ) )
            {
                TPCMessage tm = MsgUtil.getMsg(MSG_BAD_DEVID,'E', new String[] { did.getTraceName() });
                ils.logMsg(tm, null);
                throw new InvalidParameterException(1, tm);
            }

            // Agents are read only for types other than 5 and 6. Those two types choose
            // PerfCollRulesBsp and PerfCollRulesFc, which are built with agent type -1.
            if ( (did.getDeviceType() != 5) &&  
                 (did.getDeviceType() != 6) )
                agents = ics.getAllAgents(did, (short)-1);
            
            pcr = getPerfCollectionRules(did, did.getDeviceType(), agents);
            ils.traceExit(this, METHOD, new String[] {} );
            return pcr;
        }
        catch ( TPCServerException tse )
            { thrw = tse; throw tse; }

        catch ( InvalidParameterException ipe )
            { thrw = ipe; throw ipe; }

        catch ( MissingParameterException mpe )
            { thrw = mpe; throw mpe; }

        catch ( TPCRuntimeException tre )
            { thrw = tre; throw tre; }

        catch ( Throwable t )
        {
            TPCServerException tmp = new TPCServerException(MsgUtil.getMsg(MSG_INTERNAL_ERROR, 'E'), t);
            thrw = tmp;
            throw tmp;
        }

        finally
        {
            if ( thrw != null )
            {
                ils.traceException(this, METHOD, thrw);
                ils.traceExit(this, METHOD, new String[] { "Exiting with " + thrw.getClass().getName() + "." });
            }
        }
    }
    
    /**
     * Returns an array of PerfCollectionRules objects, which advertise the Performance 
     * Collection rules and acceptable values for the specified DeviceId objects.
     * The returned array has one element per DeviceId; null DeviceIds get null elements.
     * 
     * @param adid array of DeviceId objects
     * @return array of Rules objects
     * @exception TPCServerException  
     *              Thrown if an internal error occurs during processing
     * @exception InvalidParameterException
     *              Thrown if a specified DeviceId object is not registered
     * @exception MissingParameterException
     *              Thrown if a null DeviceId array is specified
     */
    public IPerfCollectionRules[] getPerfCollectionRules(DeviceId[] adid)
        throws TPCServerException, InvalidParameterException, MissingParameterException
    {
        final String METHOD = "getPerfCollectionRules";
        Throwable thrw = null;

        try
        {
            IPerfCollectionRules[] apcr = null;
            HashMap agents = null;
            boolean bNeedAgents = false;
            String tmp = "";
            
            // The trace lists at most ten names. Index 10 appends ", ..." and stops; null entries
            // are skipped.
            for ( int i = 0; ( adid != null ) && ( i < adid.length ); i++ )
            {
                if ( adid[i] != null )
                {
                    if ( i == 0 )
                        tmp = adid[i].getTraceName();
                    else if ( i < 10 )
                        tmp += ", " + adid[i].getTraceName();
                    else
                    {
                        tmp += ", ...";
                        break;
                    }
                }
            }
            
            ils.traceEntry(this, METHOD, new String[] { tmp } );
            
            if ( adid == null )
            {
                TPCMessage tm = MsgUtil.getMsg(MSG_MISSING_VAL, 'E');
                ils.logMsg(tm, null);
                throw new MissingParameterException(1, tm);
            }

            // Every device is validated before any rules are built, so one unregistered device
            // fails the whole call. Null elements are skipped and give null results.
            for ( int i = 0; i < adid.length; i++ )
            {
                if ( adid[i] != null )
                {
                    if ( !validateDeviceId(adid[i]) )
                    {
                        TPCMessage tm = MsgUtil.getMsg(MSG_BAD_DEVID,'E', new String[] { adid[i].getTraceName() } );
                        ils.logMsg(tm, null);
                        // The item number passed here is one-based (i+1).
                        throw new InvalidParameterException(1, i+1, tm);
                    }
                
                    if ( (adid[i].getDeviceType() != 5) &&  
                         (adid[i].getDeviceType() != 6) )
                        bNeedAgents = true;
                }
            }
            
            if ( bNeedAgents )
            {
                // With one device, only its agents are read. Otherwise all agents are read once
                // and shared by every device's rules. When agents are needed and there is one
                // device, adid[0] is non-null.
                if ( adid.length == 1 )
                    agents = ics.getAllAgents(adid[0], (short)-1);
                else
                    agents = ics.getAllAgents(null, (short)-1);
            }
            
            apcr = new IPerfCollectionRules[adid.length];
            for ( int i = 0; i < adid.length; i++ )
            {
                if ( adid[i] != null )
                    apcr[i] = getPerfCollectionRules(adid[i], (short)-1, agents);
            }

            ils.traceExit(this, METHOD, new String[] {} );
            return apcr;
        }
        catch ( TPCServerException tse )
            { thrw = tse; throw tse; }

        catch ( InvalidParameterException ipe )
            { thrw = ipe; throw ipe; }

        catch ( MissingParameterException mpe )
            { thrw = mpe; throw mpe; }

        catch ( TPCRuntimeException tre )
            { thrw = tre; throw tre; }

        catch ( Throwable t )
        {
            TPCServerException tmp = new TPCServerException(MsgUtil.getMsg(MSG_INTERNAL_ERROR, 'E'), t);
            thrw = tmp;
            throw tmp;
        }

        finally
        {
            if ( thrw != null )
            {
                ils.traceException(this, METHOD, thrw);
                ils.traceExit(this, METHOD, new String[] { "Exiting with " + thrw.getClass().getName() + "." });
            }
        }
    }
    
    /**
     * Builds the collection rules for one device. When did is non-null, its own type replaces
     * sDevType, so sDevType matters only for a policy without a device. agents maps
     * CdConfigObjects to CdAgentConfig[]. With a null map, or no entry for the device, there is
     * one pass with agent type -1.
     */
    private IPerfCollectionRules getPerfCollectionRules(DeviceId did, short sDevType, HashMap agents) throws TPCServerException
    {
        CdConfigObjects cco = null;
        ComponentId cid = null;
        CdAgentConfig[] cac = null;
        short type = -1;
        IPerfCollectionRules pcr = null;
        IPerfCollectionRules tmp = null;
        HashMap mLocalAgents = new HashMap();
        
        if ( agents != null )
            mLocalAgents.putAll(agents);
        
        // Look up the agents configured for the device.
        try
         {
            // A null did skips the lookup. Any exception during the lookup is printed and
            // swallowed, which leaves cac null, so the rules fall back to agent type -1 instead of
            // failing.
            if ( (mLocalAgents != null) && 
                 !mLocalAgents.isEmpty() && 
                 (did != null) )
            {
                Iterator itr = mLocalAgents.keySet().iterator(); 
                while ( itr.hasNext() )
                {
                    cco = (CdConfigObjects)itr.next();
                    cid = ( cco != null ) ? cco.getComponentId() : null;
                    // The first entry whose component belongs to did wins, and later entries for
                    // the same device are ignored.
                    if ( (cid != null) &&
                         did.equals(cid.getDeviceId()) )
                    {
                        cac = (CdAgentConfig[])mLocalAgents.get(cco);
                        break;
                    }
                }
            }
        }
        catch ( Exception ex )
        { ex.printStackTrace(); }
        catch ( Throwable ex )
        { ex.printStackTrace(); }
        
        // Keep the rules with the smallest minimum interval length over all agents.
        int iCnt = 0;
        // The loop runs at least once. With cac null, or an empty agent array, there is exactly
        // one pass with type -1. With n agents there is one pass per agent type. Only a strictly
        // smaller minimum interval length replaces the kept rules, so ties keep the earliest
        // agent. Example: agents giving minimums of 300, 60 and 60 keep the second agent's rules.
        do
        {
            if ( (cac != null) && (cac.length > 0) )
                type = cac[iCnt].getAgentType();
            // The device's own type wins over the passed type, so callers may pass -1 whenever did
            // is non-null.
            if ( did != null )
                sDevType = did.getDeviceType();
            // Types 1 to 7 each choose one rules class. Any other type leaves tmp null, and the
            // method then returns null.
            switch(sDevType)
            {
            case 5:
                tmp = new PerfCollectionRules(new PerfCollRulesBsp(did, type));
                break;
            case 1:
                tmp = new PerfCollectionRules(new PerfCollRulesEss(did, type));
                break;
            case 3:
                tmp = new PerfCollectionRules(new PerfCollRulesDs8k(did, type));
                break;
            case 2:
                tmp = new PerfCollectionRules(new PerfCollRulesDs6k(did, type));
                break;
            case 7:
                tmp = new PerfCollectionRules(new PerfCollRulesXiv(did, type));
                break;
            case 4:
                tmp = new PerfCollectionRules(new PerfCollRulesSvc(did, type));
                break;
            case 6:
                tmp = new PerfCollectionRules(new PerfCollRulesFc(did, type));
                break;
            }
            if ( (pcr == null) || (pcr.getMinIntervalLen() > tmp.getMinIntervalLen()) )
                pcr = tmp;
            // With no agent array there is only the single pass. With an empty array the while
            // condition ends the loop, because iCnt 1 is not below 0.
            if ( cac == null )
                break;
            iCnt++;
        } while (iCnt < cac.length);
        return pcr;
    }
    
    /**
     * Returns an array of all PerfCollectionPolicy objects.
     *
     * @return Array of PerfCollectionPolicy
     * @exception TPCServerException
     *              Thrown if an internal error occurs during processing
     */
    public IPerfCollectionPolicy[] getAllPerfCollectionPolicies() throws TPCServerException
    {
        final String METHOD = "getAllPerfCollectionPolicies";
        Throwable thrw = null;

        try
        {
            IPerfCollectionPolicy[] apcpRet = null;
            IPerfCollectionPolicy[] apcpTmp = null;
            MdMonitorPolicy[] ammp = null;
            int iCnt = 0;
            ils.traceEntry(this, METHOD, new String[] {} );

            ammp = ims.getMonitorPolicies(new DeviceId[0], new short[0], false);

            // A null result is reported as missing default policies rather than as an empty list.
            if ( ammp == null )
            {
                ils.traceMsg(this, METHOD, "All default policies are missing in the database.");
                throw new TPCServerException(MsgUtil.getMsg(MSG_MISS_DEF_POL, 'E'));
            }
            
            apcpTmp = convertIntToExtPolicies(ammp);

            // Count the number of non-null policies that were converted.
            for ( int i = 0; i < apcpTmp.length; i++ )
                if ( apcpTmp[i] != null )
                    iCnt++;
            
            // At least one converted policy is required; having none is reported as an internal
            // error, not as an empty array.
            if ( iCnt == 0 )
            {
                ils.traceMsg(this, METHOD, "There are no external policies to return.");
                throw new TPCServerException(MsgUtil.getMsg(MSG_INTERNAL_ERROR, 'E'));
            }
            
            // Drops null entries while keeping their order. The back-to-front fill with --iCnt
            // puts the last non-null entry in the last slot. Example: [A, null, B] gives iCnt 2,
            // then B goes to index 1 and A to index 0, giving [A, B]. When nothing was dropped,
            // the converted array is returned as is.
            if ( iCnt == apcpTmp.length )
                apcpRet = apcpTmp;
            else
            {
                apcpRet = new IPerfCollectionPolicy[iCnt];
                for ( int i = apcpTmp.length-1; i >= 0; i-- )
                    if ( apcpTmp[i] != null )
                        apcpRet[--iCnt] = apcpTmp[i];
            }
            
            ils.traceExit(this, METHOD, new String[] { "Returning " + apcpRet.length + " policies." } );
            return apcpRet;
        }
        catch (TPCServerException tse)
            { thrw = tse; throw tse; }

        catch(TPCRuntimeException tre)
            { thrw = tre; throw tre; }

        catch(Throwable t)
        {
            TPCServerException tmp = new TPCServerException(MsgUtil.getMsg(MSG_INTERNAL_ERROR, 'E'), t);
            thrw = tmp;
            throw tmp;
        }

        finally
        {
            if ( thrw != null )
            {
                ils.traceException(this, METHOD, thrw);
                ils.traceExit(this, METHOD, new String[] { "Exiting with " + thrw.getClass().getName() + "." });
            }
        }
    }

    /**
     * Returns an array of all default PerfCollectionPolicy objects.
     * The indexes of the returned arrays do not correspond to those of
     * getAllPerfCollectionPolicies().
     *
     * @return Array of PerfCollectionPolicy
     * @exception TPCServerException
     *              Thrown if an internal error occurs during processing
     */
    public IPerfCollectionPolicy[] getAllDefaultPerfCollectionPolicies() throws TPCServerException
    {
        final String METHOD = "getAllDefaultPerfCollectionPolicies";
        Throwable thrw = null;

        try
        {
            IPerfCollectionPolicy[] apcpRet = null;
            IPerfCollectionPolicy[] apcpTmp = null;
            MdMonitorPolicy[] ammp = null;
            int iCnt = 0;
            ils.traceEntry(this, METHOD, new String[] {} );

            ammp = ims.getMonitorPolicies(null, new short[0], false);
            
            if ( ammp == null )
            {
                ils.traceMsg(this, METHOD, "All default policies are missing in the database.");
                throw new TPCServerException(MsgUtil.getMsg(MSG_MISS_DEF_POL, 'E'));
            }

            apcpTmp = convertIntToExtPolicies(ammp);

            // Count the number of non-null policies that were converted.
            for ( int i = 0; i < apcpTmp.length; i++ )
                if ( apcpTmp[i] != null )
                    iCnt++;
            
            if ( iCnt == 0 )
            {
                ils.traceMsg(this, METHOD, "There are no external policies to return.");
                throw new TPCServerException(MsgUtil.getMsg(MSG_INTERNAL_ERROR, 'E'));
            }
            
            // Same order-keeping compaction as in getAllPerfCollectionPolicies.
            if ( iCnt == apcpTmp.length )
                apcpRet = apcpTmp;
            else
            {
                apcpRet = new IPerfCollectionPolicy[iCnt];
                for ( int i = apcpTmp.length-1; i >= 0; i-- )
                    if ( apcpTmp[i] != null )
                        apcpRet[--iCnt] = apcpTmp[i];
            }
            
            ils.traceExit(this, METHOD, new String[] { "Returning " + apcpRet.length + " policies." } );
            return apcpRet;
        }
        catch (TPCServerException tse)
            { thrw = tse; throw tse; }

        catch(TPCRuntimeException tre)
            { thrw = tre; throw tre; }

        catch(Throwable t)
        {
            TPCServerException tmp = new TPCServerException(MsgUtil.getMsg(MSG_INTERNAL_ERROR, 'E'), t);
            thrw = tmp;
            throw tmp;
        }

        finally
        {
            if ( thrw != null )
            {
                ils.traceException(this, METHOD, thrw);
                ils.traceExit(this, METHOD, new String[] { "Exiting with " + thrw.getClass().getName() + "." });
            }
        }
    }
    
    /**
     * Returns an array of all custom PerfCollectionPolicy objects.
     * This will be as many in number as the number of custom policies.  
     * The indexes of the returned arrays do not correspond to those of
     * getAllDefaultPerfCollectionPolicies() or getAllPerfCollectionPolicies().
     *
     * @return Array of PerfCollectionPolicy
     * @exception TPCServerException
     *              Thrown if an internal error occurs during processing
     */
    public IPerfCollectionPolicy[] getAllCustomPerfCollectionPolicies() throws TPCServerException
    {
        final String METHOD = "getAllCustomPerfCollectionPolicies";
        Throwable thrw = null;

        try
        {
            IPerfCollectionPolicy[] apcpRet = null;
            IPerfCollectionPolicy[] apcpTmp = null;
            MdMonitorPolicy[] ammp = null;
            int iCnt = 0;
            ils.traceEntry(this, METHOD, new String[] {} );

            ammp = ims.getMonitorPolicies(new DeviceId[0], null, false);

            apcpTmp = convertIntToExtPolicies(ammp);

            // Count the number of non-null policies that were converted.
            for ( int i = 0; i < apcpTmp.length; i++ )
                if ( apcpTmp[i] != null )
                    iCnt++;
            
            // Zero custom policies is not an error here. With iCnt 0, the compaction yields an
            // empty array.
            if ( iCnt == apcpTmp.length )
                apcpRet = apcpTmp;
            else
            {
                apcpRet = new IPerfCollectionPolicy[iCnt];
                for ( int i = apcpTmp.length-1; i >= 0; i-- )
                    if ( apcpTmp[i] != null )
                        apcpRet[--iCnt] = apcpTmp[i]; 
            }
            
            ils.traceExit(this, METHOD, new String[] { "Returning " + apcpRet.length + " policies." } );
            return apcpRet;
        }
        catch (TPCServerException tse)
            { thrw = tse; throw tse; }

        catch(TPCRuntimeException tre)
            { thrw = tre; throw tre; }

        catch(Throwable t)
        {
            TPCServerException tmp = new TPCServerException(MsgUtil.getMsg(MSG_INTERNAL_ERROR, 'E'), t);
            thrw = tmp;
            throw tmp;
        }

        finally
        {
            if ( thrw != null )
            {
                ils.traceException(this, METHOD, thrw);
                ils.traceExit(this, METHOD, new String[] { "Exiting with " + thrw.getClass().getName() + "." });
            }
        }
    }

    /**
     * Returns the PerfCollectionPolicy object that is currently in use by default for the specified
     * device type.
     *
     * @param sDevType Device type (see ApiConstants in javadoc)
     * @return Policy object associated with the specified device type. Null if none.
     * @exception TPCServerException
     *              Thrown if an internal error occurs during processing
     * @exception InvalidParameterException
     *              Thrown if the specified device type is invalid
     */
    public IPerfCollectionPolicy getDefaultPerfCollectionPolicy(short sDevType)
        throws TPCServerException, InvalidParameterException
    {
        try
        {
            IPerfCollectionPolicy[] apcp = getDefaultPerfCollectionPolicies(new short[] { sDevType });

            if ( (apcp != null) && (apcp.length > 0) )
                return apcp[0];
            return null;
        }
        catch(InvalidParameterException ipe)
        {
            // The single-value forms reuse the array forms with a one-element array, and the item
            // number is set to 0 before the exception reaches the caller.
            ipe.setItemNumber(0);
            throw ipe;
        }
    }

    /**
     * Returns an array of PerfCollectionPolicy objects that are in use by default for the specified
     * device types.
     *
     * @param asDevTypes Array of device types (see ApiConstants in javadoc)
     * @return Array of Policy objects associated with the specified device types. The array length
     *         will be the same length as the input array of device types.
     * @exception TPCServerException
     *              Thrown if an internal error occurs during processing
     * @exception InvalidParameterException
     *              Thrown if one of the device types is invalid
     * @exception MissingParameterException
     *              Thrown if a null device type array is specified
     */
    public IPerfCollectionPolicy[] getDefaultPerfCollectionPolicies(short[] asDevTypes)
        throws TPCServerException, InvalidParameterException, MissingParameterException
    {
        final String METHOD = "getDefaultPerfCollectionPolicies";
        Throwable thrw = null;

        try
        {
            IPerfCollectionPolicy[] apcpRet = null;
            MdMonitorPolicy[] ammp = null;

            ils.traceEntry(this, METHOD, new String[] {} );

            if ( asDevTypes == null )
            {
                ils.traceMsg(this, METHOD, "A null devtype array was specified.");
                throw new MissingParameterException(1, MsgUtil.getMsg(MSG_MISSING_VAL, 'E'));
            }

            // Device types must be 1..7. The message gets the bad value and the bounds 1 and 7,
            // and the item number is the zero-based index.
            for ( int i = 0; i < asDevTypes.length; i++ )
            {
                if ( (asDevTypes[i] <= 0) || (asDevTypes[i] > 7) )
                {
                    ils.traceMsg(this, METHOD, "An invalid device type (" + asDevTypes[i] + " was specified.");
                    throw new InvalidParameterException(1, i, MsgUtil.getMsg(MSG_BAD_DEVTYPE, 'E', Integer.toString(asDevTypes[i]),
                                                                             Integer.toString(1),
                                                                             Integer.toString(7)));
                }
            }

            if ( ils.isTracing(3) )
            {
                StringBuffer sbTmp = new StringBuffer(512);
                for ( int i = 0; i < asDevTypes.length; i++ )
                {
                    if ( i != 0 )
                        sbTmp.append(", ").append(asDevTypes[i]);
                    else
                        sbTmp.append(asDevTypes[i]);
                }

                ils.debugMid(this, METHOD, "asDevTypes: " + sbTmp.toString());
            }

            ammp = ims.getDefaultMonitorPolicies(asDevTypes, false);

            // One null element nulls the whole array, which also ends this loop. So a single
            // missing default fails the call for every requested type.
            for ( int i = 0; (ammp != null) && (i < ammp.length); i++ )
                if ( ammp[i] == null )
                    ammp = null;
            
            if ( ammp == null )
            {
                ils.traceMsg(this, METHOD, "The default policies for one or more devtypes are missing in the database.");
                throw new TPCServerException(MsgUtil.getMsg(MSG_MISS_DEF_POL, 'E'));
            }

            apcpRet = convertIntToExtPolicies(ammp);

            // A conversion gap is an internal error, so the returned array never holds null.
            for ( int i = 0; i < apcpRet.length; i++ )
            {
                if ( apcpRet[i] == null )
                {
                    ils.traceMsg(this, METHOD, "The default policies for one or more devtypes could not be converted.");
                    throw new TPCServerException(MsgUtil.getMsg(MSG_INTERNAL_ERROR, 'E'));
                }
            }

            if ( ils.isTracing(3) )
                for ( int i = 0; i < apcpRet.length; i++ )
                    ils.debugMid(this, METHOD, "Policy " + i + ": " + ( apcpRet[i] == null ? "null" : apcpRet[i].toString() ));

            ils.traceExit(this, METHOD, new String[] { "Returning " + apcpRet.length + " policies." } );
            return apcpRet;
        }
        catch(TPCServerException tse)
            { thrw = tse; throw tse; }

        catch(InvalidParameterException ipe)
            { thrw = ipe; throw ipe; }

        catch(MissingParameterException mpe)
            { thrw = mpe; throw mpe; }

        catch(TPCRuntimeException tre)
            { thrw = tre; throw tre; }

        catch(Throwable t)
        {
            TPCServerException tmp = new TPCServerException(MsgUtil.getMsg(MSG_INTERNAL_ERROR, 'E'), t);
            thrw = tmp;
            throw tmp;
        }

        finally
        {
            if ( thrw != null )
            {
                ils.traceException(this, METHOD, thrw);
                ils.traceExit(this, METHOD, new String[] { "Exiting with " + thrw.getClass().getName() + "." });
            }
        }
    }

    /**
     * Returns the custom PerfCollectionPolicy object associated with the specified device ID object.
     * This method returns the policy that was explicitly applied to the device.
     *
     * @param did Device ID object
     * @return Policy object associated with the specified device. Null if none.
     * @exception TPCServerException
     *              Thrown if an internal error occurs during processing
     * @exception InvalidParameterException
     *              Thrown if the object's containing data is invalid
     * @exception MissingParameterException
     *              Thrown if a null device ID object is specified
     */
    public IPerfCollectionPolicy getCustomPerfCollectionPolicy(DeviceId did)
        throws TPCServerException, InvalidParameterException, MissingParameterException
    {
        final String METHOD = "getCustomPerfCollectionPolicy";

        // Checked here because the array form would report a one-element array holding null as an
        // invalid element, not as a missing value.
        if ( did == null )
        {
            ils.traceMsg(this, METHOD, "A null device ID was specified.");
            throw new MissingParameterException(1, MsgUtil.getMsg(MSG_MISSING_VAL, 'E'));
        }

        try
        {
            IPerfCollectionPolicy[] apcp = getCustomPerfCollectionPolicies(new DeviceId[] { did });

            if ( (apcp != null) && (apcp.length > 0) )
                return apcp[0];
            return null;
        }
        catch ( InvalidParameterException ipe )
        {
            ipe.setItemNumber(0);
            throw ipe;
        }
    }

    /**
     * Returns an array of custom PerfCollectionPolicy objects associated with the specified device ID objects.
     * This method returns the policy that was explicitly applied to each device.
     *
     * @param adid Array of device ID objects
     * @return Array of Policy objects associated with the specified devices.  The array length
     *         will be the same length as the input array of devices.  Null elements are possible.
     * @exception TPCServerException
     *              Thrown if an internal error occurs during processing
     * @exception InvalidParameterException
     *              Thrown if any array element is null
     * @exception MissingParameterException
     *              Thrown if a null device ID array is specified
     */
    public IPerfCollectionPolicy[] getCustomPerfCollectionPolicies(DeviceId[] adid)
        throws TPCServerException, InvalidParameterException, MissingParameterException
    {
        final String METHOD = "getCustomPerfCollectionPolicies";
        Throwable thrw = null;

        try
        {
            IPerfCollectionPolicy[] apcpRet = null;
            MdMonitorPolicy[] ammp = null;

            ils.traceEntry(this, METHOD, new String[] { adid == null ? "adid=null" : "adid=" + adid.length } );

            if ( adid == null )
            {
                ils.traceMsg(this, METHOD, "A null devID array was specified.");
                throw new MissingParameterException(1, MsgUtil.getMsg(MSG_MISSING_VAL, 'E'));
            }

            for ( int i = 0; i < adid.length; i++ )
            {
                if ( adid[i] == null )
                {
                    ils.traceMsg(this, METHOD, "A null devID obj was specified.");
                    throw new InvalidParameterException(1, i, MsgUtil.getMsg(MSG_INVALID_VAL, 'E', "null"));
                }
            }

            if ( ils.isTracing(3) )
                for ( int i = 0; i < adid.length; i++ )
                    ils.debugMid(this, METHOD, "DeviceId " + i + ": " + adid[i].toString());

            ammp = ims.getCustomMonitorPolicies(adid);

            apcpRet = convertIntToExtPolicies(ammp);

            if ( ils.isTracing(3) )
                for ( int i = 0; i < apcpRet.length; i++ )
                    ils.debugMid(this, METHOD, "Policy " + i + ": " + ( apcpRet[i] == null ? "null" : apcpRet[i].toString() ));

            // Elements may be null for devices without a custom policy.
            ils.traceExit(this, METHOD, new String[] { "Returning " + ( apcpRet == null ? 0 : apcpRet.length ) + " policies." } );
            return apcpRet;
        }
        catch(TPCServerException tse)
            { thrw = tse; throw tse; }

        catch(InvalidParameterException ipe)
            { thrw = ipe; throw ipe; }

        catch(MissingParameterException mpe)
            { thrw = mpe; throw mpe; }

        catch(TPCRuntimeException tre)
            { thrw = tre; throw tre; }

        catch(Throwable t)
        {
            TPCServerException tmp = new TPCServerException(MsgUtil.getMsg(MSG_INTERNAL_ERROR, 'E'), t);
            thrw = tmp;
            throw tmp;
        }

        finally
        {
            if ( thrw != null )
            {
                ils.traceException(this, METHOD, thrw);
                ils.traceExit(this, METHOD, new String[] { "Exiting with " + thrw.getClass().getName() + "." });
            }
        }
    }

    /**
     * Returns the PerfCollection policy in effect for the specified device ID object.
     * This will be a custom policy if one has been applied to the device, or it will be the 
     * default policy currently in use for the device type.
     *
     * @param did Device ID object
     * @return Policy object associated with the specified device
     * @exception TPCServerException
     *              Thrown if an internal error occurs during processing
     * @exception InvalidParameterException
     *              Thrown if the specified device ID object's containing data is invalid
     * @exception MissingParameterException
     *              Thrown if a null device ID object is specified
     */
    public IPerfCollectionPolicy resolvePerfCollectionPolicy(DeviceId did)
        throws TPCServerException, InvalidParameterException, MissingParameterException
    {
        final String METHOD = "resolvePerfCollectionPolicy";

        if ( did == null )
        {
            ils.traceMsg(this, METHOD, "A null device ID was specified.");
            throw new MissingParameterException(1, MsgUtil.getMsg(MSG_MISSING_VAL, 'E'));
        }

        try
        {
            IPerfCollectionPolicy[] apcp = resolvePerfCollectionPolicies(new DeviceId[] { did });

            if ( (apcp != null) && (apcp.length > 0) )
                return apcp[0];
            return null;
        }
        catch ( InvalidParameterException ipe )
        {
            ipe.setItemNumber(0);
            throw ipe;
        }
    }

    /**
     * Returns an array of PerfCollection policy objects in effect for the specified device ID objects.
     * This will be either a custom policy if one exists for the device, or it will be the default 
     * policy currently in use for the device type.
     *
     * @param adid Array of device ID objects
     * @return Array of Policy objects associated with the specified devices.  The array length
     *         will be the same length as the input array of devices.
     * @exception TPCServerException
     *              Thrown if an internal error occurs during processing
     * @exception InvalidParameterException
     *              Thrown if any array element is null
     * @exception MissingParameterException
     *              Thrown if a null device ID array is specified
     */
    public IPerfCollectionPolicy[] resolvePerfCollectionPolicies(DeviceId[] adid)
        throws TPCServerException, InvalidParameterException, MissingParameterException
    {
        final String METHOD = "resolvePerfCollectionPolicies";
        Throwable thrw = null;

        try
        {
            IPerfCollectionPolicy[] apcpRet = null;
            MdMonitorPolicy[] ammp = null;
            short[] as = null;
            // Flags are indexed by device type, so types must lie in 0..7. A larger type throws
            // ArrayIndexOutOfBoundsException, which the outer catch turns into an internal-error
            // TPCServerException.
            boolean[] abTypes = new boolean[8];

            int iCnt = 0;
            ils.traceEntry(this, METHOD, new String[] { adid == null ? "adid=null" : "adid=" + adid.length } );

            if ( adid == null )
            {
                ils.traceMsg(this, METHOD, "A null devID array was specified.");
                throw new MissingParameterException(1, MsgUtil.getMsg(MSG_MISSING_VAL, 'E'));
            }

            for ( int i = 0; i < adid.length; i++ )
            {
                if ( adid[i] == null )
                {
                    ils.traceMsg(this, METHOD, "A null devID obj was specified.");
                    throw new InvalidParameterException(1, i, MsgUtil.getMsg(MSG_INVALID_VAL, 'E', "null"));
                }
            }

            if ( ils.isTracing(3) )
                for ( int i = 0; i < adid.length; i++ )
                    ils.debugMid(this, METHOD, "DeviceId " + i + ": " + adid[i].toString());

            // Create an array of the distinct device types of the input devices.
            for ( int i = 0; i < adid.length; i++ )
            {
                if ( adid[i] == null )
                    throw new InvalidParameterException(1, i, MsgUtil.getMsg(MSG_BAD_DEVID, 'E', adid[i].toString()));
                
                if ( !abTypes[adid[i].getDeviceType()] )
                {
                    abTypes[adid[i].getDeviceType()] = true;
                    iCnt++;
                }
            }

            if ( iCnt > 0 )
            {
                as = new short[iCnt];
                // Filled from the highest type down with a pre-decrement index, so as ends up in
                // ascending order. Example: device types 4, 1, 4 give iCnt 2 and as = [1, 4]. An
                // empty device array leaves as null.
                for ( int i = abTypes.length - 1; i >= 0; i-- )
                    if ( abTypes[i] )
                        as[--iCnt] = (short)i;
            }

            ammp = ims.getMonitorPolicies(adid, as, false);

            // Map the default policies by device type and the custom policies by device ID.
            HashMap hmDefs = new HashMap();
            HashMap hmCusts = new HashMap();

            // Origin 3 marks a custom policy, as convertExtToIntPolicies sets it for policies with
            // a device. Every other origin is filed as the default for its type. When two entries
            // share a key, the later one wins.
            if ( ammp != null )
                for ( int i = 0; i < ammp.length; i++ )
                    if ( ammp[i].getOrigin() != 3 )
                        hmDefs.put(new Short(ammp[i].getDeviceType()), ammp[i]);
                    else
                        hmCusts.put(ammp[i].getDeviceId(), ammp[i]);

            // Figure out which policy to return for each element.
            ammp = new MdMonitorPolicy[adid.length];
            // A custom policy for the device wins over the default of its type. A device with
            // neither fails the whole call, so every returned element is non-null and matches its
            // input by index.
            for ( int i = 0; i < ammp.length; i++ )
            {
                ammp[i] = (MdMonitorPolicy)hmCusts.get(adid[i]);
                if ( ammp[i] == null )
                    ammp[i] = (MdMonitorPolicy)hmDefs.get(new Short(adid[i].getDeviceType()));
                
                if ( ammp[i] == null )
                {
                    // Neither a custom nor a default policy exists for this device.
                    ils.traceMsg( this, METHOD, "The default policy for devtype " + adid[i].getDeviceType() + " is missing in the database.");
                    throw new TPCServerException( MsgUtil.getMsg( MSG_MISS_DEF_POL, 'E'));
                }
            }

            apcpRet = convertIntToExtPolicies(ammp);

            for ( int i = 0; i < apcpRet.length; i++ )
            {
                if ( apcpRet[i] == null )
                {
                    ils.traceMsg(this, METHOD, "The policy for device " + adid.toString() + " could not be converted.");
                    throw new TPCServerException(MsgUtil.getMsg(MSG_INTERNAL_ERROR, 'E'));
                }
            }

            if ( ils.isTracing(3) )
                for ( int i = 0; i < apcpRet.length; i++ )
                    ils.debugMid(this, METHOD, "Policy " + i + ": " + ( apcpRet[i] == null ? "null" : apcpRet[i].toString() ));

            ils.traceExit(this, METHOD, new String[] { "Returning " + (apcpRet == null ? 0 : apcpRet.length) + " policies." } );
            return apcpRet;
        }
        catch ( TPCServerException tse )
            { thrw = tse; throw tse; }

        catch ( InvalidParameterException ipe )
            { thrw = ipe; throw ipe; }

        catch ( MissingParameterException mpe )
            { thrw = mpe; throw mpe; }

        catch ( TPCRuntimeException tre )
            { thrw = tre; throw tre; }

        catch ( Throwable t )
        {
            TPCServerException tmp = new TPCServerException(MsgUtil.getMsg(MSG_INTERNAL_ERROR, 'E'), t);
            thrw = tmp;
            throw tmp;
        }

        finally
        {
            if ( thrw != null )
            {
                ils.traceException(this, METHOD, thrw);
                ils.traceExit(this, METHOD, new String[] { "Exiting with " + thrw.getClass().getName() + "." });
            }
        }
    }
    
    /**
     * Sets the specified PerfCollection policy.
     * 
     * @param pcp Policy object
     * @return Result object indicating the result of the operation.
     * @exception TPCServerException  
     *              Thrown if an internal error occurs during 
     *              processing or the policy could not be stored.
     * @exception InvalidParameterException
     *              Thrown if the policy is invalid or does not adhere to the performance collection rules.
     * @exception MissingParameterException
     *              Thrown if a null policy object is specified
     */    
    public TPCResult setPerfCollectionPolicy(IPerfCollectionPolicy pcp)
        throws TPCServerException, InvalidParameterException, MissingParameterException
    {
        final String METHOD = "setPerfCollectionPolicy";

        if ( pcp == null )
        {
            ils.traceMsg(this, METHOD, "A null policy object was specified.");
            throw new MissingParameterException(1, MsgUtil.getMsg(MSG_MISSING_VAL, 'E'));
        }

        try
        {
            TPCResult[] ares = setPerfCollectionPolicies(new IPerfCollectionPolicy[] { pcp });

            if ( (ares != null) && (ares.length > 0) )
                return ares[0];
            return null;
        }
        catch ( InvalidParameterException ipe )
        {
            ipe.setItemNumber(0);
            throw ipe;
        }
    }

    /**
     * Sets one or more PerfCollection policies.  To override a default policy for a device,
     * specify a device ID.  To remove a custom policy applied to a device, 
     * call removeCustomPerfCollectionPolicies.
     *
     * @param apcp Array of policy objects
     * @return Array of result objects indicating the result of the operation with respect to each
     *         policy in the array.  The array length will be the same length as the input array of policies.
     * @exception TPCServerException
     *              Thrown if a non-recoverable error is encountered during processing
     * @exception InvalidParameterException
     *              Thrown if a specified policy is null, invalid or does not adhere to the
     *              performance collection rules.
     * @exception MissingParameterException
     *              Thrown if a null policy array object is specified
     */    
    public TPCResult[] setPerfCollectionPolicies(IPerfCollectionPolicy[] apcp)
        throws TPCServerException, InvalidParameterException, MissingParameterException
    {
        // Order matters here. Every policy is null-checked, converted and checked against the
        // collection rules before any is stored, so an invalid policy at any index stores none of
        // them. Running monitors are updated only after storing, and a failure there is reported
        // as a warning because the stored policies stay in place.
        final String METHOD = "setPerfCollectionPolicies";
        Throwable thrw = null;

        try
        {
            TPCResult[] atrRes = null;
            MdMonitorPolicy[] ammp = null;
            int iResult = 0;
            TPCMessage tm = null;
            HashMap hmAgents = null;
            boolean bNeedAgents = false;

            ils.traceEntry(this, METHOD, new String[] { apcp == null ? "apcp=null" : "apcp=" + apcp.length } );

            if ( apcp == null )
            {
                ils.traceMsg(this, METHOD, "A null policy array was specified.");
                throw new MissingParameterException(1, MsgUtil.getMsg(MSG_MISSING_VAL, 'E'));
            }

            // The item number in these exceptions is the zero-based index of the policy in the
            // array.
            for ( int i = 0; i < apcp.length; i++ )
            {
                if ( apcp[i] == null )
                {
                    ils.traceMsg(this, METHOD, "A null policy obj was specified.");
                    throw new InvalidParameterException(1, i, MsgUtil.getMsg(MSG_INVALID_VAL, 'E', "null"));
                }
            }

            if ( ils.isTracing(3) )
                for ( int i = 0; i < apcp.length; i++ )
                    ils.debugMid(this, METHOD, "Policy " + i + ": " + apcp[i].toString());

            ammp = convertExtToIntPolicies( apcp );

            if ( ammp == null )                                               
            {
                ils.traceMsg( this, METHOD, "The policies could not be converted.");
                throw new InvalidParameterException(1, MsgUtil.getMsg( MSG_BAD_POLICY, 'E'));
            }

            // Before committing the change, validate all of the rules pertaining to each policy.
            for ( int i = 0; i < ammp.length; i++ )
            {
                if ( ammp[i] == null )
                {
                    ils.traceMsg(this, METHOD, "The policy (" + apcp[i].toString() + ") could not be converted.");
                    throw new InvalidParameterException(1, i, MsgUtil.getMsg(MSG_BAD_POLICY, 'E'));
                }
                
                // Agents are needed only for a custom policy whose device type is neither 5 nor 6.
                // Default policies carry no device, so their rules are built with agent type -1
                // and need no agent lookup.
                DeviceId tmp = ammp[i].getDeviceId();
                if ( (tmp != null) &&
                     (tmp.getDeviceType() != 5) &&  
                     (tmp.getDeviceType() != 6) )
                    bNeedAgents = true;
            }
            
            if ( bNeedAgents )
            {
                // With a single policy, only its device's agents are read. Otherwise all agents
                // are read once and shared by every rule check, instead of one lookup per policy.
                // When one policy needs agents, ammp[0] has a device ID.
                if ( ammp.length == 1 )
                    hmAgents = ics.getAllAgents(ammp[0].getDeviceId(), (short)-1);
                else
                    hmAgents = ics.getAllAgents(null, (short)-1);
            }
            
            for ( int i = 0; i < ammp.length; i++ )
            {
                // The caller's object apcp[i] is checked, not its converted copy; apcp and ammp
                // are parallel arrays.
                tm = validatePolicyRules(apcp[i], hmAgents);
                if ( tm != null )
                {
                    ils.traceMsg(this, METHOD, "Specified policy does not adhere to the performance collection rules.");
                    throw new InvalidParameterException(1, i, tm);
                }
            }

            // iResult is taken as the number of stored policies. Fewer than requested fails the
            // call before any monitor is updated.
            iResult = ims.setMonitorPolicies(ammp);

            if ( iResult < ammp.length )
            {
                ils.traceMsg(this, METHOD, "Unable to update all policies.");
                throw new TPCServerException(MsgUtil.getMsg(MSG_ERR_POL_UPDATE, 'E'));
            }

            try
            {
                // A null filter lets every active monitor matched by the policies be updated.
                // RC_NO_OP, meaning no active monitor used the policy, is success to the caller,
                // and a failed monitor update (8) becomes a warning (4).
                atrRes = updateRunningMonitors(ammp, null);
                for ( int i = 0; i < atrRes.length; i++ )
                    if ( atrRes[i].getRc() == RC_NO_OP )
                        atrRes[i].setRc(0);
                    else if ( atrRes[i].getRc() == 8 )
                        atrRes[i].setRc(4);
            }
            catch ( Throwable th )
            {
                ils.traceException(this, METHOD, th, "Unable to update running monitors.");
                // Any failure in the update step gives every policy rc 4 with MSG_ERR_MONITOR_UPD.
                // Nothing already stored is undone here.
                atrRes = new TPCResult[apcp.length];
                tm = MsgUtil.getMsg( MSG_ERR_MONITOR_UPD, 'W');
                for ( int i = 0; i < apcp.length; i++ )
                    atrRes[i] = new TPCResult(4, tm);
            }

            if ( ils.isTracing(3) )
                for ( int i = 0; i < atrRes.length; i++ )
                    ils.traceMsg(this, METHOD, "RC for policy " + i + ": " + atrRes[i].getRc() + 
                            ( atrRes[i].getTPCMessage() == null ? "." : ".  Msg=" + atrRes[i].getTPCMessage().getMessageSansId() ) );

            ils.traceExit(this, METHOD, new String[] {} );
            return atrRes;
        }
        catch ( TPCServerException tse )
            { thrw = tse; throw tse; }

        catch ( InvalidParameterException ipe )
            { thrw = ipe; throw ipe; }

        catch ( MissingParameterException mpe )
            { thrw = mpe; throw mpe; }

        catch ( TPCRuntimeException tre )
            { thrw = tre; throw tre; }

        catch ( Throwable t )
        {
            TPCServerException tmp = new TPCServerException(MsgUtil.getMsg(MSG_INTERNAL_ERROR, 'E'), t);
            thrw = tmp;
            throw tmp;
        }

        finally
        {
            if ( thrw != null )
            {
                ils.traceException(this, METHOD, thrw);
                ils.traceExit(this, METHOD, new String[] { "Exiting with " + thrw.getClass().getName() + "." });
            }
        }
    }

    /**
     * Restores all default PerfCollection policies.
     * 
     * @return Result object indicating the result of the operation.  Note that only a single result is returned,
     *         not an array.
     * @exception TPCServerException  
     *              Thrown if an internal error occurs during processing or the policy could not be restored.
     */
    public TPCResult resetAllDefaultPerfCollectionPolicies()
        throws TPCServerException
    {
        // Builds [1, 2, ..., 7], every device type accepted by resetDefaultPerfCollectionPolicies.
        short[] asDevTypes = new short[7];
        for ( int i = asDevTypes.length-1; i >= 0; i-- )
            asDevTypes[i] = (short)(i + 1);

        TPCResult[] ares = resetDefaultPerfCollectionPolicies(asDevTypes);

        // Return the result with the highest return code.
        int iIdx = -1;
        // Keeps the result with the highest rc, skipping null entries; ties keep the earliest.
        // Example: rcs 0, 4, 4 return the second result. With no usable result the call fails with
        // an internal error.
        for ( int i = 0; (ares != null) && ( i < ares.length); i++ )
            if ( (ares[i] != null) && (iIdx < 0 || ares[i].getRc() > ares[iIdx].getRc()) )
                iIdx = i;

        if ( iIdx >= 0 )
            return ares[iIdx];
        throw new TPCServerException( MsgUtil.getMsg( MSG_INTERNAL_ERROR, 'E'));
    }

    /**
     * Restores the default PerfCollection policies associated with the specified device type.
     * 
     * @param sDevType Device type
     * @return Result object indicating the result of the operation.
     * @exception TPCServerException  
     *              Thrown if an internal error occurs during processing or the policy could not be restored.
     * @exception InvalidParameterException
     *              Thrown if the device type is invalid
     */
    public TPCResult resetDefaultPerfCollectionPolicy(short sDevType)
        throws TPCServerException, InvalidParameterException
    {
        try
        {
            TPCResult[] ares = resetDefaultPerfCollectionPolicies(new short[] { sDevType });

            if ( (ares != null) && (ares.length > 0) )
                return ares[0];
            return null;
        }
        catch(InvalidParameterException ipe)
        {
            ipe.setItemNumber(0);
            throw ipe;
        }
    }

    /**
     * Restores the default PerfCollection policies associated with the specified device types.
     *
     * @param asDevTypes Array of device types
     * @return Array of result objects indicating the result of the operation with respect to each
     *         device type in the array.
     * @exception TPCServerException
     *              Thrown if an internal error occurs during processing or the policy could not be restored.
     * @exception InvalidParameterException
     *              Thrown if one of the array elements is invalid
     * @exception MissingParameterException
     *              Thrown if a null device types array is specified
     */
    public TPCResult[] resetDefaultPerfCollectionPolicies(short[] asDevTypes)
        throws TPCServerException, InvalidParameterException, MissingParameterException
    {
        final String METHOD = "resetDefaultPerfCollectionPolicies";
        Throwable thrw = null;

        try
        {
            TPCResult[] atrRes = null;
            int iResult = 0;
            TPCMessage tm = null;
            ils.traceEntry(this, METHOD, new String[] { "asDevTypes=" + (asDevTypes == null ? "null" : "" + asDevTypes.length) });

            if ( asDevTypes == null )
            {
                ils.traceMsg(this, METHOD, "A null devType array was specified.");
                throw new MissingParameterException(1, MsgUtil.getMsg(MSG_MISSING_VAL, 'E'));
            }

            for ( int i = 0; i < asDevTypes.length; i++ )
            {
                if ( (asDevTypes[i] <= 0) || (asDevTypes[i] > 7) )
                {
                    ils.traceMsg(this, METHOD, "An invalid device type (" + asDevTypes[i] + " was specified.");
                    throw new InvalidParameterException(1, i, MsgUtil.getMsg(MSG_BAD_DEVTYPE, 'E', Integer.toString(asDevTypes[i]),
                                                                             Integer.toString(1),
                                                                             Integer.toString(7)));
                }
            }

            if ( ils.isTracing(3) )
            {
                StringBuffer sbTmp = new StringBuffer(512);
                for ( int i = 0; i < asDevTypes.length; i++ )
                {
                    if ( i != 0 )
                        sbTmp.append(", ").append(asDevTypes[i]);
                    else
                        sbTmp.append(asDevTypes[i]);
                }

                ils.debugMid(this, METHOD, "asDevTypes: " + sbTmp.toString());
            }

            iResult = ims.resetMonitorPolicies( asDevTypes );

            // Only a count of zero or less fails the call. A partial reset goes on to update the
            // monitors.
            if ( iResult <= 0 )
            {
                ils.traceMsg(this, METHOD, "Unable to reset all policies.");
                throw new TPCServerException(MsgUtil.getMsg( MSG_ERR_POL_RESET, 'E'));
            }

            try
            {
                MdMonitorPolicy[] ammp = ims.getDefaultMonitorPolicies(asDevTypes, false);

                // Monitors get the freshly reset defaults, and a null filter means all active
                // monitors. The rc mapping matches the one for setting policies.
                atrRes = updateRunningMonitors(ammp, null);
                for ( int i = 0; i < atrRes.length; i++ )
                    if ( atrRes[i].getRc() == RC_NO_OP )
                        atrRes[i].setRc(0);
                    else if ( atrRes[i].getRc() == 8 )
                        atrRes[i].setRc(4);
            }
            catch ( Throwable th )
            {
                ils.traceException(this, METHOD, th, "Unable to update running monitors.");
                // On any failure in the update step, each requested type gets rc 4 with
                // MSG_ERR_MONITOR_UPD, and the reset stays in place.
                atrRes = new TPCResult[asDevTypes.length];
                tm = MsgUtil.getMsg( MSG_ERR_MONITOR_UPD, 'W');
                for ( int i = 0; i < asDevTypes.length; i++ )
                    atrRes[i] = new TPCResult(4, tm);
            }

            if ( ils.isTracing(3) )
                for ( int i = 0; i < atrRes.length; i++ )
                    ils.traceMsg(this, METHOD, "RC for policy " + i + ": " + atrRes[i].getRc() + 
                                 ( atrRes[i].getTPCMessage() == null ? "." : ".  Msg=" + atrRes[i].getTPCMessage().getMessageSansId() ) );

            ils.traceExit(this, METHOD, new String[] { } );
            return atrRes;
        }
        catch ( TPCServerException tse )
            { thrw = tse; throw tse; }

        catch ( InvalidParameterException ipe )
            { thrw = ipe; throw ipe; }

        catch ( MissingParameterException mpe )
            { thrw = mpe; throw mpe; }

        catch ( TPCRuntimeException tre )
            { thrw = tre; throw tre; }

        catch ( Throwable t )
        {
            TPCServerException tmp = new TPCServerException(MsgUtil.getMsg(MSG_INTERNAL_ERROR, 'E'), t);
            thrw = tmp;
            throw tmp;
        }

        finally
        {
            if ( thrw != null )
            {
                ils.traceException(this, METHOD, thrw);
                ils.traceExit(this, METHOD, new String[] { "Exiting with " + thrw.getClass().getName() + "." });
            }
        }
    }

    /**
     * Removes the custom PerfCollection policy associated with the specified device ID object.
     * Removing a custom policy makes the specified device use the default
     * policy currently in effect for the associated device type.
     * 
     * @param did Device ID object
     * @return Result object indicating the result of the operation.
     * @exception TPCServerException  
     *              Thrown if an internal error occurs during processing
     * @exception InvalidParameterException
     *              Thrown if the device ID object's containing data is invalid
     * @exception MissingParameterException
     *              Thrown if a null device ID object is specified
     */
    public TPCResult removeCustomPerfCollectionPolicy(DeviceId did)
        throws TPCServerException, InvalidParameterException, MissingParameterException
    {
        final String METHOD = "removeCustomPerfCollectionPolicy";

        if ( did == null )
        {
            ils.traceMsg(this, METHOD, "A null deviceID object was specified.");
            throw new MissingParameterException(1, MsgUtil.getMsg(MSG_MISSING_VAL, 'E'));
        }

        try
        {
            TPCResult[] ares = removeCustomPerfCollectionPolicies(new DeviceId[] { did });

            if ( (ares != null) && (ares.length > 0) )
                return ares[0];
            return null;
        }
        catch ( InvalidParameterException ipe )
        {
            ipe.setItemNumber(0);
            throw ipe;
        }
    }

    /**
     * Removes custom PerfCollection policies for the specified device ID objects.
     * Removing a custom policy makes the specified device use the default
     * policy currently in effect for the associated device type.
     * 
     * @param adid Array of device ID objects
     * @return Array of result objects indicating the result of the operation with respect to each
     *         object in the input array.  The length of the array will be the same as the input array.
     * @exception TPCServerException  
     *              Thrown if an internal error occurs during processing
     * @exception InvalidParameterException
     *              Thrown if any array element is null
     * @exception MissingParameterException
     *              Thrown if a null device ID array is specified
     */
    public TPCResult[] removeCustomPerfCollectionPolicies(DeviceId[] adid)
        throws TPCServerException, InvalidParameterException, MissingParameterException
    {
        final String METHOD = "removeCustomPerfCollectionPolicies";
        Throwable thrw = null;

        try
        {
            TPCResult[] atrRes = null;
            TPCMessage tm = null;
            ils.traceEntry(this, METHOD, new String[] { adid == null ? "adid=null" : "adid=" + adid.length  });

            if ( adid == null )
            {
                ils.traceMsg(this, METHOD, "A null devId array was specified.");
                throw new MissingParameterException(1, MsgUtil.getMsg(MSG_MISSING_VAL, 'E'));
            }

            for ( int i = 0; i < adid.length; i++ )
            {
                if ( adid[i] == null )
                {
                    ils.traceMsg(this, METHOD, "A null devID obj was specified.");
                    throw new InvalidParameterException(1, i, MsgUtil.getMsg(MSG_INVALID_VAL, 'E', "null"));
                }
            }

            if ( ils.isTracing(3) )
                for ( int i = 0; i < adid.length; i++ )
                    ils.debugMid(this, METHOD, "DeviceId " + i + ": " + adid[i].toString());

            // A partial removal is only traced. The call goes on and still pushes the defaults to
            // the monitors of all given devices.
            int iResult = ims.removeMonitorPolicies(adid);

            if ( iResult < adid.length )
            {
                ils.traceMsg(this, METHOD, "Custom monitor policy removal failed.  " +
                       "Only " + iResult + " out of " + adid.length + " policies were successfully removed.");
            }

            // Apply all default policies to the running monitors of the specified devices.
            try
            {
                // adid is passed as the filter, so only monitors of the given devices are touched.
                // The returned results are parallel to ammp, one per default policy.
                MdMonitorPolicy[] ammp = ims.getDefaultMonitorPolicies(new short[0], false);

                // Get the results.
                TPCResult[] atrTmp = updateRunningMonitors(ammp, adid);
                atrRes = new TPCResult[adid.length];

                // We have to map each default type result down to the array of input objects.
                for ( int i = 0; i < adid.length; i++ )
                {
                    // Each device takes the result of the first default policy of its type, so
                    // devices of one type share the same result object. A device whose type has no
                    // default in ammp keeps a null entry. The same RC_NO_OP to 0 and 8 to 4
                    // mapping as for setting policies applies.
                    for ( int j = 0; j < ammp.length; j++ )
                    {
                        if ( adid[i].getDeviceType() == ammp[j].getDeviceType() )
                        {
                            // A NO_OP is considered success for this api.
                            if ( atrTmp[j].getRc() == RC_NO_OP )
                                atrTmp[j].setRc(0);
                            else if ( atrTmp[j].getRc() == 8 )
                                atrTmp[j].setRc(4);
                            atrRes[i] = atrTmp[j];
                            break;
                        }
                    }
                }
            }
            catch ( Throwable th )
            {
                ils.traceException(this, METHOD, th, "Unable to update running monitors.");
                atrRes = new TPCResult[adid.length];
                tm = MsgUtil.getMsg( MSG_ERR_MONITOR_UPD, 'W');
                for ( int i = 0; i < adid.length; i++ )
                    atrRes[i] = new TPCResult(4, tm);
            }

            if ( ils.isTracing(3) )
                for ( int i = 0; i < atrRes.length; i++ )
                    ils.traceMsg(this, METHOD, "RC for policy " + i + ": " + atrRes[i].getRc() + 
                                ( atrRes[i].getTPCMessage() == null ? "." : ".  Msg=" + atrRes[i].getTPCMessage().getMessageSansId() ) );

            ils.traceExit(this, METHOD, new String[] { } );
            return atrRes;
        }
        catch ( TPCServerException tse )
            { thrw = tse; throw tse; }

        catch ( InvalidParameterException ipe )
            { thrw = ipe; throw ipe; }

        catch ( MissingParameterException mpe )
            { thrw = mpe; throw mpe; }

        catch ( TPCRuntimeException tre )
            { thrw = tre; throw tre; }

        catch ( Throwable t )
        {
            TPCServerException tmp = new TPCServerException(MsgUtil.getMsg(MSG_INTERNAL_ERROR, 'E'), t);
            thrw = tmp;
            throw tmp;
        }

        finally
        {
            if ( thrw != null )
            {
                ils.traceException(this, METHOD, thrw);
                ils.traceExit(this, METHOD, new String[] { "Exiting with " + thrw.getClass().getName() + "." });
            }
        }
    }

    /**
     * Starts the collection of Performance data for the device specified in the DeviceId object,
     * optionally according to the given schedule.
     * 
     * @param did DeviceId object
     * @param sid IScheduleId describing the time window to start and continue monitoring the specified device.
     * @return Result object indicating the result of the operation.
     * @exception TPCServerException 
     *            Thrown if a problem is found after attempting the operation.
     * @exception InvalidParameterException
     *            Thrown if the device ID object's containing data is invalid
     * @exception com.ibm.tpc.perf.api.collector.PerfCollectionException
     *            Thrown if an error occurs which should halt any subsequent attempts to start performance collection
     * @exception MissingParameterException
     *              Thrown if a null device ID object is specified
     */
    public TPCResult startPerfCollection(DeviceId did, IScheduleId sid)
        throws TPCServerException, InvalidParameterException, MissingParameterException, PerfCollectionException
    {
        return startPerfCollection(did, sid, false);
    }
    
    /**
     * Starts the collection of Performance data for the device specified in the DeviceId object,
     * optionally according to the given schedule.
     * 
     * @param did DeviceId object
     * @param sid IScheduleId describing the time window to start and continue monitoring the specified device.
     * @param bRecur Recurrence flag passed on when starting the monitor.
     * @return Result object indicating the result of the operation.
     * @exception TPCServerException 
     *            Thrown if a problem is found after attempting the operation.
     * @exception InvalidParameterException
     *            Thrown if a problem is found with a parameter.
     * @exception MissingParameterException
     *              Thrown if a null device ID object is specified.
     * @exception com.ibm.tpc.perf.api.collector.PerfCollectionException
     *            Thrown if an error occurs which should halt any subsequent attempts to start performance collection.
     */
    public TPCResult startPerfCollection(DeviceId did, IScheduleId sid, boolean bRecur)
        throws TPCServerException, InvalidParameterException, MissingParameterException, PerfCollectionException
    {
        final String METHOD = "startPerfCollection";
        Throwable thrw = null;

        try
        {
            ils.traceEntry(this, METHOD, new String[] { did == null ? "null" : did.toString(), sid == null ? "null" : sid.toString(), bRecur ? "true" : "false" } );

            TPCMessage tMsg = null;

            if ( did == null )
            {
                ils.traceMsg(this, METHOD, "A null device ID was specified.");
                throw new MissingParameterException(1, MsgUtil.getMsg(invaliddevice, 'E'));
            }
            
            tMsg = pmControl.startPerfMonitor(did, null, null, sid, bRecur);

            if ( tMsg == null )
                ils.traceExit(this, METHOD, new String[] { "Performance collection started ok." });
            else
                ils.traceExit(this, METHOD, new String[] { "Performance collection started with warning message: " + tMsg.getMessage() });
            
            // rc 4 means the monitor started with a warning; the message is passed through
            // unchanged.
            return new TPCResult( (tMsg == null ? 0 : 4), tMsg);
        }
        catch ( TPCServerException tse )
            { thrw = tse; throw tse; }

        catch ( InvalidParameterException ipe )
            { thrw = ipe; throw ipe; }

        catch ( MissingParameterException mpe )
            { thrw = mpe; throw mpe; }

        catch ( PerfCollectionException pce )
            { thrw = pce; throw pce; }

        catch ( TPCRuntimeException tre )
            { thrw = tre; throw tre; }

        catch ( Throwable t )
        {
            TPCServerException tmp = new TPCServerException(MsgUtil.getMsg(startfail, 'E'), t);
            thrw = tmp;
            throw tmp;
        }

        finally
        {
            if ( thrw != null )
            {
                ils.traceException(this, METHOD, thrw);
                ils.traceExit(this, METHOD, new String[] { "Exiting with " + thrw.getClass().getName() + "." });
            }
        }
    }

    /**
     * Starts the collection of Performance data for the specified array of DeviceIDs, following the same rules
     * as the singleton call.
     * The schedule array may be null. If non-null, the schedule array entries are correlated by position to the
     * entries in the device array.
     * 
     * @param adid Array of DeviceId objects
     * @param asid Array of IScheduleId objects describing the time window to start and continue monitoring the
     *             corresponding specified devices. Can be null.
     * @return Array of result objects indicating the result of the operation, one result object for each entry
     *         in the arrays.
     * @exception TPCServerException  
     *              Thrown if a non-recoverable error occurs during processing
     * @exception InvalidParameterException
     *              Thrown if the schedID array length does not match the devID array length.
     * @exception MissingParameterException
     *              Thrown if the device array is null
     */
    public TPCResult[] startPerfCollection(DeviceId[] adid, IScheduleId[] asid)
        throws TPCServerException, InvalidParameterException, MissingParameterException
    {
        // A new boolean array starts all false, so this form never asks for recurrence. A null
        // device array passes a null flag array and is rejected by the callee.
        return startPerfCollection(adid, asid, ( adid == null ? null : new boolean[adid.length] ) );
    }
    
    /**
     * Starts the collection of Performance data for the specified array of DeviceIDs, following the same rules
     * as the singleton call.
     * The schedule array may be null. If non-null, the schedule array entries are correlated by position to the
     * entries in the device array.
     * 
     * @param adid Array of DeviceId objects
     * @param asid Array of IScheduleId objects describing the time window to start and continue monitoring the
     *             corresponding specified devices. Can be null.
     * @param abRecur Array of recurrence flags for the corresponding elements in the devices array.
     * @return Array of result objects indicating the result of the operation, one result object for each entry
     *         in the arrays.
     * @exception TPCServerException 
     *            Thrown if a problem is found after attempting the operation.
     * @exception InvalidParameterException
     *            Thrown if the schedID array length does not match the devID array length.
     * @exception MissingParameterException
     *              Thrown if the device array is null.
     */
    public TPCResult[] startPerfCollection(DeviceId[] adid, IScheduleId[] asid, boolean[] abRecur)
        throws TPCServerException, InvalidParameterException, MissingParameterException
    {
        final String METHOD = "startPerfCollection";
        Throwable thrw = null;

        try
        {
            ils.traceEntry(this, METHOD, new String[] { "devices: " + ( adid == null ? 0 : adid.length ) } );

            TPCResult[] arst = null;
            int iSuccCnt = 0;
            int iWarnCnt = 0;
            int iFailCnt = 0;

            if ( adid == null )
            {
                ils.traceMsg(this, METHOD, "A null device ID array was specified.");
                throw new MissingParameterException(1, MsgUtil.getMsg(invaliddevice, 'E'));
            }

            // asid may be null. If it is given, its length must match adid, and a mismatch is
            // reported as parameter 2.
            if ( (asid != null) && (adid.length != asid.length) )
            {
                ils.traceMsg(this, METHOD, "The lengths of the two specified arrays are unequal.  atdid.length=" + adid.length + ", asid.length=" + asid.length);
                throw new InvalidParameterException(2, MsgUtil.getMsg(invaliddevice, 'E'));
            }

            arst = new TPCResult[adid.length];
            for ( int i = 0; i < adid.length; i++ )
            {
                // A failure for one device is kept in its slot as rc 8 with the exception in
                // results, so the remaining devices are still started. The counters feed only the
                // exit trace.
                try
                {
                    // abRecur has no length check of its own; it must hold at least adid.length
                    // flags.
                    arst[i] = startPerfCollection(adid[i], ( asid != null ? asid[i] : null ), abRecur[i]);

                    // Tally up the results.
                    switch ( arst[i].getRc() )
                    {
                        case 0: iSuccCnt++; break;
                        case 4: iWarnCnt++; break;
                        case 8: iFailCnt++; break;
                        default: break;
                    }
                }
                catch ( TPCException te )
                {
                    arst[i] = new TPCResult(8, te.getTPCMessage());
                    arst[i].setResults(new Object[] { te });
                    iFailCnt++;
                }
                catch ( TPCRuntimeException tre )
                {
                    arst[i] = new TPCResult(8, tre.getTPCMessage());
                    arst[i].setResults(new Object[] { tre });
                    iFailCnt++;
                }
            }

            ils.traceExit(this, METHOD, new String[] { "Success/Warning/Failed: " + iSuccCnt + "/" + iWarnCnt + "/" + iFailCnt + " out of " + adid.length + " total." });
            return arst;
        }
        catch ( TPCServerException tse )
            { thrw = tse; throw tse; }

        catch ( InvalidParameterException ipe )
            { thrw = ipe; throw ipe; }

        catch ( MissingParameterException mpe )
            { thrw = mpe; throw mpe; }

        catch ( TPCRuntimeException tre )
            { thrw = tre; throw tre; }

        catch ( Throwable t )
        {
            TPCServerException tmp = new TPCServerException(MsgUtil.getMsg(startfail, 'E'), t);
            thrw = tmp;
            throw tmp;
        }

        finally
        {
            if ( thrw != null )
            {
                ils.traceException(this, METHOD, thrw);
                ils.traceExit(this, METHOD, new String[] { "Exiting with " + thrw.getClass().getName() + "." });
            }
        }
    }
    
    /**
     * Stops the collection of Performance data for the device specified in the DeviceID.
     * 
     * @param did DeviceId object
     * @return Result object indicating the result of the operation.
     * @exception TPCServerException  
     *              Thrown if a non-recoverable error occurs during processing
     * @exception InvalidParameterException
     *              Thrown if the device ID object's containing data is invalid
     * @exception com.ibm.tpc.perf.api.collector.PerfCollectionException
     *              Thrown if an error occurs which should halt any subsequent attempts to stop performance collection
     * @exception MissingParameterException
     *              Thrown if a null device ID object is specified
     */
    public TPCResult stopPerfCollection(DeviceId did)
        throws TPCServerException, InvalidParameterException, MissingParameterException, 
               PerfCollectionException
    {
        final String METHOD = "stopPerfCollection";
        Throwable thrw = null;

        try
        {
            ils.traceEntry(this, METHOD, new String[] { did == null ? "null" : did.toString() } );

            TPCMessage tMsg = null;

            if ( did == null )
            {
                ils.traceMsg(this, METHOD, "A null device ID was specified.");
                throw new MissingParameterException(1, MsgUtil.getMsg(invaliddevice, 'E'));
            }
            
            tMsg = pmControl.stopPerfMonitor(did);

            if ( tMsg == null )
                ils.traceExit(this, METHOD, new String[] { "Performance collection stopped ok." });
            else
                ils.traceExit(this, METHOD, new String[] { "Performance collection stopped with warning message: " + tMsg.getMessage() });

            // As for start: rc 0 with no message, or rc 4 carrying the warning message.
            return new TPCResult( (tMsg == null ? 0 : 4), tMsg);
        }
        catch ( TPCServerException tse )
            { thrw = tse; throw tse; }

        catch ( InvalidParameterException ipe )
            { thrw = ipe; throw ipe; }

        catch ( MissingParameterException mpe )
            { thrw = mpe; throw mpe; }

        catch ( PerfCollectionException pce )
            { thrw = pce; throw pce; }

        catch ( TPCRuntimeException tre )
            { thrw = tre; throw tre; }

        catch ( Throwable t )
        {
            TPCServerException tmp = new TPCServerException(MsgUtil.getMsg(stopfail, 'E'), t);
            thrw = tmp;
            throw tmp;
        }

        finally
        {
            if ( thrw != null )
            {
                ils.traceException(this, METHOD, thrw);
                ils.traceExit(this, METHOD, new String[] { "Exiting with " + thrw.getClass().getName() + "." });
            }
        }
    }

    /**
     * Stops the collection of Performance data for the specified array of Device IDs, 
     * following the same rules as the singleton call.
     * 
     * @param adid Array of DeviceId objects
     * @return Array of Result objects indicating the result of the operation.
     * @exception TPCServerException  
     *              Thrown if a non-recoverable error occurs during processing
     * @exception MissingParameterException
     *              Thrown if a null devIDs array is passed
     */
    public TPCResult[] stopPerfCollection(DeviceId[] adid)
        throws TPCServerException, MissingParameterException
    {
        final String METHOD = "stopPerfCollection";
        Throwable thrw = null;

        try
        {
            ils.traceEntry(this, METHOD, new String[] { "devices: " + ( adid == null ? 0 : adid.length ) } );

            TPCResult arst[] = null;
            int iSuccCnt = 0;
            int iWarnCnt = 0;
            int iFailCnt = 0;

            if ( adid == null )
            {
                ils.traceMsg(this, METHOD, "A null device ID array was specified.");
                throw new MissingParameterException(1, MsgUtil.getMsg(invaliddevice, 'E'));
            }
            
            arst = new TPCResult[adid.length];
            for ( int i = 0; i < adid.length; i++ )
            {
                try
                {
                    arst[i] = stopPerfCollection(adid[i]);

                    // Tally up the results.
                    switch ( arst[i].getRc() )
                    {
                        case 0: iSuccCnt++; break;
                        case 4: iWarnCnt++; break;
                        case 8: iFailCnt++; break;
                        default: break;
                    }
                }
                catch ( TPCException te )
                {
                    arst[i] = new TPCResult(8, te.getTPCMessage());
                    arst[i].setResults(new Object[] { te });
                    iFailCnt++;
                }
                catch ( TPCRuntimeException tre )
                { 
                    arst[i] = new TPCResult(8, tre.getTPCMessage());
                    arst[i].setResults(new Object[] { tre });
                    iFailCnt++;
                }
            }

            ils.traceExit(this, METHOD, new String[] { "Success/Warning/Failed: " + iSuccCnt + "/" + iWarnCnt + "/" + iFailCnt + " out of " + adid.length + " total." });
            return arst;
        }
        catch ( TPCServerException tse )
            { thrw = tse; throw tse; }

        catch ( MissingParameterException mpe )
            { thrw = mpe; throw mpe; }

        catch ( TPCRuntimeException tre )
            { thrw = tre; throw tre; }

        catch ( Throwable t )
        {
            TPCServerException tmp = new TPCServerException(MsgUtil.getMsg(stopfail, 'E'), t);
            thrw = tmp;
            throw tmp;
        }

        finally
        {
            if ( thrw != null )
            {
                ils.traceException(this, METHOD, thrw);
                ils.traceExit(this, METHOD, new String[] { "Exiting with " + thrw.getClass().getName() + "." });
            }
        }
    }

    /**
     * Returns an array of IPerfCollectionState objects representing the performance state of every 
     * supported device. Returns an empty array of length 0 if there are no objects matching the criteria.
     *
     * @param bCurrentOnly current states only
     * @return Array of IPerfCollectionState objects
     * @exception TPCServerException  
     *      Thrown if an error occurs during processing.
     */
    public IPerfCollectionState[] getAllPerfCollectionStates(boolean bCurrentOnly) throws TPCServerException {
        ils.traceEntry(this, "getAllPerfCollectionStates", new String[]{});
        IPerfCollectionState[] allStates;
        try {
            // Only devices with support code 0 are queried.
            DeviceId[] allDevices = getSupportedDevices();
            allStates = getPerfCollectionStates(allDevices, bCurrentOnly);
        } catch (TPCServerException te) {
            ils.traceException(this,  "getAllPerfCollectionStates()", te);
            ils.logMsg(te.getTPCMessage(),null);
            throw te;
        }
        
        ils.traceExit(this, "getAllPerfCollectionStates", new String[]{});
        return allStates;
    }
    
    /**
     * Returns an array of IPerfCollectionState objects representing the performance state of the 
     * specified device.   Returns an empty array of length 0 if there are no objects matching the criteria.
     * 
     * @param did DeviceId object
     * @param bCurrentOnly current states only
     * @return Array of IPerfCollectionState objects
     * @exception TPCServerException
     *              Thrown if an error occurs during processing
     * @exception InvalidParameterException
     *              Thrown if the device ID is null
     * @exception MissingParameterException
     */
    public IPerfCollectionState[] getPerfCollectionStates(DeviceId did, boolean bCurrentOnly)
        throws TPCServerException, InvalidParameterException, MissingParameterException {
        ils.traceEntry(this, "getPerfCollectionStates", new String[]{});
        // A null device is rejected with InvalidParameterException.
        if ( did == null ) {
            TPCMessage tsm = MsgUtil.getMsg(invaliddevice, 'E', new String[]{null});
            ils.logMsg(tsm, null);
            ils.traceExit(this, "getPerfCollectionStates", new String[]{"device is null or invalid"});
            throw new InvalidParameterException(1, tsm);
        }
        IPerfCollectionState[] ips = null;
        // With bCurrentOnly, at most one state is returned.
        if ( bCurrentOnly ) {
            // get the current state only
            IPerfCollectionState state = ims.getMonitorState( did );
            if ( state != null )
                ips = new IPerfCollectionState[] { state };
        } else {
            // get all states of the device
            ips = ims.getMonitorStates(did);
        }
        // The caller never gets null; no states gives an empty array.
        if ( ips == null ) {
            ips = new IPerfCollectionState[0];
        }
        
        ils.traceExit(this, "getPerfCollectionStates", new String[]{ips.toString()});
        return ips;
    }

    /**
     * Returns an array of IPerfCollectionState objects representing the performance state of those devices 
     * specified in the array.   Returns an empty array of length 0 if there are no objects matching the criteria.
     * 
     * @param adid Array of DeviceId objects 
     * @param bCurrentOnly current states only
     * @return Array of IPerfCollectionState objects
     * @exception TPCServerException 
     *      Thrown if an error occurs during processing.
     * @exception InvalidParameterException
     *              Thrown if the array or one of its elements is null
     */
    public IPerfCollectionState[] getPerfCollectionStates(DeviceId[] adid, boolean bCurrentOnly)
        throws TPCServerException, InvalidParameterException
    {
        ils.traceEntry(this, "getPerfCollectionStates", new String[]{});
        // A null device array is rejected.
        if ( adid == null )
            {
                ils.traceExit(this, "getPerfCollectionStates()", new String[]{"device is null"});
                TPCMessage tm = MsgUtil.getMsg(invaliddevice, 'E');
                throw new InvalidParameterException(1, tm);
        }

        // Get the states of each device: only the current one if bCurrentOnly is true, else all of them.
        ArrayList ipsList = new ArrayList();
        // A null element aborts the whole call through the singleton's exception. States from all
        // devices are concatenated in input order, so the output length need not match adid.
        for (int i=0; i<adid.length;++i){
            IPerfCollectionState[] ips = getPerfCollectionStates( adid[i], bCurrentOnly );
            ipsList.addAll(Arrays.asList(ips));
        }
        ils.traceExit(this, "getPerfCollectionStates", new String[]{});
        return (IPerfCollectionState[])ipsList.toArray(new IPerfCollectionState[ipsList.size()]);
    }
    
    /**
     * Any exception from the registry lookup counts as not registered, so callers report a bad
     * device ID instead of an internal error.
     */
    private boolean validateDeviceId(DeviceId did)
    {
        boolean validId = false;
        
        try
        {
            validId = ics.isDeviceIdInRegTable( did );
        }
        catch ( Exception ex )
        {
            ils.traceException( this, "validateDeviceId", ex );
            return false;
        }
        
        return validId;
    }

    /**
     * Returns rc 0 with the success message when killPerfMonitor returns no message. Otherwise the
     * rc is that message's own number, not 4 or 8. A null device is rejected with
     * InvalidParameterException.
     */
    public TPCResult killPerfCollection(DeviceId did)
    throws TPCServerException, InvalidParameterException,
           MissingParameterException, PerfCollectionException { 
        
        ils.traceEntry(this, "killPerfCollection", new String[]{});
        
        if ( did == null )
        {
            TPCMessage tsm = MsgUtil.getMsg(invaliddevice, 'E', new String[]{null});
            ils.traceExit(this, "killPerfCollection", new String[]{"device is null or invalid"});
            
            throw new InvalidParameterException(1, tsm);
        }
        
        TPCMessage tMsg = null;

        try
        {
            // Only PerfCollectionException and TPCServerException are logged against the device
            // before being rethrown.
            tMsg = pmControl.killPerfMonitor(did);
        }
        catch (PerfCollectionException ePerf)
        {
            ils.traceException(this, "killPerfCollection()", ePerf);
            ils.logCollectorMsg(ePerf.getTPCMessage(), did);
            throw ePerf;
        }
        catch (TPCServerException tse)
        {
            ils.traceException(this, "killPerfCollection()", tse);
            ils.logCollectorMsg(tse.getTPCMessage(), did);
            throw tse;
        }
        
        // No message means the kill was successful.
        if ( tMsg == null )
        {
            TPCMessage smsg = MsgUtil.getMsg(success, 'I', new String[]{"killPerfCollection()"});
            ils.logCollectorMsg( smsg, did );
            ils.traceExit(this, "killPerfCollection()", new String[]{});
            
            return new TPCResult(0, smsg);
        }
        ils.logCollectorMsg( tMsg, did );
        ils.traceExit(this, "killPerfCollection()", new String[]{});
        
        return new TPCResult( tMsg.getMsgNum(), tMsg);
    } 
    
    /**
     * A failure for one device becomes rc 8 with the exception stored in its results, and the loop
     * goes on. When every device fails, the call throws instead, based on the first device's
     * exception: a TPCServerException with its message, an InvalidParameterException keeping its
     * parameter number, or a PerfCollectionException with stopfail. An empty array gives an empty
     * result, since m > 0 is then false.
     */
    public TPCResult[] killPerfCollection(DeviceId[] adid)
        throws TPCServerException, InvalidParameterException,
               MissingParameterException, PerfCollectionException
    {
        ils.traceEntry(this, "killPerfCollection", new String[]{});

        // A null device array is rejected.
        if ( adid == null )
        {
            ils.traceExit(this, "killPerfCollection()", new String[]{"device is null, or the length of device does not match the length of scheduler"});
            TPCMessage tm = MsgUtil.getMsg(otherfail, 'E');
            throw new InvalidParameterException(1, tm);
        }
        TPCResult[] arst = new TPCResult[adid.length];        
        int m = 0;

        for (int i = 0; i < adid.length; i++)
        {
            try
            {
                arst[i] = killPerfCollection(adid[i]);
            }
            catch (InvalidParameterException ie){
                ils.traceMsg(this, "killPerfCollection", "for element "+i+"got exception "+ie);
                ils.logMsg(ie.getTPCMessage(), null);
                arst[i] = new TPCResult(8,ie.getTPCMessage());
                Object[] expObj = new Object[1];
                expObj[0] = ie;  
                arst[i].setResults(expObj); 
                m++;
            }
            catch (PerfCollectionException pe) {
                ils.traceMsg(this, "killPerfCollection", "for element "+i+"got exception "+pe);
                ils.logCollectorMsg(pe.getTPCMessage(), adid[i]);
                arst[i] = new TPCResult(8,pe.getTPCMessage());
                Object[] expObj = new Object[1];
                expObj[0] = pe;  
                arst[i].setResults(expObj); 
                m++;
            }
            catch (TPCServerException e){
                ils.traceMsg(this, "killPerfCollection", "for element "+i+"got exception "+e);
                ils.logCollectorMsg(e.getTPCMessage(), adid[i]);
                arst[i] = new TPCResult(8,e.getTPCMessage());
                Object[] expObj = new Object[1];
                expObj[0] = e;  
                arst[i].setResults(expObj); 
                m++;
            }
        } 
        
        // m counts devices whose kill threw; a mix of failures and successes still returns the
        // full array.
        if((m>0) && (m == adid.length)) {
            ils.logMsg(gotexceptions, 'E', "SYSTEM");
            ils.traceExit(this, "killPerfCollection", new String[]{"got exception for all devices"});
            if (arst[0].getResults()[0] instanceof TPCServerException) {
                throw new TPCServerException(arst[0].getTPCMessage());
            }
            else if (arst[0].getResults()[0] instanceof InvalidParameterException) {
                InvalidParameterException ie = 
                    (InvalidParameterException)arst[0].getResults()[0];
                throw new InvalidParameterException(ie.getParameterNumber(), 
                                                  arst[0].getTPCMessage());
            }
            else if (arst[0].getResults()[0] instanceof PerfCollectionException)  {
                throw new PerfCollectionException(stopfail, null, null);
            }
            else {
                return (new TPCResult[0]);
            }
        }
        ils.traceExit(this, "killPerfCollection", new String[]{});
        return arst;
    } 

    /**
     * Converts the internal policies to the external ones.  Returns null if the input
     * is null, else an array of the same size with null where the input element is null.
     */
    private IPerfCollectionPolicy[] convertIntToExtPolicies(MdMonitorPolicy[] ammp) {

        IPerfCollectionPolicy[] a = null;
        final String METHOD = "convertIntToExtPolicies";

        //Return null in case of null policies.
        if (ammp == null) 
        {
            return null;
        }

        ils.traceEntry(this, METHOD, new String[]{});
        // The result is parallel to the input, and null elements stay null; callers rely on those
        // nulls to detect entries that could not be converted.
        a = new IPerfCollectionPolicy[ammp.length];

        for (int i=0; i < ammp.length; i++) {
            if(ammp[i] != null)
                a[i] = new PerfCollectionPolicy(ammp[i]);
        }

        ils.traceExit(this, METHOD, new String[]{});
        return a;

    }

    /**
     * The result is parallel to apcp: null input gives null, and a null element gives a null
     * entry. Origin is 2 for a policy with no device and 3 for one with a device.
     * resolvePerfCollectionPolicies relies on 3 marking custom policies.
     */
    private MdMonitorPolicy[] convertExtToIntPolicies(IPerfCollectionPolicy[] apcp)
    {
        MdMonitorPolicy[] aRet = null;
        DeviceId didCur = null;
        final String METHOD = "convertExtToIntPolicies";

        //Return null in case of null policies. 
        if (apcp == null)
        {
            return null;
        }

        ils.traceEntry(this, METHOD, new String[] {});
        aRet = new MdMonitorPolicy[apcp.length];

        for (int i = 0; i < apcp.length; i++)
        {
            if(apcp[i] != null)
            {
                didCur =apcp[i].getDeviceId();

                // Policies without a device are default policies, the others custom ones.
                short sOrig = (short)( (didCur == null) ? 2 : 3 );
                if(apcp[i].getDeviceId() == null || (didCur !=null))
                {
                    // The arguments follow the MdMonitorPolicy constructor order. The three
                    // retention periods are passed for keys 1, 2 and 3 in that order.
                    aRet[i] = new MdMonitorPolicy( apcp[i].getDeviceType(), didCur, apcp[i].getName(),
                            apcp[i].getCreator(), apcp[i].getDescription(),
                            apcp[i].getIntervalLength(), apcp[i].getFrequency(),
                            apcp[i].getDuration(), apcp[i].getRetentionPeriod((short)1),
                            apcp[i].getRetentionPeriod((short)2),
                            apcp[i].getRetentionPeriod((short)3),
                            apcp[i].getMaxStatusLogs(), 
                            apcp[i].getMaxStatusLogSize(), 
                            apcp[i].getMaxConsecWarnings(),
                            apcp[i].getWarningAction(),sOrig);
                }
            }
        }

        ils.traceExit(this, METHOD, new String[] {} );
        return aRet;
    }

    /**
     * Validates the rules for a single policy.  The validation is performed
     * for the device type of the device specified in the policy.
     * 
     * Returns an error message if not valid, else null.
     */
    private TPCMessage validatePolicyRules(IPerfCollectionPolicy policy, HashMap agents) throws TPCServerException
    {
        // Checks interval length, then frequency, then duration, and returns the message for the
        // first value that fails, or null if all pass. Each rules row is [min, max, step]. A value
        // passes if some row holds it and, when step is non-zero, the value lies a whole number of
        // steps above min. Example: row [5, 60, 5] accepts 15 and rejects 17 and 65, while row [5,
        // 60, 0] accepts 17.
        TPCMessage msg = null;
        IPerfCollectionRules rule = null;
        final String METHOD = "validatePolicyRules";

        ils.traceEntry(this, METHOD, new String[] {"policy=" + policy.toString() });

        // Retrieve the rules for the device type.
        rule = getPerfCollectionRules(policy.getDeviceId(), policy.getDeviceType(), agents);

        // msg is preset to the failure message for the value under test and cleared when any row
        // matches. A value with no matching row keeps msg set, and that ends the loop.
        for ( int n = 1; ( msg == null ) && ( n <= 3 ); n++ )
        {
            int[][] aiRange;
            int iValue;
            switch (n)
            {
                case 1:
                    aiRange = rule.getValidIntervalLens();
                    iValue = policy.getIntervalLength();
                    msg = MsgUtil.getMsg(MSG_BAD_ILENGTH, 'E');
                    break;
                case 2:
                    aiRange = rule.getValidFrequencies();
                    iValue = policy.getFrequency();
                    msg = MsgUtil.getMsg(MSG_BAD_FREQUENCY, 'E');
                    break;
                // The duration check reads aiRange[0][0] for -1, so at least one duration row is
                // required. Replacing -1 with that row's minimum makes it pass whenever the first
                // row has min not above max.
                default:
                    aiRange = rule.getValidDurations();
                    iValue = policy.getDuration();
                    msg = MsgUtil.getMsg(MSG_BAD_DURATION, 'E');

                    // A duration of -1 is checked as the lowest value of the first range.
                    if ( iValue == -1 )
                        iValue = aiRange[0][0];
            }

            // The value is valid if it lies on the step grid of any of the ranges.
            for ( int i = 0; ( msg != null ) && ( i < aiRange.length ); i++ )
                if ( (iValue >= aiRange[i][0]) && (iValue <= aiRange[i][1]) && 
                     ((aiRange[i][2] == 0) || ((iValue-aiRange[i][0]) % aiRange[i][2]) == 0) )
                    msg = null;
        }

        ils.traceExit(this, METHOD, new String[] { msg == null ? "Policy is valid." : msg.getMessage() });
        return msg;
    }
    
    /**
     * Updates the running monitors with the policies specified, optionally only
     * for the devices in adidFilt.
     */
    private TPCResult[] updateRunningMonitors(MdMonitorPolicy[] ammpPol, DeviceId[] adidFilt)
    {
        // Returns one result per policy, in the same order as ammpPol. The codes are: 0 when at
        // least one monitor took the policy and none failed; 4 with MSG_UNNEEDED_POLICY when the
        // policy matched active devices but every one was already taken by a later policy; 8 with
        // the monitor's message when any update failed; RC_NO_OP when no active monitor matches. A
        // null policy array gives null. Callers map RC_NO_OP to 0 and 8 to 4, because the policies
        // are already stored when this runs.
        final String METHOD = "updateRunningMonitors";
        ils.traceEntry(this, METHOD, new String[] { "apcpPol: " + ( ammpPol == null ? "null" : "" + ammpPol.length ) });

        if ( ammpPol == null )
        {
            ils.traceExit(this, METHOD, new String[] {});
            return null;
        }

        int iDefCnt = 0;
        MdMonitorPolicy[] ammpTmp = null;

        // Mark each result as not yet processed and count the default policies.
        TPCResult[] atrRes = new TPCResult[ammpPol.length];
        for ( int i = 0; i < ammpPol.length; i++ )
        {
            // Every entry starts at RC_NOT_PROCESSED (-1). The catch below turns only entries
            // still at -1 into failures, so results already decided survive an exception thrown
            // partway through.
            atrRes[i] = new TPCResult(RC_NOT_PROCESSED);
            // Policies with no device ID are default policies. When there are none, the custom
            // policies of active devices are never fetched and ammpTmp stays null.
            if ( (ammpPol[i] != null) && (ammpPol[i].getDeviceId() == null) )
                iDefCnt++;
        }

        // ammpTmp is read with the same index j as adidActive, so it is taken to hold one entry
        // per active device, null where that device has no custom policy.
        try
        {
            // First, get a list of devices that are actively being monitored.
            DeviceId[] adidActive = pmControl.getPerfMonitors();

            // If there are default policies, get the custom policies for the active devices.
            if ( iDefCnt > 0 )
                ammpTmp = ims.getCustomMonitorPolicies(adidActive);
            
            // If an array of devices to filter (only update monitors for these devices) was specified,
            // then set those active device entries to NULL that do not correspond to the specified devices.
            if ( adidFilt != null )
            {
                // The filter nulls entries of adidActive in place, and every later loop skips null
                // entries, so a null here means the monitor is left alone. Example: active [A, B,
                // C] with filter [B] becomes [null, B, null].
                int j = 0;
                for ( int i = 0; i < adidActive.length; i++ )
                {
                    for ( j = 0; j < adidFilt.length; j++ )
                        if ( adidActive[i].equals(adidFilt[j]) )
                            break;
                    // j reaches adidFilt.length only when the inner loop found no matching device.
                    if ( j >= adidFilt.length )
                        adidActive[i] = null;
                }
            }
            
            // Mark each policy that applies to no active monitor as a no-op.
            int j = 0;
            // For a default policy, an active device counts only if it has the same type and no
            // custom policy of its own. A monitor running a custom policy is therefore never
            // switched to a default one.
            for ( int i = 0; i < ammpPol.length; i++ )
            {
                for ( j = 0; j < adidActive.length; j++ )
                {
                    // Skip active devices that were filtered out.
                    if ( adidActive[j] == null )
                        continue;

                    // A custom policy applies to the active device with the same ID.
                    else if ( (ammpPol[i].getDeviceId() != null ) && ammpPol[i].getDeviceId().equals(adidActive[j]) )
                        break;

                    // A default policy applies to an active device of the same type that has no custom policy.
                    else if ( (ammpPol[i].getDeviceId() == null ) && (ammpTmp[j] == null ) &&
                              ammpPol[i].getDeviceType() == adidActive[j].getDeviceType() )
                        break;
                }
                // j runs off the end only when no active device matched this policy.
                if ( j >= adidActive.length )
                    atrRes[i].setRc(RC_NO_OP);
            }

            // Apply the remaining policies to their active monitors, starting with the last policy.
            for ( int i = ammpPol.length-1; i >= 0; i-- )
            {
                // Policies are applied from the last to the first, and each updated device is
                // nulled in adidActive. So when two policies match the same device, the one later
                // in the array is applied and the earlier one finds no device left. Example: two
                // custom policies for device D at indexes 0 and 1. Index 1 updates D, and index 0
                // ends with iSuccCnt 0, so it gets rc 4 with MSG_UNNEEDED_POLICY.
                if ( atrRes[i].getRc() != RC_NO_OP ) 
                {
                    // Number of monitors updated, or -1 once an update failed.
                    int iSuccCnt = 0;

                    for ( j = 0; j < adidActive.length; j++ )
                    {
                        // Skip active devices that were filtered out or already updated.
                        if ( adidActive[j] == null )
                            continue;
    
                        else if ( ( ammpPol[i].getDeviceId() == null ) || ammpPol[i].getDeviceId().equals(adidActive[j]) )
                        {
                            // A custom policy reaches this point only for its own device, and it
                            // is applied whatever the device type. A default policy needs an
                            // active device of the same type with no custom policy of its own
                            // (ammpTmp[j] null). The && binds before the ||, which gives exactly
                            // this split. ammpTmp is read only for default policies, so it may be
                            // null when there are none.
                            if ( ( ammpPol[i].getDeviceId() != null ) || ( ammpTmp[j] == null ) &&
                                 ammpPol[i].getDeviceType() == adidActive[j].getDeviceType() )
                            {
                                // Attempt to update the monitor with the new policy.
                                TPCMessage tmErr = pmControl.updatePerfMonitor(adidActive[j], ammpPol[i]);
                                // A failed update sets rc 8 with the monitor's message and pins
                                // iSuccCnt at -1. Later successes for the same policy are then not
                                // counted, so one failure keeps the whole policy at 8.
                                if ( tmErr != null )
                                {
                                    ils.traceMsg(this, METHOD, "Unable to update running monitor for device " + adidActive[j].getDisplayName() + ".  Warning message: " + tmErr.getMessageSansId());
                                    atrRes[i].setRc(8);
                                    atrRes[i].setTPCMessage(tmErr);
                                    iSuccCnt = -1;
                                }
                                else if ( iSuccCnt != -1 )
                                    iSuccCnt++;

                                // Mark the entry as handled so it may not be used again.
                                adidActive[j] = null;
                            }
                        }
                    }

                    // At least one update and no failure is a success; no update at all is a warning.
                    if ( iSuccCnt > 0 )
                    {
                        atrRes[i].setRc(0);
                        atrRes[i].setTPCMessage(null);
                    }
                    else if ( iSuccCnt == 0 )
                    {
                        atrRes[i].setRc(4);
                        atrRes[i].setTPCMessage(MsgUtil.getMsg(MSG_UNNEEDED_POLICY,'W'));
                    }
                }
            }
        }
        catch ( Throwable th )
        {
            ils.traceException(this, METHOD, th, "Unable to update running monitors.");
            TPCMessage tmErr = MsgUtil.getMsg(MSG_ERR_MONITOR_UPD,'W');
            for ( int i = 0; i < ammpPol.length; i++ )
            {
                // Only entries still at -1 become failures. RC_NO_OP entries and results already
                // set in the apply loop keep their values.
                if ( (ammpPol[i] != null) && (atrRes[i].getRc() == -1) )
                {
                    atrRes[i].setRc(8);
                    atrRes[i].setTPCMessage(tmErr);
                }
            }
        }
        finally
        {
            // The tally feeds only the exit trace and runs on both the normal and the exception
            // path. Codes outside the four cases are not counted.
            int iSuccesses = 0;
            int iNoOps = 0;
            int iWarnings = 0;
            int iFailures = 0;

            for ( int i = 0; i < atrRes.length; i++ )
            {
                switch ( atrRes[i].getRc() )
                {
                    case 0 : iSuccesses++; break;
                    case RC_NO_OP : iNoOps++; break;
                    case 4 : iWarnings++; break;
                    case 8 : iFailures++; break;
                }
            }
            ils.traceExit(this, METHOD, new String[] { "successes=" + iSuccesses + ", noOps=" + iNoOps + ", warnings=" + iWarnings + ", failures=" + iFailures + "." });
        }

        return atrRes;
    }
}
