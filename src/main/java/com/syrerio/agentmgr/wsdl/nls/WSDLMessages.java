package com.syrerio.agentmgr.wsdl.nls;

import java.util.ListResourceBundle;

/**
 * This class sets up the NLS texts used when a remote call's failure is turned back into an
 * exception.<p>
 *
 * @see com.syrerio.agentmgr.wsdl.util.RemoteResults#formatException()
 */
public class WSDLMessages extends ListResourceBundle
{
   /**
    * The text that prefixes every fault message that comes back from the agent manager.
    */
   public static final String AGENTMGR_MESSAGE_TAG =
      "AGENTMGR_MESSAGE_TAG";

   /**
    * getContents - method used to retrieve contents of messages bundle
    *
    * @return Object [][]
    */
    public Object[][] getContents() {
        return contents;
    }

    private static final Object[][] contents = {
        {AGENTMGR_MESSAGE_TAG, "The agent manager reported an error: "}
    };
}
