/*
 * Turns one tracking record into a compact binary row and builds the header that goes before rows.
 * serialize reads a DatItem's field list, parsing it from rawFields on first use, then pulls each
 * named column from the ContentValues. It writes a short table id, then a packed bitmap of all bit
 * fields, then the other field values in list order. Strings go through writeString, which writes
 * a short length prefix and the UTF-8 bytes XORed by xorEncode. buildHeader reuses writeString,
 * caches the device-derived part after its first call and appends the device id and session token
 * fresh on each call.
 */
package com.app.util;

import android.content.ContentValues;
import android.text.TextUtils;

import com.talmetec.report.sdk.tracking.AppConfig;
import com.talmetec.report.sdk.tracking.model.DatItem;
import com.talmetec.report.sdk.tracking.model.DeviceInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Dat数据序列化类
 */
public final class DatSerializer {

    /**
     * Returns null when either argument is null or when the item declares more fields than the
     * ContentValues holds; values beyond the declared fields are ignored. Logger2.error throws a
     * RuntimeException when logging is enabled and AppConfig is initialized, so in that mode these
     * paths, and the per-field fallback below, end with an exception instead.
     */
    public static byte[] serialize(DatItem datFileItem, ContentValues contentValues) {
        if (datFileItem == null || contentValues == null) {
            Logger2.error("serializeData error : datFileItem == null || contentValues == null");
            return null;
        }
        // A tableId of -1 marks an item whose rawFields have not been parsed yet. Example:
        // rawFields "evt:12 a:int  b:string c:bit" gives tableId 12 and fields [a:int, b:string,
        // c:bit]; the empty token produced by the double space is dropped.
        if (datFileItem.tableId == -1) {
            String[] splits = datFileItem.rawFields.split(" ");
            String tableId = splits[0];
            if (!TextUtils.isEmpty(tableId)) {
                // Only a first token that contains a colon sets the id; the text before the colon
                // is only logged.
                if (tableId.contains(":")) {
                    String [] arr = tableId.split(":");
                    Logger2.debug("====================解析数据==============   " + arr[0]);
                    datFileItem.tableId = Integer.parseInt(arr[1]);
                }
            }
            final int count = splits.length;
            if (count> 1) {
                ArrayList<String> sb = new ArrayList<>();
                for (int i = 1; i < count; i++) {
                    String s = splits[i];
                    if (!TextUtils.isEmpty(s)) {
                        sb.add(s);
                    }
                }
                datFileItem.fields = sb;
            }
            // Once the id is set, later calls skip this block and reuse fields directly.
            datFileItem.rawFields = null;
        }
        final List<String> fields = datFileItem.fields;
        int itemLength = fields.size();// .dat文件中的埋点信息长度
        int inLength = contentValues.size();// 传入的数据长度
        if (itemLength > inLength) {
            Logger2.error(datFileItem.fileName + "埋点表中,kfmt.dat文件中字段长度和传入数据长度不同， .dat文件中该埋点长度是：" + itemLength + " ,传入数据长度是：" + inLength);
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();//占存储字段值
        // One bit slot per declared field is an upper bound on the number of bit fields: 10 fields
        // give (10-1)/8+1 = 2 bytes. Only the used prefix is written later.
        byte[] bitValues = new byte[(itemLength - 1) / 8 + 1];//用于存储Bit位值
        // Counts the bit fields seen so far, so it is the next bit's position and, after the loop,
        // the total number of bit fields.
        int bitFieldFlag = 0;//Bit位值的下标
        try {
            //依次处理字段
            for (int k = 0; k < itemLength; k++) {
                String field = fields.get(k);
                // Entries without a colon write nothing, and so do types that no case of the
                // switch matches.
                if (field.contains(":")) {
                    String[] subs = field.split(":");
                    String colName = subs[0];//字段名称
                    String colType = subs[1];//字段类型
                    try {
                        switch (colType) {
                            case "short":
                                // Values are narrowed to the declared width: short truncates the
                                // Integer, int truncates the Long, and byte keeps only the low 8
                                // bits of the Short.
                                baos.write(ByteUtils.shortToBytes((short) contentValues.getAsInteger(colName).intValue()));
                                break;
                            case "int":
                                baos.write(ByteUtils.intToBytes((int) contentValues.getAsLong(colName).longValue()));
                                break;
                            case "int64":
                                baos.write(ByteUtils.longToBytes(contentValues.getAsLong(colName)));
                                break;
                            case "byte":
                                baos.write((byte) contentValues.getAsShort(colName).shortValue());
                                break;
                            case "string":
                                String val = contentValues.getAsString(colName);
                                writeString(baos, val);
                                break;
                            case "binary":
                                byte[] binGH;
                                try {
                                    // Binary accepts a stored byte array or, when none is stored
                                    // or reading one throws, a hex string converted by
                                    // ByteUtils.hexToBytes.
                                    binGH = contentValues.getAsByteArray(colName);
                                    if (binGH == null) {
                                        binGH = ByteUtils.hexToBytes(contentValues.getAsString(colName));
                                    }
                                } catch (Exception ex) {
                                    binGH = ByteUtils.hexToBytes(contentValues.getAsString(colName));
                                }
                                // Written as a short length followed by the bytes; a missing or
                                // empty value gives only a zero length.
                                if (binGH == null || binGH.length == 0) {
                                    baos.write(ByteUtils.shortToBytes((short) 0));
                                } else {
                                    baos.write(ByteUtils.shortToBytes((short) binGH.length));
                                    baos.write(binGH);
                                }
                                break;
                            case "bit":
                                boolean bitVal;
                                // Accepts a Boolean, a string that is "true" in any case or "1",
                                // or a non-zero number; anything else counts as false. A null
                                // value makes the unboxing throw NullPointerException, which lands
                                // in the fallback and also gives false.
                                Object bitValObj = contentValues.get(colName);
                                try {
                                    bitVal = (Boolean) bitValObj;
                                } catch (ClassCastException | NullPointerException e) {
                                    if (bitValObj instanceof CharSequence) {
                                        bitVal = Boolean.valueOf(bitValObj.toString().trim()).booleanValue()
                                            || "1".equals(bitValObj.toString().trim());
                                    } else if (bitValObj instanceof Number) {
                                        bitVal = ((Number) bitValObj).intValue() != 0;
                                    } else {
                                        bitVal = false;
                                    }
                                }
                                if (bitVal) {//只处理true的情况
                                    // Bit n goes into byte n/8 at position n%8, counted from the
                                    // low bit: the tenth bit field (n=9) sets 0x02 in the second
                                    // byte. False bits are already zero, so only true needs
                                    // handling.
                                    bitValues[bitFieldFlag / 8] |= 1 << bitFieldFlag % 8;//按位或
                                }
                                bitFieldFlag++;
                                break;
                        }
                    } catch (Exception e) {
                        // Any failure for a field (missing column, null unboxing, wrong value
                        // type) writes a zero of the field's declared width in place of that
                        // field, which is a zero length for string and binary.
                        Logger2.error(datFileItem.fileName + "埋点表中 " + colName + "字段类型错误，请对照kfmt.dat文件中修改相应类型");
                        try {//默认字段长度为0
                            if ("int".equals(colType)) {
                                baos.write(ByteUtils.intToBytes(0));
                            } else if ("int64".equals(colType)) {
                                baos.write(ByteUtils.longToBytes(0L));
                            } else if ("byte".equals(colType)) {
                                baos.write(0);
                            } else if (!"bit".equals(colType)) {
                                baos.write(ByteUtils.shortToBytes((short) 0));
                            }
                        } catch (IOException ioException) {
                            ioException.printStackTrace();
                        }
                    }
                }
            }
            baos.flush();
            baos.close();
        } catch (IOException e) {
            Logger2.logException(e);
        }
        // The row layout is the table id as a short, then the bitmap, then all non-bit values, so
        // bit fields always come before other values whatever their place in the field list.
        ByteArrayOutputStream outs = new ByteArrayOutputStream();
        try {
            //写入tableId
            outs.write(ByteUtils.shortToBytes((short) datFileItem.tableId));
            //写入Bit值
            if (bitFieldFlag > 0) {
                // Only the bytes that hold a used bit are written: 9 bit fields give (9-1)/8+1 = 2
                // bytes, and with no bit fields no bitmap is written.
                outs.write(Arrays.copyOf(bitValues, (bitFieldFlag - 1) / 8 + 1));
            }
            //写入上面处理的数据
            outs.write(baos.toByteArray());
            outs.flush();
            outs.close();
        } catch (IOException e) {
            Logger2.logException(e);
        }
        // An IOException above is logged and the bytes written so far are still returned.
        return outs.toByteArray();
    }

    /**
     * Null or empty strings, and values whose encoding fails, become a bare zero length. The byte
     * count is cast to short, so the prefix carries only its low 16 bits.
     */
    public static void writeString(ByteArrayOutputStream outputStream, String val) throws IOException {
        //如果字符串为空（为null 或者""） 一个short(值为0)
        if (TextUtils.isEmpty(val)) {
            outputStream.write(ByteUtils.shortToBytes((short) 0));
            return;
        }
        byte[] valb = encodeString(val);
        if (valb == null || valb.length == 0) {
            outputStream.write(ByteUtils.shortToBytes((short) 0));
        } else {
            //输出短整型， 长度（值得字节长度）+ 字段值（所有字节）
            outputStream.write(ByteUtils.shortToBytes((short) valb.length));
            outputStream.write(valb);
        }
    }

    /**
     * 异或加密，不加密就是UTF-8编码
     */
    private static byte[] encodeString(String val) {
        // Any exception from encoding is logged and turned into null, which writeString writes as
        // a zero length.
        if (TextUtils.isEmpty(val)) {
            return null;
        }
        try {
            return xorEncode(val);
        } catch (Exception e) {
            Logger2.logException(e);
        }
        return null;
    }

    /**
     * Encodes the string as UTF-8 and XORs each byte with 0x88; applying the same XOR again
     * restores the UTF-8 bytes. On empty input or an encoding failure it returns the bytes of a
     * zero short instead of an empty array, and writeString then writes those bytes as the value.
     */
    private static byte[] xorEncode(String val) {
        if (TextUtils.isEmpty(val)) {
            return ByteUtils.shortToBytes((short) 0);
        }
        byte[] bytes;
        try {
            bytes = val.getBytes("UTF-8");
        } catch (Exception e) {
            Logger2.logException(e);
            return ByteUtils.shortToBytes((short) 0);
        }
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (bytes[i] ^ 0x88);
        }
        return bytes;
    }

    /**
     * The device-level part of the header, built by the first buildHeader call that completes and
     * reused for the rest of the process.
     */
    private static byte[] cachedHeader;

    /**
     * Returns the cached static part plus the current device id and session token, which are read
     * on every call. The cached fields are read only once, so later changes to them do not show
     * up. An IOException yields an empty array.
     */
    public static byte[] buildHeader() {
        try {
            DeviceInfo deviceInfo = AppConfig.getCallback();
            if (cachedHeader == null) {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                // 版本标志
                outputStream.write(ByteUtils.shortToBytes((short) 0x0001));

                // appid
                writeString(outputStream, deviceInfo.getAppId());
                // appkey
                writeString(outputStream, deviceInfo.getAppKey());
                // platform
                outputStream.write(ByteUtils.shortToBytes(deviceInfo.getPlatform()));
                // ostype
                outputStream.write(ByteUtils.shortToBytes(deviceInfo.getOsType()));
                // device
                writeString(outputStream, deviceInfo.getDeviceModel());
                // screen density
                outputStream.write(ByteUtils.intToBytes(deviceInfo.getScreenDensity()));
                // os version
                writeString(outputStream, deviceInfo.getOsVersion());
                // language
                writeString(outputStream, deviceInfo.getLanguage());
                // country
                writeString(outputStream, deviceInfo.getCountry());
                // carrier
                writeString(outputStream, deviceInfo.getCarrier());
                // network
                writeString(outputStream, deviceInfo.getNetworkType());
                // channel
                writeString(outputStream, deviceInfo.getChannel());
                // mac
                writeString(outputStream, deviceInfo.getMacAddress());
                // flags
                outputStream.write(ByteUtils.byteToBytes(deviceInfo.getFlags()));
                // payload type
                outputStream.write(ByteUtils.shortToBytes(deviceInfo.getPayloadType()));
                // extra
                writeString(outputStream, deviceInfo.getExtra());

                outputStream.flush();
                outputStream.close();
                // Set only after the whole static part is written, so an exception partway through
                // leaves the cache empty and the next call rebuilds it.
                cachedHeader = outputStream.toByteArray();
            }
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            outputStream.write(cachedHeader);
            outputStream.write(ByteUtils.intToBytes(deviceInfo.getDeviceId()));
            writeString(outputStream, deviceInfo.getSessionToken());
            return outputStream.toByteArray();
        } catch (IOException e) {
            Logger2.logException(e);
        }
        return new byte[0];
    }
}
