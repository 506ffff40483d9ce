// Stand-in for the camera maker's native SDK Wi-Fi list entry (ipc.android.sdk.com.Wifi);
// not the real library.
package ipc.android.sdk.com;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Wifi {
    private String SSID = "";
    private String signal = "";
    private String used = "";

    /** The networks under rootTag, one element each with SSID, Signal (0..3), Used ("1" = in use). */
    public Object fromXML(byte[] xml, String rootTag) {
        List<Wifi> list = new ArrayList<>();
        for (Map<String, String> item : XmlItems.read(xml, rootTag)) {
            Wifi w = new Wifi();
            w.SSID = XmlItems.text(item, "SSID");
            w.signal = XmlItems.text(item, "Signal");
            w.used = XmlItems.text(item, "Used");
            list.add(w);
        }
        return list;
    }

    public String getSSID() { return SSID; }
    public String getSignal() { return signal; }
    public String getUsed() { return used; }
    public void setUsed(String used) { this.used = used; }

    @Override
    public String toString() {
        return "Wifi[SSID=" + SSID + ", Signal=" + signal + ", Used=" + used + "]";
    }
}
