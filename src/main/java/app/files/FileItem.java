package app.files;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import app.account.SessionManager;

import androidx.appcompat.app.AppCompatActivity;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.util.Calendar;

import me.selreno.langenius.MainActivity;
import me.selreno.langenius.R;

import storage.DocumentResolver;

import org.json.JSONException;
import org.json.JSONObject;

import paths.PathUtils;

import strings.StringUtils;


public final class FileItem {
    /**
     * Set only by createFromUri and fromJson; items from createFromPath and createFromDocument
     * keep 0 and carry the root's id in their URL instead.
     */
    public long fileId = 0L;
    public String path = "";
    public String name = "";
    public String url = "";
    public String mimeType = "";
    public String sizeText = "";
    public long length = 0L;
    /**
     * Units differ by source: createFromUri stores seconds since the epoch, while createFromPath
     * and createFromDocument store lastModified in milliseconds.
     */
    public long createdAt = 0L;

    public static String copyUriToCache(AppCompatActivity context, Uri u) throws Exception {
        var instance = SessionManager.getInstance(context);
        // All copies land in the shared subfolder of the app's files directory, which is created
        // here if missing.
        String path = PathUtils.join(context.getFilesDir().getAbsolutePath(), "shared");
        new File(path).mkdirs();
        String baseDir = path;

        String uriString = u.toString();
        String uriPath = u.getPath();
        if (uriPath == null) {
            uriPath = "";
        }

        DocumentFile df = null;
        // A path beginning with /tree/ marks a document-tree URI, which needs fromTreeUri; other
        // URIs are read as single documents, and below KitKat df stays null and the method throws.
        if(uriPath.startsWith("/tree/")){
            df = DocumentFile.fromTreeUri(context, u);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            df = DocumentFile.fromSingleUri(context, u);
        }

        if (df == null) {
            throw new Exception("get DocumentFile failed:" + u);
        }
        String fileName = df.getName();
        // Falls back to a name cut from the URI string itself, with unknown_name passed as the
        // default.
        if (fileName == null || fileName.isEmpty()) {
            fileName = StringUtils.substringAfterLast(
                    uriString, "/",
                    "unknown_name");
        }
        path = PathUtils.join(path,
                fileName);
        path = PathUtils.normalize(path);
        // Canonical paths resolve "..", so a name such as "../x" resolves to files/x, fails the
        // prefix test and is refused; the appended separator keeps a sibling folder like "shared2"
        // from passing as inside "shared".
        String basePath = new File(baseDir).getCanonicalPath();
        String targetPath = new File(path).getCanonicalPath();
        if (!targetPath.startsWith(basePath + File.separator)) {
            throw new Exception("invalid file name:" + fileName);
        }

        File file = new File(path);
        // A file left by an earlier copy under the same name is replaced, so two URIs with the
        // same display name end up as one cache file holding the later copy.
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();

        ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(u, "r");
        if (descriptor == null) {
            throw new Exception(
                    "cannot open file descriptor:" + u.toString());
        }
        FileChannel inChannel =
                new FileInputStream(descriptor.getFileDescriptor()).getChannel();
        var outStream = new FileOutputStream(file);
        FileChannel outChannel = outStream.getChannel();
        // The input is read to its end, so a pipe or a file larger than one transfer is copied
        // whole; the descriptor and both channels are closed even if the copy fails.
        try (descriptor; inChannel; outChannel) {
            Channels.newInputStream(inChannel).transferTo(outStream);
        }
        // Returns the normalized path, not the canonical one used for the check.
        return path;
    }

    public static FileItem createFromPath(FileItem root, String path) {
        if (path.startsWith("file://")) {
            path = StringUtils.removePrefix(path, "file://");
        }

        File f = new File(path);
        FileItem item = new FileItem();
        // A missing file still yields an item with path and URL empty, a size of 0 and a name
        // marked as deleted, so it can still be shown.
        if (!f.exists()) {
            var name = StringUtils.substringAfterLast(path, "/", "");
            item.name = "(deleted on disk)" + name;
            item.mimeType = PathUtils.getMimeType(path);
            return item;
        }
        item.name = f.getName();
        item.path = path;
        item.length = f.length();
        item.sizeText = PathUtils.formatSize(item.length);
        item.mimeType = f.isFile() ? PathUtils.getMimeType(item.name) : "dir";
        item.createdAt = f.lastModified();
        // For example, a root at /sdcard/Docs with id 7 and name Docs, and a path
        // /sdcard/Docs/a.txt, give relpath /a.txt and a URL of "/7/Docs" joined with "/a.txt";
        // unlike the other builders, this relative part is not URL-encoded.
        String relpath = StringUtils.removePrefix(path, root.path);
        item.url = PathUtils.join("/" + root.fileId + "/" + root.name, relpath);
        return item;
    }

    public static FileItem createFromUri(Context context, String path, String name) throws Exception {
        var instance = SessionManager.getInstance(context);
        if (path.startsWith("content://")) {
            var uri = Uri.parse(path);
            DocumentFile df = null;
            // Tree URIs are resolved through DocumentResolver from the full path string; other
            // content URIs are opened as single documents.
            if(uri.getPath() != null && uri.getPath().startsWith("/tree/")){
                df = DocumentResolver.documentFromPath(context, path);
            }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                df = DocumentFile.fromSingleUri(context, uri);
            }
            if (df == null) {
                throw new Exception("no data when create DocumentFile from uri:" + path);
            }

            if (df.isFile()) {
                throw new Exception("content:// file should be copied before createRoot()");
            }
            // On this branch the name argument is not used; the name comes from the document.
            FileItem f = new FileItem();
            f.fileId = instance.nextId();
            f.path = path;
            f.name = df.getName();
            // When the provider gives no name, the last segment of the URL-decoded path is used,
            // with "dir" passed as the default.
            if (f.name == null || f.name.isEmpty()) {
                var s = URLDecoder.decode(path, "UTF-8");
                f.name = 	StringUtils.substringAfterLast(
                        s,
                        "/",
                        "dir");
            }
            // The name goes into the URL without encoding here, unlike the file branch below.
            f.url = "/" + f.fileId + "/" + f.name;
            f.mimeType = "dir";
            f.length = 0L;
            f.sizeText = "";
            f.createdAt = Calendar.getInstance().getTimeInMillis() / 1000;
            return f;
        }
        path = StringUtils.removePrefix(path, "file://");
        var f = new File(path);
        // A null or empty name falls back to the file's own name.
        name = name == null || name.isEmpty() ? f.getName() : name;
        FileItem item = new FileItem();
        item.fileId = instance.nextId();
        item.path = path;
        item.name = name;
        // URLEncoder uses form encoding, so the id 3 and the name "my file.txt" give
        // "/3/my+file.txt".
        item.url = "/" + item.fileId + "/" + URLEncoder.encode(item.name, "UTF-8");
        item.length = f.length();
        // Folders keep sizeText empty; only files get a formatted size.
        if (f.isDirectory()) {
            item.mimeType = "dir";
        } else {
            item.mimeType = PathUtils.getMimeType(path);
            item.sizeText = PathUtils.formatSize(item.length);
        }
        item.createdAt = Calendar.getInstance().getTimeInMillis() / 1000;
        return item;
    }

    public static FileItem createFromDocument(FileItem root, DocumentFile d) throws UnsupportedEncodingException {
        FileItem item = new FileItem();
        item.name = d.getName();
        item.path = d.getUri().toString();
        item.length = d.length();
        item.sizeText = PathUtils.formatSize(item.length);
        item.mimeType = !d.isFile() ? "dir" : PathUtils.getMimeType(item.name);
        item.createdAt = d.lastModified();
        // The document URI with root.path removed is then form-encoded as a single segment, so any
        // slashes in it become %2F.
        String relPath = StringUtils.replace(item.path, root.path, "");
        item.url = "/" + PathUtils.join(
                "" + root.fileId,
                URLEncoder.encode(relPath, "UTF-8"));
        return item;
    }

    /**
     * JSONObject getters throw JSONException when a key is missing or has the wrong type, so a
     * partial record fails as a whole; note the key names mime, size and createAt.
     */
    public static FileItem fromJson(JSONObject j) throws JSONException {
        FileItem f = new FileItem();
        f.fileId = j.getLong("id");
        f.path = j.getString("path");
        f.name = j.getString("name");
        f.url = j.getString("url");
        f.mimeType = j.getString("mime");
        f.sizeText = j.getString("size");
        f.length = j.getLong("length");
        f.createdAt = j.getLong("createAt");
        return f;
    }

    public final void deleteFile(MainActivity context) {
        System.out.println("deleting " + this.path);
        // Only files under the app's own files directory are removed; folders and any other path,
        // including content URIs, are left in place.
        if (!this.mimeType.equals("dir")) {
            if (this.path.startsWith(context.getFilesDir().getAbsolutePath())) {
                new File(this.path).delete();
            }
        }
    }

    public final void showIcon(AppCompatActivity activity, AppCompatImageView view) {
        final var uri = this.toUri();
        int resId = R.drawable.ic_file;
        if (this.mimeType.equals("dir")) {
            resId = R.drawable.ic_folder;
        } else if (this.mimeType.startsWith("image/")) {
            // Images and videos first try a thumbnail from the content resolver and return as soon
            // as one is set; on IOException they fall back to the generic type icon.
            if (uri != null) {
                try {
                    var b = DocumentResolver.loadImageThumbnail(activity.getContentResolver(), uri);
                    view.setImageBitmap(b);
                    return;
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            resId = R.drawable.ic_image;
        } else if (this.mimeType.startsWith("video/")) {
            if (uri != null) {
                try {
                    var b = DocumentResolver.loadVideoThumbnail(activity.getContentResolver(), uri);
                    view.setImageBitmap(b);
                    return;
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            resId = R.drawable.ic_video;
        } else if (this.mimeType.startsWith("audio/")) {
            resId = R.drawable.ic_audio;
        } else if (this.name.endsWith(".apk")) {
            resId = R.drawable.ic_android;
        }
        view.setImageDrawable(ResourcesCompat.getDrawable(activity.getResources(), resId, activity.getTheme()));
    }

    public final Uri toUri() {
        if (this.path.startsWith("/")) {
            return Uri.fromFile(new File(path));
        } else {
            return Uri.parse(this.path);
        }
    }
}
