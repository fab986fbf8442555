/*
 * Runs one of two server jobs, chosen by mode. Mode 0 starts the embedded server and reports a
 * failed start through the error handler, if one is set. Any other mode rebuilds the list of
 * "address:port" strings and then runs every pending callback.
 */
package app.account;

import java.io.IOException;
import java.net.SocketException;

import app.ui.ActivityResultHandler;
import me.selreno.langenius.R;
import network.NetworkUtils;

public final class ServerStartTask implements Runnable {

	public final int mode;
	public final FileShareServer server;

	public ServerStartTask(FileShareServer server, int mode) {
		this.mode = mode;
		this.server = server;
	}

	@Override
	public final void run() {
		var server = this.server;
		switch (mode) {
			case 0: {
				try {
					server.server.start();
				} catch (IOException e) {
					e.printStackTrace();
					ActivityResultHandler fileHandler = server.fileHandler;
					if (fileHandler != null) {
						fileHandler.onError(server.getString(R.string.service_launching_failed) + e.getMessage());
					}
				}
				break;
			}
			default: {
				try {
					// The ipv6 preference defaults to false. If no address is found, "localhost"
					// is used so the list is never empty.
					var s = NetworkUtils.getAddresses(server.settings.prefs.getBoolean("ipv6", false));
					if (s.isEmpty()) {
						s.add("localhost");
					}
					var arr = server.addresses;
					arr.clear();
					for (var ip : s) {
						var line = ip + ":" + server.port;
						arr.add(line);
					}
					// The callbacks run only after the address list is rebuilt, and a
					// SocketException skips them.
					for (var r : server.pendingItems) {
						r.run();
					}
				} catch (SocketException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
