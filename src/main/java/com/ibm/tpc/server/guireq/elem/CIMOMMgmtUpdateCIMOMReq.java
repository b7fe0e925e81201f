package com.ibm.tpc.server.guireq.elem;

import com.ibm.tpc.common.api.CIMOM;

import java.io.Serializable;

/**
 * The agent part of an add-agent or update-agent request.
 */
public class CIMOMMgmtUpdateCIMOMReq implements Serializable {

    private static final long serialVersionUID = 1L;

    private final CIMOM cimom;
    private final boolean testBeforeUpdate;

    /**
     * @param cimom the agent
     * @param testBeforeUpdate whether to test the connection to the agent first
     */
    public CIMOMMgmtUpdateCIMOMReq(CIMOM cimom, boolean testBeforeUpdate) {
        this.cimom = cimom;
        this.testBeforeUpdate = testBeforeUpdate;
    }

    public CIMOM getCimom() {
        return cimom;
    }

    public boolean testBeforeUpdate() {
        return testBeforeUpdate;
    }
}
