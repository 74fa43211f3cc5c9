/*
 * Owns the single Linphone core of the process. createAndStart builds it once, registers a
 * phone-state listener and sets up codecs logging, camera, SIP ports, ringtones and call log
 * storage. It then starts a timer that drives the core's iterate loop on the UI thread.
 * getInstance and getLc throw until createAndStart has run. While a cellular call is active, SIP
 * calls are blocked by saving the core's max-call limit and setting it to zero, and the limit is
 * restored when the phone goes idle. release stops the timer and destroys the core but keeps the
 * singleton.
 */
package org.linphone.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.evideo.voip.EvideoVoiprcConfig;
import com.evideo.voip.sdk.EVVoipConfig;
import com.evideo.voip.sdk.EVVoipConstants;
import com.evideo.voip.sdk.EVVoipManager;

import java.util.Timer;
import java.util.TimerTask;

import org.linphone.LinphonePreferences;
import org.linphone.UIThreadDispatcher;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreFactory;
import org.linphone.core.LinphoneCoreListener;
import org.linphone.core.LinphoneCoreListenerBase;
import org.linphone.core.LinphoneProxyConfig;
import org.linphone.core.PayloadType;
import org.linphone.mediastream.video.capture.hwconf.AndroidCameraConfiguration;
import org.linphone.tools.H264Helper;

public class LinphoneManager {
	private static final String TAG = LinphoneManager.class.getSimpleName();

	private LinphoneCore mCore;
	private LinphoneCoreListener mListener = new LinphoneCoreListenerBase();
	/**
	 * This is the call log database path under the app's files directory, and it is passed to the
	 * core during startup.
	 */
	private final String mCallLogDatabaseFile;
	private TelephonyManager telephonyManager;
	/**
	 * Holds the max-call limit saved during a cellular call. A value of 0 means nothing is saved,
	 * which is how allowSIPCalls and preventSIPCalls tell whether SIP calls are blocked.
	 */
	private int savedMaxCallWhileGsmIncall;
	private Timer mTimer;

	private static LinphoneManager mInstance;

	protected LinphoneManager(Context c) {
		String basePath = c.getFilesDir().getAbsolutePath();
		mCallLogDatabaseFile = basePath + "/linphone_calllog";
	}

	/**
	 * A second call throws instead of returning the existing instance. mInstance is assigned
	 * before startLibLinphone because setSipPort inside startup reaches the core through getLc,
	 * which needs the instance.
	 */
	public static final synchronized LinphoneManager createAndStart(Context c) {
		if (mInstance != null) {
			throw new RuntimeException("Linphone Manager is already initialized");
		}

		mInstance = new LinphoneManager(c);
		mInstance.startLibLinphone(c);
		// getLc returns null here when core creation failed in startLibLinphone.
		H264Helper.setH264Mode(H264Helper.MODE_OPENH264, LinphoneManager.getLc());
		return mInstance;
	}

	private synchronized void startLibLinphone(Context context) {
		LinphoneCoreFactory.instance().setLogCollectionPath(context.getFilesDir().getAbsolutePath());
		// The listener is registered before the core is created, so phone-state callbacks can run
		// before mCore exists.
		telephonyManager = ((TelephonyManager) (context.getSystemService(Context.TELEPHONY_SERVICE)));
		// 系统电话状态变化时挂断或限制SIP通话
		telephonyManager.listen(new PhoneStateListener() {
			public void onCallStateChanged(int state, String incomingNumber) {
				// Without a core (creation failed or release() ran) there are no SIP calls to act on.
				if (mCore == null) {
					return;
				}
				switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:
					setGsmIdle(true);
					Log.i(TAG, "CALL_STATE_IDLE");
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					// Going off-hook ends all SIP calls and then blocks new ones. Ringing only
					// ends current calls and leaves the limit unchanged.
					LinphoneManager.getLc().terminateAllCalls();
					setGsmIdle(false);
					Log.i(TAG, "CALL_STATE_OFFHOOK");
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					Log.i(TAG, "CALL_STATE_RINGING");
					LinphoneManager.getLc().terminateAllCalls();
					break;
				default:
					break;
				}
				super.onCallStateChanged(state, incomingNumber);
			}

		}, PhoneStateListener.LISTEN_CALL_STATE);

		try {
			mCore = LinphoneCoreFactory.instance().createLinphoneCore(mListener, EvideoVoiprcConfig.getDefaultConfig(context),
					EvideoVoiprcConfig.getFactoryConfig(context), null, context);
			if (mCore != null) {
				// Debug logging follows the app's debuggable flag.
				EVVoipConfig.setDebugEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
				if (EVVoipConfig.isDebugEnabled()) {
					LinphoneCoreFactory.instance().enableLogCollection(true);
					LinphoneCoreFactory.instance().setDebugMode(true, LinphoneManager.class.getSimpleName());
				}
				mCore.setUserAgent("a", EVVoipManager.getVersion());
				LinphonePreferences.instance().setContext(context);
				LinphonePreferences.instance().enableDeviceRingtone(true);

				for (PayloadType payloadType : mCore.getAudioCodecs()) {
					Log.i("MediaCodecs", payloadType.getMime() + "/" + payloadType.getRate() + " : " + mCore.isPayloadTypeEnabled(payloadType));
				}

				for (PayloadType payloadType : mCore.getVideoCodecs()) {
					Log.i("MediaCodecs", payloadType.getMime() + "/" + payloadType.getRate() + " : " + mCore.isPayloadTypeEnabled(payloadType));
				}

				setFrontCameraIfPossible(mCore);
				// UDP and TCP signaling both use port 6050.
				setSipPort(6050);
				mCore.enableVideo(true, true);// 开启视频
				// The device ringtone was just enabled above, so the core's own ring file is
				// cleared with null while that preference reads true.
				if (LinphonePreferences.instance().isDeviceRingtoneEnabled()) {
					mCore.setRing(null);
				} else {
					mCore.setRing(EVVoipConstants.getRinging(context));
				}
				mCore.setRingback(EVVoipConstants.getCalling(context));
				mCore.setCallLogsDatabasePath(mCallLogDatabaseFile);
				mCore.setCpuCount(Runtime.getRuntime().availableProcessors());
				// The migration runs only after setCallLogsDatabasePath has been given
				// mCallLogDatabaseFile.
				mCore.migrateCallLogs();

				// 每100毫秒在UI线程驱动一次core
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						// The timer thread never touches the core itself; each tick posts iterate
						// to the UI thread. The null check there stops iteration once release
						// clears mCore, even if a tick was already queued.
						UIThreadDispatcher.dispatch(new Runnable() {
							@Override
							public void run() {
								if (mCore != null) {
									mCore.iterate();
								}
							}
						});
					}
				};
				mTimer = new Timer("Linphone");
				// The first run is immediate. Timer.schedule with a period is fixed-delay, so late
				// ticks push later ones back rather than bunching up.
				mTimer.schedule(task, 0, 100);
			}
		} catch (LinphoneCoreException e) {
			// The exception is only printed. mCore stays null, no timer starts, and the singleton
			// stays assigned.
			e.printStackTrace();
		}
	}

	public static synchronized LinphoneManager getInstance() {
		if (mInstance == null) {
			throw new RuntimeException("Linphone Manager should be created before accessed");
		}

		return mInstance;
	}

	/**
	 * This returns null after release or a failed start, and it throws only when createAndStart
	 * never ran.
	 */
	public static final synchronized LinphoneCore getLc() {
		return getInstance().mCore;
	}

	/**
	 * The timer is cancelled first so no new iterate is queued, then calls end and the core is
	 * destroyed. mInstance is kept, so getInstance still returns this manager and createAndStart
	 * would still throw.
	 */
	public void release() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

		if (mCore != null) {
			mCore.terminateAllCalls();
			mCore.destroy();
			mCore = null;
		}
	}

	private void setGsmIdle(boolean gsmIdle) {
		if (gsmIdle) {
			allowSIPCalls();
		} else {
			preventSIPCalls();
		}
	}

	private void allowSIPCalls() {
		// Zero means nothing was saved, so going idle without an earlier off-hook changes nothing.
		// Example: a limit of 3 is saved at off-hook, and going idle restores 3 and resets the
		// saved value to 0.
		if (savedMaxCallWhileGsmIncall == 0) {
			return;
		}
		getLc().setMaxCalls(savedMaxCallWhileGsmIncall);
		savedMaxCallWhileGsmIncall = 0;
	}

	private void preventSIPCalls() {
		// Repeated off-hook events keep the first saved limit instead of saving the 0 already set.
		if (savedMaxCallWhileGsmIncall != 0) {
			return; // Already done
		}
		savedMaxCallWhileGsmIncall = getLc().getMaxCalls();
		getLc().setMaxCalls(0);
	}

	private void setSipPort(int port) {
		LinphoneCore.Transports t = getLc().getSignalingTransportPorts();
		t.udp = port;
		t.tcp = port;
		t.tls = -1;
		getLc().setSignalingTransportPorts(t);
	}

	/**
	 * Builds and saves a SIP account on mCore with an expires value of 60. Port 5060, the standard
	 * SIP port, adds no proxy; any other port adds a domain:port proxy, so domain d with port 5070
	 * gives d:5070.
	 */
	public void buildAccount(String username, String pwd, String displayName, String domain, int port) throws LinphoneCoreException {
		LinphonePreferences.AccountBuilder builder = new LinphonePreferences.AccountBuilder(mCore).setUsername(username).setPassword(pwd)
				.setDisplayName(displayName).setDomain(domain).setExpires("60");
		if (port != 5060) {
			builder.setProxy(domain + ":" + port);
		}
		builder.saveNewAccount();
	}

	/**
	 * Does nothing when the core is gone; otherwise it removes every proxy config the core lists.
	 */
	public void deleteAllAccount() {
		if (mCore != null) {
			LinphoneProxyConfig[] prxCfgs = mCore.getProxyConfigList();
			for (LinphoneProxyConfig c : prxCfgs) {
				mCore.removeProxyConfig(c);
			}
		}
	}

	private void setFrontCameraIfPossible(LinphoneCore lc) {
		AndroidCameraConfiguration.AndroidCamera[] cameras = AndroidCameraConfiguration.retrieveCameras();
		// Starts from the first camera and takes the last front-facing one after it. Example: back
		// camera id 0 followed by front camera id 1 gives 1; with no front-facing camera after
		// index 0, camera 0's id is used.
		int camId = cameras[0].id;
		for (int i = 1; i < cameras.length; i++) {
			if (cameras[i].frontFacing)
				camId = cameras[i].id;
		}
		lc.setVideoDevice(camId);
	}

}
