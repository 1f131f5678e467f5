/*
 * Supplies pile points from the local database to the strategy layer in two ways. A whole site
 * interval, loaded on a three-thread pool or on the caller's thread, is cached in
 * RidAreaCacheQueue under its id, and searchNearest searches that entry. loadAllData builds a 3 x
 * 3 grid of region ids around a cell, reuses cached regions, queries the missing ones and
 * publishes the grid by swapping two arrays under a lock; getPilesInZone and getWorkPilingZone
 * read the front array. Separately, loadCadData parses a text file of coloured polylines for CAD
 * display.
 */
package com.tj.cn.baseframework.bus.strategy;

import android.graphics.Color;
import android.graphics.PointF;
import android.util.Log;

import com.tj.cn.baseframework.bus.track.RegonData;
import com.tj.cn.baseframework.bus.track.RidAreaCacheQueue;
import com.tj.cn.baseframework.dao.PilePointDao;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.track.base.base.CADLineData;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.geo.CutToRid;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TrackDataSource2 implements IDataSource {
    private static final String TAG = "TrackDataSource";

    /**
     * Guards the buffer swap in loadAllData and the task submission in asynLoadData; readers of
     * curRegonDataArray do not take it.
     */
    private Object mlockdb = new Object();
    private String siteIntervalId;

    /**
     * Holds region data keyed by rid; site-interval loads use the site interval id as rid, while
     * grid loads use cell ids from CutToRid.
     */
    private RidAreaCacheQueue cacheQueue = new RidAreaCacheQueue();

    /**
     * Front buffer selector: 0 means _RegonDataArray1 is in front and 1 means _RegonDataArray2 is;
     * the other array is the back buffer that loadAllData fills.
     */
    private int curindex = 0;

    private int R_LINECOUNT = 3;
    private RegonData[] _RegonDataArray1 = new RegonData[R_LINECOUNT * R_LINECOUNT];
    private RegonData[] _RegonDataArray2 = new RegonData[R_LINECOUNT * R_LINECOUNT];
    private RegonData[] curRegonDataArray = _RegonDataArray1;

    /**
     * Rids currently being queried by LoadingData; each entry is removed as soon as its query
     * ends.
     */
    private LinkedHashMap<String, RegonData> needLoad = new LinkedHashMap<>();

    private ExecutorService executor;

    //显示在CAD上的data
    private ArrayList<CADLineData> lsCad = new ArrayList<CADLineData>();

    public TrackDataSource2() {
        try {
            executor = Executors.newFixedThreadPool(3);
        } catch (Exception ex) {
            LogToFile.e(TAG, "TrackDataSource:" + ex.getMessage());
        }
    }

    public TrackDataSource2(String id) {
        try {
            executor = Executors.newFixedThreadPool(3);
            asynLoadData(id);
        } catch (Exception ex) {
            LogToFile.e(TAG, "TrackDataSource:" + ex.getMessage());
        }
    }

    @Override
    public void setSiteIntervalId(String siteIntervalId) {
        this.asynLoadData(siteIntervalId);
    }

    @Override
    public ArrayList<CADLineData> getCadData() {
        return lsCad;
    }

    /**
     * Each non-empty line is one polyline: a colour token for Color.parseColor, followed by
     * space-separated "x,y" pairs. For example, "#FF0000 1.5,2 3,4" yields a red line through
     * (1.5, 2) and (3, 4). A bad colour falls back to black, and a bad or comma-less pair is
     * skipped. Lines are appended to lsCad, which is not cleared here, so a second call adds them
     * again.
     */
    public void loadCadData(String csvfilename) {
        String content = readToString(csvfilename);
        String[] arr = content.split("\n");

        for (int arrIndex = 0; arrIndex < arr.length; arrIndex++) {
            if (arr[arrIndex].length() > 0) {
                String[] split = arr[arrIndex].split(" ");

                //开始读取RGB数据
                ArrayList<PointF> points = new ArrayList<PointF>();
                int color = Color.BLACK;
                try {
                    color = Color.parseColor(split[0]);
                } catch (Exception e) {
                    Log.e(TAG, "loadCadData Exception:" + e.getMessage());
                }

                //开始读取点位数据
                for (int splitRIndex = 1; splitRIndex < split.length; splitRIndex++) {
                    String[] xy = split[splitRIndex].split("\\,");
                    if (xy.length > 1) {
                        try {
                            float x = Float.parseFloat(xy[0]);
                            float y = Float.parseFloat(xy[1]);
                            points.add(new PointF(x, y));
                        } catch (Exception e) {
                            Log.e(TAG, "loadCadData Exception:" + e.getMessage());
                        }
                    }
                }
                CADLineData line = new CADLineData();
                line.color = color;
                line.points = points;
                lsCad.add(line);
            }
        }
    }

    /**
     * Reads the whole file into a buffer sized by its length; ISO-8859-1 maps each byte to one
     * char. A missing file yields an empty string, which gives loadCadData no lines.
     */
    private String readToString(String fileName) {
        String encoding = "ISO-8859-1";
        File file = new File(fileName);
        if (!file.exists()) {
            return "";
        }
        long filelength = file.length();
        byte[] filecontent = new byte[(int) filelength];
        try {
            FileInputStream in = new FileInputStream(file);
            in.read(filecontent);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            // An unreadable file adds no lines, as a missing one.
            return "";
        }
        try {
            return new String(filecontent, encoding);
        } catch (UnsupportedEncodingException e) {
            System.err.println("The OS does not support " + encoding);
            e.printStackTrace();
        }
        // ISO-8859-1 is a charset every Java platform must support, so this return is not reached
        // in practice.
        return null;
    }


    /**
     * Returns the piles of the first region marked isWork in the front buffer, which loadAllData
     * sets only for the centre cell; returns null before any grid load.
     */
    @Override
    public List<PilePointModel> getPilesInZone() {
        for (RegonData data : curRegonDataArray) {
            if (data != null && data.isWork) {
                return data.getLregon();
            }
        }
        return null;
    }

    /**
     * 需要重新设计
     * 这边随机到哪个，就需要加载哪个，并且装入当前对应板块内
     * 将其他未加载的点放入list并更新
     */
    @Override
    public void loadAllData(boolean force, int north, int east) {
        // The whole load, including the database queries, runs on the caller's thread while
        // holding the lock, so concurrent calls run one after another.
        synchronized (mlockdb) {
            // All nine slots of the back buffer are written and loaded before the swap, and the
            // front buffer is left untouched meanwhile.
            RegonData[] backArray;
            if (curindex == 0) {
                backArray = _RegonDataArray2;
            } else {
                backArray = _RegonDataArray1;
            }

            String[] listrid = new String[R_LINECOUNT * R_LINECOUNT];
            int index =0;
            //取出组合rid
            int step = R_LINECOUNT / 2;
            for (int i = 0; i <= step; i++)
                for (int j = 0; j <= step; j++) {
                    if (i == 0 && j == i) {
                        listrid[index ++] = CutToRid.combineInt2Rid(north - i, east - j);
                    } else if (i == 0 && j != i) {
                        listrid[index ++] = CutToRid.combineInt2Rid(north, east - j);
                        listrid[index ++] = CutToRid.combineInt2Rid(north, east + j);
                    } else if (j == 0 && j != i) {
                        listrid[index ++]= CutToRid.combineInt2Rid(north - i, east);
                        listrid[index ++] = CutToRid.combineInt2Rid(north + i, east);
                    } else {
                        listrid[index ++]= CutToRid.combineInt2Rid(north - i, east - j);
                        listrid[index ++]= CutToRid.combineInt2Rid(north + i, east - j);
                        listrid[index ++]= CutToRid.combineInt2Rid(north - i, east + j);
                        listrid[index ++]= CutToRid.combineInt2Rid(north + i, east + j);
                    }
                }

            //从原始缓存中获取数据
            ArrayList<RegonData> rdlist = new ArrayList<>();

                for (int i = 0; i < listrid.length; i++) {
                    // force bypasses the cache, so every cell is queried again.
                    RegonData cached = force ? null : cacheQueue.getCache(listrid[i]);
                    if (cached != null) {
                        backArray[i] = cached;
                        // Cached regions are reused as they are; only the flag is reset, so that
                        // just the centre cell counts as working.
                        if (cached.rid.equals(CutToRid.combineInt2Rid(north, east))) {
                            cached.isWork = true;
                        }else{
                            cached.isWork = false;
                        }
                    } else {
                        // A missing region enters the back buffer at once with no piles;
                        // LoadingData fills this same object, so the buffer holds the piles once
                        // the query ends.
                        RegonData rd = new RegonData();
                        rd.rid = listrid[i];
                        rd.isWork = rd.rid.equals(CutToRid.combineInt2Rid(north, east));
                        rdlist.add(rd);
                        backArray[i] = rd;
                    }
                }

            if (rdlist.size() > 0) {
                LoadingData d = new LoadingData(rdlist);
                // run is called directly rather than submitted to the executor, so the queries
                // finish before the swap below.
                d.run();
            }

            // After the swap, the old front array becomes the next call's back buffer and is fully
            // overwritten then.
            this.curindex = curindex == 0 ? 1 : 0;
            this.curRegonDataArray = backArray;
        }
    }


    @Override
    public void asynLoadData(String id) {
        // The field is set before the task runs, and the task reads the field only when it runs,
        // so two quick calls may both load the later id.
        this.siteIntervalId = id;
        synchronized (mlockdb) {
            Runnable runner = new LoadPilingZoneDataThread();
            executor.execute(runner);
        }
        Log.d(TAG, "当前加载桩区ID:" + siteIntervalId);
    }

    /**
     * Synchronous variant that runs on the caller's thread. An empty id keeps the previous
     * siteIntervalId for the query and the cache key.
     */
    public boolean blockLoadData(String id) {
        try {
            if (!CharUtils.isEmpty(id)) {
                this.siteIntervalId = id;
            }
            RegonData data = new RegonData();
            // Cached under the site interval id, which is the entry searchNearest searches.
            data.rid = siteIntervalId;
            PilePointDao pileDao = new PilePointDaoImpl();
            SqlParam pileSql = new SqlParam.Builder(PilePointModel.class)
                    .selection("SiteIntervalId = ?", new String[]{siteIntervalId})
                    .orderBy("Row ASC,Sequence ASC").build();
            List<PilePointModel> loadPiles = pileDao.queryAll(pileSql);
            data.setLregon(loadPiles);
            cacheQueue.put(data);
            return true;
        } catch (Exception ex) {
            LogToFile.e(TAG, "loadAllPileData:" + ex.getMessage());
        }
        return false;
    }

    /**
     * Returns a new list of the nine front-buffer entries; they are null before the first
     * loadAllData.
     */
    @Override
    public List<RegonData> getWorkPilingZone() {
        List<RegonData> list = new ArrayList<>();
        list.addAll(Arrays.asList(curRegonDataArray));
        return list;
    }


    /**
     * Searches only the whole-site-interval entry, not the grid regions; returns null until a site
     * interval id has been set.
     */
    @Override
    public PilePointModel searchNearest(double northdata, double eastdata) {
        if (cacheQueue != null && siteIntervalId != null) {
            return cacheQueue.search(siteIntervalId, northdata, eastdata);
        }
        return null;
    }

    /**
     * 加载 加载单个桩区整个数据
     */
    class LoadPilingZoneDataThread implements Runnable {
        /**
         * Loads every pile of the site interval, ordered by Row then Sequence, and caches it under
         * that id even when the result is empty.
         */
        @Override
        public void run() {
            try {
                PilePointDao pileDao = new PilePointDaoImpl();
                SqlParam pileSql = new SqlParam.Builder(PilePointModel.class)
                        .selection("SiteIntervalId = ?", new String[]{siteIntervalId})
                        .orderBy("Row ASC,Sequence ASC").build();
                List<PilePointModel> loadPiles = pileDao.queryAll(pileSql);
                RegonData data = new RegonData();
                data.rid = siteIntervalId;
                data.setLregon(loadPiles);
                cacheQueue.put(data);
                Log.i(TAG, "当前一共加载了" + data.size());
            } catch (Exception ex) {
                Log.e(TAG, "loadAllPileData:" + ex.getMessage());
            }
        }
    }

    /***
     * 根据分区加载未加载过的分区
     *
     */
    class LoadingData implements Runnable {
        private List<RegonData> regonDataList = new ArrayList<>();

        private LoadingData(List<RegonData> needLoad) {
            this.regonDataList = needLoad;
        }

        @Override
        public void run() {
            try {
                long startTime = System.currentTimeMillis();
                // A rid already in needLoad ends the whole run, so the remaining regions of this
                // batch are not queried.
                for (RegonData rd : regonDataList) {
                    //检查下超时队列
                    if (needLoad.get(rd.rid) == null) {
                        //图纸未加载
                        needLoad.put(rd.rid, rd);
                        try {
                            PilePointDao dao = new PilePointDaoImpl();
                            SqlParam sqlParam = new SqlParam.Builder("PilePointModel").
                                    selection("Rid = ?", new String[]{String.valueOf(rd.rid)}).build();
                            // The count check keeps empty regions out of the cache, so they are
                            // queried again on the next load.
                            int count = dao.queryCount(sqlParam);
                            if (count != 0) {
                                List<PilePointModel> modes = dao.queryAll(sqlParam);
                                rd.setLregon(modes);
                                cacheQueue.put(rd);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "查询出错：" + e.getMessage());
                        } finally {
                            // A failed query is tried again on the next load too.
                            needLoad.remove(rd.rid);
                        }
                    } else {
                        // 已在加载队列中，结束本次加载
                        return;
                    }
                }
                Log.d(TAG, "区域信息查询结束: " + (System.currentTimeMillis() - startTime));
            } catch (Exception ex) {
                Log.e(TAG, "LoadingData:" + ex.getMessage());
            }
        }
    }
}
