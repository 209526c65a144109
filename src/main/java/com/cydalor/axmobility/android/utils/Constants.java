package com.cydalor.axmobility.android.utils;

/**
 * A general class in which we group all of the constants used by the library.
 *
 * <h3>Constants</h3>
 *
 * <dl>
 *     <dt>DEFAULT_LOG_TAG</dt>
 *     <dd>The Android LOGCAT DEFAULT TAG value</dd>
 *     <dt>SETTINGS_FILENAME</dt>
 *     <dd>The SETTINGS FILENAME</dd>
 *     <dt>CPE_DAT_FILENAME</dt>
 *     <dd>The CPE DAT FILENAME</dd>
 *     <dt>CHANNEL_UNAVAILABLE</dt>
 *     <dd>Constant value indicating that the worker channel request has been closed by the server or has not been yet assigned</dd>
 *     <dt>PRODUCT_CLASS</dt>
 *     <dd>The default ProductClass value</dd>
 *     <dt>XMPP_SERVICE_THREAD_NAME</dt>
 *     <dd>The xmpp service thread name</dd>
 *     <dt>PRECISE_TASK_THREAD_NAME</dt>
 *     <dd>The precise (non-JSW) task thread name</dd>
 *     <dt>PRECISE_TASK_WAKELOCK_TAG</dt>
 *     <dd>The PWL tag for the precise (non-JSW) task thread</dd>
 *     <dt>CORE_LIBRARY_NAME</dt>
 *     <dd>The CORE library name</dd>
 *     <dt>ENV_CORE_PATH</dt>
 *     <dd>The ENV variable for the core path</dd>
 *     <dt>ENV_API_FLAVOR</dt>
 *     <dd>the ENV variable for the OneApi flavor</dd>
 *     <dt>WORKER_TAG</dt>
 *     <dd>the OneApi worker tag</dd>
 *     <dt>UNKNOWN</dt>
 *     <dd>the unknown fields identifier</dd>
 * </dl>
 *
 * <h3>Notifications</h3>
 *
 * <dl>
 *     <dt>MESSAGE_NOTIFICATION_ID</dt>
 *     <dd>The ID we use to report a MESSAGE WebUI push notification</dd>
 *     <dt>PRECISE_TASK_CHANNEL_ID</dt>
 *     <dd>The PRECISE TASK channel ID we use to report a TASK WebUI push notification</dd>
 * </dl>
 */
public class Constants {
    // ==========================================================================
    // LOG
    // ==========================================================================
    /**
     * The Android LOGCAT DEFAULT TAG value
     */
    public static final String DEFAULT_LOG_TAG = "com.cydalor.axmobility";
    // ==========================================================================
    // FILENAMES
    // ==========================================================================
    /**
     * The SETTINGS FILENAME
     */
    public static final String SETTINGS_FILENAME = "settings.json";
    /**
     * The CPE DAT FILENAME
     */
    public static final String CPE_DAT_FILENAME = "cpe.dat";
    // ==========================================================================
    // JNI-RELATED
    // ==========================================================================
    /**
     * Constant value indicating that the worker channel request has been closed by the server or has not been yet assigned
     */
    public static final int CHANNEL_UNAVAILABLE = 0xFF;
    // ==========================================================================
    // PRODUCT IDENTIFIER (DEFAULT PRODUCT CLASS)
    // ==========================================================================
    /**
     * The default ProductClass value
     */
    public static final String PRODUCT_CLASS = "LIB";
    // ==========================================================================
    // THREADS
    // ==========================================================================
    /**
     * The xmpp service thread name
     */
    public static final String XMPP_SERVICE_THREAD_NAME = "__axm_xmpp_service__";
    /**
     * The precise (non-JSW) task thread name
     */
    public static final String PRECISE_TASK_THREAD_NAME = "__axm_precise_task_service__";
    // ==========================================================================
    // WAKELOCK
    // ==========================================================================
    /**
     * The PWL tag for the precise (non-JSW) task thread
     */
    public static final String PRECISE_TASK_WAKELOCK_TAG = "__axm_precise_task_wakelock__";
    // ==========================================================================
    // CORE LIBRARY NAME
    // ==========================================================================
    /**
     * The CORE library name
     */
    public static final String CORE_LIBRARY_NAME = "axmobility";
    // ==========================================================================
    // ENV KEYS
    // ==========================================================================
    /**
     * The ENV variable for the core path
     */
    public static final String ENV_CORE_PATH = "core.path";
    /**
     * the ENV variable for the OneApi flavor
     */
    public static final String ENV_API_FLAVOR = "__api_flavor__";
    /**
     * the OneApi worker tag
     */
    public static final String ENV_CPEID_WORKER_TAG = "__android_cpeid_worker_tag__";
    /**
     * the CPEID-declared type
     */
    public static final String ENV_CPEID_TYPE = "__android_cpeid_type__";
    /**
     * the CPEID
     */
    public static final String ENV_ANDROID_CPEID = "__android_cpeid__";
    /**
     * the ANDROID CA CERT path
     */
    public static final String ENV_ANDROID_CACERT = "__ANDROID_CACERT_PATH__";
    /**
     * the transfer file path
     */
    public static final String ENV_TRANSFER_FILE_PATH = "__transfer_file_path__";
    // ==========================================================================
    // UNKNOWN
    // ==========================================================================
    /**
     * the unknown fields identifier
     */
    public static final String UNKNOWN = "unknown";
    // ======================================================================
    // DM PARAMETERS
    // ======================================================================
    /**
     * the DM_DEVICE_MANUFACTURER data model value
     */
    public static final String DM_DEVICE_MANUFACTURER = "Device.DeviceInfo.Manufacturer";
    /**
     * the DM_DEVICE_PRODUCT_CLASS data model value
     */
    public static final String DM_DEVICE_PRODUCT_CLASS = "Device.DeviceInfo.ProductClass";
    /**
     * the DM_DEVICE_MODEL data model value
     */
    public static final String DM_DEVICE_MODEL = "Device.DeviceInfo.ModelName";
    /**
     * the DM_DEVICE_SERIAL_NUMBER data model value
     */
    public static final String DM_DEVICE_SERIAL_NUMBER = "Device.DeviceInfo.SerialNumber";
    /**
     * the DM_DEVICE_SOFTWARE_VERSION data model value
     */
    public static final String DM_DEVICE_SOFTWARE_VERSION = "Device.DeviceInfo.SoftwareVersion";
    /**
     * the DM_WRAPPER_VERSION data model value
     */
    public static final String DM_WRAPPER_VERSION = "Device.DeviceInfo.X_CYDALOR-COM_DeviceInfo.WrapperVersion";
    /**
     * the DM_TR143_VERSION data model value
     */
    public static final String DM_TR143_VERSION = "Device.DeviceInfo.X_CYDALOR-COM_DeviceInfo.TR143Version";
    /**
     * the DM_CPEID data model value
     */
    public static final String DM_CPEID = "Device.DeviceInfo.X_CYDALOR-COM_DeviceInfo.CPEID";
    /**
     * the DM_CPEID_SOURCE data model value
     */
    public static final String DM_CPEID_SOURCE = "Device.DeviceInfo.X_CYDALOR-COM_DeviceInfo.CPEIDSource";
    /**
     * the DM_CLIENT_NAME data model value
     */
    public static final String DM_CLIENT_NAME = "Device.DeviceInfo.X_CYDALOR-COM_DeviceInfo.ClientName";
    /**
     * the DM_CLIENT_VERSION data model value
     */
    public static final String DM_CLIENT_VERSION = "Device.DeviceInfo.X_CYDALOR-COM_DeviceInfo.ClientVersion";
    /**
     * the DM_TOKEN data model value
     */
    public static final String DM_TOKEN = "Device.DeviceInfo.X_CYDALOR-COM_DeviceInfo.Token";
    /**
     * the DM_PII data model value
     */
    public static final String DM_PII = "Device.ManagementServer.PeriodicInformInterval";
    /**
     * the DM_RESTRICTED_WANMODE data model value
     */
    public static final String DM_RESTRICTED_WANMODE = "Device.DeviceInfo.X_CYDALOR-COM_Mobile.RestrictedWANModesForPeriodic";
    /**
     * the DM_LAST_QR_MESSAGE data model value
     */
    public static final String DM_LAST_QR_MESSAGE = "Device.DeviceInfo.X_CYDALOR-COM_Notification.LastQRMessage";
    /**
     * the delete object RPC
     */
    public static final String DELETE_OBJECT_RPC = "__delete_object_RPC__";
    /**
     * the cycle object
     */
    public static final String DM_OBJECT_CYCLE = "Device.DeviceInfo.X_CYDALOR-COM_Cycle.";
    /**
     * the datamodel change event prefix
     */
    public static final String VALUE_CHANGE_DATAMODEL_PREFIX = "dm-vchange-";
    // ======================================================================
    // NETWORK INTERFACE TYPES
    // ======================================================================
    /**
     * the unknown network type identifier
     */
    public static final String NETWORK_TYPE_UNKNOWN = "UNKNOWN";
    /**
     * the WiFi network type identifier
     */
    public static final String NETWORK_TYPE_WIFI = "WiFi";
    /**
     * the WiFi wanmode identifier
     */
    public static final String WANMODE_WIFI = "WiFi";
    /**
     * the 2G wanmode identifier
     */
    public static final String WANMODE_2G = "2G";
    /**
     * the 3G wanmode identifier
     */
    public static final String WANMODE_3G = "3G";
    /**
     * the 4G wanmode identifier
     */
    public static final String WANMODE_4G = "4G";
    /**
     * the 5G wanmode identifier
     */
    public static final String WANMODE_5G = "5G";
    /**
     * the PROPERTY_DATA_NETWORK_TYPE OS property value holding the LTE/5G iRAT
     */
    public static final String PROPERTY_DATA_NETWORK_TYPE = "gsm.network.type";
    // WiFi scan entry keys
    static final String WIFIENTRY_SSID = "ssid";
    /**
     * Keys used for each WiFi scan entry; readers of an entry must use these exact strings.
     */
    static final String WIFIENTRY_SECURITY = "security";
    static final String WIFIENTRY_BSSID = "bssid";
    static final String WIFIENTRY_MODE = "mode";
    static final String WIFIENTRY_RSSI = "rssi";
    static final String WIFIENTRY_CHANNEL = "channel";
    static final String WIFIENTRY_CHANNEL_WIDTH = "channel-width";
    static final String WIFIENTRY_ENCRYPTION = "encryption";

    /**
     * Fixed messages reported when a WiFi or network lookup cannot proceed.
     */
    static final String NO_WIFI_MANAGER = "no WifiManager available";
    static final String NO_NETWORK_AVAILABLE = "no network available";
    static final String NO_CONTEXT_AVAILABLE = "no application context is available";
    // ======================================================================
    // IMEI KEYS
    // ======================================================================
    public static final String IMEI_getImei = "getImei";
    /**
     * The case of each name must match the method it names, since the string is used as a method
     * key.
     */
    public static final String IMEI_getDeviceID = "getDeviceId";
    // ======================================================================
    // ERROR MESSAGES
    // ======================================================================
    public static final String Error_NOT_ALLOWED_TO_CALL = "not allowed to call this method";
    /**
     * Fixed error texts; callers may match on them, so changing the wording changes what they see.
     */
    public static final String Error_NO_SUBSCRIPTION_MANAGER = "no SubscriptionManager available";
    public static final String Error_NO_TELEPHONY_MANAGER = "no TelephonyManager available";
    public static final String Error_NO_ANDROID_PERMISSION = "no permission was given to call this method";
    public static final String Error_SDK_IS_NOT_INITIALIZED = "SDK is not initialized";
    public static final String Error_MISSING_AXM_KEY = "missing a valid AXM_KEY to init AxMobility SDK/CORE, provide a valid key at AxSettings.Builder().withKey(AXM_KEY)";
    public static final String Error_TASK_TYPE_NOT_AVAILABLE = "TaskType not available";
    public static final String Error_ANOTHER_TASK_IS_RUNNING = "another task is running at the moment";
    /**
     * Placeholder returned where a value cannot be read, for example by NetworkTraffic when a
     * system manager is missing.
     */
    public static final String NOT_AVAILABLE = "n/a";
    // ======================================================================
    // PACKAGE RELATED - OPERATIONS
    // ======================================================================
    static final String PACKAGE_ID = "com.cydalor.axmobility.android";

    /**
     * Uptime threshold in milliseconds: 60000 ms is one minute.
     */
    public static final long UPTIME_THRESHOLD = 60000L;
    /**
     * Default PeriodicInformInterval in seconds: 86400 s is 24 hours.
     */
    public static final int PII_DEFAULT = 86400;
    // Signal strength quality values
    static final int SIGNAL_QUALITY_UNKNOWN = 0;
    /**
     * Signal quality scale where a lower number is better, from 1 (excellent) to 5 (poor), and 0
     * meaning unknown.
     */
    static final int SIGNAL_QUALITY_EXCELLENT = 1;
    static final int SIGNAL_QUALITY_VERY_GOOD = 2;
    static final int SIGNAL_QUALITY_GOOD = 3;
    static final int SIGNAL_QUALITY_FAIR = 4;
    static final int SIGNAL_QUALITY_POOR = 5;
    // implict RTTI configuration
    static final int CALLEE_STACK_INDEX = 0;
    /**
     * Stack frame offsets into a captured stack trace: 0 is the frame of the method itself and 1
     * is its caller.
     */
    static final int CALLER_STACK_INDEX = 1;
    // ======================================================================
    // WIFI Network parameters
    // ======================================================================
    static final String WIFI_NETWORK_MODE_A = "a";
    static final String WIFI_NETWORK_MODE_B = "b";
    static final String WIFI_NETWORK_MODE_G = "g";
    static final String WIFI_NETWORK_MODE_N = "n";
    static final String WIFI_NETWORK_MODE_NONE = "None";
    static final String WIFI_NETWORK_SECMODE_NONE = "None";
    static final String WIFI_NETWORK_SECMODE_WEP = "WEP";
    static final String WIFI_NETWORK_SECMODE_WPA = "WPA";
    static final String WIFI_NETWORK_SECMODE_WPA2 = "WPA2";
    static final String WIFI_NETWORK_ENCMODE_AES = "AES";
    static final String WIFI_NETWORK_ENCMODE_TKIP = "TKIP";
    static final String WIFI_NETWORK_ENCMODE_NONE = "None";
    static final String WIFI_CHANNEL_WIDTH_NONE = "None";
    static final String WIFI_CHANNEL_WIDTH_20 = "20MHz";
    static final String WIFI_CHANNEL_WIDTH_40 = "40MHz";
    static final String WIFI_CHANNEL_WIDTH_80 = "80MHz";
    static final String WIFI_CHANNEL_WIDTH_160 = "160MHz";
    // ======================================================================
    // Values for Cell Ids
    // ======================================================================
    public static final int UNAVAILABLE = 0x7FFFFFFF;
    /**
     * Highest valid identifiers: 16-bit for WCDMA and GSM cell IDs and for LAC, 28-bit (0xFFFFFFF)
     * for the LTE ECI.
     */
    public static final int WCDMA_CID_UPPER_LIMIT = 0xFFFF;
    public static final int GSM_CID_UPPER_LIMIT = 0xFFFF;
    public static final int LTE_ECI_UPPER_LIMIT = 0xFFFFFFF;
    public static final int LAC_UPPER_LIMIT = 0xFFFF;
    // ======================================================================
    // OBJECTS
    // ======================================================================
    // WORKER
    public static final String WORKER_EVENT_KEY = "event";
    public static final String WORKER_LOGTAG_KEY = "logtag";
    /**
     * Worker backoff delay in milliseconds: 18000 ms is 18 seconds.
     */
    public static final long WORKER_BACKOFF_DELAY = 18000L;
    public static final String WORKER_TAG = "__axmobility_worker__";
    // ======================================================================
    // FLAVORS
    // ======================================================================
    static final String FLAVOR_CYDALOR = "cydalor";
    static final String FLAVOR_ISP = "isp";
    static final String FLAVOR_ISP_QOS = "isp_qos";
    // ======================================================================
    // NOTIFICATIONS
    // ======================================================================
    public static final int MESSAGE_NOTIFICATION_ID = 1340;
    public static final String MESSAGE_NOTIFICATION_ID_NAME = "__axm_message_notification_channelID__";
    public static final int PRECISE_TASK_CHANNEL_ID = 1338;
    public static final String PRECISE_TASK_CHANNEL_ID_NAME = "__axm_precise_task_channelID__";
    public static final int XMPP_SERVICE_CHANNEL_ID = 1337;
    public static final String XMPP_SERVICE_CHANNEL_ID_NAME = "__axm_xmpp_service_channelID__";
    public static final int PACKAGE_MANAGER_NOTIFICATION_ID = 1339;
    public static final String PACKAGE_MANAGER_ID_NAME = "__axm_package_manager_channelID__";
    public static final int DISMISS_NOTIFICATION_ID = 1341;
    public static final String DISMISS_NOTIFICATION_ID_NAME = "__axm_dismiss_notification_channelID__";
    public static final int IMAGE_PICKER_NOTIFICATION_ID = 1342;
    public static final String IMAGE_PICKER_NOTIFICATION_ID_NAME = "__axm_image_picker_channelID__";
    public static final int SCAN_QR_NOTIFICATION_ID = 1343;
    public static final String SCAN_QR_NOTIFICATION_ID_NAME = "__axm_scan_qr_channelID__";
    public static final int DISMISS_REQUEST_CODE = 1344;
    public static final int IMAGE_PICKER_REQUEST_CODE = 1345;
    /**
     * Permission request code; it only needs to differ from other request codes used by the same
     * activity.
     */
    static final int PERMISSION_REQUEST_CODE = 1;
}
