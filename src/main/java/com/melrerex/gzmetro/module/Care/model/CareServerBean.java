/*
 * Pairs one station service time with a flag that says whether to show a line, and offers getters
 * and setters for both.
 */
package com.melrerex.gzmetro.module.Care.model;

import com.melrerex.gzmetro.model.StationServiceTime;

public class CareServerBean {
    /**
     * The constructor sets this value, so the false here only shows a default.
     */
    private boolean showLine = false;
    private StationServiceTime time;

    public CareServerBean(boolean showLine, StationServiceTime time) {
        this.showLine = showLine;
        this.time = time;
    }

    public boolean isShowLine() {
        return showLine;
    }

    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
    }

    public StationServiceTime getTime() {
        return time;
    }

    public void setTime(StationServiceTime time) {
        this.time = time;
    }
}
