package app.maps.server;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ServerPingTask extends AsyncTask <Void, Void, Boolean> {

	@Override
	public Boolean doInBackground(Void... params) {
		URL url;
		try {
			MapServer instance = MapServer.getInstance();
			// A server that is not running counts as failed, so it is restarted.
			if (!instance.isRunning()) {
				return false;
			}
			url = new URL(MapServer.getBaseUrl() + "/ping.html");
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			// A server that accepts but does not answer within 5 s counts as failed too.
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			try {
				// Any status other than 200, including the empty-body 500, counts as failure.
				return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
			} finally {
				connection.disconnect();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void onPostExecute(Boolean success) {
		super.onPostExecute(success);

		// A failed ping restarts the server on a new accept thread.
		if (!success) {
			MapServer.getInstance().stop();
			MapServer.getInstance().start();
		}
	}
}
