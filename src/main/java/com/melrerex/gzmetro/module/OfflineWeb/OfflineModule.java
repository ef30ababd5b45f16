package com.melrerex.gzmetro.module.OfflineWeb;

/**
 * Cached data of one offline web module, stored as JSON under CACHE_OFFLINE_MODULE plus its name.
 */
public class OfflineModule {
}
