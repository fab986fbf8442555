/*
 * Collects what a request handler sends back: status code, MIME type, optional headers, and a body
 * as an InputStream with its length. Each send method overwrites these fields, so only the last
 * call's values remain. Text bodies are encoded as UTF-8 and wrapped in a byte-array stream, while
 * files and document-provider URIs are opened as streams.
 */
package app.account;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import androidx.documentfile.provider.DocumentFile;
import http.HttpRequest;
import paths.PathUtils;

public final class HttpResponse {
	public final HttpRequest request;
	public final String clientAddress;
	public final String uri;
	/**
	 * Defaults hold until a send method runs: status 200, the octet-stream type, length 0 and no
	 * stream.
	 */
	public int statusCode = 200;
	public String mimeType = "application/octet-stream";
	public HashMap headers;
	public InputStream stream;
	public long length = 0;

	public HttpResponse(HttpRequest request) {
		this.request = request;
		// A request without a remote address gets an empty client address.
		clientAddress = request.remoteAddress == null ? "" : request.remoteAddress.getHostAddress();
		uri = request.uri;
		System.out.println(uri);
	}

	public final void sendBadRequest(String description) throws UnsupportedEncodingException {
		sendHtmlMessage("400 Bad Request: " + description, 400);
	}

	public final void addHeader(String key, String value) {
		if (headers == null) {
			headers = new HashMap();
		}
		headers.put(key, value);
	}

	public final void sendText(String text, int statusCode) throws UnsupportedEncodingException {
		if (text == null) {
			text = "";
		}
		mimeType = "text/html";
		// length counts UTF-8 bytes, not characters: "é" gives 2.
		byte[] bytesBuf = text.getBytes("UTF-8");
		this.statusCode = statusCode;
		stream = new ByteArrayInputStream(bytesBuf);
		length = bytesBuf.length;
	}

	public final void sendHtmlMessage(String message, int statusCode) throws UnsupportedEncodingException {
		if (message == null) {
			message = "";
		}

		// The message is placed into the body as raw markup, and sendBadRequest passes its
		// description through unchanged.
		sendText("<!DOCTYPE html><html lang=\"en\"><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>Information</title></head><body>" + message + "</body></html>", statusCode);
	}

	public final void sendNotFound() throws UnsupportedEncodingException {
		sendHtmlMessage("404 not found", 404);
	}

	/**
	 * Leaves statusCode as it was; length comes from the document and the MIME type is derived
	 * from its name.
	 */
	public final void sendUri(Context context, DocumentFile uri) throws FileNotFoundException {
		length = uri.length();
		mimeType = PathUtils.getMimeType(uri.getName());
		stream = context.getContentResolver().openInputStream(uri.getUri());
	}

	public final void sendFile(String filePath) throws FileNotFoundException, UnsupportedEncodingException {
		// The MIME type is set before the existence check, but on a missing file sendNotFound
		// replaces it with text/html and status 404.
		mimeType = PathUtils.getMimeType(filePath);
		File file = new File(filePath);
		if (!file.exists()) {
			sendNotFound();
			return;
		}
		length = file.length();
		stream = new FileInputStream(file);
	}

	/**
	 * Same as sendText except for the text/plain type.
	 */
	public final void sendPlainText(String text, int statusCode) throws UnsupportedEncodingException {
		if (text == null) {
			text = "";
		}

		mimeType = "text/plain";
		byte[] bytesBuf = text.getBytes("UTF-8");
		this.statusCode = statusCode;
		stream = new ByteArrayInputStream(bytesBuf);
		length = bytesBuf.length;
	}
}
