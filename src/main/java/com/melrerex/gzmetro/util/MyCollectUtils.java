/*
 * Keeps the user's favourite routes and single stations in myCollect.xml under the app cache path,
 * as collectStation elements under a collectStations root. init sets the shared filePath and
 * creates the file, so it has to run before the other methods; afreshFile recreates a zero-length
 * file before adds and reads. Each operation parses the whole file into a DOM through loadInit,
 * changes it in memory and writes it all back through saveXML. An entry is keyed by its start and
 * end station ids, with end id 0 for a single station.
 */
package com.melrerex.gzmetro.util;

import android.util.Xml;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.logic.LogicControl;
import com.melrerex.gzmetro.model.LineStation;
import com.melrerex.gzmetro.model.MyCollect;
import com.melrerex.gzmetro.model.Station;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xmlpull.v1.XmlSerializer;

public class MyCollectUtils {

    /**
     * Set only by init; every load, save and reset reads it.
     */
    public static String filePath = "";
    /**
     * Result strings returned by the add methods: success, failure, and entry already exists.
     */
    private static final String COLLECT_SUCCESS = "收藏成功";
    private static final String COLLECT_ERR = "收藏失败";
    private static final String COLLECT_EXIT = "收藏已存在";

    /**
     * Returns true only when it created and initialised a new file; for an existing file the
     * result stays false, though filePath is set either way.
     */
    public static boolean init() {
        boolean stutas = false;
        filePath = MetroApp.getAppUtil().getCachePath() + "myCollect.xml";
        File file = new File(filePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
                initXmlFile(file);
                stutas = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return stutas;
    }

    /**
     * Writes an XML declaration and an empty collectStations root, replacing whatever the file
     * held; used both to create the file and to clear all entries.
     */
    private static void initXmlFile(File file) {
        XmlSerializer serialize = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serialize.setOutput(writer);
            serialize.startDocument("UTF-8", true);
            serialize.startTag("", "collectStations");
            serialize.endTag("", "collectStations");
            serialize.endDocument();
            OutputStream os = new FileOutputStream(file);
            OutputStreamWriter ow = new OutputStreamWriter(os);
            ow.write(writer.toString());
            ow.close();
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载收藏文件
     * 
     * @return
     */
    private static Document loadInit() {
        // Returns null when the file is missing, empty or not well-formed XML, since every
        // exception is caught; callers treat null as failure.
        Document document = null;
        try {
            // 创建文档对象
            // 得到一个DOM解析器工厂
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // 从解析工厂获取解析器
            DocumentBuilder builder = factory.newDocumentBuilder();
            // 加载文档 注意这里是一个Document Xml文档，实际上是把dom树加载到内存
            document = builder.parse(new File(filePath));
            // 规范化此树
            document.normalize();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return document;
    }

    /**
     * 添加星标站点连线
     * 
     * @param startStation
     * @param endStation
     * @return
     */
    public static String addCollectLine(Station startStation, Station endStation) {
        // Recreates a zero-length file first, so the duplicate check and the append below can
        // parse it.
        afreshFile();
        String startId = String.valueOf(startStation.getStationId());
        String endId = String.valueOf(endStation.getStationId());
        // Ids are compared as strings, so start 12 and end 30 match only an entry stored with
        // startStationId 12 and endStationId 30; the reverse direction is a separate entry.
        if (queryCollectById(startId, endId)) {
            return COLLECT_EXIT;
        }
        MyCollect collect = new MyCollect();
        collect.setStartStationId(startStation.getStationId());
        collect.setStartStation(startStation.getNameCN());
        collect.setEndStationId(endStation.getStationId());
        collect.setEndStation(endStation.getNameCN());
        // Single spaces rather than empty strings give these elements a text child, which every
        // reader fetches through getFirstChild().
        collect.setLine(" ");
        collect.setNickName(" ");
        collect.setSingleStationName(" ");
        collect.setCollectType(0); // 站到站路线
        collect.setTransfer(false);
        boolean result = addCollectStation(collect);
        if (result) {
            return COLLECT_SUCCESS;
        } else {
            return COLLECT_ERR;
        }

    }

    /**
     * Stores the given entry unchanged, after the same duplicate check on its start and end ids.
     */
    public static String addCollectLineFromHistory(MyCollect collect) {
        afreshFile();
        String startId = String.valueOf(collect.getStartStationId());
        String endId = String.valueOf(collect.getEndStationId());
        if (queryCollectById(startId, endId)) {
            return COLLECT_EXIT;
        }
        boolean result = addCollectStation(collect);
        if (result) {
            return COLLECT_SUCCESS;
        } else {
            return COLLECT_ERR;
        }
    }

    /**
     * 添加单个星标站点
     * 
     * @param singletation
     * @return
     */
    public static String addCollectSingleStation(Station singletation) {
        afreshFile();
        String startId = String.valueOf(singletation.getStationId());
        // End id 0 marks a single-station entry, so the duplicate check looks for this station id
        // paired with 0.
        String endId = String.valueOf(0);
        if (queryCollectById(startId, endId)) {
            return COLLECT_EXIT;
        }
        MyCollect collect = new MyCollect();
        collect.setStartStationId(singletation.getStationId());
        collect.setStartStation(singletation.getNameCN());
        // Expects the station to belong to at least one line. The line label comes from the first
        // relation, and a station on more than one line is marked as a transfer.
        List<LineStation> lsLines = LogicControl.getRelationWithStationId(singletation.getStationId());
        String lineNumber = LogicControl.getLineWithNumber(lsLines.get(0).getLineNumber()).getLineNo();
        collect.setLine(lineNumber);
        collect.setEndStationId(0);
        collect.setEndStation(" ");
        collect.setNickName(" ");
        collect.setSingleStationName(" ");
        collect.setCollectType(2); // 单个站

        if (lsLines.size() > 1) {
            collect.setTransfer(true);
        } else {
            collect.setTransfer(false);
        }
        boolean result = addCollectStation(collect);
        if (result) {
            return COLLECT_SUCCESS;
        } else {
            return COLLECT_ERR;
        }
    }

    /**
     * 添加一个星标站点
     * 
     * @param collectStation
     * @return
     */
    private static boolean addCollectStation(MyCollect collectStation) {
        // Appends the entry as the last child of the root. Returns false if the file cannot be
        // parsed or saved, or anything below throws.
        boolean flag = false;
        try {
            Document document = loadInit();
            if (document == null) {
                return flag;
            }
            // 创建节点
            Element eltCollectStation = document.createElement("collectStation");
            // Each entry gets exactly one of each child tag. The readers rely on this, since they
            // take the i-th element of each tag name across the whole document as the i-th entry's
            // field.
            Element eltCollectType = document.createElement("collectType");
            Element eltStartStationId = document.createElement("startStationId");
            Element eltStartStation = document.createElement("startStation");
            Element eltEndStationId = document.createElement("endStationId");
            Element eltEndStation = document.createElement("endStation");
            Element eltSingleStationName = document.createElement("singleStationName");
            Element eltNickName = document.createElement("nickName");
            Element eltLine = document.createElement("line");
            Element eltIsTransfer = document.createElement("isTransfer");

            // 创建文本节点
            Text collectType = document.createTextNode(collectStation.getCollectType() + "");
            eltCollectType.appendChild(collectType);
            Text startStationId = document.createTextNode(collectStation.getStartStationId() + "");
            eltStartStationId.appendChild(startStationId);
            Text endStationId = document.createTextNode(collectStation.getEndStationId() + "");
            eltEndStationId.appendChild(endStationId);
            Text startStation = document.createTextNode(collectStation.getStartStation());
            eltStartStation.appendChild(startStation);
            Text endStation = document.createTextNode(collectStation.getEndStation());
            eltEndStation.appendChild(endStation);
            Text singleStationName = document.createTextNode(collectStation.getSingleStationName());
            eltSingleStationName.appendChild(singleStationName);
            Text nickName = document.createTextNode(collectStation.getNickName());
            eltNickName.appendChild(nickName);
            Text line = document.createTextNode(collectStation.getLine());
            eltLine.appendChild(line);
            // Written as true or false; getAllCollects treats only the exact text true as a
            // transfer.
            Text isTransfer = document.createTextNode(collectStation.isTransfer + "");
            eltIsTransfer.appendChild(isTransfer);

            // 创建子节点关系
            eltCollectStation.appendChild(eltStartStationId);
            eltCollectStation.appendChild(eltEndStationId);
            eltCollectStation.appendChild(eltStartStation);
            eltCollectStation.appendChild(eltEndStation);
            eltCollectStation.appendChild(eltSingleStationName);
            eltCollectStation.appendChild(eltNickName);
            eltCollectStation.appendChild(eltLine);
            eltCollectStation.appendChild(eltCollectType);
            eltCollectStation.appendChild(eltIsTransfer);

            // 获取根节点
            Element eltRoot = document.getDocumentElement();

            // 将新节点挂到根节点下
            eltRoot.appendChild(eltCollectStation);

            // The append succeeds only if the whole document is written back.
            flag = saveXML(document, filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 清空收藏列表
     * 
     * @return
     */
    public static boolean delAllSessionList() {
        // Resets the file to an empty root, then parses it again and returns true only if no
        // collectStation remains.
        boolean reslut = false;
        try {
            File file = new File(filePath);
            initXmlFile(file);
            Document document = loadInit();
            reslut = document != null
                    && document.getElementsByTagName("collectStation").getLength() == 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reslut;
    }

    /**
     * 更新收藏站点
     * 
     * @param collect
     * @return
     */
    public static boolean updateCollect(MyCollect collect) {
        // Updates every entry whose start and end ids match, since the loop does not stop at the
        // first match. Non-null text fields replace the stored ones and collectType is always
        // overwritten; isTransfer and the ids stay as stored. Returns true whenever the loop
        // finishes, matched or not; if the file cannot be parsed, the null document throws and the
        // result is false.
        boolean reslut = false;
        Document document = loadInit();
        try {
            String collStartStationId = null;
            String collEndStationId = null;
            NodeList collectList = document.getElementsByTagName("collectStation");
            for (int i = 0; i < collectList.getLength(); ++i) {
                // The i-th startStationId in the whole document belongs to the i-th
                // collectStation, so i = 2 reads the third entry's id.
                collStartStationId = document.getElementsByTagName("startStationId").item(i).getFirstChild()
                        .getNodeValue();
                collEndStationId = document.getElementsByTagName("endStationId").item(i).getFirstChild().getNodeValue();
                if (collStartStationId.equals(String.valueOf(collect.getStartStationId()))) {
                    if (collEndStationId.equals(String.valueOf(collect.getEndStationId()))) {
                        if (collect.getStartStation() != null) {
                            document.getElementsByTagName("startStation").item(i).getFirstChild()
                                    .setNodeValue(collect.getStartStation());
                        }
                        if (collect.getEndStation() != null) {
                            document.getElementsByTagName("endStation").item(i).getFirstChild()
                                    .setNodeValue(collect.getEndStation());
                        }
                        if (collect.getSingleStationName() != null) {
                            document.getElementsByTagName("singleStationName").item(i).getFirstChild()
                                    .setNodeValue(collect.getSingleStationName());
                        }
                        if (collect.getNickName() != null) {
                            document.getElementsByTagName("nickName").item(i).getFirstChild()
                                    .setNodeValue(collect.getNickName());
                        }
                        if (collect.getLine() != null) {
                            document.getElementsByTagName("line").item(i).getFirstChild()
                                    .setNodeValue(collect.getLine());
                        }
                        document.getElementsByTagName("collectType").item(i).getFirstChild()
                                .setNodeValue(String.valueOf(collect.getCollectType()));
                    }
                }
            }
            saveXML(document, filePath);
            reslut = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reslut;
    }

    /**
     * 根据id删除收藏节点
     * 
     * @param startStationId
     * @param endStartStationId
     * @return
     */
    public static boolean delCollectById(String startStationId, String endStartStationId) {
        // Removes only the first entry matching both ids and saves at once. Returns true whenever
        // no exception is thrown, including when nothing matched or saveXML reported false.
        boolean reslut = false;
        Document document = loadInit();
        try {
            String collStartStationId = null;
            String collEndStationId = null;
            NodeList collectList = document.getElementsByTagName("collectStation");
            for (int i = 0; i < collectList.getLength(); ++i) {
                collStartStationId = document.getElementsByTagName("startStationId").item(i).getFirstChild()
                        .getNodeValue();
                collEndStationId = document.getElementsByTagName("endStationId").item(i).getFirstChild().getNodeValue();
                if (collStartStationId.equals(startStationId)) {
                    if (collEndStationId.equals(endStartStationId)) {
                        // collectList is a live NodeList, so removing a node shifts the later
                        // indices; breaking right after the save stops the loop from reading
                        // shifted positions.
                        collectList.item(i).getParentNode().removeChild(collectList.item(i));
                        saveXML(document, filePath);// 将改后内存中的dom树写入配置文件
                        break;
                    }
                }
            }
            reslut = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reslut;
    }

    /**
     * 根据id判断收藏是否存在
     * 
     * @param startStationId
     * @param endStartStationId
     * @return
     */
    public static boolean queryCollectById(String startStationId, String endStartStationId) {
        // Returns true at the first entry with both ids equal, and false when none matches or the
        // file cannot be parsed.
        boolean reslut = false;
        Document document = loadInit();
        if (document == null) {
            return reslut;
        }
        try {
            String collStartStationId = null;
            String collEndStationId = null;
            NodeList collectList = document.getElementsByTagName("collectStation");
            for (int i = 0; i < collectList.getLength(); ++i) {
                collStartStationId = document.getElementsByTagName("startStationId").item(i).getFirstChild()
                        .getNodeValue();
                collEndStationId = document.getElementsByTagName("endStationId").item(i).getFirstChild().getNodeValue();
                if (collStartStationId.equals(startStationId)) {
                    if (collEndStationId.equals(endStartStationId)) {
                        reslut = true;
                        break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return reslut;
    }

    /**
     * 获取所有收藏
     * 
     * @return
     */
    public static List<MyCollect> getAllCollects() {
        // Returns null when the file cannot be parsed, and an empty list when it has no entries.
        // If an entry is malformed, the exception ends the loop and the entries read so far are
        // returned.
        afreshFile();
        List<MyCollect> myCollectList = null;
        Document document = loadInit();
        if (document == null) {
            return myCollectList;
        }
        myCollectList = new ArrayList<MyCollect>();
        try {
            NodeList collectList = document.getElementsByTagName("collectStation");
            // Walks from the last entry to the first; entries are appended at the end of the root,
            // so the newest comes first. Example: entries added as A, B, C come back as C, B, A.
            for (int i = collectList.getLength() - 1; i >= 0; --i) {
                MyCollect collect = new MyCollect();
                String startStationId = document.getElementsByTagName("startStationId").item(i).getFirstChild()
                        .getNodeValue();
                // Ids and collectType are parsed back to int; text that is not a number throws and
                // ends the loop.
                collect.setStartStationId(Integer.parseInt(startStationId));
                String startStation = document.getElementsByTagName("startStation").item(i).getFirstChild()
                        .getNodeValue();
                collect.setStartStation(startStation);
                String endStationId = document.getElementsByTagName("endStationId").item(i).getFirstChild()
                        .getNodeValue();
                collect.setEndStationId(Integer.parseInt(endStationId));
                String endStation = document.getElementsByTagName("endStation").item(i).getFirstChild().getNodeValue();
                collect.setEndStation(endStation);
                String singleStationName = document.getElementsByTagName("singleStationName").item(i).getFirstChild()
                        .getNodeValue();
                collect.setSingleStationName(singleStationName);
                String nickName = document.getElementsByTagName("nickName").item(i).getFirstChild().getNodeValue();
                collect.setNickName(nickName);
                String line = document.getElementsByTagName("line").item(i).getFirstChild().getNodeValue();
                collect.setLine(line);
                String collectType = document.getElementsByTagName("collectType").item(i).getFirstChild()
                        .getNodeValue();
                collect.setCollectType(Integer.parseInt(collectType));
                String isTransfer = document.getElementsByTagName("isTransfer").item(i).getFirstChild().getNodeValue();
                if (isTransfer.equals("true")) {
                    collect.setTransfer(true);
                } else {
                    collect.setTransfer(false);
                }
                myCollectList.add(collect);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return myCollectList;
    }

    /** 保存 */
    private static boolean saveXML(Document document, String filePath) {

        // Writes the whole DOM over the file at the given path; returns false if creating the
        // transformer or writing fails.
        boolean flag = true;
        try {
            // 创建TransformerFactory对象
            TransformerFactory tff = TransformerFactory.newInstance();
            // 创建Transformer对象
            Transformer tf = tff.newTransformer();
            // 将DOM对象转化为DOM源
            DOMSource source = new DOMSource(document);
            // 创建xml结果目标
            StreamResult result = new StreamResult(new File(filePath));
            // 将DOM源写入结果文件
            tf.transform(source, result);
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    /**
     * Only a file that exists with length zero is deleted and recreated through init. A missing
     * file stays missing, and if the delete fails nothing changes.
     */
    private static void afreshFile() {
        File file = new File(filePath);
        if (file.exists()) {
            if (file.length() == 0) {
                if (file.delete()) {
                    init();
                }
            }
        }
    }
}
