/*
 * Stand-in for the AMap search SDK (com.amap.api.services, not used from the registry: it asks
 * AMap's servers). The answer to a geocoding query.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
