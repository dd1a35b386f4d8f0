package desk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the desk's controller, a device that is not rebuilt here. It keeps a height in cm,
 * a min height and a travel range, the display unit, buzzer, hand-controller brightness,
 * screen-off time, collision setting and an alarm code (0 for none), and answers the app's frames
 * over its Bluetooth link:
 * <pre>
 *   query  &lt;RH&gt; height  &lt;RU&gt; unit  &lt;RN&gt; min height  &lt;RR&gt; range  &lt;RA&gt; alarm
 *          &lt;RB&gt; buzzer  &lt;RL&gt; brightness  &lt;RS&gt; screen-off seconds  &lt;RC&gt; collision
 *   answer &lt;H:72.5&gt;, &lt;U:1&gt;, &lt;N:62.0&gt;, &lt;R:63.0&gt;, &lt;A:0&gt;, &lt;B:1&gt;, &lt;L:2&gt;, &lt;S:60&gt;, &lt;C:1&gt;
 *   set    &lt;SU:v&gt; &lt;SB:v&gt; &lt;SL:v&gt; &lt;SS:v&gt; &lt;SC:v&gt;, move &lt;SH:cm&gt;, stop &lt;ST&gt;,
 *          reset &lt;RX&gt;, self-learn &lt;LN&gt;: each answered &lt;K&gt;; anything else &lt;E&gt;
 * </pre>
 * It moves toward a target height in steps over looper time until it arrives or is stopped; reset
 * and self-learn take it to its lowest height. It can be switched off, which drops the link, and
 * given an alarm code, as a fault in the desk would; out of range, frames do not reach it.
 */
public class StandInDesk {
    public static final String NAME = "CBOX_DESK";
    public static final String ADDRESS = "C0:B0:DE:5C:00:01";
    public static final float STEP_CM = 0.5f;
    public static final long STEP_MS = 100;
    private static final long REPLY_MS = 20;
    private static final Pattern FRAME = Pattern.compile("<([A-Z]{2})(?::(-?[0-9]+(?:\\.[0-9]+)?))?>");

    /** What the desk's Bluetooth link reaches. */
    public interface Link {
        void onNotify(byte[] value);

        void onLinkLost();
    }

    private static StandInDesk sInstance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Link link;
    private boolean poweredOn = true;
    private boolean inRange = true;
    private float height = 75f;
    private float minHeight = 62f;
    private float range = 63f;
    private float target;
    private boolean moving;
    private int unit = 1;
    private int buzzer = 1;
    private int brightness = 2;
    private int screenTime = 60;
    private int collision = 1;
    private int alarm = 0;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            float diff = target - height;
            height = Math.abs(diff) <= STEP_CM ? target : height + Math.signum(diff) * STEP_CM;
            moving = height != target;
            if (moving) {
                handler.postDelayed(this, STEP_MS);
            }
        }
    };

    public static synchronized StandInDesk get() {
        if (sInstance == null) {
            sInstance = new StandInDesk();
        }
        return sInstance;
    }

    /**
     * The desk as the phone's adapter sees it when it is on and in range, named as it advertises;
     * null when it is off.
     */
    public BluetoothDevice advertise(BluetoothAdapter adapter) {
        if (!poweredOn || !inRange) {
            return null;
        }
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        nameUnderRobolectric(device);
        return device;
    }

    /**
     * A device's name comes from its advertisement, which Robolectric's BluetoothDevice cannot
     * hear; there the name is given through its shadow.
     */
    private static void nameUnderRobolectric(BluetoothDevice device) {
        try {
            Object shadow = Class.forName("org.robolectric.shadow.api.Shadow")
                    .getMethod("extract", Object.class).invoke(null, device);
            shadow.getClass().getMethod("setName", String.class).invoke(shadow, NAME);
        } catch (ReflectiveOperationException notUnderRobolectric) {
            // on a phone the advertisement names the device
        }
    }

    public boolean link(Link newLink) {
        if (!poweredOn) {
            return false;
        }
        link = newLink;
        return true;
    }

    public void unlink(Link oldLink) {
        if (link == oldLink) {
            link = null;
        }
    }

    /**
     * One frame from the linked phone; false when that phone has no link to the desk or is out of
     * its range.
     */
    public boolean receive(Link from, byte[] data) {
        if (from != link || link == null || !inRange) {
            return false;
        }
        final String reply = answer(new String(data, StandardCharsets.UTF_8).trim());
        final Link to = link;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (to == link) {
                    to.onNotify(reply.getBytes(StandardCharsets.UTF_8));
                }
            }
        }, REPLY_MS);
        return true;
    }

    private String answer(String frame) {
        Matcher m = FRAME.matcher(frame);
        if (!m.matches()) {
            return "<E>";
        }
        String code = m.group(1);
        String arg = m.group(2);
        if (arg == null) {
            switch (code) {
                case "RH": return String.format(Locale.US, "<H:%.1f>", height);
                case "RU": return "<U:" + unit + ">";
                case "RN": return String.format(Locale.US, "<N:%.1f>", minHeight);
                case "RR": return String.format(Locale.US, "<R:%.1f>", range);
                case "RA": return "<A:" + alarm + ">";
                case "RB": return "<B:" + buzzer + ">";
                case "RL": return "<L:" + brightness + ">";
                case "RS": return "<S:" + screenTime + ">";
                case "RC": return "<C:" + collision + ">";
                case "ST": stop(); return "<K>";
                case "RX":
                case "LN": moveTo(minHeight); return "<K>";
                default: return "<E>";
            }
        }
        float value = Float.parseFloat(arg);
        switch (code) {
            case "SH": moveTo(value); return "<K>";
            case "SU": unit = (int) value; return "<K>";
            case "SB": buzzer = (int) value; return "<K>";
            case "SL": brightness = (int) value; return "<K>";
            case "SS": screenTime = (int) value; return "<K>";
            case "SC": collision = (int) value; return "<K>";
            default: return "<E>";
        }
    }

    private void moveTo(float cm) {
        target = Math.max(minHeight, Math.min(minHeight + range, cm));
        if (!moving && target != height) {
            moving = true;
            handler.postDelayed(step, STEP_MS);
        }
    }

    private void stop() {
        handler.removeCallbacks(step);
        moving = false;
    }

    /**
     * Switching off stops the motors and drops the link; the phone sees a disconnect.
     */
    public void setPoweredOn(boolean on) {
        poweredOn = on;
        if (!on) {
            stop();
            Link lost = link;
            link = null;
            if (lost != null) {
                lost.onLinkLost();
            }
        }
    }

    /**
     * Out of range, the desk is not seen and frames do not reach it, though the link has not
     * timed out yet.
     */
    public void setInRange(boolean inRange) {
        this.inRange = inRange;
    }

    public void setAlarm(int code) {
        alarm = code;
    }

    public float getHeight() {
        return height;
    }

    public int getUnit() {
        return unit;
    }

    public int getBuzzer() {
        return buzzer;
    }

    public int getBrightness() {
        return brightness;
    }

    public int getScreenTime() {
        return screenTime;
    }

    public int getCollision() {
        return collision;
    }
}
