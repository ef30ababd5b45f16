/*
 * Stand-in for the Baidu map SDK 1.x (com.baidu.mapapi, not served: native renderer and Baidu's
 * servers). Something drawn over the map.
 */
package com.baidu.mapapi;

public class Overlay {
}
