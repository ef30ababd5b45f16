package com.melrerex.gzmetro.module.Care.model;

/**
 * One entry of the text-to-speech answer: the text read, the audio URL and the language it was
 * asked for.
 */
public class VoiceBean {
    private String content;
    private String url;
    private String lang;

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
