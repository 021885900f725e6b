/*
 * Runs under Robolectric against the application context's SQLite database and checks, through
 * BaseDBHelper, CacheSQLite and the shared CacheManager, the stored schema, a gateway round trip,
 * alarm paging by user with repeats kept to one row, and the manager's per-key lists across
 * instances. Model fields without setters are filled by reflection, and alarm fixtures get times
 * from their number so several share a second.
 */
package com.welrarix.unicom.SmartHome.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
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
import com.welrarix.unicom.SmartHome.sqlite.pro.SHomeRoom;
import com.welrarix.unicom.SmartHome.sqlite.pro.SHomeSensor;

/**
 * The local cache's rules: tables from the models' annotations, values by Java type, alarm pages, the
 * manager's lists (places; a place's rooms and gateways; a gateway's sensors).
 */
@RunWith(RobolectricTestRunner.class)
public class CacheSQLiteTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void tablesFromAnnotations() {
		SQLiteDatabase db = new BaseDBHelper(context).getReadableDatabase();
		Map<String, String> columns = new HashMap<String, String>();
		Cursor cursor = db.rawQuery("PRAGMA table_info(SHOME_GATEWAY)", null);
		while (cursor.moveToNext()) {
			// In table_info, column 1 is the name, 2 the declared type and 5 the primary-key flag,
			// so _id reads "INTEGER key".
			columns.put(cursor.getString(1), cursor.getString(2) + (cursor.getInt(5) == 1 ? " key" : ""));
		}
		cursor.close();
		assertEquals("INTEGER key", columns.get("_id"));
		assertEquals("varchar(30)", columns.get("GATEWAY_SERIALNO"));
		assertEquals("int(30)", columns.get("GATEWAY_STATUS"));
		assertEquals(9, columns.size());
		cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name IN"
				+ " ('SHOME_PLACE','SHOME_ROOM','SHOME_GATEWAY','SHOME_SENSOR','alarmmessageinfo')", null);
		// All five cache tables must exist; the IN list counts only these names.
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
		// The insert both returns the row id and stores it on the model.
		assertEquals(rowId, gateway.getId());
		SHomeGateway read = cache.findGatewayCache(gateway, false).get(0);
		assertEquals(rowId, read.getId());
		// Status sits in an int(30) column yet reads back as the string "1".
		assertEquals("1", read.getStatus());
		assertEquals("3", read.getSensornum());
		assertEquals("G1", read.getSerialno());
	}

	@Test
	public void alarmPagesNewestFirstAndDeleteAll() {
		CacheManager manager = CacheManager.getInstance(context);
		// a refreshed page, newest first as the server sends it, four alarms a second
		List<SHomeAlarmMessageInfo> list = new ArrayList<SHomeAlarmMessageInfo>();
		// Alarms 11 down to 1; with (n - 1) / 4 as seconds, 1–4 fall in second 0, 5–8 in second 1
		// and 9–11 in second 2.
		for (int i = 11; i >= 1; i--) {
			list.add(alarm("u1", i));
		}
		manager.insertAlarmCacheList(list);
		// then pushed: one of another user, and one in the second of the newest
		manager.insertAlarmCache(alarm("u2", 13));
		// Alarm 12 shares second 2 with alarms 9–11 but is expected first, ahead of 11.
		manager.insertAlarmCache(alarm("u1", 12));
		// the same alarm cached again (a refresh) stays one row
		manager.insertAlarmCache(alarm("u1", 4));
		SHomeAlarmMessageInfo query = new SHomeAlarmMessageInfo();
		query.setUserId("u1");
		List<SHomeAlarmMessageInfo> first = manager.findAlarm(query, 10, 0);
		// Offset 10 with page size 10: u1's 12 rows leave 2 for the second page, ending with alarm
		// 1.
		List<SHomeAlarmMessageInfo> second = manager.findAlarm(query, 10, 10);
		assertEquals(10, first.size());
		assertEquals("alarm 12", first.get(0).getMessage());
		assertEquals("alarm 11", first.get(1).getMessage());
		assertEquals("alarm 3", first.get(9).getMessage());
		assertEquals(2, second.size());
		assertEquals("alarm 1", second.get(1).getMessage());

		// Clears rows of every user, u2 included.
		manager.deleteAlarmCacheAll();
		assertTrue(manager.findAlarm(query, 10, 0).isEmpty());
		query.setUserId("u2");
		assertTrue(manager.findAlarm(query, 10, 0).isEmpty());
	}

	@Test
	public void oneManagerWithAListPerKey() throws Exception {
		CacheManager manager = CacheManager.getInstance(context);
		// Clears the place list first so it holds only what this test inserts.
		manager.deleteAllCache(new SHomePlace());
		SHomePlace place = place("p1");
		manager.insertPlaceCache(place);
		// getPlaceCache returns untyped elements, hence the cast.
		assertEquals("p1", ((SHomePlace) manager.getPlaceCache(place).get(0)).getPlaceId());
		SHomeRoom room = set(new SHomeRoom(), "placeId", "p1", "roomId", "r1");
		SHomeGateway gateway = gateway("p1", "g1");
		SHomeSensor sensor = set(new SHomeSensor(), "placeId", "p1", "gatewayId", "g1");
		manager.insertCache(room, CacheManager.ROOM_STATE);
		manager.insertCache(gateway, CacheManager.GATEWAY_STATE);
		// The sensor goes under GATEWAY_STATE too, yet each later lookup returns only the entry of
		// its own model type.
		manager.insertCache(sensor, CacheManager.GATEWAY_STATE);
		// another screen's manager sees the same lists, each of its own type
		CacheManager other = CacheManager.getInstance(context);
		assertEquals(Arrays.asList(room), other.getCache(room, false, CacheManager.ROOM_STATE, null));
		assertEquals(Arrays.asList(gateway), other.getCache(gateway, false, CacheManager.GATEWAY_STATE, null));
		assertEquals(Arrays.asList(sensor), other.getCache(sensor, false, CacheManager.GATEWAY_STATE, null));
	}

	@Test
	public void updatesAndDeletesKeepEachKeysList() throws Exception {
		CacheManager manager = CacheManager.getInstance(context);
		manager.deleteAllCache(new SHomeSensor());
		SHomePlace home = place("p1");
		SHomeGateway gateway = gateway("p2", "g2");
		SHomeSensor sensor = set(new SHomeSensor(), "userId", "u1", "placeId", "p2", "gatewayId", "g2");
		manager.insertCache(home, CacheManager.PLACE_STATE);
		manager.insertCache(place("p2"), CacheManager.PLACE_STATE);
		manager.insertCache(gateway, CacheManager.GATEWAY_STATE);
		manager.insertCache(sensor, CacheManager.GATEWAY_STATE);
		// the second place, with one sensor, renamed
		SHomePlace office = place("p2");
		office.setPlaceName("办公室");
		// Index 1 is p2's position in the place list, after p1 was inserted first.
		manager.updateCache(office, 1, CacheManager.PLACE_STATE);
		assertEquals(office, manager.getPlaceCache(office).get(1));
		// The gateway in p2 is expected to carry the renamed place's name.
		assertEquals("办公室", ((SHomeGateway) manager.getCache(gateway, false, CacheManager.GATEWAY_STATE,
				null).get(0)).getPlaceName());
		SHomeGateway renamed = gateway("p2", "g2");
		renamed.setGatewayName("网关");
		// Index 0 addresses the first entry in the gateway key's list, for the gateway and then
		// the sensor, each of which stays the single entry of its type.
		manager.updateCache(renamed, 0, CacheManager.GATEWAY_STATE);
		manager.updateCache(sensor, 0, CacheManager.GATEWAY_STATE);
		assertEquals(Arrays.asList(renamed), manager.getCache(renamed, false, CacheManager.GATEWAY_STATE, null));
		assertEquals(Arrays.asList(sensor), manager.getCache(sensor, false, CacheManager.GATEWAY_STATE, null));
		// Removing index 1 leaves only the first place.
		manager.deleteCache(office, 1, CacheManager.PLACE_STATE);
		assertEquals(Arrays.asList(home), manager.getPlaceCache(home));
	}

	private static SHomePlace place(String placeId) {
		SHomePlace place = new SHomePlace();
		place.setUserId("u1");
		place.setPlaceId(placeId);
		return place;
	}

	private static SHomeGateway gateway(String placeId, String serialno) {
		SHomeGateway gateway = new SHomeGateway();
		gateway.setPlaceId(placeId);
		gateway.setSerialno(serialno);
		return gateway;
	}

	/** Sets the model's fields that have no setter (the DAOs fill them from the rows). */
	private static <T> T set(T model, String... namesAndValues) throws Exception {
		// Arguments alternate field name and String value; an odd count throws
		// ArrayIndexOutOfBoundsException on the last name.
		for (int i = 0; i < namesAndValues.length; i += 2) {
			// getDeclaredField sees only the model's own class, not inherited fields.
			Field field = model.getClass().getDeclaredField(namesAndValues[i]);
			field.setAccessible(true);
			field.set(model, namesAndValues[i + 1]);
		}
		return model;
	}

	private static SHomeAlarmMessageInfo alarm(String userId, int n) {
		AlarmMessageInfo info = new AlarmMessageInfo();
		info.setId("a" + n);
		info.setSensorId("s1");
		info.setMessage("alarm " + n);
		// Seconds come from (n - 1) / 4, e.g. 12 gives second 2 and 13 gives second 3.
		info.setTime(String.format("2014-05-01 10:00:%02d", (n - 1) / 4));
		return new SHomeAlarmMessageInfo(userId, info);
	}
}
