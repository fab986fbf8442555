/*
 * Serves a file-sharing web interface, with one route per instance chosen by the routeId fixed at
 * construction. Depending on that id it returns bundled assets, the shared-file page, an upload
 * form, the stored clipboard text, or a download or folder view of a shared item found by its
 * numeric id. It also accepts a posted clipboard update and stores multipart uploads under the
 * app's files directory in "shared". All routes work through the owning server, which holds the
 * shared-file list in its settings, the clipboard text, the enabled flag and the callbacks run
 * after updates.
 */
package app.account;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;

import app.files.FileItem;
import app.ui.MainTaskRunnable;
import androidx.documentfile.provider.DocumentFile;
import html.HtmlBuilder;
import http.HttpMethods;
import httpserver.ContentType;
import httpserver.MultipartFileStorage;
import httpserver.MultipartRequestContext;
import httpserver.ResponseException;
import httpserver.Status;
import httpserver.TempFile;
import itemfactory.MultipartFactory;
import me.selreno.langenius.R;
import multipart.MultipartException;
import multipart.MultipartIoException;
import multipart.MultipartParser;
import multipart.MultipartProcessingException;
import network.NetworkUtils;
import paths.PathUtils;
import storage.DocumentResolver;
import strings.StringUtils;
import uploads.MultipartItem;

/**
 * One instance is made per route; handle switches on routeId, and any id not listed falls through
 * to the archive icon.
 */
public final class RouteHandler implements RequestHandler<HttpResponse> {

	public final FileShareServer server;
	public final int routeId;

	public RouteHandler(FileShareServer server, int routeId) {
		this.routeId = routeId;
		this.server = server;
	}

	/**
	 * Canonicalizes both paths, so ".." segments and symlinks are resolved before comparing. The
	 * separator suffix means the target must lie strictly below base: base "/f/shared" and target
	 * "/f/shared/../x" gives "/f/x", which is rejected, and base itself is also rejected.
	 */
	private static boolean isWithin(String base, String path) throws IOException {
		String basePath = new File(base).getCanonicalPath();
		String targetPath = new File(path).getCanonicalPath();
		return targetPath.startsWith(basePath + File.separator);
	}

	@Override
	public final void handle(HttpResponse response) throws Exception {
		var uri = response.uri;
		var request = response.request;
		var server = this.server;
		switch (routeId) {
			case 0: {
				server.sendPage(response, "", server.settings.getSharedFiles());
				break;
			}
			case 1: {
				server.sendAsset(response, "img/audio.png");
				break;
			}
			case 2: {
				server.sendAsset(response, "img/exe.png");
				break;
			}
			case 3: {
				server.sendAsset(response, "img/file.png");
				break;
			}
			case 4: {
				server.sendAsset(response, "img/folder.png");
				break;
			}
			case 5: {
				server.sendAsset(response, "img/image.png");
				break;
			}
			case 6: {
				server.sendAsset(response, "img/video.png");
				break;
			}
			case 7: {
				response.sendPlainText(server.clipboardText, 200);
				break;
			}
			case 8: {
				ByteArrayOutputStream stream = null;
				RandomAccessFile file = null;
				var newMap = new HashMap<String, String>();
				try {
					// The body length comes from the content-length header if present; otherwise
					// it is the count of bytes already buffered past the header split point, and 0
					// if there are none.
					long size = 0;
					if (request.headers.containsKey("content-length")) {
						size = Long.parseLong(request.headers.get("content-length"));
					} else if (request.splitByte < request.readCount) {
						size = request.readCount - request.splitByte;
					}
					DataOutput outputStream;
					// Bodies under 1024 bytes are kept in memory. Larger ones go to a temp file
					// that is added to the request's temp-file list, so that list tracks the file.
					if (size < 1024) {
						stream = new ByteArrayOutputStream();
						outputStream = new DataOutputStream(stream);
					} else {
						try {
							var tempFileManager = request.tempFileManager;
							var temp = new TempFile(tempFileManager.tempDir);
							tempFileManager.tempFiles.add(temp);
							file = new RandomAccessFile(temp.file.getAbsolutePath(), "rw");
							outputStream = file;
						} catch (Exception e) {
							throw new Error(e); // we won't recover, so throw an error
						}
					}
					var buf = new byte[512];
					// Each read asks for at most min(remaining, 512) bytes, so a 1300-byte body is
					// read as 512, 512 and 276. The loop also stops when read returns -1 at end of
					// stream.
					while (request.readCount >= 0 && size > 0) {
						request.readCount = request.inputStream.read(buf, 0, (int) Math.min(size, buf.length));
						size -= request.readCount;
						if (request.readCount > 0) {
							outputStream.write(buf, 0, request.readCount);
						}
					}

					// Get the raw body as a byte []
					ByteBuffer fbuf;
					if (stream != null) {
						fbuf = ByteBuffer.wrap(stream.toByteArray(), 0, stream.size());
					} else {
						// The temp file is mapped read-only over its full length, and the seek
						// rewinds it to the start after writing.
						fbuf = file.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
						file.seek(0);
					}

					// Decode the body; request methods are compared by their numeric codes
					var requestedby = request.method;
					// Method code 3 decodes the body by content type: multipart needs a boundary,
					// url-encoded goes into request.parms, and any other non-empty text is stored
					// as postData. Code 2 stores the whole buffer decoded under "content".
					if (HttpMethods.matches(3, requestedby)) {
						var contentType = new ContentType(request.headers.get("content-type"));
						var contentType2 = contentType.contentType;

						if ("multipart/form-data".equalsIgnoreCase(contentType2)) {
							if (contentType.boundary == null) {
								throw new ResponseException(Status.BAD_REQUEST, "BAD REQUEST: Content type is multipart/form-data but boundary missing. Usage: GET /example/file.html");
							}
							request.decodeMultipartData(contentType, fbuf, request.parms, newMap);
						} else {
							var postBytes = new byte[fbuf.remaining()];
							fbuf.get(postBytes);
							var postLine = new String(postBytes, contentType.getEncoding()).trim();
							// Handle application/x-www-form-urlencoded
							if ("application/x-www-form-urlencoded".equalsIgnoreCase(contentType2)) {
								request.decodeParameters(postLine, request.parms);
							} else if (postLine.length() != 0) {
								// Special case for raw POST data => create a 'postData' argument.
								newMap.put("postData", postLine);
							}
						}
					} else if (HttpMethods.matches(2, requestedby)) {
						newMap.put("content", request.decodeBuffer(fbuf, 0, fbuf.limit()));
					}
				} finally {
					// Only the temp file needs closing here; the in-memory stream holds no system
					// resource.
					IoUtils.closeQuietly(file);
				}
				server.clipboardText = request.queryParameterString;
				server.enabled = true;

				// Runs the server's registered callback, if any, after the clipboard text and
				// enabled flag are updated.
				MainTaskRunnable fileSource = server.fileSource;
				if (fileSource != null) {
					fileSource.run();
				}
				break;
			}
			case 9: {
				ContainerElement children;
				HtmlElement[] elements = new HtmlElement[2];
				HtmlElement[] head = new HtmlElement[2];
				String app_name = server.getString(R.string.app_name);
				children = new ContainerElement("title");
				children.addChildren(new HtmlLeafElement(app_name));
				head[0] = children;
				HtmlElement container = new ContainerElement("script");
				container.setAttribute("src", "/index.js");
				head[1] = container;
				// Head holds the app-name title and a script tag for /index.js; body holds a nav
				// with a home link, a heading, and a multipart POST form to /upload with a
				// multi-file input and a submit button.
				ContainerElement container2 = new TypedHtmlElement(2);
				container2.addChildren(head);
				elements[0] = container2;
				HtmlElement[] htmlElementArr = new HtmlElement[3];
				HtmlElement[] htmlElementArr2 = new HtmlElement[2];
				HtmlElement[] htmlElementArr3 = new HtmlElement[1];
				String home = server.getString(R.string.home);
				htmlElementArr3[0] = new HtmlLeafElement(home);
				HtmlElement anchor = HtmlBuilder.link(htmlElementArr3);
				anchor.setAttribute("href", "/");
				htmlElementArr2[0] = anchor;
				htmlElementArr2[1] = new HtmlLeafElement("/");
				children = new ContainerElement("nav");
				children.addChildren(htmlElementArr2);
				htmlElementArr[0] = children;
				String upload_str = server.getString(R.string.upload);
				children = new ContainerElement("h1");
				children.addChildren(new HtmlLeafElement(upload_str));
				htmlElementArr[1] = children;
				HtmlElement[] htmlElementArr4 = new HtmlElement[2];
				HtmlElement[] htmlElementArr5 = new HtmlElement[1];
				HtmlElement input = new HtmlLeafElement(2);
				input.setAttribute("type", "file");
				input.setAttribute("name", "file");
				input.setAttribute("multiple", "multiple");
				htmlElementArr5[0] = input;
				children = new ContainerElement("p");
				children.addChildren(htmlElementArr5);
				htmlElementArr4[0] = children;
				HtmlElement[] htmlElementArr6 = new HtmlElement[1];
				input = new HtmlLeafElement(2);
				input.setAttribute("type", "submit");
				input.setAttribute("value", "submit");
				input.setAttribute("value", server.getString(R.string.upload));
				htmlElementArr6[0] = input;
				children = new ContainerElement("p");
				children.addChildren(htmlElementArr6);
				htmlElementArr4[1] = children;
				TypedHtmlElement form = new TypedHtmlElement(1);
				form.addChildren(htmlElementArr4);
				form.setAttribute("enctype", "multipart/form-data");
				form.setAttribute("action", "/upload");
				form.setAttribute("method", "POST");
				htmlElementArr[2] = form;
				children = new ContainerElement("body");
				children.addChildren(htmlElementArr);
				elements[1] = children;
				TypedHtmlElement upload = new TypedHtmlElement(3);
				upload.addChildren(elements);
				var html = upload.toHtml();

				response.sendText(html, 200);
				break;
			}
			case 10: {
				var sessionManager = server.settings;
				// Uploads are allowed unless the uploadEnabled preference is set to false; a
				// disabled upload gets 403 before any part is read.
				if (!sessionManager.prefs.getBoolean("uploadEnabled", true)) {
					response.sendHtmlMessage(server.getString(R.string.upload_is_disabled), 403);
					break;
				}

				var factory = new MultipartFactory(3);
				var fileCollector = new MultipartFileStorage(factory);

				var contentType = "multipart/form-data";
				var reqCtx = new MultipartRequestContext(request);

				var fileItems = new ArrayList<MultipartItem>();
				try {
					try {
						var iterator = new MultipartParser(fileCollector, reqCtx);
						while (true) {
							boolean next;
							// A closed parser ends the loop, and a finished one reports another
							// part without calling hasNextPart. MultipartException is unwrapped to
							// its cause here and in the blocks below, so callers see the
							// underlying error.
							if (iterator.closed) {
								next = false;
							} else if (iterator.finished) {
								next = true;
							} else {
								try {
									next = iterator.hasNextPart();
								} catch (MultipartException e) {
									throw e.cause;
								}
							}
							if (!next) {
								break;
							}
							var headers = iterator.nextPart();
							var contentDisp = headers.contentType;
							MultipartItem item = factory.createItem(headers.name, contentDisp, headers.fileName);
							fileItems.add(item);
							try {
								NetworkUtils.copyTo(headers.openStream(), item.getOutput(), true);
							} catch (MultipartException e) {
								throw e.cause;
							} catch (IOException e) {
								throw new MultipartProcessingException(String.format("Processing of %s request failed. %s", contentType, e.getMessage()), e);
							}
						}
					} catch (MultipartException e) {
						throw e.cause;
					} catch (IOException caught) {
						throw new MultipartIoException(caught.getMessage(), caught);
					}
				} catch (Throwable failure) {
					// On failure, drop what was stored for the parts read so far
					for (var fileItem : fileItems) {
						try {
							fileItem.data = null;
							var fileInfo = fileItem.fileInfo;
							File f = fileInfo == null ? null : fileInfo.file;
							if (f != null && f.exists()) {
								f.delete();
							}
						} catch (Throwable ignored) {
						}
					}
					throw failure;
				}
				var fileCount = sessionManager.getSharedFiles();
				int sharedFileCount = fileCount.size();
				var uploadedFiles = fileItems;
				// All parts are read and stored before this limit check. Every collected item
				// counts, discarded ones included: with 2 files already shared, 2 uploaded parts
				// give 4 > 3 and the request is rejected.
				if (uploadedFiles.size() + sharedFileCount > 3) {
					response.sendBadRequest(server.getString(R.string.num_of_files_exceeds_limit));
					break;
				}

				var sharedDir = server.context.getFilesDir().getAbsolutePath() + "/shared";
				boolean invalidName = false;
				// Every name is checked before any file is written, so a name such as "../x"
				// rejects the whole upload and leaves the shared folder unchanged.
				for (var item : fileItems) {
					if (item.discarded) continue;
					var target = PathUtils.normalize(PathUtils.join(sharedDir, item.getName()));
					if (!isWithin(sharedDir, target)) {
						invalidName = true;
						break;
					}
				}
				if (invalidName) {
					response.sendBadRequest("Invalid file name");
					break;
				}

				for (var item : fileItems) {
					if (item.discarded) continue;

					System.out.println(item.getName() + item.getSize());
					Context ctx = server.context;
					var fp = PathUtils.normalize(PathUtils.join(ctx.getFilesDir().getAbsolutePath() + "/shared", item.getName()));

					InputStream inputStream;
					// Data counts as in memory when the item already holds bytes or its size is
					// within the memory limit. In that case the bytes are loaded from the byte
					// store; otherwise the backing file is streamed.
					boolean inMemory = item.data != null || item.fileInfo.size <= item.fileInfo.memoryLimit;
					if (!inMemory) {
						inputStream = new FileInputStream(item.fileInfo.file);
					} else {
						if (item.data == null) {
							item.data = (item.fileInfo.byteStore == null ? null : item.fileInfo.byteStore.getBytes());
						}
						inputStream = new ByteArrayInputStream(item.data);
					}
					long size = item.getSize();

					// Everything before the last "/" is taken as the parent folder, with "/" if
					// there is none. mkdirs creates the parent so that names with subfolders can
					// be written.
					var parent = StringUtils.substringBeforeLast(fp, "/", "/");
					new File(parent).mkdirs();

					File dest = new File(fp);
					// An existing file of the same name is replaced.
					if (dest.exists()) {
						dest.delete();
					}
					dest.createNewFile();

					try (inputStream; FileOutputStream out = new FileOutputStream(dest)) {
						FileChannel channel = out.getChannel();
						// Copies up to size bytes into the new file from position 0;
						// try-with-resources closes both streams.
						channel.transferFrom(Channels.newChannel(inputStream), 0L, size);
					}

					// Each written file is added to the shared list, which is saved once after the
					// loop; the 302 then sends the browser back to "/".
					var item1 = FileItem.createFromUri(ctx, fp, null);
					fileCount.add(item1);
				}
				sessionManager.saveSharedFiles(fileCount);
				response.addHeader("Location", "/");
				response.sendPlainText("", 302);
				break;
			}
			case 11: {
				// The path after "/dl/" has the form id/segments with the query removed, and the
				// first segment must parse as a long. A bad id throws and is answered as a bad
				// request with the exception message.
				var downloadPath = StringUtils.removePrefix(StringUtils.substringBeforeLast(uri, "?", uri), "/dl/");
				try {
					var id = Long.parseLong(downloadPath.split("/")[0]);
					FileItem item = null;
					for (var f : server.settings.getSharedFiles()) {
						if (f.fileId == id) {
							item = f;
							break;
						}
					}
					if (item == null) {
						response.sendNotFound();
						break;
					}
					DocumentFile doc;
					String name;
					// A shared item that is not a folder is sent directly, with its name
					// URL-encoded into the Content-Disposition header.
					if (!item.mimeType.equals("dir")) {
						var name0 = item.name;
						var filename = URLEncoder.encode(name0, "UTF-8");
						response.addHeader("Content-Disposition", "attachment; filename=" + filename);

						response.sendFile(item.path);
						break;
					} else {
						name = StringUtils.substringAfterLast(downloadPath, "/", "");
						if (name.equals(item.name)) {
							doc = DocumentFile.fromUri(server.context, item.toUri());
						} else {
							// A plain folder's file is found by its path below the folder, as /view/ does
							doc = DocumentResolver.resolve(server.context, PathUtils.join(item.path, item.path.startsWith("content://") ? name
									: PathUtils.normalize("/" + StringUtils.substringAfter(StringUtils.substringAfter(downloadPath, "/"), "/"))));
						}
						if (doc == null) {
							response.sendHtmlMessage("404 not found: " + name, 404);
						} else {
							if (doc.isFile()) {
								var filename = URLEncoder.encode(doc.getName(), "UTF-8");
								response.addHeader("Content-Disposition", "attachment; filename=" + filename);
								response.sendUri(server.context, doc);
							} else {
								// Downloading a subfolder is answered as a bad request with the
								// unsupported-feature message.
								response.sendBadRequest(server.getString(R.string.feature_unsupported_yet));
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					response.sendBadRequest(e.getMessage());
				}
				break;
			}
			case 12: {
				String dir = null;
				// Same id lookup as /dl/, but a file is shown inline without a Content-Disposition
				// header, and a folder is listed as a page.
				var viewPath = StringUtils.removePrefix(StringUtils.substringBeforeLast(uri, "?", uri), "/view/");

				try {
					var id = Long.parseLong(viewPath.split("/")[0]);

					FileItem item = null;
					for (var f : server.settings.getSharedFiles()) {
						if (f.fileId == id) {
							item = f;
							break;
						}
					}
					if (item == null) {
						response.sendNotFound();
						break;
					}

					DocumentFile doc;
					ArrayList<FileItem> files;
					if (!item.mimeType.equals("dir")) {
						dir = item.path;
						response.sendFile(dir);
						break;
					} else {
						dir = StringUtils.substringAfterLast(viewPath, "/", "");
					}
					var path = (item.path.startsWith("file://") ? StringUtils.removePrefix(item.path, "file://") : item.path);
					if (path.startsWith("content://")) {
						if (dir.equals(item.name)) {
							doc = DocumentFile.fromUri(server.context, item.toUri());
						} else {
							doc = DocumentResolver.resolve(server.context, PathUtils.join(item.path, dir));
						}
						if (doc == null) {
							response.sendHtmlMessage("404 not found: " + dir, 404);
							break;
						}
						if (doc.isFile()) {
							response.sendUri(server.context, doc);
							break;
						}

						// Each child document becomes a FileItem tied to the parent shared item,
						// so the listed links stay under the same id.
						var arr = doc.listFiles();
						files = new ArrayList<>();
						for (DocumentFile f : arr) {
							var sub = FileItem.createFromDocument(item, f);
							files.add(sub);
						}
					} else {
						File f;
						if (dir.equals(item.name)) {
							f = new File(path);
						} else {
							f = new File(PathUtils.join(path, PathUtils.normalize("/" + StringUtils.substringAfter(StringUtils.substringAfter(viewPath, "/"), "/"))));
						}
						if (f.isFile()) {
							response.sendFile(f.getAbsolutePath());
							break;
						}

						files = new ArrayList<>();
						// listFiles returns null for a missing or unreadable folder, and that case
						// yields an empty listing instead of an error.
						var arr = f.listFiles();
						if (arr != null) {
							for (var f1 : arr) {
								FileItem it1 = FileItem.createFromPath(item, f1.getAbsolutePath());
								files.add(it1);
							}
						}
					}
					// The page is titled with the last path segment.
					server.sendPage(response, dir, files);
				} catch (Exception e) {
					e.printStackTrace();
					response.sendBadRequest(e.getLocalizedMessage());
				}
				break;
			}
			case 13: {
				server.sendAsset(response, "index.js");
				break;
			}
			case 14: {
				server.sendAsset(response, "css/app.css");
				break;
			}
			default: {
				server.sendAsset(response, "img/archive.png");
			}
		}
	}
}
