/*
 * Thin front over a RoadMap: each search or dialog call is forwarded to the wrapped map and is
 * silently dropped when that map is null. QueryResult carries a route as a list of integers, its
 * minimum length and a flag for a network search.
 */
package com.melrerex.gzmetro.roadmap;

import com.melrerex.gzmetro.model.Station;

import java.util.List;

public class RoadMapQuerier {

    static public class  QueryResult {
        private List<Integer> route;
        private int minLength;
        /**
         * Defaults to false, so a result is marked as coming from a network search only after
         * setFromNetWorkSearch(true).
         */
        private boolean isFromNetWorkSearch=false;

        public List<Integer> getRoute() { return route; }
        public void setRoute(List<Integer> route) { this.route = route; }
        public int getMinLength() { return minLength; }
        public void setMinLength(int minLength) { this.minLength = minLength; }
        public boolean isFromNetWorkSearch() {
            return isFromNetWorkSearch;
        }

        public void setFromNetWorkSearch(boolean fromNetWorkSearch) {
            isFromNetWorkSearch = fromNetWorkSearch;
        }
    }

    private RoadMap roadMap;

    /**
     * Package-private, so only code in this package can wrap a map in a querier.
     */
    RoadMapQuerier(RoadMap roadMap) {
        this.roadMap = roadMap;
    }

    public void searchRoute(Station scrStation,Station destStation,String language) {
        if (roadMap != null)
            roadMap.netSearch(scrStation, destStation, language);
    }

    /**
     * Same as above with no route type, which LogicControl.getLineRouteSignal reads as
     * "least_transfer".
     */
    public void searchRoute(Station scrStation,Station destStation) {
        searchRoute(scrStation, destStation, null);
    }

    /**
     * Forwards to a separate RoadMap method and takes no language, unlike the three-argument
     * searchRoute.
     */
    public void searchMinTransferRoute(Station scrStation,Station destStation) {
        if (roadMap != null)
            roadMap.searchMinTransferRoute(scrStation, destStation);
    }

    /**
     * 显示或取消显示dialog
     * @param show true:显示 false:取消
     */
    public void showOrDismissDialog(boolean show) {
        if (roadMap != null)
            roadMap.showOrDismissDialog(show);
    }

}
