/*
 * Android entry point that wraps a native core SDK and runs its management cycles as scheduled
 * background tasks. start clears stale workers, purges the stored datamodel, rejects block-listed
 * models and, unless a non-retrying task is already running, initializes the core and hands
 * scheduling to TaskManager. Initialization stores the settings, starts mobile monitoring, builds
 * the single instance (environment variables, CA file, datamodel hooks) and writes device details
 * into the datamodel. The static fields axd, settings, cpe and token are shared by the API methods
 * and by Cycle. Cycle performs one core execution from a worker, rebuilding the core from saved
 * settings when axd is null, then queues the next cycle for non-SYNC task types.
 */
package com.cydalor.axmobility.android;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;

import androidx.core.util.Pair;

import com.cydalor.axmobility.AxEvents;
import com.cydalor.axmobility.AxException;
import com.cydalor.axmobility.android.cnr.PushNotificationService;
import com.cydalor.axmobility.android.cpe.CPE;
import com.cydalor.axmobility.android.cpe.Datamodel;
import com.cydalor.axmobility.android.exception.AnotherTaskRunningException;
import com.cydalor.axmobility.android.hooks.Hooks;
import com.cydalor.axmobility.android.jni.JNI;
import com.cydalor.axmobility.android.settings.Notification;
import com.cydalor.axmobility.android.taskmanager.TaskManager;
import com.cydalor.axmobility.android.taskmanager.TaskState;
import com.cydalor.axmobility.android.taskmanager.TaskType;
import com.cydalor.axmobility.android.telephony.Mobile;
import com.cydalor.axmobility.android.utils.BlockList;
import com.cydalor.axmobility.android.utils.Constants;
import com.cydalor.axmobility.android.utils.CycleInfoExtension;
import com.cydalor.axmobility.android.utils.Log;
import com.cydalor.axmobility.android.utils.SDK;
import com.cydalor.axmobility.datamodel.ReadHook;
import com.cydalor.axmobility.datamodel.WriteHook;
import com.cydalor.axmobility.type.TR69Event;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Singleton subclass of the shared core class; its static methods form the API and the only
 * instance is kept in axd.
 */
public final class AxMobility extends com.cydalor.axmobility.AxMobility
{
	static
	{
		/* Load the native core SDK when the class is first used */
		if (!isInitialized()) loadCore();
	}

	/**
	 * Non-null exactly when isInitialized returns true; assigned once in instantiateAxMobility and
	 * never reset in this class, not even by close.
	 */
	private static AxMobility axd;
	/**
	 * Last configuration given to initializeCore; run and cancel throw while it is still null.
	 */
	private static AxSettings settings;
	/**
	 * Created only in prepareAxMobility, so it keeps the CPE id from the first configuration for
	 * the life of the process.
	 */
	private static CPE   cpe;
	/**
	 * Held by storeToken and copied into the datamodel at the start of each ISP-flavored cycle
	 * while non-null.
	 */
	private static String token;



	/**
	 * Only instantiateAxMobility calls this, after prepareAxMobility has set the environment and
	 * registered hooks.
	 */
	private AxMobility(AxSettings s) throws RuntimeException, IOException
	{
		super(s);
	}

	/****** Public API ******/

	/**
	 * Pause the regular schedule and send all of the data to the server
	 * Throws an exception if any other SDK task is in running state
	 */
	public static void run(final Context context) throws RuntimeException, AnotherTaskRunningException
	{
		Log.d("com.cydalor.axmobility", "Called AxMobility.run API");

		// settings is assigned only by initializeCore through start or restart, so calling run
		// first fails here before cpe is dereferenced below.
		if (settings == null)
			throw new RuntimeException("SDK is not initialized");

		TaskState taskState = getTaskState(context);
		// Refuses to queue a manual cycle while any SDK task runs; the thrown exception carries
		// that state for the caller.
		if (taskState.isRunning())
		{
			throw new AnotherTaskRunningException(taskState);
		}

		// postpone periodic
		JNI.postpone_event(TR69Event.PERIODIC, 86400);

		// add MANUAL_REQUEST cycle as work
		TaskManager.enqueue(TaskType.SYNC, context, TR69Event.MANUAL_REQUEST, settings.getLogTag(), 0,
				       cpe.getWorkerTag(), null);
	}

	/**
	 * Checks the current state of the SDK tasks
	 * @param context current context
	 * @return the state of the current SDK task
	 */
	public static TaskState getTaskState(Context context)
	{
		Log.d("com.cydalor.axmobility", "Called AxMobility.getTaskState API");
		return TaskManager.getRunningTaskState(context);
	}

	/**
	 * Stop the synchronization and set default schedule
	 * Throws an exception if the SDK is not initialized
	 */
	public static void cancel(final Context context) throws RuntimeException
	{
		Log.d("com.cydalor.axmobility", "Called AxMobility.cancel API");

		// Unlike run, there is no running-task check: the periodic event is postponed and SYNC
		// work cancelled whatever the current state.
		if (settings == null)
			throw new RuntimeException("SDK is not initialized");

		// postpone periodic
		JNI.postpone_event(TR69Event.PERIODIC, 86400);

		// cancel all SYNC task
		TaskManager.cancel(TaskType.SYNC, context, null, settings.getLogTag(), cpe.getWorkerTag());
	}

	public static void start(Context context, AxSettings config) throws
			AxException,
			MalformedURLException,
			IOException,
			RuntimeException
	{
		// These two steps come before the block-list check, so old workers are cleared and the
		// datamodel purged even on a forbidden model.
		TaskManager.clearOlderWorkers(context, config.getTaskType());
		Datamodel.purge(context.getFilesDir().getAbsolutePath());

		// Disable call to api in case of invalid device
		if (BlockList.isDeviceForbidden(Build.MODEL))
		{
			throw new AxException("Library does not support current device model");
		}

		Log.i(config.getLogTag(), "Starting AxMobility");

		TaskState taskState = TaskManager.getRunningTaskState(context);
		Log.d(config.getLogTag(), taskState.toString());

		// A task that is running normally is left alone: settings and core are not touched and
		// only a migration check for the task type is made.
		if (taskState.isRunning() && !taskState.isRetrying())
		{
			Log.i(config.getLogTag(), "AxMobility is currently in execution.");
			TaskManager.checkIfNeedsMigrate(config.getTaskType());
			return;
		}

		// Reached when nothing runs or the running task is retrying; a retry inside an already
		// initialized process first refreshes the core's tasks.
		if (isInitialized() && taskState.isRetrying())
		{
			/* Update the core tasks before retrying in the same instance */
			JNI.core_update_tasks();
		}
		
		initializeCore(context, config);
		
		TaskManager.start(config.getTaskType(), context, config.getLogTag(), cpe.getWorkerTag());
	}

	private static void initializeCore(Context context, AxSettings config) throws IOException, AxException
	{
		// Assigned before anything that can throw, so run and cancel accept calls even if a later
		// step fails.
		settings = config;

		internalInit(context, config);

		// Persisted so that Cycle.checkAxMobility can rebuild the core through AxSettings.restore
		// when it finds no instance.
		config.save(context);

		instantiateAxMobility(context, config);

		if (SDK.isISPFlavor() || SDK.isIspQosFlavor())
		{
			PushNotificationService.getToken_2(context);
		}
	}

	private static void internalInit(Context context, AxSettings config)
	{
		SDK.loadPermissions(context);

		Mobile.start(context, config.getLogTag());

		// Runs on every start and restart, not only the first.
		AxEvents.registerCycleEventsExtension(CycleInfoExtension.class);

	}

	private static void instantiateAxMobility(Context context, AxSettings config) throws
			AxException,
			IOException
	{
		// Environment variables and hooks come only from the first configuration; later
		// configurations reach the core solely through updateDatamodel.
		if (axd == null)
		{
			prepareAxMobility(context, config);
			axd = new AxMobility(config);
		}

		axd.updateDatamodel(config, context);
	}

	private static void prepareAxMobility(Context context, AxSettings config) throws AxException
	{
		cpe = new CPE(context, config.getCpeID());

		setEnv("__api_flavor__", "isp_qos");

		setEnv("core.path", context.getFilesDir().getAbsolutePath());
		setEnv("__android_cpeid_type__", cpe.getSource());
		setEnv("__android_cpeid__", cpe.getID());

		setEnv("__transfer_file_path__", Environment.getExternalStorageDirectory().getAbsolutePath());

		if (SDK.isISPFlavor() || SDK.isIspQosFlavor())
		{
			// Without a configured name the asset cacerts.pem is used; it is copied into the files
			// directory, e.g. to <filesDir>/cacerts.pem, and that path is exported.
			String cacert = config.getTLSCacert();
			if (cacert == null)
			{
				cacert = "cacerts.pem";
			}

			String cacertPath = getCacertPath(context, cacert);
			copyFromAssetsToLocalFile(context, cacert, cacertPath);
			setEnv("__ANDROID_CACERT_PATH__", cacertPath);
		}

		// Hooks are registered here only, so they are added once per instance rather than on every
		// start.
		Hooks hooks = new Hooks(context, config.getLogTag());
		List<WriteHook> writeHooks = hooks.getWriteHooks();
		List<ReadHook> readHooks = hooks.getReadHooks();

		for (WriteHook hook : writeHooks)
		{
			Datamodel.registerWriteHook(hook);
		}

		for (ReadHook hook : readHooks)
		{
			Datamodel.registerReadHook(hook);
		}

		Log.i(config.getLogTag(), "Android hooks registered");
	}

	private static String getCacertPath(Context context, String cacert)
	{
		return new StringBuilder().
				append(context.getFilesDir().getAbsolutePath()).
				append("/").
				append(cacert).toString();
	}

	private static void copyFromAssetsToLocalFile(Context context, String assetFile, String localFile)
	{
		// try-with-resources closes both streams; an IOException, such as a missing asset, is only
		// printed and the caller still sets the path.
		try (InputStream in = context.getAssets().open(assetFile);
			 OutputStream out = new FileOutputStream(new File(localFile)))
		{

			byte[] buffer = new byte[4 * 1024];
			int read;
			// read returns -1 at end of stream, and only the bytes actually read are written from
			// the 4 KiB buffer.
			while ((read = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, read);
			}

			in.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

	}

	private void updateDatamodel(AxSettings config, Context context)
	{
		// The first AxException from set or get skips every remaining write and is only logged.
		try
		{
			Datamodel.set("Device.DeviceInfo.X_CYDALOR-COM_DeviceInfo.CPEID", cpe.getID());
			Datamodel.set("Device.DeviceInfo.X_CYDALOR-COM_DeviceInfo.CPEIDSource", cpe.getSource());
			Datamodel.set("Device.DeviceInfo.X_CYDALOR-COM_DeviceInfo.WrapperVersion", SDK.getVersion());

			Datamodel.set("Device.DeviceInfo.Manufacturer", Build.MANUFACTURER);
			Datamodel.set("Device.DeviceInfo.ModelName", Build.MODEL);
			Datamodel.set("Device.DeviceInfo.ProductClass", "LIB");

			// Copies the persisted interval into the datamodel; executeCycle later reads this same
			// key to schedule PERIODIC cycles.
			Datamodel.set("Device.ManagementServer.PeriodicInformInterval",
					AxSettings.getPeriodicInterval(context));

			if (SDK.isISPFlavor())
			{
				String tr143Version = (String) Datamodel.get("Device.DeviceInfo.X_CYDALOR-COM_DeviceInfo.TR143Version");
				// Plain string concatenation: a TR143Version of "7." and an SDK version of "2.1"
				// give "7.2.1".
				Datamodel.set("Device.DeviceInfo.SoftwareVersion", tr143Version + SDK.getVersion());
			}
			if (SDK.isIspQosFlavor())
			{
				Datamodel.set("Device.DeviceInfo.SoftwareVersion", SDK.getVersion());
			}

			String clientName = config.getClientName();
			// A null client name or version leaves whatever value the datamodel already holds.
			if (clientName != null)
				Datamodel.set("Device.DeviceInfo.X_CYDALOR-COM_DeviceInfo.ClientName", clientName);

			String clientVersion = config.getClientVersion();
			if (clientVersion != null)
				Datamodel.set("Device.DeviceInfo.X_CYDALOR-COM_DeviceInfo.ClientVersion", clientVersion);

		}
		catch (AxException e)
		{
			Log.e("com.cydalor.axmobility", "setModelForClientData", e);
		}
	}

	public static void close()
	{
		// Only the hooks are cleaned; axd stays set, so isInitialized still returns true
		// afterwards.
		if (axd != null)
			axd.cleanupHooks();
	}

	public static boolean requestUserPermission(Activity activity)
	{
		return SDK.requestUserPermission(activity);
	}

	public static void requestBackgroundLocationPermission(Activity activity)
	{
		SDK.requestBackgroundLocationPermission(activity);
	}

	/**
	 * This ID represents the device, and it can be useful for debugging.
	 *
	 * @return Cpe Id or "n/a" if the SDK is not initialized
	 */
	public static String getCpeID()
	{
		if (! isInitialized())
		{
			// Returns "n/a" while no instance exists.
			return "n/a";
		}
		return cpe.getID();
	}

	/**
	 * Unlike start, this also skips the block-list check, the running-task check and
	 * TaskManager.start; it only (re)initializes the core.
	 */
	public static void restart(Context context, AxSettings config) throws
			IOException,
			AxException
	{
		/* unlike start, the datamodel is not purged here */
		initializeCore(context, config);
	}

	public static boolean isInitialized()
	{
		return axd != null;
	}

	public static void storeToken(String t)
	{
		token = t;

		// A null argument clears the held token, so later cycles stop writing it.
		if (t == null)
		{
			Log.d("com.cydalor.axmobility", "Cleaning up internal token");
			return;
		}

		Log.d("com.cydalor.axmobility", "Saving token because the core is not initialized");
	}

	public static Notification getNotification()
	{
		return settings.getNotification();
	}

	public static TaskType getTaskType()
	{
		return settings.getTaskType();
	}

	public static AxMobility getInstance() throws  RuntimeException
	{
		/* Blocked call from top-level methods */
		if (SDK.blockedCall(new Exception().getStackTrace()))
		{
			throw new RuntimeException("not allowed to call this method");
		}

		return axd;
	}
	
	/**
	 * Probes a native method first: if it links, the library is already loaded; an
	 * UnsatisfiedLinkError means it is not, so the library is loaded here.
	 */
	public static void loadCore()
	{
		try
		{
			/* This will throw UnsatisfiedLinkError if the core SDK isn't already loaded at this time */
			JNI.core_is_loaded();
			
			android.util.Log.d("com.cydalor.axmobility", "The core SDK is already loaded");
		}
		catch (java.lang.UnsatisfiedLinkError e)
		{
			try
			{
				/* Pass the SDK flavor to the native code */
				System.setProperty("__axmobility_flavor__", SDK.getFlavor());   

				System.loadLibrary("axmobility");
			}
			catch (Exception e2)
			{
				Log.e("com.cydalor.axmobility", "staticLibraryLoad:", e2);
			}
		}
	}
	

	/**
	 * A single execution of the core cycle
	 */
	public static class Cycle
	{
		/**
		 * Decides below whether the Looper is prepared and whether a follow-up cycle is queued
		 * (every type except SYNC).
		 */
		private final TaskType taskType;
		private final Builder builder;

		/**
		 * getCurrentCycle creates one with a null builder, which cancel can use because it never
		 * reads the builder.
		 */
		Cycle(final TaskType taskType, final Builder builder)
		{
			this.taskType = taskType;
			this.builder = builder;
		}

		public static class Builder
		{
			/**
			 * Defaults: a random task id, the package tag, a BOOT event and no values to apply.
			 */
			UUID taskId = UUID.randomUUID();
			String tag = "com.cydalor.axmobility";
			TR69Event tr69Event = TR69Event.BOOT;
			Datamodel.Values values = null;

			public Builder withTaskId(final UUID taskId)
			{
				this.taskId = taskId;
				return this;
			}

			public Builder withTag(final String tag)
			{
				this.tag = tag;
				return this;
			}

			public Builder withTR69Event(final TR69Event tr69Event)
			{
				this.tr69Event = tr69Event;
				return this;
			}

			public Builder withValues(final Datamodel.Values values)
			{
				this.values = values;
				return this;
			}

			public Cycle build(final TaskType taskType)
			{
				return new Cycle(taskType, this);
			}
		}

		/**
		 * Returns false when the core cannot be rebuilt or the cycle throws; true otherwise,
		 * including when the core was already busy.
		 */
		public boolean run(Context context)
		{
			Log.i("com.cydalor.axmobility",
					String.format(Locale.getDefault(), "Starting cycle [%s] (uptime:%d ms, core-initialized:%b)",
							builder.taskId.toString(), SystemClock.uptimeMillis(), AxMobility.isInitialized()));

			if (!checkAxMobility(context)) return false;

			return runCycle(context);
		}

		private boolean checkAxMobility(final Context context)
		{
			// With no instance in this process the library is reloaded and the core rebuilt from
			// the saved settings before the cycle runs.
			if (!AxMobility.isInitialized())
			{
				loadCore();

				try
				{
					// Looper.prepare throws if the thread already has a looper; that is caught and
					// logged so the restart still proceeds.
					if (taskType == TaskType.DEFERRABLE)
						Looper.prepare();
				}
				catch (Exception e)
				{
					Log.e("com.cydalor.axmobility", "Looper exception:", e);
				}

				try
				{
					restart(context, AxSettings.restore(context));
				}
				catch (Exception e)
				{
					Log.e("com.cydalor.axmobility", "AxMobility reload exception:", e);
					return false;
				}
			}

			return true;
		}

		private boolean runCycle(Context context)
		{
			Pair<TR69Event, Integer> ret;
			TR69Event tr69Event = builder.tr69Event;

			try
			{
				// The BOOT override is applied first, so inside the reboot window a VALUE_CHANGE
				// request is executed as BOOT and its values are not applied.
				if (runningAfterReboot())
				{
					Log.d(builder.tag, "Setting event type BOOT");
					tr69Event = TR69Event.BOOT;
				}
				if (tr69Event == TR69Event.VALUE_CHANGE)
				{
					Log.d(builder.tag, "Setting event type VALUE_CHANGE");
					Datamodel.updateDatamodel(builder.values);
				}

				ret = executeCycle(tr69Event, context);
				// null means the core was already running; this counts as success but schedules
				// nothing.
				if (ret == null)
				{
					Log.d("com.cydalor.axmobility", "executeCycle just returned null");
					return true;
				}

				// SYNC tasks, as queued by run, are one-shot; other types queue the next cycle,
				// defaulting to the current event and zero delay.
				if (taskType != TaskType.SYNC)
				{
					/* Schedule the next cycle */
					TaskManager.enqueue(taskType, context,
							ret.first != null ? ret.first : tr69Event,
							builder.tag,
							ret.second != null ? ret.second : 0,
							cpe.getWorkerTag(), null);
				}

				Log.d(builder.tag, "Worker successfully executed");

				return true;
			}
			catch (Exception e)
			{
				Log.e(builder.tag, "work:", e);
			}

			Log.d(builder.tag, "Could not execute worker");

			return false;
		}

		private boolean runningAfterReboot()
		{
			// True while uptime has not passed Constants.UPTIME_THRESHOLD milliseconds.
			return SystemClock.uptimeMillis() <= Constants.UPTIME_THRESHOLD;
		}

		private Pair<TR69Event, Integer> executeCycle(final TR69Event tr69Event, final Context context)
				throws AxException
		{
			if (SDK.isISPFlavor() || SDK.isIspQosFlavor())
			{
				try
				{
					// On a restricted WAN mode a periodic cycle skips the core and only asks for
					// another PERIODIC after PeriodicInformInterval; failures in this block are
					// logged and the cycle continues.
					if (tr69Event == TR69Event.PERIODIC)
					{
						String mode = (String) Datamodel.get("Device.DeviceInfo.X_CYDALOR-COM_Mobile.RestrictedWANModesForPeriodic");
						if (Mobile.isRestrictedWanMode(context, mode))
						{
							return Pair.create(tr69Event, (Integer) Datamodel.get("Device.ManagementServer.PeriodicInformInterval"));
						}
					}

					if (AxMobility.token != null)
					{
						Datamodel.set("Device.DeviceInfo.X_CYDALOR-COM_DeviceInfo.Token", AxMobility.token);
					}
				}
				catch (Exception e)
				{
					Log.e("com.cydalor.axmobility", "executeCycle", e);
				}
			}

			if (!executeCore(tr69Event, context)) return null;

			final TR69Event nextTr69Event;
			final int delay;

			// After a retry state the core's own next event and delay are used; otherwise an
			// interval of 3600 yields (PERIODIC, 3600).
			if (Datamodel.lastCycleState() == Datamodel.CycleState.CYCLE_STATE_RETRY)
			{
				nextTr69Event = Datamodel.getNextEvent();
				delay = Datamodel.getNextCycleDelay();
			}
			else
			{
				delay = (Integer) Datamodel.get("Device.ManagementServer.PeriodicInformInterval");
				nextTr69Event = TR69Event.PERIODIC;
			}

			return Pair.create(nextTr69Event, delay);
		}

		private boolean executeCore(final TR69Event tr69Event, final Context context)
		{
			// Guards against a second concurrent core execution; the caller turns this false into
			// a null result.
			if (JNI.core_is_running())
			{
				Log.i("com.cydalor.axmobility", "The core is already running. Aborting");
				return false;
			}

			// The context is attached only for the duration of core_execute and released right
			// after it.
			JNI.set_context(context);

			JNI.core_execute(tr69Event);

			JNI.release_context();

			return true;
		}

		public static Cycle getCurrentCycle(TaskType taskType)
		{
			// Carries no builder, so only cancel is usable on the result.
			return new Cycle(taskType, null);
		}

		public void cancel()
		{
			/* cancel the current event in the core */
			com.cydalor.axmobility.jni.JNI.cancel_current_event(false);
		}

	}
}
