/*
 * Stand-in for the AMap search SDK (com.amap.api.services, not used from the registry: it asks
 * AMap's servers). A city suggested when a search finds nothing.
 */
package com.amap.api.services.core;

public class SuggestionCity {
}
