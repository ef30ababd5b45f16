/*
 * Keeps one process-wide CloudCard and its Client, both built lazily by getCloudCard from the
 * configured merchant and terminal numbers, and runs per-user initialization on that card.
 * getCloudCard must run before InitialCloudCard, because InitialCloudCard reads the static card
 * without a null check. The SDK listener only logs its success, warning and error callbacks.
 */
package com.tordano.ailife_aar.tools.net.cloudcard;

import android.content.Context;

import com.evmetix.library.CloudCard;
import com.evmetix.library.CloudError;
import com.evmetix.library.callback.ApplicationListener;
import com.evmetix.library.callback.InitializationCallback;
import com.evmetix.library.model.Client;
import com.tordano.ailife_aar.tools.config.Config;
import com.tordano.ailife_aar.tools.utils.Utils;

public class CloudCardUtils {

    /**
     * Stays null if getInstance threw, so the next getCloudCard call tries again.
     */
    private static CloudCard cloudCard;
    /**
     * Built once and reused, so later changes to Config do not reach it.
     */
    private static Client client;

    public static CloudCard getCloudCard(Context context) {
        if (client == null) {
            client = new Client();
            client.setAppid(Config.merchantNum);
            client.setTerminal(Config.terminalNo);
            Utils.print("Config.merchantNum:" + Config.merchantNum);
            Utils.print("Config.terminalNo:" + Config.terminalNo);
        }

        if (cloudCard == null) {

            // A failure here is printed and swallowed, and the caller gets null back.
            try {
                cloudCard = CloudCard.getInstance(context, new ApplicationListener() {

                    @Override
                    public Client getClient() {
                        return client;
                    }

                    @Override
                    public void onSuccess() {
                        Utils.print("cloudCard success");
                    }

                    @Override
                    public void onWarning(int warningCode) {
                        Utils.print("cloudCard warning");
                    }

                    @Override
                    public void onError(CloudError cloudError) {
                        Utils.print("cloudCard error" + cloudError.name());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return cloudCard;
    }

    /**
     * customerId is handed to the SDK as the user's unique value, and the outcome is forwarded to
     * initInterface.
     */
    public static void InitialCloudCard(final String customerId, final InitInterface initInterface) {
        cloudCard.Initialization(new InitializationCallback() {
            @Override
            public String getUserUnique() {
                return customerId;
            }

            @Override
            public void onSuccess() {
                initInterface.onSuccess();
            }

            @Override
            public void onError(CloudError cloudError, String msg) {
                // The CloudError code is dropped, so only the message reaches onFail.
                initInterface.onFail(msg);
            }
        });
    }
}
