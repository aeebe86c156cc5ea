/*
 * Adds a Wi-Fi network on a background thread and moves the device onto it. The SSID and password
 * come in as the first two execute arguments. It turns Wi-Fi on, registers a pre-shared-key
 * configuration, disconnects, enables the new network id with other networks disabled, and
 * reconnects. Any exception, including one from fewer than two arguments, is printed and the task
 * ends with no result.
 */
package com.calbevel.ARRISHomeAssure.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.util.Log;

public class AddNetworkTask extends AsyncTask<String, Void, Void> {



        Context context;

        public AddNetworkTask(Context context){
            this.context = context;
        }

        @Override
        protected Void doInBackground(String... params){
            try {

                String ssid = params[0];
                String password = params[1];

                WifiConfiguration wifiConfig = new WifiConfiguration();

                // WifiConfiguration expects quoted plain text, so an ssid of Home is stored as
                // "Home"; the password is quoted the same way.
                wifiConfig.SSID = String.format("\"%s\"", ssid);
                wifiConfig.preSharedKey = String.format("\"%s\"", password);

                WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
                wifiManager.setWifiEnabled(true);
                // If adding fails, netId is -1, and the task stops without touching the current
                // connection.
                int netId = wifiManager.addNetwork(wifiConfig);
                if (netId == -1) {
                    Log.e("AddNetworkTask", "addNetwork failed for " + wifiConfig.SSID);
                    return null;
                }
                wifiManager.disconnect();
                wifiManager.enableNetwork(netId, true);
                wifiManager.reconnect();            }
            catch (Exception e){
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

        }
    }
