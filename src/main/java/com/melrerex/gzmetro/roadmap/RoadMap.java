/*
 * Builds and caches two forms of the metro network from the database tables. The first is a JSON
 * description of each line and its ordered stations, with colours and map coordinates. The second
 * is an adjacency-list graph keyed by station id, which a lexicographic Dijkstra search walks to
 * minimise line changes and then travel time. create loads each form from its cache file, reloads
 * every table through LogicControl, builds whichever form is still null and writes it back to its
 * file. Route lookups can also come from stored line routes, which netSearch refreshes from a web
 * service before reading them back; results reach a weakly held listener.
 */
package com.melrerex.gzmetro.roadmap;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.db.LogicControl;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.define.Display;
import com.melrerex.gzmetro.model.Line;
import com.melrerex.gzmetro.model.LineRoute;
import com.melrerex.gzmetro.model.LineStation;
import com.melrerex.gzmetro.model.Station;
import com.melrerex.gzmetro.model.TransferTime;
import com.melrerex.gzmetro.model.TravelTime;
import com.melrerex.gzmetro.nps.ResponseData;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.Evade;
import com.melrerex.gzmetro.util.FileUtil;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.VirtualNativeUtils;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoadMap {
    /**
     * Sentinel for "no edge" and "unreached". Any sum that includes it wraps negative, and the
     * search maps negative sums back to this value.
     */
    private final int INFINITY = Integer.MAX_VALUE;

    /**
     * Graph keyed by station id. Each vertex holds a singly linked list of edges, and new edges
     * are pushed at the head. An edge with pass index -1 goes straight to a neighbour. Any other
     * edge is a through-junction edge tagged with the junction it passes, added by buildGraph's
     * second pass.
     */
    private HashMap<Integer, VertexNode> map;
    /**
     * JSON string for the map renderer. create clears it after building it, because by then it has
     * already gone to the listener and been written to DATA_PATH.
     */
    private String data;

    /**
     * Tables loaded in create. All lookup helpers below scan these lists linearly, so they must be
     * non-null before any build or search runs.
     */
    private List<Station> stations;
    private List<TransferTime> transferTimes;
    private List<TravelTime> travelTimes;
    private List<LineStation> relations;
    private List<Line> lines;

    /**
     * Both paths are built from the application's cache directory when the class loads. The files
     * are written by saveDataToFile and saveGraphToFile.
     */
    public static final String DATA_PATH = MetroApp.getAppUtil().getfileSystemCachePath() + "data_cache";
    public static final String MAP_PATH = MetroApp.getAppUtil().getfileSystemCachePath() + "map_cache";

    /**
     * Held weakly so RoadMap does not keep the listener alive. It must be set before create for
     * the cache-load and build callbacks to reach it.
     */
    private WeakReference<RoadMapListener> listener;

    private ProgressDialog mProgressDialog;
    /**
     * The dialog that openProgress and closeProgress actually show and dismiss.
     */
    private AlertDialog mProgressDialogNew;
    private Context mContext;

    /**
     * A new dialog is created only when none is showing, so repeated calls do not stack dialogs.
     */
    private void openProgress(){
        if (null == mProgressDialogNew||!mProgressDialogNew.isShowing()){
            mProgressDialogNew = DialogUtils.showProgress(mContext, "查询中", false);
        }
    }
    private void closeProgress(){
        if (null != mProgressDialogNew&&mProgressDialogNew.isShowing()){
            mProgressDialogNew.dismiss();
        }
    }

    /**
     * Order matters here. The cache files come first and may set data and map. The tables are then
     * read, and the JSON data is built before the graph, each only if still null. If any table is
     * missing or empty, the method returns and leaves a missing form null.
     */
    public void create(Context context) throws IOException, JSONException, ClassNotFoundException {
        // openProgress later builds its dialog from this context, so create must run before
        // showOrDismissDialog(true).
        mContext = context;
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage("查询中");

        File dataCacheFile = new File(DATA_PATH);
        File mapCacheFile = new File(MAP_PATH);

        if (dataCacheFile.exists()) {
            buildDataFromFile(dataCacheFile);
        }

        if (mapCacheFile.exists()) {
            buildGraphFromFile(mapCacheFile);
        }

        // The tables are reloaded even when both caches exist, because getWeight's fallback,
        // getTransferTime and the search's line checks read them at query time.
        transferTimes = LogicControl.getAllTransferTime();
        stations = LogicControl.getAllStation();
        relations = LogicControl.getAllRelation();
        lines = LogicControl.getAllLine();
        travelTimes = LogicControl.getAllTravelTime();

        // Both cached forms are present, so nothing is rebuilt.
        if(null != data && null != map)
            return;

        // If any table is empty, no build is attempted, so a form absent from the cache stays
        // null.
        if (null == lines || lines.size() == 0
                || null == stations || stations.size() == 0
                || null == relations || relations.size() == 0
                || null == travelTimes || travelTimes.size() == 0
                || null == transferTimes || transferTimes.size() == 0)
                return;

        if (null == data) {
            buildData();
        }

        if (null == map) {
            buildGraph();
        }

        data = null;
    }

    /**
     * true to show progress dialog or else
     *
     * @param flag
     */
    public void showOrDismissDialog(boolean flag) {
        if (flag) {
            openProgress();
        } else {
            closeProgress();
        }
    }

    /**
     * Asynchronous-style lookup: it reads the best stored line route for the pair and student
     * flag, converts its route string into station ids and hands the result to the listener. On
     * any exception the listener receives null instead of a result.
     */
    void searchRouteDataBase(Station start, Station end,String is_student) {
        try {
            MLog.i("abc", "s:" + start.getStationId() + " e:" + end.getStationId());
            List<Station> routeFromDatabase = new ArrayList<>();
            RoadMapQuerier.QueryResult result = new RoadMapQuerier.QueryResult();
            LineRoute lineRoute = LogicControl.getLineRouteSignal(start, end,is_student);
            // With no stored route, the listener still gets a result object, just with a null
            // route, so callers must tell "no route" apart from "lookup failed" (a null result).
            if (lineRoute.isNotNull()){
                result.setRoute(LogicControl.getStationIdWithLineRoute(lineRoute.getLine_route()));
            }else {
                result.setRoute(null);
            }

            RoadMapListener l = listener != null ? listener.get() : null;
            if (l != null) {
                l.finishSearchRoute(result);
            }
        } catch (Exception e) {
            MLog.exception(e);
            RoadMapListener l = listener != null ? listener.get() : null;
            if (l != null) {
                l.finishSearchRoute(null);
            }
        }
    }

    /**
     * Posts the two station ids with a 2000 ms timeout and no error toast. On success, the stored
     * routes for the pair are replaced by the response and then re-read. On error or failure,
     * whatever is already stored is read at once, so the listener is notified on every outcome.
     */
    public void netSearch(final Station start, final Station end,final String is_student){
        MLog.i("gznet","网络获取换乘路径");
        Map param = new HashMap<>();
        param.put("startStationRelateId", start.getStationId());
        param.put("endStationRelateId", end.getStationId());

        new NoUtils.Builder()
                .setToastError(false)
                .setTimeOutMs(2000)
                .send(ApiService.URL_GET_LINE_ROUTELIST, param, new MetroNoResponseListener<JSONObject>() {
                    @Override
                    public void onStart(int what) {
                        super.onStart(what);
                    }

                    @Override
                    public void onSucceed(int what, String response) {
                        super.onSucceed(what, response);
                        try{
                            JSONArray jsonArray = new JSONArray(response);
                            // Old rows are deleted only when the response carries at least one
                            // route, so an empty array keeps the previously stored routes.
                            if (jsonArray.length() > 0)
                                LogicControl.deleteLineRoute(start.getStationId() + "", end.getStationId() + "");
                            for(int i = 0; i < jsonArray.length(); i ++){
                                // Each element is parsed in its own try, so one malformed entry is
                                // logged and skipped without dropping the rest.
                                try {
                                    JSONObject jsonObject = new JSONObject(JSONUtil.toString(jsonArray.get(i)));
                                    // optString and optInt fall back to an empty string and 0 for
                                    // missing keys, so incomplete entries are still inserted with
                                    // those defaults.
                                    LineRoute lineRoute = new LineRoute(
                                            jsonObject.optString("startStationRelateId"),
                                            jsonObject.optString("endStationRelateId"),
                                            jsonObject.optString("lineRoute"),
                                            jsonObject.optInt("transferNumber"),
                                            jsonObject.optInt("useTime"),
                                            jsonObject.optInt("price"),
                                            jsonObject.optString("adjacentStationUseTime"),
                                            jsonObject.optString("transferLine"),
                                            jsonObject.optString("transferInfo"),
                                            jsonObject.optInt("isLast"),
                                            jsonObject.optString("routeType"),
                                            jsonObject.optInt("version"),
                                            jsonObject.optLong("lastModifyTime"),
                                            jsonObject.optInt("status")
                                    );
                                    LogicControl.insertLineRoute(lineRoute);
                                }catch (JSONException e){
                                    MLog.exception(e);
                                }
                            }
                        }catch (JSONException e){
                            MLog.exception(e);
                        }


                        // new Handler() binds to the calling thread's Looper. The 100 ms delay
                        // defers the database read until after this callback has returned.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                searchRouteDataBase(start,end,is_student);
                            }
                        }, 100);
                    }

                    @Override
                    public void onError(int what, ResponseData data) {
                        super.onError(what, data);
                        searchRouteDataBase(start,end,is_student);
                    }

                    @Override
                    public void onFailed(int what, Response<JSONObject> response) {
                        super.onFailed(what, response);
                        searchRouteDataBase(start,end,is_student);
                    }

                    @Override
                    public void onFinish(int what) {
                        super.onFinish(what);
                    }
                });
    }

    /**
     * Synchronous counterpart of searchRouteDataBase. It returns the result directly, or null when
     * any exception occurs.
     */
    public RoadMapQuerier.QueryResult searchRoute(Station start, Station end,String is_student) {
        try {
            MLog.i("abc", "s:" + start.getStationId() + " e:" + end.getStationId());
            List<Station> routeFromDatabase = new ArrayList<>();
            RoadMapQuerier.QueryResult result = new RoadMapQuerier.QueryResult();
            LineRoute lineRoute = LogicControl.getLineRouteSignal(start, end,is_student);
            if (lineRoute.isNotNull()){
                result.setRoute(LogicControl.getStationIdWithLineRoute(lineRoute.getLine_route()));
            }else {
                result.setRoute(null);
            }

            return result;
        } catch (Exception e) {
            MLog.exception(e);
            return null;
        }
    }

    /**
     * Builds the renderer JSON. Lines appear in table order, and each line's stations are sorted
     * by RelationComparator. A relation whose station id is not in the stations list is skipped.
     * The string goes to the listener and is then saved to DATA_PATH.
     */
    private void buildData() throws JSONException {
        JSONObject root = new JSONObject();
        root.put("version", VirtualNativeUtils.getVersionName());

        JSONArray linesArr = new JSONArray();
        for (Line line : lines) {
            JSONObject lineJSON = new JSONObject();
            lineJSON.put("lineId", line.getNumber());
            lineJSON.put("nameCn", line.getLineCN());
            lineJSON.put("nameEn", line.getLineEN());
            lineJSON.put("shortName", line.getLineNo());
            lineJSON.put("color", getColor(line.getColor()));

            JSONArray nodesArr = new JSONArray();
            // The local list shadows the field. It is null when the line has no relations, which
            // leaves that line with an empty nodesArr.
            List<LineStation> relations = getRelationWithLineNumber(line.getNumber());
            if (null != relations && relations.size() > 0) {
                //车站排序
                Collections.sort(relations, new LineStation.RelationComparator());

                for (LineStation relation : relations) {
                    JSONObject nodeJSON = new JSONObject();
                    Station station = getStationWithId(relation.getStationId());
                    if (null == station) {
                        continue;
                    }
                    nodeJSON.put("nodeId", station.getStationId());
                    nodeJSON.put("nameCn", station.getNameCN());
                    nodeJSON.put("nameEn", station.getNameEN());

                    nodeJSON.put("x", station.getMapX());
                    nodeJSON.put("y", station.getMapY());
                    nodeJSON.put("type", "station");
                    nodeJSON.put("isOnConstruction", station.isOpen());
                    nodeJSON.put("isTransferStation", station.isTransfer());

                    // The station angle is mapped through ExchangeField.TextPosition and stored as
                    // that value's string form.
                    nodeJSON.put("textPosition", ExchangeField.TextPosition.valueof(station.getAngle()).toString());
                    nodesArr.put(nodeJSON);
                }
            }
            lineJSON.put("nodesArr", nodesArr);
            linesArr.put(lineJSON);
        }

        root.put("linesArr", linesArr);
        root.put("language", "cn");
        // Sizes are scaled by Display.DENSITY. For example, a density of 2.0 gives a
        // popOverViewWidth of 392.0, while both margins stay 0.
        root.put("marginTop", 0.0F * Display.DENSITY);
        root.put("marginBottom", 0.0F * Display.DENSITY);
        root.put("popOverViewWidth", 196.0F * Display.DENSITY);

        data = root.toString();
        if (null != listener) listener.get().finishBuildData(data);

        MLog.i("lswtest","DATA_PATH:"+DATA_PATH);
        saveDataToFile(new File(DATA_PATH));
    }

    /**
     * First pass: one vertex per open station that has at least one line relation, with a direct
     * edge to each travel-time neighbour. Second pass: at every junction, each pair of distinct
     * direct neighbours A and B gets an A-to-B edge through the junction. The graph then goes to
     * the listener and is saved to MAP_PATH.
     */
    private void buildGraph() throws IOException {
        map = new HashMap<>();

        for (Station station : stations) {
            // Closed stations get no vertex. Edges from open stations are taken from the travel
            // table without this check.
            if (!station.isOpen())
                continue;

            List<LineStation> relations = getRelationWithStationId(station.getStationId());
            // A station with no line relation is logged and left out of the graph.
            if (null == relations) {
                MLog.i("lswtest","脏数据"+JSONUtil.toString(station));
                continue;
            }

            // A station counts as a junction if it appears on more than one line or is flagged as
            // a transfer station.
            VertexNode vexNode = new VertexNode(station.getStationId(), (relations.size() > 1) || station.isTransfer());
            List<Station> travels = getTravelRelateStation(station.getStationId());
            for (Station s : travels) {
                // The vertex is not yet in the map here, so getWeight and getLineWeight fall back
                // to the tables. Weight is travel time plus stop time (for example 120 + 30 =
                // 150). Line weight is 0 when the two stations share a line and 1 otherwise.
                EdgeNode edgeNode = new EdgeNode(s.getStationId(), getWeight(station.getStationId(), s.getStationId()), getLineWeight(station.getStationId(), s.getStationId()), vexNode.getFirst());
                // Pushing at the head leaves the edges in reverse travel-table order. getWeight
                // and getLineWeight return the first match in this order.
                vexNode.setFirst(edgeNode);
            }
            map.put(station.getStationId(), vexNode);
        }

        for (Station station : stations) {
            VertexNode vex = map.get(station.getStationId());
            if (null == vex || !vex.isJunction())
                continue;

            EdgeNode edgea = vex.getFirst();
            while (edgea != null) {
                // Only direct edges of the junction are paired. Through-edges that other junctions
                // pushed into this vertex's list are skipped, so each new edge passes exactly one
                // junction.
                if (edgea.getPassIndex() != -1) {
                    edgea = edgea.getNext();
                    continue;
                }
                EdgeNode edgeb = vex.getFirst();
                while (edgeb != null) {
                    if (edgeb.getPassIndex() != -1) {
                        edgeb = edgeb.getNext();
                        continue;
                    }
                    if (edgea != edgeb) {
                        VertexNode vertexA = map.get(edgea.getIndex());
                        if (null != vertexA) {
                            // Every A-to-junction edge is combined with every junction-to-B edge.
                            // Weights add, and a matching transfer row adds its time plus one line
                            // change. For example, 120 + 150 + a 200 transfer gives weight 470 and
                            // line weight 0 + 0 + 1 = 1.
                            List<EdgeNode> edgesA = vertexA.getEdgeNode(vex.getIndex());
                            for (EdgeNode edgeA : edgesA) {
                                List<EdgeNode> edgesB = vex.getEdgeNode(edgeb.getIndex());
                                for (EdgeNode edgeB : edgesB) {
                                    int weight = edgeA.getWeight() + edgeB.getWeight();
                                    int lineWeight = edgeA.getLine_weight() + edgeB.getLine_weight();
                                    //换乘
                                    TransferTime transferTime = getTransferTime(edgea.getIndex(), edgeb.getIndex(), vex.getIndex());
                                    if (transferTime != null) {
                                        weight += transferTime.getTime();
                                        lineWeight++;
                                    }
                                    // If A already has an edge to B through this junction, no new
                                    // edge is added. The first combination in list order therefore
                                    // wins over later ones.
                                    List<EdgeNode> edgeNodes = vertexA.getEdgeNode(edgeb.getIndex());
                                    boolean already = false;
                                    if (null != edgeNodes) {
                                        for (int index = 0; index < edgeNodes.size(); index++) {
                                            EdgeNode edge = edgeNodes.get(index);
                                            if (edge.getPassIndex() == vex.getIndex()) {
                                                already = true;
                                                break;
                                            }
                                        }
                                    }

                                    if (!already) {
                                        EdgeNode edgeNode = new EdgeNode(edgeb.getIndex(), weight, lineWeight, vertexA.getFirst());
                                        edgeNode.setPassIndex(vex.getIndex());
                                        vertexA.setFirst(edgeNode);
                                    }
                                }
                            }
                        }
                    }
                    edgeb = edgeb.getNext();
                }
                edgea = edgea.getNext();
            }

        }
        // The listener gets a querier over this graph before the cache file is written.
        if (null != listener) {
            listener.get().finishBuildGraph(new RoadMapQuerier(this));
        }
        saveGraphToFile(new File(MAP_PATH));
    }

    /**
     * Reads the whole cached JSON file into data and notifies the listener. A read failure
     * propagates out to create.
     */
    public void buildDataFromFile(File file) throws IOException {
        FileInputStream fis = null;

        // collect all bytes first so multi-byte characters are not split between reads
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] bytes = new byte[1024];
        try {
            fis = new FileInputStream(file);
            while (true) {
                int ret = fis.read(bytes, 0, bytes.length);
                if (ret == -1) {
                    break;
                }
                buffer.write(bytes, 0, ret);
            }

            // ByteArrayOutputStream.toString() decodes with the platform default charset, which is
            // UTF-8 on Android.
            data = buffer.toString();
            if (null != listener) listener.get().finishBuildData(data);
        } finally {
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                    MLog.exception(e);
                }
            }
        }
    }

    /**
     * The cast is unchecked, so MAP_PATH must hold the HashMap of vertices written by
     * saveGraphToFile. Any read or class error propagates out of create.
     */
    public void buildGraphFromFile(File file) throws IOException, ClassNotFoundException {
        try (FileInputStream fis = new FileInputStream(file);
             ObjectInputStream stream = new ObjectInputStream(fis)) {
            map = (HashMap<Integer, VertexNode>) Evade.getObjectFromFile(stream);
            if (null != listener) listener.get().finishBuildGraph(new RoadMapQuerier(this));
        }
    }


    public void saveDataToFile(File file) {
        FileUtil.writeToFile(file.getAbsolutePath(), data);
    }

    /**
     * Java serialisation writes the whole map, including each vertex's linked edge list, so
     * VertexNode and EdgeNode must stay serialisable.
     */
    public void saveGraphToFile(File file) throws IOException {
        try (FileOutputStream fos = new FileOutputStream(file);
             ObjectOutputStream oos = new ObjectOutputStream(fos)) {
            oos.writeObject(this.map);
        }

    }

    /**
     * Accepts RRGGBB or RRGGBBAA, with or without a leading '#', and returns a CSS-style rgba
     * string. Alpha stays in 0–255 and defaults to 255. For example, "#FF8000" gives
     * rgba(255,128,0,255) and "80C0E0A0" gives rgba(128,192,224,160). The argument must be
     * non-null.
     */
    private String getColor(String oldColor) {
        int[] rgba = null;

        if (oldColor.matches("^#[0-9A-Fa-f]{6}$")) {
            rgba = new int[4];
            rgba[0] = Integer.parseInt(oldColor.substring(1, 3), 16);
            rgba[1] = Integer.parseInt(oldColor.substring(3, 5), 16);
            rgba[2] = Integer.parseInt(oldColor.substring(5), 16);
            rgba[3] = 255;
        } else if (oldColor.matches("^#[0-9A-Fa-f]{8}$")) {
            rgba = new int[4];
            rgba[0] = Integer.parseInt(oldColor.substring(1, 3), 16);
            rgba[1] = Integer.parseInt(oldColor.substring(3, 5), 16);
            rgba[2] = Integer.parseInt(oldColor.substring(5, 7), 16);
            rgba[3] = Integer.parseInt(oldColor.substring(7), 16);
        } else if (oldColor.matches("^[0-9A-Fa-f]{6}$")) {
            rgba = new int[4];
            rgba[0] = Integer.parseInt(oldColor.substring(0, 2), 16);
            rgba[1] = Integer.parseInt(oldColor.substring(2, 4), 16);
            rgba[2] = Integer.parseInt(oldColor.substring(4), 16);
            rgba[3] = 255;
        } else if (oldColor.matches("^[0-9A-Fa-f]{8}$")) {
            rgba = new int[4];
            rgba[0] = Integer.parseInt(oldColor.substring(0, 2), 16);
            rgba[1] = Integer.parseInt(oldColor.substring(2, 4), 16);
            rgba[2] = Integer.parseInt(oldColor.substring(4, 6), 16);
            rgba[3] = Integer.parseInt(oldColor.substring(6), 16);
        }
        // Any other format falls back to a fixed colour instead of failing.
        if (rgba == null) {
            rgba = new int[4];
            rgba[0] = 255;
            rgba[1] = 127;
            rgba[2] = 127;
            rgba[3] = 127;
        }
        return "rgba(" + rgba[0] + "," + rgba[1] + "," + rgba[2] + "," + rgba[3] + ")";
    }

    /**
     * Returns the stations reached from stationId according to the travel-time rows, in table
     * order. Rows whose end station is not in the stations list are skipped, and duplicate rows
     * give duplicate entries.
     */
    private List<Station> getTravelRelateStation(int stationId) {
        List<Station> stations = new ArrayList<>();

        for (TravelTime time : travelTimes) {
            if (time.getStartStationId() != stationId)
                continue;

            Station station = getStationWithId(time.getEndStationId());

            if (null == station)
                continue;

            stations.add(station);
        }

        return stations;
    }

    /**
     * Same scan over transfer rows: each row starting at stationId contributes its end station, if
     * that station exists.
     */
    private List<Station> getTransferRelateStation(int stationId) {
        List<Station> stations = new ArrayList<>();

        for (TransferTime transferTime : transferTimes) {
            if (transferTime.getStartStationId() != stationId)
                continue;

            Station station = getStationWithId(transferTime.getEndStationId());

            if (null == station)
                continue;

            stations.add(station);
        }

        return stations;
    }

    /**
     * Returns null rather than an empty list when the station has no relation, so a non-null
     * result always has at least one entry.
     */
    private List<LineStation> getRelationWithStationId(int stationId) {
        List<LineStation> stations = null;

        for (LineStation relation : relations) {
            if (relation.getStationId() != stationId)
                continue;

            if (null == stations) {
                stations = new ArrayList<>();
            }

            stations.add(relation);
        }
        return stations;
    }

    /**
     * Same contract as getRelationWithStationId, but filtered by line number.
     */
    private List<LineStation> getRelationWithLineNumber(int lineNumber) {
        List<LineStation> stations = null;

        for (LineStation relation : relations) {
            if (relation.getLineNumber() != lineNumber)
                continue;

            if (null == stations) {
                stations = new ArrayList<>();
            }

            stations.add(relation);
        }
        return stations;
    }

    /**
     * Returns the first station with the id, or null if there is none.
     */
    private Station getStationWithId(int stationId) {
        for (Station station : stations) {
            if (station.getStationId() == stationId)
                return station;
        }

        return null;
    }

    /**
     * If start has a vertex, returns the weight of the first edge in its list that targets end, or
     * INFINITY if there is none. If start has no vertex yet, as during buildGraph's first pass,
     * returns the table travel time plus stop time, or INFINITY if there is no row for that
     * direction.
     */
    private int getWeight(int start, int end) {
        VertexNode vex = map.get(start);
        if (null != vex) {
            EdgeNode edge = vex.getFirst();
            while (edge != null) {
                if (edge.getIndex() == end) {
                    return edge.getWeight();
                }
                edge = edge.getNext();
            }
            return INFINITY;
        }
        //直达
        int weight = 0;
        TravelTime time = getTravelTime(start, end);
        if (null == time)
            return INFINITY;
        if (null != time) {
            //站站时间
            weight += time.getTime();
            //停站时间
            weight +=time.getStopTime();
        }
        return weight;
    }


    /**
     * Time cost of changing lines at via between start and end. It is 0 when getTransferTime finds
     * no matching row.
     */
    private int getAddedWeight(int start, int end, int via) {
        int weight = 0;

        //换乘
        TransferTime transferTime = getTransferTime(start, end, via);
        if (transferTime != null) {
            weight += transferTime.getTime();
        }

        return weight;
    }

    /**
     * True when the second and third arguments share at least one line number. Both stations need
     * line relations, since the lists are iterated without a null check.
     */
    private boolean isCommandLine(int abNumber, int start, int end) {
        List<LineStation> startRelaion = getRelationWithStationId(start);
        List<LineStation> endRelaion = getRelationWithStationId(end);

        boolean ret = false;

        for (LineStation o : startRelaion) {
            for (LineStation d : endRelaion) {
                if (o.getLineNumber() == d.getLineNumber()) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * Finds the first transfer row for (start, end, via) and returns a new object. Its time is the
     * row time plus half the boarding line's average interval, minus the stop time of the
     * via-to-end trip. For example, 180 + 360/2 − 30 gives 330. Returns null when no row matches.
     */
    private TransferTime getTransferTime(int start, int end, int via) {
        //换乘站站时间
        TravelTime travelTime = getTravelTime(via, end);
        //换乘时间
        TransferTime transferTime = null;
        for (TransferTime t : transferTimes) {
            if (t.getStartStationId() == start && t.getEndStationId() == end && t.getViaStationId() == via) {

                transferTime = new TransferTime();

                List<LineStation> endLines = getRelationWithStationId(end);
                List<LineStation> viaLines = getRelationWithStationId(via);

                // If end is on a single line, that line's interval is used.
                if (endLines.size() == 1) {
                    //只有一条线
                    Line line = LogicControl.getLineWithNumber(endLines.get(0).getLineNumber());
                    //平均时间
                    transferTime.setTime(t.getTime() + line.getAverageIntervalTime() / 2 - (travelTime != null ? travelTime.getStopTime() : 0));
                } else if (endLines.size() > 1) {
                    // If end is on several lines, the interval comes from a line that both end and
                    // via serve. The break leaves only the inner loop, so the last such end line
                    // in relation order sets the time. If none is shared, the time keeps the new
                    // object's default.
                    for (LineStation o : endLines) {
                        for (LineStation d : viaLines) {
                            if (o.getLineNumber() == d.getLineNumber()) {
                                Line line = LogicControl.getLineWithNumber(o.getLineNumber());
                                //平均时间
                                transferTime.setTime(t.getTime() + line.getAverageIntervalTime() / 2 - (travelTime == null ? 0 : travelTime.getStopTime()));
                                break;
                            }
                        }
                    }
                }
                break;
            }
        }
        return transferTime;

    }

    /**
     * Returns the first row for this exact direction. A reverse row does not count.
     */
    private TravelTime getTravelTime(int start, int end) {
        TravelTime timeGo = null;
        for (TravelTime time : travelTimes) {
            if (time.getStartStationId() == start && time.getEndStationId() == end) {
                timeGo = time;
                break;
            }
        }
        return timeGo;
    }

    public void setListener(RoadMapListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    /**
     * Empties the tables and every vertex, then drops the map. After this, create must run again
     * before any search.
     */
    public void dealloc() {
        listener = null;

        if (null != relations) {
            relations.clear();
            relations = null;
        }
        if (null != stations) {
            stations.clear();
            stations = null;
        }
        if (null != travelTimes) {
            travelTimes.clear();
            travelTimes = null;
        }
        if (null != transferTimes) {
            transferTimes.clear();
            transferTimes = null;
        }
        if (null != lines) {
            lines.clear();
            lines = null;
        }
        if (null != map) {
            for (Integer key : map.keySet()) {
                map.get(key).dealloc();
            }
            map.clear();
            map = null;
        }
    }

    /**
     * For one fixed group of origin names paired with one fixed group of destination names, in
     * either direction, the route is forced through a station looked up by name. This is done by
     * two searches whose lengths add. All other pairs use a single search. The result goes to the
     * listener.
     */
    void searchMinTransferRoute(Station start, Station end) {
        RoadMapQuerier.QueryResult result;
        String startName = start.getNameCN();
        String endName = end.getNameCN();
        Station dhj = LogicControl.getStationWithName("东湖");
        if ((("三元里".equals(startName) || "飞翔公园".equals(startName) || "白云公园".equals(startName) || "白云文化广场".equals(startName)
                || "萧岗".equals(startName) || "江夏".equals(startName) || "黄边".equals(startName))
                && ("黄花岗".equals(endName) || "沙河顶".equals(endName) || "天平架".equals(endName) || "天河客运站".equals(endName)
                || "长湴".equals(endName)))
                || (("三元里".equals(endName) || "飞翔公园".equals(endName) || "白云公园".equals(endName) || "白云文化广场".equals(endName)
                || "萧岗".equals(endName) || "江夏".equals(endName) || "黄边".equals(endName))
                && ("黄花岗".equals(startName) || "沙河顶".equals(startName) || "天平架".equals(startName) || "天河客运站".equals(startName)
                || "长湴".equals(startName)))) {
            RoadMapQuerier.QueryResult dhj_start = minTransferRoute(start, dhj);
            RoadMapQuerier.QueryResult dhj_end = minTransferRoute(dhj, end);
            List<Integer> route = dhj_start.getRoute();
            List<Integer> route1 = dhj_end.getRoute();
            // The second leg begins with the via station that already ends the first leg, so its
            // first id is dropped before the lists are joined.
            route1.remove(0);
            route.addAll(route1);
            result = new RoadMapQuerier.QueryResult();
            result.setMinLength(dhj_start.getMinLength() + dhj_end.getMinLength());
            result.setRoute(route);
        } else {
            result = minTransferRoute(start, end);
        }

        if (null != listener) {
            listener.get().finishSearchRoute(result);
        }
    }

    /**
     * Dijkstra’s shortest path algorithm
     */
    RoadMapQuerier.QueryResult minTransferRoute(Station start, Station end) {
        // Indices into the arrays below follow the key-set order of the map. The start station
        // must have a vertex, because startNode is dereferenced directly. dist1 counts line
        // changes and dist2 counts time; both are compared as a pair, line changes first.
        Integer[] nodes = new Integer[map.keySet().size()];
        nodes = map.keySet().toArray(nodes);

        int[] positions = new int[nodes.length];    //标记positions[i]是否已获得最短路径
        int[] pre = new int[nodes.length];          //pre[i]表示前驱顶点i
        int[] dist1 = new int[nodes.length];        //dist[i]存放当前顶点到i的最短距离
        int[] dist2 = new int[nodes.length];        //dist[i]存放当前顶点到i的最短距离


        VertexNode startNode = map.get(start.getStationId());
        for (int i = 0; i < nodes.length; i++) {
            dist1[i] = INFINITY;
            dist2[i] = INFINITY;
            pre[i] = -1;
            // Direct neighbours of start are seeded from the first matching edge in start's list,
            // with their predecessor set to start's index. Start itself gets distance 0 and is its
            // own predecessor, which ends the later back-walk.
            if (startNode.getIndex() != nodes[i]) {
                EdgeNode edgeNode = startNode.getFirst();
                while (edgeNode != null) {
                    if (edgeNode.getIndex() == nodes[i]) {
                        dist1[i] = edgeNode.getLine_weight();
                        dist2[i] = edgeNode.getWeight();

                        for (int j = 0; j < nodes.length; j++) {
                            if (startNode.getIndex() == nodes[j]) {
                                pre[i] = j;
                                break;
                            }
                        }
                        break;
                    }
                    edgeNode = edgeNode.getNext();
                }
            } else {
                dist1[i] = 0;
                pre[i] = i;
                //起点提供时间
                dist2[i] = 0;
            }
        }

        //Dijkstra
        for (int i = 0; i < nodes.length; i++) {
            // Picks the unvisited vertex with the smallest dist1, using the smaller dist2 to break
            // ties. If none is finite, minI stays 0 and minV1 stays MAX_VALUE, so every sum below
            // wraps and is clamped, and no distance improves.
            int minI = 0;
            int minV1 = Integer.MAX_VALUE;
            int minV2 = Integer.MAX_VALUE;

            for (int j = 0; j < nodes.length; j++) {
                if (positions[j] != 1 && dist1[j] < minV1) {
                    minI = j;
                    minV1 = dist1[j];
                    minV2 = dist2[j];
                } else if (positions[j] != 1 && dist1[j] == minV1 && dist2[j] < minV2) {
                    minI = j;
                    minV1 = dist1[j];
                    minV2 = dist2[j];
                }
            }

            positions[minI] = 1;

            for (int j = 0; j < nodes.length; j++) {
                // For vertices that are not neighbours, getLineWeight and getWeight return
                // INFINITY, so the sum wraps negative (MAX_VALUE + 1 becomes MIN_VALUE). Negative
                // sums are mapped back to INFINITY so they never win.
                int tempV1 = minV1 + getLineWeight(nodes[minI], nodes[j]);
                int tempV2 = minV2 + getWeight(nodes[minI], nodes[j]);
                if (tempV1 < 0)
                    tempV1 = INFINITY;
                if (tempV2 >= 0) {
                    // At a junction, transa is the station just before minI on the edge used to
                    // reach it. It is the pass station for a through-edge, otherwise the
                    // predecessor. That edge is chosen as the one whose line weight equals the
                    // dist1 increase, or the only edge.
                    if (map.get(nodes[minI]).isJunction()) {
                        List<EdgeNode> edgea = map.get(nodes[pre[minI]]).getEdgeNode(nodes[minI]);
                        int transa = -1;
                        for (EdgeNode e : edgea) {
                            if (e.getLine_weight() == (dist1[minI] - dist1[pre[minI]]) || edgea.size() == 1) {
                                transa = e.getPassIndex() != -1 ? e.getPassIndex() : nodes[pre[minI]];
                            }
                        }
                        int transb = -1;
                        int transV1 = INFINITY;
                        int transV2 = INFINITY;
                        // Among minI's edges to j, the lowest line weight wins, then the lowest
                        // time. transb is set only from such edges whose next station is not
                        // transa. If no edge sets it, j cannot be reached from minI in this step.
                        for (EdgeNode e : map.get(nodes[minI]).getEdgeNode(nodes[j])) {
                            if (e.getLine_weight() < transV1) {
                                transV1 = e.getLine_weight();
                                transV2 = e.getWeight();
                                int idx = e.getPassIndex() != -1 ? e.getPassIndex() : nodes[j];
                                if (idx != transa) {
                                    transb = idx;
                                }
                            } else if (e.getLine_weight() == transV1 && e.getWeight() < transV2) {
                                transV2 = e.getWeight();
                                transV1 = e.getLine_weight();
                                int idx = e.getPassIndex() != -1 ? e.getPassIndex() : nodes[j];
                                if (idx != transa) {
                                    transb = idx;
                                }
                            }
                        }
                        if (transb == -1) {
                            tempV1 = INFINITY;
                            tempV2 = INFINITY;
                        } else {
                            // One line change is added when a transfer row matches the way in and
                            // out. Its time is added only when the query's end station and minI
                            // share no line.
                            tempV1 += getAddedLineWeight(transa, transb, nodes[minI]);
                            if (!(isCommandLine(start.getStationId(), end.getStationId(), nodes[minI]))) {
                                tempV2 += getAddedWeight(transa, transb, nodes[minI]);
                            }
                        }
                    }
                } else {
                    tempV2 = INFINITY;
                }
                if (tempV1 < 0)
                    tempV1 = INFINITY;

                if (tempV2 < 0)
                    tempV2 = INFINITY;

                // Lexicographic relaxation: fewer line changes wins, and equal line changes with
                // less time also wins. The predecessor then moves to minI.
                if (positions[j] != 1 && tempV1 < dist1[j]) {
                    dist1[j] = tempV1;
                    pre[j] = minI;
                    dist2[j] = tempV2;
                } else if (positions[j] != 1 && tempV1 == dist1[j] && tempV2 < dist2[j]) {
                    dist1[j] = tempV1;
                    dist2[j] = tempV2;
                    pre[j] = minI;
                }
            }

        }

        RoadMapQuerier.QueryResult result = new RoadMapQuerier.QueryResult();
        List<Integer> route = new ArrayList<>();

        int startIndex = -1;
        int endIndex = -1;
        for (int i = 0; i < nodes.length; i++) {
            if (start.getStationId() == nodes[i]) {
                startIndex = i;
            }
            if (end.getStationId() == nodes[i]) {
                endIndex = i;
            }
        }

        // The stored min length is the line-change distance dist1, not the travel time.
        result.setMinLength(dist1[endIndex]);
        //路径线路
        while (endIndex != startIndex && endIndex != -1) {
            //车站
            route.add(0,nodes[endIndex]);

            //车站和线路
            VertexNode vex = map.get(nodes[pre[endIndex]]);

            //线路
            List<EdgeNode> edgeNodes = vex.getEdgeNode(nodes[endIndex]);

            if (edgeNodes.size() != 1) {
                for (EdgeNode vexLine : edgeNodes) {
                    // When the predecessor is start, its own predecessor is itself, so vexgage
                    // equals vex and the edge is matched against the total min length.
                    VertexNode vexgage = map.get(nodes[pre[pre[endIndex]]]);
                    if (vex.getIndex() == vexgage.getIndex() && vexLine.getLine_weight() == result.getMinLength()) {
                        route.add(0,vexLine.getPassIndex());
                        break;
                    } else {
                        for (EdgeNode vexGagLine : vexgage.getEdgeNode(vex.getIndex())) {
                            int passIndex = vexGagLine.getPassIndex() != -1 ? vexGagLine.getPassIndex() : vexgage.getIndex();
                            int passIndex2 = vexLine.getPassIndex() != -1 ? vexLine.getPassIndex() : vexLine.getIndex();
                            TransferTime transferTime = getTransferTime(passIndex, passIndex2, vex.getIndex());
                            // gage is 1 when a transfer row matches the way into and out of vex.
                            // The chosen edge's line weight must then equal the step's dist1
                            // increase minus that transfer.
                            int gage = transferTime == null ? 0 : 1;
                            if (vexLine.getLine_weight() == (dist1[endIndex] - dist1[pre[endIndex]] - gage)) {
                                if (vexLine.getPassIndex() != -1) {
                                    route.add(0,vexLine.getPassIndex());
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {
                //线路是1时判断线路是否为null
                if (edgeNodes.get(0).getPassIndex() != -1) {
                    route.add(0,edgeNodes.get(0).getPassIndex());
                }
            }
            endIndex = pre[endIndex];
        }

        // The loop stops before the start index, so the start id is added last, at the front.
        route.add(0,start.getStationId());

        // For one fixed origin and destination pair, a station looked up by name is inserted right
        // after the start. A fixed id is used when the lookup returns an empty station.
        if ("五羊邨".equals(start.getNameCN()) && "林和西".equals(end.getNameCN())){
            Station zhufengxincheng = LogicControl.getStationWithName("珠江新城");
            if (zhufengxincheng.isNotNull()){
                route.add(1,zhufengxincheng.getStationId());
            }else {
                route.add(1,53);
            }
        }

        //去除没用乘坐的车站
        for (int i = 0; i < route.size(); i ++){
            // When an id reappears, everything from its earlier position up to this one is
            // removed, which cuts the loop. For example, [1,2,3,2,4] becomes [1,2,4] when i is 3
            // and k is 1. i drops by the number removed so that it still points at the same id.
            Integer stationId =route.get(i);
            for (int k = 0; k < i; k ++){
                Integer stationId1 = route.get(k);
                if (stationId.intValue() == stationId1.intValue()){
                    int x = (i - k);
                    for (int j = 0; j < x; j ++){
                        route.remove(k);
                        i--;
                    }
                }
            }
        }

        result.setRoute(route);
        return result;
    }

    /**
     * If start has a vertex, returns the line weight of the first edge to end, or INFINITY.
     * Otherwise it returns 0 when the two stations share a line, and 1 when they do not or when
     * either has no line relation.
     */
    private int getLineWeight(int start, int end) {
        VertexNode vex = map.get(start);
        if (null != vex) {
            EdgeNode edge = vex.getFirst();
            while (edge != null) {
                if (edge.getIndex() == end) {
                    return edge.getLine_weight();
                }
                edge = edge.getNext();
            }
            return INFINITY;
        }
        int addWeight = 1;
        List<LineStation> oLines = getRelationWithStationId(start);
        List<LineStation> dLines = getRelationWithStationId(end);
        if (null == oLines || null == dLines)
            return addWeight;

        for (LineStation o : oLines) {
            for (LineStation d : dLines) {
                if (o.getLineNumber() == d.getLineNumber()) {
                    addWeight = 0;
                    break;
                }
            }
        }
        return addWeight;
    }

    // 换乘的距离加1
    private int getAddedLineWeight(int start, int end, int via) {
        // Counts as one extra line change in dist1 whenever getTransferTime finds a row for this
        // way through via.
        int weight = 0;
        //换乘
        TransferTime transferTime = getTransferTime(start, end, via);
        if (transferTime != null)
            weight += 1;
        return weight;
    }
}
