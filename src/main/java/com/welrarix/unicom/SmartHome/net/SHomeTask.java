/*
 * Runs one smart-home backend request off the main thread and hands its result back to a listener
 * on the UI thread. The caller picks the request with an action code and packs its arguments into
 * a positional Object array. doInBackground first checks the network and points the shared
 * ServiceUtils client at the server, then runs the branch for that action code. Each branch
 * returns either the service's result or an error code. onPostExecute sorts that value into the
 * listener's onSuccess or onError callback, or drops it if no listener is set or the hosting
 * Activity is closing.
 */
package com.welrarix.unicom.SmartHome.net;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.welrarix.transnms.server.bo.base.ServiceUtils;
import com.welrarix.transnms.server.bo.base.SeviceException;
import com.welrarix.unicom.SmartHome.Constants;
import com.welrarix.unicom.SmartHome.Session;
import com.welrarix.unicom.SmartHome.pro.SHomeUserInfo;
import com.welrarix.unicom.SmartHome.utils.Utils;
import com.elterix.home.app.AlarmInfo;
import com.elterix.home.app.AreaInfo;
import com.elterix.home.app.GatewayInfo;
import com.elterix.home.app.PlaceInfo;
import com.elterix.home.app.SensorSceneInfo;
import com.elterix.home.boco.BocoAccountService;
import com.elterix.home.boco.BocoGatewayService;
import com.elterix.home.boco.BocoHomeService;
import com.elterix.home.boco.HealthManageSrv;
import com.elterix.home.boco.SmartDeviceManageSrv;
import com.elterix.home.entity.SmartDevice;

import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes no execute arguments and publishes no progress; the Object result is either whatever the
 * chosen service method returned or one of the Constants error codes. An AsyncTask instance can
 * only be executed once, so each request needs a new SHomeTask.
 */
@SuppressLint("NewApi")
public class SHomeTask extends AsyncTask<Void, Void, Object> {

    /**
     * Receives the outcome in onPostExecute; may be null, in which case the result is silently
     * discarded.
     */
    private ApiRequestListener listener;

    /**
     * Selects exactly one branch of the if/else chain in doInBackground and is passed back to the
     * listener so one listener can serve several request kinds.
     */
    private int requestAction;

    /**
     * Every handled branch except ACTION_GET_UPDATE's early return path casts this to Object[] and
     * reads arguments by index, so the array layout is a contract between caller and branch; a
     * wrong type or too-short array is caught and becomes BUSSINESS_ERROR.
     */
    private Object parameter;

    /**
     * Used twice: for the network availability check before any request, and in onPostExecute to
     * skip delivery when it is an Activity that is finishing.
     */
    private Context context;

    /**
     * Only stores the four values; nothing is validated here, so bad arguments surface later as
     * BUSSINESS_ERROR from doInBackground.
     */
    public SHomeTask(final Context context, final int requestAction, final ApiRequestListener listener,
            final Object parameter) {
        this.context = context;
        this.listener = listener;
        this.requestAction = requestAction;
        this.parameter = parameter;
    }

    /**
     * Runs on a background thread; every path ends in a return, and any action code not matched
     * below, including the branches that are left empty, falls through to the final
     * BUSSINESS_ERROR.
     */
    @Override
    protected Object doInBackground(Void... params) {
        // Returning early here means no server call is attempted and the listener gets
        // TIMEOUT_ERROR through the Integer path of onPostExecute.
        if (!Utils.isNetworkAvailable(context)) {
            return Constants.TIMEOUT_ERROR;
        }
        // Every action except login first points the shared client at the server using the session
        // values held by the SHomeUserInfo singleton, so login must have filled that singleton
        // before other requests are issued.
        try {
            if (this.requestAction != Constants.ACTION_LOGIN) {
                SHomeUserInfo sHomeUserInfo = SHomeUserInfo.getInstance();
                // The server URL carries the current session id and system id as query values;
                // this registration happens on every non-login request, so a session id changed
                // after login is picked up by the next task.
                ServiceUtils.putServerUrl(
                        "BMDP_SERVER",
                        "http://api-host.example/service?JSESSIONID="
                                + sHomeUserInfo.getJsesSionId() + "&SYSID="
                                + sHomeUserInfo.getSysId()

                );

                // initClient is called only after the URL has been registered, and the branches
                // below then obtain their service objects from ServiceUtils.getBO.
                ServiceUtils.initClient();
            }

        } catch (Exception e1) {
            // A failure while configuring the client is only printed; execution continues into the
            // action branches, which then run against whatever client state ServiceUtils already
            // holds.
            e1.printStackTrace();
        }

        // Login is the one action that configures the client itself, with blank session values,
        // because no session exists yet.
        if (this.requestAction == Constants.ACTION_LOGIN) {

            try {

                // Same key as the non-login setup, so this replaces any URL left by an earlier
                // session before initClient is called.
                ServiceUtils.putServerUrl(
                        "BMDP_SERVER",
                        "http://api-host.example/service?JSESSIONID=\"\"&SYSID=\"\""

                );
                ServiceUtils.initClient();
                // Expects parameter as {userName, password, imei}; a missing element throws
                // ArrayIndexOutOfBoundsException, which the generic catch turns into
                // BUSSINESS_ERROR.
                String userName = (String) ((Object[]) parameter)[0];
                String userPass = (String) ((Object[]) parameter)[1];
                String imei = (String) ((Object[]) parameter)[2];
                BocoAccountService sh = ServiceUtils
                        .getBO(BocoAccountService.class);
                // Whatever login returns is passed unchanged to onPostExecute, which treats a
                // non-Integer value as success.
                return sh.login(userName, userPass, imei);
            } catch (SeviceException e) {
                // Service failures are printed and collapsed into the single BUSSINESS_ERROR code,
                // so the listener cannot tell which server error occurred.
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                // Listed before the Exception catch because it is a RuntimeException subclass;
                // placing it after Exception would not compile. It also maps to BUSSINESS_ERROR.
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                // Catches everything else, including ClassCastException from the parameter casts,
                // so no exception escapes doInBackground.
                return Constants.BUSSINESS_ERROR;
            }
        }

        else if (this.requestAction == Constants.ACTION_FORGET_PASSWORD) {

            try {
                // Expects {account, newPassword, code}; all three are forwarded to restPw in that
                // order.
                String account = (String) ((Object[]) parameter)[0];
                String userPass = (String) ((Object[]) parameter)[1];
                String code = (String) ((Object[]) parameter)[2];
                BocoAccountService sh = ServiceUtils
                        .getBO(BocoAccountService.class);

                // The configured client used here carries the session values from the preamble,
                // since only login resets them.
                return sh.restPw(account, userPass, code);
            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }
        } else if (this.requestAction == Constants.ACTION_REGISTER) {
            // 注册
            try {
                // Expects seven strings in this fixed order: account, password, mobile, userName,
                // email, imei, code; an array of six or fewer elements fails at one of these reads
                // and yields BUSSINESS_ERROR.
                String account = (String) ((Object[]) parameter)[0];
                String userPass = (String) ((Object[]) parameter)[1];
                String userMobile = (String) ((Object[]) parameter)[2];
                String userName = (String) ((Object[]) parameter)[3];
                String email = (String) ((Object[]) parameter)[4];
                String imei = (String) ((Object[]) parameter)[5];
                String code = (String) ((Object[]) parameter)[6];

                BocoAccountService sh = ServiceUtils
                        .getBO(BocoAccountService.class);
                // The argument order for register matches the array order exactly, so reordering
                // the array on the calling side changes which field each value lands in.
                return sh.register(account, userPass, userMobile, userName,
                        email, imei, code);
            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }
        } else if (this.requestAction == Constants.ACTION_VALIDATE) {
            // 发送验证码
            try {
                // Only the first element is read; any extra elements in the array are ignored.
                String shomeCode = (String) ((Object[]) parameter)[0];
                BocoAccountService sh = ServiceUtils
                        .getBO(BocoAccountService.class);
                return sh.sendCode(shomeCode);
            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }

        } else if (this.requestAction == Constants.ACTION_UPDATE_PASSWORD) {
            // 修改密码
            try {
                // Expects {oldPassword, newPassword, userId}.
                String oldPWD = (String) ((Object[]) parameter)[0];
                String newPWD = (String) ((Object[]) parameter)[1];
                String userID = (String) ((Object[]) parameter)[2];

                BocoAccountService sh = ServiceUtils
                        .getBO(BocoAccountService.class);
                return sh.updatePassword(oldPWD, newPWD, userID);
            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }
        } else if (this.requestAction == Constants.ACTION_LOGIN_OUT) {
            // 注销
            try {
                // Expects {userId}; the local client configuration is not cleared here, so later
                // tasks still build their URL from SHomeUserInfo.
                String userID = (String) ((Object[]) parameter)[0];
                BocoAccountService sh = ServiceUtils
                        .getBO(BocoAccountService.class);
                return sh.logout(userID);
            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }
        }


        else if (this.requestAction == Constants.ACTION_UPDATE_USER_INFO) {
            // 更新用户信息
            try {
                // Expects {userName, email, userId}, forwarded in the same order.
                String userName = (String) ((Object[]) parameter)[0];
                String email = (String) ((Object[]) parameter)[1];
                String userID = (String) ((Object[]) parameter)[2];
                BocoAccountService sh = ServiceUtils
                        .getBO(BocoAccountService.class);
                return sh.updateUserInfo(userName, email, userID);
            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }
        }

        else if (this.requestAction == Constants.ACTION_GET_SHARE_USER) {
            // 获取共享用户列表
            try {

                // Expects {userId}; the share list comes from the gateway service, not the account
                // service.
                String userID = (String) ((Object[]) parameter)[0];

                BocoGatewayService sh = ServiceUtils.getBO(BocoGatewayService.class);
                return sh.getShareUser(userID);
            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }
        }

        else if (this.requestAction == Constants.ACTION_UPDATE_SHARE_USER) {
            // 关闭共享
            try {
                // Reads index 3, so this action needs an array of at least four elements even
                // though only the gateway id is used; a shorter array gives BUSSINESS_ERROR.
                String gatewayId = (String) ((Object[]) parameter)[3];
                BocoGatewayService sh = ServiceUtils.getBO(BocoGatewayService.class);
                // Calls the same stopShareGateway as ACTION_STOP_SHARE_GATEWAY, which reads its
                // gateway id from index 0 instead.
                return sh.stopShareGateway(gatewayId);
            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }
        }

        else if (this.requestAction == Constants.ACTION_GET_VERSION) {
            // 获取新版本信息
            try {
                // Expects {accountId}.
                String accountId = (String) ((Object[]) parameter)[0];

                BocoHomeService sh = ServiceUtils.getBO(BocoHomeService.class);
                // The first argument is the account id prefixed with "android", for example
                // accountId "42" sends "android42" along with "42".
                return sh.getVersion("android" + accountId, accountId);
            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }



        }

        else if (requestAction == Constants.ACTION_GET_PALCE_ID) {
            // 未处理的请求
        }

        else if (this.requestAction == Constants.ACTION_GET_PALCE_INFO) {
            // 根据placeId列表获取place列表
            try {
                // The fresh ArrayList is replaced on the next line by the caller's list; the
                // generic cast is unchecked, so only a non-List object fails here, while a list
                // holding non-String items is passed on as is.
                List<String> placeIdList = new ArrayList<String>();
                placeIdList = (List<String>) ((Object[]) parameter)[0];
                BocoHomeService sh = ServiceUtils.getBO(BocoHomeService.class);
                // Expects {List of place ids} and forwards it unchanged.
                return sh.getPalceInfo(placeIdList);
            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }
        }

        else if (this.requestAction == Constants.ACTION_GET_ALL_PALCE) {
            // 通过userId获取全部Place列表
            try {
                // Unlike most branches, this expects a Session object at index 0 and derives the
                // user id from it.
                Session sess = (Session) ((Object[]) parameter)[0];
                BocoHomeService sh = ServiceUtils.getBO(BocoHomeService.class);
                // A Session whose user info is null causes a NullPointerException, which the
                // generic catch turns into BUSSINESS_ERROR.
                return sh
                        .getAllPalceInfo(sess.getUserInfo().getUserId());
            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }


        }

        else if (this.requestAction == Constants.ACTION_GET_INDEX_SENSOR_IDS) {
            // 未处理的请求
        }


        else if (this.requestAction == Constants.ACTION_GET_INDEX_ALL_SENSOR) {
            // 通过placeId获得全部sensor

            try {
                // Reads the place id from index 1, so the caller must supply at least two
                // elements; ACTION_GET_ALL_SENSOR_BY_PLACE_ID calls the same service method with
                // the id at index 0.
                String placeId = (String) ((Object[]) parameter)[1];
                // Writes the place id to standard output before the call.
                System.out.println(placeId);
                BocoGatewayService sh = ServiceUtils.getBO(BocoGatewayService.class);
                return sh.getAllSensorByPlaceId(placeId);
            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }
        }

        else if (requestAction == Constants.ACTION_GET_PALCE_SENSOR_IDS) {

            // 获得PlaceId的内部所有sensor的id列表
            try {
                // Expects {placeId}; returns only the sensor ids, which a caller can then pass as
                // a list to ACTION_GET_SENSOR.
                String placeId = (String) ((Object[]) parameter)[0];
                BocoGatewayService sh = ServiceUtils.getBO(BocoGatewayService.class);
                return sh.getPalceSensorIds(placeId);

            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }
        }

        else if (this.requestAction == Constants.ACTION_GET_SENSOR) {
            // 根据sensorId列表获得sensor列表

            try {
                // Expects {List of sensor ids}; as with the other list branches, the unchecked
                // cast only verifies that the object is a List.
                List<String> sensorIdList = new ArrayList<String>();
                sensorIdList = (List<String>) ((Object[]) parameter)[0];
                BocoGatewayService sh = ServiceUtils.getBO(BocoGatewayService.class);
                return sh.getSensor(sensorIdList);
            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }
        }

        else if (requestAction == Constants.ACTION_GET_ALL_SENSOR_BY_PLACE_ID) {
            // 获取所有sensor
            try {
                // Same service call as ACTION_GET_INDEX_ALL_SENSOR but with the place id at index
                // 0.
                String placeId = (String) ((Object[]) parameter)[0];
                BocoGatewayService sh = ServiceUtils.getBO(BocoGatewayService.class);
                return sh.getAllSensorByPlaceId(placeId);
            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }
        }

        else if (this.requestAction == Constants.ACTION_GET_ALARM_MESSAGE) {
            // 获取全部报警历史
            try {
                // Expects {placeId, currentPage, pageSize}; the page values may be any object
                // whose toString is a decimal integer.
                String placeId = (String) ((Object[]) parameter)[0];
                // Parsing goes through toString, so both Integer 2 and String "2" give page 2; a
                // value like "2.0" or null throws and yields BUSSINESS_ERROR.
                int CurrentPage = Integer.valueOf(((Object[]) parameter)[1]
                        .toString());
                int PageSize = Integer.valueOf(((Object[]) parameter)[2]
                        .toString());
                BocoHomeService sh = ServiceUtils.getBO(BocoHomeService.class);
                // Page numbering base and bounds are left to the service; nothing here checks for
                // zero or negative values.
                return sh.getAlarmMessage(placeId, CurrentPage, PageSize);
            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }
        }

        else if (this.requestAction == Constants.ACTION_CREATE_PLACE) {
            // 创建Place
            try {
                // Expects a PlaceInfo at index 0; any other type fails the cast and yields
                // BUSSINESS_ERROR.
                PlaceInfo placeInfo = (PlaceInfo) ((Object[]) parameter)[0];
                BocoHomeService sh = ServiceUtils.getBO(BocoHomeService.class);
                return sh.createPlace(placeInfo);
            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }
        }
        else if (this.requestAction == Constants.ACTION_UPDATE_PLACE) {
            // updatePlace
            try {
                // Uses savePlace, the same call ACTION_SAVE_PLACE makes, so both action codes have
                // the same effect for the same PlaceInfo.
                PlaceInfo placeInfo = (PlaceInfo) ((Object[]) parameter)[0];
                BocoHomeService sh = ServiceUtils.getBO(BocoHomeService.class);
                return sh.savePlace(placeInfo);
            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }
        }

        else if (this.requestAction == Constants.ACTION_DELETE_PLACE) {
            // 删除Place
            try {
                // Expects {placeId}.
                String placeId = (String) ((Object[]) parameter)[0];
                BocoHomeService sh = ServiceUtils.getBO(BocoHomeService.class);
                return sh.deletePlace(placeId);
            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }
        }

        else if (this.requestAction == Constants.ACTION_GET_AREA_IDS_BY_PLACE_ID) {
            // 通过Place获取所有AreaId列表
            try {
                // Expects {placeId}; the returned ids can be passed as a list to
                // ACTION_GET_AREA_INFO.
                String placeId = (String) ((Object[]) parameter)[0];
                BocoHomeService sh = ServiceUtils.getBO(BocoHomeService.class);
                return sh.getAreaIdsbyPlaceId(placeId);
            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }
        }

        else if (this.requestAction == Constants.ACTION_GET_AREA_INFO) {
            // 通过AreaIdList获取AreaList
            try {
                // Expects {List of area ids}.
                List<String> areaIdList = new ArrayList<String>();
                areaIdList = (List<String>) ((Object[]) parameter)[0];
                BocoHomeService sh = ServiceUtils.getBO(BocoHomeService.class);
                return sh.getAreaInfos(areaIdList);
            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }
        }

        else if (requestAction == Constants.ACTION_GET_ALL_AREA_INFO) {
            // 获取全部area列表
            try {
                // Expects {placeId} and fetches full area records in one call instead of ids
                // followed by infos.
                String placeId = (String) ((Object[]) parameter)[0];
                BocoHomeService sh = ServiceUtils.getBO(BocoHomeService.class);
                return sh.getAllAreaByPlaceId(placeId);
            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }
        }



        else if (this.requestAction == Constants.ACTION_CREATE_AREA) {
            // 创建Area
            try {
                // Expects {AreaInfo, placeId}; the place id is passed separately rather than read
                // from the AreaInfo.
                AreaInfo areaInfo = (AreaInfo) ((Object[]) parameter)[0];
                String placeId = (String) ((Object[]) parameter)[1];
                BocoHomeService sh = ServiceUtils.getBO(BocoHomeService.class);
                return sh.createArea(areaInfo, placeId);
            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }


        }

        else if (this.requestAction == Constants.ACTION_UPDATE_AREA) {
            // 更新Area
            try {
                // Expects {AreaInfo}; unlike creation, no place id is sent.
                AreaInfo areaInfo = (AreaInfo) ((Object[]) parameter)[0];
                BocoHomeService sh = ServiceUtils.getBO(BocoHomeService.class);

                return sh.updateArea(areaInfo);
            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }
        }

        else if (this.requestAction == Constants.ACTION_DELETE_AREA) {
            // 删除area
            try {
                // Expects {areaId, placeId}, both required by deleteArea.
                String areaId = (String) ((Object[]) parameter)[0];
                String placeId = (String) ((Object[]) parameter)[1];
                BocoHomeService sh = ServiceUtils.getBO(BocoHomeService.class);
                return sh.deleteArea(areaId, placeId);
            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }
        }

        else if (this.requestAction == Constants.ACTION_GET_GATEWAY_IDS) {

            try {
                // Expects {placeId}; the gateway ids returned can be fed to ACTION_GATEWAY_INFO.
                String placeId = (String) ((Object[]) parameter)[0];
                BocoGatewayService sh = ServiceUtils.getBO(BocoGatewayService.class);
                return sh.getGatewayIds(placeId);
            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }
        }

        else if (this.requestAction == Constants.ACTION_GATEWAY_INFO) {
            try {
                // Expects {List of gateway ids}.
                List<String> gatewayIdList = new ArrayList<String>();
                gatewayIdList = (List<String>) ((Object[]) parameter)[0];
                BocoGatewayService sh = ServiceUtils.getBO(BocoGatewayService.class);
                return sh.getGatewayInfoByIds(gatewayIdList);
            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }




        }

        else if (this.requestAction == Constants.ACTION_ALL_GATEWAY_INFO) {
            try {
                // Expects {placeId} and returns full gateway records for that place.
                String placeId = (String) ((Object[]) parameter)[0];
                BocoGatewayService sh = ServiceUtils.getBO(BocoGatewayService.class);
                return sh.getAllGatewayInfo(placeId);
            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }
        }



        else if (requestAction == Constants.ACTION_GET_ALL_WAY_GATEWAY_INFO) {

            try {
                // Expects {gatewayId} and returns that gateway's sensors via getAllSensor.
                String gatewayId = (String) ((Object[]) parameter)[0];
                BocoGatewayService sh = ServiceUtils.getBO(BocoGatewayService.class);
                return sh.getAllSensor(gatewayId);
            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }



        }

        else if (this.requestAction == Constants.ACTION_UPDATE_GATEWAY) {
            try {
                // Expects a GatewayInfo at index 0.
                GatewayInfo gatewayInfo = (GatewayInfo) ((Object[]) parameter)[0];
                BocoGatewayService sh = ServiceUtils.getBO(BocoGatewayService.class);
                return sh.updateGateway(gatewayInfo);
            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }
        }

        else if (this.requestAction == Constants.ACTION_DELETE_GATEWAY) {

            try {
                // Expects {gatewayId}.
                String gatewayId = (String) ((Object[]) parameter)[0];
                BocoGatewayService sh = ServiceUtils.getBO(BocoGatewayService.class);
                return sh
                        .deteleGateway(gatewayId);
            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }

        }

        else if (this.requestAction == Constants.ACTION_ADD_GATEWAY) {
            // 创建网关
            try {
                // Expects {serialNo, placeId}, passed to addGateway in that same order.
                String serialno = (String) ((Object[]) parameter)[0];
                String placeId = (String) ((Object[]) parameter)[1];
                BocoGatewayService sh = ServiceUtils.getBO(BocoGatewayService.class);
                return sh.addGateway(serialno, placeId);
            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }
        }

        else if (this.requestAction == Constants.ACTION_ADD_SENSOR) {
            try {
                // The array order is {serialNo, gatewayId} but addSensor takes gatewayId first, so
                // the two are swapped on the way to the service.
                String serialno = (String) ((Object[]) parameter)[0];
                String gatewayId = (String) ((Object[]) parameter)[1];
                BocoGatewayService sh = ServiceUtils.getBO(BocoGatewayService.class);
                return sh.addSensor(gatewayId, serialno);
            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }



        }

        else if (this.requestAction == Constants.ACTION_SHARE_GATEWAY) {
            try {
                // Expects four strings: gatewayId, main account, main password, placeId, forwarded
                // in that order.
                String gatewayId = (String) ((Object[]) parameter)[0];
                String mainAccount = (String) ((Object[]) parameter)[1];
                String mainPassword = (String) ((Object[]) parameter)[2];
                String placeId = (String) ((Object[]) parameter)[3];

                BocoGatewayService sh = ServiceUtils.getBO(BocoGatewayService.class);

                return sh.shareGateway(gatewayId, mainAccount, mainPassword, placeId);
            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }
        }

        else if (this.requestAction == Constants.ACTION_BINDING_GATEWAY) {
            try {
                // Expects {webAccount, serialNo}.
                String webAccount = (String) ((Object[]) parameter)[0];
                String serialno = (String) ((Object[]) parameter)[1];
                BocoGatewayService sh = ServiceUtils.getBO(BocoGatewayService.class);
                return sh.bindingGateway(webAccount, serialno);
            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }
        }



        else if (requestAction == Constants.ACTION_GET_SENSOR_TYPE) {


            try {
                // Expects {gatewayId}; the sensor type ids returned here are what
                // ACTION_SEARCH_SENSOR takes as its second element.
                String gatewayId = (String) ((Object[]) parameter)[0];

                BocoGatewayService sh = ServiceUtils.getBO(BocoGatewayService.class);
                return sh.getSensorType(gatewayId);
            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }

        }

        else if (this.requestAction == Constants.ACTION_SEARCH_SENSOR) {
            try {
                // Expects {gatewayId, sensorTypeId}.
                String gatewayId = (String) ((Object[]) parameter)[0];
                String sensorTypeId = (String) ((Object[]) parameter)[1];
                BocoGatewayService sh = ServiceUtils.getBO(BocoGatewayService.class);
                return sh.searchSensor(gatewayId, sensorTypeId);
            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }
        }



        else if (this.requestAction == Constants.ACTION_BINDING_AREA) {
            // 传感器绑定区域
            try {
                // Expects {sensorId, areaId}.
                String sensorId = (String) ((Object[]) parameter)[0];
                String areaId = (String) ((Object[]) parameter)[1];
                BocoGatewayService sh = ServiceUtils.getBO(BocoGatewayService.class);
                return sh.bindingArea(sensorId, areaId);
            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }
        }

        else if (this.requestAction == Constants.ACTION_UPDATE_SENSOR) {
            // 设备改名
            try {
                // Expects {sensorId, newName}.
                String sensorId = (String) ((Object[]) parameter)[0];
                String sensorName = (String) ((Object[]) parameter)[1];
                BocoGatewayService sh = ServiceUtils.getBO(BocoGatewayService.class);
                return sh.updateSensor(sensorId, sensorName);
            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }
        }

        else if (this.requestAction == Constants.ACTION_DELETE_SENSOR) {
            try {
                // Expects {sensorId}.
                String sensorId = (String) ((Object[]) parameter)[0];
                BocoGatewayService sh = ServiceUtils.getBO(BocoGatewayService.class);
                return sh.deleteSensor(sensorId);
            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }
        }


        else if (this.requestAction == Constants.ACTION_GET_SENSOR_INFO) {
            // 设备查询
            try {
                // Expects {sensorId}; this branch does not print the stack trace of a service
                // error, it only returns BUSSINESS_ERROR.
                String sensorId = (String) ((Object[]) parameter)[0];
                BocoGatewayService sh = ServiceUtils.getBO(BocoGatewayService.class);
                return sh.getSensorInfo(sensorId);
            } catch (SeviceException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }
        }

        else if (this.requestAction == Constants.ACTION_GET_SENSOR_HISTORY_DATA) {
            // 获取传感器历史数据（当前页、每页条数）
            try {
                // Expects {sensorId, currentPage, pageSize}; pages are parsed from toString, so
                // Integer 1 and String "1" both work.
                String sensorId = (String) ((Object[]) parameter)[0];
                int CurrentPage = Integer.parseInt(((Object[]) parameter)[1]
                        .toString());
                int PageSize = Integer.parseInt(((Object[]) parameter)[2]
                        .toString());
                BocoHomeService sh = ServiceUtils.getBO(BocoHomeService.class);

                // This is the three-argument overload; ACTION_GET_SENSOR_HISTORY_DATA_TEMPERATURE
                // uses a four-argument one with a start time.
                return sh
                        .getSensorHistoryData(sensorId, CurrentPage, PageSize);
            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }

        }
        else if (this.requestAction == Constants.ACTION_SAVE_SENSOR_SHOW) {
            // 保存传感器显示状态
            try {
                // Expects {sensorId, showCode}, both as strings.
                String sensorId = (String) ((Object[]) parameter)[0];
                String showCode = (String) ((Object[]) parameter)[1];
                BocoHomeService sh = ServiceUtils.getBO(BocoHomeService.class);
                return sh.saveSensorShow(sensorId, showCode);
            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }



        }
        else if (this.requestAction == Constants.ACTION_GET_ALARM) {
            // 获取传感器报警信息
            try {
                // Expects {sensorId}.
                String sensorId = (String) ((Object[]) parameter)[0];
                BocoHomeService sh = ServiceUtils.getBO(BocoHomeService.class);
                return sh.getAlarmBySensorId(sensorId);
            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }
        }


        else if (this.requestAction == Constants.ACTION_UPDATE_ALARM_STATUS) {
            // 修改传感器报警状态
            try {
                // Expects {List of alarm ids, status}; the status is parsed from toString, so 1
                // and "1" give the same value.
                List<String> alarmIdList = new ArrayList<String>();
                alarmIdList = (List<String>) ((Object[]) parameter)[0];
                int status = Integer
                        .parseInt(((Object[]) parameter)[1].toString());
                BocoHomeService sh = ServiceUtils.getBO(BocoHomeService.class);
                return sh.updateAlarmStatus(alarmIdList, status);
            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }
        }
        else if (this.requestAction == Constants.ACTION_UPDATE_SENSOR_ALARM_STATUS) {
            try {
                // Expects {List of ids, status}; the same parse rule applies to the status.
                List<String> placeIdList = new ArrayList<String>();
                placeIdList = (List<String>) ((Object[]) parameter)[0];
                int status = Integer
                        .parseInt(((Object[]) parameter)[1].toString());
                BocoHomeService sh = ServiceUtils.getBO(BocoHomeService.class);
                return sh.updateSensorAlarmStatus(placeIdList, status);

            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }



        }
        else if (this.requestAction == Constants.ACTION_SAVE_ALARM) {
            // 添加报警
            try {
                // The element is type-checked instead of cast directly, so a non-AlarmInfo value
                // returns BUSSINESS_ERROR without calling the service.
                Object object = ((Object[]) parameter)[0];
                if (object instanceof AlarmInfo) {
                    AlarmInfo alarmInfo = (AlarmInfo) object;
                    BocoHomeService sh = ServiceUtils.getBO(BocoHomeService.class);
                    return sh.addAlarm(alarmInfo);
                }
                else {
                    return Constants.BUSSINESS_ERROR;
                }
            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }
        }
        else if (this.requestAction == Constants.ACTION_DELETE_ALARM) {
            // 删除报警
            try {
                // Expects {alarmId}.
                String alarmId = (String) ((Object[]) parameter)[0];
                BocoHomeService sh = ServiceUtils.getBO(BocoHomeService.class);
                return sh.deleteAlarm(alarmId);
            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }
        }




        else if (this.requestAction == Constants.ACTION_GET_REAL_DATA) {
            // 未处理的请求
        }
        else if (this.requestAction == Constants.ACTION_GET_LIGHT_SENSOR_SCENE_INFO) {
            // 获取该灯控制传感器下所有的场景
            try {
                // Expects {sensorId}.
                String sensorId = (String) ((Object[]) parameter)[0];
                BocoGatewayService sh = ServiceUtils.getBO(BocoGatewayService.class);
                return sh.getLightSensorSceneInfo(sensorId);
            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }
        }

        else if (requestAction == Constants.ACTION_GET_ALL_LIGHT_SCENE_BY_GATEWAY_ID) {
            // 获取该网关下所有的灯光场景
            try {
                // Expects {gatewayId}.
                String gatewayId = (String)((Object[])parameter)[0];
                BocoGatewayService sh = ServiceUtils.getBO(BocoGatewayService.class);
                return sh.getAllLightSceneByGatewayId(gatewayId);
            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }
        }




        else if (this.requestAction == Constants.ACTION_SET_LIGHT_SENSOR_INFO) {
            // 给灯控制传感器发送亮度数值
            try {
                // The value at index 1 must already be an Integer; unlike the parsed branches, a
                // String such as "50" fails the cast and yields BUSSINESS_ERROR.
                String sensorId = (String) ((Object[]) parameter)[0];
                Integer value = (Integer) ((Object[]) parameter)[1];
                BocoGatewayService sh = ServiceUtils.getBO(BocoGatewayService.class);
                return sh.setLightSensorInfo(sensorId, value);
            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }
        }


        else if (this.requestAction == Constants.ACTION_SET_LIGHT_SENSOR_STATUS_INFO) {
            // 给灯控制传感器发送开关指令
            try {
                // Expects {sensorId, Integer status}; the status is cast directly, so it must be
                // boxed as Integer.
                String sensorId = (String) ((Object[]) parameter)[0];
                Integer status = (Integer) ((Object[]) parameter)[1];
                BocoGatewayService sh = ServiceUtils.getBO(BocoGatewayService.class);
                return sh.setLightSensorStatusInfo(sensorId, status);
            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }
        }


        else if (this.requestAction == Constants.ACTION_ADD_LIGHT_SENSOR_SCENE) {
            // 为灯控制传感器新建场景
            try {
                // Expects five elements in order: sensorId, Integer value, rgb string, scene name,
                // Integer status; both numeric elements are cast, not parsed.
                String sensorId = (String) ((Object[]) parameter)[0];
                Integer value = (Integer) ((Object[]) parameter)[1];
                String rgb = (String) ((Object[]) parameter)[2];
                String sceneName = (String) ((Object[]) parameter)[3];
                Integer status = (Integer) ((Object[]) parameter)[4];
                BocoGatewayService sh = ServiceUtils.getBO(BocoGatewayService.class);
                return sh.addLightSensorScene(sensorId, value, rgb, sceneName,
                        status);
            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }
        }
        else if (this.requestAction == Constants.ACTION_DELETE_LIGHT_SENSOR_SCENE) {
            // 根据传感器Id批量删除场景
            try {
                // Expects {sceneId} and passes only that single id to deleteLightSensorScene.
                String sceneId = (String) ((Object[]) parameter)[0];
                BocoGatewayService sh = ServiceUtils.getBO(BocoGatewayService.class);
                return sh.deleteLightSensorScene(sceneId);
            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }
        }
        else if (this.requestAction == Constants.ACTION_UPDATE_LIGHT_SENSOR_SCENE_LIST) {
            // 为灯控制传感器批量更新场景
            try {
                // Expects a List of SensorSceneInfo at index 0; the unchecked cast only verifies
                // that it is a List.
                List<SensorSceneInfo> sceneInfos = (List<SensorSceneInfo>) ((Object[]) parameter)[0];
                BocoGatewayService sh = ServiceUtils.getBO(BocoGatewayService.class);
                return sh.updateLightSensorSceneList(sceneInfos);
            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }
        }
        else if (this.requestAction == Constants.ACTION_GET_SENSOR_HISTORY_DATA_TEMPERATURE) {
            // 获取传感器历史数据

            try {
                // Expects {sensorId, count, startTime string, pageSize}; count and pageSize go
                // through toString and parseInt, while startTime must already be a String.
                String sensorId = (String) ((Object[]) parameter)[0];
                int count = Integer.parseInt(((Object[]) parameter)[1]
                        .toString());
                String startTime = (String) ((Object[]) parameter)[2];





                int PageSize = Integer.parseInt(((Object[]) parameter)[3]
                        .toString());
                BocoHomeService sh = ServiceUtils.getBO(BocoHomeService.class);

                // Calls the four-argument getSensorHistoryData overload.
                return sh
                        .getSensorHistoryData(sensorId, count, startTime, PageSize);
            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }

        }

        else if (requestAction == Constants.ACTION_OPEN_SHARE_GATEWAY) {
            try {
                // Expects {gatewayId}; ACTION_STOP_SHARE_GATEWAY below is the matching call with
                // the same layout.
                String gatewayId = (String) ((Object[]) parameter)[0];
                BocoGatewayService sh = ServiceUtils.getBO(BocoGatewayService.class);
                return sh.openShareGateway(gatewayId);
            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }
        }
        else if (this.requestAction == Constants.ACTION_STOP_SHARE_GATEWAY) {
            try {
                // Expects {gatewayId} at index 0.
                String gatewayId = (String) ((Object[]) parameter)[0];
                BocoGatewayService sh = ServiceUtils.getBO(BocoGatewayService.class);
                return sh.stopShareGateway(gatewayId);
            } catch (SeviceException e) {
                e.printStackTrace();
                return Constants.BUSSINESS_ERROR;
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }
        }
        else if (this.requestAction == Constants.ACTION_GET_UPDATE) {

            try {
                // No service is called; the home id is read but not used, and a fixed string is
                // returned, which onPostExecute delivers as success. An empty or non-array
                // parameter still fails the read and yields BUSSINESS_ERROR.
                String homeId = (String) ((Object[]) parameter)[0];
                return "更新成功";
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }

        }
        else if (this.requestAction == Constants.ACTION_UPDATE_ALARM) {
            try {
                // Same type check as ACTION_SAVE_ALARM: only an AlarmInfo reaches updateAlarm,
                // anything else returns BUSSINESS_ERROR.
                Object object = ((Object[]) parameter)[0];
                if (object instanceof AlarmInfo) {
                    AlarmInfo alarmInfo = (AlarmInfo) object;
                    BocoHomeService sh = ServiceUtils
                            .getBO(BocoHomeService.class);
                    return sh.updateAlarm(alarmInfo);
                }
                else {
                    return Constants.BUSSINESS_ERROR;
                }

            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }


        }
        else if (this.requestAction == Constants.ACTION_GET_ALARM_BY_ID) {

            try {
                // Expects {alarmId}.
                String alarmId = (String) ((Object[]) parameter)[0];
                BocoHomeService sh = ServiceUtils
                        .getBO(BocoHomeService.class);
                return sh.getAlarmById(alarmId);
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }


        }
        else if (this.requestAction == Constants.ACTION_SAVE_PLACE) {
            // updatePlace
            try {
                // Identical to ACTION_UPDATE_PLACE except that service errors are not printed.
                PlaceInfo placeInfo = (PlaceInfo) ((Object[]) parameter)[0];
                BocoHomeService sh = ServiceUtils.getBO(BocoHomeService.class);
                return sh.savePlace(placeInfo);
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }

        }
        else if (this.requestAction == Constants.ACTION_SET_OUT_LET_SENSOR_STATUS_INFO) {
            // 给插座传感器发送开关指令
            try {
                // Expects {sensorId, Integer onOff}; the switch value is cast, so it must be an
                // Integer.
                String sensorId = (String) ((Object[]) parameter)[0];
                Integer onoff = (Integer) ((Object[]) parameter)[1];
                BocoGatewayService sh = ServiceUtils.getBO(BocoGatewayService.class);
                return sh.setOutLetSensorStatusInfo(sensorId, onoff);
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }

        }
        else if (this.requestAction == Constants.ACTION_GET_SENSOR_SET_DATA) {
            try {
                // Expects {sensorId, Long start, Long end, Integer unit}; the times must be boxed
                // as Long, so passing 1000 instead of 1000L fails the cast with ClassCastException
                // and yields BUSSINESS_ERROR.
                String sensorId = (String) ((Object[]) parameter)[0];
                Long startTime = (Long) ((Object[]) parameter)[1];
                Long endTime = (Long) ((Object[]) parameter)[2];
                Integer timeunit = (Integer) ((Object[]) parameter)[3];
                BocoHomeService sh = ServiceUtils
                        .getBO(BocoHomeService.class);
                return sh.getSensorSetData(sensorId, startTime, endTime, timeunit);
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }


        }


        else if(this.requestAction == Constants.ACTION_GET_WATCH){
            //获取设备列表
            try {
                // Re-initialises the client before the call, after the preamble has already done
                // so with the session URL.
                ServiceUtils.initClient();
                // Expects {phoneNumber}.
                String phonenumber = (String) ((Object[]) parameter)[0];
                SmartDeviceManageSrv sh = ServiceUtils.getBO(SmartDeviceManageSrv.class);
                return sh.queryUserSmartDevice(phonenumber);
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }
        }else if(this.requestAction == Constants.ACTION_ADD_WATCH){
            //添加设备
            try {
                // The device element is type-checked, so only a SmartDevice reaches
                // addUserSmartDevice; anything else returns BUSSINESS_ERROR.
                ServiceUtils.initClient();
                String phonenumber = (String) ((Object[]) parameter)[0];
                Object object = ((Object[]) parameter)[1];
                if (object instanceof SmartDevice) {
                    SmartDevice smartDevice = (SmartDevice)object;
                    SmartDeviceManageSrv sh = ServiceUtils.getBO(SmartDeviceManageSrv.class);
                    return sh.addUserSmartDevice(phonenumber,smartDevice);
                }
                else {
                    return Constants.BUSSINESS_ERROR;
                }
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }
        }
        else if(this.requestAction == Constants.ACTION_UPDATE_WATCH){
            //修改设备
            try {
                // Same layout as ACTION_ADD_WATCH: {phoneNumber, SmartDevice}.
                ServiceUtils.initClient();
                String phonenumber = (String) ((Object[]) parameter)[0];
                Object object = ((Object[]) parameter)[1];
                if (object instanceof SmartDevice) {
                    SmartDevice smartDevice = (SmartDevice)object;
                    SmartDeviceManageSrv sh = ServiceUtils.getBO(SmartDeviceManageSrv.class);
                    return sh.modifyUserSmartDevice(phonenumber,smartDevice);
                }else {
                    return Constants.BUSSINESS_ERROR;
                }
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }
        }
        else if(this.requestAction == Constants.ACTION_DELETE_WATCH){
            //删除设备
            try {
                // Expects {phoneNumber, deviceId} as strings.
                ServiceUtils.initClient();
                String phonenumber = (String) ((Object[]) parameter)[0];
                String deviceId = (String) ((Object[]) parameter)[1];
                SmartDeviceManageSrv sh = ServiceUtils.getBO(SmartDeviceManageSrv.class);
                return sh.deleteUserSmartDevice(phonenumber,deviceId);
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }

        }else if(this.requestAction == Constants.ACTION_GET_CODE){
            //获取authorCode
            try {
                // Expects {accountId}.
                ServiceUtils.initClient();
                String accountId = (String) ((Object[]) parameter)[0];
                SmartDeviceManageSrv sh = ServiceUtils.getBO(SmartDeviceManageSrv.class);
                return sh.acquireH5AuthCode(accountId);
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }

        }else if(this.requestAction == Constants.ACTION_GET_APPURL){
            //获取app下载地址
            try {
                // Expects {deviceId, clientId}.
                ServiceUtils.initClient();
                String deviceId = (String) ((Object[]) parameter)[0];
                String clientId = (String) ((Object[]) parameter)[1];
                HealthManageSrv sh = ServiceUtils.getBO(HealthManageSrv.class);
                return sh.getAppDownloadPath(deviceId,clientId);
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }

        }else if(this.requestAction == Constants.ACTION_GET_J){
            //获取验证地址和验证码
            try {
                // Expects {accountId}.
                ServiceUtils.initClient();
                String accountId = (String) ((Object[]) parameter)[0];
                HealthManageSrv sh = ServiceUtils.getBO(HealthManageSrv.class);
                return sh.getValidateUrlAndCode(accountId);
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }
        }else if(this.requestAction == Constants.ACTION_GET_APPVERSION){
            //获取app下载地址
            try {
                // Same layout and same service call as ACTION_GET_APPURL, so both action codes
                // return the same result for the same input.
                ServiceUtils.initClient();
                String deviceId = (String) ((Object[]) parameter)[0];
                String clientId = (String) ((Object[]) parameter)[1];
                HealthManageSrv sh = ServiceUtils.getBO(HealthManageSrv.class);
                return sh.getAppDownloadPath(deviceId,clientId);
            } catch (UndeclaredThrowableException e) {
                return Constants.BUSSINESS_ERROR;
            } catch (Exception e) {
                return Constants.BUSSINESS_ERROR;
            }
        }
        // Reached only by action codes with no branch or with an empty branch, such as
        // ACTION_GET_PALCE_ID, ACTION_GET_INDEX_SENSOR_IDS and ACTION_GET_REAL_DATA.
        return Constants.BUSSINESS_ERROR;
    }

    /**
     * Runs on the UI thread; exactly one of onError or onSuccess fires, or neither when delivery
     * is skipped.
     */
    @Override
    protected void onPostExecute(Object entity) {

        // A null listener means fire-and-forget; the request has already run, only its result is
        // dropped.
        if (this.listener == null) {
            return;
        }

        // Skips delivery to an Activity that is closing; a context that is not an Activity always
        // gets the result.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }

        // A null service result is reported as BUSSINESS_ERROR rather than success.
        if (entity == null) {
            listener.onError(requestAction, Constants.BUSSINESS_ERROR);
            return;
        } else if (entity instanceof Integer) {
            // Only 200 passes the check, so an Integer result of 200 continues to onSuccess while,
            // for example, 500 is sent to onError with the value itself.
            if (!handleCommonError((Integer) entity)) {

                listener.onError(requestAction, entity);

                return;
            }
        }
        // Reached for non-null, non-Integer results and for the Integer 200.
        listener.onSuccess(requestAction, entity);

    }

    /**
     * The errorCode argument is never null here because onPostExecute returns on a null entity
     * before calling this method.
     */
    private boolean handleCommonError(Integer errorCode) {

        // Unboxes the Integer and compares it with 200; for instance 200 returns true and 404
        // returns false.
        if (errorCode == 200) {
            return true;
        }
        return false;
    }

}
