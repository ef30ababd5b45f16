/*
 * Stand-in for the AMap search SDK (com.amap.api.services, not used from the registry: it asks
 * AMap's servers). Cycling routes (never asked for here).
 */
package com.amap.api.services.route;

public class RideRouteResult {
}
