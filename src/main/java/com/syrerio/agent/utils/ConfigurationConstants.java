package com.syrerio.agent.utils;

import java.io.File;
import java.util.StringTokenizer;

/**
 * Calculates appropriate default configuration values.
 */
public class ConfigurationConstants {

    /** The copyright statement */
    private static final String COPYRIGHT =
    "\n\nLicensed Materials - Property of IBM\n" + "(C)Copyright IBM Corporation 2004.\n"
            + "All Rights Reserved.\n" + "US Government Users Restricted Rights - Use, duplication \n"
            + "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    /** System property key for the applications base directory. */
    private static final String BASE_DIRECTORY_PROPERTY = "com.syrerio.agent.BaseDirectory";

    /** The default value for the sub-directory containing the keyrings */
    private static final String CERT_DIR = "cert";

    /** The default value for the sub-directory containing the configuration files */
    private static final String CONFIG_DIR = "config";

    /** The default keystore file */
    private static final String KEYSTORE_FILE = "agentKeys.jks";

    /** The default truststore file */
    private static final String TRUSTSTORE_FILE = "agentTrust.jks";

    /** The password file */
    private static final String PWD_FILE = "pwd";

    /** The default CertificateRevocationList file name */
    private static final String CERT_REVOCATION_FILE = "CertificateRevocationList";

    /** The default AgentId file name */
    private static final String AGENT_ID_FILE = "agentId";

    /** The default Endpoint configuration file name */
    private static final String AGENT_PROP_FILE = "endpoint.properties";

    /** The default agent last error file name */
    private static final String AGENT_LAST_ERROR_FILE = "lastError.properties";

    /** The default Agent Manager configuration file. */
    private static final String AGENTMGR_PROP_FILE = "agentMgr.properties";

    /** The name of the default Agent Manager host */
    private static final String DEFAULT_HOST = "localhost";

    /** The default Agent Manager port */
    private static final int DEFAULT_PORT = 9510;

    /** The default registration port for the Agent Manager */
    private static final int DEFAULT_REGISTRATION_PORT = 9511;

    /** The default Data Store file name */
    private static final String DEFAULT_DATASTORE_FILE = "logging.properties";
    
    /** The default sub-directory containing all of the sub-agents. */
    private static final String SUBAGENTS_DIR = "subagents";
    
    /** The default sub-directory containing all of the Resource Bundle information */
    private static final String MESSAGE_BUNDLE_DIR = "nls";

    /**
     * Sets the system property for the applications base directory. 
     * 
     * @param baseDir The base directory.
     */
    public static void setBaseDirectory(String baseDir) {
        // Null or empty input is ignored, so an earlier base directory stays in force. The value
        // is a JVM-wide system property, so it applies to every caller in the process.
        if ((baseDir != null) && (!baseDir.equals(""))) {
            System.setProperty(BASE_DIRECTORY_PROPERTY, baseDir);
        }
    }

    /** Gets the system property for the applications base directory, falling back to the
     * current working directory, as an absolute path.
     */
    public static String getBaseDirectory() {
        // The property is read on every call and nothing is cached, so a later setBaseDirectory
        // changes every path derived below.
        String dir = System.getProperty(BASE_DIRECTORY_PROPERTY);
        if (dir == null) {
            dir = System.getProperty("user.dir");
        }
        // A relative value is resolved against the current working directory, e.g. "agent" with
        // user.dir /opt gives /opt/agent.
        File f = new File(dir);
        if (!f.isAbsolute()) {
            dir = f.getAbsolutePath();
        }
        return dir;
    }

    /**
     * Returns the full path to the directory containing the certificates and keyrings.
     * <p>
     * @return The full path to the certificate directory containing the keyrings.
     */
    public static String getCertDirectory() {
        // Directory getters join with File.separator and add no trailing separator, e.g.
        // /opt/agent/cert on Unix.
        return getBaseDirectory() + File.separator + CERT_DIR;
    }

    /**
     * Returns the full path to the common location of the configuration files.
     * <p>
     * @return The full path to the common configuration files.
     */
    public static String getConfigDirectory() {
        return getBaseDirectory() + File.separator + CONFIG_DIR;
    }

    /** Gets the full path to the directory holding the subagents */
    public static String getSubagentsDirectory() {
        return getBaseDirectory() + File.separator + SUBAGENTS_DIR;
    }
    
    /** Gets the full path to the directory that is holding the 
     * information about the resource bundles.
     * 
     * @return The fully qualified directory of the message bundle directory.
     */
    public static String getMessageBundleDirectory() {
        return getBaseDirectory() + File.separator + MESSAGE_BUNDLE_DIR;
    }
    
    /**
     * Returns the full path and file name of the agent configuration file.
     * <p>
     * @return The full path and file name of the agent configuration file.
     */
    public static String getAgentConfigFile() {
        return getConfigDirectory() + File.separator + AGENT_PROP_FILE;
    }

    /**
     * Returns the full path and file name of the agent last error file.
     * <p>
     * @return The full path and file name to the agent last error file.
     */
    public static String getAgentLastErrorFile() {
        return getConfigDirectory() + File.separator + AGENT_LAST_ERROR_FILE;
    }

    /**
     * Returns the full path and file name of the agent manager configuration file.
     * <p>
     * @return The full path and file name to the agent manager configuration file.
     */
    public static String getAgentMgrConfigFile() {
        return getConfigDirectory() + File.separator + AGENTMGR_PROP_FILE;
    }

    /**
     * Returns the full path and file name of the password file.
     * <p>
     * @return The full path and file name to the password file.
     */
    public static String getPasswordFile() {
        // Key and certificate files sit under cert and configuration files under config, e.g.
        // getPasswordFile gives <base>/cert/pwd while getAgentIdFile gives <base>/config/agentId.
        return getCertDirectory() + File.separator + PWD_FILE;
    }

    /**
     * Returns the full path and file name of the keyring file.
     * <p>
     * @return The full path and file name of the keyring file.
     */
    public static String getKeystoreFile() {
        return getCertDirectory() + File.separator + KEYSTORE_FILE;
    }

    /**
     * Returns the full path and file name of the truststore file.
     * <p>
     * @return The full path and file name of the truststore file.
     */
    public static String getTruststoreFile() {
        return getCertDirectory() + File.separator + TRUSTSTORE_FILE;
    }

    /**
     * Returns the full path and file name of the file containing the certificate revocation list.
     * <p>
     * @return The full path and file name to the file containing the certificate revocation list.
     */
    public static String getCertRevocationFile() {
        return getCertDirectory() + File.separator + CERT_REVOCATION_FILE;
    }

    /**
     * Returns the full path and file name of the file containing the Agent Id.
     * <p>
     * @return The full path and file name to the file containing the Agent Id.
     */
    public static String getAgentIdFile() {
        return getConfigDirectory() + File.separator + AGENT_ID_FILE;
    }

    /**
     * Returns the full path and file name of the Data Store file.
     * <p>
     * @return The full path and file name of the Data Store file.
     */
    public static String getDataStoreFile() {
        return getConfigDirectory() + File.separator + DEFAULT_DATASTORE_FILE;
    }

    /**
     * Returns the name of the default Agent Manager host.
     * 
     * The default host name is statically set to localhost for the class constant DEFAULT_HOST.
     * 
     * <p>
     * 
     * @return The default Agent Manager stored in the class constant DEFAULT_HOST.
     */
    public static String getDefaultHost() {
        return DEFAULT_HOST;
    }

    /**
     * Returns the number of the default Agent Manager port.
     * 
     * The default port number is statically set to 9510 for the class constant DEFAULT_PORT.
     * 
     * <p>
     * 
     * @return The default Agent Manager port stored in the class constant DEFAULT_PORT.
     */
    public static int getDefaultPort() {
        return DEFAULT_PORT;
    }

    /**
     * Returns the number of the default Agent Manager Registration port.
     * 
     * The default registration port number is statically set to 9511 for the class constant DEFAULT_REGISTRATION_PORT.
     * 
     * <p>
     * 
     * @return The default Agent Manager registration port stored in the class constant DEFAULT_REGISTRATION_PORT.
     */
    public static int getDefaultRegistrationPort() {
        return DEFAULT_REGISTRATION_PORT;
    }
    
    /** This method is going to take a string via a backslash and convert it into a string
     * with the forward slash character "/", always ending in "/".
     * <p>
     * @param  path The string to convert.
     * @return  String The new string using the slash character instead of backslash.
     */
    public static String changeBackslashToSlash(String path) {
        String newDir = new String();
        // StringTokenizer skips empty tokens, so doubled backslashes collapse into one slash, e.g.
        // C:\\agent\nls gives C:/agent/nls/.
        StringTokenizer st = new StringTokenizer(path, "\\");

        // A path with no backslash is kept as it is, forward slashes included, and only gets a
        // trailing slash if it lacks one: /opt/agent/nls becomes /opt/agent/nls/. Passing the
        // result through again therefore leaves it unchanged. A lone backslash at the start or
        // end becomes a slash: C:\ gives C:/.
        if (st.countTokens() == 1) {
            newDir = path.replace('\\', '/');
            if (!newDir.endsWith("/")) {
                newDir = newDir + "/";
            }

        } else {
            // Every token, the last one included, is followed by a slash, so the result ends in
            // "/" and a trailing backslash in the input adds no second one.
            do {
                newDir = newDir + st.nextToken() + "/";
            } while (st.hasMoreTokens());
        }
        return newDir;
    }

}
