package unnamed;

import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

/**
 * A hostname verifier that checks the host against the subject alternative names
 * of the peer's first certificate.
 */
public final class CertificateHostnameVerifier implements HostnameVerifier {

    public static final CertificateHostnameVerifier INSTANCE = new CertificateHostnameVerifier();

    /**
     * Combines the IP addresses and DNS names of the certificate.
     */
    public static List<String> getSubjectNames(X509Certificate cert) {
        List<String> ipAddresses = getSubjectAltNames(cert, 7);  // GeneralName.iPAddress
        List<String> dnsNames = getSubjectAltNames(cert, 2);  // GeneralName.dNSName
        List<String> subjects = new ArrayList<>(ipAddresses.size() + dnsNames.size());
        subjects.addAll(ipAddresses);
        subjects.addAll(dnsNames);
        return subjects;
    }

    /**
     * Extracts the subject alt names specified by {@code type} from the certificate.
     */
    public static List<String> getSubjectAltNames(X509Certificate cert, int type) {
        List<String> subjectAltNames = new ArrayList<>();
        Collection<List<?>> altNameLists;
        try {
            altNameLists = cert.getSubjectAlternativeNames();
            if (altNameLists == null) {
                return Collections.emptyList();
            }
        } catch (CertificateParsingException e) {
            return Collections.emptyList();
        }
        // GeneralName ::= CHOICE {
        //      otherName                       [0]     OtherName,
        //      rfc822Name                      [1]     IA5String,
        //      dNSName                         [2]     IA5String,
        //      x400Address                     [3]     ORAddress,
        //      directoryName                   [4]     Name,
        //      ediPartyName                    [5]     EDIPartyName,
        //      uniformResourceIdentifier       [6]     IA5String,
        //      iPAddress                       [7]     OCTET STRING,
        //      registeredID                    [8]     OBJECT IDENTIFIER}
        for (List<?> altName : altNameLists) {
            if (altName != null && altName.size() >= 2) {
                Integer altNameType = (Integer) altName.get(0);
                if (altNameType != null && altNameType.intValue() == type) {
                    String san = (String) altName.get(1);
                    if (san != null) {
                        subjectAltNames.add(san);
                    }
                }
            }
        }
        return subjectAltNames;
    }

    /**
     * Tests if the hostname is valid for the certificate.
     */
    public boolean matchesCertificate(String host, X509Certificate certificate) {
        return HttpUtil.isIpAddress(host)
            ? matchesIpAddress(host, certificate)
            : matchesAnyDnsName(host, certificate);
    }

    /**
     * Tests if the hostname IP address is present in the certificate.
     */
    public final boolean matchesIpAddress(String ipAddress, X509Certificate certificate) {
        List<String> subjectNames = getSubjectAltNames(certificate, 7); // GeneralName.iPAddress
        for (int i = 0, size = subjectNames.size(); i < size; i++) {
            if (ipAddress.equalsIgnoreCase(subjectNames.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tests if the hostname is present in the certificate.
     */
    public final boolean matchesAnyDnsName(String host, X509Certificate certificate) {
        host = host.toLowerCase(Locale.US);
        List<String> dnsNames = getSubjectAltNames(certificate, 2); // GeneralName.dNSName
        for (String dnsName : dnsNames) {
            if (matchesDomain(host, dnsName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if {@code host} equals {@code domain}, or {@code domain} is a subdomain
     * wildcard such as {@code *.example.com} and {@code host} matches that pattern.
     */
    public boolean matchesDomain(String host, String domain) {
        if (host == null || host.length() == 0 || host.startsWith(".") || host.endsWith("..")) {
            // Invalid domain name
            return false;
        }
        if (domain == null || domain.length() == 0 || domain.startsWith(".") || domain.endsWith("..")) {
            // Invalid pattern/domain name
            return false;
        }
        if (!host.endsWith(".")) {
            host = host + '.';
        }
        if (!domain.endsWith(".")) {
            domain = domain + '.';
        }
        domain = domain.toLowerCase(Locale.US);
        if (!domain.contains("*")) {
            // Not a wildcard pattern, so do a regular match.
            return host.equals(domain);
        }
        // Wildcard pattern
        // WILDCARD PATTERN RULES:
        // 1. Asterisk (*) is only permitted in the left-most domain name label and must be the only
        // character in that label (i.e., must match the whole left-most label).
        // For example, *.example.com is permitted, while *a.example.com, a*.example.com,
        // a*b.example.com, a.*.example.com are not permitted.
        // 2. Asterisk (*) cannot match across domain name labels.
        // For example, *.example.com matches test.example.com but does not match
        // sub.test.example.com.
        // 3. Wildcard patterns for single-label domain names are not permitted.
        if (!domain.startsWith("*.") || domain.indexOf('*', 1) != -1) {
            // Asterisk is not in the left-most label or is not the only character in the left-most
            // label.
            return false;
        }
        if (host.length() < domain.length()) {
            // Host is too short to match the pattern.
            return false;
        }
        if ("*.".equals(domain)) {
            // Wilcard pattern for single-label domain name.
            return false;
        }
        // Check whether the hostname domain part does not end with the pattern.
        // Example: pattern = "*.example.com", host = "example.net"
        domain = domain.substring(1);  // e.g. ".example.com."
        if (!host.endsWith(domain)) {
            return false;
        }
        // Host domain part, excluding the portion that matched the wildcard pattern.
        // Example: pattern = "*.example.com", host = "a.b.example.com" -> hostDomainPart = "a.b"
        int hostDomainPartLength = host.length() - domain.length();
        if (hostDomainPartLength > 0 && host.lastIndexOf('.', hostDomainPartLength - 1) != -1) {
            // The host domain part contains one or more labels. However, wildcard * cannot match
            // multiple name labels.
            // Rule #2 is violated: '*' matches "a.b", which contains multiple labels ("."). 
            return false;
        }
        return true;
    }

    /**
     * Checks the host against the first certificate of the session's peer.
     */
    @Override
    public boolean verify(String host, SSLSession tlsSession) {
        try {
            Certificate[] certs = tlsSession.getPeerCertificates();

            // Assume the first X.509 cert is the one we're interested in
            X509Certificate leaf = (X509Certificate) certs[0];
            return matchesCertificate(host, leaf);
        } catch (SSLException sslExp) {
            return false;
        }
    }

}
