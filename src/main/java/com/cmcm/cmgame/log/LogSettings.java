package com.cmcm.cmgame.log;

import android.os.Environment;
import android.text.TextUtils;

import com.cmcm.cmgame.log.LogManager.LogFilter;
import com.cmcm.cmgame.log.LogManager.LogFilter.LogLevel;

import java.io.File;
import java.io.FileReader;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * <pre>
 * 首先检测sdcard中的log级别设置
 *
 * - configAvailable 用以标识是否成功的打开了配置文件.
 * </pre>
 */
public class LogSettings implements LogFilter {
    private Set<LogLevel> consoleLevels = new TreeSet<LogLevel>();
    private Set<String> consoleTags = new TreeSet<String>();
    private Set<LogLevel> fileLevels = new TreeSet<LogLevel>();
    private Set<String> fileTags = new TreeSet<String>();

    public LogSettings() {
        loadConfig();
    }

    @Override
    public boolean isFileLoggable(LogLevel level, String tag) {
        if (level == LogLevel.CORE) {
            return true;
        }
        return fileLevels.contains(level) || fileTags.contains(tag);
    }

    public void loadConfig() {
        File configFile = null;
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                LogManager.externalStorageReady = true;
                configFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/logsetting");
            } else {
                LogManager.externalStorageReady = false;
            }
        } catch (Exception e) {
            LogManager.externalStorageReady = false;
        }
        if (configFile == null || !configFile.exists()) {
            LogManager.configAvailable = false;
            return;
        }
        try {
            SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            SAXParser parser = parserFactory.newSAXParser();
            XMLReader reader = parser.getXMLReader();

            /* 禁止解析外部实体 */
            try {
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
                // the parser does not support these features
            }

            reader.setContentHandler(new SettingsHandler());
            FileReader fileReader = new FileReader(configFile);
            try {
                reader.parse(new InputSource(fileReader));
            } finally {
                fileReader.close();
            }
        } catch (Exception e) {
            LogManager.configAvailable = false;
            e.printStackTrace();
        }
    }

    @Override
    public boolean isConsoleLoggable(LogLevel level, String tag) {
        return true;
    }

    private class SettingsHandler extends DefaultHandler {
        private boolean inConsole = false;
        private boolean inFile = false;

        @Override
        public void startDocument() {
            consoleLevels.clear();
            consoleTags.clear();
            fileLevels.clear();
            fileTags.clear();
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            if ("console".equals(qName)) {
                inConsole = true;
            } else if ("file".equals(qName)) {
                inFile = true;
            } else if ("level".equals(qName)) {
                readLevel(attributes);
            } else if ("tag".equals(qName)) {
                readTag(attributes);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            if ("console".equals(qName)) {
                inConsole = false;
            } else if ("file".equals(qName)) {
                inFile = false;
            }
        }

        private void readTag(Attributes attributes) {
            if (attributes == null) {
                return;
            }
            String tagString = attributes.getValue("name");
            if (TextUtils.isEmpty(tagString)) {
                return;
            }
            if (inConsole) {
                consoleTags.add(tagString);
            } else if (inFile) {
                fileTags.add(tagString);
            }
        }

        private void readLevel(Attributes attributes) {
            if (attributes == null) {
                return;
            }
            String levelString = attributes.getValue("name");
            LogLevel level = parseLevel(levelString);
            if (level == null) {
                return;
            }
            if (inConsole) {
                consoleLevels.add(level);
            } else if (inFile) {
                fileLevels.add(level);
            }
        }

        private LogLevel parseLevel(String levelString) {
            if (TextUtils.isEmpty(levelString)) {
                return null;
            }

            try {
                return LogLevel.valueOf(levelString.toUpperCase(Locale.ENGLISH));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
