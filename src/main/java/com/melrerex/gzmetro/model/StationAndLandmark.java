package com.melrerex.gzmetro.model;

/**
 * One station search result: a station (type 0) or a landmark near a station (type 1).
 */
public class StationAndLandmark {
    private int type;
    private Station station;
    private PeripheralGuide landmark;

    public int getType() {
        return type;
    }

    public Station getStation() {
        return station;
    }

    public PeripheralGuide getLandmark() {
        return landmark;
    }

    public StationAndLandmark(Station station) {
        this.type = 0;
        this.station = station;
    }

    public StationAndLandmark(PeripheralGuide landmark) {
        this.type = 1;
        this.landmark = landmark;
    }
}
