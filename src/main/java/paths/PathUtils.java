/*
 * These helpers never touch the file system: paths are treated as text split on '/', and the MIME
 * lookup reads a table built once when the class loads. getMimeType builds on getExtension,
 * dropping its dot and lower-casing it before the lookup; the other helpers stand alone.
 */
package paths;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Path helpers: joining and normalizing slash paths, extensions, MIME types by extension and
 * human-readable sizes.
 */
public final class PathUtils {
    /**
     * Keys are bare lower-case extensions without the dot, for example "mp4" maps to "video/mp4".
     */
    private static final HashMap<String, String> MIME_TYPES = new HashMap<>();

    static {
        // Entries are read as pairs, extension then type, so the count must stay even; an odd
        // count would make table[i + 1] run past the end while the class loads.
        String[] table = {
                "jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif",
                "webp", "image/webp", "bmp", "image/bmp", "svg", "image/svg+xml", "ico", "image/x-icon",
                "heic", "image/heic",
                "mp4", "video/mp4", "m4v", "video/mp4", "mkv", "video/x-matroska", "webm", "video/webm",
                "avi", "video/x-msvideo", "mov", "video/quicktime", "3gp", "video/3gpp", "flv", "video/x-flv",
                "ts", "video/mp2t",
                "mp3", "audio/mpeg", "wav", "audio/wav", "ogg", "audio/ogg", "m4a", "audio/mp4",
                "aac", "audio/aac", "flac", "audio/flac", "amr", "audio/amr", "opus", "audio/opus",
                "mid", "audio/midi",
                "html", "text/html", "htm", "text/html", "css", "text/css", "js", "text/javascript",
                "txt", "text/plain", "csv", "text/csv", "xml", "text/xml", "md", "text/markdown",
                "json", "application/json", "pdf", "application/pdf",
                "zip", "application/zip", "7z", "application/x-7z-compressed", "rar", "application/vnd.rar",
                "gz", "application/gzip", "bz2", "application/x-bzip2", "tar", "application/x-tar",
                "apk", "application/vnd.android.package-archive",
                "doc", "application/msword",
                "docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "xls", "application/vnd.ms-excel",
                "xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                "ppt", "application/vnd.ms-powerpoint",
                "pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation",
        };
        for (int i = 0; i < table.length; i += 2) {
            MIME_TYPES.put(table[i], table[i + 1]);
        }
    }

    /** Joins two parts with exactly one slash between them; an empty part gives the other. */
    public static String join(String first, String second) {
        // The empty checks come first, so join("", "b") gives "b" and not "/b".
        if (first.isEmpty()) {
            return second;
        }
        if (second.isEmpty()) {
            return first;
        }
        // Only one slash is trimmed on each side: join("a/", "/b") gives "a/b", but join("a//",
        // "b") gives "a//b".
        String head = first.endsWith("/") ? first.substring(0, first.length() - 1) : first;
        String tail = second.startsWith("/") ? second.substring(1) : second;
        return head + "/" + tail;
    }

    /** Drops empty and "." segments and resolves ".."; "/a//b/../c/" becomes "/a/c". */
    public static String normalize(String path) {
        boolean absolute = path.startsWith("/");
        ArrayList<String> parts = new ArrayList<>();
        for (String part : path.split("/")) {
            if (part.isEmpty() || part.equals(".")) {
                continue;
            }
            if (part.equals("..")) {
                // A ".." cancels the previous real segment but never another "..", so "a/../../b"
                // becomes "../b".
                if (!parts.isEmpty() && !parts.get(parts.size() - 1).equals("..")) {
                    parts.remove(parts.size() - 1);
                    continue;
                }
                // An absolute path has nothing above the root, so "/../a" becomes "/a"; a relative
                // path keeps the ".." instead.
                if (absolute) {
                    continue;
                }
            }
            parts.add(part);
        }
        // An empty result prints as "/" for absolute input and as "" for relative input, so
        // normalize("./") gives "".
        StringBuilder joined = new StringBuilder(absolute ? "/" : "");
        for (int i = 0; i < parts.size(); i++) {
            joined.append(i == 0 ? "" : "/").append(parts.get(i));
        }
        return joined.toString();
    }

    /** The extension of the last path segment with its dot (".zip"), "" if it has none. */
    public static String getExtension(String name) {
        // Cutting at the last '/' first keeps a dot in a folder name out of the result, so
        // "v1.2/readme" gives ""; ".bashrc" gives ".bashrc".
        String last = name.substring(name.lastIndexOf('/') + 1);
        int dot = last.lastIndexOf('.');
        return dot < 0 ? "" : last.substring(dot);
    }

    /** The MIME type for the extension (any case), "application/octet-stream" when unknown. */
    public static String getMimeType(String pathOrName) {
        String extension = getExtension(pathOrName);
        // Locale.ROOT makes the lower-casing the same in every locale; a name ending in "." yields
        // "." and an empty key, which falls through to the default type.
        String type = extension.isEmpty() ? null : MIME_TYPES.get(extension.substring(1).toLowerCase(Locale.ROOT));
        return type == null ? "application/octet-stream" : type;
    }

    /** The size in B, KB, MB, GB or TB, with one decimal above bytes: 1536 gives "1.5 KB". */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double size = bytes / 1024.0;
        int unit = 0;
        // The loop stops at TB, so larger sizes keep growing in that unit: 1024 TB shows as
        // "1024.0 TB".
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        // The default locale sets the decimal mark, so some locales show "1,5 KB".
        return String.format(Locale.getDefault(), "%.1f %s", size, units[unit]);
    }
}
