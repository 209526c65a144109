package com.cydalor.axmobility;

/**
 * A collection of constants used internally
 */
class Constants
{
    /**
     * Package identifier string, kept in one place so every user of it agrees on the same value.
     */
    final static String PACKAGE_ID = "com.cydalor.axmobility";

    // operating system names
    final static String ANDROID_OS_NAME = "android";
    final static String LINUX_OS_NAME = "linux";
    final static String WINDOWS_OS_NAME = "win";
    final static String MAC_OS_NAME = "mac";

    // platform specific prefixes / suffixes of the axmobility library
    final static String LIB_PREFIX = "lib";
    final static String LINUX_LIB_EXTENSION = ".so";
    final static String WIN_LIB_EXTENSION = ".dll";
    final static String OSX_LIB_EXTENSION = ".dylib";

    // The name of the axmobility library
    final static String AXMOBILITY_LIBRARY = "axmobility";

    // system properties
    final static String INTERNAL_OS_NAME_PROPERTY = "os.name";
    /**
     * Working directory of the JVM process, read through System.getProperty.
     */
    final static String INTERNAL_USER_DIR_PROPERTY = "user.dir";
    /**
     * JVM vendor string, also read through System.getProperty.
     */
    final static String VENDOR_PROPERTY = "java.vendor";

    // indices for the stack elements
    final static int CALLEE_STACK_INDEX = 0;
    /**
     * Index into a stack trace array where element 0 is the frame that created it and element 1 is
     * its caller; the two constants must stay in that order.
     */
    final static int CALLER_STACK_INDEX = 1;

    // environment variable access
    final static String ENV_API_FLAVOR = "__api_flavor__";

    // the names of the various flavors
    final static String FLAVOR_CYDALOR = "cydalor";
    /**
     * Flavor names compared against SDK.getFlavor(); any value other than FLAVOR_CYDALOR gets the
     * TR143 version prepended to SoftwareVersion.
     */
    final static String FLAVOR_ISP = "isp";

    // the CPE.dat filename
    final static String CPE_DAT_FILENAME = "cpe.dat";

    // some Data-model objects related to CPE and to our wrapper
    final static String DM_RELEASE_FLAVOR = "Device.DeviceInfo.X_CYDALOR-COM_DeviceInfo.ReleaseFlavor";
    /**
     * Written only off Android, from SDK.getFlavorVersion().
     */
    final static String DM_WRAPPER_VERSION = "Device.DeviceInfo.X_CYDALOR-COM_DeviceInfo.WrapperVersion";
    /**
     * Only read, never written here; its value becomes the prefix of SoftwareVersion for
     * non-cydalor flavors.
     */
    final static String DM_TR143_VERSION = "Device.DeviceInfo.X_CYDALOR-COM_DeviceInfo.TR143Version";
    final static String DM_CLIENT_NAME = "Device.DeviceInfo.X_CYDALOR-COM_DeviceInfo.ClientName";
    final static String DM_CLIENT_VERSION = "Device.DeviceInfo.X_CYDALOR-COM_DeviceInfo.ClientVersion";
    final static String DM_DEVICE_MODEL = "Device.DeviceInfo.ModelName";
    final static String DM_DEVICE_MANUFACTURER = "Device.DeviceInfo.Manufacturer";
    final static String DM_DEVICE_PRODUCT_CLASS = "Device.DeviceInfo.ProductClass";
    final static String DM_DEVICE_SOFTWARE_VERSION = "Device.DeviceInfo.SoftwareVersion";
    /**
     * CPEID and CPEIDSource are set only when a CPE object is passed to initialize.
     */
    final static String DM_CPEID = "Device.DeviceInfo.X_CYDALOR-COM_DeviceInfo.CPEID";
    final static String DM_CPEID_SOURCE = "Device.DeviceInfo.X_CYDALOR-COM_DeviceInfo.CPEIDSource";

    // error messages from the API call failures
    final static String Error_LIBRARY_NOT_LOADED_YET = "the core library was not loaded yet";
    final static String Error_INVALID_ENV_NAME = "invalid environment value name";
    final static String Error_UNABLE_TO_SAVE_ENV = "unable to save value inside the environment";
    final static String Error_INVALID_DATAMODEL_NAME = "invalid datamodel object name";
    final static String Error_UNABLE_TO_SET_DATAMODEL_OBJECT = "unable to set datamodel object";

    // constants used in the implementation of the API methods
    final static String SPACE = " ";

    // the sdk errors
    final static String Error_NO_SDK_VERSION = "the SDK version is not available";
    /**
     * Thrown as a RuntimeException by every public Datamodel method when SDK.blockedCall rejects
     * the caller's stack trace.
     */
    final static String Error_NOT_ALLOWED_TO_CALL = "not allowed to call this method";
}
