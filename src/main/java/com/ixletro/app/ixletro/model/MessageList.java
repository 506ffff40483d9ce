package com.ixletro.app.ixletro.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Alarm messages in memory, keyed by "devId_timestampSeconds". The map is concurrent because the
 * UI removes entries while iterating values() and background tasks add to it.
 */
public class MessageList {
    public Map<String, Message> m_lstMessage = new ConcurrentHashMap<String, Message>();

    public static class Message {
        public String m_dev_id = "";
        public String m_alarm_id = "";
        public int m_alarm_timestamp;
        public String m_alarm_time = "";
        public String m_alarm_type_id = "";
        public String m_alarm_info = "";
        public String m_alarm_attachment = "";
        public String m_alarm_attachment_state = "";
        public int m_readed;
        public boolean m_is_choosed;
        public boolean m_is_deleted;
        public int m_alarm_duration;
    }

    /** A new list keeping the first of messages with the same device, alarm id and time. */
    public static List<Message> removeDuplicateMessage(List<Message> list) {
        Map<String, Message> map = new LinkedHashMap<String, Message>();
        for (Message msg : list) {
            String key = msg.m_dev_id + "_" + msg.m_alarm_id + "_" + msg.m_alarm_timestamp;
            if (!map.containsKey(key)) {
                map.put(key, msg);
            }
        }
        return new ArrayList<Message>(map.values());
    }

    /** Sorts in place, newest first. */
    public static void sortMessageByTimeDesc(List<Message> list) {
        Collections.sort(list, new Comparator<Message>() {
            @Override
            public int compare(Message a, Message b) {
                return Integer.compare(b.m_alarm_timestamp, a.m_alarm_timestamp);
            }
        });
    }
}
