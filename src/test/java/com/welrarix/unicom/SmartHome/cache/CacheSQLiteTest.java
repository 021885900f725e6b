package com.welrarix.unicom.SmartHome.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elterix.home.app.AlarmMessageInfo;
import com.welrarix.unicom.SmartHome.sqlite.BaseDBHelper;
import com.welrarix.unicom.SmartHome.sqlite.pro.SHomeAlarmMessageInfo;
import com.welrarix.unicom.SmartHome.sqlite.pro.SHomeGateway;
import com.welrarix.unicom.SmartHome.sqlite.pro.SHomePlace;

/** The local cache's rules: tables from the models' annotations, values by Java type, alarm pages, updates. */
@RunWith(RobolectricTestRunner.class)
public class CacheSQLiteTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void tablesFromAnnotations() {
		SQLiteDatabase db = new BaseDBHelper(context).getReadableDatabase();
		Map<String, String> columns = new HashMap<String, String>();
		Cursor cursor = db.rawQuery("PRAGMA table_info(SHOME_GATEWAY)", null);
		while (cursor.moveToNext()) {
			columns.put(cursor.getString(1), cursor.getString(2) + (cursor.getInt(5) == 1 ? " key" : ""));
		}
		cursor.close();
		assertEquals("INTEGER key", columns.get("_id"));
		assertEquals("varchar(30)", columns.get("GATEWAY_SERIALNO"));
		assertEquals("int(30)", columns.get("GATEWAY_STATUS"));
		assertEquals(9, columns.size());
		cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name IN"
				+ " ('SHOME_PLACE','SHOME_ROOM','SHOME_GATEWAY','SHOME_SENSOR','alarmmessageinfo')", null);
		assertEquals(5, cursor.getCount());
		cursor.close();
		db.close();
	}

	@Test
	public void valuesReadBackByJavaType() {
		CacheSQLite cache = new CacheSQLite(context);
		SHomeGateway gateway = new SHomeGateway();
		gateway.setSerialno("G1");
		gateway.setPlaceId("p1");
		gateway.setStatus("1");
		gateway.setSensornum("3");
		long rowId = cache.insertGatewayCache(gateway);
		assertEquals(rowId, gateway.getId());
		SHomeGateway read = cache.findGatewayCache(gateway, false).get(0);
		assertEquals(rowId, read.getId());
		assertEquals("1", read.getStatus());
		assertEquals("3", read.getSensornum());
		assertEquals("G1", read.getSerialno());
	}

	@Test
	public void alarmPagesNewestFirstAndDeleteAll() {
		CacheManager manager = CacheManager.getInstance(context);
		List<SHomeAlarmMessageInfo> list = new ArrayList<SHomeAlarmMessageInfo>();
		for (int i : new int[] { 3, 1, 12, 7, 2, 9, 4, 11, 5, 10, 6, 8 }) {
			list.add(alarm("u1", i));
		}
		manager.insertAlarmCacheList(list);
		manager.insertAlarmCache(alarm("u2", 13));
		// the same alarm cached again (a refresh) stays one row
		manager.insertAlarmCache(alarm("u1", 4));
		SHomeAlarmMessageInfo query = new SHomeAlarmMessageInfo();
		query.setUserId("u1");
		List<SHomeAlarmMessageInfo> first = manager.findAlarm(query, 10, 0);
		List<SHomeAlarmMessageInfo> second = manager.findAlarm(query, 10, 10);
		assertEquals(10, first.size());
		assertEquals("alarm 12", first.get(0).getMessage());
		assertEquals("alarm 3", first.get(9).getMessage());
		assertEquals(2, second.size());
		assertEquals("2014-05-01 10:00:01", second.get(1).getTime());

		manager.deleteAlarmCacheAll();
		assertTrue(manager.findAlarm(query, 10, 0).isEmpty());
		query.setUserId("u2");
		assertTrue(manager.findAlarm(query, 10, 0).isEmpty());
	}

	@Test
	public void placeUpdateWritesOnlyTheGivenColumn() {
		CacheManager manager = CacheManager.getInstance(context);
		for (String id : new String[] { "p1", "p2" }) {
			SHomePlace place = new SHomePlace();
			place.setUserId("u1");
			place.setPlaceId(id);
			place.setPlaceName("name " + id);
			place.setIsstarts("1");
			place.setSensorIds("s1,s2");
			place.setGatewayIds("g1");
			manager.insertPlaceCache(place);
		}
		SHomePlace rename = new SHomePlace();
		rename.setUserId("u1");
		rename.setPlaceId("p2");
		rename.setPlaceName("villa");
		manager.updatePlaceCacheShow(rename);
		List<SHomePlace> places = manager.findPlace(rename);
		assertEquals("name p1", places.get(0).getPlaceName());
		assertEquals("villa", places.get(1).getPlaceName());
		assertEquals("1", places.get(1).getIsstarts());
		assertEquals("s1,s2", places.get(1).getSensorIds());
		assertEquals("g1", places.get(1).getGatewayIds());
	}

	private static SHomeAlarmMessageInfo alarm(String userId, int n) {
		AlarmMessageInfo info = new AlarmMessageInfo();
		info.setId("a" + n);
		info.setSensorId("s1");
		info.setMessage("alarm " + n);
		info.setTime(String.format("2014-05-01 10:00:%02d", n));
		return new SHomeAlarmMessageInfo(userId, info);
	}
}
