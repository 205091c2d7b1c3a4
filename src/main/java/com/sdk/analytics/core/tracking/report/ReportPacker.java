/*
 * Turns tracking data into framed binary packets through one lazily created shared instance. Its
 * state (initialized flag, sequence, publicName, pointTable, commonValues) is filled from outside
 * before use. prepareCommon looks up the common-field definition under publicName and merges the
 * callback's common fields into commonValues. serializeEvent writes fixed layouts for event codes
 * 83 to 87, and serializePoint serializes values against a point-table entry. Both hand the body
 * to wrapPacket, which prefixes the common fields and a header carrying the length, sequence and
 * CRC32.
 */
package com.sdk.analytics.core.tracking.report;

import android.content.ContentValues;

import com.talmetec.report.sdk.tracking.AppConfig;
import com.talmetec.report.sdk.tracking.model.DatItem;
import com.app.util.ByteUtils;
import com.app.util.DatSerializer;
import com.app.util.Logger2;
import com.app.util.ArrayMap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;

public class ReportPacker {

    private static ReportPacker instance;
    public boolean initialized;
    public int sequence;
    public String publicName;

    public ContentValues commonValues;
    private DatItem commonPoint;
    ArrayMap<String, DatItem> pointTable;


    private ReportPacker() {
    }

    /**
     * Created on the first call under the class lock; the second null check stops two threads that
     * both saw null from creating two instances.
     */
    public static ReportPacker getInstance() {
        if (instance == null) {
            synchronized (ReportPacker.class) {
                if (instance == null) {
                    instance = new ReportPacker();
                }
            }
        }
        return instance;
    }

    /**
     * Must run after initialized is set; otherwise it throws when Logger2.enabled is true and only
     * reports the error when it is false.
     */
    public final void prepareCommon() {
        if (!initialized) {
            if (Logger2.enabled) {
                throw new RuntimeException("init fail ,please check !");
            } else {
                Logger2.reportError("DataParseHandler ,initJsonData fail");
            }
            return;
        }

        // With no point table, commonPoint keeps its earlier value, and the loaded callback does
        // not fire.
        if (pointTable != null) {
            commonPoint = pointTable.get(publicName);
            if (commonPoint == null) {
                Logger2.error("公共字段获取为空，请检查时是否放入.dat文件，" +
                        "或者init时传入的publicName是否正确，如果只使用分析功能，不上报数据，可以忽略该条日志");
            }

            AppConfig.getCallback().onCommonFieldsLoaded();

        }
        if (AppConfig.isReportingEnabled()) {
            // commonValues is used without a null check, so it must be set before this runs
            // whenever reporting is enabled.
            commonValues.putAll(AppConfig.getCallback().getCommonFields());
        }


    }

    /**
     * The event code is written first as a short, then the fields for that code, so the reader can
     * choose the layout from the leading code. An unlisted code produces a body holding only the
     * code.
     */
    public final byte[] serializeEvent(final int eventType, final ContentValues values) {
        if (!initialized) {
            if (Logger2.enabled) {
                throw new RuntimeException("init fail ,请确保初始化后调用上报接口 !");
            } else {
                Logger2.reportError("DataParseHandler ,initJsonData fail");
            }
            return null;
        }
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            stream.write(ByteUtils.shortToBytes((short) eventType));
            switch (eventType) {
                case 84: {
                    String extra = values.getAsString("extra");
                    DatSerializer.writeString(stream, extra);
                }
                break;

                case 83: {
                    String s = values.getAsString("extra");
                    DatSerializer.writeString(stream, s);
                }
                break;

                case 85: {
                    // ContentValues.getAsInteger returns null for a missing err_code, and unboxing
                    // it throws; the catch below logs this and the method returns null.
                    stream.write(ByteUtils.intToBytes(values.getAsInteger("err_code")));
                    String s = values.getAsString("msg");
                    DatSerializer.writeString(stream, s);
                }
                break;

                case 86: {
                    String activityName = values.getAsString("activity_name");
                    DatSerializer.writeString(stream, activityName);

                    // Writes resume_time and then pause_time, matching the order the pause handler
                    // stores them; missing values fail the same way as err_code.
                    stream.write(ByteUtils.longToBytes(values.getAsLong("resume_time")));
                    stream.write(ByteUtils.longToBytes(values.getAsLong("pause_time")));
                }
                break;

                case 87: {
                    DatSerializer.writeString(stream, values.getAsString("expid"));
                    DatSerializer.writeString(stream, values.getAsString("event"));
                    String s = values.getAsString("msg");
                    DatSerializer.writeString(stream, s);

                }
                break;
            }

            stream.flush();
            stream.close();

            byte[] data = stream.toByteArray();
            if (data != null) {
                return wrapPacket(data);
            } else {
                Logger2.error(eventType + "序列化失败");
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }
        return null;
    }

    /**
     * Returns null and logs why when the table was never loaded, the key is unknown, or
     * DatSerializer.serialize returns null.
     */
    public final byte[] serializePoint(final String pointKey, final ContentValues values) {
        if (!initialized) {
            if (Logger2.enabled) {
                throw new RuntimeException("init fail ,请确保初始化后调用上报接口 !");
            } else {
                Logger2.reportError("DataParseHandler ,initJsonData fail");
            }
            return null;
        }
        try {
            String msg;
            if (pointTable == null) {
                msg = "未检查到kfmt.dat文件，不可上报数据，" + pointKey;
            } else {
                DatItem item = pointTable.get(pointKey);
                if (item == null) {
                    msg = "埋点表中未找到" + pointKey;
                } else {
                    byte[] data = DatSerializer.serialize(item, values);
                    if (data != null) {
                        return wrapPacket(data);
                    }
                    msg = item.fileName + "序列化失败";
                }
            }
            Logger2.error(msg);
        } catch (IOException e) {
            Logger2.logException(e);
        }
        return null;
    }

    /**
     * Lays out header + common fields + data. When no common-field definition was found, the
     * preset header from DatSerializer.buildHeader is used instead, so packets are still produced.
     */
    private byte[] wrapPacket(final byte[] data) throws IOException {

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        byte[] commonBytes = null;
        if (commonPoint == null) {
            Logger2.debug("未解析成功.dat文件公共字段，将加载预置字段");
            commonBytes = DatSerializer.buildHeader();
        } else {
            if (AppConfig.isReportingEnabled()) {
                // Seconds since the epoch, truncated to int, and the current session id are
                // refreshed on every packet.
                commonValues.put("_uptime", (int) (System.currentTimeMillis() / 1000));
                commonValues.put("_sessionid", ReportClient.getInstance().sessionId);
            }
            if (AppConfig.isPaused()) {
                commonValues.put("uptime", (int) (System.currentTimeMillis() / 1000));
            }

            commonBytes = DatSerializer.serialize(commonPoint, commonValues);
        }
        // A null result here makes both serializeEvent and serializePoint return null.
        if (commonBytes == null) {
            Logger2.error("公共字段为空，不能上报");
            return null;
        }
        stream.write(commonBytes);
        stream.write(data);
        stream.flush();
        // Counts only the common fields and data; the header length is added below.
        int allLength = stream.size();
        byte[] content = stream.toByteArray();
        stream.close();
        CRC32 crc32 = new CRC32();
        try {
            crc32.update(content);
        } catch (Exception e) {
            Logger2.logException(e);
            // If the checksum cannot be computed, the CRC field is written as 0 rather than
            // dropping the packet.
            crc32 = null;
        }
        stream = new ByteArrayOutputStream();
        // The 13 added matches the five header fields below if short, byte and int take 2, 1 and 4
        // bytes: a 40-byte body gives 53. Totals above 32767 wrap when cast to short.
        stream.write(ByteUtils.shortToBytes((short) (allLength + 13)));
        stream.write(ByteUtils.byteToBytes((byte) 1));
        // The sequence is written as it stands; nothing in this class advances it.
        stream.write(ByteUtils.intToBytes(sequence));
        stream.write(ByteUtils.shortToBytes((short) 2));
        stream.write(ByteUtils.intToBytes(crc32 != null ? (int) crc32.getValue() : 0));
        stream.write(content);
        stream.flush();
        byte[] packet = stream.toByteArray();
        stream.close();
        return packet;
    }
}
