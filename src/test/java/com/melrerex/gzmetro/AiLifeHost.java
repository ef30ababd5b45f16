package com.melrerex.gzmetro;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.evmetix.library.CloudCard;
import com.melrerex.gzmetro.stubserver.AiLife;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.tordano.ailife_aar.PCIEntrances;
import com.tordano.ailife_aar.tools.config.Config;

import java.util.HashMap;

/**
 * Host example of the ailife library (com/tordano/ailife_aar): a host screen that does the host's
 * part and no more. It gives the library its settings (the servers, here the stand-in in
 * stubs/server; the merchant, terminal and key that server gives its host; the cloud card gateway)
 * and calls the entrance with the signed-in rider's token and userId (none when no rider is signed
 * in). The library checks them and opens its own first screen; what it answers the host is kept.
 * Extra "entrances": 0 security check, 1 APM line, 2 both (default).
 */
public class AiLifeHost extends FragmentActivity {

    /** The library's last answer to the host: "face" (isFaceAuthentication) or the errorCallback message. */
    public static volatile String answer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String server = Starter.useServer();
        String[] merchant = AiLife.merchant();
        Config.merchantNum = merchant[0];
        Config.terminalNo = merchant[1];
        Config.key = merchant[2];
        Config.setServers(false, server, server, AiLife.sftpUrl());
        CloudCard.resetDomain(server + "/cloudcard/gateway");

        HashMap<String, Object> maps = new HashMap<>();
        maps.put("isProEnvironment", false);
        maps.put("entrances", getIntent().getIntExtra("entrances", 2));
        if (UserLoginInfoUtil.isLogined()) {
            maps.put("token", UserLoginInfoUtil.getUserToken());
            maps.put("userId", UserLoginInfoUtil.getUserId());
        }
        answer = null;
        PCIEntrances.getInstance().entrances(this, maps, new PCIEntrances.InfoCallback() {
            @Override
            public void isFaceAuthentication() {
                answer = "face";
            }

            @Override
            public void errorCallback(String message) {
                answer = message;
            }
        });
    }
}
