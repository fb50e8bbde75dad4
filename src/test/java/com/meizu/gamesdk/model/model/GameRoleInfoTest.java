/*
 * Checks GameRoleInfo's signing, with a fixed app info and account stored in AccountManager before
 * each test. The first test expects sign to be the hex MD5 of every field written as key=value, in
 * alphabetical key order, joined by & and followed by the app key. Unset numbers appear as 0 and
 * every value comes back as a string. The second test expects a sign already present in the input
 * to be kept.
 */
package com.meizu.gamesdk.model.model;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.meizu.gamesdk.utils.AccountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class GameRoleInfoTest {

    @Before
    public void setUp() {
        AccountManager.getInstance().setAppInfo(new GameAppInfo("1001", "secret"));
        AccountManager.getInstance().setAccountInfo(new MzAccountInfo("player", "u1", "token"));
    }

    private static Bundle role() {
        Bundle role = new Bundle();
        role.putLong("notifyTm", 1000L);
        role.putString("roleId", "r1");
        role.putInt("roleLevel", 5);
        return role;
    }

    @Test
    public void toBundleSignsTheRoleWithTheAppKey() throws Exception {
        Bundle bundle = GameRoleInfo.fromBundle(role()).toBundle();
        // accessToken and uid come from the stored account, appId from the app info, and notifyTm
        // 1000, roleId r1 and roleLevel 5 from role().
        String signed = "accessToken=token&appId=1001&gangsFlag=0&notifyTm=1000&rechargeFlag=0"
                + "&rechargeTimes=0&roleId=r1&roleLevel=5&rolePower=0&roleTmTotal=0&roleVip=0&roleZone=0"
                + "&uid=u1&userTmTotal=0secret";
        byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8));
        // %032x pads the unsigned digest to 32 hex digits, so leading zero bytes aren't lost.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), bundle.getString("sign"));
        assertEquals("md5", bundle.getString("signType"));
        assertEquals("0", bundle.getString("roleZone"));
        assertEquals("1001", bundle.getString("appId"));
        assertEquals("5", GameRoleInfo.getParamsMap(bundle).get("roleLevel"));
    }

    @Test
    public void fromBundleKeepsAGivenSign() {
        Bundle role = role();
        role.putString("sign", "given");
        assertEquals("given", GameRoleInfo.fromBundle(role).toBundle().getString("sign"));
    }
}
