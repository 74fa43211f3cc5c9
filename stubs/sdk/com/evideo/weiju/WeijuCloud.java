// Plain stand-in for the vendor intercom cloud SDK: answers from in-memory state, no cloud or devices behind it.
package com.evideo.weiju;

import android.graphics.Bitmap;
import android.util.Log;

import com.evideo.weiju.info.CommandError;
import com.evideo.weiju.info.elevator.ElevatorInfo;
import com.evideo.weiju.info.elevator.ElevatorStatusInfo;
import com.evideo.weiju.info.unlock.UnlockWaveInfo;
import com.evideo.weiju.info.voip.MonitorInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the cloud knows: the signed-in user and, per apartment, its door monitors, the code each
 * door shows, elevators and unlock waves. An apartment is seeded on first use from its id; a door
 * monitor's SIP user is its device code. Commands reach it only through WeijuManage.execute, which
 * holds this class's lock. Each door opened through it is reported to the app's back-end.
 */
public final class WeijuCloud {
    public static String accessToken;
    public static String userLogin;
    private static final Map<String, Apartment> apartments = new HashMap<>();
    private static int lastWaveId;
    private static final Random random = new Random();

    public static class Apartment {
        public final int number;
        public final List<MonitorInfo> monitors = new ArrayList<>();
        public final Map<Integer, ElevatorStatusInfo> elevators = new LinkedHashMap<>();
        public final List<ElevatorInfo> elevatorInfos = new ArrayList<>();
        /** Newest first. */
        public final List<UnlockWaveInfo> waves = new ArrayList<>();
        /** Device code to the code that door shows for scanning. */
        public final Map<String, String> doorCodes = new HashMap<>();
        public String faceWaveUrl;

        Apartment(int number) {
            this.number = number;
        }
    }

    public static Apartment apartment(String apartmentId) throws CommandError {
        if (apartmentId == null || apartmentId.isEmpty()) {
            throw new CommandError(400, "apartment id is empty");
        }
        Apartment a = apartments.get(apartmentId);
        if (a == null) {
            a = new Apartment((apartmentId.hashCode() & 0x7fffffff) % 9000 + 1000);
            for (int i = 1; i <= 2; i++) {
                String code = apartmentId + "-0" + i;
                a.monitors.add(new MonitorInfo("门口机" + i, code, a.number / 10, code, 1,
                        thumb(code, i == 1 ? 0xff4a6fa5 : 0xff6a8f4a)));
                a.doorCodes.put(code, String.format("%08d", random.nextInt(100000000)));
                int elevatorId = a.number * 10 + i;
                a.elevatorInfos.add(new ElevatorInfo(elevatorId, i + "号电梯"));
                a.elevators.put(elevatorId, new ElevatorStatusInfo("0", "1"));
            }
            apartments.put(apartmentId, a);
        }
        return a;
    }

    /**
     * The code a door shows as a QR code (scanned as type=2&str=code), as a person at the door
     * reads it; null for no such door.
     */
    public static synchronized String doorCode(String apartmentId, String deviceCode) throws CommandError {
        return apartment(apartmentId).doorCodes.get(deviceCode);
    }

    /**
     * Tells the app's back-end, at the address the app uses, that the signed-in user opened door,
     * as the vendor's cloud does (UploadUnlockRecord). The door is open whatever the answer.
     */
    public static void reportUnlock(String apartmentId, MonitorInfo door) {
        String base = System.getProperty("zerodistance.api.url", "http://api.intercom.example:8081/public/api/App");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(base + "/UploadUnlockRecord").openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            String form = "apartmentid=" + URLEncoder.encode(apartmentId, "UTF-8")
                    + "&device_code=" + URLEncoder.encode(door.getDevice_code(), "UTF-8")
                    + "&door=" + URLEncoder.encode(door.getName(), "UTF-8")
                    + "&login_user=" + URLEncoder.encode(userLogin == null ? "" : userLogin, "UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
            InputStream in = conn.getInputStream();
            JSONObject answer = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
            in.close();
            if (answer.optInt("code") != 0) {
                Log.w("WeijuCloud", "unlock not recorded: " + answer.optString("message"));
            }
            conn.disconnect();
        } catch (IOException | JSONException e) {
            Log.w("WeijuCloud", "unlock not recorded: " + e);
        }
    }

    public static int nextWaveId() {
        return ++lastWaveId;
    }

    /** The digits an unlock wave carries. */
    public static String waveCode(String apartmentId, int waveId) {
        return String.format("%06d", ((apartmentId + "#" + waveId).hashCode() & 0x7fffffff) % 1000000);
    }

    /**
     * Writes the wave as an 8 kHz 8-bit mono WAV file, one tone per digit of code, and returns its
     * file URL.
     */
    public static String writeWave(int waveId, String code) throws CommandError {
        int rate = 8000, tone = 960, gap = 240;
        byte[] pcm = new byte[code.length() * (tone + gap)];
        int p = 0;
        for (int i = 0; i < code.length(); i++) {
            double frequency = 1000 + 150 * (code.charAt(i) - '0');
            for (int s = 0; s < tone + gap; s++) {
                pcm[p++] = (byte) (s < tone ? 128 + (int) (100 * Math.sin(2 * Math.PI * frequency * s / rate)) : 128);
            }
        }
        ByteBuffer b = ByteBuffer.allocate(44 + pcm.length).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1)
                .putShort((short) 8).put("data".getBytes()).putInt(pcm.length).put(pcm);
        File file = new File(dir(), "wave-" + waveId + ".wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        } catch (IOException e) {
            throw new CommandError(500, "wave not written: " + e.getMessage());
        }
        return "file://" + file.getAbsolutePath();
    }

    public static void deleteFile(String fileUrl) {
        if (fileUrl != null && fileUrl.startsWith("file://")) {
            new File(fileUrl.substring("file://".length())).delete();
        }
    }

    /** A monitor's thumbnail: a solid JPEG in the monitor's colour. */
    private static String thumb(String deviceCode, int color) {
        Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(dir(), deviceCode + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return "file://" + file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    private static File dir() {
        File dir = new File(System.getProperty("java.io.tmpdir"), "weiju");
        dir.mkdirs();
        return dir;
    }

    /** Forgets the user and every apartment, e.g. between tests. */
    public static synchronized void reset() {
        accessToken = null;
        userLogin = null;
        apartments.clear();
    }
}
