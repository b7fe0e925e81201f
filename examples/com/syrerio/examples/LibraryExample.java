/*
 * Calls each library helper once and prints what it returns: configuration paths, message
 * formatting, a bounded work queue, GUID bytes, manager and registration settings rebuilt from
 * Properties, logging, the endpoint's addresses, a certificate converted to hex and back, and a
 * remote result carrying an exception. Each step builds its own input. The only ordering that
 * matters is that the base directory is set before any path getter is read, and the endpoint file
 * is written inside that directory.
 */
package com.syrerio.examples;

import com.syrerio.agent.utils.ConfigurationConstants;
import com.syrerio.agent.utils.MessageFormatter;
import com.syrerio.agentmgr.log.IntlMessageFormat;
import com.syrerio.agentmgr.log.external.ILogMessageLogger;
import com.syrerio.agentmgr.log.external.ILogTraceLogger;
import com.syrerio.agentmgr.log.external.LogManager;
import com.syrerio.agentmgr.log.external.LogMessageLevel;
import com.syrerio.agentmgr.log.external.LogTraceLevel;
import com.syrerio.agentmgr.resources.AgentDetailLevel;
import com.syrerio.agentmgr.resources.AgentManagerConfig;
import com.syrerio.agentmgr.resources.CertificateFailureException;
import com.syrerio.agentmgr.resources.EndpointIPData;
import com.syrerio.agentmgr.resources.IPInfo;
import com.syrerio.agentmgr.resources.RegistrationConfiguration;
import com.syrerio.agentmgr.resources.ipaddress.InvalidIPAddressException;
import com.syrerio.agentmgr.util.AmUtils;
import com.syrerio.agentmgr.util.security.DESEncrypter;
import com.syrerio.agentmgr.util.security.PasswordFile;
import com.syrerio.agentmgr.wsdl.util.RemoteResults;
import com.syrerio.agentmgr.wsdl.util.X509SerializationHelper;
import com.syrerio.cas.util.concurrent.BoundedQueue;

import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Uses the library's jobs once each and prints their results.
 * Arguments: a keystore with the alias agentkey and the password stash of that keystore.
 */
public class LibraryExample {

    public static void main(String[] args) throws Exception {
        // Exactly two arguments are needed: the key store path and its password stash file. Any
        // other count prints the usage and exits with status 1.
        if (args.length != 2) {
            System.err.println("USAGE: LibraryExample <keyStore> <passwordStash>");
            System.exit(1);
        }
        // A fresh temporary directory is set as the base before any path getter below is called,
        // so the printed paths are read after it is in place.
        Path base = Files.createTempDirectory("agent");
        ConfigurationConstants.setBaseDirectory(base.toString());
        System.out.println("base directory: " + ConfigurationConstants.getBaseDirectory());
        System.out.println("config file:    " + ConfigurationConstants.getAgentConfigFile());
        System.out.println("password stash: " + ConfigurationConstants.getPasswordFile());

        // createDirectories also succeeds when the directory already exists and returns its path.
        // The bundle named Example gets one key, K1, whose text has the insert {0} that the next
        // call fills with file.txt.
        Path nls = Files.createDirectories(Path.of(ConfigurationConstants.getMessageBundleDirectory()));
        Files.writeString(nls.resolve("Example.properties"), "K1=Can't open {0}\n");
        System.out.println("agent message:  " + MessageFormatter.getLocalizedMessage("Example", "K1", "file.txt"));
        System.out.println("formatted:      " + IntlMessageFormat.format(
                "Here's {0} and {1,number,integer} on {2,date,yyyy-MM-dd}", new Object[] {"x", 12.7, new Date(0)}));

        // The queue is constructed with 2 and then given three items. Java evaluates string
        // concatenation left to right, so all three addWork calls run before any getWork, and the
        // two timed getWork(50) calls follow the untimed one.
        BoundedQueue queue = new BoundedQueue(2);
        System.out.println("queue adds:     " + queue.addWork("a") + " " + queue.addWork("b") + " " + queue.addWork("c")
                + ", first out " + queue.getWork() + ", after 50 ms " + queue.getWork(50) + " then " + queue.getWork(50));
        // The GUID text is 32 hex digits in mixed case; printing the byte count and the hex
        // rendering shows how the conversion reads them.
        byte[] guid = AmUtils.getBytesFromGuid("0123456789abcdef0123456789ABCDEF");
        System.out.println("GUID:           " + guid.length + " bytes, " + AmUtils.toHexString(guid));
        System.out.println("detail keys:    " + Arrays.toString(new AgentDetailLevel(
                new String[] {AgentDetailLevel.IP_INFO, AgentDetailLevel.BUNDLE}).getDetails()));

        Properties managerProps = new Properties();
        // The defaults are written into an empty Properties, and a second config is built from
        // those properties. The printed values therefore show what store wrote and what the
        // Properties constructor read back.
        AgentManagerConfig defaults = new AgentManagerConfig("manager.example.net", AgentManagerConfig.DEFAULT_BASE_PORT,
                AgentManagerConfig.DEFAULT_PUBLIC_PORT, AgentManagerConfig.DEFAULT_SECURE_PORT, AgentManagerConfig.DEFAULT_CONTEXT_ROOT);
        defaults.setAgentManagerID("manager1");
        defaults.store(managerProps);
        AgentManagerConfig manager = new AgentManagerConfig(managerProps);
        System.out.println("manager config: " + manager.getAgentManagerID() + ", registration " + manager.getRegistrationHost() + ":"
                + manager.getRegistrationPort() + manager.getRegistrationURI());

        // The host's logging set-up: show trace records of the agent manager's log group.
        Logger.getLogger("AgentManager Log Group").setLevel(Level.FINE);
        // java.util.logging handlers filter by their own level, and a console handler starts at
        // INFO. Raising only the logger to FINE would not let trace records through, so every root
        // handler is opened to ALL.
        for (Handler h : Logger.getLogger("").getHandlers()) {
            h.setLevel(Level.ALL);
        }
        LogManager logManager = LogManager.getLogManager();
        ILogMessageLogger messages = logManager.getMessageLogger("Example", LibraryExample.class.getName());
        messages.message(LogMessageLevel.INFO, LibraryExample.class.getName(), "main",
                "com.syrerio.agentmgr.log.nls.LogMessages", "MISSING_RESOURCE", "DEMO_KEY", "demo.Bundle");
        ILogTraceLogger trace = logManager.getTraceLogger("Example", LibraryExample.class.getName(), "AgentManager Log Group");
        trace.trace(LogTraceLevel.MIN, LibraryExample.class.getName(), "main", "trace record with {0}", "an insert");

        Path endpoint = base.resolve("endpoint.properties");
        // Try-with-resources closes the writer, which flushes the three lines before the file is
        // loaded back. The password is written only in the form DESEncrypter.encrypt returns.
        try (FileWriter w = new FileWriter(endpoint.toFile())) {
            w.write("Registration.Server.Host=manager.example.net\n");
            w.write("Registration.Server.PW=" + DESEncrypter.encrypt("regSecret") + "\n");
            w.write("SSL.KeyRing.Name=agentKeys.jks\n");
        }
        Properties endpointProps = new Properties();
        try (InputStream in = Files.newInputStream(endpoint)) {
            endpointProps.load(in);
        }
        RegistrationConfiguration registration = new RegistrationConfiguration(endpointProps);
        System.out.println("registration:   host " + registration.getRegistrationHost() + ", password "
                + registration.getRegistrationPW() + ", keystore " + registration.getKeyRingName()
                + ", query URI " + registration.getAgentMgrQueryURI());

        EndpointIPData ipData = EndpointIPData.getInstance();
        System.out.println("this endpoint:  " + ipData.getHostName() + " / " + ipData.getFQHostName());
        for (IPInfo ip : ipData.getIPAddresses()) {
            System.out.println("  address " + ip.getIpAddress() + " type " + ip.getIpAddressType());
        }
        try {
            // An IPv4 octet ranges from 0 to 255, so 256 makes this address invalid. Only
            // InvalidIPAddressException is caught; any other failure ends main.
            new IPInfo().setIpAddress("192.0.2.256");
        } catch (InvalidIPAddressException e) {
            System.out.println("refused:        " + e.getMessage());
        }

        // The stash password opens the JKS key store, and KeyStore.load fails when it does not
        // match the store's integrity check.
        char[] password = PasswordFile.loadPwd(args[1]);
        KeyStore keyStore = KeyStore.getInstance("jks");
        try (InputStream in = new FileInputStream(args[0])) {
            keyStore.load(in, password);
        }
        // KeyStore.getCertificate returns null when no entry has the alias agentkey, so the store
        // must hold a certificate under that alias.
        X509Certificate cert = (X509Certificate) keyStore.getCertificate("agentkey");
        String hex = X509SerializationHelper.byteArrayToHex(cert.getEncoded());
        // The byte count assumes two hex digits per byte. The subject is read from the rebuilt
        // certificate, so it reflects the hex round trip.
        X509Certificate back = X509SerializationHelper.makeCertificate(X509SerializationHelper.hexToByteArray(hex));
        System.out.println("certificate:    " + hex.length() / 2 + " bytes, subject " + back.getSubjectX500Principal());

        RemoteResults results = new RemoteResults();
        results.encodeException(new CertificateFailureException("certificate expired"));
        System.out.println("result code:    " + results.getResultCode());
        // formatException runs inside try because whatever it throws is printed as the client's
        // view of the encoded CertificateFailureException.
        try {
            results.formatException();
        } catch (Exception e) {
            System.out.println("client gets:    " + e);
        }
    }
}
