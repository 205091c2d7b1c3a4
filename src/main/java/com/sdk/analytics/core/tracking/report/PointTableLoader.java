/*
 * Builds a lookup table of tracking-point definitions from a line-based text stream. It reads the
 * stream passed in, or the asset "kfmt.dat" when that is null. Each non-empty line containing a
 * colon becomes one entry, keyed by the text before its first colon. Any other line is logged as
 * an error. If reading throws, the table is left null, and the reader and stream are closed in
 * every case.
 */
package com.sdk.analytics.core.tracking.report;

import android.content.Context;
import android.text.TextUtils;

import com.talmetec.report.sdk.tracking.model.DatItem;
import com.app.util.Logger2;
import com.app.util.ArrayMap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class PointTableLoader {
    /**
     * Created fresh by parseTable, so it holds only lines from this load, and it is reset to null
     * on an IOException.
     */
    ArrayMap<String, DatItem> table;

    public PointTableLoader(final Context context, final InputStream inputStream) {
        InputStream in = null;
        BufferedReader br = null;
        try {
            String msg;
            if (inputStream != null) {
                in = inputStream;
                msg = "加载传入的dat文件流";
            } else {
                in = context.getAssets().open("kfmt.dat");
                msg = "加载getAssets文件流";
            }
            Logger2.debug(msg);
            br = new BufferedReader(new InputStreamReader(in));
            parseTable(br);
        } catch (IOException e) {
            Logger2.logException(e);
            // Discards even a partly filled table, so a read error mid-file yields null rather
            // than a truncated table.
            table = null;
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                Logger2.logException(e);
            }
        }
    }

    private void parseTable(final BufferedReader br) throws IOException {
        this.table = new ArrayMap<>();
        String line;
        while ((line = br.readLine()) != null) {
            if (!TextUtils.isEmpty(line) && line.contains(":")) {
                // For the line "a:b:c" the key is "a"; the whole line, colons included, is kept in
                // rawFields for later field parsing.
                String key = line.substring(0, line.indexOf(":"));
                DatItem item = new DatItem();
                item.fileName = key;
                item.rawFields = line;
                table.put(key, item);
            } else {
                Logger2.error("kfmt.dat 文件可能被篡改，请检查");
            }
        }
    }
}
