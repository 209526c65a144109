package com.cydalor.axmobility;

import com.cydalor.axmobility.jni.JNI;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Loads the core library and answers what the SDK runs on.
 */
class SDK
{
    /**
     * Whether the call recorded in the stack trace may go on: the trace must have been taken
     * inside the SDK and its caller must be plain code, not reflection.
     */
    static boolean blockedCall(StackTraceElement[] stackTraceElements)
    {
        if (stackTraceElements.length <= Constants.CALLER_STACK_INDEX ||
                !stackTraceElements[Constants.CALLEE_STACK_INDEX].getClassName().startsWith(Constants.PACKAGE_ID))
            return true;
        String caller = stackTraceElements[Constants.CALLER_STACK_INDEX].getClassName();
        return caller.contains(".reflect.");
    }

    /**
     * Loads the core library from the dependency path (the working directory when none is set),
     * unless it is already loaded. On Android the library is loaded by the Android wrapper.
     */
    static void start(AxSettings settings) throws IOException
    {
        if (isAndroid() || isLibraryLoaded())
            return;
        String directory = settings.getDependencyPath();
        if (directory == null || directory.isEmpty())
            directory = System.getProperty(Constants.INTERNAL_USER_DIR_PROPERTY);
        File library = new File(directory, Constants.LIB_PREFIX + Constants.AXMOBILITY_LIBRARY + libraryExtension());
        if (!library.isFile())
            throw new IOException(Constants.Error_LIBRARY_NOT_LOADED_YET + ':' + library.getAbsolutePath());
        System.load(library.getAbsolutePath());
    }

    static boolean isAndroid()
    {
        return System.getProperty(Constants.VENDOR_PROPERTY, "").toLowerCase(Locale.ROOT).contains(Constants.ANDROID_OS_NAME);
    }

    /**
     * The core answers only once its library is loaded.
     */
    static boolean isLibraryLoaded()
    {
        try
        {
            JNI.version();
            return true;
        }
        catch (UnsatisfiedLinkError e)
        {
            return false;
        }
    }

    static String currentOS()
    {
        return System.getProperty(Constants.INTERNAL_OS_NAME_PROPERTY, "").toLowerCase(Locale.ROOT);
    }

    private static String libraryExtension()
    {
        String os = currentOS();
        if (os.startsWith(Constants.WINDOWS_OS_NAME))
            return Constants.WIN_LIB_EXTENSION;
        return os.startsWith(Constants.MAC_OS_NAME) ? Constants.OSX_LIB_EXTENSION : Constants.LINUX_LIB_EXTENSION;
    }

    /**
     * The flavor the core was set up with (environment value __api_flavor__), cydalor by default.
     */
    static String getFlavor()
    {
        Object flavor = JNI.env_get(Constants.ENV_API_FLAVOR);
        return flavor instanceof String ? (String) flavor : Constants.FLAVOR_CYDALOR;
    }

    /**
     * The version of this wrapper.
     */
    static String getFlavorVersion()
    {
        return "1.3.0-rc1";
    }
}
