/*
 * Plain bean carrying one issue of QR data from the server; setters store values with no checks.
 * QrCodeStore.assembleQrCode decodes each hex field into a fixed record slot and throws
 * MetroQrCodeException when a length differs, so a 10-digit bluetoothAddress is rejected.
 */
package com.zenvono.library.baen;

/**
 * QR data from the server. Hex fields: bluetoothAddress 12 digits, userToken 16, certCode 16,
 * cardMac 8, location 4, cardType 2, factor 16, processDataMac 16, processKey 32 (the 16-byte
 * key of the code's MACs). qrInterval is the refresh period in seconds.
 */
public class MetroQrCodeInfo {

    /**
     * Copied into QrCodeStore.qrInterval on assembly. Zero or negative values are stored as they
     * are.
     */
    private int qrInterval;
    /**
     * Must be 32 hex digits. Any other length makes assembly throw before the current record or
     * key is replaced.
     */
    private String processKey;
    /**
     * Written raw at offset 1 of the record. It is the only field besides qrInterval not given as
     * hex.
     */
    private byte operatorOS;
    /**
     * Its six bytes go to offset 2 and are also advertised as bytes 2 to 7 of the manufacturer
     * data.
     */
    private String bluetoothAddress;
    /**
     * Eight bytes at offset 8. They also feed the handshake reply's MAC input, after the gate's
     * random bytes.
     */
    private String userToken;
    private String certCode;
    private String cardMac;
    private String location;
    /**
     * One byte at offset 30, read back by QrCodeStore.getCardType as two hex digits.
     */
    private String cardType;
    private String processDataMac;
    private String factor;

    public int getQrInterval() {
        return qrInterval;
    }

    public void setQrInterval(int qrInterval) {
        this.qrInterval = qrInterval;
    }

    public String getProcessKey() {
        return processKey;
    }

    public void setProcessKey(String processKey) {
        this.processKey = processKey;
    }

    public byte getOperatorOS() {
        return operatorOS;
    }

    public void setOperatorOS(byte operatorOS) {
        this.operatorOS = operatorOS;
    }

    public String getBluetoothAddress() {
        return bluetoothAddress;
    }

    public void setBluetoothAddress(String bluetoothAddress) {
        this.bluetoothAddress = bluetoothAddress;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getCertCode() {
        return certCode;
    }

    public void setCertCode(String certCode) {
        this.certCode = certCode;
    }

    public String getCardMac() {
        return cardMac;
    }

    public void setCardMac(String cardMac) {
        this.cardMac = cardMac;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getProcessDataMac() {
        return processDataMac;
    }

    public void setProcessDataMac(String processDataMac) {
        this.processDataMac = processDataMac;
    }

    public String getFactor() {
        return factor;
    }

    public void setFactor(String factor) {
        this.factor = factor;
    }
}
