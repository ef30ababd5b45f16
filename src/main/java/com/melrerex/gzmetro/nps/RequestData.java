package com.melrerex.gzmetro.nps;

/**
 * A request body ready to send: the body text, whether it was encrypted, and the secret that
 * decrypts the reply to it.
 */
public class RequestData {

    private String data;
    private boolean encrypt;
    private String secret;

    public RequestData() {
    }

    public RequestData(String data, boolean encrypt, String secret) {
        this.data = data;
        this.encrypt = encrypt;
        this.secret = secret;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }
}
