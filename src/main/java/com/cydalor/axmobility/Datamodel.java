package com.cydalor.axmobility;

import com.cydalor.axmobility.datamodel.ObjectTemplate;
import com.cydalor.axmobility.datamodel.ReadHook;
import com.cydalor.axmobility.datamodel.Table;
import com.cydalor.axmobility.datamodel.WriteHook;
import com.cydalor.axmobility.jni.JNI;
import com.cydalor.axmobility.utils.Log;

import java.util.ArrayList;
import java.util.Locale;

/**
 * API class for accessing and setting a datamodel object.
 */
public class Datamodel
{
    /**
     * Registers all data-model templates and hooks in the native interface.
     *
     * @throws AxException if a template or hook cannot be added
     */
    static void initialize(AxSettings settings, CPE cpe) throws AxException
    {
		// make sure the registered object templates were added to the datamodel
        for (ObjectTemplate t : datamodelobjectTemplates)
        {
            // Queued templates go first, then the one from settings, then read hooks, then write
            // hooks. The first native failure aborts the rest, so later items stay unregistered.
            Log.d(String.format(
                    Locale.getDefault(), "Adding datamodel object template '%s.%s'",
                    t.getParent(), t.getName()));
            if (JNI.dm_add_template(t) < 0)
            {
                throw new AxException(JNI.strerror(JNI.get_last_error()));
            }
        }
		// A template from settings is optional; null simply skips this step.
		if(settings.getObjectTemplate() != null)
		{
			ObjectTemplate objectTemplate = settings.getObjectTemplate();
			Log.d(String.format(
				Locale.getDefault(), "Adding datamodel object template '%s.%s' from settings",
				objectTemplate.getParent(), objectTemplate.getName()));
				
			if(JNI.dm_add_template(objectTemplate) < 0)
				throw new AxException(JNI.strerror(JNI.get_last_error()));
		} // end if

        // make sure all read hooks are registered with the datamodel
        for (ReadHook h : datamodelReadHooks)
        {
            if (JNI.dm_register_read_hook(h) < 0)
            {
                throw new AxException(JNI.strerror(JNI.get_last_error()));
            }
        }
		
        // make sure all write hooks are registered with the datamodel
        for (WriteHook h : datamodelWriteHooks)
        {
            if (JNI.dm_register_write_hook(h) < 0)
            {
                throw new AxException(JNI.strerror(JNI.get_last_error()));
            }
        }
		
		// update some datamodel objects related to our wrapper as well as
		// those related to the CPE
        updateWrapperParameters(settings, cpe);

		// Reached only if every template and hook was accepted and all wrapper values were
		// written.
		Log.d("Datamodel wrapper ready");
    }
	
	/**
	 * Sets the release flavor and, when not running on Android, some further
	 * datamodel objects related to our wrapper and the CPE:
	 * Device.DeviceInfo.X_CYDALOR-COM_DeviceInfo.WrapperVersion 
	 * Device.DeviceInfo.X_CYDALOR-COM_DeviceInfo.ClientName 
	 * Device.DeviceInfo.X_CYDALOR-COM_DeviceInfo.ClientVersion 
	 * Device.DeviceInfo.ProductClass 
	 * Device.DeviceInfo.ModelName 
	 * Device.DeviceInfo.Manufacturer 
	 * Device.DeviceInfo.X_CYDALOR-COM_DeviceInfo.CPEID
	 * Device.DeviceInfo.X_CYDALOR-COM_DeviceInfo.CPEIDSource 
	 * Device.DeviceInfo.SoftwareVersion 
	 *            // TR143Version followed by the wrapper version, for non-cydalor flavors
	 * 
	 * @param settings the {@link AxSettings}
	 * @param cpe the {@link com.cydalor.axmobility.CPE}
	 * @throws AxException when unable to save the datamodel object values
	 */
	private static void updateWrapperParameters(AxSettings settings, CPE cpe) throws AxException
	{
	  // The flavor is always written. The remaining values are written only off Android, since the
	  // method returns after this step there.
	  final String flavor =  SDK.getFlavor();
	  set(Constants.DM_RELEASE_FLAVOR, flavor);
	  if(!SDK.isAndroid())
	  {
        // The wrapper version is reused below as the suffix of SoftwareVersion.
        String version = SDK.getFlavorVersion();
      set(Constants.DM_WRAPPER_VERSION, version);
      set(Constants.DM_CLIENT_NAME, settings.getClientName());
      set(Constants.DM_CLIENT_VERSION, settings.getClientVersion());
	    set(Constants.DM_DEVICE_PRODUCT_CLASS, "LIB");
	    // A null CPE leaves the model, manufacturer and CPEID values untouched.
	    if(cpe != null)
      {
        set(Constants.DM_DEVICE_MODEL, cpe.getModel());
        set(Constants.DM_DEVICE_MANUFACTURER, cpe.getManufacturer());

        set(Constants.DM_CPEID, cpe.getID());
        set(Constants.DM_CPEID_SOURCE, cpe.getSource());
      } // end if

	    if(!flavor.equals(Constants.FLAVOR_CYDALOR))
      {
        // A null TR143 value would concatenate as the text "null".
        String tr143Version = (String) get(Constants.DM_TR143_VERSION);
        // The two strings are joined with no separator; for example "2.1" followed by "3.0" gives
        // "2.13.0".
        version = tr143Version+version;
        set(Constants.DM_DEVICE_SOFTWARE_VERSION, version);
      } // end if
    } // end if
	} // end updateWrapperParameters
	
	/**
	 * Cleanup the hooks by calling each hook's cleanup() method.
	 */
	static void cleanupHooks()
	{
		// Write hooks are cleaned before read hooks. The lists are not emptied, so a second call
		// runs cleanup again on the same hooks.
		for(WriteHook h : datamodelWriteHooks)
			h.cleanup();
		for(ReadHook h : datamodelReadHooks)
			h.cleanup();
	} // end cleanupHooks

    /**
     * Sets the value of the datamodel object (denoted by name) to the given value.
     *
     * @param name the object name
     * @param value the value to be set
     * @throws RuntimeException if the caller is not allowed to call this method
     * @throws AxException if an error occurs in the datamodel (invalid name, incorrect type, etc)
     */
    public static void set(String name, Object value) throws AxException, RuntimeException
    {
        // The stack trace of a fresh exception captures the current call chain, which
        // SDK.blockedCall inspects to decide whether this caller is permitted.
        StackTraceElement[] stackTraceElements = (new Exception()).getStackTrace();
        if (com.cydalor.axmobility.SDK.blockedCall(stackTraceElements))
            throw new RuntimeException(Constants.Error_NOT_ALLOWED_TO_CALL);

        // A valid name must be non-empty, contain no space and contain at least one '.'.
        if (isNameValid(name))
        {
            if (value == null)
            {
                // A null value is rejected before it reaches native code. This check happens only
                // after the name has been validated.
                throw new NullPointerException();
            }
            // A negative return means failure; the native last-error code supplies the message.
            if (JNI.dm_set(name, value) < 0)
            {
                throw new AxException(Constants.Error_UNABLE_TO_SET_DATAMODEL_OBJECT +
                        ':' + name + ':' + JNI.strerror(JNI.get_last_error()));
            }
        }
        else
        {
            throw new AxException(Constants.Error_INVALID_DATAMODEL_NAME + ':' + name);
        }
    }

    /**
     * Returns the value of the object denoted by name.
     *
     * @param name the name of the object
     * @return the value of the object
     * @throws com.cydalor.axmobility.AxException if an error occurs (e.g. invalid name)
     * @throws RuntimeException if the caller is not allowed to call this method
     */
    public static Object get(String name) throws com.cydalor.axmobility.AxException
    {
        StackTraceElement[] stackTraceElements = (new Exception()).getStackTrace();
        if (com.cydalor.axmobility.SDK.blockedCall(stackTraceElements))
            throw new RuntimeException(Constants.Error_NOT_ALLOWED_TO_CALL);

        if (isNameValid(name))
        {
            return JNI.dm_get(name);
        }
        else
        {
            // Unlike set, this message does not include the offending name.
            throw new com.cydalor.axmobility.AxException(Constants.Error_INVALID_DATAMODEL_NAME);
        }
    }
	
	/**
	 * Get the value of a pending changed datamodel object.
	 *
	 * @param name the name of the object.
	 * @return the pending value of the object.
     * @throws AxException if an error occurs (e.g. invalid name)
	 */
	public static Object getPending(String name) throws AxException
	{
        StackTraceElement[] stackTraceElements = (new Exception()).getStackTrace();
        if (com.cydalor.axmobility.SDK.blockedCall(stackTraceElements))
            throw new RuntimeException(Constants.Error_NOT_ALLOWED_TO_CALL);

        if (isNameValid(name))
        {
            // Returns the value of a change that is pending and not yet applied, as opposed to the
            // current value from dm_get.
            return JNI.dm_get_pending(name);
        }
        else
        {
            throw new com.cydalor.axmobility.AxException(Constants.Error_INVALID_DATAMODEL_NAME);
        }
	} // end getPending
    /**
     * Checks whether the name is valid (not null, not empty, does not contain any spaces
     * and contains a '.')
     * @param name the name object
     * @return true if valid, false otherwise
     */
    private static boolean isNameValid(String name)
    {
        return
                !Utils.nameIsInvalid(name) && name.contains(".");
    }
	
	/**
	 * Returns the object table object denoted by name.
	 *
	 * @param name the name of the object
	 * @return the table object
	 * @throws AxException if an error occurs
	 * @throws RuntimeException if the caller is not allowed to call this method
	 */
	public static Table getObjectInstance(String name) throws AxException, RuntimeException
    {
        StackTraceElement[] stackTraceElements = (new Exception()).getStackTrace();
        if (com.cydalor.axmobility.SDK.blockedCall(stackTraceElements))
            throw new RuntimeException(Constants.Error_NOT_ALLOWED_TO_CALL);

        // The name is not validated here. Success is judged only by the last-error code being
        // zero, not by the handle value.
        long handle = JNI.dm_get_object_instance(name);
        if(0 != JNI.get_last_error())
        {
        	throw new AxException(JNI.strerror(JNI.get_last_error()));
        }
        else
        {
        	// The handle is passed as given and wraps whatever value the native call returned.
        	return new Table(handle);
        }
    }
	
	/**
	 * Returns the next object table object denoted by the passed in table parameter.
	 *
	 * @param table the start table
	 * @return the next table object
	 * @throws AxException if an error occurs
	 * @throws RuntimeException if the caller is not allowed to call this method
	 */
	public static Table getNextInstance(Table table) throws AxException, RuntimeException
    {
        StackTraceElement[] stackTraceElements = (new Exception()).getStackTrace();
        if (com.cydalor.axmobility.SDK.blockedCall(stackTraceElements))
            throw new RuntimeException(Constants.Error_NOT_ALLOWED_TO_CALL);

        // A null table raises a NullPointerException before any native call is made.
        long nextHandle = JNI.dm_get_next_object_instance(table.getHandle());
        if(0 != JNI.get_last_error())
        {
        	throw new AxException(JNI.strerror(JNI.get_last_error()));
        }
        else
	    {
        	return new Table(nextHandle);
        }
    }
	
	/**
	 * Sets a table object instance inside the table with specified name and value.
	 *
	 * @param table table to insert to
	 * @param name the name of the object instance
	 * @param value the value of the object instance
	 * @throws AxException if an error occurs
	 * @throws RuntimeException if the caller is not allowed to call this method
	 */
	public static void set(Table table, String name, Object value) throws AxException, RuntimeException
    {
        StackTraceElement[] stackTraceElements = (new Exception()).getStackTrace();
        if (com.cydalor.axmobility.SDK.blockedCall(stackTraceElements))
            throw new RuntimeException(Constants.Error_NOT_ALLOWED_TO_CALL);

        // Table member names need not contain '.', unlike the full names accepted by set(String,
        // Object).
        if (!Utils.nameIsInvalid(name))
        {
            if (value == null)
            {
                throw new NullPointerException();
            }
        	if(JNI.dm_instance_set(table.getHandle(), name, value) < 0)
                throw new AxException(Constants.Error_UNABLE_TO_SET_DATAMODEL_OBJECT +
                        ':' + name + ':' + JNI.strerror(JNI.get_last_error()));
        }
        else
        {
            throw new AxException(Constants.Error_INVALID_DATAMODEL_NAME + ':' + name);
        }
    }
	
	/**
	 * Clears the next instances following the given table instance.
	 * @param table table to clear
	 * @throws AxException if an error occurs
	 * @throws RuntimeException if the caller is not allowed to call this method
	 */
	public static void clearNextInstances(Table table) throws AxException, RuntimeException
    {
        StackTraceElement[] stackTraceElements = (new Exception()).getStackTrace();
        if (com.cydalor.axmobility.SDK.blockedCall(stackTraceElements))
            throw new RuntimeException(Constants.Error_NOT_ALLOWED_TO_CALL);

        // A negative return means the following instances could not be deleted.
        if(JNI.dm_instance_delete_next(table.getHandle()) < 0)
        {
        	throw new AxException(JNI.strerror(JNI.get_last_error()));
        }
    }
	
	/**
	 * Registers a read hook. The hook is registered with the native datamodel
	 * during {@link #initialize}.
     *
     * It is important that the ReadHook#cleanup is implemented. This method
     * will be called from {@link #cleanupHooks}.
	 * 
	 * @param h A ReadHook object which can be registered
     * @throws RuntimeException if the caller is not allowed to call this method
	 */
	public static void registerReadHook(ReadHook h) throws RuntimeException
    {
        // Hooks are only queued here; one registered after initialize is never handed to native
        // code unless initialize runs again.
        StackTraceElement[] stackTraceElements = (new Exception()).getStackTrace();
        if (com.cydalor.axmobility.SDK.blockedCall(stackTraceElements))
            throw new RuntimeException(Constants.Error_NOT_ALLOWED_TO_CALL);

		// added temporary until the SDK is initialized
		// after that the hooks will be added from initialize()
		datamodelReadHooks.add(h);
    }
	
	/**
	 * Registers a write hook. The hook is registered with the native datamodel
	 * during {@link #initialize}.
	 *
     * It is important that the WriteHook#cleanup is implemented. This method
     * will be called from {@link #cleanupHooks}.
	 * 
	 * @param h A WriteHook object which can be registered
     * @throws RuntimeException if the caller is not allowed to call this method
	 */
	public static void registerWriteHook(WriteHook h) throws RuntimeException
    {
        // The same queuing rule applies to write hooks: they are passed to native code only by
        // initialize.
        StackTraceElement[] stackTraceElements = (new Exception()).getStackTrace();
        if (com.cydalor.axmobility.SDK.blockedCall(stackTraceElements))
            throw new RuntimeException(Constants.Error_NOT_ALLOWED_TO_CALL);

		// added temporary until the SDK is initialized
		// after that the hooks will be added from initialize()
		datamodelWriteHooks.add(h);
    }
	
	/**
	 * Adds a data-model template which is added to the native datamodel
	 * during {@link #initialize}.
     *
     * @param dm the template to be registered
     * @throws RuntimeException if the caller is not allowed to call this method
	 */
	public static void addDatamodelTemplate(ObjectTemplate dm) throws RuntimeException
    {
        // Templates added after initialize are likewise not applied until initialize runs again.
        StackTraceElement[] stackTraceElements = (new Exception()).getStackTrace();
        if (com.cydalor.axmobility.SDK.blockedCall(stackTraceElements))
            throw new RuntimeException(Constants.Error_NOT_ALLOWED_TO_CALL);

		// added temporary until the SDK is initialized
		// after that the templates will be added from initialize()
		datamodelobjectTemplates.add(dm);
    }

    /**
     * The lists are static and never cleared, so every entry persists for the life of the class.
     * Duplicates are kept and registered twice.
     */
    private final static ArrayList <ReadHook> datamodelReadHooks = new ArrayList <>();
    private final static ArrayList <WriteHook> datamodelWriteHooks = new ArrayList <>();
	private final static ArrayList <ObjectTemplate> datamodelobjectTemplates = new ArrayList <>();
}
