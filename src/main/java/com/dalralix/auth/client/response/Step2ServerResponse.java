/*
 * Holds the step 2 answer of an SRP exchange, the server evidence and a protocol version, filled
 * by setters with no checks.
 */
package com.dalralix.auth.client.response;

/**
 * Step 2 answer of one SRP exchange: the server evidence M2 as hex text.
 */
public class Step2ServerResponse {

    private String serverEvidenceMessageM2;
    private String srpProtocolVersion;

    public String getServerEvidenceMessageM2() {
        return serverEvidenceMessageM2;
    }

    public void setServerEvidenceMessageM2(String serverEvidenceMessageM2) {
        this.serverEvidenceMessageM2 = serverEvidenceMessageM2;
    }

    public String getSrpProtocolVersion() {
        return srpProtocolVersion;
    }

    public void setSrpProtocolVersion(String srpProtocolVersion) {
        this.srpProtocolVersion = srpProtocolVersion;
    }

    @Override
    public String toString() {
        // Both fields are printed, and a null one shows as null.
        return "Step2ServerResponse[M2=" + serverEvidenceMessageM2 + ", version=" + srpProtocolVersion + "]";
    }
}
