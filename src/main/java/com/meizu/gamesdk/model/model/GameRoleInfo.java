/*
 * Holds the role data a game sets through its chained public setters and turns it into a signed
 * Bundle. toBundle writes every field and adds signType and an MD5 sign. Fields the game leaves
 * empty are filled on first read: the token and uid come from AccountManager's account info, the
 * appId from its app info, and notifyTm from the clock. Values read this way, and the sign, are
 * kept once set, so the second toSignBundle pass inside getMd5Sign sees the same values as the
 * first. fromBundle restores an instance, including a stored sign, through the private setters.
 */
package com.meizu.gamesdk.model.model;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.meizu.gamesdk.utils.AccountManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 游戏角色信息
 *
 * 游戏可以通过此类提供的各种set接口向游戏sdk传递所需要的各种信息
 */
@Keep
public class GameRoleInfo {

    /**
     * Zero means "not yet stamped": getNotifyTm replaces it with the current time in milliseconds
     * on first read and keeps that value after.
     */
    private long notifyTm = 0;
    private String accessToken;
    private String uid;
    private String appId;
    private String roleZone;
    private String roleId;
    private int roleLevel;
    private String roleName;
    private int roleTmTotal;
    private int userTmTotal;
    private int roleVip;
    private int gangsFlag;
    private int rechargeTimes;
    private int rechargeFlag;
    private int rolePower;
    /**
     * Cached after the first getSign call, so a setter called later changes the Bundle values but
     * not this sign.
     */
    private String sign;
    /**
     * Only written to the Bundle as a label; getMd5Sign always hashes with MD5, whatever this
     * holds.
     */
    private final String signType = "md5";

    public GameRoleInfo() {

    }

    private GameRoleInfo setNotifyTm(long notifyTm) {
        this.notifyTm = notifyTm;
        return this;
    }

    private GameRoleInfo setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    private GameRoleInfo setUid(String uid) {
        this.uid = uid;
        return this;
    }

    private GameRoleInfo setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public GameRoleInfo setRoleZone(String roleZone) {
        this.roleZone = roleZone;
        return this;
    }

    public GameRoleInfo setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public GameRoleInfo setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public GameRoleInfo setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public GameRoleInfo setRoleTmTotal(int roleTmTotal) {
        this.roleTmTotal = roleTmTotal;
        return this;
    }

    public GameRoleInfo setUserTmTotal(int userTmTotal) {
        this.userTmTotal = userTmTotal;
        return this;
    }

    public GameRoleInfo setRoleVip(int roleVip) {
        this.roleVip = roleVip;
        return this;
    }

    public GameRoleInfo setGangsFlag(int gangsFlag) {
        this.gangsFlag = gangsFlag;
        return this;
    }

    public GameRoleInfo setRechargeTimes(int rechargeTimes) {
        this.rechargeTimes = rechargeTimes;
        return this;
    }

    public GameRoleInfo setRechargeFlag(int rechargeFlag) {
        this.rechargeFlag = rechargeFlag;
        return this;
    }

    public GameRoleInfo setRolePower(int rolePower) {
        this.rolePower = rolePower;
        return this;
    }

    private GameRoleInfo setSign(String sign) {
        this.sign = sign;
        return this;
    }

    /**
     * Because the time is stored on first read, toSignBundle and getMd5Sign put the same notifyTm
     * in the Bundle and in the hash.
     */
    private long getNotifyTm() {
        if (notifyTm == 0) {
            notifyTm = System.currentTimeMillis();
        }
        return notifyTm;
    }

    /**
     * Empty or null means "ask AccountManager"; with no account info the field stays null. The
     * session is stored even if it is null, and the next call tries again if it is empty.
     */
    private String getAccessToken() {
        if (TextUtils.isEmpty(accessToken)) {
            MzAccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
            if (accountInfo != null) {
                accessToken = accountInfo.getSession();
            }
        }
        return accessToken;
    }

    private String getUid() {
        if (TextUtils.isEmpty(uid)) {
            MzAccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
            if (accountInfo != null) {
                uid = accountInfo.getUid();
            }
        }
        return uid;
    }

    private String getAppId() {
        if (TextUtils.isEmpty(appId)) {
            GameAppInfo appInfo = AccountManager.getInstance().getAppInfo();
            if (appInfo != null) {
                appId = appInfo.getAppId();
            }
        }
        return appId;
    }

    /**
     * A null or empty zone is reported as "0", so the Bundle and the sign never carry a missing
     * zone.
     */
    public String getRoleZone() {
        return TextUtils.isEmpty(roleZone) ? "0" : roleZone;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleTmTotal() {
        return roleTmTotal;
    }

    public int getUserTmTotal() {
        return userTmTotal;
    }

    public int getRoleVip() {
        return roleVip;
    }

    public int getGangsFlag() {
        return gangsFlag;
    }

    public int getRechargeTimes() {
        return rechargeTimes;
    }

    public int getRechargeFlag() {
        return rechargeFlag;
    }

    public int getRolePower() {
        return rolePower;
    }


    private String getSignType() {
        return signType;
    }

    /**
     * A sign restored by fromBundle is returned as is and not recomputed, even if the fields no
     * longer match it.
     */
    private String getSign() {
        if (TextUtils.isEmpty(sign)) {
            sign = getMd5Sign();
        }
        return sign;
    }

    /**
     * toSignBundle runs first so notifyTm and the account fields are fixed before getSign hashes
     * the same values.
     */
    public Bundle toBundle() {
        Bundle bundle = toSignBundle();
        bundle.putString("signType", getSignType());
        bundle.putString("sign", getSign());
        return bundle;
    }

    /**
     * Missing long and int keys read as 0, so a Bundle without notifyTm gets a fresh time on next
     * use. signType is not read back because the field is final.
     */
    public static GameRoleInfo fromBundle(Bundle bundle) {
        return new GameRoleInfo()
                .setNotifyTm(bundle.getLong("notifyTm"))
                .setAccessToken(bundle.getString("accessToken"))
                .setUid(bundle.getString("uid"))
                .setAppId(bundle.getString("appId"))
                .setRoleZone(bundle.getString("roleZone"))
                .setRoleId(bundle.getString("roleId"))
                .setRoleLevel(bundle.getInt("roleLevel"))
                .setRoleName(bundle.getString("roleName"))
                .setRoleTmTotal(bundle.getInt("roleTmTotal"))
                .setUserTmTotal(bundle.getInt("userTmTotal"))
                .setRoleVip(bundle.getInt("roleVip"))
                .setGangsFlag(bundle.getInt("gangsFlag"))
                .setRechargeTimes(bundle.getInt("rechargeTimes"))
                .setRechargeFlag(bundle.getInt("rechargeFlag"))
                .setRolePower(bundle.getInt("rolePower"))
                .setSign(bundle.getString("sign"));
    }

    /**
     * Unlike getMd5Sign, null values are not dropped here: String.valueOf turns them into the text
     * "null". Every key in the Bundle is copied, sign and signType included.
     */
    public static Map<String, String> getParamsMap(Bundle bundle) {
        Map<String, String> params = new HashMap<String, String>();
        for (String key : bundle.keySet()) {
            params.put(key, String.valueOf(bundle.get(key)));
        }
        return params;
    }

    private Bundle toSignBundle() {
        Bundle bundle = new Bundle();
        bundle.putLong("notifyTm", getNotifyTm());
        bundle.putString("accessToken", getAccessToken());
        bundle.putString("uid", getUid());
        bundle.putString("appId", getAppId());
        bundle.putString("roleZone", getRoleZone());
        bundle.putString("roleId", getRoleId());
        bundle.putInt("roleLevel", getRoleLevel());
        bundle.putString("roleName", getRoleName());
        bundle.putInt("roleTmTotal", getRoleTmTotal());
        bundle.putInt("userTmTotal", getUserTmTotal());
        bundle.putInt("roleVip", getRoleVip());
        bundle.putInt("gangsFlag", getGangsFlag());
        bundle.putInt("rechargeTimes", getRechargeTimes());
        bundle.putInt("rechargeFlag", getRechargeFlag());
        bundle.putInt("rolePower", getRolePower());
        return bundle;
    }

    /**
     * Null values are left out of the parameter map. The sign is the MD5 hex of key=value pairs
     * sorted by key and joined with &, followed by the game's appKey.
     */
    private String getMd5Sign() {
        // The sign covers only the fields from toSignBundle, never sign or signType themselves.
        Bundle bundle = toSignBundle();
        // A TreeMap sorts keys in case-sensitive String order; for example accessToken, appId and
        // gangsFlag come before notifyTm and roleId.
        Map<String, String> params = new TreeMap<String, String>();
        for (String key : bundle.keySet()) {
            Object obj = bundle.get(key);
            if (obj != null) {
                params.put(key, String.valueOf(obj));
            }
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The & goes before every pair but the first. For example, with only notifyTm=1000 and
            // roleLevel=5 the text would be notifyTm=1000&roleLevel=5.
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        // The appKey is appended straight after the last value with no separator. If there is no
        // app info, the hash covers the pairs alone.
        GameAppInfo appInfo = AccountManager.getInstance().getAppInfo();
        if (appInfo != null) {
            text.append(appInfo.getAppKey());
        }
        try {
            StringBuilder hex = new StringBuilder();
            // %02x prints each byte as two lowercase hex digits, negative bytes included, so the
            // 16-byte digest gives a 32-character string.
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is required on every Java platform, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
