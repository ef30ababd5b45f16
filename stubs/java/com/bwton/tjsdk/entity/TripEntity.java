/*
 * Stand-in for the bwton Tianjin metro ride-code SDK (com.bwton.tjsdk, not served): a trip.
 */
package com.bwton.tjsdk.entity;

public class TripEntity {
}
