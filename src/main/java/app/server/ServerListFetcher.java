/*
 * Downloads the server list with an HTTP GET, hands the text to Settings for parsing, refreshes
 * the login screen's list and passes Settings.serverList to the success listener. A non-OK status
 * or any IOException instead shows a confirm dialog and calls the failure listener with null.
 * Either listener may be null.
 */
package app.server;

import app.contract.Listener;
import app.farm.GameCommands;
import app.splash.LoginScreen;
import app.ui2.Dialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

final class ServerListFetcher implements Runnable {
    private Listener onSuccess;
    private Listener onFailure;

    ServerListFetcher(Listener onSuccess, Listener onFailure) {
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    public final void run() {
        try {
            // timestamp query keeps the response from being cached
            HttpConnection conn = (HttpConnection) Connector.open(Settings.serverListUrl + "?" + System.currentTimeMillis());
            conn.setRequestMethod(HttpConnection.GET);
            conn.setRequestProperty("Content-Type", "text/plain");
            conn.setRequestProperty("Connection", "close");
            if (conn.getResponseCode() == HttpConnection.HTTP_OK) {
                String body = "";
                InputStream stream = conn.openInputStream();
                int length;
                // With a known length, the body is read into an array of that size. It loops
                // because a single read may return fewer bytes than were asked for.
                if ((length = (int) conn.getLength()) != -1) {
                    byte[] bytes = new byte[length];
                    int offset = 0;
                    int count;
                    while (offset < length && (count = stream.read(bytes, offset, length - offset)) > 0) {
                        offset += count;
                    }
                    body = new String(bytes);
                } else {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    int b;
                    while ((b = stream.read()) != -1) {
                        bytes.write(b);
                    }
                    body = new String(bytes.toByteArray());
                }
                stream.close();
                conn.close();
                Settings.parseServerList(body);
                LoginScreen.refreshServerList();
                System.out.println(" Server " + body);
                if (this.onSuccess != null) {
                    this.onSuccess.handle(Settings.serverList);
                }
                // Returning here skips the failure path below, which runs after a non-OK response
                // or any IOException.
                return;
            }
            conn.close();
        } catch (IOException e) {
        }
        Dialog.showConfirm(GameCommands.getString(553));
        if (this.onFailure != null) {
            this.onFailure.handle(null);
        }
    }
}
