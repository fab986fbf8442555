/*
 * Runs the embedded file-sharing web server as one lazily created instance for the whole process.
 * The constructor reads the port, builds an IoUtils server and registers exact and prefix routes,
 * each bound to a RouteHandler that carries this object and a distinct number. Pages are built as
 * an element tree from the HTML element classes, and the markup goes to an HttpResponse. Bundled
 * assets are copied to the cache directory once and then served as files. start2 and stop switch
 * the shared started flag, so repeated calls are ignored.
 */
package app.account;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import html.HtmlBuilder;

import app.ui.MainTaskRunnable;
import app.ui.ActivityResultHandler;

import app.files.FileItem;

import connections.ConnectionRegistry;
import http.Connection;
import paths.PathUtils;
import strings.StringUtils;

import me.selreno.langenius.R;

public final class FileShareServer extends HtmlBuilder {
	/**
	 * Volatile so that the double-checked lock in getInstance hands a fully built server to other
	 * threads.
	 */
	public static volatile FileShareServer instance;

	public FileShareServer(Context context) {
		this.context = context;
		settings = SessionManager.getInstance(context);

		// The port is read when the object is built and again by start2, so a saved "port"
		// preference takes effect when the server is started again.
		port = settings.prefs.getInt("port", 2333);
		server = new IoUtils(port);

		// Each path gets its own handler number, and the same path can carry a second handler
		// registered for PUT or POST.
		server.addRoute("/", new RouteHandler(this, 0));
		server.addRoute("/clipboard", new RouteHandler(this, 7));
		server.addRoute("PUT", "/clipboard", new RouteHandler(this, 8));
		server.addRoute("/upload", new RouteHandler(this, 9));
		server.addRoute("POST", "/upload", new RouteHandler(this, 10));

		// GET handlers for the /dl/ and /view/ paths go straight into the server's prefix route table
		RouteHandler downloadHandler = new RouteHandler(this, 11);
		// An existing per-method map for a prefix is reused, so only its GET entry is replaced and
		// any other methods already under /dl/ or /view/ stay.
		HashMap prefixRoutes = server.prefixRoutes;
		Map downloadMethods = (Map) prefixRoutes.get("/dl/");
		if (downloadMethods == null) {
			downloadMethods = new HashMap<>();
			prefixRoutes.put("/dl/", downloadMethods);
		}
		downloadMethods.put("GET", downloadHandler);
		RouteHandler viewHandler = new RouteHandler(this, 12);
		Map viewMethods = (Map) prefixRoutes.get("/view/");
		if (viewMethods == null) {
			viewMethods = new HashMap<>();
			prefixRoutes.put("/view/", viewMethods);
		}
		viewMethods.put("GET", viewHandler);

		server.addRoute("/index.js", new RouteHandler(this, 13));
		server.addRoute("/css/app.css", new RouteHandler(this, 14));
		server.addRoute("/img/archive.png", new RouteHandler(this, 15));
		server.addRoute("/img/audio.png", new RouteHandler(this, 1));
		server.addRoute("/img/exe.png", new RouteHandler(this, 2));
		server.addRoute("/img/file.png", new RouteHandler(this, 3));
		server.addRoute("/img/folder.png", new RouteHandler(this, 4));
		server.addRoute("/img/image.png", new RouteHandler(this, 5));
		server.addRoute("/img/video.png", new RouteHandler(this, 6));
	}

	/**
	 * Only the first caller's context is used; later calls return the same instance whatever
	 * context they pass.
	 */
	public static FileShareServer getInstance(Context context) {
		if (instance == null) {
			synchronized (FileShareServer.class) {
				if (instance == null) {
					instance = new FileShareServer(context);
				}
			}
		}
		return instance;
	}

	public final IoUtils server;
	public final SessionManager settings;
	public final Context context;
	/**
	 * Host strings for display; getHostAddress adds localhost with the port when this list is
	 * empty.
	 */
	public final ArrayList<String> addresses = new ArrayList<>();
	public int port;
	/**
	 * Position in addresses; getHostAddress resets values out of range to 0.
	 */
	public int addressIndex = 0;

	public final ArrayList<Runnable> pendingItems = new ArrayList<>();
	public String clipboardText = "";
	public boolean enabled = false;
	public MainTaskRunnable fileSource = null;
	public ActivityResultHandler fileHandler = null;

	public final HashMap<Integer, String> stringCache = new HashMap<>();
	/**
	 * Checks the cache first, otherwise asks the context and stores the result under the same id,
	 * so repeated page renders reuse earlier lookups.
	 */
	public final String getString(int resId) {
		if (stringCache.containsKey(resId)) {
			return stringCache.get(resId);
		}
		String s = context.getString(resId);
		stringCache.put(resId, s);
		return s;
	}

	// Copies the asset into the cache directory on first use, then serves the cached file
	public final void sendAsset(HttpResponse response, String path) throws IOException {
		// The cached copy lives under cacheDir/assets, e.g. path css/app.css becomes
		// cacheDir/assets/css/app.css.
		File tmpHtml = new File(PathUtils.join(context.getCacheDir().getAbsolutePath(), "assets"), path);

		// Copying happens only when the cached file is missing, so a cached copy keeps being
		// served as long as it exists.
		if (!tmpHtml.exists()) {
			InputStream in = context.getAssets().open(path);

			String absolutePath = tmpHtml.getAbsolutePath();
			File file = new File(StringUtils.replace(absolutePath, "/", "/"));
			file.mkdirs();
			File outputFile = new File(absolutePath);
			// mkdirs was called on the full target path, which also creates the target itself as a
			// directory; deleting it here lets createNewFile make a regular file in its place.
			if (outputFile.exists()) {
				outputFile.delete();
			}
			outputFile.createNewFile();
			// Both streams are closed, and a partial copy removed, if reading or writing fails
			try (in; FileOutputStream fileOutputStream = new FileOutputStream(outputFile)) {
				FileChannel fout = fileOutputStream.getChannel();
				ReadableByteChannel rchannel = Channels.newChannel(in);
				ByteBuffer buf = ByteBuffer.allocate(4096);
				// Reads 4096-byte chunks until read reports no more bytes; flip before writing and
				// clear afterwards reset the buffer positions for the next read.
				while (true) {
					int bytes = rchannel.read(buf);
					if (bytes <= 0) {
						break;
					}
					buf.flip();
					fout.write(buf);
					buf.clear();
				}
			} catch (IOException e) {
				outputFile.delete();
				throw e;
			}
		}

		// For an asset already cached, this is the only step; sendFile answers 404 itself if the
		// file has vanished.
		response.sendFile(tmpHtml.getAbsolutePath());
	}

	/**
	 * Builds the whole document as one element tree and sends it as text/html with status 200.
	 * Optional parts are passed as null when their preference is off or uri is empty, and
	 * ContainerElement then skips them. Examples are the clipboard panel, the back and home links,
	 * the path line and the upload link. Leaf text is emitted verbatim, so clipboard text, the uri
	 * and file names go through escapeHtml.
	 */
	public final void sendPage(HttpResponse response, String uri, ArrayList<FileItem> files) throws UnsupportedEncodingException {
		TypedHtmlElement html = new TypedHtmlElement(3);
		html.addChildren(new TypedHtmlElement(2).addChildren(
				new ContainerElement("title").addChildren(new HtmlLeafElement(getString(R.string.app_name))),
				new ContainerElement("script").setAttribute("src", "/index.js"),
				new ContainerElement("style").addChildren(new HtmlLeafElement(".row{display:flex;flex-direction:row;align-items:center;}"))
		), new ContainerElement("body").addChildren(
				new ContainerElement("h1").addChildren(new HtmlLeafElement(getString(R.string.app_name))),
				settings.prefs.getBoolean("clipboardEnabled", true) ?
						new ContainerElement("fieldset").addChildren(
								new ContainerElement("legend").addChildren(new HtmlLeafElement(getString(R.string.clipboard))),
								new TypedHtmlElement(4).addChildren(new HtmlLeafElement(escapeHtml(clipboardText))).setAttribute("id", "clipboard"),
								new HtmlElement("br"),
								button(getString(R.string.copy)).setAttribute("onclick", "doCopyClipboard(this)"),
								button(getString(R.string.save)).setAttribute("onclick", "doSendClipboard(this)"),
								button("x").setAttribute("onclick", "doClearClipboard(this)")
						) : null,
				new HtmlElement("hr"),
				new ContainerElement("fieldset").addChildren(
						new ContainerElement("legend").addChildren(new HtmlLeafElement(getString(R.string.shared_files))),
						!uri.isEmpty() ? link(new HtmlLeafElement("<=" + getString(R.string.back) + " | ")).setAttribute("href", "javascript:history.back()") : null,
						!uri.isEmpty() ? link(new HtmlLeafElement(getString(R.string.home) + "/")).setAttribute("href", "/") : null,
						new HtmlElement("br"),
						!uri.isEmpty() ? new HtmlLeafElement(getString(R.string.path) + ": /" + escapeHtml(uri)) : null,
						!uri.isEmpty() ? new HtmlElement("br") : null,
						!uri.isEmpty() ? new HtmlElement("hr") : null,
						settings.prefs.getBoolean("uploadEnabled", true) ? link(new HtmlLeafElement("+" + getString(R.string.add))).setAttribute("href", "/upload") : null,
						new ContainerElement("ol").addChildren(
								files.stream().map(a -> {
									// Images use their own /view URL as the icon. Other items map
									// to a bundled icon by MIME type, or by name extension when
									// the type is not matched. For example, a file of type
									// application/zip with extension .zip gets /img/archive.png.
									String iconURL;
									if (a.mimeType.startsWith("image/")) {
										iconURL = "/view" + a.url;
									} else if (a.mimeType.startsWith("video/")) {
										iconURL = "/img/video.png";
									} else if (a.mimeType.startsWith("audio/")) {
										iconURL = "/img/audio.png";
									} else if (a.mimeType.equals("dir")) {
										iconURL = "/img/folder.png";
									} else {
										switch (PathUtils.getExtension(a.name)) {
											case ".7z":
											case ".rar":
											case ".zip":
											case ".gz":
											case ".bz2":
												iconURL = "/img/archive.png";
												break;
											case ".exe":
												iconURL = "/img/exe.png";
												break;
											default:
												iconURL = "/img/file.png";
										}
									}
									// Each row holds a 36x36 icon, a name link to /view plus the
									// item url and a download button wrapped in a link to /dl plus
									// the url. Both prefixes match the prefix routes registered in
									// the constructor.
									return new ContainerElement("li").addChildren(
											new HtmlLeafElement(0).setAttribute("src", iconURL)
													.setAttribute("height", "36").setAttribute("width", "36"),
											link(new HtmlLeafElement(escapeHtml(a.name))).setAttribute("href", "/view" + a.url).setAttribute("class", "breakword"),
											link(button(getString(R.string.download))).setAttribute("href", "/dl" + a.url)
									).setAttribute("class", "row");
								}).toArray(HtmlElement[]::new)
						)
				)
		));
		String val = html.toHtml();
		response.sendText(val, 200);
	}

	/**
	 * Unlike the attribute escapers in the element classes, null becomes an empty string here, so
	 * a missing name or clipboard text renders as nothing.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	@Override
	public final void start2() {
		if (started) {
			return;
		}
		started = true;
		port = server.port = settings.prefs.getInt("port", port);
		new Thread(new ServerStartTask(this, 0)).start();
		new Thread(new ServerStartTask(this, 1)).start();
	}

	public boolean started = false;

	@Override
	public final void stop() {
		if (!started) {
			return;
		}
		started = false;

		try {
			IoUtils.closeQuietly(server.serverSocket);
			ConnectionRegistry registry = server.connectionRegistry;
			for (Connection connection : new ArrayList<>(registry.connections)) {
				IoUtils.closeQuietly(connection.socket);
				IoUtils.closeQuietly(connection.stream);
			}
			// Joining makes stop wait until the listen thread ends; any exception along the way is
			// logged, not thrown, and started is already false by then.
			Thread listenThread = server.listenThread;
			if (listenThread != null) {
				listenThread.join();
			}
		} catch (Exception e) {
			IoUtils.logger.log(Level.SEVERE, "Could not stop all connections", e);
		}
	}

	/**
	 * Example: with no addresses and port 2333 it adds and returns localhost:2333. With two
	 * addresses and addressIndex 5, the index is reset to 0 and the first address is returned.
	 */
	public final String getHostAddress() {
		if (addresses.isEmpty()) {
			addresses.add("localhost:" + port);
		}
		if (addressIndex < 0 || addressIndex >= addresses.size()) {
			addressIndex = 0;
		}
		return addresses.get(addressIndex);
	}
}
