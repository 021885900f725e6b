// Home server stand-in (not the real server), for running the app without it; see HomeServer.
package standin.home;

import com.elterix.home.boco.HealthManageSrv;
import com.elterix.home.boco.json.StringStatusInfo;
import com.elterix.home.boco.json.ValidateStatusInfo;

/**
 * Stand-in for the health service (not the real one): where the health app's package is (served by
 * HomeServer) with its latest version code (setting standin.healthVersion), and a validate URL with
 * an auth code that HomeServer's /health/validate accepts for the account.
 */
public class HealthServiceStandIn implements HealthManageSrv {

	/** data: [package URL, version code] */
	public StringStatusInfo getAppDownloadPath(String deviceId, String clientId) {
		StringStatusInfo reply = HomeStore.ok(new StringStatusInfo());
		reply.getData().add(HomeStore.get().baseUrl + "/apk/" + (HomeStore.empty(clientId) ? "health" : clientId) + ".apk");
		reply.getData().add(System.getProperty("standin.healthVersion", "1"));
		return reply;
	}

	public ValidateStatusInfo getValidateUrlAndCode(String accountId) {
		HomeStore store = HomeStore.get();
		if (accountId == null || store.userByAccount(accountId) == null) {
			return HomeStore.fail(new ValidateStatusInfo(), "账号不存在");
		}
		String code = store.newCode();
		store.healthCodes.put(code, accountId);
		ValidateStatusInfo reply = HomeStore.ok(new ValidateStatusInfo());
		reply.setValidateurl(store.baseUrl + "/health/validate");
		reply.setAuthcode(code);
		return reply;
	}
}
