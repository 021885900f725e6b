// Home server stand-in (not the real server), for running the app without it; see HomeServer.
package standin.home;

import com.elterix.home.boco.BocoAccountService;
import com.elterix.home.boco.json.StatusInfo;
import com.elterix.home.boco.json.StringStatusInfo;
import com.elterix.home.boco.json.UserStatusInfo;

import java.util.Iterator;
import java.util.UUID;

import standin.home.HomeStore.User;

/**
 * Stand-in for the home server's account service (not the real one): users kept in HomeStore.
 * sendCode plays the SMS gateway and answers the code it "sent"; passwords arrive as MD5 hashes and
 * are compared as they are.
 */
public class AccountServiceStandIn implements BocoAccountService {

	public StringStatusInfo sendCode(String phone) {
		HomeStore store = HomeStore.get();
		StringStatusInfo reply = new StringStatusInfo();
		if (HomeStore.empty(phone)) {
			return HomeStore.fail(reply, "手机号码不能为空");
		}
		String code = store.newCode();
		store.smsCodes.put(phone, code);
		reply.getData().add(code);
		return HomeStore.ok(reply);
	}

	public StatusInfo register(String account, String userPass, String userMobile, String userName, String email, String imei, String code) {
		HomeStore store = HomeStore.get();
		if (HomeStore.empty(account) || HomeStore.empty(userPass)) {
			return HomeStore.fail(new StatusInfo(), "账号和密码不能为空");
		}
		if (!codeSent(store, code, account, userMobile)) {
			return HomeStore.fail(new StatusInfo(), "验证码错误");
		}
		if (store.userByAccount(account) != null) {
			return HomeStore.fail(new StatusInfo(), "该账号已注册");
		}
		User user = new User();
		user.id = store.newId();
		user.account = account;
		user.password = userPass;
		user.mobile = HomeStore.empty(userMobile) ? account : userMobile;
		user.name = userName;
		user.email = email;
		store.users.put(user.id, user);
		store.smsCodes.remove(account);
		store.smsCodes.remove(userMobile);
		return HomeStore.reply(new StatusInfo(), HomeStore.OK, "注册成功");
	}

	public UserStatusInfo login(String userName, String userPass, String imei) {
		HomeStore store = HomeStore.get();
		User user = store.userByAccount(userName);
		UserStatusInfo reply = new UserStatusInfo();
		if (user == null || !user.password.equals(userPass)) {
			return HomeStore.fail(reply, "账号或密码错误");
		}
		String sessionId = UUID.randomUUID().toString().replace("-", "");
		store.sessions.put(sessionId, user.id);
		reply.setData(store.userInfo(user, sessionId));
		return HomeStore.ok(reply);
	}

	public UserStatusInfo logout(String userID) {
		HomeStore store = HomeStore.get();
		for (Iterator<String> i = store.sessions.values().iterator(); i.hasNext();) {
			if (i.next().equals(userID)) {
				i.remove();
			}
		}
		if (store.push != null) {
			store.push.forget(userID);
		}
		return HomeStore.ok(new UserStatusInfo());
	}

	public UserStatusInfo restPw(String account, String userPass, String code) {
		HomeStore store = HomeStore.get();
		User user = store.userByAccount(account);
		UserStatusInfo reply = new UserStatusInfo();
		if (user == null) {
			return HomeStore.fail(reply, "该账号未注册");
		}
		if (!codeSent(store, code, account, user.mobile)) {
			return HomeStore.fail(reply, "验证码错误");
		}
		if (HomeStore.empty(userPass)) {
			return HomeStore.fail(reply, "密码不能为空");
		}
		user.password = userPass;
		store.smsCodes.remove(account);
		store.smsCodes.remove(user.mobile);
		return HomeStore.ok(reply);
	}

	public UserStatusInfo getUserInfo(String userID) {
		HomeStore store = HomeStore.get();
		User user = userID != null ? store.users.get(userID) : null;
		UserStatusInfo reply = new UserStatusInfo();
		if (user == null) {
			return HomeStore.fail(reply, "用户不存在");
		}
		reply.setData(store.userInfo(user, null));
		return HomeStore.ok(reply);
	}

	public StatusInfo updateUserInfo(String userName, String email, String userID) {
		User user = userID != null ? HomeStore.get().users.get(userID) : null;
		if (user == null) {
			return HomeStore.fail(new StatusInfo(), "用户不存在");
		}
		user.name = userName;
		user.email = email;
		return HomeStore.reply(new StatusInfo(), HomeStore.OK, "修改成功");
	}

	public StatusInfo updatePassword(String oldPWD, String newPWD, String userID) {
		User user = userID != null ? HomeStore.get().users.get(userID) : null;
		if (user == null) {
			return HomeStore.fail(new StatusInfo(), "用户不存在");
		}
		if (!user.password.equals(oldPWD)) {
			return HomeStore.fail(new StatusInfo(), "原密码错误");
		}
		if (HomeStore.empty(newPWD)) {
			return HomeStore.fail(new StatusInfo(), "新密码不能为空");
		}
		user.password = newPWD;
		return HomeStore.reply(new StatusInfo(), HomeStore.OK, "修改成功");
	}

	/** Whether code is the last SMS code sent to the account or to the mobile number. */
	private static boolean codeSent(HomeStore store, String code, String account, String mobile) {
		return code != null && (code.equals(store.smsCodes.get(account)) || mobile != null && code.equals(store.smsCodes.get(mobile)));
	}
}
