/*
 * Holds the values a server sends in step 1 of an SRP exchange. Setters fill the fields and
 * getters read them back, with no parsing or validation in between.
 */
package com.dalralix.auth.client.response;

/**
 * Step 1 answer of one SRP exchange: the group (N, g), the hash algorithm name, the salt and the
 * server's public value B, all numbers as hex text.
 */
public class Step1ServerResponse {

    /**
     * Every field is a String, so no format or range check happens here, and the setters accept
     * any text or null.
     */
    private String correspondingGeneratorG;
    private String hashAlgorithmH;
    private String safePrimeN;
    private String saltS;
    private String serverPublicValueB;
    /**
     * The version is stored next to the SRP values, and nothing in this class reads or compares
     * it.
     */
    private String srpProtocolVersion;

    public String getCorrespondingGeneratorG() {
        return correspondingGeneratorG;
    }

    public void setCorrespondingGeneratorG(String correspondingGeneratorG) {
        this.correspondingGeneratorG = correspondingGeneratorG;
    }

    public String getHashAlgorithmH() {
        return hashAlgorithmH;
    }

    public void setHashAlgorithmH(String hashAlgorithmH) {
        this.hashAlgorithmH = hashAlgorithmH;
    }

    public String getSafePrimeN() {
        return safePrimeN;
    }

    public void setSafePrimeN(String safePrimeN) {
        this.safePrimeN = safePrimeN;
    }

    public String getSaltS() {
        return saltS;
    }

    public void setSaltS(String saltS) {
        this.saltS = saltS;
    }

    public String getServerPublicValueB() {
        return serverPublicValueB;
    }

    public void setServerPublicValueB(String serverPublicValueB) {
        this.serverPublicValueB = serverPublicValueB;
    }

    public String getSrpProtocolVersion() {
        return srpProtocolVersion;
    }

    public void setSrpProtocolVersion(String srpProtocolVersion) {
        this.srpProtocolVersion = srpProtocolVersion;
    }

    @Override
    public String toString() {
        // N and g are left out of this text, while the hash name, salt, B and version are printed;
        // a null field appears as the word null.
        return "Step1ServerResponse[H=" + hashAlgorithmH + ", s=" + saltS + ", B=" + serverPublicValueB
                + ", version=" + srpProtocolVersion + "]";
    }
}
