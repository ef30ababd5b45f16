/*
 * Builds cached data for an alphabetical landmark index. creatLandMarkCaChe drops entries whose
 * Chinese name contains certain keywords and sorts the rest by the first character of
 * FirstLetterUtil.getFirstLetter. It then records where each first-character group starts and
 * serializes the sorted list, the start map and the group order to three cache files. initSortRes
 * resets the weight table and results, and the comparator reads that table, so initSortRes must
 * run first.
 */
package com.melrerex.gzmetro.util;

import android.annotation.SuppressLint;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.logic.LogicControl;
import com.melrerex.gzmetro.model.PeripheralGuide;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@SuppressLint("DefaultLocale")
public class LandMarkUtil {

    /**
     * Sort keys are digits 0-9 then letters a-z; map gives each key its position, 0 to 35, as a
     * sort weight.
     */
    private String[] marks;
    private HashMap<String, Integer> map;
    /**
     * Maps the uppercase first character of each group to the index in the sorted list where that
     * group begins; index lists those characters in group order.
     */
    private HashMap<String, Integer> positionMap;
    private ArrayList<String> index;

    /**
     * The three cache files written by creatLandMarkCaChe, all under the app's file-system cache
     * path.
     */
    public static final String LAND_MARK_PATH = MetroApp.getAppUtil().getfileSystemCachePath() + "land_mark";
    public static final String POSITION_MAP_PATH = MetroApp.getAppUtil().getfileSystemCachePath() + "position_map";
    public static final String INDEX_FOR_LAND_MARK_PATH = MetroApp.getAppUtil().getfileSystemCachePath()
            + "index_for_land_mark";

    public void creatLandMarkCaChe() {
        initSortRes();
        ArrayList<String> indexList = new ArrayList<String>();
        List<PeripheralGuide> allPeripheralGuides = LogicControl.getAllPeripheralGuideGroup();
        if (allPeripheralGuides != null) {
        	// Matching entries are removed through the iterator, which allows removal during
        	// traversal; the removal acts on the list LogicControl returned.
        	for(Iterator<PeripheralGuide> item = allPeripheralGuides.iterator();item.hasNext();) {
        		PeripheralGuide mark = item.next();
        		if (mark.getNameCN().contains("市政通道") || mark.getNameCN().contains("施工")
                        || mark.getNameCN().contains("规划中") || mark.getNameCN().contains("出租")
                        || mark.getNameCN().contains("封闭") || mark.getNameCN().contains("暂时")) {
        			item.remove();
                    continue;
                }
        	}
        	
            // Collections.sort is stable, so names sharing a first character keep their existing
            // relative order; only the first character decides placement.
            Collections.sort(allPeripheralGuides, new peripherCollator());
            if (allPeripheralGuides != null) {
                for (int i = 0; i < allPeripheralGuides.size(); i++) {
                    // A group starts at index 0 and wherever the first character differs, ignoring
                    // case, from the previous entry's. Example: sorted first characters b, b, c
                    // give positionMap {B=0, C=2} and index [B, C].
                    if (i == 0) {
                    	positionMap.put((FirstLetterUtil.getFirstLetter(allPeripheralGuides.get(i).getNameCN()).toUpperCase()).substring(0, 1), i);
                        index.add((FirstLetterUtil.getFirstLetter(allPeripheralGuides.get(i).getNameCN()).toUpperCase()).substring(0, 1));
                    } else if (!(FirstLetterUtil.getFirstLetter(allPeripheralGuides.get(i - 1).getNameCN()).substring(0, 1).toLowerCase()).equals((FirstLetterUtil.getFirstLetter(
                            allPeripheralGuides.get(i).getNameCN()).substring(0, 1)).toLowerCase())) {
                        positionMap.put((FirstLetterUtil.getFirstLetter(allPeripheralGuides.get(i).getNameCN()).toUpperCase()).substring(0, 1), i);
                        index.add((FirstLetterUtil.getFirstLetter(allPeripheralGuides.get(i).getNameCN()).toUpperCase()).substring(0, 1));
                    }
                }
            }
            
            File writef = new File(LAND_MARK_PATH);
            File writef2 = new File(POSITION_MAP_PATH);
            File writef3 = new File(INDEX_FOR_LAND_MARK_PATH);
            // createNewFile leaves existing files as they are; the FileOutputStreams below
            // truncate them anyway, so a failure here is only logged.
            try {
            	writef.createNewFile();
            	writef2.createNewFile();
            	writef3.createNewFile();
            } catch (IOException e1) {
            	e1.printStackTrace();
            }
            
            FileOutputStream OutlandMark = null;
            FileOutputStream outPositionMap = null;
            FileOutputStream outIndex = null;
            // The three objects are written in order inside one try, so an exception on an earlier
            // write, such as a non-Serializable element, leaves the later files unwritten.
            try{
                OutlandMark = new FileOutputStream(writef);
                ObjectOutputStream cache = new ObjectOutputStream(OutlandMark);
                cache.writeObject(allPeripheralGuides);
                cache.flush();  //清空缓冲区
				cache.close();
				
				outPositionMap = new FileOutputStream(writef2);
                ObjectOutputStream cache2 = new ObjectOutputStream(outPositionMap);
                cache2.writeObject(positionMap);
                cache2.flush();  //清空缓冲区
				cache2.close();
				
				outIndex = new FileOutputStream(writef3);
                ObjectOutputStream cache3 = new ObjectOutputStream(outIndex);
                cache3.writeObject(index);
                cache3.flush();  //清空缓冲区
				cache3.close();
            }catch (FileNotFoundException e) {
    			e.printStackTrace();
    		} catch (IOException e) {
    			e.printStackTrace();
    		} finally {
    			// Covers the exception path, where a stream may still be open; closing an already
    			// closed stream has no effect.
    			closeQuietly(OutlandMark);
    			closeQuietly(outPositionMap);
    			closeQuietly(outIndex);
    		}
        }

    }

    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs at the start of every build, so positionMap and index start empty and keep no groups
     * from an earlier call.
     */
    private void initSortRes() {
        marks = new String[] { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f", "g",
                "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z" };
        map = new HashMap<String, Integer>();
        for (int k = 0; k < marks.length; k++) {
            map.put(marks[k], k);
        }
        positionMap = new HashMap<String, Integer>();
        index = new ArrayList<String>();
    }

    /**
     * Orders landmarks by the weight of the first character of the trimmed name. Example: names
     * starting with a and c give 10 - 12 = -2, so the a entry sorts first. If anything throws,
     * such as map being null before initSortRes, the pair compares as equal.
     */
    public class peripherCollator implements Comparator<PeripheralGuide> {

        @Override
        public int compare(PeripheralGuide lhs, PeripheralGuide rhs) {
            int result = 0;
            try {
                String compare1 = FirstLetterUtil.getFirstLetter(lhs.getNameCN().trim()).substring(0, 1);
                String compare2 = FirstLetterUtil.getFirstLetter(rhs.getNameCN().trim()).substring(0, 1);
                // A first character missing from map gets a weight after all letters, so such
                // entries sort last.
                Integer lhsweight = map.get(compare1.toLowerCase());
                Integer rhsweight = map.get(compare2.toLowerCase());
                result = (lhsweight == null ? marks.length : lhsweight) - (rhsweight == null ? marks.length : rhsweight);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }
}
