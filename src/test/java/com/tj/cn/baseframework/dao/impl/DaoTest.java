/*
 * Exercises the DAOs against Robolectric's SQLite database through SqlParam queries. The tests
 * cover how the insert strategies treat a duplicate row: IGNORE keeps the first and REPLACE keeps
 * the last. They also cover a batch insert whose binder fills a statement per position in the
 * order of the given columns, and ordering and limit queries read back through queryAll or through
 * a QueryCallback with its empty branch. Finally, result rows are saved by update and then
 * counted, paged and looked up.
 */
package com.tj.cn.baseframework.dao.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.vo.PileOpenStateEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    @Test
    public void pileStoredTwiceStaysOneRowAndZoneIsReplaced() {
        Gson gson = new Gson();
        PilePointModel first = gson.fromJson("{\"UUID\":\"u1\",\"PileName\":\"A1\",\"SiteIntervalId\":\"Z1\",\"DesignX\":10.5}", PilePointModel.class);
        // The second JSON shares UUID u1 and lacks DesignX; with IGNORE the stored row must keep
        // A1 and 10.5 rather than take its values.
        PilePointModel again = gson.fromJson("{\"UUID\":\"u1\",\"PileName\":\"A1-new\",\"SiteIntervalId\":\"Z1\"}", PilePointModel.class);
        PilePointDaoImpl piles = new PilePointDaoImpl();
        SqlParam all = new SqlParam.Builder(PilePointModel.class).build();
        piles.insertAll(all, Strategy.IGNORE, Arrays.asList(first));
        piles.insertAll(all, Strategy.IGNORE, Arrays.asList(again));
        List<PilePointModel> rows = piles.queryAll(all);
        assertEquals(1, rows.size());
        assertEquals("A1", rows.get(0).getPileName());
        assertEquals(10.5, rows.get(0).getDesignX(), 0);
        // IsFirst is absent from both JSON strings and still reads back as ISFIRST's mode.
        assertEquals(PileOpenStateEnum.ISFIRST.getMode(), rows.get(0).getIsFirst());

        PilingZoneDaoImpl zones = new PilingZoneDaoImpl();
        SqlParam zoneSql = new SqlParam.Builder(PilingZoneModel.class).build();
        for (String name : new String[]{"old", "new"}) {
            PilingZoneModel zone = new PilingZoneModel();
            zone.setSiteIntervalId("Z1");
            zone.setPilingZoneName(name);
            // The two rows differ only in name. The count of one shows the second collided with
            // the first and REPLACE swapped it in, leaving "new".
            zones.insert(zoneSql, Strategy.REPLACE, position -> zone.getContentValues());
        }
        assertEquals(1, zones.queryCount(zoneSql));
        assertEquals("new", zones.queryAll(zoneSql).get(0).getPilingZoneName());
    }

    private static PilingProcessModel sample(String uuid, int order, long time, float depth) {
        PilingProcessModel p = new PilingProcessModel();
        p.setUUID(uuid);
        p.setCode("user");
        p.setPileCode("A1");
        p.setOrderNumber(order);
        p.setTimetemp(time);
        p.setDrillingDepth(depth);
        return p;
    }

    @Test
    public void processBatchReadsBackInTimeOrderAndLastByOrderNumber() {
        PilingProcessModel[] batch = {sample("u1", 2, 2000, 1.5f), sample("u1", 3, 1500, 2.5f),
                sample("u2", 9, 100, 9f), sample("u1", 1, 1000, 0.5f)};
        // Columns are listed in the order the binder uses: bind index k, counted from 1 as SQLite
        // does, fills the k-th column.
        SqlParam param = new SqlParam.Builder("PilingProcessModel")
                .columns(new String[]{"Code", "PileCode", "DrillingDepth", "Timetemp", "UUID", "OrderNumber"}).build();
        // The range 0 to batch.length drives the binder once per position of batch, and the binder
        // returns the statement it filled.
        new PilingProcessDaoImpl().insertAll(param, 0, batch.length, Strategy.NULL, (statement, position) -> {
            PilingProcessModel p = batch[position];
            statement.bindString(1, p.getCode());
            statement.bindString(2, p.getPileCode());
            // The float depth widens to double; 0.5, 1.5 and 2.5 are exact in binary, so the
            // read-back compares with zero delta.
            statement.bindDouble(3, p.getDrillingDepth());
            statement.bindLong(4, p.getTimetemp());
            statement.bindString(5, p.getUUID());
            statement.bindLong(6, p.getOrderNumber());
            return statement;
        });

        PilingProcessDaoImpl dao = new PilingProcessDaoImpl();
        List<PilingProcessModel> byTime = dao.queryAll(new SqlParam.Builder(PilingProcessModel.class)
                .selection("UUID = ?", new String[]{"u1"}).orderBy("Timetemp").build());
        // The u1 rows ordered by Timetemp are 1000 (order 1), 1500 (order 3) and 2000 (order 2);
        // the u2 row is filtered out.
        assertEquals(3, byTime.size());
        assertEquals(1, byTime.get(0).getOrderNumber());
        assertEquals(3, byTime.get(1).getOrderNumber());
        assertEquals(2, byTime.get(2).getOrderNumber());

        // One-element arrays let the anonymous callback store results, since it can only capture
        // effectively final locals.
        final float[] last = {-1};
        final String[] empty = {null};
        for (String uuid : new String[]{"u1", "none"}) {
            // OrderNumber DESC with limit 1 gives the highest order number, which for u1 is order
            // 3 with depth 2.5. For "none" no row matches, so queryEmptyReal receives a non-null
            // message.
            dao.query(new SqlParam.Builder(PilingProcessModel.class)
                    .selection("UUID = ?", new String[]{uuid}).orderBy("OrderNumber DESC").limit("1").build(),
                    new QueryCallback() {
                        @Override
                        protected void queryReal(Cursor cursor) {
                            PilingProcessModel model = new PilingProcessModel();
                            model.fromDdCursor(cursor);
                            last[0] = model.getDrillingDepth();
                        }

                        @Override
                        protected void queryEmptyReal(String info) {
                            empty[0] = info;
                        }
                    });
        }
        assertEquals(2.5f, last[0], 0);
        assertTrue(empty[0] != null);
    }

    /** Saves a result the way uploadResult does: an update selected by UUID and MachineId. */
    private static void save(String uuid, String zone, String pileNo, long sinksTime, long sinkeTime) {
        ResultModel r = new ResultModel();
        r.setUUID(uuid);
        r.setMachineId("7");
        r.setSiteIntervalId(zone);
        r.setPileNo(pileNo);
        r.setSinksTime(sinksTime);
        r.setSinkeTime(sinkeTime);
        ContentValues values = r.getContentValues();
        // The tests below rely on this update adding a row when none matches, and on it
        // overwriting the row when UUID and MachineId match, as when u3 is saved again.
        new ResultDaoImpl().update(new SqlParam.Builder("ResultModel")
                .selection("UUID = ? AND MachineId = ?", new String[]{uuid, "7"}).build(), position -> values);
    }

    @Test
    public void resultsCountTodayPageNewestFirstAndFindOnePile() {
        // day is 86,400,000 ms, and start is a fixed epoch time so the expected counts do not
        // depend on the clock.
        long day = 86_400_000L, start = 1_700_000_000_000L;
        for (int i = 0; i < 25; i++) {
            // Rows u0 to u24 start i seconds after start and end 500 ms later.
            save("u" + i, "Z1", "P" + i, start + i * 1000, start + i * 1000 + 500);
        }
        // y falls a day before start and z belongs to zone Z2. u3 is saved again with a later end,
        // which must overwrite its row rather than add one.
        save("y", "Z1", "PY", start - day, start - day + 500);
        save("z", "Z2", "PZ", start, start + 500);
        save("u3", "Z1", "P3", start + 3000, start + 99_000);

        ResultDaoImpl dao = new ResultDaoImpl();
        // BETWEEN is inclusive: u0 to u24 plus z at exactly start give 26, while y at start − day
        // is outside.
        assertEquals(26, dao.queryCount(new SqlParam.Builder(ResultModel.class)
                .selection("SinksTime BETWEEN ? AND ?", new String[]{String.valueOf(start), String.valueOf(start + day)})
                .build()));

        // Limit "0,20" means offset 0, count 20. Z1 has 26 rows (u0 to u24 and y). By end time
        // descending, u3 comes first with start + 99,000, then u24 with start + 24,500.
        List<ResultModel> page1 = dao.queryAll(new SqlParam.Builder(ResultModel.class)
                .selection("SiteIntervalId = ?", new String[]{"Z1"}).orderBy("SinkeTime DESC").limit("0,20").build());
        // Offset 20 leaves the last 6 rows: u5, u4, u2, u1, u0 and then y, the oldest.
        List<ResultModel> page2 = dao.queryAll(new SqlParam.Builder(ResultModel.class)
                .selection("SiteIntervalId = ?", new String[]{"Z1"}).orderBy("SinkeTime DESC").limit("20,20").build());
        assertEquals(20, page1.size());
        assertEquals("P3", page1.get(0).getPileNo());
        assertEquals("P24", page1.get(1).getPileNo());
        assertEquals(6, page2.size());
        assertEquals("PY", page2.get(5).getPileNo());

        List<ResultModel> one = dao.queryAll(new SqlParam.Builder(ResultModel.class)
                .selection("SiteIntervalId = ? AND PileNo = ?", new String[]{"Z1", "P3"}).build());
        // A single row carrying the later end time shows the second save of u3 replaced the first.
        assertEquals(1, one.size());
        assertEquals(start + 99_000, one.get(0).getSinkeTime());
    }
}
