package com.ibm.tpc.dmc.api;

import com.ibm.tpc.common.api.CIMOM;
import com.ibm.tpc.common.api.CIMOMConnectionStatus;
import com.ibm.tpc.common.api.TPCRemoteException;
import com.ibm.tpc.common.api.TPCServerException;

/**
 * The server service that owns the element managers, their credentials and their agents.
 * Results are index-aligned with the arguments; credentials cross in clear text.
 */
public interface IElementManagerMgmtService {

    ElementManager[] getElementManagers() throws TPCServerException, TPCRemoteException;

    /** @return the stored managers with their new ids */
    ElementManager[] addElementManagers(ElementManager[] ems) throws TPCServerException, TPCRemoteException;

    boolean[] updateElementManagers(ElementManager[] ems) throws TPCServerException, TPCRemoteException;

    boolean[] deleteElementManagers(ElementManager[] ems) throws TPCServerException, TPCRemoteException;

    /**
     * @param save whether to store the status found
     * @return the managers with the status found
     */
    ElementManager[] testElementManagerConnections(ElementManager[] ems, boolean save)
            throws TPCServerException, TPCRemoteException;

    /** @return the credentials of tpcUserId for each manager; null where there are none */
    ElementManagerCredentials[] getElementManagerCredentials(ElementManager[] ems, String tpcUserId)
            throws TPCServerException, TPCRemoteException;

    boolean[] setElementManagerCredentials(ElementManagerCredentials[] credentials)
            throws TPCServerException, TPCRemoteException;

    /** @return the service URLs of the agents of the managers that have one */
    String[] getElementManagerCimomUrls(ElementManager[] ems) throws TPCServerException, TPCRemoteException;

    CIMOM[] getCIMOMs() throws TPCServerException, TPCRemoteException;

    void addCIMOMs(CIMOM[] cimoms) throws TPCServerException, TPCRemoteException;

    void modifyCIMOMs(CIMOM[] cimoms) throws TPCServerException, TPCRemoteException;

    CIMOMConnectionStatus[] testCIMOMConnection(CIMOM[] cimoms) throws TPCServerException, TPCRemoteException;

    /** @return the service URLs of the agents that discovery ran through */
    String[] discoverDevicesThroughCimoms(ElementManager[] ems) throws TPCServerException, TPCRemoteException;
}
