// Stand-in for the servers' TLS certificates: a local CA made on first start and one certificate per host, signed by it.
package com.brivador.stub.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Keeps the CA in {@code dir/ca.p12} (reused by later starts, so a trust store made once stays
 * valid) and writes {@code dir/truststore.p12} (PKCS12, password {@link #PASSWORD}) holding only
 * the CA certificate. Host certificates are made in memory when a host is first asked for.
 */
final class Tls {
    static final String PASSWORD = "changeit";
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final PrivateKey caKey;
    private final X509Certificate caCert;
    private final Path trustStore;
    private final Map<String, SSLContext> contexts = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    Tls(Path dir) throws IOException, GeneralSecurityException {
        Files.createDirectories(dir);
        Path caFile = dir.resolve("ca.p12");
        KeyStore ca = KeyStore.getInstance("PKCS12");
        if (Files.exists(caFile)) {
            try (InputStream in = Files.newInputStream(caFile)) {
                ca.load(in, PASSWORD.toCharArray());
            }
        } else {
            KeyPair keys = newKeys();
            X509Certificate cert = certificate("Brivador stub server local CA", null, keys.getPublic().getEncoded(),
                    keys.getPrivate(), null, new Date(System.currentTimeMillis() - DAY),
                    new Date(System.currentTimeMillis() + 3650 * DAY));
            ca.load(null, null);
            ca.setKeyEntry("ca", keys.getPrivate(), PASSWORD.toCharArray(), new Certificate[] {cert});
            Path tmp = Files.createTempFile(dir, "ca", ".tmp");
            try (OutputStream out = Files.newOutputStream(tmp)) {
                ca.store(out, PASSWORD.toCharArray());
            }
            Files.move(tmp, caFile, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        caKey = (PrivateKey) ca.getKey("ca", PASSWORD.toCharArray());
        caCert = (X509Certificate) ca.getCertificate("ca");

        trustStore = dir.resolve("truststore.p12");
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("brivador-stub-ca", caCert);
        Path tmp = Files.createTempFile(dir, "trust", ".tmp");
        try (OutputStream out = Files.newOutputStream(tmp)) {
            trust.store(out, PASSWORD.toCharArray());
        }
        Files.move(tmp, trustStore, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    Path trustStore() {
        return trustStore;
    }

    /** Server-side TLS context presenting a certificate for {@code host}. */
    SSLContext forHost(String host) {
        return contexts.computeIfAbsent(host.toLowerCase(Locale.ROOT), h -> {
            try {
                KeyPair keys = newKeys();
                X509Certificate leaf = certificate(h, h, keys.getPublic().getEncoded(), caKey, caCert,
                        new Date(System.currentTimeMillis() - DAY), new Date(System.currentTimeMillis() + 365 * DAY));
                KeyStore ks = KeyStore.getInstance("PKCS12");
                ks.load(null, null);
                ks.setKeyEntry("host", keys.getPrivate(), PASSWORD.toCharArray(), new Certificate[] {leaf, caCert});
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, PASSWORD.toCharArray());
                SSLContext ctx = SSLContext.getInstance("TLS");
                ctx.init(kmf.getKeyManagers(), null, random);
                return ctx;
            } catch (IOException | GeneralSecurityException e) {
                throw new IllegalStateException("Cannot make a certificate for " + h, e);
            }
        });
    }

    private static KeyPair newKeys() throws GeneralSecurityException {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        return gen.generateKeyPair();
    }

    /** X.509 v3 certificate; a CA one when {@code dnsName} is null, else a host one with that name. */
    private X509Certificate certificate(String cn, String dnsName, byte[] publicKeyInfo, PrivateKey signer,
                                        X509Certificate issuer, Date from, Date to)
            throws GeneralSecurityException, IOException {
        byte[] algorithm = seq(oid("1.2.840.113549.1.1.11"), new byte[] {0x05, 0x00});
        byte[] subject = name(cn);
        byte[] issuerName = issuer == null ? subject : issuer.getSubjectX500Principal().getEncoded();
        byte[] extension = dnsName == null
                ? seq(oid("2.5.29.19"), tlv(0x01, new byte[] {(byte) 0xFF}), tlv(0x04, seq(tlv(0x01, new byte[] {(byte) 0xFF}))))
                : seq(oid("2.5.29.17"), tlv(0x04, seq(tlv(0x82, dnsName.getBytes(StandardCharsets.US_ASCII)))));
        byte[] tbs = seq(
                tlv(0xA0, tlv(0x02, new byte[] {2})),
                tlv(0x02, new BigInteger(63, random).add(BigInteger.ONE).toByteArray()),
                algorithm,
                issuerName,
                seq(time(from), time(to)),
                subject,
                publicKeyInfo,
                tlv(0xA3, seq(extension)));
        Signature sig = Signature.getInstance("SHA256withRSA");
        sig.initSign(signer);
        sig.update(tbs);
        byte[] signature = sig.sign();
        byte[] bits = new byte[signature.length + 1];
        System.arraycopy(signature, 0, bits, 1, signature.length);
        byte[] der = seq(tbs, algorithm, tlv(0x03, bits));
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new java.io.ByteArrayInputStream(der));
    }

    private static byte[] name(String cn) {
        return seq(tlv(0x31, seq(oid("2.5.4.3"), tlv(0x0C, cn.getBytes(StandardCharsets.UTF_8)))));
    }

    private static byte[] time(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("yyMMddHHmmss'Z'", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return tlv(0x17, f.format(d).getBytes(StandardCharsets.US_ASCII));
    }

    private static byte[] oid(String dotted) {
        String[] p = dotted.split("\\.");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(Integer.parseInt(p[0]) * 40 + Integer.parseInt(p[1]));
        for (int i = 2; i < p.length; i++) {
            long v = Long.parseLong(p[i]);
            int n = 0;
            byte[] tmp = new byte[10];
            do {
                tmp[n++] = (byte) (v & 0x7F);
                v >>= 7;
            } while (v > 0);
            for (int j = n - 1; j >= 0; j--) {
                out.write(tmp[j] | (j > 0 ? 0x80 : 0));
            }
        }
        return tlv(0x06, out.toByteArray());
    }

    private static byte[] seq(byte[]... parts) {
        return tlv(0x30, parts);
    }

    private static byte[] tlv(int tag, byte[]... parts) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            content.writeBytes(p);
        }
        int len = content.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        if (len < 0x80) {
            out.write(len);
        } else {
            int bytes = len > 0xFFFF ? 3 : len > 0xFF ? 2 : 1;
            out.write(0x80 | bytes);
            for (int i = bytes - 1; i >= 0; i--) {
                out.write((len >> (8 * i)) & 0xFF);
            }
        }
        out.writeBytes(content.toByteArray());
        return out.toByteArray();
    }
}
