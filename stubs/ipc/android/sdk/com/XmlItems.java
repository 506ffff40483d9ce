// Stand-in helper of the camera maker's native SDK data classes (their fromXML); not the real library.
package ipc.android.sdk.com;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class XmlItems {
    private XmlItems() {
    }

    /**
     * Reads each child element of the first rootTag element as one item: its attributes and the
     * texts of its own child elements, by name (case ignored). Items read before a parse error
     * are kept.
     */
    static List<Map<String, String>> read(byte[] xml, String rootTag) {
        List<Map<String, String>> items = new ArrayList<>();
        if (xml == null || rootTag == null) {
            return items;
        }
        try {
            XmlPullParser p = Xml.newPullParser();
            p.setInput(new ByteArrayInputStream(xml), "UTF-8");
            int rootDepth = -1;
            Map<String, String> item = null;
            String field = null;
            for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                if (e == XmlPullParser.START_TAG) {
                    if (rootDepth < 0) {
                        if (rootTag.equals(p.getName())) {
                            rootDepth = p.getDepth();
                        }
                    } else if (p.getDepth() == rootDepth + 1) {
                        item = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                        for (int i = 0; i < p.getAttributeCount(); i++) {
                            item.put(p.getAttributeName(i), p.getAttributeValue(i));
                        }
                    } else if (item != null && p.getDepth() == rootDepth + 2) {
                        field = p.getName();
                        item.put(field, "");
                    }
                } else if (e == XmlPullParser.TEXT && item != null && field != null) {
                    item.put(field, item.get(field) + p.getText());
                } else if (e == XmlPullParser.END_TAG && rootDepth >= 0) {
                    if (p.getDepth() == rootDepth + 2) {
                        field = null;
                    } else if (p.getDepth() == rootDepth + 1 && item != null) {
                        items.add(item);
                        item = null;
                    } else if (p.getDepth() == rootDepth) {
                        break;
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
        return items;
    }

    static String text(Map<String, String> item, String name) {
        String v = item.get(name);
        return v == null ? "" : v;
    }

    static int number(Map<String, String> item, String name) {
        try {
            return Integer.parseInt(text(item, name).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
