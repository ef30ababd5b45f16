package com.evmetix.library;

/**
 * The cloud card gateway every request is posted to; CloudCard.resetDomain replaces it.
 */
public class UrlManager {

    public static String url = "https://cloudcard.example/gateway";
}
