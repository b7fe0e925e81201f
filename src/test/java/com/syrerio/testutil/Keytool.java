package com.syrerio.testutil;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Path;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Makes the keys, certificates and CRLs the tests use with the JDK's keytool, in one folder.
 * Every store and key has the password {@link #PASSWORD}.
 */
public final class Keytool {

    public static final String PASSWORD = "secret1";

    private final Path dir;

    public Keytool(Path dir) {
        this.dir = dir;
    }

    public Path file(String name) {
        return dir.resolve(name);
    }

    /** Runs keytool in the folder; fails on a non-zero exit. */
    public void run(String... args) throws Exception {
        List<String> cmd = new ArrayList<>();
        cmd.add(Path.of(System.getProperty("java.home"), "bin", "keytool").toString());
        cmd.addAll(Arrays.asList(args));
        cmd.addAll(Arrays.asList("-storepass", PASSWORD, "-storetype", "JKS"));
        Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) {
            throw new IllegalStateException(cmd + ": " + out);
        }
    }

    /** A key pair with a self-signed certificate; a CA when ca is true; exts are keytool -ext values. */
    public void keyPair(String store, String alias, String alg, String dname, boolean ca, String... exts) throws Exception {
        List<String> args = new ArrayList<>(Arrays.asList("-genkeypair", "-alias", alias, "-keyalg", alg,
                "-keysize", "2048", "-dname", dname, "-keystore", store, "-keypass", PASSWORD));
        if (ca) {
            args.addAll(Arrays.asList("-ext", "bc:c"));
        }
        for (String ext : exts) {
            args.addAll(Arrays.asList("-ext", ext));
        }
        run(args.toArray(new String[0]));
    }

    /** A certificate for the key of alias in store, signed by the CA key caAlias in caStore. */
    public X509Certificate issue(String caStore, String caAlias, String store, String alias, String out) throws Exception {
        run("-certreq", "-alias", alias, "-keystore", store, "-keypass", PASSWORD, "-file", out + ".csr");
        run("-gencert", "-alias", caAlias, "-keystore", caStore, "-keypass", PASSWORD, "-infile", out + ".csr", "-outfile", out);
        return certificate(out);
    }

    /** Exports the certificate of alias. */
    public X509Certificate export(String store, String alias, String out) throws Exception {
        run("-exportcert", "-alias", alias, "-keystore", store, "-file", out);
        return certificate(out);
    }

    /** A CRL signed by caAlias that lists the serial number of revoked. */
    public X509CRL crl(String caStore, String caAlias, X509Certificate revoked, String out) throws Exception {
        run("-gencrl", "-alias", caAlias, "-keystore", caStore, "-keypass", PASSWORD,
                "-id", revoked.getSerialNumber().toString(), "-file", out);
        try (InputStream in = new FileInputStream(file(out).toFile())) {
            return (X509CRL) CertificateFactory.getInstance("X.509").generateCRL(in);
        }
    }

    public X509Certificate certificate(String name) throws Exception {
        try (InputStream in = new FileInputStream(file(name).toFile())) {
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
    }
}
