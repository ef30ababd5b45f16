/*
 * Callbacks for when the route graph is built, when data for a language is ready, and when a route
 * search ends.
 */
package com.melrerex.gzmetro.roadmap;

public interface RoadMapListener {

    /** 完成地图构建 */
    void finishBuildGraph(final RoadMapQuerier roadMapQuerier);

    void finishBuildData(final String language);

    /** 完成查询地图 */
    void finishSearchRoute(final RoadMapQuerier.QueryResult queryResult);

}
