// Home server stand-in (not the real server), for running the app without it; see HomeServer.
package standin.home;

import com.elterix.home.boco.SmartDeviceManageSrv;
import com.elterix.home.boco.json.DeviceStatusInfo;
import com.elterix.home.boco.json.QueryDeviceStatusInfo;
import com.elterix.home.boco.json.StatusInfo;
import com.elterix.home.boco.json.StringStatusInfo;
import com.elterix.home.entity.SmartDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the care device (watch) service (not the real one): each user's devices, kept in
 * HomeStore under the user's phone number. A device's h5Link is HomeServer's map page for it, which
 * opens with the code acquireH5AuthCode last gave that phone.
 */
public class SmartDeviceServiceStandIn implements SmartDeviceManageSrv {

	public DeviceStatusInfo addUserSmartDevice(String phonenumber, SmartDevice smartDevice) {
		HomeStore store = HomeStore.get();
		if (HomeStore.empty(phonenumber) || smartDevice == null) {
			return HomeStore.fail(new DeviceStatusInfo(), "设备信息不完整");
		}
		smartDevice.setDeviceId(store.newId());
		smartDevice.setH5Link(store.baseUrl + "/watch/map.html?deviceId=" + smartDevice.getDeviceId());
		devicesOf(phonenumber).add(smartDevice);
		DeviceStatusInfo reply = HomeStore.reply(new DeviceStatusInfo(), HomeStore.OK, "添加成功");
		reply.setData(smartDevice);
		return reply;
	}

	public DeviceStatusInfo modifyUserSmartDevice(String phonenumber, SmartDevice smartDevice) {
		List<SmartDevice> list = devicesOf(phonenumber);
		for (int i = 0; smartDevice != null && i < list.size(); i++) {
			if (list.get(i).getDeviceId().equals(smartDevice.getDeviceId())) {
				smartDevice.setH5Link(list.get(i).getH5Link());
				list.set(i, smartDevice);
				DeviceStatusInfo reply = HomeStore.reply(new DeviceStatusInfo(), HomeStore.OK, "修改成功");
				reply.setData(smartDevice);
				return reply;
			}
		}
		return HomeStore.fail(new DeviceStatusInfo(), "设备不存在");
	}

	public QueryDeviceStatusInfo queryUserSmartDevice(String phonenumber) {
		QueryDeviceStatusInfo reply = HomeStore.ok(new QueryDeviceStatusInfo());
		reply.setData(new ArrayList<SmartDevice>(devicesOf(phonenumber)));
		return reply;
	}

	public StatusInfo deleteUserSmartDevice(String phonenumber, String deviceId) {
		List<SmartDevice> list = devicesOf(phonenumber);
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getDeviceId().equals(deviceId)) {
				list.remove(i);
				return HomeStore.reply(new StatusInfo(), HomeStore.OK, "删除成功");
			}
		}
		return HomeStore.fail(new StatusInfo(), "设备不存在");
	}

	public StringStatusInfo acquireH5AuthCode(String phonenumber) {
		HomeStore store = HomeStore.get();
		if (HomeStore.empty(phonenumber)) {
			return HomeStore.fail(new StringStatusInfo(), "手机号码不能为空");
		}
		String code = store.newCode();
		store.h5Codes.put(phonenumber, code);
		StringStatusInfo reply = HomeStore.ok(new StringStatusInfo());
		reply.getData().add(code);
		return reply;
	}

	private static List<SmartDevice> devicesOf(String phonenumber) {
		HomeStore store = HomeStore.get();
		List<SmartDevice> list = store.devices.get(phonenumber);
		if (list == null) {
			list = new ArrayList<SmartDevice>();
			if (phonenumber != null) {
				store.devices.put(phonenumber, list);
			}
		}
		return list;
	}
}
