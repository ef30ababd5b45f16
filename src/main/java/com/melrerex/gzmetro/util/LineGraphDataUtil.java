/*
 * Keeps the on-device line network data in a folder under the app cache path, filled either from a
 * downloaded zip or from the zip bundled in assets. updateData wipes that folder and the RoadMap
 * data and map paths, then extracts the given zip. If the Chinese index page then exists, it swaps
 * in any database from the package; otherwise it falls back to LineGraphDataTask, which runs
 * copyLineGraphDataFromAsset off the main thread. The asset path copies the bundled zip into the
 * same folder, extracts it and rebuilds the database. Every path is derived from the same cache
 * folder by the getters below.
 */
package com.melrerex.gzmetro.util;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.db.LogicControl;
import com.melrerex.gzmetro.roadmap.RoadMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 用于线网数据更新
 */

public class LineGraphDataUtil {
    public static final String LINE_GRAPH_DATA_FOLDER = "line_graph_data_folder";
    public static final String UPDATE_DATABASE = "update_database.sqlite";
    public static final String UPDATE_LINE_GRAPH_INDEX_FOLDER_NAME = "line_graph_zip_file";            //中文解压后的包
    public static final String UPDATE_LINE_GRAPH_INDEX_FOLDER_NAME_EN = "line_graph_zip_file_en";     //英文解压后的包
    public static final String UPDATE_LINE_GRAPH_ZIP_FILE_NAME = "line_graph_zip_file.zip";          //中英文压缩包

    //用最新的线网数据覆盖本地的线网数据
    public static void updateData(String updateLineGraphDataZipFile) {
        // An empty or null path returns at once, before anything on disk is removed.
        if (TextUtils.isEmpty(updateLineGraphDataZipFile)) {
            return;
        }

        MLog.i("road_map_update", "开始解压更新");
        // Clearing first keeps files from an older package from surviving next to the new ones.
        // Once this runs the old data is gone, which is why a failed extraction leads to the asset
        // fallback below.
        deleteAndReCreateLineGraphDataFolder();
        //解压升级包，失败就使用assets内的离线数据
        if (NewZipUtils.extract(updateLineGraphDataZipFile, getLineGraphDataFolderFile()) && isDataComplete()) {
            // Reached only when extraction reported success and the Chinese index.html exists.
            updateDatabaseIfExists();
            MLog.i("road_map_update", "解压更新线网成功");
        } else {
            MLog.i("lswdata", "updateData");
            // Fallback when extraction fails or the index page is missing; the asset copy runs in
            // the background with a callback that does nothing here.
            LineGraphDataTask lineGraphDataTask = new LineGraphDataTask(new IMetro() {
                @Override
                public void doAfter() {

                }
            });
            // execute() returns at once, so the log line below is written before the asset copy
            // has finished.
            lineGraphDataTask.execute();
            MLog.i("road_map_update", "解压更新线网失败,使用本地数据");
        }
    }

    /**
     * Completeness is judged by the Chinese index.html alone; the English folder and the database
     * file are not checked.
     */
    private static boolean isDataComplete() {
        return getLineGraphIndexFile("zh").exists();
    }

    /**
     * Gives both the update path and the asset path an empty data folder with no leftover files at
     * RoadMap.DATA_PATH or RoadMap.MAP_PATH.
     */
    private static void deleteAndReCreateLineGraphDataFolder() {
        if (getLineGraphDataFolderFile().exists()) {
            FileUtil.deleteFileSafely(getLineGraphDataFolderFile().getAbsolutePath());
        }

        FileUtil.newFile(getLineGraphDataFolderFile());
        FileUtil.deleteFileSafely(new File(RoadMap.DATA_PATH).getAbsolutePath());
        FileUtil.deleteFileSafely(new File(RoadMap.MAP_PATH).getAbsolutePath());
    }

    //把assets中的线网数据Zip文件复制到手机<br/>
    //然后解压缩到线网数据目录<br/>
    //最后重建数据库.<br/>
    public static void copyLineGraphDataFromAsset() {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;

        // Recreating the folder first also gives the copied zip below an existing directory to be
        // written into.
        deleteAndReCreateLineGraphDataFolder();
        try {
            inputStream = MetroApp.getAppInstance().getResources().getAssets().open(UPDATE_LINE_GRAPH_ZIP_FILE_NAME);
            outputStream = new FileOutputStream(new File(getUpdateLineGraphDataZipFile()));
            // Copies in 1024-byte chunks until read returns -1; a 2500-byte asset is written as
            // 1024, 1024 and 452 bytes.
            byte[] buffer = new byte[1024];
            int count;
            while ((count = inputStream.read(buffer, 0, 1024)) != -1) {
                outputStream.write(buffer, 0, count);
            }
        } catch (Exception e) {
            // A failed copy is only logged; the extraction and database rebuild below still run.
            MLog.exception(e);
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                MLog.exception(e);
            }
        }

        //解压复制到手机本地的离线线网数据Zip
        NewZipUtils.extract(getUpdateLineGraphDataZipFile(), getLineGraphDataFolderFile());
        //重新创建数据库并复制应用数据库
        LogicControl.reCreateDatabase();
        MetroApp.getAppUtil().copyAppDataBase();
    }

    /**
     * The update database sits inside the extracted Chinese folder; when the package has none, the
     * current database is kept.
     */
    private static void updateDatabaseIfExists() {
        if (getUpdateDatabaseFile().exists()) {
            //先替换数据库,再复制应用数据库
            LogicControl.replaceDatabase(getUpdateDatabaseFile().getAbsolutePath());
            MetroApp.getAppUtil().copyAppDataBase();
        }
    }

    //获取离线数据文件目录
    public static File getLineGraphDataFolderFile() {
        // The folder name is appended directly to getCachePath() with no separator added here.
        return new File(MetroApp.getAppUtil().getCachePath() + LINE_GRAPH_DATA_FOLDER);
    }

    /**
     * The zip copied from assets is stored inside the data folder itself.
     */
    public static String getUpdateLineGraphDataZipFile() {
        return MetroApp.getAppUtil().getCachePath() + LINE_GRAPH_DATA_FOLDER + File.separator + UPDATE_LINE_GRAPH_ZIP_FILE_NAME;
    }

    //在手机里的离线数据文件存储路径
    public static File getLineGraphIndexFile(String lang) {
        // "en" in any letter case selects the English folder, so "EN" gives
        // line_graph_zip_file_en/index.html; "zh", null or any other value selects the Chinese
        // folder.
        if ("en".equalsIgnoreCase(lang)) {
            return new File(MetroApp.getAppUtil().getCachePath() + LINE_GRAPH_DATA_FOLDER + File.separator + UPDATE_LINE_GRAPH_INDEX_FOLDER_NAME_EN + File.separator + "index.html");
        }

        return new File(MetroApp.getAppUtil().getCachePath() + LINE_GRAPH_DATA_FOLDER + File.separator + UPDATE_LINE_GRAPH_INDEX_FOLDER_NAME + File.separator + "index.html");
    }

    //更新包内的数据库文件
    public static File getUpdateDatabaseFile() {
        return new File(MetroApp.getAppUtil().getCachePath() + LINE_GRAPH_DATA_FOLDER + File.separator + UPDATE_LINE_GRAPH_INDEX_FOLDER_NAME + File.separator + UPDATE_DATABASE);
    }

    public static boolean isLineGraphDataFolderExistAndComplete() {
        // True only when the folder exists and the Chinese index page is in it.
        return getLineGraphDataFolderFile().exists() && isDataComplete();
    }

    /**
     * Runs copyLineGraphDataFromAsset on a background thread, then calls the given IMetro on the
     * main thread. The IMetro must be non-null because onPostExecute calls it directly.
     */
    public static class LineGraphDataTask extends AsyncTask<Void,Void,Void>{
        private IMetro iMetro;

        public LineGraphDataTask(IMetro iMetro) {
            this.iMetro = iMetro;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set in onPreExecute, before doInBackground starts, so the flag is already on while
            // the copy runs.
            MetroApp.getAppUtil().setCopyLineGraphDataNow(true);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            copyLineGraphDataFromAsset();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            iMetro.doAfter();
        }
    }
}
