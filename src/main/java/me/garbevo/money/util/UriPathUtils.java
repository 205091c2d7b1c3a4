package me.garbevo.money.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/** Turns a picked content or file Uri into an absolute file path. */
public class UriPathUtils {

    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String[] id = DocumentsContract.getDocumentId(uri).split(":");
            switch (uri.getAuthority()) {
                case "com.android.externalstorage.documents":
                    return Environment.getExternalStorageDirectory() + "/" + (id.length > 1 ? id[1] : "");
                case "com.android.providers.downloads.documents":
                    if ("raw".equals(id[0]) && id.length > 1) {
                        return DocumentsContract.getDocumentId(uri).substring(4);
                    }
                    try {
                        return column(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                                Long.parseLong(id[id.length - 1])), null, null);
                    } catch (NumberFormatException e) {
                        return column(context, uri, null, null);
                    }
                case "com.android.providers.media.documents":
                    Uri table = "video".equals(id[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                            : "audio".equals(id[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                            : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    return column(context, table, MediaStore.Images.Media._ID + "=?",
                            new String[]{id[id.length - 1]});
                default:
                    return null;
            }
        }
        return "content".equalsIgnoreCase(uri.getScheme()) ? column(context, uri, null, null) : null;
    }

    private static String column(Context context, Uri uri, String selection, String[] args) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
