// Plain stand-in for the vendor VoIP SDK: no SIP traffic; door stations are simulated in memory.
package com.evideo.voip.sdk;

import android.graphics.Bitmap;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A call with a door station. State callbacks come on the main looper. An outgoing call is
 * answered by the door station at once; an incoming one rings until answer or hangup.
 */
public class EVVoipCall {
    public enum CallDirection {
        INCOMING, OUTGOING
    }

    public enum CallState {
        INCOMING, OUTGOING, CONNECTED, END
    }

    public enum EndReason {
        NONE(0), BUSY(486), NOTFOUND(404), TIMEOUT(408), REJECTED(603), UNKNOW(500);

        private final int code;

        EndReason(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public interface CallStateCallback {
        void onState(CallState callState, EndReason endReason);
    }

    private final CallDirection direction;
    private final EVVoipAccount remoteAccount;
    private volatile CallState state;
    private volatile CallStateCallback callStateCallback;
    private volatile boolean microphoneEnabled = true;

    EVVoipCall(CallDirection direction, EVVoipAccount remoteAccount) {
        this.direction = direction;
        this.remoteAccount = remoteAccount;
        state = direction == CallDirection.OUTGOING ? CallState.OUTGOING : CallState.INCOMING;
        notifyState(state, EndReason.NONE);
    }

    public CallDirection getDirection() {
        return direction;
    }

    public EVVoipAccount getRemoteAccount() {
        return remoteAccount;
    }

    /** Later state changes go to this callback, including those already queued. */
    public void setCallStateCallback(CallStateCallback callback) {
        callStateCallback = callback;
    }

    public void enableMicrophone(boolean enabled) {
        microphoneEnabled = enabled;
    }

    public boolean isMicrophoneEnabled() {
        return microphoneEnabled;
    }

    /** Nothing pauses a call here, so there is nothing to resume. */
    public void resumeIfPaused() {
    }

    public synchronized void answer(EVVoipCallParams params) throws EVVoipException {
        if (state != CallState.INCOMING) {
            throw new EVVoipException("no ringing call to answer");
        }
        connect(params);
    }

    synchronized void connect(EVVoipCallParams params) {
        state = CallState.CONNECTED;
        final EVVideoView display = params == null ? null : params.display;
        if (display != null) {
            EVVoipManager.post(new Runnable() {
                @Override
                public void run() {
                    display.setVisibility(View.VISIBLE);
                }
            });
        }
        notifyState(CallState.CONNECTED, EndReason.NONE);
    }

    /** Ends the call; a ringing call is declined. Ending an ended call does nothing. */
    public void hangup() throws EVVoipException {
        end(state == CallState.INCOMING ? EndReason.REJECTED : EndReason.NONE);
    }

    /** For runs and tests: the door station hangs up, e.g. before anyone answered. */
    public void remoteHangup() {
        end(EndReason.NONE);
    }

    private synchronized void end(EndReason reason) {
        if (state != CallState.END) {
            state = CallState.END;
            notifyState(CallState.END, reason);
        }
    }

    /** Saves the current video frame as a JPEG; there is a frame only while connected. */
    public boolean snapshot(File file) {
        if (state != CallState.CONNECTED) {
            return false;
        }
        Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xff000000 | remoteAccount.getUsername().hashCode());
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return frame.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } catch (IOException e) {
            return false;
        }
    }

    private void notifyState(final CallState callState, final EndReason endReason) {
        EVVoipManager.post(new Runnable() {
            @Override
            public void run() {
                CallStateCallback callback = callStateCallback;
                if (callback != null) {
                    callback.onState(callState, endReason);
                }
            }
        });
    }
}
